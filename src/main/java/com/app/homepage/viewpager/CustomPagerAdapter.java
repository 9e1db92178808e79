/*
 * Builds the pages of a profile pager for one user: each position maps to a CustomPagerEnum value
 * whose layout is inflated and then filled by initAbout, initConnect or initPost. Most sections in
 * those builders use one visibility test: the field's privacy value is compared with whether the
 * viewer (HPGlobalService.shared.getMe()) is a connection or contact of the profile owner, and the
 * owner's own view and business profiles pass. getCount and instantiateItem share a rule that
 * drops the first enum page when a non-connection views another person's individual profile. Posts
 * come either from the shared userPosts cache or from an asynchronous RealmHelper fetch whose
 * callback fills myPosts and builds the list. The most recently built layout of each page is kept
 * in connectView, aboutView and postView for outside code.
 */
package com.app.homepage.viewpager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.adapter.ConnectAdapter;
import com.app.homepage.adapter.EmploymentEducationAdapter;
import com.app.homepage.adapter.PostAdapter;
import com.app.homepage.adapter.SocialAdapter;
import com.app.homepage.adapter.SocialItem;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.MutualConnectionFragment;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEducationWithoutRealm;
import com.app.homepage.model.object.user.HPUserEmploymentWithoutRealm;
import com.app.homepage.model.object.user.HPUserPrivacyType;
import com.app.homepage.model.object.user.HPUserProfilePrivacy;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.ViewPagerNew;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Each page object handed to the ViewPager is the inflated layout itself, which is why
 * isViewFromObject can compare by identity and destroyItem can remove it directly.
 */
public class CustomPagerAdapter extends PagerAdapter {

    /**
     * Cast to Activity when showing alerts from the post fetch and the copy actions, so callers
     * must pass an Activity here or those casts throw ClassCastException.
     */
    private Context mContext;
    /**
     * The profile owner whose pages are built; its id is compared with the viewer's id throughout
     * to detect the viewer's own profile.
     */
    private HPUser userModel;

    /**
     * Views of the posts page, found again on every initPost call; listViewPostStart reads these
     * fields, not the layout it is given, so they always point at the most recently built posts
     * page.
     */
    ViewPagerNew viewPager;
    ListView listView;
    LinearLayout noData;
    ScrollView downloadingList;

    /**
     * Reused buffer for the posts page: initPost empties it before each build and the fetch
     * callback empties it again before refilling, and listViewPostStart hands this same list to
     * PostAdapter.
     */
    public ArrayList<HPPost> myPosts = new ArrayList<>();

    /**
     * Replaced by a new adapter each time listViewPostStart finds posts to show.
     */
    private PostAdapter postAdapter;
    /**
     * These stay null until the matching builder has run; postView is set only inside
     * listViewPostStart, so it stays null when the posts page is left blank or while a fetch has
     * not answered.
     */
    public View connectView;
    public View aboutView;
    public View postView;

    /**
     * Passed to MainActivity.openFragment and to MutualConnectionFragment so the
     * mutual-connections screen opens in the same tab as this profile.
     */
    public int mainActivityPosition;

    /**
     * Only stores its arguments; no page is built until the ViewPager calls instantiateItem.
     */
    public CustomPagerAdapter(ViewPagerNew viewPager, Context mContext, HPUser userModel, int mainActivityPosition) {
        this.mContext = mContext;
        this.userModel = userModel;
        this.viewPager = viewPager;
        this.mainActivityPosition = mainActivityPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

       // Shift the position by one when the viewer is not a connection, the profile is individual
       // and it is not the viewer's own profile; getCount returns one page fewer in exactly this
       // case. Example: with N enum values, getCount gives N-1, so ViewPager positions 0..N-2
       // become enum indexes 1..N-1 and the first enum page is never built. Both methods must keep
       // the same test, or the last position would index past values().
       if (!HPGlobalService.shared.isConnection(userModel.realmGet$_id())) {
           if (userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal()) {
               if (!HPGlobalService.shared.getMe().realmGet$_id().equals(userModel.realmGet$_id())) {
                   position++;
               }
           }
       }

        // Page order follows the declaration order of CustomPagerEnum, so reordering that enum
        // moves pages and changes which one the shift above removes.
        CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching so the layout can be added once below; adding it here as well
        // would attach it twice.
        ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);

        // Any enum value other than these three gets its inflated layout with nothing filled in.
        if (customPagerEnum.equals(CustomPagerEnum.ABOUT)) {
            initAbout(userModel, layout);
        }else if (customPagerEnum.equals(CustomPagerEnum.CONNECT)){
            initConnect(userModel, layout);
        }else if (customPagerEnum.equals(CustomPagerEnum.POSTS)){
            initPost(layout);

        }

