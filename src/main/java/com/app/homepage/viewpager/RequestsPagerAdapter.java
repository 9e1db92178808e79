/*
 * Builds the two pages of a request pager: one lists the current user's connection requests and
 * the other lists their contact requests, each inflated from the layout its enum constant names.
 * Each page reads its list from the signed-in user held by HPGlobalService and shows a no-data
 * panel instead of the list when it becomes empty. Each page also registers a listener with
 * HPGlobalService that builds or refreshes the list as requests arrive or leave. The owner must
 * call onDestroy to unregister those listeners.
 */
package com.app.homepage.viewpager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.homepage.R;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.adapter.UserAdapter;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.model.object.user.HPUser;

import io.realm.RealmList;

public class RequestsPagerAdapter extends PagerAdapter {
    /**
     * These fields let onDestroy unregister the listeners; each init for a page of that kind
     * replaces the stored listener with a new one.
     */
    private HPGlobalService.UserListener connectionRequestsListener;
    private HPGlobalService.UserListener contactRequestsListener;
    private Context mContext;

    public RequestsPagerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The page position maps straight to the enum ordinal, so position 0 is CONNECTION and
        // position 1 is CONTACT; getCount keeps positions within that range.
        RequestsPagerEnum pagerEnum = RequestsPagerEnum.values()[position];
        // The layout is inflated with attachToRoot false and added explicitly below, then returned
        // as the page key, which isViewFromObject compares by identity.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
                pagerEnum.getLayoutResId(), collection, false);
        init(layout, position == RequestsPagerEnum.CONNECTION.ordinal());
        collection.addView(layout);
        return layout;
    }

    public void init(View mainView, boolean isConnection) {
        ListView listview = mainView.findViewById(R.id.listview);
        LinearLayout noData = mainView.findViewById(R.id.no_data);


        // A one-element array lets the anonymous listeners below set the adapter after init
        // returns, since a captured local must be effectively final.
        final UserAdapter[] userAdapter = {null};
        TextView btnInvite = mainView.findViewById(R.id.btnInvite);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share is skipped entirely when the user's link is null or blank; otherwise
                // the text is the share_msg string with the link appended directly, with no
                // separator added here.
                String shorteningLink = HPGlobalService.shared.getMe().realmGet$branchUrl();
                if (shorteningLink != null && !shorteningLink.trim().isEmpty()) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody  = mContext.getString(R.string.share_msg) + shorteningLink;
                    String shareSub = "Invite Others";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    mContext.startActivity(Intent.createChooser(sharingIntent, "Cleverly"));
                }
            }
        });
        // Because && binds tighter than ||, this reads as: the connection page with connection
        // requests, or the contact page with contact requests; e.g. the connection page with 0
        // connection requests and 3 contact requests builds no adapter here and waits for onAdded.
        if (HPGlobalService.shared.getMe().realmGet$connectionRequests().size() > 0 && isConnection
                || HPGlobalService.shared.getMe().realmGet$contactRequests().size() > 0 && !isConnection) {
            userAdapter[0] = initListView(userAdapter[0], listview, noData, isConnection);
        }

        if (isConnection){
            connectionRequestsListener = new HPGlobalService.UserListener() {
                @Override
                public void onAdded(HPUser user) {
                    // On a page that started empty, the first request to arrive builds the
                    // adapter; later arrivals only refresh it.
                    if (userAdapter[0] == null) {
                        userAdapter[0] = initListView(userAdapter[0], listview, noData, true);
                    } else {
                        // The list may have been hidden when the last request went
                        listview.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        userAdapter[0].notifyDataSetChanged();
                    }
                }

                @Override
                public void onRemove() {
                    // There is nothing to hide when no adapter was ever built; once the last
                    // request is removed, the no-data panel replaces the list until onAdded shows
                    // it again.
                    if (userAdapter[0] != null) {
                        if (HPGlobalService.shared.getMe().realmGet$connectionRequests().size() == 0) {
                            noData.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            userAdapter[0].notifyDataSetChanged();
                        }
                    }
                }
            };
            // A listener is registered on every instantiation of the page, and only the latest one
            // is held for removal in onDestroy.
            HPGlobalService.shared.addConnectionRequestListener(connectionRequestsListener);
        }else {
            contactRequestsListener = new HPGlobalService.UserListener() {
                @Override
                public void onAdded(HPUser user) {
                    if (userAdapter[0] == null) {
                        userAdapter[0] = initListView(userAdapter[0], listview, noData, false);
                    } else {
                        // The list may have been hidden when the last request went
                        listview.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        userAdapter[0].notifyDataSetChanged();
                    }
                }
                @Override
                public void onRemove() {
                    // This mirrors the connection branch, reading contactRequests instead.
                    if (userAdapter[0] != null) {
                        if (HPGlobalService.shared.getMe().realmGet$contactRequests().size() == 0) {
                            noData.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            userAdapter[0].notifyDataSetChanged();
                        }
                    }
                }
            };
            HPGlobalService.shared.addContactRequestListener(contactRequestsListener);
        }
    }

    /**
     * The null checks cover a page kind that was never instantiated.
     */
    public void onDestroy(){
        if (connectionRequestsListener != null) {
            HPGlobalService.shared.removeConnectionRequestListener(connectionRequestsListener);
        }
        if (contactRequestsListener != null) {
            HPGlobalService.shared.removeContactRequestListener(contactRequestsListener);
        }
    }

    /**
     * The incoming userAdapter argument is ignored and replaced, so callers must store the
     * returned adapter, which is built over the user's request RealmList for the chosen kind.
     */
    public UserAdapter initListView(UserAdapter userAdapter, ListView listview,
                             LinearLayout noData, boolean isConnection){

        // The list is shown and the no-data panel hidden unconditionally, which fits both callers:
        // init only calls this when requests exist, and onAdded calls it when one has just
        // arrived.
        listview.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        HPUser user = HPGlobalService.shared.getMe();

        RealmList<HPUser> users = isConnection ? user.realmGet$connectionRequests() : user.realmGet$contactRequests();
        userAdapter = new UserAdapter(users, mContext);
        listview.setAdapter(userAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list is read again at click time so that position indexes the user's current
                // requests rather than those present at setup; the chosen user's card opens on the
                // contacts tab.
                RealmList<HPUser> users = isConnection ?
                        HPGlobalService.shared.getMe().realmGet$connectionRequests() :
                        HPGlobalService.shared.getMe().realmGet$contactRequests();
                MainActivity.shared.openFragment(MainActivity.CONTACT_POSITION, OthersCardFragment.newInstance(users.get(position), MainActivity.CONTACT_POSITION));
            }
        });
        return userAdapter;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; listeners registered in init stay active until onDestroy.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // There is one page per enum constant, which matches the ordinal lookup in
        // instantiateItem.
        return  RequestsPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
