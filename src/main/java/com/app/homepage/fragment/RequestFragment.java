package com.app.homepage.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.homepage.R;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.viewpager.RequestsPagerAdapter;

/**
 * Two-page requests screen opened from the contacts tab: page 0 is connection requests, page 1 is
 * contact requests. The header segments and the pager follow each other.
 */
public class RequestFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Set on attach and cleared on detach, so it is non-null only while a RequestFragment is
     * attached.
     */
    public static RequestFragment instance;

    private RequestsPagerAdapter requestsPagerAdapter;
    private TextView connections;
    private TextView contacts;

    public RequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
        View view = inflater.inflate(R.layout.fragment_request, container, false);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        connections = view.findViewById(R.id.connections);
        contacts = view.findViewById(R.id.contacts);

        // The pager's listeners are registered with HPGlobalService; onDetach unregisters them.
        requestsPagerAdapter = new RequestsPagerAdapter(getActivity());
        viewPager.setAdapter(requestsPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSegments(position == 0);
            }
        });
        updateSegments(true);

        // Position 0 is the contacts tab, where ContactsFragment opened this screen.
        view.findViewById(R.id.back_button).setOnClickListener(v -> MainActivity.shared.closeLastFragment(MainActivity.CONTACT_POSITION));
        connections.setOnClickListener(v -> viewPager.setCurrentItem(0));
        contacts.setOnClickListener(v -> viewPager.setCurrentItem(1));
        return view;
    }

    /**
     * The selected segment's text is black, the other one's gray.
     */
    private void updateSegments(boolean forFirst) {
        int selectedColor = ContextCompat.getColor(getContext(), android.R.color.black);
        int unselectedColor = ContextCompat.getColor(getContext(), android.R.color.darker_gray);
        connections.setTextColor(forFirst ? selectedColor : unselectedColor);
        contacts.setTextColor(!forFirst ? selectedColor : unselectedColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, or attaching throws.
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
        if (requestsPagerAdapter != null) {
            requestsPagerAdapter.onDestroy();
        }
        mListener = null;
        instance = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