        // The layout is both added to the pager and returned as the page key, matching
        // isViewFromObject and destroyItem.
        collection.addView(layout);
        return layout;
    }

    /**
     * Builds the posts page. On the viewer's own profile with a non-empty cache, posts come from
     * userPosts filtered by creator id and are shown at once. Otherwise posts are fetched, but
     * only for connections or business profiles. In every other case the list, the empty state and
     * the loading view are all hidden, leaving the page blank.
     */
    public void initPost(View layout){
        // Because these fields are overwritten on each build, a fetch that answers after the posts
        // page was built again draws into the newest views, while postView receives the layout
        // captured by that older call.
        listView = layout.findViewById(R.id.listview);
        noData = layout.findViewById(R.id.no_data_view);
        downloadingList = layout.findViewById(R.id.downloading_itens);

        // Cleared before either branch so a rebuilt page never shows posts from a previous build.
        myPosts.clear();

        // The cache path runs only for the viewer's own profile when userPosts is non-empty; an
        // empty cache on one's own profile falls into the else branch and faces the
        // connection-or-business test like any other profile.
        if (userModel.realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())
                && HPGlobalService.shared.userPosts.size() > 0) {
            // Keeps only cached posts whose creator id equals the owner's id, in cache order.
            // Example: five cached posts, three of them by the owner, leave three entries in
            // myPosts.
            for (int i = 0; i < HPGlobalService.shared.userPosts.size(); i++) {
                if (HPGlobalService.shared.userPosts.get(i).getCreator().realmGet$_id().equals(userModel.realmGet$_id())) {
                    myPosts.add(HPGlobalService.shared.userPosts.get(i));
                }
            }
            listViewPostStart(layout);
        }else{

            // Fetch only for connections of the viewer or business profiles; everyone else gets
            // the blank page of the else branch without a network call.
            if (HPGlobalService.shared.isConnection(userModel.realmGet$_id()) || userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal()) {
                // The callback runs later, after instantiateItem has returned, and fills whichever
                // views the fields hold at that time.
                RealmHelper.shared.getMyPosts(userModel, new RealmHelper.CompletionPosts() {
                    @Override
                    public void onSuccess(HPPost[] array) {
                        Log.d("CustomAdapterLog", "getMyPosts execute " + array.length);

                        // An earlier fetch for a page built again may have answered already.
                        myPosts.clear();
                        for (int i = 0; i < array.length; i++) {
                            myPosts.add(array[i]);
                        }

                        listViewPostStart(layout);
                    }

                    @Override
                    public void onFail(String error) {
                        Log.d("CustomAdapterLog", "getMyPosts onFail " + error);
                        // Failures are only logged and shown as an alert; the list, empty state
                        // and loading views are left as they were.
                        AlertHelper.showError(((Activity) mContext), error);
                    }
                });
            }else{
                // All three views are hidden, so neither an empty-state message nor a loading
                // indicator appears for profiles the viewer may not see.
                noData.setVisibility(View.GONE);
                downloadingList.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the posts page between its empty state and the list; the loading view is hidden in
     * both branches, which ends any loading display once data has arrived or the cache was used.
     */
    public void listViewPostStart(View layout){
        Log.d("CustomAdapterLog", "listViewPostStart " + myPosts.size());

        // Zero posts shows only the empty-state view and builds no adapter, so postAdapter keeps
        // whatever it held before.
        if (myPosts.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            downloadingList.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            downloadingList.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);

            // The third argument is false here; the adapter is given the myPosts field itself.
            postAdapter = new PostAdapter(myPosts, mContext, false);

            listView.setAdapter(postAdapter);

            // ListView divider height is in pixels, so the gap between posts does not scale with
            // screen density.
            listView.setDividerHeight(20);
        }
        // Runs in both branches, so the list height is recomputed even when the list has just been
        // hidden.
        FunctionUtil.setListViewHeightBasedOnChildren(listView);
        this.postView = layout;
    }

    /**
     * Fills the connect page in four independent parts: social and wallet buttons, emails, phones
     * and websites, and the mutual-connections row. Each part decides its own visibility, so one
     * hidden part never hides another.
     */
    public void initConnect(HPUser user, View layout){
        // The social block runs when at least one of the nine listed link fields is non-empty and
        // the link privacy allows the viewer, or whenever the profile is business, even with every
        // link empty. The TikTok, Twitch, Discord, Clubhouse and wallet fields take no part in
        // this test; they only decide which items appear. When the test fails, social_view and
        // wallet_view keep their inflated visibility.
        if ((user.realmGet$sociallinkFacebook().isEmpty() == false ||
                user.realmGet$sociallinkInstagram().isEmpty() == false ||
                user.realmGet$sociallinkSnapchat().isEmpty() == false ||
                user.realmGet$sociallinkLinkedin().isEmpty() == false ||
                user.realmGet$sociallinkTwitter().isEmpty() == false ||
                user.realmGet$sociallinkPinterest().isEmpty() == false ||
                user.realmGet$sociallinkYoutube().isEmpty() == false ||
                user.realmGet$sociallinkBlogger().isEmpty() == false ||
                user.realmGet$sociallinkWhatsapp().isEmpty() == false)
                && ((user.realmGet$sociallinkPrivacy() == HPUserPrivacyType.upPublic.ordinal()
                    && (HPGlobalService.shared.getMe().isContact(user.realmGet$_id())
                    || HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())))
                    || (user.realmGet$sociallinkPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                    || (user.realmGet$sociallinkPrivacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                    || user.realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id()))
                || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal()) {


                // Fetched once and captured by every copy-to-clipboard action in both the social
                // and wallet lists.
                ClipboardManager clipboard = ContextCompat.getSystemService(mContext, ClipboardManager.class);

                LinearLayout socialLayout = layout.findViewById(R.id.social_view);
                socialLayout.setVisibility(View.VISIBLE);
                RecyclerView socialRecyclerView = layout.findViewById(R.id.recyclerView);

                // Items are added in the order of the checks below, which is the order the buttons
                // appear in.
                Vector<SocialItem> social = new Vector<>();

                // Each button exists only for a non-empty field, and every click handler reads the
                // field from user again at click time rather than a copy taken here.
                if (!user.realmGet$sociallinkFacebook().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_facebook, "Facebook", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            mContext.startActivity(FunctionUtil.getFacebookIntent(mContext, user.realmGet$sociallinkFacebook()));
                        }
                    }));
                }

                if (!user.realmGet$sociallinkInstagram().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_instagram, "Instagram", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            FunctionUtil.instagramOpen(mContext, user.realmGet$sociallinkInstagram());

                        }
                    }));
                }

                if (!user.realmGet$sociallinkWhatsapp().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_whatsapp, "Whatsapp", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            mContext.startActivity(FunctionUtil.getWhatsappIntent(mContext, user.realmGet$sociallinkWhatsapp()));

                        }
                    }));
                }

                if (!user.realmGet$sociallinkYoutube().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_youtube, "Youtube", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            FunctionUtil.youtubeOpen(mContext, user.realmGet$sociallinkYoutube());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkSnapchat().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_snapchat, "Snapchat", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            FunctionUtil.snapchatOpen(mContext, user.realmGet$sociallinkSnapchat());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkTwitter().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_twitter, "Twitter", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // A leading @ is removed before opening, so "@name" and "name" open
                            // the same account.
                            FunctionUtil.twitterOpen(mContext, user.realmGet$sociallinkTwitter().startsWith("@") ? user.realmGet$sociallinkTwitter().substring(1) : user.realmGet$sociallinkTwitter());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkLinkedin().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_linkedin, "Linkedin", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            FunctionUtil.linkedInOpen(mContext, user.realmGet$sociallinkLinkedin());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkTiktok().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_tiktok, "TikTok", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            mContext.startActivity(FunctionUtil.getUrlIntent(mContext,"https://www.tiktok.com/" + (user.realmGet$sociallinkTiktok().startsWith("@") ? "":"@") + user.realmGet$sociallinkTiktok()));
                        }
                    }));
                }

                if (!user.realmGet$sociallinkTwitch().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_twitch, "Twitch", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // The handle has any leading @ removed; the intent is first aimed at
                            // the Twitch app package.
                            Intent intent = FunctionUtil.getUrlIntent(mContext,"https://www.twitch.com/" + (user.realmGet$sociallinkTwitch().startsWith("@") ? user.realmGet$sociallinkTwitch().substring(1):user.realmGet$sociallinkTwitch()));

                            // If the app is not installed, startActivity throws
                            // ActivityNotFoundException, which is caught and answered with a fresh
                            // URL intent that has no package, so the link opens in whatever app
                            // handles it.
                            try {
                                intent.setPackage("tv.twitch.android.app");
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                mContext.startActivity(FunctionUtil.getUrlIntent(mContext,"https://www.twitch.com/" + (user.realmGet$sociallinkTwitch().startsWith("@") ? user.realmGet$sociallinkTwitch().substring(1):user.realmGet$sociallinkTwitch())));
                            }
                        }
                    }));
                }

                if (!user.realmGet$sociallinkPinterest().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_pinterest, "Pinterest", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // Same app-first, browser-fallback pattern as Twitch, but the field is
                            // appended without removing any @.
                            Intent intent = FunctionUtil.getUrlIntent(mContext,"https://www.pinterest.com/" + user.realmGet$sociallinkPinterest());

                            try {
                                intent.setPackage("com.pinterest");
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                mContext.startActivity(FunctionUtil.getUrlIntent(mContext,"https://www.pinterest.com/" + user.realmGet$sociallinkPinterest()));
                            }
                        }
                    }));
                }

                if (!user.realmGet$sociallinkBlogger().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_blogger, "Blogger", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            mContext.startActivity(FunctionUtil.getUrlIntent(mContext,user.realmGet$sociallinkBlogger().toLowerCase().contains("blogspot.com") ? user.realmGet$sociallinkBlogger() : "https://" + user.realmGet$sociallinkBlogger().trim() + ".blogspot.com"));
                        }
                    }));
                }

                if (!user.realmGet$sociallinkDiscord().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_discord, "Discord", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // Discord opens nothing: the value is copied to the clipboard and a
                            // success alert repeats it.
                            ClipData clip = ClipData.newPlainText("Discord", user.realmGet$sociallinkDiscord());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkDiscord());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkClubhouse().isEmpty()) {
                    social.add(new SocialItem(R.drawable.ic_mycard_clubhouse, "Clubhouse", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // Clubhouse always prepends @, so a value that already starts with @
                            // ends up with two.
                            mContext.startActivity(FunctionUtil.getUrlIntent(mContext,"https://www.joinclubhouse.com/@" + user.realmGet$sociallinkClubhouse()));
                        }
                    }));
                }

                // Cria o adaptador
                SocialItem[] socialArray = new SocialItem[social.size()];
                // copyInto needs an array at least as long as the Vector, which the exact size
                // above guarantees.
                social.copyInto(socialArray);
                SocialAdapter adapter = new SocialAdapter(mContext, socialArray);
                socialRecyclerView.setAdapter(adapter);


                // Espaço carteira digital

                LinearLayout walletLayout = layout.findViewById(R.id.wallet_view);
                // The wallet section is made visible whenever the social block runs, even if no
                // wallet field is set and the list below ends up empty.
                walletLayout.setVisibility(View.VISIBLE);

                RecyclerView walletRecyclerView = layout.findViewById(R.id.walletRecyclerView);

                Vector<SocialItem> wallets = new Vector<>();

                if (!user.realmGet$sociallinkPayPal().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_paypal, "PayPal", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // PayPal, Cash App and Venmo values are appended to their base URLs as
                            // given, with no trimming or @ handling.
                            mContext.startActivity(FunctionUtil.getUrlIntent(mContext,"https://paypal.me/" + user.realmGet$sociallinkPayPal()));
                        }
                    }));
                }

                if (!user.realmGet$sociallinkCashApp().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_cashapp, "CashApp", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            mContext.startActivity(FunctionUtil.getUrlIntent(mContext,"https://cash.app/" + user.realmGet$sociallinkCashApp()));
                        }
                    }));
                }

                if (!user.realmGet$sociallinkZelle().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_zelle, "Zelle", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // Zelle and every cryptocurrency entry below only copy the value to
                            // the clipboard and confirm with an alert; nothing is opened.
                            ClipData clip = ClipData.newPlainText("Zelle", user.realmGet$sociallinkZelle());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkZelle());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkVenmo().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_venmo, "Venmo", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            mContext.startActivity(FunctionUtil.getUrlIntent(mContext,"https://venmo.com/" + user.realmGet$sociallinkVenmo()));
                        }
                    }));
                }

                if (!user.realmGet$sociallinkBitcoin().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_bitcoin, "Bitcoin", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            ClipData clip = ClipData.newPlainText("Bitcoin", user.realmGet$sociallinkBitcoin());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkBitcoin());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkEthereum().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_ethereum, "Ethereum", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            ClipData clip = ClipData.newPlainText("Ethereum", user.realmGet$sociallinkEthereum());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkEthereum());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkLitecoin().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_litecoin, "Litecoin", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            ClipData clip = ClipData.newPlainText("Litecoin", user.realmGet$sociallinkLitecoin());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkLitecoin());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkRipple().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_ripple, "Ripple", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            ClipData clip = ClipData.newPlainText("Ripple", user.realmGet$sociallinkRipple());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkRipple());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkBitcoinCash().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_bitcoincash, "Bitcoin Cash", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            ClipData clip = ClipData.newPlainText("BitcoinCash", user.realmGet$sociallinkBitcoinCash());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkBitcoinCash());
                        }
                    }));
                }

                if (!user.realmGet$sociallinkDogecoin().isEmpty()) {
                    wallets.add(new SocialItem(R.drawable.ic_mycard_dogecoin, "Dogecoin", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            ClipData clip = ClipData.newPlainText("Dogecoin", user.realmGet$sociallinkDogecoin());
                            clipboard.setPrimaryClip(clip);
                            AlertHelper.showSuccess((Activity) mContext, "Copied " + user.realmGet$sociallinkDogecoin());
                        }
                    }));
                }

                // Built the same way as the social list, in the order of the wallet checks above.
                SocialItem [] walletsArray = new SocialItem[wallets.size()];
                wallets.copyInto(walletsArray);
                SocialAdapter walletAdapter = new SocialAdapter(mContext, walletsArray);
                walletRecyclerView.setAdapter(walletAdapter);
        }

        // A null email list skips the whole section, leaving it as inflated; an empty but non-null
        // list shows the no-email text when the viewer passes the privacy test.
        if (user.realmGet$emails() != null) {
            // Populate Emails
            ListView emailList = layout.findViewById(R.id.email_list);
            TextView noEmail = layout.findViewById(R.id.no_email);
            LinearLayout emailLayout = layout.findViewById(R.id.email_view);

            // Java binds && tighter than ||, so the first case reads as (connections privacy and
            // viewer is a connection). The section shows for: connections privacy with a
            // connection viewer, contacts privacy with a contact viewer, upPublic privacy with a
            // viewer who is either, the owner, or any business profile; otherwise the whole email
            // block is hidden.
            if (user.realmGet$emailPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                    || (user.realmGet$emailPrivacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                    || (user.realmGet$emailPrivacy() == HPUserPrivacyType.upPublic.ordinal()
                    && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                    || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                    || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {

                if (user.realmGet$emails().size() > 0) {
                    emailList.setVisibility(View.VISIBLE);
                    noEmail.setVisibility(View.GONE);
                    ArrayList<String> arrayList = new ArrayList<>();
                    // Copies each email string into a plain list that both the adapter and the
                    // click listener use.
                    for (int i = 0; i < user.realmGet$emails().size(); i++) {
                        arrayList.add(user.realmGet$emails().get(i).realmGet$email());
                    }

                    ConnectAdapter adapter = new ConnectAdapter(arrayList, mContext, Constants.EMAIL_TYPE_POSITION);
                    emailList.setAdapter(adapter);

                    // Row position maps directly into arrayList, which the listener captures. It
                    // matches the adapter's order because both come from the same list.
                    emailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            FunctionUtil.sendEMail(mContext, arrayList.get(position), "", "");
                        }
                    });

                    FunctionUtil.setListViewHeightBasedOnChildren(emailList);
                } else {
                    emailList.setVisibility(View.GONE);
                    noEmail.setVisibility(View.VISIBLE);
                }
            } else {
                emailLayout.setVisibility(View.GONE);
            }
        }


        // Same null, privacy and empty handling as emails, with the phone privacy field.
        if (user.realmGet$phones() != null) {
            // Populate Phones
            ListView phoneList = layout.findViewById(R.id.phone_list);
            TextView noPhone = layout.findViewById(R.id.no_phone);
            LinearLayout phoneLayout = layout.findViewById(R.id.phone_view);

            if (user.realmGet$phonePrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                    || (user.realmGet$phonePrivacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                    || (user.realmGet$phonePrivacy() == HPUserPrivacyType.upPublic.ordinal()
                    && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                    || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                    || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {
               // When the phone list is empty, only the height is recomputed; noPhone and
               // phoneList keep their inflated visibility, unlike the email and website sections.
               if (user.realmGet$phones().size() > 0) {
                   noPhone.setVisibility(View.GONE);
                   phoneList.setVisibility(View.VISIBLE);

                   ArrayList<String> arrayList = new ArrayList<>();
                   for (int i = 0; i < user.realmGet$phones().size(); i++) {
                       arrayList.add(user.realmGet$phones().get(i).realmGet$phone());
                   }

                   ConnectAdapter adapter = new ConnectAdapter(arrayList, mContext, Constants.PHONE_TYPE_POSITION);
                   phoneList.setAdapter(adapter);

                   phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                       @Override
                       public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                           // The tapped row's position indexes the same list the adapter was
                           // given, so the dialed number matches the row.
                           FunctionUtil.makeCall(mContext, arrayList.get(position));
                       }
                   });

                   FunctionUtil.setListViewHeightBasedOnChildren(phoneList);
               } else {
                   FunctionUtil.setListViewHeightBasedOnChildren(phoneList);
               }
            } else {
                phoneLayout.setVisibility(View.GONE);
            }
        }

        // Same null, privacy and empty handling as emails, with the website privacy field.
        if (user.realmGet$websites() != null) {
            // Populate Websites
            ListView websitesList = layout.findViewById(R.id.website_list);
            TextView noWebsite = layout.findViewById(R.id.no_website);
            LinearLayout websiteLayout = layout.findViewById(R.id.website_view);

            if (user.realmGet$websitePrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                    || (user.realmGet$websitePrivacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                    || (user.realmGet$websitePrivacy() == HPUserPrivacyType.upPublic.ordinal()
                    && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                    || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                    || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {
                if (user.realmGet$websites().size() > 0) {
                    websitesList.setVisibility(View.VISIBLE);
                    noWebsite.setVisibility(View.GONE);

                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < user.realmGet$websites().size(); i++) {
                        arrayList.add(user.realmGet$websites().get(i));
                    }

                    ConnectAdapter adapter = new ConnectAdapter(arrayList, mContext, Constants.WEBSITE_TYPE_POSITION);
                    websitesList.setAdapter(adapter);

                    websitesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            String url = arrayList.get(position);

                            // Url and Uri.
                            Uri uri = Uri.parse(url);
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                            {
                                uri = Uri.parse("http://" + url);
                            }

                            // Intent code.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            // Utilize or Start accordingly.
                            if (MainActivity.shared != null)
                            {
                                MainActivity.shared.startActivity(intent);
                            }

                        }
                    });

                    FunctionUtil.setListViewHeightBasedOnChildren(websitesList);

                } else {
                    websitesList.setVisibility(View.GONE);
                    noWebsite.setVisibility(View.VISIBLE);
                }

            } else {
                websiteLayout.setVisibility(View.GONE);
            }
        }

        // Both counts are computed up front even though only one is shown, because the tests below
        // need whichever one applies.
        int mutualConnections = HPGlobalService.shared.calculateMutualConnections(user);
        int mutualContacts = HPGlobalService.shared.calculateMutualContacts(user);

        LinearLayout mutualLayout = layout.findViewById(R.id.mutual_friends_view);
        // The row appears only on another person's profile whose owner counts the viewer as a
        // connection or contact. These tests ask the profile owner about the viewer
        // (user.isConnection(me)), the reverse direction of the privacy tests above that ask the
        // viewer about the owner.
        if (!HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id()) &&
                (user.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) || user.isContact(HPGlobalService.shared.getMe().realmGet$_id()))) {
            // Hidden when the count that applies is zero. Example: the owner counts the viewer as
            // a connection with 0 mutual connections and 4 mutual contacts, so the row is hidden;
            // the contact count only matters when the owner has the viewer as a contact but not a
            // connection.
            if ((user.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) && mutualConnections == 0) || (!user.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) && user.isContact(HPGlobalService.shared.getMe().realmGet$_id()) && mutualContacts == 0)) {
                mutualLayout.setVisibility(View.GONE);
            } else {
                TextView mutualFriendsNumber = layout.findViewById(R.id.mutual_friends_number);
                TextView mutualText = layout.findViewById(R.id.mutual_text);

                // When the user is both a connection and a contact, the label, the number and the
                // list follow connections.
                mutualText.setText("Mutual " + (user.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) ? "Connections" : "Contact"));

                // Shows the same count the label names; the empty string turns the int into text
                // for setText.
                mutualFriendsNumber.setText((user.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) ? mutualConnections : mutualContacts) + "");

                // Tapping opens the list only when some count is positive; the last fragment
                // argument is true in the contact-only case.
                if ((user.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) && mutualConnections > 0) || (user.isContact(HPGlobalService.shared.getMe().realmGet$_id()) && mutualContacts > 0)) {
                    mutualLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.shared.openFragment(mainActivityPosition, new MutualConnectionFragment(user, mainActivityPosition, !user.isConnection(HPGlobalService.shared.getMe().realmGet$_id())));
                        }
                    });
                }
            }
        } else {
            mutualLayout.setVisibility(View.GONE);
        }

        // Saved after every part has been filled, so outside code reading connectView sees the
        // finished page.
        this.connectView = layout;
    }

    /**
     * Fills the about page section by section; a null field skips its section entirely, leaving it
     * as inflated, and each visible section uses the same privacy test as the connect page.
     */
    public void initAbout(HPUser user, View layout){
        // Populate Current City
        if (user.realmGet$currentCity() != null) {
            TextView currentCity = layout.findViewById(R.id.current_city);
            LinearLayout cityLayout = layout.findViewById(R.id.current_city_view);

            if ((user.realmGet$currentCityPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                    || (user.realmGet$currentCityPrivacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                    || (user.realmGet$currentCityPrivacy() == HPUserPrivacyType.upPublic.ordinal()
                    && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                    || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                    || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {
                // An empty city keeps the row visible with its inflated text; only non-empty text
                // is written.
                if (user.realmGet$currentCity() != null && !user.realmGet$currentCity().isEmpty()) {
                    currentCity.setText(user.realmGet$currentCity());
                }
            } else {
                cityLayout.setVisibility(View.GONE);
            }
        }

        // Populate Hometown
        if (user.realmGet$hometown() != null) {
            TextView hometown = layout.findViewById(R.id.hometown);
            LinearLayout hometownLayout = layout.findViewById(R.id.hometown_view);

            if ((user.realmGet$hometownPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                    || (user.realmGet$hometownPrivacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                    || (user.realmGet$hometownPrivacy() == HPUserPrivacyType.upPublic.ordinal()
                    && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                    || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                    || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {
                // Same as the city: an empty hometown keeps the row with its inflated text.
                if (user.realmGet$hometown() != null && !user.realmGet$hometown().isEmpty()) {
                    hometown.setText(user.realmGet$hometown());
                }
            } else {
                hometownLayout.setVisibility(View.GONE);
            }
        }

        // Populate Bio
        if (user.realmGet$bio() != null) {
            TextView bio = layout.findViewById(R.id.bio);
            LinearLayout bioLayout = layout.findViewById(R.id.bio_view);

            if ((user.realmGet$bioPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                    || (user.realmGet$bioPrivacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                    || (user.realmGet$bioPrivacy() == HPUserPrivacyType.upPublic.ordinal()
                    && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                    || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                    || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {
                // Unlike city and hometown, an empty bio hides the whole row.
                if (user.realmGet$bio() != null && !user.realmGet$bio().isEmpty()) {
                    bio.setText(user.realmGet$bio());
                    bioLayout.setVisibility(View.VISIBLE);
                } else {
                    bioLayout.setVisibility(View.GONE);
                }
            } else {
                bioLayout.setVisibility(View.GONE);
            }
        }

        if (user.realmGet$employments() != null) {
            // Populate Employment
            LinearLayout employmentLayout = layout.findViewById(R.id.employment_view);
            ListView employmentList = layout.findViewById(R.id.employment_list);
            TextView noEmployment = layout.findViewById(R.id.no_employment);

            // Only a non-empty list reaches the privacy test; an empty list goes to the branch
            // further down.
            if (user.realmGet$employments().size() > 0) {
                employmentList.setVisibility(View.VISIBLE);
                noEmployment.setVisibility(View.GONE);

                ArrayList<Object> arrayList = new ArrayList<>();

                Log.d("CustomAdapterLog", "Employment privacy" + user.realmGet$employments().get(0).realmGet$privacy());
                Log.d("CustomAdapterLog", "Employment uid" + user.realmGet$employments().get(0).realmGet$_id());

                // The first entry's privacy decides for the whole list. Example: first entry set
                // to contacts, second to upPublic, and a viewer who is only a connection: the test
                // fails and neither entry is shown.
                if ((user.realmGet$employments().get(0).realmGet$privacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                        || (user.realmGet$employments().get(0).realmGet$privacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                        || (user.realmGet$employments().get(0).realmGet$privacy() == HPUserPrivacyType.upPublic.ordinal()
                        && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                        || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                        || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {
                   for (int i = 0; i < user.realmGet$employments().size(); i++) {
                       // Each Realm entry is copied into a plain object with its id, title,
                       // company and dates before it reaches the adapter.
                       HPUserEmploymentWithoutRealm newEmp = new HPUserEmploymentWithoutRealm(user.realmGet$employments().get(i).realmGet$_id(),
                               user.realmGet$employments().get(i).realmGet$title(),
                               user.realmGet$employments().get(i).realmGet$company(),
                               user.realmGet$employments().get(i).realmGet$from(),
                               user.realmGet$employments().get(i).realmGet$to());

                       arrayList.add(newEmp);
                   }
                } else {
                    // When the test fails, the viewer's own profile switches to the no-employment
                    // text, while other viewers lose the whole section.
                    if (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())) {
                        employmentList.setVisibility(View.GONE);
                        noEmployment.setVisibility(View.VISIBLE);
                    } else {
                        employmentLayout.setVisibility(View.GONE);
                    }
                }

                // The adapter is set in both outcomes; when the privacy test failed the list is
                // empty. The flag is true here and false for education.
                EmploymentEducationAdapter adapter = new EmploymentEducationAdapter(arrayList, mContext, true);
                employmentList.setAdapter(adapter);

                FunctionUtil.setListViewHeightBasedOnChildren(employmentList);
            } else {
                // With no entries at all, the owner sees the no-employment text and other viewers
                // see no section.
                if (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())) {
                    employmentList.setVisibility(View.GONE);
                    noEmployment.setVisibility(View.VISIBLE);
                } else {
                    employmentLayout.setVisibility(View.GONE);
                }
            }
        }

        if (user.realmGet$educations() != null) {

            // Populate Education
            LinearLayout educationLayout = layout.findViewById(R.id.education_view);
            ListView educationList = layout.findViewById(R.id.education_list);
            TextView noEducation = layout.findViewById(R.id.no_education);

            if (user.realmGet$educations().size() > 0) {
                educationList.setVisibility(View.VISIBLE);
                noEducation.setVisibility(View.GONE);

                ArrayList<Object> arrayList = new ArrayList<>();

                Log.d("CustomAdapterLog", "Education privacy " + user.realmGet$educations().get(0).realmGet$privacy());
                Log.d("CustomAdapterLog", "Education uid" + user.realmGet$educations().get(0).realmGet$_id());

                // As with employment, the first education entry's privacy governs every entry.
                if ((user.realmGet$educations().get(0).realmGet$privacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                        || (user.realmGet$educations().get(0).realmGet$privacy() == HPUserPrivacyType.contacts.ordinal() && HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                        || (user.realmGet$educations().get(0).realmGet$privacy() == HPUserPrivacyType.upPublic.ordinal()
                        && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id())))
                        || (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                        || user.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal())) {
                    for (int i = 0; i < user.realmGet$educations().size(); i++) {
                        // Copies school, degree, study field and dates into a plain object before
                        // it reaches the adapter.
                        HPUserEducationWithoutRealm newEd = new HPUserEducationWithoutRealm(user.realmGet$educations().get(i).realmGet$_id(),
                                user.realmGet$educations().get(i).realmGet$school(),
                                user.realmGet$educations().get(i).realmGet$degree(),
                                user.realmGet$educations().get(i).realmGet$studyField(),
                                user.realmGet$educations().get(i).realmGet$from(),
                                user.realmGet$educations().get(i).realmGet$to());

                        arrayList.add(newEd);
                    }
                } else {
                    // A failed test shows the no-education text on one's own profile and hides the
                    // section for everyone else.
                    if (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())) {
                        educationList.setVisibility(View.GONE);
                        noEducation.setVisibility(View.VISIBLE);
                    } else {
                        educationLayout.setVisibility(View.GONE);
                    }
                }

                // Built even when the privacy test failed, in which case it receives an empty
                // list.
                EmploymentEducationAdapter adapter = new EmploymentEducationAdapter(arrayList, mContext, false);
                educationList.setAdapter(adapter);

                FunctionUtil.setListViewHeightBasedOnChildren(educationList);
            } else {
                // With no education entries, only the owner sees the empty-state text.
                if (HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())) {
                    educationList.setVisibility(View.GONE);
                    noEducation.setVisibility(View.VISIBLE);
                } else {
                    educationLayout.setVisibility(View.GONE);
                }
            }

        }
        // Saved after every section has been decided, so aboutView always refers to the finished
        // page.
        this.aboutView = layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem; the object is the layout returned there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Must apply the same test as instantiateItem: when it holds, one page fewer is reported
        // and instantiateItem shifts every position up by one to skip the first enum value.
        if (!HPGlobalService.shared.isConnection(userModel.realmGet$_id())) {
            if (userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal()) {
                if (!HPGlobalService.shared.getMe().realmGet$_id().equals(userModel.realmGet$_id())) {
                    return CustomPagerEnum.values().length - 1;
                }
            }
        }
        return CustomPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout as the page key, so identity comparison is
        // enough.
        return view == object;
    }

}
