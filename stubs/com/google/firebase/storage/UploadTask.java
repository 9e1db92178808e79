// Stand-in for Firebase Storage's upload: on the main looper it writes the bytes to the object's file in
// chunks, telling the progress listeners after each, then completes with the last snapshot.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 256 * 1024;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(File file, Callable<byte[]> data) {
        // The whole upload runs as one message on the main looper, holding it until the file is
        // written, unlike Firebase Storage, which uploads on its own background threads.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                byte[] bytes = data.call();
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int done = 0;
                    do {
                        int length = Math.min(CHUNK, bytes.length - done);
                        out.write(bytes, done, length);
                        done += length;
                        TaskSnapshot snapshot = new TaskSnapshot(done, bytes.length);
                        for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) listener.onProgress(snapshot);
                    } while (done < bytes.length);
                }
                source.setResult(new TaskSnapshot(bytes.length, bytes.length));
            } catch (Exception e) {
                source.setException(e);
            }
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /**
     * Carries only the two counts, unlike Firebase's snapshot, which also gives the object's
     * metadata and its reference.
     */
    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    // The rest hands on to the Task of the TaskCompletionSource.
    @Override public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) { task.addOnCompleteListener(listener); return this; }
    @Override public UploadTask addOnFailureListener(OnFailureListener listener) { task.addOnFailureListener(listener); return this; }
    @Override public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) { task.addOnFailureListener(activity, listener); return this; }
    @Override public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) { task.addOnFailureListener(executor, listener); return this; }
    @Override public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) { task.addOnSuccessListener(listener); return this; }
    @Override public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) { task.addOnSuccessListener(activity, listener); return this; }
    @Override public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) { task.addOnSuccessListener(executor, listener); return this; }
    @Override public Exception getException() { return task.getException(); }
    @Override public TaskSnapshot getResult() { return task.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X { return task.getResult(type); }
    /**
     * Always false here: this stub cannot be cancelled or paused, unlike Firebase's UploadTask,
     * which can be cancelled, paused and resumed.
     */
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
}
