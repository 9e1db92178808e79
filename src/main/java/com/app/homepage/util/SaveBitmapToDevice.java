/*
 * Writes a bitmap as a JPEG off the main thread and reports where it ended up. doInBackground
 * calls insertImageIntoGallery, which adds a row to the external images MediaStore, streams the
 * bitmap into it at quality 50 and returns the row's content uri as a string. If a step throws
 * after the row exists, the row is deleted and storeToAlternateSd writes the bitmap to a file
 * under a "My Cards" folder instead, returning its absolute path. onPostExecute then hands a
 * non-null result to completionURL.onSuccess and otherwise calls onFail.
 */
package com.app.homepage.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.app.homepage.firebase.HPFirebaseService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveBitmapToDevice extends AsyncTask<Void, Void, String> {
    private final Context mContext;
    private Bitmap bitmap;
    private String fileName, description;
    /**
     * Read only for its EXIF orientation; the first constructor leaves it null, so no orientation
     * column is written.
     */
    private String filePath;

    private HPFirebaseService.CompletionURL completionURL;

    public SaveBitmapToDevice(Context context, Bitmap bitmap, String fileName, String desc, HPFirebaseService.CompletionURL completionURL) {
        mContext = context;
        this.bitmap = bitmap;
        this.fileName = fileName;
        description = desc;
        this.completionURL = completionURL;
    }

    public SaveBitmapToDevice(Context context, Bitmap bitmap, String fileName, String desc, String filePath, HPFirebaseService.CompletionURL completionURL) {
        mContext = context;
        this.bitmap = bitmap;
        this.fileName = fileName;
        description = desc;
        this.completionURL = completionURL;
        this.filePath = filePath;
    }

    @Override
    protected String doInBackground(Void... params) {
        return insertImageIntoGallery(mContext.getContentResolver(),
                this.bitmap, this.fileName, this.filePath, description);
    }

    public String insertImageIntoGallery(ContentResolver cr, Bitmap bitmap, String title,
                                         String path, String description) {
        String stringUrl = null;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);

        // It is kept when the file can't be read.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (path != null) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(new File(path).getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (exif != null) {
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
            // The EXIF rotation is stored in degrees, and only when a path was given. Without a path
            // the column stays unset.
            values.put(MediaStore.Images.Media.ORIENTATION, orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        }

        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, so a clock of 1234567890123 ms
        // stores 1234567890 and 1234567890123.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        try {
            // The row is created before any bytes exist, which is why the failure paths below
            // delete it again.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // With no bitmap the empty row is removed; storeToAlternateSd returns null for a null
            // bitmap, so the caller gets null and onFail runs.
            if (bitmap == null) {
                cr.delete(url, null, null);
                return this.storeToAlternateSd(bitmap, title);
            }

            OutputStream imageOut = cr.openOutputStream(url);
            try {
                // Gallery copies use JPEG quality 50, while the fallback file and the thumbnail
                // use 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
            } finally {
                imageOut.close();
            }

            // Fails with an exception if the inserted uri carries no valid id
            ContentUris.parseId(url);
        } catch (Exception e) {
            // An exception before a uri was obtained leaves url null, so nothing is deleted, no
            // file fallback runs and null is returned.
            if (url != null) {
                cr.delete(url, null, null);
                return this.storeToAlternateSd(bitmap, title);
            }
        }

        // On success the result is the inserted row's content uri, whose last segment parseId has
        // just read as the id.
        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }

    /**
     * Scales source to width by height, inserts a thumbnail row linked to the image id with the
     * given kind, writes the scaled bitmap into it and returns it; on a stream error it logs and
     * returns null.
     */
    private Bitmap storeThumbnail(ContentResolver cr, Bitmap source, long id, float width, float height, int kind) {
        // Create the thumbnail
        Matrix matrix = new Matrix();
        // Scale factors are target over source size: a 400x200 source with width 100 and height 50
        // gives 0.25 on both axes and a 100x50 thumbnail.
        matrix.setScale(width / source.getWidth(), height / source.getHeight());
        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);

        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        // The long id is narrowed to int for this column.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) id);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());

        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbOut = cr.openOutputStream(url);
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return thumb;
        } catch (FileNotFoundException e) {
            Log.e("IMAGE_COMPRESSION_ERROR", "File not found");
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Log.e("IMAGE_COMPRESSION_ERROR", "IO Exception");
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Fallback for a failed MediaStore write: returns null for a null bitmap, otherwise the
     * absolute path of the written file, or null if opening or writing it throws.
     */
    private String storeToAlternateSd(Bitmap bitmap, String title) {
        if (bitmap == null) {
            return null;
        }

        String myDirectory = Environment.getExternalStorageDirectory() + File.separator + "My Cards";
        File directory = new File(myDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }

        // The stamp has minute precision with a 12-hour clock and AM/PM marker in US format, so
        // saving the same title twice within one minute targets the same file and replaces it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy - (hh.mm.a)", Locale.US);
        String date = dateFormat.format(new Date());

        File file = new File(directory, title + " -- [" + date + "].jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread after doInBackground; the result may be either a content uri string
     * or a filesystem path, and failure reports an empty message.
     */
    @Override
    public void onPostExecute(String result) {
        if (result != null) {
            this.completionURL.onSuccess(result);
        } else {
            this.completionURL.onFail("");
        }
    }
}
