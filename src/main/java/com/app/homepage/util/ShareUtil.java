package com.app.homepage.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system share sheet for one image or video.
 */
public final class ShareUtil {

    /**
     * fileType follows MainActivity: 1 is an image, anything else a video. A uri without a scheme
     * or with the file scheme is a path on the device, and is shared through the app's FileProvider.
     */
    public static void shareContent(Activity activity, Uri uri, int fileType) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(activity, "com.app.homepage.provider", new File(uri.getPath()));
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(fileType == Constants.IMAGE_TYPE ? "image/*" : "video/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }
}
