/*
 * Runs a user search as the user types into any of six text fields and shows the results in a list
 * grouped under headers. The isSimple flag switches between a single people field and an expanded
 * form, and it decides which field values go to RealmHelper.searchUsers. Each result set is copied
 * into plain HPUserWithoutRealm objects. A background pass then drops blocked users and lists
 * users found in the device contacts, by phone or email, ahead of the rest. The finished list is
 * posted back to the main thread as both rows and the adapter's data, and tapping a row reloads
 * that user by id and opens their card.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.adapter.SearchUserAdapter;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEmail;
import com.app.homepage.model.object.user.HPUserPhone;
import com.app.homepage.model.object.user.HPUserWithoutRealm;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ExecuteBackground;
import com.app.homepage.util.FunctionUtil;

import java.util.ArrayList;
import java.util.Vector;

public class SearchFragment extends Fragment {

    /**
     * The inflated root view, kept across onCreateView calls so the layout and its listeners are
     * built only once per fragment object; later calls return this same view.
     */
    public View view;
    /**
     * The one shared fragment handed out by newInstance, so its view, rows and mode persist
     * between uses.
     */
    public static SearchFragment instance;
    /**
     * The rows currently shown, headers included, in adapter order; the item click handler indexes
     * it by position, and it is null until a search result is first shown.
     */
    ArrayList<Object> rows;
    private static ArrayList<String> emailList;
    private static ArrayList<String> phoneNumberList;

    /**
     * True while the single-field layout is shown. When true only the people field is searched;
     * when false the full, school, company, city and hometown fields are searched instead.
     */
    public boolean isSimple = true;

    @BindView(R.id.short_search_view) LinearLayout shortSearchView;
    @BindView(R.id.full_search_view) LinearLayout fullSearchView;
    @BindView(R.id.no_data) LinearLayout noData;
    @BindView(R.id.progress_view) LinearLayout progressView;

    @BindView(R.id.listview) ListView listView;

    @BindView(R.id.search_people) EditText searchPeople;
    @BindView(R.id.search_full) EditText searchFull;
    @BindView(R.id.search_school) EditText searchSchool;
    @BindView(R.id.search_company) EditText searchCompany;
    @BindView(R.id.search_current_city) EditText searchCurrentCity;
    @BindView(R.id.search_hometown) EditText searchHometown;

    @BindView(R.id.invite_friends) ImageView inviteFriends;

    /**
     * Switches to the expanded form; the search is not re-run here, so the list changes only on
     * the next text edit.
     */
    @OnClick(R.id.search_up) public void onUpClicked() {
        isSimple = false;

        fullSearchView.setVisibility(View.VISIBLE);
        shortSearchView.setVisibility(View.GONE);
    }

    /**
     * Returns to the single people field; as with onUpClicked, the new mode applies from the next
     * text edit.
     */
    @OnClick(R.id.search_down) public void onDownClicked() {
        isSimple = true;

        shortSearchView.setVisibility(View.VISIBLE);
        fullSearchView.setVisibility(View.GONE);
    }

    /**
     * Appends the signed-in user's branchUrl to the share_msg text and shares it; a null or blank
     * URL leaves the tap with no effect.
     */
    @OnClick(R.id.btnInvite) public void onInviteClick() {
        String share_url = HPGlobalService.shared.getMe().realmGet$branchUrl();
        if (share_url == null || share_url.trim().isEmpty()) {

        } else {
            FunctionUtil.shareMessage(this, "Invite Others", getString(R.string.share_msg) + share_url);
        }
    }

    /**
     * Same behaviour as onInviteClick, bound to the invite_friends image.
     */
    @OnClick(R.id.invite_friends) public void onInviteFriendsClicked() {
        String share_url = HPGlobalService.shared.getMe().realmGet$branchUrl();
        if (share_url == null || share_url.trim().isEmpty()) {

        } else {
            FunctionUtil.shareMessage(this, "Invite Others", getString(R.string.share_msg) + share_url);
        }
    }

    /**
     * Set in onAttach from the host context and cleared in onDetach; onButtonPressed checks it for
     * null before use.
     */
    private OnFragmentInteractionListener mListener;

    public SearchFragment() {

    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static SearchFragment newInstance() {
        if (null == instance) {
            instance = new SearchFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // Setup runs only on the first call, while view is null; later calls return the kept
            // view with its listeners already attached.
            FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);

            view = inflater.inflate(R.layout.fragment_search, container, false);
            ButterKnife.bind(this, view);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Header rows (SectionItem) are not users, so taps on them are ignored; every
                    // other row is an HPUserWithoutRealm built in the search callback.
                    if (rows.get(position) instanceof SearchUserAdapter.SectionItem) return;
                    HPUserWithoutRealm selectedUser = (HPUserWithoutRealm)rows.get(position);

                    // The copy in rows holds only a few fields, so the full HPUser is fetched by
                    // _id before its card opens in the search tab; a failed lookup shows the
                    // message as an error.
                    RealmHelper.shared.getUserById(selectedUser._id, new RealmHelper.CompletionUser() {
                        @Override
                        public void onSuccess(HPUser user) {
                            MainActivity.shared.openFragment(MainActivity.SEARCH_POSITION, OthersCardFragment.newInstance(user, MainActivity.SEARCH_POSITION));
                        }

                        @Override
                        public void onFail(String msg) {
                            AlertHelper.showError(getActivity(), msg);
                        }
                    });
                }
            });

            // One watcher serves all six fields, and only afterTextChanged does any work. It reads
            // every field afresh, so whichever field changed, the query reflects the current text
            // of all of them.
            final TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only the spinner is shown while the search runs; the result callbacks switch
                    // to the list or to the no-data view.
                    noData.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                    String peopleQuery = searchPeople.getText().toString().trim();
                    String fullQuery = searchFull.getText().toString().trim();
                    String schoolQuery = searchSchool.getText().toString().trim();
                    String companyQuery = searchCompany.getText().toString().trim();
                    String currentCityQuery = searchCurrentCity.getText().toString().trim();
                    String hometownQuery = searchHometown.getText().toString().trim();

                    // If no field holds at least three non-space characters, every query is
                    // blanked and the search still runs with empty strings. For example, "ab" in
                    // people and "xy" in school both become "". Once any one field reaches three
                    // characters, all fields keep their text, shorter ones included.
                    if (peopleQuery.length() < 3 && fullQuery.length() < 3 && schoolQuery.length() < 3 &&
                        companyQuery.length() < 3 && currentCityQuery.length() < 3 && hometownQuery.length() < 3) {
                        peopleQuery = "";
                        fullQuery = "";
                        schoolQuery = "";
                        companyQuery = "";
                        currentCityQuery = "";
                        hometownQuery = "";
                    }

                    // The current user is passed first. In simple mode only peopleQuery is sent
                    // and the other five are "". In full mode peopleQuery is "" and the other five
                    // are sent.
                    RealmHelper.shared.searchUsers(HPGlobalService.shared.getMe(), isSimple?peopleQuery:"", !isSimple?fullQuery:"", isSimple?"":schoolQuery, isSimple?"":companyQuery, isSimple?"":currentCityQuery, isSimple?"":hometownQuery, new RealmHelper.CompletionUsers() {
                        @Override
                        public void onSuccess(final HPUser[] users) {
                            final Vector<Object> homePageUsersInContactList = new Vector<>();

                            // A result of zero users goes straight to the no-data state and starts
                            // no background pass.
                            if (users.length == 0 && homePageUsersInContactList.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                            } else {
                                // Each HPUser is copied into an HPUserWithoutRealm, with its
                                // phones, emails and blocked-user ids flattened into string
                                // arrays; the background pass reads only these copies.
                                final Vector<HPUserWithoutRealm> userWithoutRealm = new Vector<>();
                                for(int i = 0; i < users.length; i ++) {
                                    HPUser user = users[i];
                                    String[] phones = new String[user.realmGet$phones().size()];
                                    String[] emails = new String[user.realmGet$emails().size()];
                                    String[] blockedUserList = new String[user.realmGet$blockedUsers().size()];

                                    for (int j = 0; j < user.realmGet$phones().size(); j ++) phones[j] = user.realmGet$phones().get(j).realmGet$phone();
                                    for (int j = 0; j < user.realmGet$emails().size(); j ++) emails[j] = user.realmGet$emails().get(j).realmGet$email();
                                    for (int j = 0; j < user.realmGet$blockedUsers().size(); j ++) blockedUserList[j] = user.realmGet$blockedUsers().get(j).realmGet$_id();

                                    userWithoutRealm.add(new HPUserWithoutRealm(users[i].realmGet$_id(), users[i].realmGet$username(), users[i].realmGet$firstname(), users[i].realmGet$lastname(), users[i].realmGet$avatarUrl(), phones, emails, blockedUserList));
                                }

                                // The signed-in user is copied the same way into me, which the
                                // two-way block check below needs.
                                String[] phones = new String[HPGlobalService.shared.getMe().realmGet$phones().size()];
                                String[] emails = new String[HPGlobalService.shared.getMe().realmGet$emails().size()];
                                String[] blockedUserList = new String[HPGlobalService.shared.getMe().realmGet$blockedUsers().size()];

                                for (int j = 0; j < HPGlobalService.shared.getMe().realmGet$phones().size(); j ++) phones[j] = HPGlobalService.shared.getMe().realmGet$phones().get(j).realmGet$phone();
                                for (int j = 0; j < HPGlobalService.shared.getMe().realmGet$emails().size(); j ++) emails[j] = HPGlobalService.shared.getMe().realmGet$emails().get(j).realmGet$email();
                                for (int j = 0; j < HPGlobalService.shared.getMe().realmGet$blockedUsers().size(); j ++) blockedUserList[j] = HPGlobalService.shared.getMe().realmGet$blockedUsers().get(j).realmGet$_id();

                                final HPUserWithoutRealm me = new HPUserWithoutRealm(HPGlobalService.shared.getMe().realmGet$_id(), HPGlobalService.shared.getMe().realmGet$username(), HPGlobalService.shared.getMe().realmGet$firstname(), HPGlobalService.shared.getMe().realmGet$lastname(), HPGlobalService.shared.getMe().realmGet$avatarUrl(), phones, emails, blockedUserList);

                                // The grouping work sits in execute, which is handed to
                                // ExecuteBackground below. Its results reach the views only
                                // through runOnMainThread.
                                RealmHelper.CompletionBackground completion = new RealmHelper.CompletionBackground() {
                                    @Override
                                    public void execute() {
                                        // The list is rebuilt from scratch, in a list of this
                                        // search's own, and handed to rows on the main thread
                                        // with its adapter. The item click handler indexes
                                        // rows by row position, so it must hold exactly the
                                        // rows given to the adapter, headers included.
                                        final ArrayList<Object> arrayList = new ArrayList<>();

                                        // The contacts header is added just before the first
                                        // contact match, so it appears once, and only if some user
                                        // matched.
                                        boolean isFriendHeaderAdded = false;

                                        for(int j = 0; j < userWithoutRealm.size(); j ++) {
                                            if (HPGlobalService.shared.isBlocked(userWithoutRealm.get(j), me._id) || HPGlobalService.shared.isBlocked(me, userWithoutRealm.get(j)._id)) continue;

                                            boolean isExist = false;
                                            // Each phone is lower-cased and checked against the
                                            // device contacts. The first hit puts the user under
                                            // the contacts header and ends the phone scan for that
                                            // user.
                                            for (int i = 0; i < userWithoutRealm.get(j).phones.length; i ++) {
                                                final String phone = userWithoutRealm.get(j).phones[i].toLowerCase();
                                                if(FunctionUtil.phoneNumberExistInContactList(getContext(), phone)) {
                                                    isExist = true;

                                                    if (!isFriendHeaderAdded) {
                                                        isFriendHeaderAdded = true;
                                                        arrayList.add(new SearchUserAdapter.SectionItem("Home Page users in your contact list"));
                                                    }

                                                    if (!arrayList.contains(userWithoutRealm.get(j)))
                                                        arrayList.add(userWithoutRealm.get(j));

                                                    break;
                                                }
                                            }

                                            // Users already placed by phone skip the email check,
                                            // so no user is listed twice through both paths.
                                            if (isExist) continue;
                                            // Check Email
                                            for (int i = 0; i < userWithoutRealm.get(j).emails.length; i ++) {
                                                // Emails are matched the same way as phones:
                                                // lower-cased, checked against contacts, and the
                                                // first hit stops the scan.
                                                final  String email = userWithoutRealm.get(j).emails[i].toLowerCase();
                                                if(FunctionUtil.emailAddressExistInContactList(getContext(), email)) {
                                                    if (!isFriendHeaderAdded) {
                                                        isFriendHeaderAdded = true;
                                                        arrayList.add(new SearchUserAdapter.SectionItem("Home Page users in your contact list"));
                                                    }

                                                    if (!arrayList.contains(userWithoutRealm.get(j)))
                                                        arrayList.add(userWithoutRealm.get(j));

                                                    break;
                                                }
                                            }

                                        }

                                        // A second pass lists every remaining unblocked user not
                                        // already placed, under a "Home Page users" header, in
                                        // search order. For example, results A, B and C with only
                                        // B in contacts give [contacts header, B, "Home Page
                                        // users" header, A, C].
                                        boolean isSectionHeaderAdded = false;

                                        for(int j = 0; j < userWithoutRealm.size(); j ++) {
                                            if (HPGlobalService.shared.isBlocked(userWithoutRealm.get(j), me._id) || HPGlobalService.shared.isBlocked(me, userWithoutRealm.get(j)._id) || arrayList.contains(userWithoutRealm.get(j))) continue;

                                            if (!isSectionHeaderAdded) {
                                                arrayList.add(new SearchUserAdapter.SectionItem("Home Page users"));
                                                isSectionHeaderAdded = true;
                                            }

                                            arrayList.add(userWithoutRealm.get(j));

                                        }

                                        FunctionUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The fragment may have left its activity while the
                                                // pass ran; getActivity() is then null and the
                                                // update is skipped.
                                                if (getActivity() == null) return;

                                                // rows and the adapter share the same list object,
                                                // so click positions line up with what the adapter
                                                // shows.
                                                rows = arrayList;
                                                SearchUserAdapter adapter = new SearchUserAdapter(arrayList, getActivity());
                                                listView.setAdapter(adapter);

                                                listView.setVisibility(View.VISIBLE);
                                                noData.setVisibility(View.GONE);
                                                progressView.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFail(final String msg) {
                                        // A failed background pass shows the no-data view and the
                                        // error message on the main thread.
                                        FunctionUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                noData.setVisibility(View.VISIBLE);
                                                progressView.setVisibility(View.GONE);
                                                listView.setVisibility(View.GONE);

                                                AlertHelper.showError(getActivity(), msg);
                                            }
                                        });
                                    }
                                };

                                // Starts the grouping pass; the spinner stays up until it posts
                                // back a list or a failure.
                                new ExecuteBackground(completion).execute();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // A failed search shows the message through AlertHelper.
                            AlertHelper.showError(getActivity(), msg);
                        }
                    });
                }
            };

            // Because every field has the same watcher, an edit in any one of them starts a new
            // search, including fields hidden by the current mode.
            searchPeople.addTextChangedListener(textWatcher);
            searchFull.addTextChangedListener(textWatcher);
            searchSchool.addTextChangedListener(textWatcher);
            searchCompany.addTextChangedListener(textWatcher);
            searchCurrentCity.addTextChangedListener(textWatcher);
            searchHometown.addTextChangedListener(textWatcher);
        }

        return view;
    }

    /**
     * Forwards the Uri to the host listener when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener; attaching to any other context throws
     * a RuntimeException.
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
    }

    /**
     * Callback the host implements to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
