/*
 * Runs the signed-in user's main screen: a pager of five tabs, each backed by its own stack of
 * fragments in the static navigation array. Tab clicks and setSelection change the page.
 * onPageSelected records the page in positionSelected, and updateViews then redraws the tab bar
 * with selection colours and with badges for requests and unread chats. openFragment pushes a
 * fragment onto a tab's stack, and closeLastFragment, which back also uses, pops it and restores
 * the tab's root. Listeners added to HPGlobalService in onCreate and removed in onDestroy keep the
 * badges and home posts current.
 */
package com.app.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.ContactsFragment;
import com.app.homepage.fragment.CreatePostFragment;
import com.app.homepage.fragment.FavoritesFragment;
import com.app.homepage.fragment.HomePageFragment;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.fragment.MutualConnectionFragment;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.PostLikesFragment;
import com.app.homepage.fragment.QRCodeFragment;
import com.app.homepage.fragment.RequestFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.HPPushType;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.chat.HPUserInboxCount;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.NonSwipeableViewPager;
import com.app.homepage.util.Permission;
import com.app.homepage.util.SaveBitmapToDevice;
import com.app.homepage.viewpager.ViewPagerAdapter;
import com.facebook.CallbackManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements HomePageFragment.OnFragmentInteractionListener, InboxsFragment.OnFragmentInteractionListener, ContactsFragment.OnFragmentInteractionListener, SearchFragment.OnFragmentInteractionListener, MyCardFragment.OnFragmentInteractionListener, FavoritesFragment.OnFragmentInteractionListener, RequestFragment.OnFragmentInteractionListener, CreatePostFragment.OnFragmentInteractionListener, OthersCardFragment.OnFragmentInteractionListener, MutualConnectionFragment.OnFragmentInteractionListener, PostLikesFragment.OnFragmentInteractionListener, QRCodeFragment.OnFragmentInteractionListener {

    /**
     * Set in onCreate after the listeners are registered; openFragment, closeLastFragment and the
     * long-click handler reach the adapter and the stacks through this reference rather than
     * through this.
     */
    public static MainActivity shared;
    public ViewPagerAdapter adapter;

    /**
     * Page indexes in the pager, from contacts at 0 to my card at 4; they also index the
     * navigation array.
     */
    public static final int HOME_POSITION = 2, CONTACT_POSITION = 0, SEARCH_POSITION = 1, MESSAGE_POSITION = 3, MYCARD_POSITION = 4;
    public static final int NEW_ACTIVITY = -1;
    /**
     * Matched in onActivityResult; a successful result with this code is turned into an image for
     * CreatePostFragment.
     */
    public static final int CREATE_POST_IMAGE = 12;
    /**
     * Handled in onRequestPermissionsResult like PERMISSION_CAMERA_IMAGE: a grant reopens the
     * image camera with lastRequestCode.
     */
    public static final int CAMERA_PERMISSION = 13;
    public static final int CHAT_POST_IMAGE = 14;
    /**
     * One fragment stack per tab, indexed by the position constants. The code treats lastElement
     * as the tab's current fragment. Being static, the stacks outlive this activity instance, and
     * a reload in onResume replaces them all.
     */
    public static Vector<Fragment>[] navigation = new Vector[] { new Vector<Fragment>(),new Vector<Fragment>(),new Vector<Fragment>(),new Vector<Fragment>(),new Vector<Fragment>() };

    /**
     * Receives every activity result that onActivityResult does not handle itself, but only while
     * it is non-null.
     */
    public CallbackManager callbackManager;

    /**
     * Request codes passed to the Permission checks and matched again in
     * onRequestPermissionsResult, which picks the action to retry or the denial text.
     */
    public static final int PERMISSION_GALLERY_IMAGE = 10234;
    public static final int PERMISSION_GALLERY_VIDEO = 10235;
    public static final int PERMISSION_CAMERA_IMAGE = 10236;
    public static final int PERMISSION_CAMERA_VIDEO = 10237;
    public static final int PERMISSION_MYQRCODE_SAVE = 10238;
    public static final int PERMISSION_MYQRCODE_SHARE = 10239;

    /**
     * Output file from FunctionUtil.openCamera. It is set to null before a gallery pick, and
     * onActivityResult decodes it when the result carries no URI.
     */
    public static File file;
    public static Fragment lastFragment;
    /**
     * Saved before each permission check, so a later grant can relaunch the same picker with the
     * caller's request code.
     */
    public static int lastRequestCode;
    public static int lastPosition;
    /**
     * Mirrors the pager page through onPageSelected. updateViews, back, onPause and onResume all
     * read it.
     */
    int positionSelected = 0;
    /**
     * 1 after an image picker or camera is opened, 0 after a video one, and -1 until either
     * happens.
     */
    public int fileType = -1;
    /**
     * Read from the launch intent in onCreate and cleared by setSelection.
     */
    public boolean cameFromSignUp = false;
    /**
     * Set when a picker or camera is launched and cleared only at the end of closeLastFragment;
     * while set, onResume skips the reload.
     */
    public boolean isPickerOpen = false;

    @BindView(R.id.viewpager)
    NonSwipeableViewPager viewPager;

    @BindView(R.id.contact_tab)
    ImageView contactTab;
    /**
     * The icon and the label share each handler. Passing false jumps to the page without the
     * scroll animation, and any exception is swallowed.
     */
    @OnClick({ R.id.contact_tab, R.id.contacts_text })
    public void onContactTabClick() {
        try {
            viewPager.setCurrentItem(CONTACT_POSITION, false);
        } catch (Exception e) { }
    }

    @BindView(R.id.search_tab)
    ImageView searchTab;
    @OnClick({ R.id.search_tab, R.id.search_text })
    public void onSearchTabClick() {
        try {
            viewPager.setCurrentItem(SEARCH_POSITION, false);
        } catch (Exception e) { }
    }

    @BindView(R.id.home_tab)
    ImageView homeTab;
    @OnClick({ R.id.home_tab, R.id.wall_text })
    public void onHomeTabClick() {
        try {
            viewPager.setCurrentItem(HOME_POSITION, false);
        } catch (Exception e) { }
    }

    @BindView(R.id.messages_tab)
    ImageView messageTab;
    @OnClick({ R.id.messages_tab, R.id.messages_text })
    public void onMessagesTabClick() {
        try {
            viewPager.setCurrentItem(MESSAGE_POSITION, false);

            // Refreshes the inbox list when it is the top fragment. On an empty stack lastElement
            // throws NoSuchElementException, and the catch ignores it.
            if (navigation[MESSAGE_POSITION].lastElement() instanceof InboxsFragment) {
                ((InboxsFragment)navigation[MESSAGE_POSITION].lastElement()).setItens();
            }
        } catch (Exception e) { }
    }

    @BindView(R.id.mycard_tab)
    ImageView myCardTab;
    @OnClick({ R.id.mycard_tab, R.id.mycard_text })
    public void onMyCardTabClick() {
        try {
            viewPager.setCurrentItem(MYCARD_POSITION, false);
        } catch (Exception e) { }
    }

    @OnLongClick({ R.id.mycard_tab, R.id.mycard_text })
    public void onMyCardTabLongClick() {
        try {
            viewPager.setCurrentItem(MYCARD_POSITION, false);
            // Pushes the current user's QR code fragment onto the my card stack, on top of
            // whatever that tab shows.
            shared.openFragment(MainActivity.MYCARD_POSITION, QRCodeFragment.newInstance(HPGlobalService.shared.getMe(), MYCARD_POSITION));
        } catch (Exception e) { }
    }

    @BindView(R.id.contacts_text)
    TextView contactsText;

    @BindView(R.id.mycard_text)
    TextView myCardText;

    @BindView(R.id.wall_text)
    TextView wallText;

    @BindView(R.id.search_text)
    TextView searchText;

    @BindView(R.id.messages_text)
    TextView messagesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing or no longer valid user sends the app back to SplashActivity before any layout
        // or listener is set up.
        if (HPGlobalService.shared.getMe() == null || !HPGlobalService.shared.getMe().isValid()) {
            try {
                // super.onCreate must still run before finish, since Android throws
                // SuperNotCalledException when an activity skips it.
                super.onCreate(savedInstanceState);
            } catch (Exception e) {}

            Intent intent = new Intent(this, SplashActivity.class);

            startActivity(intent);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // The flag is read only when the intent has extras at all; otherwise it stays false.
        if (getIntent().getExtras() != null) cameFromSignUp = getIntent().getBooleanExtra("cameFromSignUp", false);

        Log.d("MainActivityLog", "onCreate");

        FunctionUtil.changeStatusBarColor(this, R.color.background_color);

        // The adapter must be set before the page listener and setCurrentItem below can do
        // anything useful.
        addTabs(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("MainActivityLog", "Position updated: " + position);
                // Stored before updateViews, which picks icons, colours and the animated tab from
                // this field.
                positionSelected = position;

                updateViews();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The soft keyboard stays hidden when this screen opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Request changes only need new badges, while connection and contact changes also need new
        // home posts; each pairs with a removal in onDestroy.
        HPGlobalService.shared.addConnectionRequestListener(userListener);

        HPGlobalService.shared.addContactRequestListener(userListener);

        HPGlobalService.shared.addConnectionListener(connectionContactListener);

        HPGlobalService.shared.addContactListener(connectionContactListener);

        HPGlobalService.shared.addInboxListener(inboxListener);

        shared = this;

        // Asks Firebase for this device's push token asynchronously. A failed task is only logged.
        FirebaseInstanceId.getInstance().getInstanceId()
        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("FirebaseToken", "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();

                Log.w("FirebaseToken", token);

                // The token is written through RealmHelper only when the stored one is missing or
                // different, so an unchanged token causes no write.
                if (HPGlobalService.shared.getMe().realmGet$fcmToken() == null || !HPGlobalService.shared.getMe().realmGet$fcmToken().equals(token)) {
                    RealmHelper.shared.updateFCMToken(token);
                }
            }
        });

        Log.d("MainActivityLog", "Try update view to contact position");
        // Opens on the home tab. Because the page listener is already attached, a change from page
        // 0 also reaches onPageSelected.
        viewPager.setCurrentItem(HOME_POSITION, false);

        // Draws the tab bar even when no page change fired onPageSelected.
        updateViews();
    }

    /**
     * Shared by the connection-request and contact-request listeners; either change can add or
     * remove the contact badge.
     */
    public HPGlobalService.UserListener userListener = new HPGlobalService.UserListener() {
        @Override
        public void onAdded(HPUser user) {
            updateViews();
        }

        @Override
        public void onRemove() {
            updateViews();
        }
    };

    public HPGlobalService.UserListener connectionContactListener = new HPGlobalService.UserListener() {
        @Override
        public void onAdded(HPUser user) {
            // With no live HomePageFragment, the static flag is set instead, and the home fragment
            // is left to act on it when it next exists.
            if (HomePageFragment.instance != null) {
                HomePageFragment.instance.update ();
            } else {
                HomePageFragment.isToUpdatePosts = true;
            }
        }

        @Override
        public void onRemove() {
            if (HomePageFragment.instance != null) {
                HomePageFragment.instance.update ();
            } else {
                HomePageFragment.isToUpdatePosts = true;
            }
        }
    };

    /**
     * Each inbox change can alter the unread count, so the messages badge is recomputed.
     */
    public HPGlobalService.InboxListener inboxListener = new HPGlobalService.InboxListener() {
        @Override
        public void onAdded(HPInbox inbox) {
            updateViews();
        }

        @Override
        public void onUpdate(HPInbox inbox) {
            updateViews();
        }

        @Override
        public void onRemove() {
            updateViews();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all five registrations stops the service from calling back into this destroyed
        // instance.
        HPGlobalService.shared.removeConnectionRequestListener(userListener);

        HPGlobalService.shared.removeContactRequestListener(userListener);

        HPGlobalService.shared.removeConnectionListener(connectionContactListener);

        HPGlobalService.shared.removeContactListener(connectionContactListener);

        HPGlobalService.shared.removeInboxListener(inboxListener);

        Log.d("MainActivityLog", "OnDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();

        ((MyApp)getApplication()).onPause();

        try {
            if (navigation[positionSelected].size() > 0) {
                if (positionSelected == MESSAGE_POSITION) {
                    if (navigation[positionSelected].lastElement() instanceof InboxsFragment) ((InboxsFragment)navigation[positionSelected].lastElement()).removeInboxListener();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SplashActivity brings this screen forward with a push's "reload" and "userInfo", which
     * onResume reads from the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets onResume see the new extras; getIntent would
        // otherwise still return the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((MyApp)getApplication()).onResume(MainActivity.this);

        // An empty stack for the current tab only refreshes the adapter and reselects the tab. It
        // returns before lastElement, which throws on an empty Vector, and before the user check
        // below, unless a reload is asked for: a push then opens on the first resume too.
        if (navigation.length == 0 || navigation[positionSelected].size() == 0) {
            // A fresh notifyDataSetChanged and reselect run each time the current tab's stack is
            // empty.
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(positionSelected, false);

            // Without a reload request, an empty stack ends onResume here; the user check and the
            // listener steps below are skipped.
            if (!getIntent().getBooleanExtra("reload", false)) return;
        }

        try {
            if (positionSelected == MESSAGE_POSITION) {
                // Pairs with removeInboxListener in onPause, so the inbox list listens only while
                // visible.
                if (navigation[positionSelected].lastElement() instanceof InboxsFragment) ((InboxsFragment)navigation[positionSelected].lastElement()).addInboxListener();
            }
            if (positionSelected == MYCARD_POSITION) {
                if (navigation[positionSelected].lastElement() instanceof MyCardFragment) ((MyCardFragment)navigation[positionSelected].lastElement()).restart();
            }

            // The same validity test as onCreate, repeated on every resume that gets this far,
            // since the user can become invalid while paused.
            if (HPGlobalService.shared.getMe() == null || !HPGlobalService.shared.getMe().isValid()) {
                Intent intent = new Intent(this, SplashActivity.class);

                startActivity(intent);
                finish();

                return;
            }

            boolean reload = false;

            // getExtras can be null, and then the reload flag stays false.
            if (getIntent().getExtras() != null) reload = getIntent().getExtras().getBoolean("reload", false);

            // isPickerOpen is true while a gallery or camera picker is open. Returning from a
            // picker therefore never resets the stacks, even when the launch intent asked for a
            // reload.
            if (reload && !isPickerOpen) {
                // The static root instances are cleared along with the stacks, so each tab
                // rebuilds its root fragment rather than reusing one tied to the old stacks.
                HomePageFragment.instance = null;
                ContactsFragment.instance = null;
                MyCardFragment.instance = null;
                SearchFragment.instance = null;
                InboxsFragment.instance = null;
                navigation = new Vector[]{new Vector<Fragment>(), new Vector<Fragment>(), new Vector<Fragment>(), new Vector<Fragment>(), new Vector<Fragment>()};

                if (getIntent().getExtras() != null && getIntent().getExtras().getString("userInfo") != null) {
                    JSONObject data = null;

                    try {
                        // The payload is a JSON string; getInt and getString throw JSONException
                        // when a key is missing, and the catch below then only logs it.
                        data = new JSONObject(getIntent().getExtras().getString("userInfo"));

                        int type = data.getInt("type");

                        String senderId = data.getString("senderId");

                        String receiverId = data.getString("receiverId");

                        // The push type is compared against the ordinal of HPPushType, so a
                        // connection push, a contact push and a chat push each select their own
                        // case; any other type only resets the stacks.
                        if (type == HPPushType.connection.ordinal() || type == HPPushType.contact.ordinal()) {
                            // The contacts root goes in first, so the sender's card opens on top
                            // of it and back returns to the list. The contacts tab is shown.
                            navigation[CONTACT_POSITION].add(ContactsFragment.newInstance());
                            viewPager.setCurrentItem(CONTACT_POSITION, false);

                            // The sender is loaded asynchronously; the card is pushed on the main
                            // thread once the user arrives, and a failure shows the message as an
                            // error alert.
                            RealmHelper.shared.getUserById(senderId, new RealmHelper.CompletionUser() {
                                @Override
                                public void onSuccess(final HPUser user) {
                                    FunctionUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            openFragment(CONTACT_POSITION, OthersCardFragment.newInstance(user, CONTACT_POSITION));
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String message) {
                                    AlertHelper.showError(MainActivity.this, message);
                                }
                            });
                        } else if (type == HPPushType.chat.ordinal()) {
                            // A chat push only selects the messages tab; its stack was just
                            // emptied and is not filled here.
                            viewPager.setCurrentItem(MESSAGE_POSITION, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Dropping the flag keeps later resumes, such as returning from another screen,
                // from resetting the stacks again.
                getIntent().removeExtra("reload");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once any valid inbox has a valid member with unread chats, where the member is the
     * current user or has no user. For example, inbox members me with 2 unread and another user
     * with 5 give true from my count; the other user's count is never considered.
     */
    public boolean hasUnreadMessages () {
        boolean hasUnreadMessages = false;

        try {
            // The outer condition stops the scan after a hit, since the break below leaves only
            // the member loop.
            for (int i = 0; i < HPGlobalService.shared.inboxes.size() && !hasUnreadMessages; i ++) {
                if (HPGlobalService.shared.inboxes.get(i).isValid()) {
                    for (int m = 0; m < HPGlobalService.shared.inboxes.get(i).realmGet$members().size(); m++) {
                        HPUserInboxCount member = HPGlobalService.shared.inboxes.get(i).realmGet$members().get(m);

                        // The negated test passes members whose user is null or whose id equals
                        // the current user's id.
                        if (member.isValid() && !(member.realmGet$user() != null && !member.realmGet$user().realmGet$_id() .equals(HPGlobalService.shared.getMe().realmGet$_id()))) {
                            if (member.realmGet$unReadChats() > 0) {
                                hasUnreadMessages = true;

                                break;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as an invalid current user, leaves the result as false or as
            // whatever was found before it.
            e.printStackTrace();
        }

        return hasUnreadMessages;
    }

    public void updateViews() {
        try {
            // Four drawables for the contact tab, from selection and from whether either request
            // list is non-empty. For example, selected with 0 connection requests and 1 contact
            // request gives ic_tab_contact_sel_badge.
            contactTab.setImageDrawable(getDrawable(positionSelected == CONTACT_POSITION ? (HPGlobalService.shared.getMe().realmGet$connectionRequests().size() <= 0 && HPGlobalService.shared.getMe().realmGet$contactRequests().size() <= 0 ? R.drawable.ic_tab_contact_sel : R.drawable.ic_tab_contact_sel_badge) : (HPGlobalService.shared.getMe().realmGet$connectionRequests().size() <= 0 && HPGlobalService.shared.getMe().realmGet$contactRequests().size() <= 0 ? R.drawable.ic_tab_contact : R.drawable.ic_tab_contact_badge)));

            // The two-argument getColor takes a theme; null resolves the colour without one.
            contactsText.setTextColor(getResources().getColor(positionSelected == CONTACT_POSITION ? R.color.colorAccent : R.color.colorAccentGray, null));

            searchTab.setImageDrawable(getDrawable(positionSelected == SEARCH_POSITION ? R.drawable.ic_tab_search_sel : R.drawable.ic_tab_search));
            searchText.setTextColor(getResources().getColor(positionSelected == SEARCH_POSITION ? R.color.colorAccent : R.color.colorAccentGray, null));

            homeTab.setImageDrawable(getDrawable(positionSelected == HOME_POSITION ?  R.drawable.cleverly_logo_sel :   R.drawable.cleverly_logo_unsel));
            wallText.setTextColor(getResources().getColor(positionSelected == HOME_POSITION ? R.color.colorAccent : R.color.colorAccentGray, null));

            // The messages tab follows the same selected-and-badge scheme, with the badge decided
            // by hasUnreadMessages.
            messageTab.setImageDrawable(getDrawable(positionSelected == MESSAGE_POSITION ? (hasUnreadMessages() ? R.drawable.ic_tab_messages_sel_badge : R.drawable.ic_tab_messages_sel) :(hasUnreadMessages() ? R.drawable.ic_tab_messages_badge : R.drawable.ic_tab_messages)));
            messagesText.setTextColor(getResources().getColor(positionSelected == MESSAGE_POSITION ? R.color.colorAccent : R.color.colorAccentGray, null));

            myCardTab.setImageDrawable(getDrawable(positionSelected == MYCARD_POSITION ? R.drawable.ic_tab_mycard_sel : R.drawable.ic_tab_mycard));
            myCardText.setTextColor(getResources().getColor(positionSelected == MYCARD_POSITION ? R.color.colorAccent : R.color.colorAccentGray, null));

            // Only the selected tab's icon plays the scale animation, so each redraw, including
            // badge-only ones from the listeners, animates it again.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale);

            if (positionSelected == CONTACT_POSITION) contactTab.startAnimation(animation);
            else if (positionSelected == SEARCH_POSITION) searchTab.startAnimation(animation);
            else if (positionSelected == HOME_POSITION) homeTab.startAnimation(animation);
            else if (positionSelected == MESSAGE_POSITION) messageTab.startAnimation(animation);
            else if (positionSelected == MYCARD_POSITION) myCardTab.startAnimation(animation);

            Log.d("MainActivityLog", "Views updated");
        } catch (Exception e) {
            // A missing view or user only logs here, so the tab bar keeps its previous look.
            e.printStackTrace();

            Log.d("MainActivityLog", "Error " + e.getMessage());
        }
    }

    public boolean getCameFromSignUp() {
        return cameFromSignUp;
    }

    public void updateCameFromSignUp(boolean cameFromSignUp) {
        this.cameFromSignUp = cameFromSignUp;
    }

    /**
     * Switching tabs this way also clears cameFromSignUp, so later callers of getCameFromSignUp
     * see false.
     */
    public void setSelection(int position) {
        viewPager.setCurrentItem(position,false);

        updateCameFromSignUp(false);
    }

    private void addTabs(ViewPager viewPager) {
        // The adapter is kept in a field because openFragment and closeLastFragment notify it
        // through shared.adapter.
        viewPager.setAdapter(adapter = new ViewPagerAdapter(getSupportFragmentManager(), this));
    }

    /**
     * Required by the fragments' listener interfaces; no interaction is handled here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // super is never called, so back only pops the current tab's stack and does not take the
        // default back action.
        closeLastFragment(positionSelected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CREATE_POST_IMAGE is the only request code handled here. Every other result,
        // including CHAT_POST_IMAGE, goes to the Facebook callbackManager when one is set.
        if (requestCode == CREATE_POST_IMAGE && resultCode == Activity.RESULT_OK) {
            try {
                // A one-element array lets the anonymous callback below replace the URI, since a
                // captured local must be effectively final.
                final Uri[] selectedImageUri = {data != null ? data.getData() : null};

                // No URI means a camera capture into file, so the saved file is decoded here.
                if(selectedImageUri[0] == null) {
                    Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());

                    // decodeFile gives null when the file is not an image, and a video frame
                    // thumbnail is used instead.
                    if (bm == null) bm = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);

                    // Saves the bitmap under a name built from the current time, such as
                    // 1700000000000.jpeg, then hands the resulting URL to CreatePostFragment when
                    // one is live.
                    new SaveBitmapToDevice(this, bm, System.currentTimeMillis() + ".jpeg", "description", new HPFirebaseService.CompletionURL() {
                        @Override
                        public void onSuccess(String url) {
                            selectedImageUri[0] = Uri.parse(url);

                            if (CreatePostFragment.instance != null) CreatePostFragment.instance.setImageView(selectedImageUri[0]);
                        }

                        @Override
                        public void onFail(String message) {
                            AlertHelper.showError(MainActivity.this, message);
                        }
                    }).execute();
                } else {
                    if (CreatePostFragment.instance != null) CreatePostFragment.instance.setImageView(selectedImageUri[0]);
                }
            } catch (Exception e) {
                // Failures such as a null file show the exception message as an error alert.
                AlertHelper.showError(this, e.getMessage());
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void openGalleryImage(int requestCode) {
        // The code is stored even when permission is missing, so a grant in
        // onRequestPermissionsResult reopens the gallery with it.
        lastRequestCode = requestCode;
        if (Permission.checkStoragePermission(this, PERMISSION_GALLERY_IMAGE)) {
            isPickerOpen = true;

            // Cleared so onActivityResult takes the URI from the result rather than a stale camera
            // file.
            file = null;

            FunctionUtil.openGalleryImage(this, requestCode);

            fileType = 1;
        }
    }

    public void openGalleryVideo(int requestCode) {
        lastRequestCode = requestCode;
        if (Permission.checkStoragePermission(this, PERMISSION_GALLERY_VIDEO)) {
            isPickerOpen = true;

            file = null;

            FunctionUtil.openGalleryVideo(this, requestCode);

            fileType = 0;
        }
    }

    public void openImageCamera(final int requestCode) {
        // The permission check and the camera launch run inside FunctionUtil.runOnMainThread
        // and write the shared fields from there.
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                lastRequestCode = requestCode;
                if (Permission.checkCameraPermission(MainActivity.this, PERMISSION_CAMERA_IMAGE)) {
                    isPickerOpen = true;

                    // Keeps the camera's output file, since its result intent may carry no URI;
                    // true asks for a photo and false, in openVideoCamera, for a video.
                    file = FunctionUtil.openCamera(MainActivity.this, true, requestCode);

                    fileType = 1;
                }
            }
        });
    }

    public void openVideoCamera(final int requestCode) {
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                lastRequestCode = requestCode;
                if (Permission.checkCameraPermission(MainActivity.this, PERMISSION_CAMERA_VIDEO)) {
                    isPickerOpen = true;

                    file = FunctionUtil.openCamera(MainActivity.this, false, requestCode);

                    fileType = 0;
                }
            }
        });
    }

    public void openFragment(int option, Fragment fragment) {
        try {
            // Pushes onto the tab's stack and asks the pager to refresh; no check is made on the
            // tab index or the fragment, and an index outside 0 to 4 is swallowed by the empty
            // catch.
            navigation[option].add(fragment);

            shared.adapter.notifyDataSetChanged();

            lastFragment = fragment;
            lastPosition = option;
        } catch (Exception e) { }
    }

    /**
     * Pops the top fragment of a tab, then makes sure a single remaining fragment is that tab's
     * root type, replacing it with a fresh root if not.
     */
    public void closeLastFragment(int option) {
        try {
            if (navigation[option].size() >= 1 ) {
                navigation[option].remove(navigation[option].size() - 1);

                shared.adapter.notifyDataSetChanged();

                // If the pop leaves the stack empty, lastElement throws NoSuchElementException and
                // the empty catch ends the method, skipping the steps below, including the
                // isPickerOpen reset.
                lastFragment = navigation[option].lastElement();
                lastPosition = option;
            }

            // For example, a contacts stack of an OthersCardFragment and a second fragment pops to
            // just the card, which is then swapped for a new ContactsFragment.
            if (navigation[option].size() == 1) {
                if (option == CONTACT_POSITION && !(navigation[option].get(0) instanceof ContactsFragment)) {
                    navigation[option].remove(0);

                    openFragment(option, ContactsFragment.newInstance());
                }
                if (option == SEARCH_POSITION && !(navigation[option].get(0) instanceof SearchFragment)) {
                    navigation[option].remove(0);

                    openFragment(option, SearchFragment.newInstance());
                }
                if (option == HOME_POSITION && !(navigation[option].get(0) instanceof HomePageFragment)) {
                    navigation[option].remove(0);

                    openFragment(option, HomePageFragment.newInstance());
                }
                if (option == MESSAGE_POSITION && !(navigation[option].get(0) instanceof InboxsFragment)) {
                    navigation[option].remove(0);

                    openFragment(option, InboxsFragment.newInstance());
                }
                if (option == MYCARD_POSITION && !(navigation[option].get(0) instanceof MyCardFragment)) {
                    navigation[option].remove(0);

                    openFragment(option, MyCardFragment.newInstance());
                }
            } else if (navigation[option].size() == 0) {
                if (option == CONTACT_POSITION) {
                    openFragment(option, ContactsFragment.newInstance());
                }
                if (option == SEARCH_POSITION) {
                    openFragment(option, SearchFragment.newInstance());
                }
                if (option == MESSAGE_POSITION) {
                    openFragment(option, InboxsFragment.newInstance());
                }
                if (option == MYCARD_POSITION) {
                    openFragment(option, MyCardFragment.newInstance());
                }

                shared.adapter.notifyDataSetChanged();
            }

            // Closing any fragment marks the pickers as closed, which lets a later reload in
            // onResume go ahead.
            isPickerOpen = false;
        } catch (Exception e) { }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was cancelled
        if (grantResults.length == 0) return;

        // Only the first result is checked, since each request here asks for one permission group.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERA_PERMISSION) {

                openImageCamera(lastRequestCode);

            } else if (requestCode == PERMISSION_GALLERY_IMAGE) {

                openGalleryImage(lastRequestCode);

            } else if (requestCode == PERMISSION_GALLERY_VIDEO) {

                openGalleryVideo(lastRequestCode);

            } else if (requestCode == PERMISSION_CAMERA_IMAGE) {

                openImageCamera(lastRequestCode);

            } else if (requestCode == PERMISSION_CAMERA_VIDEO) {

                openVideoCamera(lastRequestCode);

            } else if (requestCode == PERMISSION_MYQRCODE_SHARE) {

                // Uses the static QR code fragment instance directly; these codes come from that
                // fragment's save and share actions.
                QRCodeFragment.instance.shareImagePhoto();

            } else if (requestCode == PERMISSION_MYQRCODE_SAVE) {

                QRCodeFragment.instance.saveImagePhoto();

            }
        } else {
            // Denied requests get an alert whose body names the missing photo, video or camera
            // permission; an unmatched code leaves the body empty.
            String title = "Access Denied", body = "";

            if (requestCode == PERMISSION_GALLERY_IMAGE || requestCode == PERMISSION_MYQRCODE_SAVE || requestCode == PERMISSION_MYQRCODE_SHARE) body = getString(R.string.needs_permission_photo_library);
            else if (requestCode == PERMISSION_GALLERY_VIDEO) body = getString(R.string.needs_permission_video_library);
            else if (requestCode == PERMISSION_CAMERA_IMAGE) body = getString(R.string.needs_permission_camera);
            else if (requestCode == PERMISSION_CAMERA_VIDEO) body = getString(R.string.needs_permission_camera);
            else if (requestCode == CAMERA_PERMISSION) body = getString(R.string.needs_permission_camera);
            else if (requestCode == CAMERA_PERMISSION) body = getString(R.string.needs_permission_camera);

            AlertHelper.showAlertDialog(this, title, body, new ButtonAction("Go to settings", new ButtonAction.Event() {
                @Override
                public void onClick() {
                    // Opens this app's details page in system settings, where the user can grant
                    // the permission by hand.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));

                    startActivity(intent);
                }
            }), new ButtonAction("Cancel", new ButtonAction.Event() {
                @Override
                public void onClick() {

                }
            }));
        }
    }

    /**
     * Empties every tab's stack but leaves the arrays in place and does not notify the adapter.
     */
    public void clearNavigation() {
        for (int i = 0; i < navigation.length; i++) {
            navigation[i].clear();
        }
    }
}
