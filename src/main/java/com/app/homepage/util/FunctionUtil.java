package com.app.homepage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.app.homepage.adapter.UserAdapter;
import com.app.homepage.model.object.user.HPUser;
import com.google.android.gms.common.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers shared by the screens: main-thread posting, status bar, user lists, images and
 * media, dates and pickers, intents for links and apps, and the address book.
 */
public final class FunctionUtil {

    /**
     * Authority of the FileProvider declared in the manifest (paths in xml/provider_paths).
     */
    private static final String PROVIDER = "com.app.homepage.provider";

    /**
     * Images are sampled down until their longer side fits this, unless the full size is asked for.
     */
    private static final int IMAGE_MAX_SIDE = 1000;

    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The last url asked for each view, so a late download does not replace a newer one in a
     * recycled row. Read and written on the main thread only.
     */
    private static final Map<ImageView, String> imageUrls = new WeakHashMap<>();

    /**
     * The search watcher each box got from initListView, replaced when the list is built again.
     */
    private static final Map<EditText, TextWatcher> searchWatchers = new WeakHashMap<>();

    public interface OnUserSelected {
        void onUserSelected(HPUser user);
    }

    public interface OnPickerEvent {
        /**
         * month is one-based: 1 is January.
         */
        void onMonthYearSelect(int year, int month);

        void onYearSelect(int year);
    }

    private FunctionUtil() {
    }

    // Threads

