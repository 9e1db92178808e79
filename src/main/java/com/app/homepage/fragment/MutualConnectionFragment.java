/*
 * Shows the users that both the signed-in user and another user have, taken from contact users or
 * connected users depending on isContact, as a searchable list. Tapping a user opens that user's
 * card at the same position through MainActivity.shared, and the back button closes the last
 * fragment at that position. The other user, the position and the flag come from the constructor
 * and are read back from the arguments when the fragment is rebuilt through the no-arg
 * constructor.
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
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.adapter.UserAdapter;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.FunctionUtil;

import java.util.ArrayList;

public class MutualConnectionFragment extends Fragment {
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
    private Fragment previousFragment;
    private FunctionUtil.OnUserSelected userSelected;
    private UserAdapter userAdapter;
    private HPUser userModel;
    /**
     * Index handed to MainActivity's openFragment and closeLastFragment, so navigation stays at
     * this position.
     */
    private int position;
    /**
     * True compares contact users; false compares connected users.
     */
    private boolean isContact;
    private OnFragmentInteractionListener mListener;
    private HPGlobalService.UserListener favoriteListener;

    /**
     * Leaves every field at its default; onCreate then fills them from the arguments.
     */
    public MutualConnectionFragment() {

    }

    /**
     * The arguments are held in fields, and in the fragment's arguments for the system's
     * recreation through the no-arg constructor. onCreateView needs userModel to be non-null.
     */
    public MutualConnectionFragment(HPUser userModel, int position, boolean isContact) {
        this.userModel = userModel;
        this.position = position;
        this.isContact = isContact;
        Bundle arguments = new Bundle();
        arguments.putString("_id", userModel.realmGet$_id());
        arguments.putInt("position", position);
        arguments.putBoolean("isContact", isContact);
        setArguments(arguments);
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        MainActivity.shared.closeLastFragment(position);
    }

    public static MutualConnectionFragment newInstance(HPUser model, int position, boolean isContact) {
        return new MutualConnectionFragment(model, position, isContact);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system: the fields come back from the arguments.
        if (userModel == null && getArguments() != null) {
            position = getArguments().getInt("position");
            isContact = getArguments().getBoolean("isContact");
            // Looks the user up again in Realm by the stored _id; findFirst gives null if no such
            // user is stored.
            userModel = RealmHelper.shared.getRealm().where(HPUser.class).equalTo("_id", getArguments().getString("_id")).findFirst();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
        View view = inflater.inflate(R.layout.fragment_mutual, container, false);
        ButterKnife.bind(this, view);
        title.setText("Mutual Connections");
        secondText.setVisibility(View.INVISIBLE);

        // The signed-in user's lists are the outer loop below, so the result follows the order of
        // their users.
        HPUser me = HPGlobalService.shared.getMe();
        userSelected = new FunctionUtil.OnUserSelected() {
            @Override
            public void onUserSelected(HPUser model) {
                MainActivity.shared.openFragment(position, OthersCardFragment.newInstance(model, position));
            }
        };

        // Intersects the two lists by _id, and break stops after the first match so each of the
        // signed-in user's entries is added at most once. Example: me [A, B, C] and other [C, A]
        // gives [A, C]. The check runs in n times m steps.
        ArrayList<HPUser> users = new ArrayList<>();
        if (isContact) {
            for (int a = 0; a < me.realmGet$contactUsers().size(); a++) {
                for (int c = 0; c < userModel.realmGet$contactUsers().size(); c++) {
                    if (me.realmGet$contactUsers().get(a).realmGet$_id().equals(userModel.realmGet$contactUsers().get(c).realmGet$_id())) {
                        users.add(me.realmGet$contactUsers().get(a));
                        break;
                    }
                }
            }
        }else {
            for (int a = 0; a < me.realmGet$connectedUsers().size(); a++) {
                for (int c = 0; c < userModel.realmGet$connectedUsers().size(); c++) {
                    if (me.realmGet$connectedUsers().get(a).realmGet$_id().equals(userModel.realmGet$connectedUsers().get(c).realmGet$_id())) {
                        users.add(me.realmGet$connectedUsers().get(a));
                        break;
                    }
                }
            }
        }

        // A list with no shared users is still passed on, empty.
        FunctionUtil.initListView(getActivity(), false, listView, noData, search, users,userSelected,userAdapter, false);


        return view;
    }

    /**
     * super runs first here; the host must implement OnFragmentInteractionListener or a
     * RuntimeException is thrown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // A listener is only removed if one was set.
        if (favoriteListener != null) {
            HPGlobalService.shared.removeFavoriteListener(favoriteListener);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
