/*
 * Lists the signed-in user's blocked users, taken from HPGlobalService.shared.getMe(), with
 * search, an empty-state panel and tap-to-open. onCreate builds the tap callback and a listener,
 * fills the list once, keeps the adapter the list view ends up with, then registers the listener
 * so that additions and removals refresh the list; onDestroy unregisters it. onResume refills the
 * list each time the screen returns, so changes made elsewhere show up.
 */
package com.app.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.adapter.UserAdapter;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.FunctionUtil;

public class BlockedUsersActivity extends AppCompatActivity {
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
    @BindView(R.id.no_data_message)
    TextView noDataMessage;

    /**
     * Tap callback passed to every initListView call; it must exist before the first fill in
     * onCreate.
     */
    FunctionUtil.OnUserSelected userSelected;
    /**
     * Null during the first fill in onCreate, then set from the list view; onRemove only acts once
     * it is set.
     */
    private UserAdapter userAdapter;
    private HPGlobalService.UserListener blockedListener;

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).onResume(this);

        FunctionUtil.initListView(this, false, listView, noData, search,
                HPGlobalService.shared.getMe().realmGet$blockedUsers(), userSelected, userAdapter, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorites);
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);
        ButterKnife.bind(this);
        title.setText("Blocked Users");
        secondText.setVisibility(View.INVISIBLE);
        search.setHint("Search blocked users");
        noDataMessage.setText("No users found");

        HPUser me = HPGlobalService.shared.getMe();
        // Hands the tapped user over through the static FragmentActivity.user field, then opens
        // that screen.
        userSelected = user -> {
            FragmentActivity.user = user;
            Intent intent = new Intent(BlockedUsersActivity.this, FragmentActivity.class);
            startActivity(intent);
        };

        blockedListener = new HPGlobalService.UserListener() {
            @Override
            public void onAdded(HPUser user) {
                FunctionUtil.initListView(BlockedUsersActivity.this, false, listView, noData, search,
                        HPGlobalService.shared.getMe().realmGet$blockedUsers(), userSelected,
                        userAdapter, false);
            }

            @Override
            public void onRemove() {
                // When the last blocked user is removed, the list is not rebuilt; the empty panel
                // is shown and the list hidden instead.
                if (userAdapter != null)
                    if (HPGlobalService.shared.getMe().realmGet$blockedUsers().size() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        FunctionUtil.initListView(BlockedUsersActivity.this, false, listView, noData, search,
                                HPGlobalService.shared.getMe().realmGet$blockedUsers(), userSelected,
                                userAdapter, false);
                    }
            }
        };

        FunctionUtil.initListView(this, false, listView,
                noData, search, me.realmGet$blockedUsers(), userSelected, userAdapter, false);
        // Reads back whatever adapter the list view holds after the fill, so later refreshes and
        // onRemove can use it.
        userAdapter = (UserAdapter) listView.getAdapter();
        HPGlobalService.shared.addBlockedUsersListener(blockedListener);
    }


    @OnClick(R.id.back_button)
    public void onBack() {
        onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance added in onCreate, so the service stops calling
        // into a destroyed screen.
        HPGlobalService.shared.removeBlockedUsersListener(blockedListener);
    }
}
