/*
 * Robolectric tests that sign users up, then drive the search tab, the QR code screens and
 * incoming links through the real screens and check what they show and store. Each test reaches
 * screens through static state: MainActivity.navigation holds one fragment stack per tab, and
 * SearchFragment.instance and SplashActivity.instance give the live screens. The helpers read that
 * state: top takes a tab's uppermost fragment view, rows flattens a list into header and user
 * strings, and decode reads back the link a QR image holds. The tests then compare that link with
 * the user's stored branchUrl.
 */
package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.homepage.activity.LoginActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.ScanQRCodeActivity;
import com.app.homepage.activity.SplashActivity;
import com.app.homepage.fragment.QRCodeFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.user.HPUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Jobs S1, S2 (search), Q1 to Q5 (QR codes), L1 and L2 (links), driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchQrLinkJobsTest {

    /**
     * Runs before each test, so a test starts from the state these two calls set and not from
     * users or screens another test created; the tests rely on static state such as
     * MainActivity.navigation.
     */
    @Before
    public void setUp() {
        Flow.reset();
        Phone.addressBook();
    }

    /** S1, S2, Q2: simple and full search with the address book's users first, a result's card and its QR code. */
    @Test
    public void searchListsPeopleAndOpensTheirCardAndCode() throws Exception {
        LoginActivity login = Flow.launch();
        // Signs up the bakery account first, so it exists when Ann searches later.
        Flow.signUp(login, "bakery", "Testers Bakery", "", "shop@example.com", 2);
        // Read while the bakery is the signed-in user, so the later decode can be compared against
        // the link made at its sign-up.
        String bakeryLink = Flow.me().realmGet$branchUrl();
        // Flow.logOut returns the login screen, which is passed straight into the next sign-up.
        Flow.signUp(Flow.logOut(), "carl", "Carl", "Tester", "carl@example.com", 0);
        // Ann signs up last, so she is the signed-in user who searches.
        MainActivity main = Flow.signUp(Flow.logOut(), "ann", "Ann", "Tester", "ann@example.com", 0);
        // Only the bakery's e-mail is saved, so it is expected under the contact-list header and
        // Carl under the general header.
        Phone.saveContact("shop@example.com");
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.READ_CONTACTS);

        Flow.click(main, R.id.search_tab);
        View search = SearchFragment.instance.view;
        ListView list = search.findViewById(R.id.listview);
        // Under three letters nothing is searched.
        ((TextView) search.findViewById(R.id.search_people)).setText("te");
        // With two letters the no-data view stays visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());

        // The searches' background steps run in turn here: "carl" is still being listed when the
        // "tes" results show, and a row of those is tapped.
        List<Runnable> steps = new ArrayList<>();
        // Background steps are queued in this list instead of run, so the test picks their order:
        // index 0 is the "tes" search and index 1 the "carl" search.
        ShadowPausedAsyncTask.overrideExecutor(steps::add);
        ((TextView) search.findViewById(R.id.search_people)).setText("tes");
        Flow.idle();
        ((TextView) search.findViewById(R.id.search_people)).setText("carl");
        Flow.idle();
        // The "tes" step runs after the text has already changed to "carl". The rows then show the
        // "tes" matches, the bakery through the address book and Carl by his last name, not the
        // "carl" results.
        steps.get(0).run();
        Flow.idle();
        assertEquals(Arrays.asList("Home Page users in your contact list", "Testers Bakery @bakery",
                "Home Page users", "Carl Tester @carl"), rows(list));
        // The queued "carl" step runs only after the rows were checked. Passing null restores the
        // normal executor, so later searches run by themselves.
        steps.get(1).run();
        ShadowPausedAsyncTask.overrideExecutor(null);

        // Position 1 is the first user row, because position 0 is the contact-list header; here
        // that row is Testers Bakery.
        list.performItemClick(null, 1, 1);
        Flow.idle();
        // The tapped result's card is pushed as the newest fragment on the search tab's stack.
        View card = top(MainActivity.SEARCH_POSITION);
        assertEquals("Testers Bakery", text(card, R.id.display_name));
        // Tapping the card's QR image pushes the code screen onto the same stack.
        Flow.click(card.findViewById(R.id.qrcodeImageView));
        View code = top(MainActivity.SEARCH_POSITION);
        assertEquals("User QR Code", text(code, R.id.title));
        assertEquals("@bakery", text(code, R.id.username));
        // Reads the bakery's own link back from the drawn code, not from a stored field.
        assertEquals(bakeryLink, decode(code.findViewById(R.id.qrcodeImageView)));

        // Full mode finds an exact e-mail; an individual who is no connection shows no QR code.
        click(code, R.id.back_button);
        // Both back taps pop the code screen and the card, leaving the search screen on top.
        click(card, R.id.back_button);
        click(search, R.id.search_up);
        ((TextView) search.findViewById(R.id.search_full)).setText("carl@example.com");
        // Full search is waited on, since its results come in the background.
        Flow.waitFor("full search results", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Home Page users", "Carl Tester @carl"), rows(list));
        // Position 1 again skips the header row and taps Carl.
        list.performItemClick(null, 1, 1);
        Flow.idle();
        card = top(MainActivity.SEARCH_POSITION);
        assertEquals("Carl Tester", text(card, R.id.display_name));
        // Ann and Carl are not connected, so the card hides its QR image.
        assertEquals(View.GONE, card.findViewById(R.id.qrcodeImageView).getVisibility());

        // A user I blocked is left out of the results.
        click(card, R.id.more);
        // The card's more menu offers Block, and a confirmation must be accepted with Yes.
        Flow.clickOption("Block");
        Flow.clickOption("Yes");
        // Waits until Carl appears in Ann's blocked list, so the next search runs after the block
        // is stored.
        Flow.waitFor("the block", () -> Flow.me().realmGet$blockedUsers().contains(Flow.user("carl")));
        click(card, R.id.back_button);
        click(search, R.id.search_down);
        ((TextView) search.findViewById(R.id.search_people)).setText("tes");
        Flow.waitFor("search results", () -> list.getVisibility() == View.VISIBLE);
        // "tes" still matches Carl's last name, so his absence shows the block filters the
        // results.
        assertEquals(Arrays.asList("Home Page users in your contact list", "Testers Bakery @bakery"), rows(list));
    }

    /** L1, Q1, Q3, Q4: the link made at sign-up is my QR code, saved to the gallery and shared. */
    @Test
    public void myCodeHoldsMyLinkAndIsSavedAndShared() throws Exception {
        // Signs Ann up and returns her main screen.
        MainActivity main = Flow.users("ann");
        String id = Flow.me().realmGet$_id();
        // The stored link carries her id twice, in the path and as user_id, with type=0.
        assertEquals("https://branch.invalid/users/" + id + "?user_id=" + id + "&type=0", Flow.me().realmGet$branchUrl());

        // A long press on the my-card tab, not a tap, opens the QR code screen.
        main.findViewById(R.id.mycard_tab).performLongClick();
        Flow.idle();
        View code = top(MainActivity.MYCARD_POSITION);
        assertEquals("My QR Code", text(code, R.id.title));
        assertEquals("Ann Tester", text(code, R.id.fullname));
        assertEquals(Flow.me().realmGet$branchUrl(), decode(code.findViewById(R.id.qrcodeImageView)));

        // Saving asks for storage first; the phone's grant comes back to the main screen.
        ShadowContentResolver gallery = shadowOf(main.getContentResolver());
        // The second button opens a menu whose options are picked by their text.
        click(code, R.id.second_button);
        Flow.clickOption("Save QR Code");
        // Storage is not granted yet, so choosing Save only asks, with request code 10238, and
        // inserts nothing.
        assertEquals(10238, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(gallery.getInsertStatements().isEmpty());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(Flow.app()).grantPermissions(storage);
        // The same request code is handed back to the main screen, and 0 is PERMISSION_GRANTED for
        // both permissions.
        main.onRequestPermissionsResult(10238, storage, new int[]{0, 0});
        Flow.waitFor("the saved banner", () -> Flow.banner() != null);
        assertEquals("Saved QR Code successfully", Flow.banner());
        ContentValues saved = gallery.getInsertStatements().get(0).getContentValues();
        assertEquals("qrCodeImage.jpeg", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/jpeg", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // date added in seconds, date taken in milliseconds
        assertEquals(saved.getAsLong(MediaStore.Images.Media.DATE_TAKEN) / 1000.0, saved.getAsLong(MediaStore.Images.Media.DATE_ADDED), 1);

        click(code, R.id.second_button);
        Flow.clickOption("Share QR Code");
        Intent[] chooser = {null};
        // The one-element array lets the lambda keep the last started intent, and each check takes
        // the next intent off the queue until a chooser appears.
        Flow.waitFor("the share sheet", () -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        // Sharing writes the image to the gallery again, so there are two inserts, the save's and
        // the share's.
        assertEquals(2, gallery.getInsertStatements().size());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // removeId drops the row id, which shows the shared stream is a row of the external images
        // table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(stream));

        // Turned sideways, the recreated screen shows my code again.
        code = Flow.turn(main, QRCodeFragment.class).getView();
        assertEquals("My QR Code", text(code, R.id.title));
        assertEquals(Flow.me().realmGet$branchUrl(), decode(code.findViewById(R.id.qrcodeImageView)));
    }

    /** Q5, L2: a scanned code asks to send a request; the other accepts it from the requests screen; a link to a contact opens the card. */
    @Test
    public void scannedCodeSendsARequestThatIsAcceptedAndLinksOpenCards() throws Exception {
        // Bob signs up first and Ann last, so Ann is the signed-in user.
        MainActivity main = Flow.users("bob", "ann");
        HPUser bob = Flow.user("bob");
        HPUser ann = Flow.me();

        // The scan screen asks for the camera; a denial closes it instead of asking again.
        main.findViewById(R.id.mycard_tab).performLongClick();
        Flow.idle();
        // The QR screen is the newest fragment on the my-card tab, and its scan button starts the
        // scanner.
        click(top(MainActivity.MYCARD_POSITION), R.id.scan_button);
        ScanQRCodeActivity scanner = Flow.next(main, ScanQRCodeActivity.class);
        assertEquals(ScanQRCodeActivity.MY_CAMERA_REQUEST_CODE, shadowOf(scanner).getLastRequestedPermission().requestCode);
        // Answers the camera request with a denial; the scanner then finishes instead of asking
        // again.
        scanner.onRequestPermissionsResult(ScanQRCodeActivity.MY_CAMERA_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
        // Pops the QR screen, so the scan helper can open it again from the tab.
        click(top(MainActivity.MYCARD_POSITION), R.id.back_button);

        // A code that is no user link opens nothing.
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission is granted just before, so these scans reach the result handler.
        scan(main, "hello there");
        assertNull(Flow.dialog());
        scan(main, bob.realmGet$branchUrl());
        // A user's link opens a confirmation that names the user.
        assertEquals("Do you want to send a contact request to Bob Tester?", shadowOf((AlertDialog) Flow.dialog()).getMessage());
        Flow.clickOption("Yes");
        Flow.waitFor("the request", () -> Flow.banner() != null);
        assertEquals("Your request has been sent succesfully", Flow.banner());
        // Bob's pending requests hold exactly Ann, and no duplicate.
        assertEquals(Arrays.asList(ann), new ArrayList<>(bob.realmGet$contactRequests()));

        // Switches to Bob, who must accept the request.
        main = Flow.logIn(Flow.logOut(), "bob@example.com", Flow.PASSWORD);
        Flow.click(main, R.id.contact_tab);
        // The contacts tab shows the contact screen on top, and its requests button pushes the
        // requests screen.
        click(top(MainActivity.CONTACT_POSITION), R.id.requests);
        View requests = top(MainActivity.CONTACT_POSITION);
        click(requests, R.id.contacts);
        // The requests list is read from the pager's second child, index 1.
        ListView list = (ListView) ((ViewGroup) requests.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.listview);
        // Position 0 is Ann's request, the only one.
        list.performItemClick(null, 0, 0);
        Flow.idle();
        View card = top(MainActivity.CONTACT_POSITION);
        assertEquals("Ann Tester", text(card, R.id.display_name));
        click(card, R.id.accept);
        // Acceptance is waited on through Bob's contacts; the next assertion shows Ann's list was
        // updated too.
        Flow.waitFor("the acceptance", () -> bob.realmGet$contactUsers().contains(ann));
        assertTrue(ann.realmGet$contactUsers().contains(bob));
        assertTrue(bob.realmGet$contactRequests().isEmpty());
        // Once accepted, the card hides its accept button.
        assertEquals(View.GONE, card.findViewById(R.id.accept).getVisibility());

        // A link to a contact opens the card; my own link opens nothing.
        int opened = MainActivity.navigation[0].size();
        // Bob is signed in, so his own link changes nothing.
        link(bob.realmGet$branchUrl());
        assertEquals(opened, MainActivity.navigation[0].size());
        link(ann.realmGet$branchUrl());
        assertEquals("Ann Tester", text(top(MainActivity.CONTACT_POSITION), R.id.display_name));
        // The link pushes a fresh card, not the one already open.
        assertFalse(top(MainActivity.CONTACT_POSITION) == card);
    }

    /** Taps scan on my QR code screen and plays the camera reading this text. */
    private static void scan(MainActivity main, String text) {
        // The scan button is only reached through the QR screen, so each scan opens it anew.
        main.findViewById(R.id.mycard_tab).performLongClick();
        Flow.idle();
        click(top(MainActivity.MYCARD_POSITION), R.id.scan_button);
        ScanQRCodeActivity scanner = Flow.next(main, ScanQRCodeActivity.class);
        // The scanner view's private mResultHandler is read by reflection, so a decoded Result can
        // be fed in as if the camera saw it.
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(scanner.findViewById(R.id.qrCodeScanner), "mResultHandler");
        handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        Flow.idle();
        // The scanner finishes after every result, whether or not the text was a user link.
        assertTrue(scanner.isFinishing());
        // Pops the QR screen, so the next call starts from the tab again.
        click(top(MainActivity.MYCARD_POSITION), R.id.back_button);
    }

    /** The system hands a tapped link to the running app's splash screen. */
    private static void link(String url) {
        // Hands the link to the splash screen that is already running, so SplashActivity.instance
        // must be set by an earlier launch.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(SplashActivity.instance,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        Flow.idle();
    }

    private static View top(int tab) {
        // lastElement throws if the tab's stack is empty, so callers use it only after pushing a
        // screen there.
        Fragment fragment = MainActivity.navigation[tab].lastElement();
        return fragment.getView();
    }

    private static void click(View root, int id) {
        Flow.click(root.findViewById(id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each row of the list as shown: a header's text, or a user's name and @username. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // With no adapter the loop does not run and an empty list is returned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row view for each position, not one that is on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView section = row.findViewById(R.id.text_section);
            // A row with a section text view is a header; any other row is a user, shown as name,
            // a space and username.
            rows.add(section != null ? section.getText().toString() : text(row, R.id.name) + " " + text(row, R.id.username));
        }
        return rows;
    }

    /** Reads the QR code an image view shows, as a scanner would. */
    private static String decode(ImageView image) throws Exception {
        // The image must hold a BitmapDrawable, or the cast fails.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // ZXing binarizes the pixels and decodes them; if no QR code is found, decode throws and
        // the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
