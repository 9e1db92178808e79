/*
 * Wraps Firebase Authentication and Cloud Storage behind one shared instance and turns their
 * asynchronous Task results into the app's own callback interfaces. init() fetches the auth and
 * storage singletons and four storage folder references. The auth methods call init() lazily when
 * mAuth is null, while the delete, upload and logout methods use the fields as they are, so init()
 * or one of those auth methods must run first. Each upload follows one chain: put bytes or a file
 * under a key, report whole-percent progress, fetch the download URL once the upload succeeds, and
 * pass its string to onSuccess, with any exception message going to onFail. Chat media share the
 * key inboxId/uid across the chat-files and chat-videos folders, which is how deleteChatFiles
 * finds them again.
 */
package com.app.homepage.firebase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.app.homepage.RealmHelper;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.fragment.ContactsFragment;
import com.app.homepage.fragment.CreatePostFragment;
import com.app.homepage.fragment.HomePageFragment;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.fragment.MyCardFragment;
import com.app.homepage.fragment.RequestFragment;
import com.app.homepage.fragment.SearchFragment;
import com.app.homepage.model.object.chat.HPChat;
import com.app.homepage.model.object.chat.HPChatType;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.Constants;
import com.app.homepage.util.ConvertVideo;
import com.app.homepage.util.FunctionUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

import org.json.JSONObject;

/**
 * Has no constructor logic; all state lives in the public fields below, and init() fills them.
 */
public class HPFirebaseService {
    /**
     * Null until init() runs; the auth methods test this field to decide whether to initialise, so
     * it also serves as the initialised flag.
     */
    public FirebaseAuth mAuth;
    public FirebaseStorage storage;
    /**
     * Root references for the storage folders; objects beneath them are keyed by user id, post id
     * or inboxId/chatId, as the methods below build them.
     */
    public StorageReference REF_STORAGE_USERS;
    public StorageReference REF_STORAGE_POSTS;
    public StorageReference REF_STORAGE_CHAT_FILES;
    public StorageReference REF_STORAGE_CHAT_VIDEOS;

