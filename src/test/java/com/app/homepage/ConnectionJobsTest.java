/*
 * Drives the app's connection features through its real screens under Robolectric: following,
 * contact requests, favorites, blocking, unblocking and invites. Each test starts from
 * Flow.reset(), signs test users up with Flow.users, acts through the tab fragments and cards, and
 * then checks both the stored HPUser lists and what the screens show. The helpers find views
 * through MainActivity.navigation, a back stack of fragments per tab. Index 0 is the Contacts tab
 * and index 1 is the search tab. Several tests also count the listeners held in
 * HPGlobalService.shared, to check that opening and closing screens leaves that count unchanged.
 */
package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.homepage.activity.BlockedUsersActivity;
import com.app.homepage.activity.FragmentActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.SettingsActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.ContactsFragment;
import com.app.homepage.fragment.FavoritesFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.RequestFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.user.HPUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs R1 to R13: connections, contacts, requests, favorites, blocking and invites, driven from the
 * Contacts tab, the search tab, a user's card, the requests screen and Settings > Blocked users.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {
    /**
     * The main screen the current test acts on; it is replaced whenever a user logs in or signs
     * up, so helpers must read it after such a step.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Runs before every test so that no users, session or screens carry over from one test to
        // the next.
        Flow.reset();
    }

    @Test
    public void followRequestIsAcceptedFromTheRequestsScreenAndListed() {
        // The last user named stays signed in, so bob sends the request and ann receives it.
        main = Flow.users("ann", "bob");
        OthersCardFragment card = openFromSearch("ann");
        menu(card, "Request to Follow");
        assertEquals("Sent a follower request successfully", Flow.banner());
        // The request is stored on the receiver, so ann's connectionRequests holds bob.
        assertEquals(List.of("bob"), usernames(Flow.user("ann").realmGet$connectionRequests()));
        // While it is pending the card offers no second request
        assertFalse(offers(card, "Request to Follow"));

        // Ann must be the signed-in user before the requests screen can show what she received.
        logInAs("ann");
        openRequests();
        ListView pending = list(requestPage(0));
        assertEquals(List.of("Bob Tester"), rows(pending));
        // Tapping the only pending row pushes that user's card onto the Contacts tab, which
        // card(0) then waits for.
        pending.performItemClick(null, 0, 0);
        card = card(0);
        Flow.click(card.getView().findViewById(R.id.accept));
        // Accepting a follow request asks how to accept, and "Add Follower" is the choice this
        // test takes.
        Flow.clickOption("Add Follower");
        // The acceptance writes to both users, so the test waits before it reads either side.
        Flow.idleFor(500);
        assertEquals(List.of("bob"), usernames(Flow.me().realmGet$connectedUsers()));
        assertEquals(List.of("ann"), usernames(Flow.user("bob").realmGet$connectedUsers()));
        assertTrue(Flow.me().realmGet$connectionRequests().isEmpty());
        assertEquals(View.GONE, card.getView().findViewById(R.id.accept).getVisibility());
        Flow.click(card.getView().findViewById(R.id.back_button));
        assertEquals(View.VISIBLE, requestPage(0).findViewById(R.id.no_data).getVisibility());

        // R1: the Contacts tab lists the new follower, and its box filters the list
        Flow.click(view(0, R.id.back_button));
        View page = contactsPage(R.id.search_connections);
        ((EditText) page.findViewById(R.id.search_connections)).setText("zzz");
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data).getVisibility());
        assertEquals(Collections.emptyList(), rows(list(page)));
        ((EditText) page.findViewById(R.id.search_connections)).setText("bob");
        assertEquals(List.of("Bob Tester"), rows(list(page)));
        list(page).performItemClick(null, 0, 0);
        assertEquals("Bob Tester", ((TextView) card(0).getView().findViewById(R.id.display_name)).getText().toString());
    }

    @Test
    public void contactRequestAcceptedOnTheSearchTabLeavesTheRequestsScreen() {
        main = Flow.users("ann", "carl");
        menu(openFromSearch("ann"), "Request to Follow");
        // Logging out and signing up leaves bob signed in, so the next search and request are sent
        // by bob.
        main = Flow.signUp(Flow.logOut(), "bob", "Bob", "Tester", "bob@example.com", 0);
        menu(openFromSearch("ann"), "Request to be a contact");
        assertEquals("Sent a contact request successfully", Flow.banner());

        logInAs("ann");
        openRequests();
        // Page 0 holds follow requests and page 1 holds contact requests, so carl's and bob's
        // requests land on different pages.
        assertEquals(List.of("Carl Tester"), rows(list(requestPage(0))));
        assertEquals(List.of("Bob Tester"), rows(list(requestPage(1))));
        // R5: a contact request is accepted at once, here from the card found on the search tab
        OthersCardFragment card = openFromSearch("bob");
        // Unlike a follow request, the contact accept takes effect at once, with no option dialog
        // to answer.
        Flow.click(card.getView().findViewById(R.id.accept));
        Flow.idleFor(500);
        assertEquals(List.of("bob"), usernames(Flow.me().realmGet$contactUsers()));
        assertEquals(List.of("ann"), usernames(Flow.user("bob").realmGet$contactUsers()));
        // The call button appearing on the open card shows that it redraws for a contact without
        // being reopened.
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.call).getVisibility());
        // The requests screen, still open on the Contacts tab, drops the handled request in place
        Flow.click(main, R.id.contact_tab);
        assertEquals(View.VISIBLE, requestPage(1).findViewById(R.id.no_data).getVisibility());
        assertEquals(Collections.emptyList(), rows(list(requestPage(1))));
        assertEquals(List.of("Carl Tester"), rows(list(requestPage(0))));
        // A new contact request lists again on that emptied page; Ann declines it
        RealmHelper.addRequestContact(Flow.me().realmGet$_id(), Flow.user("carl").realmGet$_id(), new Done());
        Flow.idle();
        assertEquals(List.of("Carl Tester"), rows(list(requestPage(1))));
        RealmHelper.removeRequestContact(Flow.me().realmGet$_id(), Flow.user("carl").realmGet$_id(), new Done());
        Flow.idle();

        // R6: decline Carl's follow request
        list(requestPage(0)).performItemClick(null, 0, 0);
        card = card(0);
        Flow.click(card.getView().findViewById(R.id.decline));
        assertTrue(Flow.me().realmGet$connectionRequests().isEmpty());
        assertTrue(Flow.me().realmGet$connectedUsers().isEmpty());
        assertEquals(View.GONE, card.getView().findViewById(R.id.accept).getVisibility());
        // After a decline the accept button is hidden and the message button is shown on the same
        // card.
        assertEquals(View.VISIBLE, card.getView().findViewById(R.id.message).getVisibility());
        Flow.click(card.getView().findViewById(R.id.back_button));
        assertEquals(View.VISIBLE, requestPage(0).findViewById(R.id.no_data).getVisibility());

        // R8: remove Bob from the contacts list's card
        Flow.click(view(0, R.id.back_button));
        Flow.click(view(0, R.id.contacts));
        View page = contactsPage(R.id.search_contacts);
        assertEquals(List.of("Bob Tester"), rows(list(page)));
        list(page).performItemClick(null, 0, 0);
        // The card's "Remove Contact" asks for confirmation, and answering "Yes" closes the card
        // back to ContactsFragment.
        menu(card(0), "Remove Contact");
        Flow.clickOption("Yes");
        assertTrue(top(0) instanceof ContactsFragment);
        assertTrue(Flow.me().realmGet$contactUsers().isEmpty());
        assertTrue(Flow.user("bob").realmGet$contactUsers().isEmpty());
    }

    @Test
    public void favoriteThenUnfollowAConnection() {
        main = Flow.users("bob", "ann");
        HPUser bob = Flow.user("bob");
        // Bob's request and Ann's acceptance, through the app's own request and accept code
        RealmHelper.addRequestConnection(Flow.me().realmGet$_id(), bob.realmGet$_id(), new Done());
        Flow.idle();
        RealmHelper.acceptConnectionRequest(Flow.me(), bob, false, new Done());
        Flow.idle();

        Flow.click(main, R.id.contact_tab);
        list(contactsPage(R.id.search_connections)).performItemClick(null, 0, 0);
        menu(card(0), "Favorite");
        assertEquals(List.of("bob"), usernames(Flow.me().realmGet$favoriteUsers()));
        Flow.click(card(0).getView().findViewById(R.id.back_button));
        // Each return to the Contacts tab leaves it with as many listeners as before
        int listeners = HPGlobalService.shared.connectionListeners.size() + HPGlobalService.shared.contactListeners.size();

        // R10: the favorites screen lists Bob; his card there unfavorites him
        Flow.click(view(0, R.id.favorites));
        assertTrue(top(0) instanceof FavoritesFragment);
        assertEquals(List.of("Bob Tester"), rows((ListView) view(0, R.id.listview)));
        Flow.click(view(0, R.id.back_button));
        assertEquals(listeners, HPGlobalService.shared.connectionListeners.size() + HPGlobalService.shared.contactListeners.size());
        Flow.click(view(0, R.id.favorites));
        // Unfavorited from the search tab, Bob leaves the favorites screen still open on the Contacts tab
        menu(openFromSearch("bob"), "Unfavorite");
        assertEquals(View.VISIBLE, view(0, R.id.no_data).getVisibility());
        // card(1) is still bob's card on the search tab; favoriting him again lets the Contacts
        // tab's favorites list be checked once more.
        menu(card(1), "Favorite");
        Flow.click(main, R.id.contact_tab);
        assertEquals(List.of("Bob Tester"), rows((ListView) view(0, R.id.listview)));
        ((ListView) view(0, R.id.listview)).performItemClick(null, 0, 0);
        OthersCardFragment card = card(0);
        menu(card, "Unfavorite");
        assertTrue(Flow.me().realmGet$favoriteUsers().isEmpty());
        // Once bob is unfavorited, the same card's menu offers "Favorite" again.
        assertTrue(offers(card, "Favorite"));
        // R3 for a follower: "Change to Contact" sends Bob a contact request
        menu(card, "Change to Contact");
        Flow.clickOption("Yes");
        assertEquals("Sent a contact request successfully", Flow.banner());
        // The contact request is stored on bob, the receiver, with ann as the sender.
        assertEquals(List.of("ann"), usernames(Flow.user("bob").realmGet$contactRequests()));

        // R7: unfollow closes the card and ends the connection on both sides
        menu(card, "Unfollow");
        Flow.clickOption("Yes");
        // Unfollowing closes the card, so the Contacts tab falls back to the favorites screen
        // beneath it, which is now empty.
        assertTrue(top(0) instanceof FavoritesFragment);
        assertEquals(View.VISIBLE, view(0, R.id.no_data).getVisibility());
        assertTrue(Flow.me().realmGet$connectedUsers().isEmpty());
        assertTrue(Flow.user("bob").realmGet$connectedUsers().isEmpty());
    }

    @Test
    public void blockedUsersAreListedAndUnblockedFromTheirCard() {
        main = Flow.users("ann", "carl", "bob");
        menu(openFromSearch("ann"), "Block");
        Flow.clickOption("Yes");
        assertEquals(List.of("ann"), usernames(Flow.me().realmGet$blockedUsers()));
        // The search-tab card stays open after the block and now offers "Unblock" in its menu.
        assertTrue(offers(card(1), "Unblock"));
        Flow.click(card(1).getView().findViewById(R.id.back_button));
        menu(openFromSearch("carl"), "Block");
        Flow.clickOption("Yes");
        assertEquals(List.of("ann", "carl"), usernames(Flow.me().realmGet$blockedUsers()));

        // R12: Settings > Blocked users lists both, and its box filters them
        SettingsActivity settings = Flow.start(SettingsActivity.class).get();
        Flow.click(settings, R.id.blocked_users);
        BlockedUsersActivity blocked = Flow.next(settings, BlockedUsersActivity.class);
        ListView list = blocked.findViewById(R.id.listview);
        assertEquals(List.of("Ann Tester", "Carl Tester"), rows(list));
        Flow.type(blocked, R.id.search_people, "zzz");
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.no_data).getVisibility());
        // Clearing the filter with an empty string brings every blocked user back, so row 0 is ann
        // again.
        Flow.type(blocked, R.id.search_people, "");
        list.performItemClick(null, 0, 0);
        FragmentActivity holder = Flow.next(blocked, FragmentActivity.class);
        // BlockedUsersActivity opens a card inside a separate FragmentActivity, which hosts it
        // under the tag "card".
        OthersCardFragment card = (OthersCardFragment) holder.getSupportFragmentManager().findFragmentByTag("card");
        assertEquals("Ann Tester", ((TextView) card.getView().findViewById(R.id.display_name)).getText().toString());
        menu(card, "Unblock");
        assertEquals(List.of("carl"), usernames(Flow.me().realmGet$blockedUsers()));
        // The blocked list, still alive beneath the card's activity, drops ann as soon as she is
        // unblocked.
        assertEquals(List.of("Carl Tester"), rows(list));
        Flow.click(card.getView().findViewById(R.id.back_button));
        // Back on a card hosted alone in FragmentActivity finishes that activity instead of
        // popping a fragment.
        assertTrue(holder.isFinishing());
    }

    @Test
    public void inviteSharesMyLinkAndAClosedMainScreenDropsItsListeners() {
        main = Flow.users("ann");
        // The invite text is expected to end with this user's own stored link.
        String link = Flow.me().realmGet$branchUrl();
        Flow.click(main, R.id.search_tab);
        Flow.click(view(1, R.id.invite_friends));
        assertShare(shadowOf(main).getNextStartedActivity(), "Invite Others", link);

        openRequests();
        Flow.click(requestPage(0).findViewById(R.id.btnInvite));
        // The requests screen's invite button builds the same share, but with a different chooser
        // title.
        assertShare(shadowOf(main).getNextStartedActivity(), "Cleverly", link);

        // A main screen that is opened and closed again leaves no listener behind
        int connections = HPGlobalService.shared.connectionListeners.size();
        int contacts = HPGlobalService.shared.contactListeners.size();
        // A second MainActivity is built from the same intent and destroyed straight away, so any
        // listener it registers in onCreate or setup has to be removed on destroy for the counts
        // to match.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().destroy();
        assertEquals(connections, HPGlobalService.shared.connectionListeners.size());
        assertEquals(contacts, HPGlobalService.shared.contactListeners.size());
    }

    /**
     * Checks the chooser intent against a title. The inner ACTION_SEND intent always carries
     * "Invite Others" as subject and share_msg followed directly by the link as text.
     */
    private static void assertShare(Intent chooser, String title, String link) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Invite Others", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Flow.app().getString(R.string.share_msg) + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.startsWith("https://"));
    }

    // Steps

    private void logInAs(String name) {
        // Logging out returns a screen from which Flow.logIn signs in with the shared test
        // password, and the resulting main screen replaces main.
        main = Flow.logIn(Flow.logOut(), name + "@example.com", Flow.PASSWORD);
    }

    private static Fragment top(int tab) {
        // The last fragment on a tab's back stack is the one that tab currently shows.
        return MainActivity.navigation[tab].lastElement();
    }

    private static View view(int tab, int id) {
        return top(tab).getView().findViewById(id);
    }

    private static ListView list(View page) {
        return page.findViewById(R.id.listview);
    }

    /** The names a list shows, row by row. */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // A hidden list or one without an adapter counts as showing no rows, so emptied pages
        // compare equal to an empty list.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return names;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is built fresh from the adapter, so every row is read, including
            // rows that are not laid out on screen.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static List<String> usernames(List<HPUser> users) {
        List<String> names = new ArrayList<>();
        for (HPUser user : users) names.add(user.realmGet$username());
        return names;
    }

    private static OthersCardFragment card(int tab) {
        // Waits until the tab's top fragment is a card and its view exists, because cards are
        // pushed and inflated after the tap that opens them.
        Flow.waitFor("a card", () -> top(tab) instanceof OthersCardFragment && top(tab).getView() != null);
        return (OthersCardFragment) top(tab);
    }

    /** Finds a user on the search tab and opens the card from the result row. */
    private OthersCardFragment openFromSearch(String name) {
        Flow.click(main, R.id.search_tab);
        assertTrue(top(1) instanceof SearchFragment);
        ((EditText) view(1, R.id.search_people)).setText(name);
        ListView list = (ListView) view(1, R.id.listview);
        // Waits for search results because the list fills only after the typed text has been
        // handled.
        Flow.waitFor("search for " + name, () -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
        // Taps the last result row rather than the first.
        list.performItemClick(null, list.getCount() - 1, 0);
        return card(1);
    }

    private static void menu(OthersCardFragment card, String option) {
        Flow.click(card.getView().findViewById(R.id.more));
        Flow.clickOption(option);
        // Gives the chosen action a short time to finish before the caller checks stored data or
        // the banner.
        Flow.idleFor(200);
    }

    private static boolean offers(OthersCardFragment card, String option) {
        Flow.click(card.getView().findViewById(R.id.more));
        // Searches the whole dialog's view tree for the option's text, without tapping anything.
        boolean found = Flow.find(Flow.dialog().getWindow().getDecorView(), option) != null;
        // The menu is dismissed and the queue is idled, so no dialog is left open to catch the
        // caller's next click.
        Flow.dialog().dismiss();
        Flow.idle();
        return found;
    }

    private void openRequests() {
        Flow.click(main, R.id.contact_tab);
        Flow.click(view(0, R.id.requests));
        assertTrue(top(0) instanceof RequestFragment);
    }

    /** The requests screen's page: 0 connection requests, 1 contact requests. */
    private static View requestPage(int page) {
        // Pages are found by their empty-state text rather than by child index, because a
        // ViewPager's child order need not follow page order. hasText also matches hidden text, so
        // a page is found whether or not it has rows.
        return pageWith(R.id.view_pager, page == 0 ? "No connection requests" : "No contact requests");
    }

    /** The Contacts tab's page whose filter box has this id. */
    private static View contactsPage(int searchId) {
        // The Contacts tab's pager is looked up on the tab's current top fragment, so the Contacts
        // screen must be on top when this runs.
        ViewPager pager = (ViewPager) view(0, R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(searchId) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no such page");
    }

    private static View pageWith(int pagerId, String text) {
        ViewPager pager = (ViewPager) view(0, pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (hasText(pager.getChildAt(i), text)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shows " + text);
    }

    private static boolean hasText(View root, String text) {
        // Compares with contentEquals because getText returns a CharSequence, which may be styled
        // text rather than a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Completion for RealmHelper calls made directly by the tests: success does nothing, while a
     * failure throws and so fails the test with the store's error message.
     */
    private static class Done implements RealmHelper.Completion {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail(String error) {
            throw new AssertionError(error);
        }
    }
}
