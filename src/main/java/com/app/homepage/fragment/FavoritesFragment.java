/*
 * Shows the current user's favorite users as a searchable list, with an empty-state panel when
 * there are none. onCreateView binds the views, draws the list through FunctionUtil.initListView,
 * keeps the adapter that is then on the list, and registers a listener with HPGlobalService so
 * added or removed favorites redraw it. Picking a user opens OthersCardFragment on the contact
 * tab. The listener added in onCreateView is removed in onDetach, so the two calls must stay
 * paired.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.adapter.UserAdapter;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.FunctionUtil;

public class FavoritesFragment extends Fragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.search_people)
    EditText search;
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Held in a field so onDetach can pass the same instance to removeFavoriteListener.
     */
    private HPGlobalService.UserListener favoriteListener;

    private FunctionUtil.OnUserSelected userSelected;

    /**
     * Read back from the list after the first draw and passed into later initListView calls;
     * onRemove treats null as "not drawn yet".
     */
    private UserAdapter userAdapter;

    @OnClick(R.id.back_button)
    public void onBackClick() {
        // Closes the last fragment opened on the contact tab, the same tab that user cards open
        // on.
        MainActivity.shared.closeLastFragment(MainActivity.CONTACT_POSITION);
    }

    public FavoritesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        ButterKnife.bind(this, view);

        title.setText("Favorites");
        secondText.setVisibility(View.INVISIBLE);

        // These locals shadow the bound fields with the same ids; the listener below captures the
        // locals.
        ListView listView = view.findViewById(R.id.listview);
        LinearLayout noData = view.findViewById(R.id.no_data);

        // Read once for the first draw; the listener calls getMe() again on each event so it sees
        // the current favorites.
        HPUser me = HPGlobalService.shared.getMe();

        userSelected = new FunctionUtil.OnUserSelected() {
            @Override
            public void onUserSelected(HPUser user) {
                MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(user, MainActivity.CONTACT_POSITION));
            }
        };

        favoriteListener = new HPGlobalService.UserListener() {
            @Override
            public void onAdded(HPUser user) {
                // Each addition redraws the whole list from the full favorites collection.
                FunctionUtil.initListView(getActivity(), false, listView, noData,
                        search, HPGlobalService.shared.getMe().realmGet$favoriteUsers(), userSelected, userAdapter);
            }

            @Override
            public void onRemove() {
                // Ignored until the first draw has set userAdapter. If removal leaves size 0, the
                // no-data panel replaces the list instead of a redraw.
                if (userAdapter != null) {
                    if (HPGlobalService.shared.getMe().realmGet$favoriteUsers().size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        FunctionUtil.initListView(getActivity(), false, listView, noData,
                                search, HPGlobalService.shared.getMe().realmGet$favoriteUsers(), userSelected, userAdapter);
                    }
                }
            }
        };

        // On a fresh instance userAdapter is still null here; the adapter now on the list is read
        // back on the next line.
        FunctionUtil.initListView(getActivity(), false, listView, noData,
                search, me.realmGet$favoriteUsers(), userSelected, userAdapter);
        userAdapter = (UserAdapter) listView.getAdapter();

        // Registered only after userAdapter is set, so onRemove can act on the first event.
        HPGlobalService.shared.addFavoriteListener(favoriteListener);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface, otherwise attaching fails with a
        // RuntimeException.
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
        mListener = null;
        // The null check covers a detach that happens before onCreateView has created the
        // listener.
        if (favoriteListener != null)
            HPGlobalService.shared.removeFavoriteListener(favoriteListener);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