    /**
     * Creates an email/password account and reports an HPUser that holds only the new Firebase
     * uid. Firebase signs a newly created account in, which is why getCurrentUser() returns it
     * inside the success branch. On failure, the exception message goes to onFail.
     */
    public void signUp(String email, String password, RealmHelper.CompletionUser completion) {
        if (mAuth == null) init();
        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = mAuth.getCurrentUser();
                    HPUser userHP = new HPUser();
                    userHP.realmSet$_id(user.getUid());
                    completion.onSuccess(userHP);
                } else {
                    completion.onFail(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Returns the delete Task so the caller can wait on it. It returns null when nobody is signed
     * in, so callers must null-check before adding listeners. mAuth is used here without being
     * initialised.
     */
    public Task<Void> deleteLoggedUser() {
        if (mAuth.getCurrentUser() != null) {
            return mAuth.getCurrentUser().delete();
        }
        return null;
    }

    /**
     * The Task returned by delete() is dropped, so neither success nor failure reaches the caller.
     */
    public void deletePostFile(String uid) {
        StorageReference file = REF_STORAGE_POSTS.child(uid);
        file.delete();
    }

    /**
     * Must run before any method that reads the storage references. Calling it again reassigns the
     * default Firebase instances and rebuilds the same folder references.
     */
    public void init(){
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        REF_STORAGE_USERS = storage.getReference("users");
        REF_STORAGE_POSTS = storage.getReference("posts");
        REF_STORAGE_CHAT_FILES = storage.getReference("chat-files");
        REF_STORAGE_CHAT_VIDEOS = storage.getReference("chat-videos");
    }

    /**
     * Reports an HPUser built from the signed-in uid, or the failure message.
     */
    public void login(String email, String password, RealmHelper.CompletionUser completion) {
        if (mAuth == null) init();
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    HPUser userHP = new HPUser(user.getUid());
                    completion.onSuccess(userHP);
                } else {
                    // A failed sign-in also signs out whatever session was active, so the app is
                    // not left logged in as an earlier user. Any error from that sign-out is
                    // ignored so that onFail is still reached.
                    try {
                        if (mAuth.getCurrentUser() != null) {
                            mAuth.signOut();
                        }
                    } catch (Exception e) {
                    }

                    completion.onFail(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Full logout that also ends the Firebase session.
     */
    public void logout(Context context) {
        logout(context,true);
    }

    /**
     * First clears the app's current user through HPGlobalService and drops the cached screens,
     * then touches Firebase. Passing false keeps the Firebase session alive. mAuth must already be
     * set, because it is not initialised here.
     */
    public void logout(Context context, boolean logoutFirebaseDatabase) {
        HPGlobalService.shared.updateMe(context, null, false);
        clearInstances();

        if (logoutFirebaseDatabase && mAuth.getCurrentUser() != null) {
            mAuth.signOut();
        }
    }


    /**
     * Nulls the static instance of each tab fragment so the next access builds fresh ones, then
     * resets MainActivity's navigation. MainActivity.shared must exist when this runs.
     */
    public void clearInstances() {
        Log.d("MyCardFragmentLog", "ClearInstances");
        ContactsFragment.instance = null;
        CreatePostFragment.instance = null;
        HomePageFragment.instance = null;
        HomePageFragment.instance = null;
        InboxsFragment.instance = null;
        MyCardFragment.instance = null;
        RequestFragment.instance = null;
        SearchFragment.instance = null;
        MainActivity.shared.clearNavigation();
    }

    /**
     * Signs in with a credential from another provider and reports the uid as an HPUser. Unlike
     * login, a failure here leaves any existing session untouched.
     */
    public void fbLogin(AuthCredential credential, final JSONObject json, final RealmHelper.CompletionUser completion){
        if (mAuth == null) init();
        mAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = task.getResult().getUser();
                    HPUser userHP = new HPUser(user.getUid());
                    completion.onSuccess(userHP);
                } else {
                    completion.onFail(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Writes the bytes to users/uid, replacing any earlier avatar under the same uid, then looks
     * up the download URL. A failed upload is reported through the failure listener and a failed
     * URL lookup through onComplete. No progress is reported, and init() must have run first.
     */
    public void updateAvatar(final String uid, byte[] data, final CompletionURL completion){
        UploadTask uploadTask = REF_STORAGE_USERS.child(uid).putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                completion.onFail(exception.getMessage());
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The URL is requested only inside the upload's success listener, since the object
                // does not exist before then.
                REF_STORAGE_USERS.child(uid).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(Task<Uri> task) {
                        if (task.isSuccessful()) {
                            completion.onSuccess(task.getResult().toString());
                        } else {
                            completion.onFail(task.getException().getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Only photo, audio and video messages have storage objects; any other type is left alone.
     * Types are compared by ordinal because the chat stores its type as an int.
     */
    public void deleteChatFiles(HPChat chat) {
        // Any exception, such as a chat without an inbox, is swallowed so the caller's message
        // deletion carries on.
        try {
            if (
                            chat.realmGet$type() == HPChatType.video.ordinal()||
                            chat.realmGet$type() == HPChatType.audio.ordinal() ||
                            chat.realmGet$type() == HPChatType.photo.ordinal()
            ) {
                // Both folders are tried for every media type. A video keeps its still image in
                // chat-files and its clip in chat-videos under the same inboxId/chatId key. A
                // delete of a missing object fails only its own Task, whose result is ignored.
                StorageReference file = REF_STORAGE_CHAT_FILES.child(chat.realmGet$inbox().realmGet$_id() + "/" + chat.realmGet$_id());
                file.delete();

                StorageReference videoFile = REF_STORAGE_CHAT_VIDEOS.child(chat.realmGet$inbox().realmGet$_id() + "/" + chat.realmGet$_id());
                videoFile.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Overload that passes an empty temporary-file path.
     */
    public void uploadChatPhoto(Context context, final HPChatType type, final Uri uri, final String inboxId, final String uid, final CompletionProgressURL completion) {
        uploadChatPhoto(context, type, uri, inboxId, uid, "", completion);
    }
    /**
     * Produces a still image for a photo or video message, uploads it to chat-files/inboxId/uid
     * with progress from 0 to 100, and reports its download URL. Types other than photo or video
     * succeed at once with a null URL, so callers can pass any type. An exception while preparing
     * the bitmap, such as one from a null bitmap, ends in onFail through the outer catch.
     */
    public void uploadChatPhoto(final Context context, final HPChatType type, final Uri uri, final String inboxId, final String uid, final String temporyFile, final CompletionProgressURL completion) {

        try {
            if (!type.equals(HPChatType.photo) && !type.equals(HPChatType.video)) {
                completion.onSuccess(null);
                return;
            }
            Bitmap bitmapUpload;
            if (type.equals(HPChatType.photo)) {
                // Width, height and orientation are read from the Uri's metadata, which may come
                // back empty.
                int[] hwOrientation = FunctionUtil.getWidthHeightOrientationFromUri(context,uri);

                Bitmap bitmap = FunctionUtil.generateBitmapFromUri(context, Constants.IMAGE_TYPE, uri, temporyFile);
                // Both values being zero means the metadata gave nothing, so the decoded bitmap's
                // own size is used instead.
                if (hwOrientation[0] == 0 && hwOrientation[1] == 0) {
                    hwOrientation[0] = bitmap.getWidth();
                    hwOrientation[1] = bitmap.getHeight();
                }

                // resize to 1000
                int[] arrWidthHeightResize = FunctionUtil.resizeImages(hwOrientation, 1000);
                // Scaling is done with filtering off. Rotation runs afterwards, on the already
                // scaled bitmap.
                bitmapUpload = Bitmap.createScaledBitmap(bitmap, arrWidthHeightResize[0], arrWidthHeightResize[1], false);

                bitmapUpload = FunctionUtil.rotateIfNeeded(context, bitmapUpload, temporyFile, uri);
            } else {
                Bitmap bitmap = FunctionUtil.generateBitmapFromUri(context, Constants.VIDEO_TYPE, uri, temporyFile);
                // When no frame can be taken from the Uri, a MINI_KIND thumbnail is built from the
                // temporary file path instead.
                if (bitmap == null) bitmap = ThumbnailUtils.createVideoThumbnail(temporyFile, MediaStore.Images.Thumbnails.MINI_KIND);

                int[] hwOrientation = FunctionUtil.getWidthHeightFromUriVideo(context, uri, temporyFile);
                // resize to 640
                int[] arrWidthHeightResize = FunctionUtil.resizeImages(hwOrientation, 640);

                // The zero check comes after the 640 resize, so it catches sizes that are still 0
                // once resized. The bitmap size used in that case is then bounded by the 1000 step
                // that follows.
                if (arrWidthHeightResize[0] == 0 && arrWidthHeightResize[1] == 0) {
                    arrWidthHeightResize[0] = bitmap.getWidth();
                    arrWidthHeightResize[1] = bitmap.getHeight();
                }

                // Second pass bounds the video still by 1000, the same limit that photos get.
                arrWidthHeightResize = FunctionUtil.resizeImages(arrWidthHeightResize, 1000);



                bitmapUpload = Bitmap.createScaledBitmap(bitmap, arrWidthHeightResize[0], arrWidthHeightResize[1], false);
            }

            // The image is uploaded as bytes from memory rather than from a file.
            final byte[] data = FunctionUtil.byteFromBitmap(bitmapUpload);

            // Same key that uploadChatData uses for the message's media and that deleteChatFiles
            // deletes.
            final String urlPath = inboxId + "/" + uid;
            UploadTask uploadTask = REF_STORAGE_CHAT_FILES.child(urlPath).putBytes(data);

            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // A total of zero would divide by zero, so progress stays 0 until the size is
                    // known. For example, 250,000 of 1,000,000 bytes gives 0.25, which is reported
                    // as 25.
                    double progress = 0;
                    if (taskSnapshot.getTotalByteCount() == 0) {
                        progress = 0;
                    } else {
                        progress = (double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                    }
                    completion.onProgress((int) (progress * 100));
                    Log.d("uploadChatData", progress + "_" + taskSnapshot.getTotalByteCount() + "_" + taskSnapshot.getBytesTransferred() + "_" + ((double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount()));
                }
            });

            uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                    if (task.isSuccessful()) {
                        // The download URL is requested only after a successful upload, and its
                        // string is what onSuccess receives.
                        REF_STORAGE_CHAT_FILES.child(urlPath).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(Task<Uri> task2) {
                                if (task2.isSuccessful()) {
                                    completion.onSuccess(task2.getResult().toString());
                                } else {
                                    completion.onFail(task2.getException().getMessage());
                                }
                            }
                        });
                    } else {
                        completion.onFail(task.getException().getMessage());
                    }
                }
            });

        } catch (Exception e) {
            completion.onFail(e.getMessage());
        }


    }


    /**
     * Uploads the message's media itself. A video is first re-encoded by ConvertVideo into an .mp4
     * named by the current time, and that file is then uploaded to chat-videos/inboxId/uid. Audio
     * is uploaded unchanged from the Uri to chat-files/inboxId/uid, and any other type fails with
     * a message. The video path casts context to Activity, so it needs an Activity there.
     */
    public void uploadChatData(final Context context, Uri uri, final String inboxId, final String uid, final HPChatType type, final String temporyFile, final CompletionProgressURL completion) {
        try {
            final String urlPath = inboxId + "/" + uid;
            // A millisecond timestamp gives each conversion its own local file name.
            final String fileDestinationName = System.currentTimeMillis() + ".mp4";


            if (type.equals(HPChatType.video)) {
                // This frame is decoded only to supply a fallback size below.
                Bitmap bitmap = FunctionUtil.generateBitmapFromUri(context, Constants.VIDEO_TYPE, uri, temporyFile);

                // The size is read from the Uri alone and bounded by 640. The frame's size is used
                // when both values come back 0.
                int[] hwOrientation = FunctionUtil.getWidthHeightFromUriVideo(context, uri, "");
                // resize to 640
                int[] arrWidthHeightResize = FunctionUtil.resizeImages(hwOrientation, 640);

                if (arrWidthHeightResize[0] == 0 && arrWidthHeightResize[1] == 0) {
                    arrWidthHeightResize[0] = bitmap.getWidth();
                    arrWidthHeightResize[1] = bitmap.getHeight();
                }
                // The target width and height go to the converter, and its callbacks drive the
                // rest: onProgress reports the first half of the bar, onSuccess starts the upload,
                // and onFail passes the message on.
                ConvertVideo convertVideo = new ConvertVideo((Activity) context, uri, context.getFilesDir().getAbsolutePath(), fileDestinationName, temporyFile, arrWidthHeightResize[0], arrWidthHeightResize[1], new RealmHelper.CompletionProgress() {
                    @Override
                    public void onSuccess() {
                        // Reads the converted file from FunctionUtil.getCacheDir(context) under
                        // the timestamp name. The upload starts only once conversion has
                        // succeeded.
                        UploadTask uploadTask = REF_STORAGE_CHAT_VIDEOS.child(urlPath).putFile(Uri.fromFile(new File(FunctionUtil.getCacheDir(context) + File.separator + fileDestinationName) ));
                        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                double progress = 0;
                                if (taskSnapshot.getTotalByteCount() == 0) {
                                    progress = 0;
                                } else {
                                    progress = (double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                                }

                                // The upload fills the second half of the bar as
                                // (int)(progress*100)/2 + 50. For example, 61 percent uploaded
                                // gives 61/2 = 30, plus 50, reported as 80, and a finished upload
                                // gives 100.
                                int value = (int) (progress * 100) / 2 + 50;
                                completion.onProgress(value);
                                Log.d("uploadChatData", value + "");
                            }
                        });

                        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                                if (task.isSuccessful()) {
                                    REF_STORAGE_CHAT_VIDEOS.child(urlPath).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                                        @Override
                                        public void onComplete(Task<Uri> task2) {
                                            if (task2.isSuccessful()) {
                                                completion.onSuccess(task2.getResult().toString());
                                            } else {
                                                completion.onFail(task2.getException().getMessage());
                                            }
                                        }
                                    });

                                } else {
                                    completion.onFail(task.getException().getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String message) {
                        completion.onFail(message);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Conversion fills the first half of the bar, so 40 percent converted is
                        // reported as 20. This keeps the bar from going backwards when the upload
                        // starts at 50.
                        int value = progress / 2;
                        completion.onProgress(value);
                        Log.d("uploadChatData", value + "");

                    }
                });
                // Results from here on arrive only through the callbacks above.
                convertVideo.execute();

            } else if (type.equals(HPChatType.audio)) {
                // Audio is uploaded as it is, with no progress reports; only success or failure
                // reaches the caller.
                UploadTask uploadTask = REF_STORAGE_CHAT_FILES.child(urlPath).putFile(uri);
                uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                        if (task.isSuccessful()) {
                            REF_STORAGE_CHAT_FILES.child(urlPath).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                                @Override
                                public void onComplete(Task<Uri> task2) {
                                    if (task2.isSuccessful()) {
                                        completion.onSuccess(task2.getResult().toString());
                                    } else {
                                        completion.onFail(task2.getException().getMessage());
                                    }
                                }
                            });
                        } else {
                            completion.onFail(task.getException().getMessage());
                        }
                    }
                });
            } else {
                // Any type other than video or audio, photo included, is rejected here.
                completion.onFail("Chat Type not supported.");
            }

        } catch (Exception e) {
            completion.onFail(e.getMessage());
        }
    }

