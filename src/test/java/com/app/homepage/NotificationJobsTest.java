/*
 * Drives two users through a contact request, its acceptance and a first chat message, checking
 * after each step the notification the app stores in Realm. The test acts in the session
 * Flow.users opens, which the first assertion shows to be bob's, then logs out and back in as ann.
 * awaitNotification counts all stored HPNotification rows. Each step must therefore add exactly
 * one row, in order, so that the n-th row belongs to the n-th step.
 */
package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.MessageActivity;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.model.object.HPNotification;
import com.app.homepage.model.object.HPPushType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.RealmResults;

/** Job N2: a request, its acceptance and a chat message each store the push for the notification server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @Before
    public void setUp() {
        // Each test starts from Flow's reset state; the notification counts below assume no rows
        // are left from an earlier test.
        Flow.reset();
    }

    @Test
    public void requestAcceptanceAndChatEachStoreTheirNotification() {
        MainActivity main = Flow.users("ann", "bob");
        openCard(main, "ann");
        Flow.click(OthersCardFragment.instance.getView().findViewById(R.id.more));
        Flow.clickOption("Request to be a contact");
        // The request is the first stored row, sent by bob to ann.
        HPNotification request = awaitNotification(1);
        assertNotification(request, "bob", "ann", HPPushType.contact, "Bob Tester  sent a contact request to you.");

        // Flow.logOut's result feeds Flow.logIn, switching the session to ann so that bob's card
        // offers her the accept button.
        MainActivity annMain = Flow.logIn(Flow.logOut(), "ann@example.com", Flow.PASSWORD);
        openCard(annMain, "bob");
        Flow.click(OthersCardFragment.instance.getView().findViewById(R.id.accept));
        // The acceptance is a second row of the same contact type, now with ann as the sender.
        HPNotification accepted = awaitNotification(2);
        assertNotification(accepted, "ann", "bob", HPPushType.contact, "Ann Tester  accepted your contact request.");

        Flow.click(OthersCardFragment.instance.getView().findViewById(R.id.message));
        // The message button starts an activity, and Flow.next reads it only after this wait sees
        // it queued.
        Flow.waitFor("the chat screen", () -> shadowOf(annMain).peekNextStartedActivity() != null);
        MessageActivity chat = Flow.next(annMain, MessageActivity.class);
        // Runs 1.5 s of idle time on the chat screen before the message is typed and sent.
        Flow.idleFor(1500);
        Flow.type(chat, R.id.message, "Lunch at noon?");
        Flow.click(chat, R.id.send);
        HPNotification message = awaitNotification(3);
        assertNotification(message, "ann", "bob", HPPushType.chat, "Lunch at noon?");
        // A chat notification also carries the sender's full name as its title, and a badge count
        // of 1 for this first message.
        assertEquals("Ann Tester", message.title);
        assertEquals(1, message.badgeCount);
    }

    /** The card opens on the search tab, as a search result opens it. */
    private static void openCard(MainActivity main, String username) {
        Flow.click(main, R.id.search_tab);
        main.openFragment(1, OthersCardFragment.newInstance(Flow.user(username), 1));
        // The card is usable only once the static instance exists and its view has been built, so
        // the wait checks both.
        Flow.waitFor("the card of " + username, () -> OthersCardFragment.instance != null && OthersCardFragment.instance.getView() != null);
    }

    private static HPNotification awaitNotification(int count) {
        // Waits for at least count rows, then takes index count - 1. With count 3 this is the
        // third stored row, the chat message.
        Flow.waitFor(count + " notifications", () -> notifications().size() >= count);
        return notifications().get(count - 1);
    }

    private static RealmResults<HPNotification> notifications() {
        // Reads every stored notification through the app's shared Realm; the caller takes result
        // order as storage order.
        return RealmHelper.shared.getRealm().where(HPNotification.class).findAll();
    }

    private static void assertNotification(HPNotification notification, String sender, String receiver,
                                           HPPushType type, String message) {
        assertEquals(sender, notification.sender.realmGet$username());
        assertEquals(receiver, notification.userDestination.realmGet$username());
        // The stored type is the enum's ordinal, so it is compared as an int.
        assertEquals(type.ordinal(), notification.type);
        assertEquals(message, notification.message);
        // A non-empty _id shows the stored notification was given an id.
        assertTrue(notification._id.length() > 0);
    }
}
