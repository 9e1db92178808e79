/*
 * Creates photo and video posts through the app's create screen, feeding each from a gallery pick
 * and from the camera, then checks what is stored, uploaded, shown on the wall, opened full screen
 * and deleted. PhoneMedia, registered on the media store authority, plays the phone's gallery. Its
 * static file list maps each content uri's number to a file, and setUp clears it. Camera results
 * are simulated by writing the file at MainActivity.file and sending the result back. Storage
 * uploads are read back as files under FirebaseStorage.root() and through their download urls.
 */
package com.app.homepage;

import static com.app.homepage.WallJobsTest.WALL;
import static com.app.homepage.WallJobsTest.create;
import static com.app.homepage.WallJobsTest.home;
import static com.app.homepage.WallJobsTest.page;
import static com.app.homepage.WallJobsTest.row;
import static com.app.homepage.WallJobsTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.homepage.activity.ContentViewActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.model.object.post.HPMedia;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.util.Constants;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs P4, P5, P8, P10: photo and video posts from the gallery and the camera, sharing, the full-screen viewer, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobsTest {
    /**
     * Used both to grant the permissions and to answer the app's request; its order matches the
     * two PERMISSION_GRANTED results passed back with it.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;

    @Before
    public void setUp() {
        Flow.reset();
        // The list is static, so it must be emptied before each test or uri numbers would continue
        // from the previous test.
        PhoneMedia.files.clear();
        main = Flow.users("bob");
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    @Test
    public void photoPostsFromTheGalleryAndTheCameraAreSharedAndOpenFullScreen() throws Exception {
        Flow.click(home().findViewById(R.id.create_post));
        Flow.click(create().findViewById(R.id.share));
        // Sharing with nothing picked only shows this banner.
        assertEquals("Please select a image or video to share.", Flow.banner());

        // The gallery asks for storage first; once the phone grants it, the picker opens
        Uri beach = PhoneMedia.add("images", picture(new File(PhoneMedia.dir(), "beach.png"), 2400, 1600, Bitmap.CompressFormat.PNG));
        Flow.click(create().findViewById(R.id.image_button));
        Flow.clickOption("Photo Gallery");
        // Because storage is not yet granted, the gallery tap first starts the permission request
        // rather than the picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        shadowOf(Flow.app()).grantPermissions(STORAGE);
        // The result is fed back with the request code of the app's last permission request, as
        // the phone would after the user allows both.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        pick(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, beach);

        // P5: Share hands the picked photo to the share sheet
        Flow.click(create().findViewById(R.id.share));
        // The share sheet is a chooser wrapping the actual SEND intent, which carries the picked
        // uri as its stream.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(beach, send.getParcelableExtra(Intent.EXTRA_STREAM));

        HPMedia photo = post("At the beach");
        assertEquals(0, photo.realmGet$type());
        // The 2400 x 1600 picture is expected back at 1000 x 667: the same 3:2 shape with a width
        // of 1000, where 1600 × 1000 / 2400 = 666.7 rounds to 667.
        assertSize(1000, 667, photo);

        // A second input: a photo the camera takes (the phone's camera writes the file the app names)
        shadowOf(Flow.app()).grantPermissions(Manifest.permission.CAMERA);
        Flow.click(home().findViewById(R.id.create_post));
        Flow.click(create().findViewById(R.id.image_button));
        Flow.clickOption("Camera Photo");
        // Idling lets the app create the camera target before the started activity is read.
        Flow.idle();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data, so the app must read the file it named. The test
        // therefore writes a 300 x 200 JPEG there before answering.
        picture(MainActivity.file, 300, 200, Bitmap.CompressFormat.JPEG);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Flow.waitFor("the preview", () -> create().findViewById(R.id.image).getVisibility() == View.VISIBLE);
        // add ran once, for beach, so the second file could only come from PhoneMedia.insert. This
        // shows the camera step asked the media store for its target file.
        assertEquals(2, PhoneMedia.files.size());
        assertSize(300, 200, post("Say cheese"));
        // The wall lists the newest post first.
        assertEquals(Arrays.asList("Say cheese", "At the beach"), shown(WALL));
        // Photo rows hide the play icon, which video rows show.
        assertEquals(View.GONE, row(WALL, "At the beach").findViewById(R.id.player_icon_view).getVisibility());

        // P10: a tap on the photo opens it full screen
        Flow.click(row(WALL, "At the beach").findViewById(R.id.media_content));
        ContentViewActivity viewer = Flow.next(main, ContentViewActivity.class);
        ImageView image = viewer.findViewById(R.id.image_view);
        Flow.waitFor("the photo", () -> image.getDrawable() instanceof BitmapDrawable);
        // The viewer shows the stored 1000-wide image, not the 2400-wide original.
        assertEquals(1000, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void videoPostsUploadTheClipPlayFullScreenAndAreDeleted() throws Exception {
        // Granting storage and camera up front means neither gallery nor camera pauses for a
        // permission request in this test.
        shadowOf(Flow.app()).grantPermissions(STORAGE[0], STORAGE[1], Manifest.permission.CAMERA);
        byte[] clip = clip();
        Uri fromGallery = PhoneMedia.add("video", write(clip, new File(PhoneMedia.dir(), "clip.mp4")));
        Flow.click(home().findViewById(R.id.create_post));
        Flow.click(create().findViewById(R.id.image_button));
        Flow.clickOption("Video Gallery");
        // The frame must be registered for the uri before the pick, because pick asserts that the
        // preview holds a bitmap.
        firstFrame(fromGallery);
        pick(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fromGallery);
        HPMedia picked = post("A clip");

        // A second input: the camera films it; it writes the file the app names and answers with its uri
        Flow.click(home().findViewById(R.id.create_post));
        Flow.click(create().findViewById(R.id.image_button));
        Flow.clickOption("Camera Video");
        Flow.idle();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The app names the output uri itself. The test writes the clip to the matching file,
        // registers its frame, and returns the same uri as the result data.
        Uri filmed = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(clip, MainActivity.file);
        firstFrame(filmed);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(filmed));
        Flow.waitFor("the preview", () -> create().findViewById(R.id.image).getVisibility() == View.VISIBLE);
        HPMedia taken = post("Filmed");

        // Each post has its own media, and each video uploaded is the clip itself
        for (HPMedia video : Arrays.asList(picked, taken)) {
            assertEquals(1, video.realmGet$type());
            // A video's stored size and thumbnail are the 64 x 64 frame registered by firstFrame,
            // not the clip's own size.
            assertSize(64, 64, video);
            // The uploaded video at its download url must match the source clip byte for byte.
            try (InputStream in = new URL(video.realmGet$videoUrl()).openStream()) {
                assertArrayEquals(clip, in.readAllBytes());
            }
        }
        // Two posts of the same clip still get separate media ids and separate uploaded files.
        assertNotEquals(picked.realmGet$_id(), taken.realmGet$_id());
        assertNotEquals(picked.realmGet$videoUrl(), taken.realmGet$videoUrl());
        assertEquals(View.VISIBLE, row(WALL, "A clip").findViewById(R.id.player_icon_view).getVisibility());

        // P10: the video plays full screen; ExoPlayer reads all its bytes from the download url into a decoder
        AtomicInteger samples = Phone.avcDecoder();
        Flow.click(row(WALL, "A clip").findViewById(R.id.media_content));
        ContentViewActivity viewer = Flow.next(main, ContentViewActivity.class);
        Player player = ((PlayerView) viewer.findViewById(R.id.player_view)).getPlayer();
        // The wait ends on an error as well as on the end of playback, so a failing player is
        // reported by the next assertion instead of by the wait.
        Flow.waitFor("the end of the clip", () -> player.getPlaybackState() == Player.STATE_ENDED || player.getPlayerError() != null);
        assertNull(player.getPlayerError());
        assertTrue(samples.get() > 0);
        // Every byte of the clip, from offset 0, must be in the player's cache under the download
        // url.
        assertEquals(clip.length, Constants.simpleCache.getCachedBytes(picked.realmGet$videoUrl(), 0, clip.length));
        Flow.click(viewer, R.id.close);

        // P8: deleting a post takes its row, its media and its files (a second photo too, as a post may hold
        // several media); the other post keeps its own
        File thumb = storageFile(picked.realmGet$path()), video = storageFile(picked.realmGet$videoPath());
        assertTrue(thumb.isFile() && video.isFile());
        HPMedia photoMedia = new HPMedia();
        photoMedia.realmSet$_id("second");
        photoMedia.realmSet$path("second.png");
        File photo = picture(storageFile("second.png"), 30, 20, Bitmap.CompressFormat.PNG);
        // Adds a second media to the same post in an async transaction; the following idle lets it
        // complete.
        RealmHelper.shared.getRealm().executeTransactionAsync(realm -> WallJobsTest.stored("A clip").realmGet$medias().add(photoMedia));
        Flow.idle();
        // photoMedia is an unmanaged object, so the managed copy is read back. Only a managed copy
        // can later report isValid as false once it is deleted.
        HPMedia second = WallJobsTest.stored("A clip").realmGet$medias().get(1);
        Flow.click(row(WALL, "A clip").findViewById(R.id.more));
        Flow.clickOption("Delete");
        Flow.idle();
        assertEquals(Arrays.asList("Filmed"), shown(WALL));
        assertNull(WallJobsTest.stored("A clip"));
        // An invalid Realm object means its media row was deleted, and both of its storage files
        // must be gone too.
        assertFalse(picked.isValid() || thumb.exists() || video.exists());
        assertFalse(second.isValid() || photo.exists());
        // The other post still holds the same media, and its video file stays until that post is
        // itself deleted.
        assertEquals(taken, WallJobsTest.stored("Filmed").realmGet$medias().get(0));
        assertTrue(storageFile(taken.realmGet$videoPath()).isFile());
        Flow.click(row(WALL, "Filmed").findViewById(R.id.more));
        Flow.clickOption("Delete");
        Flow.idle();
        // With both posts deleted, the wall page has no rows left.
        assertEquals(0, page(WALL).getCount());
        assertFalse(storageFile(taken.realmGet$videoPath()).exists());
    }

    // Helpers

    /** Answers the app's gallery request with this item. */
    private void pick(Uri gallery, Uri item) {
        // Idling first lets the app start the picker, whose action and gallery uri are then
        // checked.
        Flow.idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(gallery, request.intent.getData());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(item));
        // The preview is checked only after it becomes visible, and it must then hold a decoded
        // bitmap.
        Flow.waitFor("the preview", () -> create().findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) create().findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    /** Types the text, taps Post and waits for it; returns the post's media. */
    private static HPMedia post(String text) {
        ((EditText) create().findViewById(R.id.text)).setText(text);
        Flow.click(create().findViewById(R.id.post));
        // Waits until a post with this text is stored, then requires the success banner and
        // exactly one media on it.
        Flow.waitFor("the post " + text, () -> WallJobsTest.stored(text) != null);
        assertEquals("Post created successfully", Flow.banner());
        HPPost post = WallJobsTest.stored(text);
        assertEquals(1, post.realmGet$medias().size());
        return post.realmGet$medias().get(0);
    }

    /** The stored media's size, and its image at its download url (the video's thumbnail). */
    private static void assertSize(int width, int height, HPMedia media) throws IOException {
        // Width and height are stored as doubles, so they are compared as boxed doubles.
        assertEquals(Arrays.asList((double) width, (double) height), Arrays.asList(media.realmGet$width(), media.realmGet$height()));
        // The image is downloaded from the media's url and decoded, so the uploaded file itself
        // must have the expected pixel size.
        try (InputStream in = new URL(media.realmGet$url()).openStream()) {
            Bitmap image = BitmapFactory.decodeStream(in);
            assertEquals(Arrays.asList(width, height), Arrays.asList(image.getWidth(), image.getHeight()));
        }
    }

    private static File storageFile(String path) {
        // Storage files live under posts/ inside the local directory that FirebaseStorage.root()
        // returns.
        return new File(FirebaseStorage.root(), "posts/" + path);
    }

    private static File picture(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        // A solid red bitmap of the given size is compressed at quality 90 into the file, which is
        // returned for chaining.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    private static byte[] clip() throws IOException {
        // The same clip bytes feed both video inputs and are compared against each upload.
        try (InputStream in = PostJobsTest.class.getResourceAsStream("/media/clip.mp4")) {
            return in.readAllBytes();
        }
    }

    /**
     * Overwrites the file with the bytes and returns it, so it can be passed straight to
     * PhoneMedia.add.
     */
    private static File write(byte[] bytes, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The phone's part: the frame its media retriever gives for this video. */
    private static void firstFrame(Uri video) {
        // A 64 x 64 blue frame registered for this uri is what the media retriever returns, so the
        // app's thumbnail for the video is this frame.
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(Flow.app(), video), 1, frame);
    }

    /** The phone's media store: content://media/external/<kind>/media/<n> is the n-th file of its gallery. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Position n - 1 holds the file behind uri number n. Entries are never removed, so numbers
         * stay stable after a delete.
         */
        static final List<File> files = new ArrayList<>();

        static File dir() {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The directory may not exist yet, so it is created before use.
            dir.mkdirs();
            return dir;
        }

        static Uri add(String kind, File file) {
            files.add(file);
            // The uri's number is the new list size. For example, the first file added after a
            // clear gets number 1.
            return Uri.parse("content://media/external/" + kind + "/media/" + files.size());
        }

        private static File file(Uri uri) {
            // parseId reads the uri's trailing number, and subtracting 1 turns the 1-based id into
            // a list index.
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // A single row with the file's absolute path in the DATA column is returned for any
            // uri, whatever projection or selection is asked for.
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the real file in the requested mode, so the app reads or writes actual bytes.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Takes a new file in DCIM named by DISPLAY_NAME and returns the uri with its 1-based
            // number; this is how the camera's target is created.
            files.add(new File(dir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes the file on disk only; the list entry stays. Returns 1 if the file was
            // removed, otherwise 0.
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
