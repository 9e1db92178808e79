/*
 * Shows a two-segment contacts screen: a pager with connections on page 0 and contacts on page 1,
 * a pair of segment tabs kept in step with it, and a requests icon that gains a badge while the
 * current user has pending contact or connection requests. Tab clicks and page swipes both go
 * through updateBackground, and the chosen page is kept in a static field so a rebuilt adapter can
 * return to it. onAttach starts the adapter's listeners and registers userListener with the global
 * service, and onDetach undoes both, so the two must stay paired. The inflated view is cached and
 * reused on later onCreateView calls.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.ViewPagerWithouOnRestore;
import com.app.homepage.viewpager.ContactsPagerAdapter;

public class ContactsFragment extends Fragment {

    /**
     * Cached root view; once set by the first onCreateView, later calls take the reuse branch
     * instead of inflating again.
     */
    public View view;

    /**
     * Replaced on every onCreateView after the first; onAttach and onDetach start and stop its
     * listeners only when it already exists.
     */
    ContactsPagerAdapter contactsPagerAdapter;

    @BindView(R.id.connections) LinearLayout connections;
    @BindView(R.id.connections_text) TextView connectionsText;
    @BindView(R.id.contacts) LinearLayout contacts;
    @BindView(R.id.contacts_text)
    TextView contactsText;
    @BindView(R.id.view_pager) ViewPagerWithouOnRestore viewPager;
    @BindView(R.id.requests) ImageView requests;

    @OnClick(R.id.favorites) public void onFavoritesClick() {
        MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, new FavoritesFragment());
    }

    @OnClick(R.id.requests) public void onRequestsClick() {
        MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, new RequestFragment());
    }

    /**
     * Tab clicks and page swipes both end in updateBackground, so the tabs match the page however
     * it was reached.
     */
    @OnClick(R.id.connections) public void onConnectionsClick() {
        updateBackground(true);
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.contacts) public void onContactsClick() {
        updateBackground(false);
        viewPager.setCurrentItem(1);
    }

    /**
     * forFirst true selects the left (connections) segment and resets the right one; false does
     * the opposite. For example, false gives connections the normal left background and unselected
     * color, and contacts the selected right background and selected color.
     */
    public void updateBackground(boolean forFirst) {
        Drawable connectionsSelected = getResources().getDrawable(R.drawable.segment_left_selected_background, null);
        Drawable contactsNormal = getResources().getDrawable(R.drawable.segment_right_background, null);
        Drawable contactsSelected = getResources().getDrawable(R.drawable.segment_right_selected_background, null);
        Drawable connectionsNormal = getResources().getDrawable(R.drawable.segment_left_background, null);

        int selectedColor, unselectedColor;
        // getColor with a theme argument exists only from API 23, so older releases use the
        // single-argument form.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            selectedColor = getResources().getColor(R.color.segmented_selected_text_color);
            unselectedColor = getResources().getColor(R.color.segmented_text_color);
        } else {
            selectedColor = getResources().getColor(R.color.segmented_selected_text_color, null);
            unselectedColor = getResources().getColor(R.color.segmented_text_color, null);
        }

        connections.setBackground(forFirst ? connectionsSelected : connectionsNormal);
        contacts.setBackground(!forFirst ? contactsSelected : contactsNormal);

        connectionsText.setTextColor(forFirst ? selectedColor : unselectedColor);
        contactsText.setTextColor(!forFirst ? selectedColor : unselectedColor);
    }

    /**
     * Both callbacks just recompute the badge from the current user's request lists, so it does
     * not matter which list changed or which user was passed.
     */
    public HPGlobalService.UserListener userListener = new HPGlobalService.UserListener() {
        @Override
        public void onAdded(HPUser user) {
            updateRequestsIcon();
        }

        @Override
        public void onRemove() {
            updateRequestsIcon();
        }
    };

    private OnFragmentInteractionListener mListener;
    public static ContactsFragment instance;
    /**
     * Static so the page index outlives the view; written on each page selection and read back
     * when the adapter is rebuilt.
     */
    public static int lastPosition;

    public ContactsFragment() {
        // Required empty public constructor
    }

    /**
     * Returns one shared fragment, created on the first call; later calls return the same object
     * with whatever view and state it already holds.
     */
    public static ContactsFragment newInstance() {

        if (instance == null) {
            instance = new ContactsFragment();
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


        if(view == null) {
            FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
            view = inflater.inflate(R.layout.fragment_contacts, container, false);
            ButterKnife.bind(this, view);

            // The adapter's two listeners are started right after it is attached to the pager;
            // onAttach repeats these same two calls on later attaches.
            contactsPagerAdapter = new ContactsPagerAdapter(getActivity());
            viewPager.setAdapter(contactsPagerAdapter);
            contactsPagerAdapter.startConnectionListener();
            contactsPagerAdapter.startContactListener();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Index 0 is the connections page; any other index is treated as contacts.
                    if (position == 0) {
                        updateBackground(true);
                    } else {
                        updateBackground(false);
                    }

                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            updateRequestsIcon();
        } else {
            // The adapter is built again because onDetach calls onDestroy on the previous one. The
            // previous one's listeners, started again in onAttach, are stopped before it is
            // replaced. The saved page is set after setAdapter, which starts the pager over at the
            // first page.
            contactsPagerAdapter.onDestroy();
            contactsPagerAdapter = new ContactsPagerAdapter(getActivity());
            viewPager.setAdapter(contactsPagerAdapter);
            contactsPagerAdapter.startConnectionListener();
            contactsPagerAdapter.startContactListener();
            viewPager.setCurrentItem(lastPosition);
        }

        return view;
    }

    /**
     * Picks the badged icon when either request list of the current user is non-empty, otherwise
     * the plain one; for example 0 contact requests and 2 connection requests gives the badge.
     */
    public void updateRequestsIcon() {
        Drawable icon = getResources().getDrawable(R.drawable.ic_tab_contact_sel, null);
        if(HPGlobalService.shared.getMe().realmGet$contactRequests().size() > 0
            || HPGlobalService.shared.getMe().realmGet$connectionRequests().size() > 0) {
            icon = getResources().getDrawable(R.drawable.ic_tab_contact_sel_badge, null);
        }

        // requests is still null when onAttach calls this before the first onCreateView has bound
        // the view.
        if(requests != null) {
            requests.setImageDrawable(icon);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // On the first attach no adapter exists yet, so only later attaches restart its listeners
        // here.
        if(contactsPagerAdapter != null) {
            contactsPagerAdapter.startConnectionListener();
            contactsPagerAdapter.startContactListener();
        }

        updateRequestsIcon();
        // Registered on attach and removed in onDetach with the same listener object, so badge
        // updates stop once the fragment is detached.
        HPGlobalService.shared.addConnectionRequestListener(userListener);
        HPGlobalService.shared.addContactRequestListener(userListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the adapter's listeners; the next onCreateView replaces this adapter instead of
        // reusing it.
        if(contactsPagerAdapter != null) {
            contactsPagerAdapter.onDestroy();
        }
        HPGlobalService.shared.removeConnectionRequestListener(userListener);
        HPGlobalService.shared.removeContactRequestListener(userListener);
        mListener = null;
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
