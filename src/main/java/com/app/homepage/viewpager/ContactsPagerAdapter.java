/*
 * Backs a two-page pager of the current user's connections and contacts, with pages, order and
 * layouts taken from ContactsPagerEnum. instantiateItem inflates a page and binds it through
 * initConnection or initContact, which fill that page's view fields and show either a name-sorted
 * list or an empty-state panel. The start listener methods rebuild a list and register a listener
 * with HPGlobalService so later additions and removals refresh that page; they do nothing until
 * their page has been bound, and onDestroy unregisters them. me is assigned only in
 * initConnection, so startContactListener needs that to have run first.
 */
package com.app.homepage.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.homepage.R;
import com.app.homepage.activity.EditProfileActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.FunctionUtil;

import io.realm.RealmResults;
import io.realm.Sort;

public class ContactsPagerAdapter extends PagerAdapter{

    /**
     * Connection page views; both pages use the same view ids inside their own layouts, so each
     * page has its own set of fields, filled in when the page is bound.
     */
    ListView listViewConnection;
    LinearLayout noDataConnection;
    LinearLayout noConnections;
    EditText searchConnection;
    /**
     * Current user, set in initConnection and read by both start listener methods.
     */
    HPUser me;
    /**
     * Kept so onDestroy can unregister the exact instances passed to HPGlobalService.
     */
    HPGlobalService.UserListener connectionListener,contactListener;
    Button completeYourProfileConnections, completeYourProfileContact,searchUsersConnections,searchUsersContacts;
    LinearLayout searchViewConnections,searchViewContacts;

    ListView listViewContact;
    LinearLayout noDataContact;
    LinearLayout noContacts;
    EditText searchContact;

    private Context mContext;

