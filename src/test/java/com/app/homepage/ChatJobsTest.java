/*
 * Robolectric tests that drive the inbox tab and the chat screen the way a user would. They then
 * check both the views and the Realm rows behind them. Test users come from Flow, and connections,
 * blocks, inboxes and messages are made through the app's own RealmHelper and HPGlobalService
 * calls. Each asynchronous step reports through a completion callback that sets a one-element
 * flag, and Flow.waitFor polls that flag; any onFail fails the test at once. The helpers are meant
 * to be chained: open the messages tab, pick recipients, send, long-press or swipe, and pick
 * gallery files or hold to talk. Opening a chat pauses the main screen and back() resumes it, so
 * the two calls must come in pairs.
 */
package com.app.homepage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.homepage.activity.ContentViewActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.MessageActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.model.object.chat.HPChat;
import com.app.homepage.model.object.chat.HPChatType;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.chat.HPLike;
import com.app.homepage.model.object.chat.HPLikeType;
import com.app.homepage.model.object.chat.HPUserInboxCount;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserWithoutRealm;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs M1 to M17: the inbox and the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void setUp() {
        // The tests assume an empty start, for example zero inboxes and zero list rows. Flow's
        // shared state is therefore reset before each test.
        Flow.reset();
    }

    /** Me and the user follow each other, through the app's own request and accept code. */
    static void connect(String username) {
        HPUser other = Flow.user(username);
        // This is a one-element array so the completion lambda can set it, because a lambda may
        // only capture effectively final locals.
        boolean[] done = {false};
        // The accept call is nested in the request's success callback. It only runs once the
        // request exists, and the two steps happen strictly in that order.
        RealmHelper.addRequestConnection(Flow.me().realmGet$_id(), other.realmGet$_id(), then(() ->
                RealmHelper.acceptConnectionRequest(Flow.me(), other, false, then(() -> done[0] = true))));
        // This blocks until the accept's completion sets the flag. Only then are the two users
        // connected for the rest of the test.
        Flow.waitFor("connection with " + username, () -> done[0]);
    }

    /**
     * Turns a Runnable into a RealmHelper.Completion. Success runs the next step and failure fails
     * the test with the error text. Nested then(...) calls therefore run in order and stop at the
     * first failure.
     */
    static RealmHelper.Completion then(Runnable next) {
        return new RealmHelper.Completion() {
            public void onSuccess() { next.run(); }
            public void onFail(String error) { fail(error); }
        };
    }

    /** The user sends a text into a new inbox of the user, the others and me, through the app's inbox and chat code. */
    static HPInbox receive(MainActivity main, String from, String text, String... others) {
        ArrayList<String> ids = new ArrayList<>();
        // The sender goes first because createChat below takes ids.get(0) as the sender of the
        // message.
        ids.add(Flow.user(from).realmGet$_id());
        for (String other : others) ids.add(Flow.user(other).realmGet$_id());
        // The current user is added last, so every inbox made here includes me. For example,
        // receive(main, "bob", "Hi all", "ann") gives [bob, ann, me], a three-member group.
        ids.add(Flow.me().realmGet$_id());
        // This holds the created inbox so it can be returned after the wait.
        HPInbox[] made = {null};
        boolean[] sent = {false};
        RealmHelper.shared.createInbox(ids, new RealmHelper.CompletionInbox() {
            public void onSuccess(HPInbox inbox) {
                made[0] = inbox;
                // The chat is only created inside the inbox's success callback, because it needs
                // the new inbox's id. The sender is ids.get(0).
                RealmHelper.shared.createChat(main, HPChatType.text, ids.get(0), text, inbox.realmGet$_id(), null, "", new RealmHelper.CompletionProgressChat() {
                    public void onSuccess(HPChat chat) { sent[0] = true; }
                    public void onProgress(int i) { }
                    public void onFail(String error) { fail(error); }
                });
            }
            public void onFail(String error) { fail(error); }
        });
        // The wait is on the chat's completion, not the inbox's, so the returned inbox already
        // holds its message.
        Flow.waitFor("message from " + from, () -> sent[0]);
        return made[0];
    }

    static InboxsFragment inbox(MainActivity main) {
        // Tapping the tab is what makes the inbox fragment current, so the lookup below finds it.
        Flow.click(main, R.id.messages_tab);
        // In these tests, the messages tab's fragment is the top of navigation stack 3.
        return (InboxsFragment) MainActivity.navigation[3].lastElement();
    }

    static ListView list(InboxsFragment inbox) {
        // The inbox rows, read from the fragment's own view.
        return inbox.getView().findViewById(R.id.listview);
    }

    /** The new-message screen with the users picked in the "To" field by the start of their names. */
    static MessageActivity newMessage(MainActivity main, String... prefixes) {
        // The new-message button starts a MessageActivity, and chat() below collects it.
        Flow.click(inbox(main).getView().findViewById(R.id.new_message));
        MessageActivity msg = chat(main);
        // Each prefix is typed and its first candidate is picked. A prefix must therefore match
        // the intended user first; for example, "an" matches only Ann.
        for (String prefix : prefixes) {
            TextView to = msg.findViewById(R.id.to);
            to.append(prefix);
            ((ListView) msg.findViewById(R.id.listview)).performItemClick(null, 0, 0);
            // Lets the pick land in the To field before the next prefix is appended.
            Flow.idle();
        }
        return msg;
    }

    /** The text field under the chat (the bubbles' texts have the same id). */
    static TextView field(MessageActivity msg) {
        // Bubbles reuse R.id.message and findViewById returns the first match in the tree.
        // Narrowing the search to send_options reaches the input field rather than a bubble.
        return msg.findViewById(R.id.send_options).findViewById(R.id.message);
    }

    static void send(MessageActivity msg, String text) {
        field(msg).setText(text);
        // Sending reads the field at click time, so the text is set first.
        Flow.click(msg, R.id.send);
    }

    /** The chat screen the main screen opened; the main screen pauses under it, as on a phone. */
    static MessageActivity chat(MainActivity main) {
        // Flow.next hands back the activity the main screen started.
        MessageActivity msg = Flow.next(main, MessageActivity.class);
        // Pausing the main screen here is matched by the resume in back().
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        return msg;
    }

    /** Back from the chat screen; the main screen resumes. */
    static void back(MessageActivity msg, MainActivity main) {
        Flow.click(msg, R.id.back_button);
        // Resuming the main screen lets it refresh what it shows before the next step looks at its
        // views.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Runs pending main-looper work so the list reflects the return.
        Flow.idle();
    }

    static List<HPChat> chats() {
        // Every stored message. The tests read get(0) as the first one stored and get(size - 1) as
        // the last.
        return RealmHelper.shared.getRealm().where(HPChat.class).findAll();
    }

    static List<HPInbox> inboxes() {
        // Every stored inbox. The tests count these to check threads were created or deleted.
        return RealmHelper.shared.getRealm().where(HPInbox.class).findAll();
    }

    static HPUserInboxCount member(HPInbox inbox, String username) {
        // A linear scan over the inbox's member rows, matched by the member user's username.
        for (HPUserInboxCount member : inbox.realmGet$members()) {
            if (member.realmGet$user().realmGet$username().equals(username)) return member;
        }
        // A null result means that user is not a member. The tests rely on this to check that a
        // user left a group.
        return null;
    }

    /** The text of a view in a row, or null when the view is not shown. */
    static String text(View row, int id) {
        View view = row.findViewById(id);
        // Anything not VISIBLE, whether GONE or INVISIBLE, counts as not shown. The id must belong
        // to a TextView.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    /** The bubble of a message, scrolled to as a user does (the list keeps the height of the history it opened with). */
    static View bubble(MessageActivity msg, int index) {
        ListView chat = msg.findViewById(R.id.listview);
        // A negative index counts from the end. With three messages, -1 gives position 2.
        int position = index < 0 ? chat.getCount() + index : index;
        // ListView only has child views for visible rows, so the row is scrolled into view first.
        chat.setSelection(position);
        // Lets the list lay out after the scroll before its children are read.
        Flow.idleFor(50);
        // Children are numbered from the first visible row. Position 5 with row 3 first visible
        // gives child 2.
        return chat.getChildAt(position - chat.getFirstVisiblePosition());
    }

    /** Waits until the thread shows this many messages. */
    static void history(MessageActivity msg, int count) {
        // The message count can change after a load or a send completes, so the count is polled
        // until it matches.
        Flow.waitFor(count + " messages", () -> ((ListView) msg.findViewById(R.id.listview)).getCount() == count);
    }

    static String title(MessageActivity msg) {
        // The chat's title shows "New Message" or "Message" until recipients are known, then the
        // names.
        return ((TextView) msg.findViewById(R.id.title)).getText().toString();
    }

    /** M4, M5: a new message to one user and to a group, from the inbox; no recipient or no text sends nothing. */
    @Test
    public void newMessageToOneUserAndToAGroup() {
        // As the sender check below shows, the signed-in user is cat, the last name given.
        MainActivity main = Flow.users("ann", "bob", "cat");
        connect("ann");
        connect("bob");
        // With no prefixes, the To field stays empty.
        MessageActivity msg = newMessage(main);
        assertEquals("New Message", title(msg));
        // Sending with no recipient must create nothing. The fixed idle gives any creation time to
        // show up before the count is checked.
        send(msg, "Hello nobody");
        Flow.idleFor(1000);
        assertEquals(0, inboxes().size());
        // a comma typed and taken back with nobody picked
        Flow.type(msg, R.id.to, ",");
        Flow.type(msg, R.id.to, "");
        Flow.type(msg, R.id.to, "an");
        ListView candidates = msg.findViewById(R.id.listview);
        // Only Ann matches "an"; Bob does not.
        assertEquals(1, candidates.getCount());
        candidates.performItemClick(null, 0, 0);
        Flow.idle();
        // A picked user is written back into the To field as the display name followed by ", ".
        assertEquals("Ann Tester, ", ((TextView) msg.findViewById(R.id.to)).getText().toString());
        // A recipient with empty text sends nothing, neither an inbox nor a chat.
        send(msg, "");
        Flow.idleFor(1000);
        assertEquals(0, inboxes().size());
        assertEquals(0, chats().size());

        send(msg, "Hello Ann");
        Flow.waitFor("the message to ann", () -> chats().size() == 1);
        // Once the thread exists, the title switches from "New Message" to the recipient's name.
        assertEquals("Ann Tester", title(msg));
        assertEquals("Hello Ann", text(bubble(msg, -1), R.id.message));
        // The field is cleared after a successful send.
        assertEquals("", field(msg).getText().toString());
        HPChat chat = chats().get(0);
        HPInbox inbox = chat.realmGet$inbox();
        assertEquals("cat", chat.realmGet$sender().realmGet$username());
        // A 1:1 thread has two members, Ann and me.
        assertEquals(2, inbox.realmGet$members().size());
        assertFalse(inbox.isGroup());
        assertEquals("Hello Ann", inbox.realmGet$lastChatText());
        // Only the recipient's unread count goes up. The sender's own count stays 0.
        assertEquals(1, member(inbox, "ann").realmGet$unReadChats());
        assertEquals(0, member(inbox, "cat").realmGet$unReadChats());
        back(msg, main);

        // Two prefixes pick two users, so the thread is a three-member group.
        msg = newMessage(main, "an", "bo");
        send(msg, "Hello both");
        Flow.waitFor("the group message", () -> chats().size() == 2);
        // The title joins the recipients' names with ", ".
        assertEquals("Ann Tester, Bob Tester", title(msg));
        // The second stored chat is the group message.
        HPInbox group = chats().get(1).realmGet$inbox();
        assertEquals(3, group.realmGet$members().size());
        assertTrue(group.isGroup());
        assertEquals(1, member(group, "bob").realmGet$unReadChats());
        back(msg, main);

        // a new message to someone with a thread goes on in that thread
        msg = newMessage(main, "an");
        send(msg, "Again");
        Flow.waitFor("the second message to ann", () -> chats().size() == 3);
        // Still two inboxes: the new message to Ann went into the existing 1:1 thread.
        assertEquals(2, inboxes().size());
        assertEquals(2, inbox.realmGet$messages().size());
        ListView history = msg.findViewById(R.id.listview);
        // The reused thread shows the earlier message as well as the new one.
        assertEquals(2, history.getCount());
        assertEquals("Hello Ann", text(bubble(msg, 0), R.id.message));
        back(msg, main);

        // send tapped again before the thread is found: I am still one member
        msg = newMessage(main, "bo");
        field(msg).setText("Hi Bob");
        // The first tap is made without idling. Only one main-looper task runs before the second
        // tap, so the second send comes while the first is still in progress.
        msg.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        Flow.click(msg, R.id.send);
        Flow.waitFor("the message to bob", () -> chats().get(chats().size() - 1).realmGet$text().equals("Hi Bob"));
        // The resulting thread still has two members, Bob and me; the double tap did not add me
        // twice.
        assertEquals(2, chats().get(chats().size() - 1).realmGet$inbox().realmGet$members().size());
    }

    /** M1, M2, M12: the inbox lists what comes in, live; a row opens its thread and reads it; Read all in edit mode. */
    @Test
    public void inboxListsOpensAndReadsAll() {
        MainActivity main = Flow.users("ann", "bob", "cat");
        connect("ann");
        connect("bob");
        InboxsFragment inbox = inbox(main);
        // The inbox list starts empty.
        assertEquals(0, list(inbox).getCount());
        HPInbox fromAnn = receive(main, "ann", "Hi Cat");
        HPInbox fromBob = receive(main, "bob", "Hello from Bob");
        HPInbox group = receive(main, "bob", "Hi all", "ann");
        ListView rows = list(inbox);
        // Rows are ordered newest first, so the group message is on top and Ann's thread is at
        // position 2.
        assertEquals(3, rows.getCount());
        View top = rows.getChildAt(0);
        // Inbox rows join member names with "," and no space, unlike the chat title.
        assertEquals("Bob Tester,Ann Tester", text(top, R.id.name));
        assertEquals("Hi all", text(top, R.id.message));
        // The unread badge shows my count for that thread.
        assertEquals("1", text(top, R.id.inbox_read_count));
        assertEquals("Ann Tester", text(rows.getChildAt(2), R.id.name));
        assertEquals("Hi Cat", text(rows.getChildAt(2), R.id.message));

        // The arguments are the row view, its position and its id.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        MessageActivity msg = chat(main);
        history(msg, 1);
        assertEquals("Ann Tester", title(msg));
        assertEquals("Hi Cat", text(bubble(msg, 0), R.id.message));
        // Opening a thread marks it read for me, so my unread count drops to 0.
        assertEquals(0, member(fromAnn, "cat").realmGet$unReadChats());
        back(msg, main);
        rows = list(inbox);
        // Once read, the row's badge is hidden, so text() returns null.
        assertNull(text(rows.getChildAt(2), R.id.inbox_read_count));
        // a member whose account is gone has no user
        RealmHelper.shared.getRealm().executeTransactionAsync(realm -> group.realmGet$members().add(new HPUserInboxCount(group, null, "gone")));
        Flow.idle();

        Flow.click(inbox.getView().findViewById(R.id.edit));
        // Entering edit mode turns the Edit button into Cancel.
        assertEquals("Cancel", ((TextView) inbox.getView().findViewById(R.id.edit)).getText().toString());
        // Rows 0 and 1 are the group and Bob's thread. Ann's thread at row 2 was already read.
        Flow.click(rows.getChildAt(0).findViewById(R.id.selection));
        Flow.click(rows.getChildAt(1).findViewById(R.id.selection));
        Flow.click(inbox.getView().findViewById(R.id.read_all));
        Flow.idle();
        // Read all clears only my counts in the selected threads.
        assertEquals(0, member(group, "cat").realmGet$unReadChats());
        assertEquals(0, member(fromBob, "cat").realmGet$unReadChats());
        // Other members' counts are left alone, so Ann's stays at 1.
        assertEquals(1, member(group, "ann").realmGet$unReadChats());
        rows = list(inbox);
        // Read all also ends edit mode: the label returns to Edit.
        assertEquals("Edit", ((TextView) inbox.getView().findViewById(R.id.edit)).getText().toString());
        for (int i = 0; i < 3; i++) {
            // Each row now hides its badge and its checkbox and shows its arrow again.
            assertNull(text(rows.getChildAt(i), R.id.inbox_read_count));
            assertEquals(View.GONE, rows.getChildAt(i).findViewById(R.id.selection).getVisibility());
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.arrow).getVisibility());
        }
    }

    static TextView edit(InboxsFragment inbox) {
        // The same view serves as Edit and Cancel; only its text changes.
        return inbox.getView().findViewById(R.id.edit);
    }

    /** M13: Delete in edit mode takes the selected threads with their messages (nothing while none is selected); a swiped row's trash its own. */
    @Test
    public void deleteThreadsInEditModeAndBySwipe() {
        MainActivity main = Flow.users("ann", "bob", "cat");
        connect("ann");
        connect("bob");
        receive(main, "ann", "Hi Cat");
        receive(main, "bob", "Hello from Bob");
        receive(main, "bob", "Hi all", "ann");
        InboxsFragment inbox = inbox(main);
        ListView rows = list(inbox);
        Flow.click(edit(inbox));
        Flow.click(inbox.getView().findViewById(R.id.delete));
        // Delete with nothing selected shows no confirmation dialog.
        assertNull(Flow.dialog());
        Flow.click(rows.getChildAt(0).findViewById(R.id.selection));
        Flow.click(rows.getChildAt(1).findViewById(R.id.selection));
        Flow.click(inbox.getView().findViewById(R.id.delete));
        Flow.clickOption("Cancel");
        // Cancelling the dialog keeps all three threads.
        assertEquals(3, inboxes().size());
        Flow.click(inbox.getView().findViewById(R.id.delete));
        Flow.clickOption("Confirm");
        // Confirming removes both selected threads, the group and Bob's thread.
        Flow.waitFor("the deletions", () -> inboxes().size() == 1);
        // Their messages go with them, so only Ann's "Hi Cat" is left.
        assertEquals(1, chats().size());
        assertEquals("Hi Cat", chats().get(0).realmGet$text());
        rows = list(inbox);
        assertEquals(1, rows.getCount());
        // Edit mode ends after the deletion, and the checkboxes are hidden.
        assertEquals("Edit", edit(inbox).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.selection).getVisibility());

        ((com.daimajia.swipe.SwipeLayout) rows.getChildAt(0)).open();
        Flow.click(rows.getChildAt(0).findViewById(R.id.trash));
        Flow.clickOption("Confirm");
        // The swiped row's trash deletes that thread after the same confirmation.
        Flow.waitFor("the swiped deletion", () -> inboxes().isEmpty());
        assertEquals(0, chats().size());
        assertEquals(0, list(inbox).getCount());

        // a thread whose one message was taken back goes too, and edit mode ends
        receive(main, "ann", "Hi again");
        // The thread's only message is taken back, so the thread is left with no messages.
        RealmHelper.shared.deleteChat(chats().get(0), then(() -> { }));
        Flow.waitFor("the message taken back", () -> chats().isEmpty());
        Flow.click(edit(inbox));
        Flow.click(list(inbox).getChildAt(0).findViewById(R.id.selection));
        Flow.click(inbox.getView().findViewById(R.id.delete));
        Flow.clickOption("Confirm");
        // A thread with no messages can still be selected and deleted.
        Flow.waitFor("the empty thread's deletion", () -> inboxes().isEmpty());
        // Edit mode ends in that case too.
        assertEquals("Edit", edit(inbox).getText().toString());
    }

    /** M14, M15: a swiped row's "more" stars and flags a thread and takes both back; a group can be left, a 1:1 thread not. */
    @Test
    public void starFollowUpAndLeaveGroup() {
        MainActivity main = Flow.users("ann", "bob", "cat");
        connect("ann");
        connect("bob");
        HPInbox fromAnn = receive(main, "ann", "Hi Cat");
        HPInbox group = receive(main, "bob", "Hi all", "ann");
        InboxsFragment inbox = inbox(main);
        // Row 0 is the group, the newest thread, so row 1 is Ann's 1:1 thread. Its menu offers no
        // Leave Group.
        more(inbox, 1);
        assertNull(Flow.find(Flow.dialog().getWindow().getDecorView(), "Leave Group"));
        Flow.clickOption("Star");
        Flow.idle();
        // Star is stored on my member row of that inbox, not on the inbox itself.
        assertTrue(member(fromAnn, "cat").realmGet$isStarred());
        // The row shows a star icon while the thread is starred.
        assertEquals(View.VISIBLE, list(inbox).getChildAt(1).findViewById(R.id.star_icon).getVisibility());
        more(inbox, 1);
        Flow.clickOption("Follow Up");
        Flow.idle();
        assertTrue(member(fromAnn, "cat").realmGet$isFollowing());
        assertEquals(View.VISIBLE, list(inbox).getChildAt(1).findViewById(R.id.follow_up_icon).getVisibility());
        more(inbox, 1);
        // After starring, the same menu offers UnStar, and likewise UnFollow after Follow Up.
        Flow.clickOption("UnStar");
        more(inbox, 1);
        Flow.clickOption("UnFollow");
        Flow.idle();
        assertFalse(member(fromAnn, "cat").realmGet$isStarred());
        assertFalse(member(fromAnn, "cat").realmGet$isFollowing());
        // Both icons hide again once the flags are taken back.
        assertEquals(View.GONE, list(inbox).getChildAt(1).findViewById(R.id.star_icon).getVisibility());
        assertEquals(View.GONE, list(inbox).getChildAt(1).findViewById(R.id.follow_up_icon).getVisibility());

        // Row 0 is the group, and its menu does offer Leave Group.
        more(inbox, 0);
        Flow.clickOption("Leave Group");
        Flow.idle();
        // Leaving removes my member row. The group stays with Bob and Ann.
        assertNull(member(group, "cat"));
        assertEquals(2, group.realmGet$members().size());
        // A left group drops out of my inbox list, leaving Ann's thread.
        assertEquals(1, list(inbox).getCount());
        assertEquals("Ann Tester", text(list(inbox).getChildAt(0), R.id.name));
    }

    /** Swipes a row open and taps its "more". */
    static void more(InboxsFragment inbox, int row) {
        View view = list(inbox).getChildAt(row);
        ((com.daimajia.swipe.SwipeLayout) view).open();
        Flow.click(view.findViewById(R.id.more));
    }

    /** M1, M12: a row scrolled into a reused view shows its own thread: its avatar, and no tick it was not given. */
    @Test
    public void scrolledRowsShowTheirOwnThread() {
        MainActivity main = Flow.users("ann", "dan", "cat");
        connect("ann");
        // Six threads with Ann, then Dan's thread, which is the newest and so sits on top.
        for (int i = 0; i < 6; i++) receive(main, "ann", "Hi " + i);
        receive(main, "dan", "Hi from Dan");
        InboxsFragment inbox = inbox(main);
        ListView rows = list(inbox);
        // Dan's row shows no avatar.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.avatar).getVisibility());
        Flow.click(edit(inbox));
        // Only Dan's row is checked before the scroll.
        Flow.click(rows.getChildAt(0).findViewById(R.id.selection));
        // Dan's row scrolls out and its view comes back for one of Ann's threads
        rows.scrollListBy(rows.getChildAt(1).getTop());
        Flow.idle();
        // The first visible position confirms the one-row scroll.
        assertEquals(1, rows.getFirstVisiblePosition());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(View.VISIBLE, rows.getChildAt(i).findViewById(R.id.avatar).getVisibility());
            // Each visible row, including the reused view, shows an avatar and an unchecked box.
            // None carries Dan's row's state.
            assertFalse(((android.widget.CheckBox) rows.getChildAt(i).findViewById(R.id.selection)).isChecked());
        }
    }

    /** M1, M15: groups the user left, deleted later, take no other thread out of the list. */
    @Test
    public void leftGroupsDeletedLaterLeaveTheOthersListed() {
        MainActivity main = Flow.users("ann", "bob", "cat");
        connect("ann");
        connect("bob");
        receive(main, "ann", "Hi Cat");
        HPInbox first = receive(main, "bob", "Hi all", "ann");
        HPInbox second = receive(main, "bob", "Hi again", "ann");
        InboxsFragment inbox = inbox(main);
        // Both groups are left through row 0. After the first one goes, the other group moves up
        // to row 0.
        for (int i = 0; i < 2; i++) {
            more(inbox, 0);
            Flow.clickOption("Leave Group");
            Flow.idle();
        }
        // Only Ann's thread stays listed.
        assertEquals(1, list(inbox).getCount());
        // Bob deletes both groups
        RealmHelper.shared.deleteInbox(first, then(() -> { }));
        RealmHelper.shared.deleteInbox(second, then(() -> { }));
        // Deleting both left groups leaves only Ann's inbox stored.
        Flow.waitFor("the groups' deletion", () -> inboxes().size() == 1);
        // Tapping the tab again brings the inbox fragment back to the front.
        inbox(main);
        assertEquals(1, list(inbox).getCount());
        assertEquals("Ann Tester", text(list(inbox).getChildAt(0), R.id.name));
    }

    /** The user's card, found through the search tab. */
    static OthersCardFragment card(MainActivity main, String name) {
        Flow.click(main, R.id.search_tab);
        // A card left open by an earlier call is closed first, so the search screen is on top of
        // stack 1.
        if (MainActivity.navigation[1].lastElement() instanceof OthersCardFragment) {
            Flow.click(MainActivity.navigation[1].lastElement().getView().findViewById(R.id.back_button));
        }
        View search = MainActivity.navigation[1].lastElement().getView();
        ((TextView) search.findViewById(R.id.search_people)).setText(name);
        ListView found = search.findViewById(R.id.listview);
        // Waits until the last result is a user with exactly this username. That last row is the
        // one tapped.
        Flow.waitFor("search for " + name, () -> found.getCount() > 0 && found.getItemAtPosition(found.getCount() - 1)
                instanceof HPUserWithoutRealm && name.equals(((HPUserWithoutRealm) found.getItemAtPosition(found.getCount() - 1)).username));
        // Tapping the result pushes the user's card onto stack 1.
        found.performItemClick(null, found.getCount() - 1, 0);
        // Waits until the card is on top and its view exists, so its buttons can be found.
        Flow.waitFor("card of " + name, () -> MainActivity.navigation[1].lastElement() instanceof OthersCardFragment
                && MainActivity.navigation[1].lastElement().getView() != null);
        return (OthersCardFragment) MainActivity.navigation[1].lastElement();
    }

    /** The card's Message button: the thread with that user. */
    static MessageActivity message(MainActivity main, OthersCardFragment card) {
        Flow.click(card.getView().findViewById(R.id.message));
        // The card starts the chat screen asynchronously, so the wait is for a started activity.
        Flow.waitFor("the thread", () -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        MessageActivity msg = chat(main);
        // The title reads "Message" until the thread is found and shows the other user's name.
        Flow.waitFor("the thread's title", () -> !title(msg).equals("Message"));
        return msg;
    }

    /** M3, M16: Message on a card opens the thread with that user (an empty one goes when left); its title opens the card. */
    @Test
    public void chatFromACardAndBackToTheCard() {
        MainActivity main = Flow.users("ann", "bob", "cat");
        connect("ann");
        connect("bob");
        MessageActivity msg = message(main, card(main, "bob"));
        assertEquals("Bob Tester", title(msg));
        // Opening a chat from a card creates a thread with that user straight away.
        assertEquals(1, inboxes().size());
        assertNotNull(member(inboxes().get(0), "bob"));
        back(msg, main);
        // Leaving a thread with no messages deletes it.
        Flow.waitFor("the empty thread to go", () -> inboxes().isEmpty());

        OthersCardFragment card = card(main, "ann");
        msg = message(main, card);
        assertEquals("Ann Tester", title(msg));
        send(msg, "Hi Ann");
        Flow.waitFor("the message", () -> chats().size() == 1);
        back(msg, main);
        // Message on the same card again reuses the thread with its one message.
        msg = message(main, card);
        history(msg, 1);
        assertEquals(1, inboxes().size());
        assertEquals("Hi Ann", text(bubble(msg, 0), R.id.message));

        Flow.click(msg, R.id.title);
        // Tapping the title closes the chat.
        assertTrue(msg.isFinishing());
        // It also opens a new card, which is a different fragment from the one held in card.
        Flow.waitFor("ann's card", () -> MainActivity.navigation[1].lastElement() != card
                && MainActivity.navigation[1].lastElement().getView() != null);
        // The new card shows Ann's display name.
        assertEquals("Ann Tester", ((TextView) MainActivity.navigation[1].lastElement().getView().findViewById(R.id.display_name)).getText().toString());
    }

    /** M17: a 1:1 thread where either side blocked the other shows the blocked notice instead of the send bar. */
    @Test
    public void blockedChatHidesSending() {
        MainActivity main = Flow.users("ann", "bob", "cat");
        connect("ann");
        connect("bob");
        receive(main, "ann", "Hi Cat");
        receive(main, "bob", "Hello from Bob");
        block("cat", "ann");
        block("bob", "cat");
        InboxsFragment inbox = inbox(main);
        // Row 0 is Bob's thread (the newer one) and row 1 is Ann's. Both are blocked.
        for (int row = 0; row < 2; row++) {
            list(inbox).performItemClick(list(inbox).getChildAt(row), row, row);
            MessageActivity msg = chat(main);
            history(msg, 1);
            // A blocked thread hides the send bar and shows the blocked notice.
            assertEquals(View.GONE, msg.findViewById(R.id.send_options).getVisibility());
            assertEquals(View.VISIBLE, msg.findViewById(R.id.blocked_view).getVisibility());
            Flow.click(msg, R.id.title);
            // In a blocked thread the title does not close the chat, unlike the open-card case
            // above.
            assertFalse(msg.isFinishing());
            back(msg, main);
        }
        // Unblocking Ann reopens her thread, which is row 1.
        block("cat", "ann", false);
        list(inbox).performItemClick(list(inbox).getChildAt(1), 1, 1);
        MessageActivity msg = chat(main);
        history(msg, 1);
        assertEquals("Ann Tester", title(msg));
        // Sending is shown again once neither side blocks.
        assertEquals(View.VISIBLE, msg.findViewById(R.id.send_options).getVisibility());
        assertEquals(View.GONE, msg.findViewById(R.id.blocked_view).getVisibility());
    }

    static void block(String who, String whom) {
        // Blocking is the default; the three-argument form also unblocks.
        block(who, whom, true);
    }

    /** The user blocks (or unblocks) the other, through the app's own block code. */
    static void block(String who, String whom, boolean isBlock) {
        boolean[] done = {false};
        // The completion flips the flag, and the wait below holds the test until the block is
        // stored.
        HPGlobalService.shared.blockUser(Flow.user(who), Flow.user(whom), isBlock, then(() -> done[0] = true));
        Flow.waitFor("the block", () -> done[0]);
    }

    /** Opens the thread in this inbox row. */
    static MessageActivity open(MainActivity main, int row, int messages) {
        ListView rows = list(inbox(main));
        // The row view, its position and its id are passed just as a tap would give them.
        rows.performItemClick(rows.getChildAt(row), row, row);
        MessageActivity msg = chat(main);
        // Waits for the thread's history so bubbles can be read right away.
        history(msg, messages);
        return msg;
    }

    /** Long-presses a bubble and taps an option of its menu. */
    static void press(MessageActivity msg, int index, String option) {
        // A long-press on the bubble opens its options menu.
        bubble(msg, index).performLongClick();
        Flow.idle();
        // Taps the menu option whose text matches.
        Flow.clickOption(option);
    }

    /** Holds a finger on the view past the long-press time and lifts it. */
    static void hold(View view) {
        // The touch goes down at time 0 at point (5, 5).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling one second of looper time passes the platform's long-press timeout while the
        // finger is still down.
        Flow.idleFor(1000);
        // The event time of 1000 matches the time idled, so the lift comes after the hold.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        Flow.idle();
    }

    static void react(MessageActivity msg, int index, int emoji) {
        press(msg, index, "Emoji");
        // The emoji id is looked up in the dialog the Emoji option opened.
        Flow.click(Flow.dialog().findViewById(emoji));
        Flow.idle();
    }

    static int emoji(MessageActivity msg, int index) {
        ImageView view = bubble(msg, index).findViewById(R.id.emoji_image);
        // The result is the resource the shown drawable came from, or 0 when no emoji is shown.
        return view.getVisibility() == View.VISIBLE ? org.robolectric.Shadows.shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    /** M10, M11: an emoji on a message, a newer one of mine replaces it; my own message can be deleted, another's not. */
    @Test
    public void reactWithAnEmojiAndDeleteMyMessage() {
        MainActivity main = Flow.users("ann", "cat");
        connect("ann");
        receive(main, "ann", "Hi Cat");
        // Opens Ann's thread, which holds her one message.
        MessageActivity msg = open(main, 0, 1);
        send(msg, "React to me");
        send(msg, "Delete me");
        // Bubbles are 0 "Hi Cat", 1 "React to me" and 2 "Delete me".
        history(msg, 3);
        // The second stored chat is "React to me".
        HPChat mine = chats().get(1);

        react(msg, 1, R.id.love);
        // The bubble shows the selected form of the chosen emoji.
        assertEquals(R.drawable.ic_chat_love_selected, emoji(msg, 1));
        assertEquals(1, mine.realmGet$likes().size());
        // The like stores the emoji's HPLikeType ordinal and the reacting user.
        assertEquals(HPLikeType.love.ordinal(), mine.realmGet$likes().get(0).realmGet$type());
        assertEquals("cat", mine.realmGet$likes().get(0).realmGet$user().realmGet$username());
        react(msg, 1, R.id.laugh);
        assertEquals(R.drawable.ic_chat_laugh_selected, emoji(msg, 1));
        // A newer reaction of mine replaces the older one rather than adding a second.
        assertEquals(1, mine.realmGet$likes().size());
        assertEquals(HPLikeType.laugh.ordinal(), mine.realmGet$likes().get(0).realmGet$type());
        // Only one HPLike row exists in the whole Realm.
        assertEquals(1, RealmHelper.shared.getRealm().where(HPLike.class).findAll().size());
        // Ann's message has no emoji so far.
        assertEquals(0, emoji(msg, 0));

        bubble(msg, 0).performLongClick();
        Flow.idle();
        // Another user's message offers no Delete in its menu.
        assertNull(Flow.find(Flow.dialog().getWindow().getDecorView(), "Delete"));
        Flow.clickOption("Emoji");
        // It can still get an emoji.
        Flow.click(Flow.dialog().findViewById(R.id.like));
        Flow.idle();
        assertEquals(R.drawable.ic_chat_like_selected, emoji(msg, 0));
        assertEquals(HPLikeType.like.ordinal(), chats().get(0).realmGet$likes().get(0).realmGet$type());

        press(msg, 2, "Delete");
        // Deleting my last message leaves two bubbles.
        history(msg, 2);
        assertEquals(2, chats().size());
        // The message is also removed from the inbox's messages list.
        assertEquals(2, chats().get(0).realmGet$inbox().realmGet$messages().size());
        assertEquals("React to me", text(bubble(msg, 1), R.id.message));

        // ann deletes the thread: a message sent into it fails and its bubble goes
        boolean[] gone = {false};
        // Ann deleting the thread removes it from the Realm while the chat stays open.
        RealmHelper.shared.deleteInbox(mine.realmGet$inbox(), then(() -> gone[0] = true));
        Flow.waitFor("the thread to go", () -> gone[0]);
        send(msg, "Still there?");
        // Sending into the deleted thread fails and shows a banner.
        Flow.waitFor("the failure", () -> Flow.banner() != null);
        // The failed bubble is removed, and the thread shows no messages.
        history(msg, 0);
    }

    /** The phone's gallery answers the app's picker with this file (or is cancelled when it is null). */
    static void pick(MessageActivity msg, String option, File file) {
        Flow.click(msg, R.id.add);
        Flow.clickOption(option);
        // The next started-for-result intent is the picker the option launched.
        Intent picker = shadowOf(msg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A null file answers RESULT_CANCELED with no data. Otherwise it answers RESULT_OK with
        // the file's Uri.
        shadowOf(msg).receiveResult(picker, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
        Flow.idle();
    }

    static File stored(String url) {
        // Maps a stored URL to a file under FirebaseStorage.root() by the path after "/storage/".
        // For example, ".../storage/chat-files/a.png" gives root/chat-files/a.png.
        return new File(FirebaseStorage.root(), url.substring(url.indexOf("/storage/") + "/storage/".length()));
    }

    /** M6, M9, M11: a photo and a video sent from the gallery, each opened in the viewer (the video plays), the video deleted with its files. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAndVideoSentViewedAndDeleted() throws Exception {
        MainActivity main = Flow.users("ann", "cat");
        connect("ann");
        // Storage permissions are granted before the gallery pickers are used.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageActivity msg = newMessage(main, "an");
        File photo = new File(Flow.app().getExternalFilesDir(null), "photo.png");
        // A 40 by 30 red bitmap, written out as a PNG file.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(msg, "Photo Gallery", photo);
        // Waits until the photo is stored and the app's sending flag has cleared.
        Flow.waitFor("the photo", () -> chats().size() == 1 && !Flow.app().isSendChat);
        HPChat sent = chats().get(0);
        assertEquals(HPChatType.photo.ordinal(), sent.realmGet$type());
        // The stored photo decodes at the picked width of 40.
        assertEquals(40, BitmapFactory.decodeFile(stored(sent.realmGet$text()).getPath()).getWidth());
        ImageView shown = bubble(msg, 0).findViewById(R.id.imageView);
        Flow.waitFor("the photo in its bubble", () -> shown.getDrawable() instanceof BitmapDrawable);
        // Holding the photo bubble opens its menu rather than the viewer.
        hold(bubble(msg, 0));
        assertNotNull(Flow.find(Flow.dialog().getWindow().getDecorView(), "Emoji"));
        // no viewer: the last screen the chat opened is still the gallery
        assertEquals(Intent.ACTION_PICK, shadowOf(msg).peekNextStartedActivity().getAction());
        Flow.dialog().dismiss();
        Flow.click(bubble(msg, 0));
        ContentViewActivity viewer = Flow.next(msg, ContentViewActivity.class);
        // The viewer hides the video player for a photo.
        assertEquals(View.GONE, viewer.findViewById(R.id.player_view).getVisibility());
        ImageView full = viewer.findViewById(R.id.image_view);
        Flow.waitFor("the photo in the viewer", () -> full.getDrawable() instanceof BitmapDrawable);
        // The full image keeps the picked height of 30.
        assertEquals(30, ((BitmapDrawable) full.getDrawable()).getBitmap().getHeight());

        // the phone's part: the clip, a frame of it, and a decoder for it
        File clip = new File(Flow.app().getExternalFilesDir(null), "clip.mp4");
        try (InputStream in = ChatJobsTest.class.getResourceAsStream("/media/clip.mp4")) {
            Files.copy(in, clip.toPath());
        }
        // Registers a frame for the clip's Uri at time 1, which the video's frame is taken from.
        ShadowMediaMetadataRetriever.addFrame(Flow.app(), Uri.fromFile(clip), 1, image);
        Phone.avcDecoder();

        pick(msg, "Video Gallery", null);
        // A cancelled pick sends nothing.
        assertEquals(1, chats().size());
        pick(msg, "Video Gallery", clip);
        // Picking a video shows this notice about the upload first.
        assertEquals("Some videos will take a few minutes to upload. We will notify you when your video is posted.", Flow.banner());
        Flow.waitFor("the video", () -> chats().size() == 2 && !Flow.app().isSendChat);
        HPChat video = chats().get(1);
        assertEquals(HPChatType.video.ordinal(), video.realmGet$type());
        // For a video, text holds the URL of the frame stored under chat-files.
        assertTrue(video.realmGet$text().contains("/storage/chat-files/"));
        // userInfo holds the URL of the uploaded file, whose bytes equal the clip's.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(stored(video.realmGet$userInfo()).toPath()));
        // The video bubble shows a play button.
        assertEquals(View.VISIBLE, bubble(msg, 1).findViewById(R.id.play_button).getVisibility());
        Flow.click(bubble(msg, 1));
        viewer = Flow.next(msg, ContentViewActivity.class);
        Player player = ((PlayerView) viewer.findViewById(R.id.player_view)).getPlayer();
        // Waits until playback either fails or ends.
        Flow.waitFor("the video to play", () -> player.getPlayerError() != null || player.getPlaybackState() == Player.STATE_ENDED);
        assertNull(player.getPlayerError());
        // The player reports a duration of 1000 ms for the clip.
        assertEquals(1000, player.getDuration());
        // Taking the viewer down releases its player.
        Flow.screen(viewer).pause().stop().destroy();
        // Waits until the player's playback thread has ended.
        Flow.waitFor("the player's release", () -> !((ExoPlayer) player).getPlaybackLooper().getThread().isAlive());

        // The frame and video file paths are read before deletion removes the message.
        File frame = stored(video.realmGet$text()), file = stored(video.realmGet$userInfo());
        press(msg, 1, "Delete");
        history(msg, 1);
        assertEquals(1, chats().size());
        // Deleting the video removes both its frame and its file from storage.
        assertFalse(frame.exists());
        assertFalse(file.exists());
        // The photo's file is kept.
        assertTrue(stored(sent.realmGet$text()).exists());
    }

    /** Holds "Hold To Talk" while the phone's microphone writes the recording, and lets go after moving up by slide pixels. */
    static void talk(MessageActivity msg, byte[] sound, float slide) throws Exception {
        View talk = msg.findViewById(R.id.talk_text);
        // The touch goes down at y = 500 on the talk view.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        // While held, the label reads Release To Send.
        assertEquals("Release To Send", ((TextView) talk).getText().toString());
        // The recording is written to audio.mp3 in the chat screen's cache directory.
        Files.write(new File(msg.getCacheDir(), "audio.mp3").toPath(), sound);
        // A real-time wait of 1.1 s. The duration stored with the message, checked later to be a
        // nonzero count followed by a quote mark, is then at least one.
        Thread.sleep(1100);
        // The lift comes at y = 500 - slide. A small slide sends and a large one does not.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 500 - slide, 0));
        // After release, the label returns to Hold To Talk.
        assertEquals("Hold To Talk", ((TextView) talk).getText().toString());
        Flow.idle();
    }

    /** M7, M8: a voice message held and sent (slid away it is not), then played from its bubble. */
    @Test
    public void voiceMessageSentAndPlayed() throws Exception {
        MainActivity main = Flow.users("ann", "cat");
        connect("ann");
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MessageActivity msg = newMessage(main, "an");
        // The audio button swaps the text field for the talk view.
        Flow.click(msg, R.id.audio);
        assertEquals(View.VISIBLE, msg.findViewById(R.id.talk_text).getVisibility());
        assertEquals(View.GONE, field(msg).getVisibility());
        byte[] sound = "#!AMR\n voice of cat".getBytes();
        // A 150-pixel slide before release sends nothing.
        talk(msg, sound, 150);
        Flow.idleFor(1000);
        assertEquals(0, chats().size());
        // A 20-pixel slide still sends.
        talk(msg, sound, 20);
        Flow.waitFor("the voice message", () -> chats().size() == 1);
        HPChat voice = chats().get(0);
        assertEquals(HPChatType.audio.ordinal(), voice.realmGet$type());
        // The stored file holds exactly the recorded bytes.
        assertArrayEquals(sound, Files.readAllBytes(stored(voice.realmGet$text()).toPath()));
        // userInfo is a positive whole number followed by a quote mark, for example 1".
        assertTrue(voice.realmGet$userInfo().matches("[1-9]\\d*\""));
        // The bubble shows that same duration.
        assertEquals(voice.realmGet$userInfo(), text(bubble(msg, 0), R.id.audio_time));
        back(msg, main);
        // The inbox row shows "audio" for a voice message.
        assertEquals("audio", text(list(inbox(main)).getChildAt(0), R.id.message));

        // the phone's player knows the recording at its address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.realmGet$text()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the last one is the bubble's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        msg = open(main, 0, 1);
        View bubble = bubble(msg, 0);
        ImageView icon = bubble.findViewById(R.id.audioPlayIcon);
        // Tapping the bubble starts playback and the first frame of the play icon.
        Flow.click(bubble);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        Flow.waitFor("the icon to play", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_chat_play_audio_1);
        // After 1600 ms, past the 1500 ms recording, playback has stopped.
        Flow.idleFor(1600);
        assertFalse(player.isPlaying());
        // When playback ends, the icon rests on its third frame.
        assertEquals(R.drawable.ic_chat_play_audio_3, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping again replays the recording.
        Flow.click(bubble);
        assertTrue(player.isPlaying());
        Flow.idleFor(500);
        // Tapping mid-playback stops it.
        Flow.click(bubble);
        assertFalse(player.isPlaying());
        // Stopping also rewinds the position to 0.
        assertEquals(0, player.getCurrentPosition());

        // a second one in the open thread
        Flow.click(msg, R.id.audio);
        // No slide, so this recording is sent.
        talk(msg, "#!AMR\n again".getBytes(), 0);
        Flow.waitFor("the second voice message", () -> chats().size() == 2);
        assertEquals(HPChatType.audio.ordinal(), chats().get(1).realmGet$type());
        // The second voice message joins the same thread.
        assertEquals(2, voice.realmGet$inbox().realmGet$messages().size());
        // the list rebuilt for it: the rows it took down free their players
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
