// Stand-in for Firebase Storage: each object is a file under the app's files dir, in "firebase-storage/<path>".
// The SDK takes its context from the default FirebaseApp; here it is the running Application (ActivityThread).
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }

    // Read on each use, so the files follow the application that is running now.
    public static File root() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage");
    }
}
