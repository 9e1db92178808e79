/*
 * Shows the signed-in user's own profile card: the name, the avatar in three image views, a QR
 * code shortcut, and a pager of posts, about and connect pages chosen through two mirrored rows of
 * segment buttons. onAttach stores the host listener, records the attach time and publishes the
 * static instance. onCreateView binds the views, wires the scroll and page listeners, fills them
 * from HPGlobalService.shared.getMe() and opens the pager on page 2. Scrolling swaps the header
 * styling and which button row is shown, while page changes recolor both rows through
 * setBackground. restart re-reads the current user to refresh the name, the avatar and each pager
 * page already built.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.activity.ContentViewActivity;
import com.app.homepage.activity.EditProfileActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.SettingsActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.ViewPagerNew;
import com.app.homepage.viewpager.CustomPagerAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyCardFragment extends Fragment {
    /**
     * The posts, about and connect buttons and their *_one twins form two copies of the same
     * segment bar, and both copies share the same click handlers.
     */
    @BindView(R.id.posts) Button posts;
    @BindView(R.id.about) Button about;
    @BindView(R.id.connect) Button connect;
    @BindView(R.id.posts_one) Button postsOne;
    @BindView(R.id.about_one) Button aboutOne;
    @BindView(R.id.connect_one) Button connectOne;
    @BindView(R.id.view_pager) ViewPagerNew viewPager;
    @BindView(R.id.display_name) TextView displayName;
    @BindView(R.id.profile_image) CircleImageView profileImage;
    @BindView(R.id.view_profile_image) ImageView viewProfileImage;

    @BindView(R.id.actions_view) LinearLayout actionsView;

    /**
     * The scroll listener toggles these two, so only one of them is visible at a time.
     */
    @BindView(R.id.contents_view) LinearLayout contentsView;
    @BindView(R.id.contents_view_one) LinearLayout contentsViewOne;

    @BindView(R.id.accept) LinearLayout accept;
    @BindView(R.id.decline) LinearLayout decline;

    @BindView(R.id.call) LinearLayout call;
    @BindView(R.id.mutual_friends) TextView mutual_connections;
    @BindView(R.id.message) LinearLayout message;
    @BindView(R.id.email) LinearLayout email;

    @BindView(R.id.back_button) ImageView back;
    @BindView(R.id.qrcodeImageView) ImageView qrcodeView;

    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.view_image) LinearLayout viewImage;
    @BindView(R.id.header) LinearLayout header;
    @BindView(R.id.header_profile_image) CircleImageView headerProfileImage;
    @BindView(R.id.header_display_name) TextView headerDisplayName;

    private OnFragmentInteractionListener mListener;
    /**
     * Built in onCreateView only when a current user exists; otherwise it stays null.
     */
    CustomPagerAdapter customPagerAdapter;
    /**
     * Time of the last onAttach in milliseconds; scroll events within one second of it are
     * ignored.
     */
    long attachTime = 0;
    public MyCardFragment() {
    }

    /**
     * Resets all six segment buttons to the unselected colors, then gives the selected colors to
     * btn and to its twin in the other row, so both rows show the same selection. The twin
     * defaults to connect, which covers connectOne. For example, btn = aboutOne matches the fifth
     * test, so about is highlighted as well.
     */
    public void setBackground(Button btn) {
        int un_selected_bg, un_selected_color, selected_bg, selected_color;
        // Context.getColor exists from API 23; the older path reads the same colors through
        // Resources.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            un_selected_bg = getActivity().getColor(R.color.segmented_unselected_background);
            un_selected_color = getActivity().getColor(R.color.segmented_text_color);
            selected_bg = getActivity().getColor(R.color.segmented_selected_background);
            selected_color = getActivity().getColor(R.color.segmented_selected_text_color);
        } else {
            un_selected_bg = getActivity().getResources().getColor(R.color.segmented_unselected_background);
            un_selected_color = getActivity().getResources().getColor(R.color.segmented_text_color);
            selected_bg = getActivity().getResources().getColor(R.color.segmented_selected_background);
            selected_color = getActivity().getResources().getColor(R.color.segmented_selected_text_color);
        }
        posts.setBackgroundColor(un_selected_bg);
        about.setBackgroundColor(un_selected_bg);
        connect.setBackgroundColor(un_selected_bg);

        postsOne.setBackgroundColor(un_selected_bg);
        aboutOne.setBackgroundColor(un_selected_bg);
        connectOne.setBackgroundColor(un_selected_bg);

        posts.setTextColor(un_selected_color);
        about.setTextColor(un_selected_color);
        connect.setTextColor(un_selected_color);

        postsOne.setTextColor(un_selected_color);
        aboutOne.setTextColor(un_selected_color);
        connectOne.setTextColor(un_selected_color);

        Button another_selected = connect;
        btn.setBackgroundColor(selected_bg);
        btn.setTextColor(selected_color);
        if(btn.getId() == posts.getId()) another_selected = postsOne;
        else if(btn.getId() == about.getId()) another_selected = aboutOne;
        else if(btn.getId() == connect.getId()) another_selected = connectOne;
        else if(btn.getId() == postsOne.getId()) another_selected = posts;
        else if(btn.getId() == aboutOne.getId()) another_selected = about;
        another_selected.setBackgroundColor(selected_bg);
        another_selected.setTextColor(selected_color);
    }

    /**
     * Kept in step with the lifecycle: onAttach sets it to the attached fragment and onDetach
     * clears it, so newInstance creates a new fragment only while this is null.
     */
    public static MyCardFragment instance;
    public static MyCardFragment newInstance() {
        if(instance == null) instance = new MyCardFragment();
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens a dialog with an Edit action that starts EditProfileActivity and a Settings action
     * that starts SettingsActivity; the two middle arguments are passed as null.
     */
    @OnClick(R.id.more)
    public void onMoreClick() {
        AlertHelper.showDialog(getActivity(),
                new ButtonAction("Edit", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                        getActivity().startActivity(intent);
                    }
                }),
                null, null,
                new ButtonAction("Settings", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                        getActivity().startActivity(intent);
                    }
                }));
    }

    @OnClick(R.id.profile_image)
    public void onProfileImageClick() {
        // With no current user, or a null or empty avatar URL, there is nothing to show, so the
        // click is ignored.
        if(HPGlobalService.shared.getMe() == null || HPGlobalService.shared.getMe().realmGet$avatarUrl() == null || HPGlobalService.shared.getMe().realmGet$avatarUrl().isEmpty()) return;
        // The avatar URL is handed to ContentViewActivity under the photo_url extra.
        Intent intent = new Intent(getActivity(), ContentViewActivity.class);
        intent.putExtra("photo_url", HPGlobalService.shared.getMe().realmGet$avatarUrl());
        getActivity().startActivity(intent);
    }

    /**
     * Page indices match onPageSelected: 0 is posts, 1 is about and 2 is connect. Changing the
     * page fires onPageSelected, which recolors the buttons.
     */
    @OnClick({R.id.posts, R.id.posts_one})
    public void onPostsClick() {
        viewPager.setCurrentItem(0);
    }
    @OnClick({R.id.about, R.id.about_one})
    public void onAboutClick() {
        viewPager.setCurrentItem(1);
    }
    @OnClick({R.id.connect, R.id.connect_one})
    public void onConnectClick() {
        viewPager.setCurrentItem(2);
    }

    /**
     * Treats a view as visible when its Y position is at or below the top of the scroll view's
     * visible rect. For example, with the view scrolled by 300 and view.getY() at 250, the check
     * compares 300 <= 250 and returns false.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        float top = view.getY();
        Log.d("MyCardFragmentLog", top + "_" + scrollBounds.top + "_" + scrollBounds.bottom);
        if (scrollBounds.top <= top ) {
            Log.d("MyCardFragmentLog", "true");
            return true;
        } else {
            Log.d("MyCardFragmentLog", "false");
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_card, container, false);
        ButterKnife.bind(this, view);

        // Opens QRCodeFragment for the current user inside the my-card tab, through
        // MainActivity.shared.
        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.shared.openFragment(MainActivity.MYCARD_POSITION, QRCodeFragment.newInstance(HPGlobalService.shared.getMe(), MainActivity.MYCARD_POSITION));
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: attached at 10000 ms, an event at 10600 ms gives 600 < 1000, so it is
                // dropped.
                if(System.currentTimeMillis() - attachTime < 1000) return;
                // While the profile image is still in view, the header is transparent, the status
                // bar takes the top bar color and viewImage is hidden. Once the image is scrolled
                // past, the header and status bar take the background color and viewImage is
                // shown.
                if (isViewVisible(profileImage)) {
                    FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
                    header.setBackgroundColor(getResources().getColor(android.R.color.transparent, null));
                    viewImage.setVisibility(View.INVISIBLE);
                } else {
                    FunctionUtil.changeStatusBarColor(getActivity(), R.color.background_color);
                    header.setBackgroundColor(getResources().getColor(R.color.background_color, null));
                    viewImage.setVisibility(View.VISIBLE);
                }
                // Shows contentsView while its top is still in view; otherwise it hides it and
                // shows contentsViewOne in its place.
                if(isViewVisible(contentsView)) {
                    contentsView.setVisibility(View.VISIBLE);
                    contentsViewOne.setVisibility(View.GONE);
                } else {
                    contentsView.setVisibility(View.GONE);
                    contentsViewOne.setVisibility(View.VISIBLE);
                }
            }
        });

        // These defaults are set before the user check, so they apply even when no user is loaded.
        actionsView.setVisibility(View.GONE);
        back.setVisibility(View.INVISIBLE);
        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);

        // Without a current user the view is returned unfilled, which leaves customPagerAdapter
        // null and the pager with no adapter.
        if(HPGlobalService.shared.getMe() == null) return view;

        displayName.setText(HPGlobalService.shared.getMe().fullname());
        headerDisplayName.setText(HPGlobalService.shared.getMe().fullname());
        // The same avatar URL goes to three image views. profileImage and headerProfileImage use
        // the contact icon as a placeholder, while viewProfileImage passes null and an extra true
        // flag.
        FunctionUtil.downloadImage(getActivity(),
                HPGlobalService.shared.getMe().realmGet$avatarUrl(),
                profileImage,
                getResources().getDrawable(R.drawable.ic_tab_contact_sel, null)
        );
        FunctionUtil.downloadImage(getActivity(),
                HPGlobalService.shared.getMe().realmGet$avatarUrl(),
                viewProfileImage,
                null, true
        );
        FunctionUtil.downloadImage(getActivity(),
                HPGlobalService.shared.getMe().realmGet$avatarUrl(),
                headerProfileImage,
                getResources().getDrawable(R.drawable.ic_tab_contact_sel, null)
        );

        // The adapter keeps the pages it has built in postView, aboutView and connectView, which
        // onPageSelected and restart read.
        customPagerAdapter = new CustomPagerAdapter(viewPager, getActivity(), HPGlobalService.shared.getMe(), 4);
        viewPager.setAdapter(customPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returning to posts recomputes the height of the posts list from its children,
                // but only once that page has been built. Any position other than 0 or 1 is
                // treated as connect.
                if (position == 0) {//posts
                    setBackground(posts);
                    if(customPagerAdapter.postView != null) {
                        FunctionUtil.setListViewHeightBasedOnChildren(customPagerAdapter.postView.findViewById(R.id.listview));
                    }
                } else if (position == 1) {//about
                    setBackground(about);
                } else {//connect
                    setBackground(connect);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the connect page, index 2.
        viewPager.setCurrentItem(2);
        mutual_connections.setVisibility(View.GONE);
        return view;
    }

    /**
     * Forwards uri to the host listener; it does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; any other context makes the
        // attach throw.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        instance = this;
        Log.d("MyCardFragmentLog", "Attach");
        attachTime = System.currentTimeMillis();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        Log.d("MyCardFragmentLog", "Detach");
        instance = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Re-reads the current user and refreshes both name views, each pager page the adapter has
     * already built, and two of the avatar views. It expects onCreateView to have bound the views
     * and built customPagerAdapter, and getMe() to return a user.
     */
    public void restart() {
        Log.d("MyCardFragmentLog", "Restarting...");
        displayName.setText(HPGlobalService.shared.getMe().fullname());
        headerDisplayName.setText(HPGlobalService.shared.getMe().fullname());
        if(customPagerAdapter.postView != null) customPagerAdapter.initPost(customPagerAdapter.postView);
        if(customPagerAdapter.connectView != null) customPagerAdapter.initConnect(HPGlobalService.shared.getMe(), customPagerAdapter.connectView);
        if(customPagerAdapter.aboutView != null) customPagerAdapter.initAbout(HPGlobalService.shared.getMe(), customPagerAdapter.aboutView);
        Log.d("MyCardFragmentLog", String.valueOf(HPGlobalService.shared.getMe().realmGet$avatarUrl()));
        FunctionUtil.downloadImage(getActivity(),
                HPGlobalService.shared.getMe().realmGet$avatarUrl(),
                profileImage,
                getResources().getDrawable(R.drawable.ic_tab_contact_sel, null)
        );
        FunctionUtil.downloadImage(getActivity(),
                HPGlobalService.shared.getMe().realmGet$avatarUrl(),
                viewProfileImage,
                null, true
        );
    }
}
