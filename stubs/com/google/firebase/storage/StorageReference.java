// Stand-in for Firebase Storage's reference: a path whose object is a file under FirebaseStorage.root();
// its download URL is that file's address on the stand-in server (stubs/standin). Tasks complete on the main looper.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import standin.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(file(), () -> bytes);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(file(), () -> {
            try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
                return in.readAllBytes();
            }
        });
    }

    public Task<Uri> getDownloadUrl() {
        return complete(() -> {
            existingFile();
            return Uri.parse(StandInServer.start() + "/storage/" + path);
        });
    }

    public Task<Void> delete() {
        return complete(() -> {
            existingFile().delete();
            return null;
        });
    }

    private File file() {
        return new File(FirebaseStorage.root(), path);
    }

    private File existingFile() throws FirebaseException {
        File file = file();
        if (!file.isFile()) throw new FirebaseException("Object does not exist at location.");
        return file;
    }

    // A Task that runs the work on the main looper and completes with its result or its exception.
    private static <T> Task<T> complete(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
