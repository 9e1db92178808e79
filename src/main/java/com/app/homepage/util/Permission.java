/*
 * Checks Android runtime permissions and, when any needed one is missing, asks for them with
 * ActivityCompat.requestPermissions under the caller's request code. Each method returns true only
 * when everything it checks is already granted. False means a request was started and the answer
 * will reach the activity's onRequestPermissionsResult with that code, where the caller must check
 * again. check covers the app's whole set and then defers to checkCameraPermission. Each other
 * method covers one group: audio, storage, contacts, or camera with storage.
 */
package com.app.homepage.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permission {

    public static void check(Activity activity) {
        // Uses request code 8 and discards the result.
        check(activity, 8);
    }

    public static boolean check(Activity activity, int callback) {
        int telephone = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        int internet = ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET);
        int image_external = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int image_external_read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int read_contact = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        int write_contact = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS);
        int wake_lock = ContextCompat.checkSelfPermission(activity, Manifest.permission.WAKE_LOCK);
        int record_audio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        // INTERNET and WAKE_LOCK are normal permissions granted at install, so in practice they
        // do not cause a prompt here.
        if(
                telephone == PackageManager.PERMISSION_DENIED ||
                internet == PackageManager.PERMISSION_DENIED ||
                image_external == PackageManager.PERMISSION_DENIED ||
                image_external_read == PackageManager.PERMISSION_DENIED ||
                read_contact == PackageManager.PERMISSION_DENIED ||
                write_contact == PackageManager.PERMISSION_DENIED ||
                wake_lock == PackageManager.PERMISSION_DENIED ||
                record_audio == PackageManager.PERMISSION_DENIED
        ) {
            // Requests all nine permissions, including CAMERA, which was not among the eight
            // checked. Already-granted permissions come back granted without a prompt.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[] {
                            Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.INTERNET,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.RECORD_AUDIO
                    },
                    callback);
            return false;
        }

        // Reached only when all eight checked permissions are granted; camera and storage are then
        // checked again. For example, with everything granted except CAMERA, this requests camera
        // and both storage permissions and returns false.
        return checkCameraPermission(activity, callback);
    }

    /**
     * Asks only for RECORD_AUDIO, which a microphone MediaRecorder source needs.
     */
    public static boolean checkRecordAudioPermission(Activity activity, int callback) {
        int record_audio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if(
                record_audio == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[] {
                            Manifest.permission.RECORD_AUDIO
                    },
                    callback);
            return false;
        }
        return true;
    }


    /**
     * Requests read and write together, even when only one of them is missing.
     */
    public static boolean checkStoragePermission(Activity activity, int callback) {
        int image_external_read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int image_external_write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(
                image_external_read == PackageManager.PERMISSION_DENIED ||
                        image_external_write == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },
                    callback);
            return false;
        }
        return true;
    }

    /**
     * Requests both contact permissions together, even when only one of them is missing.
     */
    public static boolean checkContactPermission(Activity activity, int callback) {
        int write_contact = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS);
        int read_contact = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);

        if(
                write_contact == PackageManager.PERMISSION_DENIED ||
                read_contact == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[] {
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_CONTACTS
                    },
                    callback);
            return false;
        }
        return true;
    }


    /**
     * Also runs at the end of check. If any of the three permissions is denied, it requests camera
     * together with both storage permissions.
     */
    public static boolean checkCameraPermission(Activity activity, int callback) {
        int image_external_read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int image_external = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cam = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if(
                image_external_read == PackageManager.PERMISSION_DENIED ||
                image_external == PackageManager.PERMISSION_DENIED ||
                cam == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[] {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },
                    callback);
            return false;
        }
        return true;
    }
}