    /**
     * Every caller touches views from the runnable, so it is posted to the main looper.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    // Status bar

    /**
     * colorRes is a color resource. Fragments pass getActivity(), which is null once detached.
     */
    public static void changeStatusBarColor(Activity activity, int colorRes) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Sets a color value, as returned by getStatusBarColor, not a resource.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
    }

    public static int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    // Lists

    /**
     * Sizes the list to all its rows, for lists inside a ScrollView.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static void initListView(Context context, boolean isContactAdd, ListView listView, LinearLayout noData, EditText search,
                                    AbstractList<HPUser> users, OnUserSelected userSelected, UserAdapter userAdapter) {
        initListView(context, isContactAdd, listView, noData, search, users, userSelected, userAdapter, false);
    }

    /**
     * Shows the users whose name or @username contains the search text, and noData instead of the
     * list when none does. The rows are a copy of users taken at each build, so later changes to a
     * live list show on the next call. userAdapter is not read: Java cannot hand a new adapter back
     * through it, so a new one is built each time. removeBlockUsers hides the users I blocked.
     */
    public static void initListView(final Context context, final boolean isContactAdd, final ListView listView, final LinearLayout noData,
                                    final EditText search, final AbstractList<HPUser> users, final OnUserSelected userSelected,
                                    UserAdapter userAdapter, final boolean removeBlockUsers) {
        TextWatcher oldWatcher = searchWatchers.remove(search);
        if (oldWatcher != null) {
            search.removeTextChangedListener(oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showUsers(context, isContactAdd, listView, noData, filterUsers(users, s.toString()), userSelected, removeBlockUsers);
            }
        };
        search.addTextChangedListener(watcher);
        searchWatchers.put(search, watcher);

        showUsers(context, isContactAdd, listView, noData, filterUsers(users, search.getText().toString()), userSelected, removeBlockUsers);
    }

    /**
     * The caller filters by itself (search is always null) and the list has no empty view.
     */
    public static void initListViewWithoutSearch(Context context, ListView listView, EditText search, AbstractList<HPUser> users,
                                                 OnUserSelected userSelected, UserAdapter userAdapter, boolean removeBlockUsers) {
        showUsers(context, false, listView, null, users, userSelected, removeBlockUsers);
    }

    private static ArrayList<HPUser> filterUsers(AbstractList<HPUser> users, String text) {
        String query = text.trim().toLowerCase();
        ArrayList<HPUser> result = new ArrayList<>();
        for (HPUser user : users) {
            if (query.isEmpty() || user.fullname().toLowerCase().contains(query)
                    || ("@" + user.realmGet$username()).toLowerCase().contains(query)) {
                result.add(user);
            }
        }
        return result;
    }

    private static void showUsers(Context context, boolean isContactAdd, ListView listView, LinearLayout noData,
                                  AbstractList<HPUser> users, final OnUserSelected userSelected, boolean removeBlockUsers) {
        UserAdapter adapter = removeBlockUsers ? new UserAdapter(users, context, true) : new UserAdapter(users, isContactAdd, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The list view may hold another adapter later (MessageActivity reuses it for the chat)
            Object item = parent.getItemAtPosition(position);
            if (item instanceof HPUser) {
                userSelected.onUserSelected((HPUser) item);
            }
        });
        if (noData != null) {
            noData.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            listView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    // Images

    public static void downloadImage(Context context, String url, ImageView imageView, Drawable placeholder) {
        downloadImage(context, url, imageView, placeholder, false);
    }

    /**
     * Shows the placeholder, then the image at url: http and https are fetched on OkHttp's thread,
     * file: and content: urls and plain paths are read at once. fullSize keeps the image as it is
     * (the full-screen profile image); otherwise it is sampled down to about IMAGE_MAX_SIDE.
     */
    public static void downloadImage(Context context, String url, final ImageView imageView, Drawable placeholder, final boolean fullSize) {
        imageView.setImageDrawable(placeholder);
        imageUrls.put(imageView, url);
        if (url == null || url.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            final Handler handler = new Handler(Looper.getMainLooper());
            httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The placeholder stays
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        return;
                    }
                    final Bitmap bitmap = decodeBitmap(response.body().bytes(), fullSize);
                    handler.post(() -> {
                        if (bitmap != null && url.equals(imageUrls.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        } else {
            try {
                InputStream input = uri.getScheme() == null || "file".equals(uri.getScheme())
                        ? new FileInputStream(uri.getScheme() == null ? url : uri.getPath())
                        : context.getContentResolver().openInputStream(uri);
                Bitmap bitmap = decodeBitmap(IOUtils.readInputStreamFully(input), fullSize);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // The placeholder stays
            }
        }
    }

    private static Bitmap decodeBitmap(byte[] data, boolean fullSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!fullSize) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= IMAGE_MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * type follows Constants: IMAGE_TYPE decodes the image, VIDEO_TYPE takes a frame of the video.
     * The uri is tried first, then path. Returns null when neither gives a bitmap.
     */
    public static Bitmap generateBitmapFromUri(Context context, int type, Uri uri, String path) {
        if (type == Constants.IMAGE_TYPE) {
            Bitmap bitmap = null;
            if (uri != null) {
                try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            if (bitmap == null && path != null && !path.isEmpty()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
            return bitmap;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(context, uri);
            } catch (Exception e) {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing to release
            }
        }
    }

    /**
     * Returns {width, height, EXIF orientation} of the image as stored (not rotated, since callers
     * scale the decoded bitmap first and rotate it after), or {0, 0, 0} when it cannot be read.
     */
    public static int[] getWidthHeightOrientationFromUri(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, options);
        } catch (Exception e) {
            return new int[]{0, 0, 0};
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[]{0, 0, 0};
        }
        return new int[]{options.outWidth, options.outHeight, getOrientation(context, null, uri)};
    }

    /**
     * Returns {width, height} of the video as shown (swapped for a 90 or 270 rotation), read from
     * the uri, else from path, or {0, 0} when neither can be read.
     */
    public static int[] getWidthHeightFromUriVideo(Context context, Uri uri, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(context, uri);
            } catch (Exception e) {
                retriever.setDataSource(path);
            }
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                return new int[]{height, width};
            }
            return new int[]{width, height};
        } catch (Exception e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing to release
            }
        }
    }

    /**
     * Scales {width, height} down so the longer side is at most max, keeping the ratio. A smaller
     * size is returned as it is, so {0, 0} stays {0, 0}. Example: {2000, 1000} and 1000 give {1000, 500}.
     */
    public static int[] resizeImages(int[] size, int max) {
        int width = size[0];
        int height = size[1];
        if (width <= max && height <= max) {
            return new int[]{width, height};
        }
        float scale = (float) max / Math.max(width, height);
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    /**
     * Rotates the bitmap by the EXIF orientation of the file at path, or of the uri when there is
     * no path.
     */
    public static Bitmap rotateIfNeeded(Context context, Bitmap bitmap, String path, Uri uri) {
        if (bitmap == null) {
            return null;
        }
        int degrees;
        switch (getOrientation(context, path, uri)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int getOrientation(Context context, String path, Uri uri) {
        try {
            if (path != null && !path.isEmpty() && new File(path).exists()) {
                return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                return new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * JPEG bytes of the bitmap (uploads are named .jpg).
     */
    public static byte[] byteFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }

    // Files, camera and gallery

    /**
     * The transcoder writes here and the uploads read from here, so every caller gets the same
     * directory.
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * File path of a content Uri: the media store path when it is readable, else a copy of the
     * content in the cache directory. Returns null when the content cannot be read.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // The provider has no path column
        }
        File copy = new File(getCacheDir(context), "picked_" + uri.getLastPathSegment());
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(copy)) {
            IOUtils.copyStream(input, output);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts the camera for a photo or a video and returns the file it writes to, which callers
     * read in onActivityResult when no Uri comes back.
     */
    public static File openCamera(Activity activity, boolean isPhoto, int requestCode) {
        File directory = activity.getExternalFilesDir(isPhoto ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        directory.mkdirs();
        File file = new File(directory, (isPhoto ? "IMG_" : "VID_") + System.currentTimeMillis() + (isPhoto ? ".jpg" : ".mp4"));
        Uri uri = FileProvider.getUriForFile(activity, PROVIDER, file);
        Intent intent = new Intent(isPhoto ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    public static void openGalleryImage(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public static void openGalleryVideo(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    // Dates

    /**
     * Relative time such as "5 minutes ago". A null date (an inbox without chats) gives "".
     */
    public static String timeAgo(Date date) {
        if (date == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Example: "Mar 2020".
     */
    public static String dateToMonthYearString(Date date) {
        return new SimpleDateFormat("MMM yyyy").format(date);
    }

    public static String dateToYear(Date date) {
        return new SimpleDateFormat("yyyy").format(date);
    }

    /**
     * Month and year wheels starting at initial (today when null). OK reports the year and the
     * one-based month.
     */
    public static void showMonthYearDialog(Activity activity, Date initial, final OnPickerEvent event) {
        Calendar calendar = Calendar.getInstance();
        if (initial != null) {
            calendar.setTime(initial);
        }
        final NumberPicker monthPicker = new NumberPicker(activity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        final NumberPicker yearPicker = yearPicker(activity, calendar.get(Calendar.YEAR));

        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> event.onMonthYearSelect(yearPicker.getValue(), monthPicker.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A year wheel starting at initial (this year when null).
     */
    public static void showYearDialog(Activity activity, Date initial, final OnPickerEvent event) {
        Calendar calendar = Calendar.getInstance();
        if (initial != null) {
            calendar.setTime(initial);
        }
        final NumberPicker yearPicker = yearPicker(activity, calendar.get(Calendar.YEAR));

        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> event.onYearSelect(yearPicker.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Years from 1900 to ten years ahead (an end date may lie in the future).
     */
    private static NumberPicker yearPicker(Context context, int year) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(1900);
        picker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR) + 10);
        picker.setValue(year);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    // Checks

    public static boolean isUrlValid(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Links and apps

    public static Intent getUrlIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void openWebUrl(Context context, String url) {
        context.startActivity(getUrlIntent(context, url));
    }

    /**
     * The link opens in the app of packageName when it is installed, else in the browser.
     */
    private static Intent appOrWebIntent(Context context, String url, String packageName) {
        Intent intent = getUrlIntent(context, url);
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        return intent;
    }

    public static Intent getFacebookIntent(Context context, String username) {
        return appOrWebIntent(context, "https://facebook.com/" + username, "com.facebook.katana");
    }

    /**
     * The chat link takes the number in digits only.
     */
    public static Intent getWhatsappIntent(Context context, String phone) {
        return appOrWebIntent(context, "https://api.whatsapp.com/send?phone=" + phone.replaceAll("[^0-9]", ""), "com.whatsapp");
    }

    public static void instagramOpen(Context context, String username) {
        context.startActivity(appOrWebIntent(context, "https://www.instagram.com/" + username, "com.instagram.android"));
    }

    public static void twitterOpen(Context context, String username) {
        context.startActivity(appOrWebIntent(context, "https://www.twitter.com/" + username, "com.twitter.android"));
    }

    public static void snapchatOpen(Context context, String username) {
        context.startActivity(appOrWebIntent(context, "https://www.snapchat.com/add/" + username, "com.snapchat.android"));
    }

    public static void linkedInOpen(Context context, String username) {
        context.startActivity(appOrWebIntent(context, "https://www.linkedin.com/in/" + username, "com.linkedin.android"));
    }

    public static void youtubeOpen(Context context, String username) {
        context.startActivity(appOrWebIntent(context, "https://www.youtube.com/user/" + username, "com.google.android.youtube"));
    }

    /**
     * Opens the dialer with the number; the user places the call.
     */
    public static void makeCall(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }

    public static void sendEMail(Context context, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    public static void shareMessage(Fragment fragment, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        fragment.startActivity(Intent.createChooser(intent, title));
    }

    // Address book

    /**
     * Needs READ_CONTACTS; without it the answer is false.
     */
    public static boolean phoneNumberExistInContactList(Context context, String phone) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        return hasRows(context, uri);
    }

    public static boolean emailAddressExistInContactList(Context context, String email) {
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, Uri.encode(email));
        return hasRows(context, uri);
    }

    private static boolean hasRows(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.Contacts._ID}, null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the contacts app's new-contact form filled with the name, phones, emails, links and
     * address; the user saves it there.
     */
    public static void addContact(String firstName, String lastName, List<String> phones, String address, List<String> emails,
                                  List<String> links, AppCompatActivity activity) {
        ArrayList<ContentValues> data = new ArrayList<>();
        for (String phone : phones) data.add(contactRow(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER, phone, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        for (String email : emails) data.add(contactRow(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS, email, ContactsContract.CommonDataKinds.Email.TYPE_OTHER));
        for (String link : links) data.add(contactRow(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Website.URL, link, ContactsContract.CommonDataKinds.Website.TYPE_PROFILE));

        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim());
        if (address != null && !address.isEmpty()) {
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        }
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        activity.startActivity(intent);
    }

    // One row of the new-contact form: its kind, its value and its type (the column is "data2" for all three kinds).
    private static ContentValues contactRow(String mimeType, String column, String value, int type) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(column, value);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
        return values;
    }

    /**
     * Writes a vCard 3.0 (the address as the city) to the cache directory and shares it.
     */
    public static void addVcfFile(String displayName, List<String> phones, List<String> emails, String address,
                                  List<String> links, AppCompatActivity activity) {
        StringBuilder vcard = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        vcard.append("N:;").append(vcardText(displayName)).append(";;;\r\n");
        vcard.append("FN:").append(vcardText(displayName)).append("\r\n");
        for (String phone : phones) {
            vcard.append("TEL;TYPE=CELL:").append(phone).append("\r\n");
        }
        for (String email : emails) {
            vcard.append("EMAIL;TYPE=INTERNET:").append(email).append("\r\n");
        }
        if (address != null && !address.isEmpty()) {
            vcard.append("ADR:;;;").append(vcardText(address)).append(";;;\r\n");
        }
        for (String link : links) {
            vcard.append("URL:").append(link).append("\r\n");
        }
        vcard.append("END:VCARD\r\n");

        File file = new File(getCacheDir(activity), displayName.trim().replaceAll("[^A-Za-z0-9 _-]", "_") + ".vcf");
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(vcard.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AlertHelper.showError(activity, e.getMessage());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, PROVIDER, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, displayName));
    }

    /**
     * Escapes the characters that separate vCard values.
     */
    private static String vcardText(String text) {
        return text.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;");
    }
}
