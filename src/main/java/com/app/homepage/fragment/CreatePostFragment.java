/*
 * Screen for writing a post with optional photo or video: the user types text, picks media through
 * a four-choice dialog whose actions MainActivity carries out, and then posts through the
 * application object or shares the media. MainActivity hands the chosen media back by calling
 * setImageView, which stores its Uri, hides the picker controls and fills the preview. The color
 * and enabled state of secondText track whether there is text or media. imageUri is cleared on
 * each attach, and onDetach clears the activity's callbackManager and cancels any running video
 * conversion.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.Constants;
import com.app.homepage.util.ConvertVideo;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.Permission;
import com.app.homepage.util.ShareUtil;

public class CreatePostFragment extends Fragment {

    @BindView(R.id.title) TextView title;
    @BindView(R.id.text) EditText text;
    @BindView(R.id.image_button) Button buttonImage;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.second_text) TextView secondText;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.progressLoading) LinearLayout progressLoading;

    public boolean isPosting = false;

    @OnClick(R.id.back_button) public void onBackClick() {
        MainActivity.shared.closeLastFragment(MainActivity.HOME_POSITION);
    }

    @OnClick(R.id.share) public void onShareClick() {
        // imageUri is set only by setImageView, so sharing needs media to have been picked first.
        if(imageUri == null) {
            AlertHelper.showError(getActivity(), "Please select a image or video to share.");
        } else {
            // When MainActivity.file is set, the media is shared through a content Uri from the
            // app's FileProvider authority instead of the stored Uri.
            Uri uri = MainActivity.file == null ? imageUri : FileProvider.getUriForFile(getActivity(),
                    "com.app.homepage.provider",
                    MainActivity.file);
            ShareUtil.shareContent(getActivity(),
                    uri,
                    MainActivity.shared.fileType);
        }

    }

    @OnClick(R.id.post) public void onSaveClick() {
        // Posting needs text or media; with empty text and no media the click does nothing. The
        // screen is closed right after createPost returns.
        if(imageUri != null || !text.getText().toString().isEmpty()) {
            MyApp myApp = (MyApp) getActivity().getApplication();
            myApp.createPost(text.getText().toString(), imageUri);
            onBackClick();
        }
    }

    private OnFragmentInteractionListener mListener;
    /**
     * Picked media; null until setImageView runs, and reset to null in onAttach.
     */
    private Uri imageUri;

    public static CreatePostFragment instance;
    public CreatePostFragment() {
        // Required empty public constructor
    }

    /**
     * Returns one shared fragment, created on the first call; the same object is reused
     * afterwards.
     */
    public static CreatePostFragment newInstance() {

        if (instance == null) {
            instance = new CreatePostFragment();
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);

        View view = inflater.inflate(R.layout.fragment_create_post, container, false);

        ButterKnife.bind(this, view);

        title.setText("Create a Post");
        // secondText starts hidden, grey and disabled because a fresh view has neither text nor
        // media.
        secondText.setVisibility(View.INVISIBLE);
        setTextColor(android.R.color.darker_gray);
        secondText.setEnabled(false);

        // One listener serves both the add-media button and the preview image, so tapping the
        // preview lets the user pick again.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertHelper.showDialog(
                        getActivity(),
                        new ButtonAction("Photo Gallery", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                MainActivity.shared.openGalleryImage(MainActivity.CREATE_POST_IMAGE);
                            }
                        }),
                        new ButtonAction("Video Gallery", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                MainActivity.shared.openGalleryVideo(MainActivity.CREATE_POST_IMAGE);
                            }
                        }),
                        new ButtonAction("Camera Photo", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                // Camera options open only when the camera permission check
                                // passes; otherwise nothing opens from this action.
                                if(Permission.checkCameraPermission(getActivity(), MainActivity.CAMERA_PERMISSION)) {
                                    MainActivity.shared.openImageCamera(MainActivity.CREATE_POST_IMAGE);
                                }
                            }
                        }),
                        new ButtonAction("Camera Video", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                if(Permission.checkCameraPermission(getActivity(), MainActivity.CAMERA_PERMISSION)) {
                                    MainActivity.shared.openVideoCamera(MainActivity.CREATE_POST_IMAGE);
                                }
                            }
                        })
                );
            }
        };

        buttonImage.setOnClickListener(listener);
        imageView.setOnClickListener(listener);

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // buttonImage becomes GONE only in setImageView, so its visibility stands for
                // media having been chosen. Empty text with no media gives grey and disabled; for
                // example, deleting all text after choosing a video keeps secondText enabled.
                if(text.getText().toString().isEmpty()  && buttonImage.getVisibility() != View.GONE) {
                    setTextColor(android.R.color.darker_gray);
                    secondText.setEnabled(false);
                } else {
                    setTextColor(R.color.colorAccent);
                    secondText.setEnabled(true);
                }
            }
        });

        return view;
    }

    /**
     * Takes a color resource id, not a color value, resolves it and applies it to secondText; the
     * theme-taking getColor exists only from API 23.
     */
    public void setTextColor(int resId) {
        int color;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            color = getActivity().getResources().getColor(resId);
        } else {
            color = getActivity().getResources().getColor(resId, null);
        }

        secondText.setTextColor(color);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cleared on every attach so the reused shared instance starts without media from a
        // previous post.
        imageUri = null;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the screen drops the activity's callbackManager and cancels any pending video
        // conversion.
        MainActivity.shared.callbackManager = null;
        ConvertVideo.cancelIfHas();

        mListener = null;
    }

    /**
     * Takes the chosen media: it first hides both picker controls and shows the loading row, then
     * builds the preview in a Runnable given to runOnMainThread, which swaps the loading row for
     * the image at its end.
     */
    public void setImageView(final Uri uriImage) {
        buttonImage.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        imageUri = uriImage;
        setTextColor(R.color.colorAccent);
        secondText.setEnabled(true);
        progressLoading.setVisibility(View.VISIBLE);
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The media kind comes from MainActivity.fileType, not from the Uri. The image
                // path is MainActivity.file's absolute path when that is set, otherwise the path
                // resolved from imageUri.
                if(MainActivity.shared.fileType == Constants.IMAGE_TYPE) {
                    Bitmap myBitmap = FunctionUtil.generateBitmapFromUri(getActivity(), Constants.IMAGE_TYPE, uriImage, MainActivity.file == null ? FunctionUtil.getRealPathFromURI(getActivity(), imageUri) : MainActivity.file.getAbsolutePath());
                    // rotateIfNeeded corrects the decoded bitmap's orientation using the file path
                    // when present, or the Uri.
                    Bitmap correctBmp = FunctionUtil.rotateIfNeeded(getActivity(), myBitmap, MainActivity.file == null ? null : MainActivity.file.getAbsolutePath(), uriImage);
                    imageView.setImageBitmap(correctBmp);
                } else {
                    Bitmap myBitmap;
                    try {
                        myBitmap = FunctionUtil.generateBitmapFromUri(getActivity(), Constants.VIDEO_TYPE, imageUri, "");
                        // If generateBitmapFromUri returns null or throws for a video, a MINI_KIND
                        // thumbnail is taken from the file path instead, with the same file-or-Uri
                        // path choice as for images.
                        if(myBitmap == null) {
                            myBitmap = ThumbnailUtils.createVideoThumbnail(MainActivity.file == null ? FunctionUtil.getRealPathFromURI(getContext(), imageUri) : MainActivity.file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                        }
                    } catch (Exception e) {
                        myBitmap = ThumbnailUtils.createVideoThumbnail(MainActivity.file == null ? FunctionUtil.getRealPathFromURI(getContext(), imageUri) : MainActivity.file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                    }

                    imageView.setImageBitmap(myBitmap);
                }

                progressLoading.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
