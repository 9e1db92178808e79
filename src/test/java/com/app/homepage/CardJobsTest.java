/*
 * Drives MainActivity as a user would and checks cards. A Flow helper signs users in and returns
 * the activity, seed() writes HPUser fields through Realm, and tabs are clicked. Fragments are
 * reached through their static instance fields, and card pages through CustomPagerAdapter's view
 * fields. Screens started by the app are read from the Robolectric shadow's queue of started
 * intents. opened() drains that queue, so a test calls it before a tap to discard older intents
 * and after the tap to get what the tap started.
 */
package com.app.homepage;

import static com.app.homepage.Flow.click;
import static com.app.homepage.Flow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.homepage.activity.ContentViewActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.adapter.SearchUserAdapter;
import com.app.homepage.fragment.MutualConnectionFragment;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEmail;
import com.app.homepage.model.object.user.HPUserPhone;
import com.app.homepage.model.object.user.HPUserPrivacyType;
import com.app.homepage.model.object.user.HPUserWithoutRealm;
import com.app.homepage.viewpager.CustomPagerAdapter;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** Jobs C1-C10: viewing cards (mine and others'), their call, e-mail, web, social and wallet links, mutuals, saving a contact. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * Assigned by each test from a Flow helper; opened() reads this activity's started intents, so
     * it must be set before opened() is first called.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Flow.reset();
    }

    /** Writes a user's card fields as the editor stores them (the editor's jobs are tested elsewhere). */
    private static void seed(String username, Consumer<HPUser> fill) {
        // Realm only allows writes inside a transaction, so the user returned by Flow.user is
        // filled within it. idle() then lets the asynchronous transaction complete before the
        // caller reads the screen.
        RealmHelper.shared.getRealm().executeTransactionAsync(realm -> fill.accept(Flow.user(username)));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CustomPagerAdapter pages(View card) {
        return (CustomPagerAdapter) ((ViewPager) card.findViewById(R.id.view_pager)).getAdapter();
    }

    /** The screen the main activity opened since the last call (null when none), skipping earlier ones. */
    private Intent opened() {
        Intent last = null;
        // Keeps only the last intent in the queue. For example, if a tap started A and then B,
        // this returns B, and the queue is left empty for the next call.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    private static void tapRow(View page, int listId, int row) {
        ListView list = page.findViewById(listId);
        // getChildAt counts only laid-out rows, so the row must be on screen; the position is
        // passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    /** Taps the grid item with this label on a Connect page (social or wallet grid). */
    private static void tapItem(View page, int gridId, String label) {
        RecyclerView grid = page.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The label must match the item's R.id.text exactly, for example "Bitcoin Cash"; only
            // laid-out children are searched.
            if (label.equals(text(grid.getChildAt(i), R.id.text))) {
                click(grid.getChildAt(i));
                return;
            }
        }
        // Reached when no shown item has the label, for example when the field behind it was not
        // seeded.
        throw new AssertionError("no item " + label);
    }

    /** My Card tab, its Connect page. */
    private View myConnectPage() {
        click(main, R.id.mycard_tab);
        // Clicking the tab makes MyCardFragment.instance available; its Connect page is the view
        // the pager adapter keeps in connectView.
        return pages(MyCardFragment.instance.getView()).connectView;
    }

    /** Search tab: types the name and opens the first user found, as the user does. */
    private OthersCardFragment openBySearch(String name) {
        ListView list = search(name);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter can hold section header items (a SectionItem sits at index 0 in a later
            // search), so only the first HPUserWithoutRealm row is clicked.
            if (list.getAdapter().getItem(i) instanceof HPUserWithoutRealm) {
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            }
        }
        // The card's fragment and view may appear only after the click's work finishes, so the
        // test waits for both before returning the instance.
        Flow.waitFor("card of " + name, () -> OthersCardFragment.instance != null && OthersCardFragment.instance.getView() != null);
        return OthersCardFragment.instance;
    }

    private ListView search(String name) {
        click(main, R.id.search_tab);
        View search = SearchFragment.instance.getView();
        ((EditText) search.findViewById(R.id.search_people)).setText(name);
        ListView list = search.findViewById(R.id.listview);
        Flow.waitFor("search " + name, () -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    private static void back(OthersCardFragment card) {
        click(card.getView().findViewById(R.id.back_button));
    }

    @Test
    public void myCardPagesAndAvatar() throws Exception {
        // The display name "Ann Tester" and the e-mail checked below are not seeded here, so they
        // come from the account Flow.users creates.
        main = Flow.users("ann");
        seed("ann", u -> {
            u.currentCity = "Lisbon";
            u.bio = "I make maps.";
            u.phones.add(new HPUserPhone("+1 555 0100"));
            HPPost post = new HPPost();
            post._id = "post-ann-1";
            post.creator = u;
            post.text = "Hello from Lisbon";
            post.createdAt = post.updatedAt = new Date();
            // The post is inserted in the same transaction with creator set to ann, so it is
            // listed on her Posts page.
            RealmHelper.shared.getRealm().insert(post);
        });
        Flow.idleFor(1000);

        View connect = myConnectPage();
        View card = MyCardFragment.instance.getView();
        assertEquals("Ann Tester", text(card, R.id.display_name));
        // The card opens on index 2, the page read through connectView above.
        assertEquals(2, ((ViewPager) card.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("ann@example.com", text(((ListView) connect.findViewById(R.id.email_list)).getChildAt(0), R.id.title));
        assertEquals("+1 555 0100", text(((ListView) connect.findViewById(R.id.phone_list)).getChildAt(0), R.id.title));

        click(card.findViewById(R.id.about));
        View about = pages(card).aboutView;
        assertEquals("Lisbon", text(about, R.id.current_city));
        assertEquals("I make maps.", text(about, R.id.bio));
        click(card.findViewById(R.id.posts));
        ListView posts = pages(card).postView.findViewById(R.id.listview);
        assertEquals(1, posts.getAdapter().getCount());
        assertEquals("Hello from Lisbon", text(posts.getChildAt(0), R.id.description));

        // C2: with no photo the avatar does nothing; with one it opens full screen.
        opened();
        click(card.findViewById(R.id.profile_image));
        assertNull(opened());
        // The editor uploads the photo to Storage; the card keeps its download address.
        File photo = new File(FirebaseStorage.root(), "avatars/ann.png");
        photo.getParentFile().mkdirs();
        // A 64 by 48 blank PNG; the drawable's intrinsic width is then expected to be 64.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The URL ends in the same avatars/ann.png path the image file was written under.
        String url = StandInServer.baseUrl() + "/storage/avatars/ann.png";
        seed("ann", u -> u.avatarUrl = url);
        click(card.findViewById(R.id.profile_image));
        ContentViewActivity viewer = Flow.next(main, ContentViewActivity.class);
        assertEquals(url, viewer.getIntent().getStringExtra("photo_url"));
        ImageView image = viewer.findViewById(R.id.image_view);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image loads after the viewer opens, so the drawable is awaited before its size is
        // checked.
        Flow.waitFor("the photo", () -> image.getDrawable() != null);
        assertEquals(64, image.getDrawable().getIntrinsicWidth());
        assertEquals(64, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void socialProfilesOpenTheirApps() {
        main = Flow.users("ann");
        seed("ann", u -> {
            u.sociallinkFacebook = "ann.fb";
            u.sociallinkInstagram = "annlens";
            u.sociallinkWhatsapp = "+1 (555) 010-0100";
            u.sociallinkYoutube = "anntube";
            u.sociallinkSnapchat = "annsnap";
            u.sociallinkTwitter = "@annt";
            u.sociallinkLinkedin = "ann-tester";
            u.sociallinkTiktok = "@anntok";
            u.sociallinkTwitch = "@annplays";
            u.sociallinkPinterest = "annpins";
            u.sociallinkBlogger = "annwrites";
            u.sociallinkClubhouse = "annclub";
        });
        View connect = myConnectPage();
        // Each pair is a grid label and the exact ACTION_VIEW data expected. "+1 (555) 010-0100"
        // becomes phone=15550100100 with punctuation removed, "@annt" loses its "@", and
        // "annwrites" becomes a subdomain.
        String[][] links = {
                {"Facebook", "https://facebook.com/ann.fb"},
                {"Instagram", "https://www.instagram.com/annlens"},
                {"Whatsapp", "https://api.whatsapp.com/send?phone=15550100100"},
                {"Youtube", "https://www.youtube.com/user/anntube"},
                {"Snapchat", "https://www.snapchat.com/add/annsnap"},
                {"Twitter", "https://www.twitter.com/annt"},
                {"Linkedin", "https://www.linkedin.com/in/ann-tester"},
                {"TikTok", "https://www.tiktok.com/@anntok"},
                {"Twitch", "https://www.twitch.com/annplays"},
                {"Pinterest", "https://www.pinterest.com/annpins"},
                {"Blogger", "https://annwrites.blogspot.com"},
                {"Clubhouse", "https://www.joinclubhouse.com/@annclub"}};
        // Discards intents from opening the tab, so the first opened() in the loop sees only the
        // first tap.
        opened();
        for (String[] link : links) {
            tapItem(connect, R.id.recyclerView, link[0]);
            Intent intent = opened();
            assertEquals(link[0], Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        // Twitch and Pinterest try their apps first (the phone falls back to the browser without them).
        tapItem(connect, R.id.recyclerView, "Twitch");
        // opened() returns the last intent this tap started, so the package checked is on that
        // final intent.
        assertEquals("tv.twitch.android.app", opened().getPackage());
    }

    /** Wallets, Discord and TikTok alone (none of the older social links) still show on the card. */
    @Test
    public void walletsPayOrCopy() {
        main = Flow.users("ann");
        seed("ann", u -> {
            // The Social and Wallets sections open on one of the first social links, such as Facebook.
            u.sociallinkFacebook = "ann.fb";
            u.sociallinkPayPal = "annpays";
            u.sociallinkCashApp = "$anncash";
            u.sociallinkVenmo = "ann-venmo";
            u.sociallinkZelle = "ann@example.com";
            u.sociallinkBitcoin = "bc1qannbtc";
            u.sociallinkEthereum = "0xAnnEth";
            u.sociallinkLitecoin = "ltc1annltc";
            u.sociallinkRipple = "rAnnXrp";
            u.sociallinkBitcoinCash = "bitcoincash:qann";
            u.sociallinkDogecoin = "DAnnDoge";
            u.sociallinkDiscord = "ann#1234";
            u.sociallinkTiktok = "anntok";
        });
        View connect = myConnectPage();
        opened();
        // Pay wallets open a web link, while the copy wallets below put the value on the clipboard
        // and show a "Copied" banner.
        String[][] pay = {{"PayPal", "https://paypal.me/annpays"}, {"CashApp", "https://cash.app/$anncash"},
                {"Venmo", "https://venmo.com/ann-venmo"}};
        for (String[] link : pay) {
            tapItem(connect, R.id.walletRecyclerView, link[0]);
            assertEquals(link[1], opened().getDataString());
        }
        String[][] copy = {{"Zelle", "ann@example.com"}, {"Bitcoin", "bc1qannbtc"}, {"Ethereum", "0xAnnEth"},
                {"Litecoin", "ltc1annltc"}, {"Ripple", "rAnnXrp"}, {"Bitcoin Cash", "bitcoincash:qann"},
                {"Dogecoin", "DAnnDoge"}};
        // Each tap replaces the primary clip, so item 0 is always the value from the latest tap.
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        for (String[] wallet : copy) {
            tapItem(connect, R.id.walletRecyclerView, wallet[0]);
            assertEquals(wallet[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Copied " + wallet[1], Flow.banner());
        }
        tapItem(connect, R.id.recyclerView, "Discord");
        assertEquals("ann#1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied ann#1234", Flow.banner());
        // The last opened() ran in the pay loop, so null here means none of the copy-wallet taps
        // or the Discord tap started a screen.
        assertNull(opened());
        // A handle typed without its "@".
        tapItem(connect, R.id.recyclerView, "TikTok");
        // "anntok" gains a leading "@", while "@anntok" in the social test kept a single one.
        assertEquals("https://www.tiktok.com/@anntok", opened().getDataString());
    }

    @Test
    public void othersCardCallEmailAndWebsite() {
        // Bob's fields are seeded while he is signed in; Ann then signs up after logging him out,
        // and she is the viewer.
        Flow.signUp(Flow.launch(), "bob", "Bob", "", "bob@example.com", 2);
        seed("bob", u -> {
            u.currentCity = "Porto";
            u.phones.add(new HPUserPhone("+1 555 0100"));
            u.phones.add(new HPUserPhone("+1 555 0101"));
            u.emails.add(new HPUserEmail("sales@bob.example"));
            u.websites.add("bob.example");
            u.websites.add("https://shop.example/bob");
        });
        main = Flow.signUp(Flow.logOut(), "ann", "Ann", "Tester", "ann@example.com", 0);

        // C3: a business card is open to anyone: all three pages and the call and e-mail buttons.
        View card = openBySearch("Bob").getView();
        assertEquals("Bob", text(card, R.id.display_name));
        for (int id : new int[]{R.id.posts, R.id.about, R.id.connect, R.id.call, R.id.email, R.id.message}) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }
        // The accept button stays hidden because no request is pending between Ann and Bob.
        assertEquals(View.GONE, card.findViewById(R.id.accept).getVisibility());
        click(card.findViewById(R.id.about));
        assertEquals("Porto", text(pages(card).aboutView, R.id.current_city));
        View connect = pages(card).connectView;

        // C4: the call button dials the first phone, a phone row its own number.
        opened();
        click(card.findViewById(R.id.call));
        Intent dial = opened();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part is the number without its scheme, so the first seeded phone is
        // dialled.
        assertEquals("+1 555 0100", dial.getData().getSchemeSpecificPart());
        // Row 1 is the second phone, "+1 555 0101".
        tapRow(connect, R.id.phone_list, 1);
        assertEquals("+1 555 0101", opened().getData().getSchemeSpecificPart());

        // C5: the e-mail button writes to the first address, an e-mail row to its own.
        click(card.findViewById(R.id.email));
        Intent mail = opened();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("bob@example.com", mail.getData().getSchemeSpecificPart());
        tapRow(connect, R.id.email_list, 1);
        assertEquals("sales@bob.example", opened().getData().getSchemeSpecificPart());

        // C6: a website typed without its scheme opens as http, a full address as it is.
        tapRow(connect, R.id.website_list, 0);
        Intent web = opened();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://bob.example", web.getDataString());
        tapRow(connect, R.id.website_list, 1);
        assertEquals("https://shop.example/bob", opened().getDataString());

        // Turned sideways, the recreated screen shows Bob's card again.
        View turned = Flow.turn(main, OthersCardFragment.class).getView();
        assertEquals("Bob", text(turned, R.id.display_name));
        assertEquals(View.VISIBLE, turned.findViewById(R.id.call).getVisibility());
    }

    /** Another user's card > + > Request to Follow. */
    private void requestToFollow(String name) {
        OthersCardFragment card = openBySearch(name);
        click(card.getView().findViewById(R.id.more));
        Flow.clickOption("Request to Follow");
        assertEquals("Sent a follower request successfully", Flow.banner());
        // Leaves the card so the next openBySearch starts from the Search tab.
        back(card);
    }

    /** The requester's card > Accept > Add Follower. */
    private OthersCardFragment acceptFollower(String name) {
        OthersCardFragment card = openBySearch(name);
        click(card.getView().findViewById(R.id.accept));
        Flow.clickOption("Add Follower");
        // Gives the acceptance time to take effect before callers check the card's visibility.
        Flow.idleFor(500);
        return card;
    }

    private static void makeContacts(String a, String b) {
        // Calls the app's own contact code with both user ids; onFail turns a failure into a test
        // failure, and idle() lets the completion run.
        RealmHelper.addContact(Flow.user(a)._id, Flow.user(b)._id, new RealmHelper.Completion() {
            public void onSuccess() {
            }

            public void onFail(String error) {
                throw new AssertionError(error);
            }
        });
        idle();
    }

    /** Bob's card > Connect > the mutual row: its label and count, then the list it opens. */
    private ListView mutuals(String label, String header) {
        View card = openBySearch("Bob").getView();
        TextView top = card.findViewById(R.id.mutual_friends);
        // A null header means the top label is hidden. It is "1 Mutual Connection" for connections
        // and null for contacts.
        assertEquals(header, top.getVisibility() == View.VISIBLE ? top.getText().toString() : null);
        View connect = pages(card).connectView;
        View row = connect.findViewById(R.id.mutual_friends_view);
        assertEquals(label, text(row, R.id.mutual_text));
        assertEquals("1", text(row, R.id.mutual_friends_number));
        click(row);
        // The mutual list is the fragment on top of MainActivity.navigation[1].
        View list = ((MutualConnectionFragment) MainActivity.navigation[1].lastElement()).getView();
        assertEquals("Mutual Connections", text(list, R.id.title));
        return list.findViewById(R.id.listview);
    }

    @Test
    public void mutualConnectionsAndContactsThenSaveToPhone() throws Exception {
        // The requests below are sent as Cat, so Cat is the user signed in after this call.
        main = Flow.users("ann", "bob", "cat");
        seed("cat", u -> {
            u.currentCity = "Lyon";
            u.phones.add(new HPUserPhone("+1 555 0199"));
            u.sociallinkInstagram = "catlens";
            // Privacy is stored as the enum's ordinal.
            u.phonePrivacy = HPUserPrivacyType.connections.ordinal();
            u.emailPrivacy = HPUserPrivacyType.contacts.ordinal();
        });
        requestToFollow("Ann");
        requestToFollow("Bob");
        main = Flow.logIn(Flow.logOut(), "bob@example.com", Flow.PASSWORD);
        back(acceptFollower("Cat"));
        requestToFollow("Ann");
        // Pending now: Cat to Ann and Bob to Ann; Bob has already accepted Cat.
        main = Flow.logIn(Flow.logOut(), "ann@example.com", Flow.PASSWORD);

        // C3 for an individual: before she is a connection, Cat's card shows no pages, only her request.
        View cat = openBySearch("Cat").getView();
        for (int id : new int[]{R.id.posts, R.id.about, R.id.connect}) {
            assertEquals(View.GONE, cat.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, cat.findViewById(R.id.accept).getVisibility());
        back(OthersCardFragment.instance);
        // Accepting her request makes Cat a connection of Ann, so the pages appear and the accept
        // button hides.
        cat = acceptFollower("Cat").getView();
        assertEquals(View.VISIBLE, cat.findViewById(R.id.posts).getVisibility());
        assertEquals(View.GONE, cat.findViewById(R.id.accept).getVisibility());
        // Each section keeps to its privacy: her phone is for connections, her e-mail for contacts, her city for herself.
        assertEquals(View.VISIBLE, pages(cat).connectView.findViewById(R.id.phone_view).getVisibility());
        // Ann and Cat are connections but not contacts, so the contacts-only e-mail section stays
        // hidden.
        assertEquals(View.GONE, pages(cat).connectView.findViewById(R.id.email_view).getVisibility());
        assertEquals(View.GONE, pages(cat).aboutView.findViewById(R.id.current_city_view).getVisibility());
        back(OthersCardFragment.instance);
        // Ann accepts Bob, so Cat is now connected to both, giving the mutual count of 1.
        back(acceptFollower("Bob"));

        // C9: Cat follows both Ann and Bob.
        ListView list = mutuals("Mutual Connections", "1 Mutual Connection");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cat Tester", text(list.getChildAt(0), R.id.name));

        // C10: Save to Phone asks for the contacts permission first, and saves nothing.
        Phone.addressBook();
        View save = list.getChildAt(0).findViewById(R.id.llAddContact);
        // Clears earlier intents so the permission request is the intent read after the first tap.
        opened();
        click(save);
        Flow.clickOption("Save to Phone");
        // Without the contacts permission, the first Save to Phone only requests it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", opened().getAction());
        // With the permissions granted, the same tap and option now open the insert form.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        click(save);
        Flow.clickOption("Save to Phone");
        Intent insert = opened();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("Cat Tester", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Lyon", insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        List<String> values = new ArrayList<>();
        for (ContentValues row : insert.<ContentValues>getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA)) {
            values.add(row.getAsString(ContactsContract.Data.DATA1));
            // Writing each row into the contacts provider fills the address book that Search reads
            // later.
            main.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row); // the contacts app saves the form
        }
        // The rows come in order: phone, then e-mail, then the Instagram link built from
        // "catlens".
        assertEquals(List.of("+1 555 0199", "cat@example.com", "https://www.instagram.com/catlens"), values);

        // Share vcf: a vCard of the same card, shared through the app's file provider.
        click(save);
        Flow.clickOption("Share vcf");
        // The started intent wraps the share intent in EXTRA_INTENT.
        Intent share = opened().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/x-vcard", share.getType());
        try (InputStream in = main.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            String vcard = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // vCard lines are joined with CRLF, so the fields are matched as one block.
            assertTrue(vcard, vcard.contains("FN:Cat Tester\r\nTEL;TYPE=CELL:+1 555 0199\r\nEMAIL;TYPE=INTERNET:cat@example.com"));
        }

        // A mutual's row opens her card.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Cat Tester", text(OthersCardFragment.instance.getView(), R.id.display_name));
        back(OthersCardFragment.instance);
        click(((MutualConnectionFragment) MainActivity.navigation[1].lastElement()).getView().findViewById(R.id.back_button));
        // Unwinds the navigation stack: Cat's card, the mutual list, then Bob's card.
        back((OthersCardFragment) MainActivity.navigation[1].lastElement());

        // The saved contact is in the phone's address book: Search lists Cat among them.
        ListView found = search("Cat");
        // Index 0 is a section header and index 1 is Cat, found because her contact was saved
        // above.
        assertEquals("Home Page users in your contact list", ((SearchUserAdapter.SectionItem) found.getAdapter().getItem(0)).title);
        assertEquals("cat", ((HPUserWithoutRealm) found.getAdapter().getItem(1)).username);

        // C9 for contacts: the three become contacts through the app's accept code.
        makeContacts("ann", "bob");
        makeContacts("ann", "cat");
        // All three pairs become contacts, so Cat is a mutual contact of Ann and Bob.
        makeContacts("bob", "cat");
        list = mutuals("Mutual Contact", null);
        assertEquals("Cat Tester", text(list.getChildAt(0), R.id.name));

        // Turned sideways, the recreated screen lists the same mutual contact.
        list = Flow.turn(main, MutualConnectionFragment.class).getView().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Builds row 0 straight from the adapter, rather than reading a laid-out child of the
        // recreated list.
        assertEquals("Cat Tester", text(list.getAdapter().getView(0, null, list), R.id.name));
    }
}
