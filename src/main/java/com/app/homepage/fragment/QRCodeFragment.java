/*
 * Shows a user's QR code screen: name, @username, avatar and a QR code encoding the user's
 * branchUrl, with menu actions to share or save an image of it. newInstance stores the user's _id
 * and a position in the arguments, and onCreate restores both when the fragment is rebuilt through
 * the empty constructor. onCreateView fills the labels, then a layout listener draws the code at
 * the image view's measured size. The share and save actions capture the qrcodeView frame from its
 * drawing cache and write it out through SaveBitmapToDevice. instance points at the attached
 * fragment and is cleared on detach.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.ScanQRCodeActivity;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.Permission;
import com.app.homepage.util.SaveBitmapToDevice;
import com.app.homepage.util.ShareUtil;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import de.hdodenhof.circleimageview.CircleImageView;

import net.glxn.qrgen.android.QRCode;

public class QRCodeFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    private HPUser user;
    /**
     * Either the stack the fragment sits in, or MainActivity.NEW_ACTIVITY when it is shown in its
     * own activity; onBackClick branches on this value.
     */
    private int position;
    public static QRCodeFragment instance;

    @BindView(R.id.back_button)
    ImageView backButton;
    @BindView(R.id.second_button)
    ImageView secondButton;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.fullname)
    TextView fullname;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.qrcodeView)
    FrameLayout qrcodeView;
    @BindView(R.id.qrcodeImageView)
    ImageView qrcodeImageView;
    @BindView(R.id.qr_code_image)
    ImageView qrCodeImage;

    @OnClick(R.id.back_button)
    public void onBackClick() {
        // In its own activity, back goes to the activity's back handling; otherwise the top
        // fragment of this position's stack is closed.
        if (position == MainActivity.NEW_ACTIVITY) {
            getActivity().onBackPressed();
        } else {
            MainActivity.shared.closeLastFragment(position);
        }
    }
    @OnClick(R.id.scan_button)
    public void onScanClick() {
        startActivity(new Intent(getActivity(), ScanQRCodeActivity.class));
    }
    @OnClick(R.id.second_button)
    public void onMoreClick() {
        // The dialog gets two actions, with null in the middle two slots. Each action first checks
        // storage permission with its own request code and runs only when checkStoragePermission
        // returns true.
        AlertHelper.showDialog(getActivity(),
                new ButtonAction("Share QR Code", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        if (Permission.checkStoragePermission(getActivity(), MainActivity.PERMISSION_MYQRCODE_SHARE)) {
                            shareImagePhoto();
                        }
                    }
                }),
                null,
                null,
                new ButtonAction("Save QR Code", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        if (Permission.checkStoragePermission(getActivity(), MainActivity.PERMISSION_MYQRCODE_SAVE)) {
                            saveImagePhoto();
                        }
                    }
                })
        );
    }


    public static QRCodeFragment newInstance(HPUser user, int position) {
        return new QRCodeFragment(user, position);
    }

    /**
     * The system uses this constructor when it recreates the fragment. onCreate then reads the user
     * and position back from the arguments.
     */
    public QRCodeFragment() {
    }

    public QRCodeFragment(HPUser user, int position) {
        this.user = user;
        this.position = position;
        Bundle arguments = new Bundle();
        arguments.putString("_id", user.realmGet$_id());
        arguments.putInt("position", position);
        setArguments(arguments);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores state only when no user was passed in. If no stored user has the saved _id,
        // user stays null.
        if (user == null && getArguments() != null) {
            position = getArguments().getInt("position");
            user = RealmHelper.shared.getRealm().where(HPUser.class).equalTo("_id", getArguments().getString("_id")).findFirst();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
        View rootView = inflater.inflate(R.layout.fragment_qr_code, container, false);

        ButterKnife.bind(this, rootView);
        secondText.setVisibility(View.GONE);
        secondButton.setVisibility(View.VISIBLE);
        secondButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_more));
        // isMe compares _id with the logged-in user's _id. It picks the title prefix, My or User,
        // and only for other users replaces the message text; for the user's own code the layout's
        // text remains.
        boolean isMe = user.realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id());
        title.setText((isMe ? "My" : "User") + " QR Code");
        fullname.setText(user.fullname());
        username.setText("@" + user.realmGet$username());
        if (!isMe) {
            message.setText(getString(R.string.sacn_code_msg));
        }

        // The avatar is loaded into both profileImage and qrCodeImage only when the URL is
        // non-empty; otherwise both keep the layout's images.
        if (user.realmGet$avatarUrl() != null && !user.realmGet$avatarUrl().isEmpty()) {
            FunctionUtil.downloadImage(getActivity(), user.realmGet$avatarUrl(), profileImage, getResources().getDrawable(R.drawable.ic_tab_contact_sel, null));
            FunctionUtil.downloadImage(getActivity(), user.realmGet$avatarUrl(), qrCodeImage, getResources().getDrawable(R.drawable.ic_tab_contact_sel, null));
        }
        // The QR code needs the measured size of qrcodeImageView, which is known only after
        // layout, so it is built in a global layout listener. The listener stays registered, so
        // each layout pass builds a new bitmap at the current size.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // A 300 by 300 view gets a 290 by 290 code.
                    int width = qrcodeImageView.getWidth() - 10;
                    int height = qrcodeImageView.getHeight() - 10;
                    // Level H is the highest error correction, so the code still reads with about
                    // 30 percent of it unreadable. Any exception is printed and the image is left
                    // unchanged.
                    bitmap = QRCode.from(user.realmGet$branchUrl()).withSize(width, height).withErrorCorrection(ErrorCorrectionLevel.H).bitmap();
                    qrcodeImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    private Bitmap bitmap;
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    public void saveImagePhoto() {
        try {
            // The drawing cache of the whole qrcodeView frame is saved, so the file holds what the
            // frame shows, not just the bitmap field.
            qrcodeView.setDrawingCacheEnabled(true);
            Bitmap bmp = qrcodeView.getDrawingCache();
            new SaveBitmapToDevice(getContext(), bmp, "qrCodeImage.jpeg", "QRCode", new HPFirebaseService.CompletionURL() {
                @Override
                public void onSuccess(String url) {
                    AlertHelper.showSuccess(getActivity(), "Saved QR Code successfully");
                }

                @Override
                public void onFail(String error) {
                    AlertHelper.showError(getActivity(), "Error when trying save image..");
                }
            }).execute();
        } catch (Exception e) {
            // A failure while starting the save shows the same error as a failed save.
            e.printStackTrace();
            AlertHelper.showError(getActivity(), "Error when trying save image..");
        }
    }
    public void shareImagePhoto() {
        try {
            qrcodeView.setDrawingCacheEnabled(true);
            Bitmap bmp = qrcodeView.getDrawingCache();
            long timestamp = System.currentTimeMillis();
            new SaveBitmapToDevice(getContext(), bmp, "qrCodeImage.jpeg", "QRCode", new HPFirebaseService.CompletionURL() {
                @Override
                public void onSuccess(String url) {
                    // The saved file's url is parsed into a Uri and passed to ShareUtil with
                    // Constants.IMAGE_TYPE.
                    ShareUtil.shareContent(getActivity(), Uri.parse(url), Constants.IMAGE_TYPE);
                }

                @Override
                public void onFail(String error) {
                    AlertHelper.showError(getActivity(), "Error when trying save image..");
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
            AlertHelper.showError(getActivity(), "Error when trying save image..");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching throws. instance is
        // set only once attached and is cleared in onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            instance = this;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        instance = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
