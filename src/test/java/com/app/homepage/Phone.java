package com.app.homepage;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The phone's parts that Robolectric leaves out, played for the job tests: task switching, the address book, a decoder. */
public final class Phone {

    private Phone() {
    }

    /** Brings forward the screen an activity asks for with startActivityIfNeeded, as the phone's task manager does. */
    @Implements(Activity.class)
    public static class Tasks extends ShadowActivity {
        @RealObject Activity real;

        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
            real.startActivity(intent, options);
            return true;
        }
    }

    /** Puts the address book in place; it keeps the rows the contacts app saves and finds phones and e-mails. */
    public static void addressBook() {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** Saves a phone number or an e-mail in the address book, as the contacts app does. */
    public static void saveContact(String phoneOrEmail) {
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.DATA1, phoneOrEmail);
        Flow.app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    public static class AddressBook extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor found = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            for (int i = 0; i < rows.size(); i++) {
                String value = rows.get(i).getAsString(ContactsContract.Data.DATA1);
                if (key(value).equals(key(uri.getLastPathSegment()))) found.addRow(new Object[]{i});
            }
            return found;
        }

        private static String key(String value) {
            return value.toLowerCase().replaceAll("[^0-9a-z@.]", "");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An H.264 decoder for the player; counts the samples it is fed. */
    public static AtomicInteger avcDecoder() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("phone.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        AtomicInteger samples = new AtomicInteger();
        ShadowMediaCodec.addDecoder("phone.avc.decoder", new ShadowMediaCodec.CodecConfig(64 * 64 * 2, 64 * 64 * 3 / 2, (in, out) -> {
            samples.incrementAndGet();
            in.position(in.limit());
            out.position(out.limit());
        }));
        return samples;
    }
}
