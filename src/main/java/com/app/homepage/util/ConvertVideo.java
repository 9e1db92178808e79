/*
 * Re-encodes a picked video in the background so it lasts at most one minute and its larger side
 * fits the requested size, writing the result into the app cache under the given file name.
 * doInBackground opens the source by URI, falls back to the file path if the URI cannot be read,
 * clips long sources and starts the transcoder. The transcoder's listener reports percent
 * progress, success or failure through RealmHelper.CompletionProgress. The running job is kept in
 * a static Future so cancelIfHas can stop it. When the transcoder reports that no re-encoding is
 * needed, the source bytes are copied to the target path instead.
 */
package com.app.homepage.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.homepage.RealmHelper;
import com.google.android.gms.common.util.IOUtils;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.source.ClipDataSource;
import com.otaliastudios.transcoder.source.DataSource;
import com.otaliastudios.transcoder.source.FileDescriptorDataSource;
import com.otaliastudios.transcoder.source.UriDataSource;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Future;

public class ConvertVideo extends AsyncTask<Void, Void, Void> {

    public boolean isFail = false;
    /**
     * Static and shared by all instances: it refers to the job most recently started, which is the
     * one cancelIfHas cancels.
     */
    public static Future<Void> transcoder;
    public Activity activity;
    public Uri fileUri;
    public String destinationPath;
    public int width;
    public int height;
    public RealmHelper.CompletionProgress completion;
    public String filename;
    public String filePath;

    public ConvertVideo(Activity activity, Uri fileUri, String destinationPath, String filename, String filePath, int width, int height, RealmHelper.CompletionProgress completion) {
        this.activity = activity;
        this.fileUri = fileUri;
        this.destinationPath = destinationPath;
        this.width = width;
        this.height = height;
        this.completion = completion;
        this.filename = filename;
        this.filePath = filePath;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        DataSource dataSource = new UriDataSource(activity, fileUri);

        try {
            // Durations are in microseconds, so the limit is 60,000 ms × 1000 = 60,000,000 µs. A
            // 90 s video is cut to its first 60 s, and a 45 s video is used whole. Reading the
            // duration is the step that can throw and lead to the fallback below.
            if(dataSource.getDurationUs() > Constants.MAX_VIDEO_MILLISECONDS * 1000) {
                dataSource = new ClipDataSource(dataSource, 0, Constants.MAX_VIDEO_MILLISECONDS * 1000);
            }
        } catch (Exception ex) {
            // The URI source could not be read; fall back to the file path
            DataSource fileDescriptorDataSource = null;
            try {
                // Used only when the URI source cannot be measured. If the file path also fails,
                // dataSource stays the original URI source.
                FileInputStream input = new FileInputStream(filePath);
                fileDescriptorDataSource = new FileDescriptorDataSource(input.getFD());
            } catch (Exception ex1) {
                fileDescriptorDataSource = null;
            }
            if (fileDescriptorDataSource != null) {
                dataSource = fileDescriptorDataSource;
                try {
                    if(fileDescriptorDataSource.getDurationUs() > Constants.MAX_VIDEO_MILLISECONDS * 1000) {
                        dataSource = new ClipDataSource(fileDescriptorDataSource, 0, Constants.MAX_VIDEO_MILLISECONDS * 1000);
                    }
                } catch (Exception ex1) {
                    // Keep the uncut file source
                }
            }
        }
        // The video is bounded by its larger requested side: for 1280 × 720 the strategy uses
        // atMost(1280). The output goes to the cache directory under filename, the same path
        // copyFile writes to.
        transcoder = Transcoder.into(FunctionUtil.getCacheDir(activity).getPath() + File.separator + filename)
                .setVideoTrackStrategy(DefaultVideoStrategy.atMost(width > height ? width:height).build())
                .addDataSource(dataSource)
                .setListener(new TranscoderListener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // Transcoder progress runs from 0 to 1 and is truncated to a percent:
                        // 0.457 gives 45.
                        completion.onProgress((int) (progress * 100));
                        Log.d("TranscoderLog", progress+"");
                    }

                    @Override
                    public void onTranscodeCompleted(int successCode) {
                        Log.d("TranscoderLog", successCode+" Success");
                        // Nothing is written when no transcode is needed: the source goes as it is
                        if (successCode == Transcoder.SUCCESS_NOT_NEEDED) {
                            try {
                                // If the copy fails, the IO message goes to onFail and onSuccess
                                // is skipped.
                                copyFile(new File(FunctionUtil.getCacheDir(activity), filename));
                            } catch (IOException e) {
                                completion.onFail(e.getMessage());
                                return;
                            }
                        }
                        completion.onSuccess();
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        // Cancellation, for example from cancelIfHas, only logs. Completion hears
                        // neither success nor failure.
                        Log.d("TranscoderLog", "Canceled");
                    }

                    @Override
                    public void onTranscodeFailed(@NonNull Throwable exception) {
                        exception.printStackTrace();
                        completion.onFail(exception.getMessage());
                        Log.d("TranscoderLog", "error: "+exception.getMessage());
                    }
                })
                .transcode();
        // Returns once transcode() hands back its Future, which is stored in the static field. The
        // outcome arrives later through the listener, not through onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    private void copyFile(File outputFile) throws IOException {
        // Opens the original URI read-only and copies its bytes unchanged into outputFile.
        ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(fileUri, "r", null);
        FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
        OutputStream out = new FileOutputStream(outputFile);
        IOUtils.copyStream(inputStream, out);
    }

    /**
     * Returns the display name from the URI's first row, or an empty string when the query gives
     * no cursor.
     */
    public String getFileName(@NonNull ContentResolver resolver, @NonNull Uri uri) {
        String result = "";
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            result = cursor.getString(nameIndex);
            cursor.close();
        }
        return result;
    }

    /**
     * Cancels only a job that exists and has neither finished nor been cancelled. Passing true
     * lets the running thread be interrupted.
     */
    public static void cancelIfHas() {
        if(transcoder != null && !transcoder.isDone() && !transcoder.isCancelled()) {
            transcoder.cancel(true);
        }
    }
}