    /**
     * Uploads a local file to posts/ and names the object by the Uri's last path segment, so a
     * second file with the same last segment lands on the same object. Progress runs from 0 to
     * 100, then the download URL is reported. init() must have run first.
     */
    public void uploadPostFile(final Uri file, final CompletionProgressURL completion) {
        UploadTask uploadTask = REF_STORAGE_POSTS.child(file.getLastPathSegment()).putFile(file);
        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                double progress = 0;
                if (taskSnapshot.getTotalByteCount() == 0) {
                    progress = 0;
                } else {
                    progress = (double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                }
                completion.onProgress((int) (progress * 100));
                Log.d("uploadPostData", progress + "_" + taskSnapshot.getTotalByteCount() + "_" + taskSnapshot.getBytesTransferred() + "_" + ((double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount()));
            }
        });

        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                if (task.isSuccessful()) {
                    // The name is taken again from the same Uri, which gives the same key that was
                    // used for the upload.
                    REF_STORAGE_POSTS.child(file.getLastPathSegment()).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(Task<Uri> task2) {
                            if (task2.isSuccessful()) {
                                completion.onSuccess(task2.getResult().toString());
                            } else {
                                completion.onFail(task2.getException().getMessage());
                            }
                        }
                    });
                } else {
                    completion.onFail(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Same chain as uploadPostFile, but from bytes in memory stored under posts/uid, the key that
     * deletePostFile removes.
     */
    public void uploadPostData(final String uid, byte[] data , final CompletionProgressURL completion) {


            UploadTask uploadTask = REF_STORAGE_POSTS.child(uid).putBytes(data);
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    double progress = 0;
                    if (taskSnapshot.getTotalByteCount() == 0) {
                        progress = 0;
                    } else {
                        progress = (double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                    }
                    completion.onProgress((int) (progress * 100));
                    Log.d("uploadPostData", progress + "_" + taskSnapshot.getTotalByteCount() + "_" + taskSnapshot.getBytesTransferred() + "_" + ((double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount()));
                }
            });

            uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                    if (task.isSuccessful()) {
                        REF_STORAGE_POSTS.child(uid).getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(Task<Uri> task2) {
                                if (task2.isSuccessful()) {
                                    completion.onSuccess(task2.getResult().toString());
                                } else {
                                    completion.onFail(task2.getException().getMessage());
                                }
                            }
                        });
                    } else {
                        completion.onFail(task.getException().getMessage());
                    }
                }
            });


    }


    /**
     * Needs a signed-in user and reports "No user logged." otherwise. Firebase can refuse a
     * password change when the last sign-in is not recent; the caller can then run reauthenticate
     * and call this again.
     */
    public void changePassword(String newPassword, final RealmHelper.Completion completion) {
        if (mAuth == null) init();
        if (mAuth.getCurrentUser() == null) {
            completion.onFail("No user logged.");
            return;
        }
        mAuth.getCurrentUser().updatePassword(newPassword).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    completion.onSuccess();
                } else {
                    completion.onFail(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Builds an email credential from the signed-in user's email and the old password, then
     * re-verifies it. A signed-in user is a precondition, since getCurrentUser() is dereferenced
     * directly.
     */
    public void reauthenticate(String passwordOld, final RealmHelper.Completion completion) {
        if (mAuth == null) init();
        AuthCredential credential = EmailAuthProvider.getCredential(mAuth.getCurrentUser().getEmail(), passwordOld);

        // Prompt the user to re-provide their sign-in credentials
        mAuth.getCurrentUser().reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            completion.onSuccess();
                        } else {
                            completion.onFail(task.getException().getMessage());

                        }
                    }
                });
    }
    /**
     * Same re-verification, but with a credential the caller has already built. It also requires a
     * signed-in user.
     */
    public void reauthenticate(AuthCredential credential, final RealmHelper.Completion completion) {
        if (mAuth == null) init();

        // Prompt the user to re-provide their sign-in credentials
        mAuth.getCurrentUser().reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            completion.onSuccess();
                        } else {
                            completion.onFail(task.getException().getMessage());

                        }
                    }
                });
    }

    /**
     * Asks Firebase to send a password-reset email to the address. No user needs to be signed in
     * for this.
     */
    public void forgotPassword(String email, final RealmHelper.Completion completion) {
        if (mAuth == null) init();
        mAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            completion.onSuccess();
                        }else {
                            completion.onFail(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Result of a one-shot upload: onSuccess gets the download URL as a string, and onFail gets an
     * error message.
     */
    public interface CompletionURL {
        void onSuccess(String result);
        void onFail(String result);
    }

    /**
     * Adds onProgress, which receives a whole percentage from 0 to 100. uploadChatPhoto calls
     * onSuccess with null for the types it skips.
     */
    public interface CompletionProgressURL {
        void onSuccess(String result);
        void onFail(String result);
        void onProgress(int progress);
    }

    /**
     * Single instance used across the app. Its fields stay null until init(), or a method that
     * calls it, has run.
     */
    public static HPFirebaseService shared = new HPFirebaseService();
}
