/*
 * Hosts the wall and favorites pager and keeps it in step with post events from HPGlobalService.
 * onAttach either asks the service to observe posts again, when isToUpdatePosts is set, or
 * refreshes the pager, and then registers postListener; onDetach removes it. Each post event calls
 * updatePosts, which on the main thread creates the adapter on first use or asks the existing one
 * to update, and hides the downloading list. Header taps and swipes both restyle the header
 * through updateBackground and record the page in the static lastPosition, so the page is restored
 * when the view returns.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.viewpager.WallPageAdapter;

/**
 * Home screen with two pages, the wall and favorites, switched by the segmented header or by
 * swiping. One shared instance is reused, and its view is kept while its activity lives.
 */
public class HomePageFragment extends Fragment {

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;
    @BindView(R.id.create_post)
    public ImageView createPost;
    @BindView(R.id.progress_create_post)
    public ProgressBar progressCreatePost;
    @BindView(R.id.downloading_itens)
    ScrollView downloadingList;
    /**
     * Read and cleared by the next onAttach; while true, that attach calls update instead of
     * updatePosts.
     */
    public static boolean isToUpdatePosts = false;
    /**
     * The shared fragment that newInstance returns; created on the first call.
     */
    public static HomePageFragment instance = null;
    @BindView(R.id.the_wall)
    LinearLayout theWall;
    @BindView(R.id.the_wall_text)
    TextView theWallText;
    @BindView(R.id.favorites)
    LinearLayout favorites;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.favorites_text)
    TextView favoritesText;
    WallPageAdapter wallPageAdapter;
    /**
     * Last selected page, 0 for the wall and 1 for favorites. It is static so it outlives any
     * single view, and it is restored with setCurrentItem.
     */
    public static int lastPosition = 0;
    /**
     * Held so later onCreateView calls for the same activity return the same view tree with its
     * bound fields.
     */
    public View view;
    private OnFragmentInteractionListener mListener;

    /**
     * Every callback ignores the event while the fragment has no activity. One instance is kept so
     * onDetach removes the same object that onAttach added.
     */
    public HPGlobalService.PostListener postListener = new HPGlobalService.PostListener() {
        @Override
        public void onSuccess() {
            if (getActivity() == null)
                return;
            updatePosts();
        }

        @Override
        public void onAdded() {
            if (getActivity() == null)
                return;
            updatePosts();
        }

        @Override
        public void onUpdate() {
            if (getActivity() == null)
                return;
            updatePosts();
        }

        @Override
        public void onRemove() {
            if (getActivity() == null)
                return;
            updatePosts();
        }
    };


    @OnClick(R.id.the_wall)
    public void onTheWallClick() {
        updateBackground(true);
        // The header is restyled before the page switch; the page listener then applies the same
        // style again.
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.favorites)
    public void onFavoritesClick() {
        updateBackground(false);
        viewPager.setCurrentItem(1);
    }

    @OnClick(R.id.create_post)
    public void onCreatePostClick() {
        MainActivity.shared.openFragment(MainActivity.HOME_POSITION, CreatePostFragment.newInstance());
    }

    /**
     * true gives the left (wall) segment the selected background and text color and the right
     * segment the normal ones; false mirrors this. Any exception, such as getResources on a
     * detached fragment, is swallowed, leaving the header unchanged.
     */
    public void updateBackground(boolean theWallBackground) {
        try {
            Drawable leftSelected = getResources().getDrawable(R.drawable.segment_left_selected_background, null);
            Drawable rightNormal = getResources().getDrawable(R.drawable.segment_right_background, null);
            Drawable rightSelected = getResources().getDrawable(R.drawable.segment_right_selected_background, null);
            Drawable leftNormal = getResources().getDrawable(R.drawable.segment_left_background, null);

            int textSelected;
            int textNormal;

            // Below API 23 the getColor overload that takes a theme does not exist, so the
            // one-argument form is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                textSelected = getResources().getColor(R.color.segmented_selected_text_color);
                textNormal = getResources().getColor(R.color.segmented_text_color);
            } else {
                textSelected = getResources().getColor(R.color.segmented_selected_text_color, null);
                textNormal = getResources().getColor(R.color.segmented_text_color, null);
            }

            theWall.setBackground(theWallBackground ? leftSelected : leftNormal);
            favorites.setBackground(theWallBackground ? rightNormal : rightSelected);
            theWallText.setTextColor(theWallBackground ? textSelected : textNormal);
            favoritesText.setTextColor(theWallBackground ? textNormal : textSelected);
        } catch (Exception e) {

        }
    }

    public static HomePageFragment newInstance() {
        // Every call after the first returns the same object.
        if (instance == null) {
            instance = new HomePageFragment();
        }
        return instance;
    }

    public void getFavoritePosts() {

    }

    public HomePageFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, binding and the first updatePosts happen only on the first call for an
        // activity. Later calls reuse the stored view; a new activity gets its own.
        if (view == null || view.getContext() != getActivity()) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_home_page, container, false);
            ButterKnife.bind(this, view);
            FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
            updatePosts();
        }

        // The adapter and a page listener are set on every call, even when the stored view is
        // reused.
        wallPageAdapter = new WallPageAdapter(getActivity());
        viewPager.setAdapter(wallPageAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    updateBackground(true);
                else
                    updateBackground(false);

                // Stored on both tap and swipe, since tapping a segment also triggers
                // onPageSelected.
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // For example, if favorites was showing when the view was last left, page 1 is reopened.
        viewPager.setCurrentItem(lastPosition);

        return view;
    }

    public void update() {
        // Asks the service to observe posts again; unlike updatePosts, it does not touch the pager
        // itself.
        HPGlobalService.shared.observePosts();
    }

    public void updatePosts() {
        // All steps touch views, so they run through FunctionUtil.runOnMainThread.
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (wallPageAdapter == null) {
                    wallPageAdapter = new WallPageAdapter(getActivity());
                    // viewPager is null until the view is bound. In that case the adapter is
                    // only kept for later.
                    if (viewPager != null) {
                        viewPager.setAdapter(wallPageAdapter);

                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                if (position == 0)
                                    updateBackground(true);
                                else
                                    updateBackground(false);

                                lastPosition = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        viewPager.setCurrentItem(lastPosition);
                    }
                } else {
                    // Once an adapter exists, events only ask it to refresh its pages.
                    wallPageAdapter.update();
                }

                // Hidden after any refresh; it stays null until the view is bound.
                if (downloadingList != null)
                    downloadingList.setVisibility(View.GONE);
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only while attached; mListener is null after onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // onAttach runs before onCreateView, so on a first attach viewPager is still null and
        // updatePosts can only create and keep the adapter.
        if (isToUpdatePosts) {
            isToUpdatePosts = false;
            update();
        } else {
            updatePosts();
        }

        // When the reused instance attaches again, the pager bound from its kept view can be set
        // to the saved page here.
        if (viewPager != null) {
            viewPager.setCurrentItem(lastPosition);
        }

        // Registered last, after the refresh or observe call above.
        HPGlobalService.shared.addPostListener(postListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing here pairs with addPostListener in onAttach, so post events stop reaching this
        // fragment once it leaves its activity.
        HPGlobalService.shared.removePostListener(postListener);
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
