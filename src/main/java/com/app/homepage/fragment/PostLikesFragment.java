/*
 * Shows the users who liked a post as a list and opens a user's card when a row is tapped.
 * newInstance caches one fragment per post in a static field. The post constructor stores the
 * post's _id in the arguments, so onCreate can reload the post from Realm after the system
 * rebuilds the fragment through the empty constructor. onCreateView inflates and binds once and
 * keeps the view. It then either shows the empty state, or shows the progress view and asks
 * RealmHelper for the liking users, whose reply fills likers and the adapter.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.FunctionUtil;

import java.util.ArrayList;

public class PostLikesFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.back_button)
    ImageView backButton;
    @BindView(R.id.second_button)
    ImageView secondButton;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.title)
    TextView title;

    public static PostLikesFragment instance;
    /**
     * Returns the cached fragment when its post equals the given one by HPPost.equals, so
     * reopening the same post reuses the view already built. Otherwise a new fragment replaces the
     * cache. post must not be null, since equals is called on it.
     */
    public static PostLikesFragment newInstance(HPPost post) {

        if (instance == null || !post.equals(instance.post)) {
            instance = new PostLikesFragment(post);
        }
        return instance;
    }

    private HPPost post;
    public PostLikesFragment() {
        // Required empty public constructor: the system rebuilds the screen with it, from the post's _id
    }

    public PostLikesFragment(HPPost post) {
        this.post = post;
        Bundle args = new Bundle();
        args.putString("_id", post.realmGet$_id());
        setArguments(args);
    }

    @OnClick(R.id.back_button)
    public void onBackClicked() {
        // Pops the top fragment from the stack at MYCARD_POSITION.
        MainActivity.shared.closeLastFragment(MainActivity.MYCARD_POSITION);
    }

    @BindView(R.id.listview)
    ListView listView;

    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.progress_view)
    LinearLayout progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // post is still null only after a rebuild through the empty constructor. The arguments
        // must then hold _id, and findFirst yields null when no stored post has that _id.
        if (post == null) {
            post = RealmHelper.shared.getRealm().where(HPPost.class).equalTo("_id", getArguments().getString("_id")).findFirst();
        }
    }

    private View view;
    ArrayList<HPUser> likers = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view is kept across calls, so inflating, binding, setting the click listener and the
        // user lookup each happen once per fragment; later calls return the same view.
        if (view == null) {
            FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
            view = inflater.inflate(R.layout.fragment_post_likes, container, false);
            ButterKnife.bind(this, view);
            backButton.setVisibility(View.VISIBLE);
            secondText.setVisibility(View.GONE);
            secondButton.setVisibility(View.INVISIBLE);
            title.setText("Post Likes");

            // position indexes likers. The field is read at click time, so the list from the
            // latest successful lookup is used.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View viewArg, final int position, long id) {
                    HPUser user = likers.get(position);
                    MainActivity.shared.openFragment(MainActivity.MYCARD_POSITION, OthersCardFragment.newInstance(user, MainActivity.MYCARD_POSITION));
                }
            });

            // With zero likes no lookup is made and only noData is shown.
            if (post.realmGet$likes().size() == 0) {
                noData.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                // The lookup runs once for each entry of likes, each time with the whole list.
                // Every successful reply rebuilds likers from its array and sets a new adapter, so
                // the list shows whichever reply arrives last.
                for (int i=0; i<post.realmGet$likes().size(); i++) {
                    RealmHelper.shared.getUsersByUids(post.realmGet$likes(), new RealmHelper.CompletionUsers() {
                        @Override
                        public void onSuccess(HPUser[] users) {
                            likers.clear();
                            likers = new ArrayList<>();
                            for (int i=0; i<users.length; i++) {
                                likers.add(users[i]);
                            }

                            UserAdapter adapter = new UserAdapter(likers, getActivity());
                            progressView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            listView.setAdapter(adapter);
                        }

                        @Override
                        public void onFail(String error) {
                            AlertHelper.showError(getActivity(), error);
                        }
                    });
                }
            }
        }
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws RuntimeException.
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
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