    public ContactsPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Position is used as an enum ordinal: 0 binds the connection page and every other
        // position, which getCount limits to 1, binds the contact page.
        ContactsPagerEnum pagerEnum = ContactsPagerEnum.values()[position];
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(pagerEnum.getLayoutResId(), collection, false);
        if(position == ContactsPagerEnum.CONNECTION.ordinal()){
            initConnection(layout);
        }else {
            initContact(layout);
        }
        // The inflated layout is added here and returned as the page key, which isViewFromObject
        // and destroyItem rely on.
        collection.addView(layout);
        return layout;
    }

    public void startConnectionListener(){
        // Connection page not yet instantiated, so there is nothing to fill or listen for.
        if(listViewConnection == null){
            return;
        }
        // Sorted by first name and then last name, ascending, the same order every rebuild of this
        // list uses.
        RealmResults<HPUser> results = me.realmGet$connectedUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
        FunctionUtil.initListView(mContext, false, listViewConnection, noDataConnection, searchConnection, results, new FunctionUtil.OnUserSelected() {
            @Override
            public void onUserSelected(HPUser hpUser) {
                // Tapping a user opens that user's card fragment in MainActivity's contacts tab.
                MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
            }
        },null);
        // Each call replaces the stored listener, so only the latest instance is removed in
        // onDestroy.
        connectionListener = new HPGlobalService.UserListener() {
            @Override
            public void onAdded(HPUser user) {
                // An added user makes the list non-empty, so the search bar is shown again and the
                // no-connections panel hidden.
                searchViewConnections.setVisibility(View.VISIBLE);
                noConnections.setVisibility(View.GONE);
                RealmResults<HPUser> results = me.realmGet$connectedUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
                FunctionUtil.initListView(mContext, false, listViewConnection, noDataConnection, searchConnection, results, new FunctionUtil.OnUserSelected() {
                    @Override
                    public void onUserSelected(HPUser hpUser) {
                        MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
                    }
                },null);
            }

            @Override
            public void onRemove() {
                RealmResults<HPUser> results = me.realmGet$connectedUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
                // When the last connection is removed the list, no-data and search views are
                // hidden and only the no-connections panel shows; otherwise the list is rebuilt
                // from fresh results.
                if(results.size() == 0){
                    listViewConnection.setVisibility(View.GONE);
                    noDataConnection.setVisibility(View.GONE);
                    searchViewConnections.setVisibility(View.GONE);
                    noConnections.setVisibility(View.VISIBLE);
                }else{
                    FunctionUtil.initListView(mContext, false, listViewConnection, noDataConnection, searchConnection, results, new FunctionUtil.OnUserSelected() {
                        @Override
                        public void onUserSelected(HPUser hpUser) {
                            MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
                        }
                    },null);
                }
            }
        };
        // Registered after the first fill, so only changes after this point trigger a refresh.
        HPGlobalService.shared.addConnectionListener(connectionListener);
    }

    /**
     * Contact counterpart of startConnectionListener; it reads me, which only initConnection
     * assigns.
     */
    public void startContactListener(){
        if(listViewContact == null){
            return;
        }
        RealmResults<HPUser> results = me.realmGet$contactUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
        FunctionUtil.initListView(mContext, false, listViewContact, noDataContact, searchContact, results, new FunctionUtil.OnUserSelected() {
            @Override
            public void onUserSelected(HPUser hpUser) {
                MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
            }
        },null);
        contactListener = new HPGlobalService.UserListener() {
            @Override
            public void onAdded(HPUser user) {
                searchViewContacts.setVisibility(View.VISIBLE);
                noContacts.setVisibility(View.GONE);
                RealmResults<HPUser> results = me.realmGet$contactUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
                FunctionUtil.initListView(mContext, false, listViewContact, noDataContact, searchContact, results, new FunctionUtil.OnUserSelected() {
                    @Override
                    public void onUserSelected(HPUser hpUser) {
                        MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
                    }
                },null);
            }

            @Override
            public void onRemove() {
                RealmResults<HPUser> results = me.realmGet$contactUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
                // Same empty-state handling as the connection page, driven by contact results.
                if(results.size() == 0){
                    listViewContact.setVisibility(View.GONE);
                    noDataContact.setVisibility(View.GONE);
                    noContacts.setVisibility(View.VISIBLE);
                    searchViewContacts.setVisibility(View.GONE);
                }else{
                    FunctionUtil.initListView(mContext, false, listViewContact, noDataContact, searchContact, results, new FunctionUtil.OnUserSelected() {
                        @Override
                        public void onUserSelected(HPUser hpUser) {
                            MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
                        }
                    },null);
                }
            }
        };
        HPGlobalService.shared.addContactListener(contactListener);
    }


    /**
     * Binds the connection page: looks up its views, sets the search button to switch MainActivity
     * to the search tab, stores the current user, and then shows either the empty-state panel or
     * the sorted list.
     */
    public void initConnection(View view){
        listViewConnection = view.findViewById(R.id.listview);
        noDataConnection = view.findViewById(R.id.no_data);
        noConnections = view.findViewById(R.id.no_connections);
        completeYourProfileConnections = view.findViewById(R.id.complete_your_profile);
        searchConnection = view.findViewById(R.id.search_connections);
        searchViewConnections = view.findViewById(R.id.search_view);
        searchUsersConnections = view.findViewById(R.id.search_users);
        searchUsersConnections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.shared.setSelection(MainActivity.SEARCH_POSITION);
            }
        });
        me = HPGlobalService.shared.getMe();
        RealmResults<HPUser> results = me.realmGet$connectedUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
        if(results.size() == 0){
            listViewConnection.setVisibility(View.GONE);
            noDataConnection.setVisibility(View.GONE);
            noConnections.setVisibility(View.VISIBLE);
            searchViewConnections.setVisibility(View.GONE);
            // The complete-profile button appears only in the empty state and only right after
            // sign-up; tapping it opens EditProfileActivity, clears the sign-up flag and hides the
            // button.
            if(MainActivity.shared.cameFromSignUp){
                completeYourProfileConnections.setVisibility(View.VISIBLE);
                completeYourProfileConnections.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, EditProfileActivity.class);
                        mContext.startActivity(intent);
                        MainActivity.shared.updateCameFromSignUp(false);
                        completeYourProfileConnections.setVisibility(View.GONE);
                    }
                });
            }else{
                completeYourProfileConnections.setVisibility(View.GONE);
            }
        }else{
            FunctionUtil.initListView(mContext, false, listViewConnection, noDataConnection, searchConnection, results, new FunctionUtil.OnUserSelected() {
                @Override
                public void onUserSelected(HPUser hpUser) {
                    MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
                }
            },null);
            // Keeps the search field from being focused when the filled page first shows.
            searchConnection.clearFocus();
        }
    }

    /**
     * Unregisters whichever listeners were started; view fields and me are left as they are.
     */
    public void onDestroy(){
        if(connectionListener != null){
            HPGlobalService.shared.removeConnectionListener(connectionListener);
        }
        if(contactListener != null){
            HPGlobalService.shared.removeContactListener(contactListener);
        }
    }

    /**
     * Binds the contact page the same way as initConnection, but reads the current user straight
     * from HPGlobalService instead of storing it in me.
     */
    public void initContact(View view){
        listViewContact = view.findViewById(R.id.listview);
        noDataContact = view.findViewById(R.id.no_data);
        noContacts = view.findViewById(R.id.no_contacts);
        searchContact = view.findViewById(R.id.search_contacts);
        completeYourProfileContact = view.findViewById(R.id.complete_your_profile);
        searchViewContacts = view.findViewById(R.id.search_view);
        searchUsersContacts = view.findViewById(R.id.search_users);
        searchUsersContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.shared.setSelection(MainActivity.SEARCH_POSITION);
            }
        });
        RealmResults<HPUser> results = HPGlobalService.shared.getMe().realmGet$contactUsers().sort("firstname", Sort.ASCENDING,"lastname",Sort.ASCENDING);
        if(results.size() == 0){
            listViewContact.setVisibility(View.GONE);
            noDataContact.setVisibility(View.GONE);
            noContacts.setVisibility(View.VISIBLE);
            searchViewContacts.setVisibility(View.GONE);
            if(MainActivity.shared.cameFromSignUp){
                completeYourProfileContact.setVisibility(View.VISIBLE);
                completeYourProfileContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, EditProfileActivity.class);
                        mContext.startActivity(intent);
                        MainActivity.shared.updateCameFromSignUp(false);
                        completeYourProfileContact.setVisibility(View.GONE);
                    }
                });
            }else{
                completeYourProfileContact.setVisibility(View.GONE);
            }
        }else {
            // In the filled case the soft keyboard is also hidden, which casts mContext to
            // Activity, so the adapter must be built with an Activity context.
            FunctionUtil.initListView(mContext, false, listViewContact, noDataContact, searchContact, results, new FunctionUtil.OnUserSelected() {
                @Override
                public void onUserSelected(HPUser hpUser) {
                    MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(hpUser, MainActivity.CONTACT_POSITION));
                }
            },null);
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view only; the page's view fields and any listener still refer to it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Two pages, one per ContactsPagerEnum constant, which also bounds the positions
        // instantiateItem receives.
        return ContactsPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
