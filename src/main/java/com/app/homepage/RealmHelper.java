package com.app.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.app.homepage.activity.MainActivity;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.HPNotification;
import com.app.homepage.model.object.HPPushType;
import com.app.homepage.model.object.chat.HPChat;
import com.app.homepage.model.object.chat.HPChatType;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.chat.HPLike;
import com.app.homepage.model.object.chat.HPLikeType;
import com.app.homepage.model.object.chat.HPUserInboxCount;
import com.app.homepage.model.object.post.HPMedia;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.post.HPReport;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEducation;
import com.app.homepage.model.object.user.HPUserEducationWithoutRealm;
import com.app.homepage.model.object.user.HPUserEmail;
import com.app.homepage.model.object.user.HPUserEmailWithoutRealm;
import com.app.homepage.model.object.user.HPUserEmployment;
import com.app.homepage.model.object.user.HPUserEmploymentWithoutRealm;
import com.app.homepage.model.object.user.HPUserPhone;
import com.app.homepage.model.object.user.HPUserPhoneWithoutRealm;
import com.app.homepage.model.object.user.HPUserPrivacyType;
import com.app.homepage.util.Constants;
import com.app.homepage.util.ConvertVideo;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.HPEnumerations;
import com.app.homepage.util.HTTPHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.mongodb.App;
import io.realm.mongodb.AppConfiguration;
import io.realm.mongodb.Credentials;
import io.realm.mongodb.User;
import io.realm.mongodb.sync.Progress;
import io.realm.mongodb.sync.ProgressListener;
import io.realm.mongodb.sync.SyncConfiguration;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Every field that carries state is static, so the shared instance and any other RealmHelper
 * instance read and write the same Realm, result sets and listener lists; static methods reach
 * instance-only helpers, such as the notification senders, through shared.
 */
public class RealmHelper {
    /**
     * Host used to build AUTH_URL and REALM_URL; AUTH_URL is the default base for the
     * account-deletion request in deleteRealmUser and can be replaced with the homepage.auth_url
     * system property.
     */
    private static final String URL = "sync-server.example";
    /**
     * Path handed to setPermissionForRealmPath by grantPermission and appended to the host in
     * REALM_URL.
     */
    private static final String PATH = "/homepage2";
    private static final String AUTH_URL = "https://" + URL + "/auth";
    private static final String REALM_URL = "realms://" + URL + PATH;
    /**
     * Guard for executeTransactions: set when a drain of transactionLists starts and cleared only
     * in the branch that finds the queue empty, so a call made while it is set returns without
     * doing anything.
     */
    private static boolean isInTransaction = false;
    /**
     * Handle of the most recent asynchronous Realm operation started here; the Realm open in
     * initRealm, the App login in loginRealm and the queued transaction in executeTransactions
     * each overwrite it, and cancelTransaction and the failure paths of deleteUser cancel whatever
     * it holds at that moment.
     */
    private static RealmAsyncTask realmAsyncTask;
    /**
     * The one open Realm used by almost every method; initRealm and loginForFirebaseUser set it
     * and logout(boolean) closes and clears it. executeTransaction, getUserById,
     * getUserByUsername, getInbox and the update methods check it for null, while many queries
     * dereference it directly and so require a completed login.
     */
    private static Realm realm;
    /**
     * Result set of the feed query built by getPosts; initPostObserve attaches its ordered
     * listener to whatever this holds, and removeAllListeners detaches it.
     */
    private static RealmResults<HPPost> realmPostResults;
    /**
     * Result set of the latest getInboxes call; removeAllListeners detaches its listeners.
     */
    private static RealmResults<HPInbox> realmInboxResults;
    /**
     * Result set of the latest getChats call; removeChatListener and removeAllListeners detach its
     * listeners.
     */
    private static RealmResults<HPChat> realmChatResults;
    /**
     * Listeners added with addChatProgressListener; createChat reports progress, success and
     * transaction failures of every chat it creates to each of them as well as to its own
     * completion. Vector is synchronized, so single add, remove and get calls from different
     * threads do not corrupt it.
     */
    private static Vector<CompletionProgressChat> completionProgressChats = new Vector<>();
    /**
     * Queue of pending write bodies drained head-first by executeTransactions; each entry is a
     * QueuedTransaction wrapping a CompletionRealm.
     */
    private static Vector<QueuedTransaction> transactionLists = new Vector<>();
    /**
     * Receiver of incremental feed changes from initPostObserve; getPosts sets it just before
     * delivering its first snapshot, and a null value makes the feed listener detach itself on its
     * next call.
     */
    private static CompletionObservePosts completionObservePosts;

    /**
     * Instance through which static methods reach instance methods, for example
     * createAcceptRequestNotification from addConnection and createRequestNotification from
     * addRequestConnection.
     */
    public static RealmHelper shared = new RealmHelper();

    public RealmHelper () {

    }
    /**
     * Result of a Realm App login: onSuccess carries the logged-in User, onFail the error text.
     */
    public interface CompletionSyncUser {
        void onSuccess(User user);
        void onFail(String error);
    }

    /**
     * True both before the first Realm has been opened and after logout closed and cleared it.
     */
    public static boolean isRealmClosed () {
        return (realm == null || realm.isClosed());
    }

    /**
     * Message count of the inbox being removed, captured by deleteInbox before it schedules one
     * deleteChatAsync per message.
     */
    private int chatsToDelete = 0;
    /**
     * Firebase user id of the account being signed in, set by login before the Realm login starts;
     * initRealm looks that user up in the newly opened Realm only to log whether the row is
     * present.
     */
    public static String loginUid = "";
    //region inbox
    public void createChat (Context context, HPChatType type, String userId, String msg, String inboxUid,
                           Uri data, String userInfo, CompletionProgressChat completion) {
        // Same as the full overload with an empty compression path.
        createChat(context, type, userId, msg, inboxUid, data, userInfo, "", completion);
    }

    /**
     * Creates a chat message in an existing inbox in two phases: uploads through HPFirebaseService
     * first, filling the unmanaged chat's text or userInfo with the returned URLs, then one write
     * transaction that links the chat to its inbox and sender and bumps the other members' unread
     * counts. Success is reported only after an async query finds the committed chat by id.
     * Success and transaction failures reach both the caller's completion and every listener from
     * addChatProgressListener; upload failures and exceptions reach only the caller's completion.
     */
    public void createChat (Context context, HPChatType type, String userId, String msg, String inboxUid,
                            Uri data, String userInfo, String compressionPath, CompletionProgressChat completion) {
        try {
            // Built unmanaged here and filled in over the upload callbacks; it becomes a stored
            // row only when the transaction appends it to the inbox's messages.
            HPChat chat = new HPChat();
            // Generated id, used both as the chat's primary key and to find the committed chat
            // again after the transaction.
            String uid = UUID.randomUUID().toString();
            // Second phase, run once the uploads are done, or straight after the first upload for
            // types that need only one.
            Completion completionInbox = new Completion() {
                @Override
                public void onSuccess() {
                    try {
                        executeTransaction(new CompletionRealm() {
                            @Override
                            public void execute(Realm realm) {
                                
                                // The body runs on a background Realm, so the inbox and sender are
                                // fetched there by id; an inboxUid with no row makes the field
                                // writes below throw, which rolls the transaction back and reaches
                                // onFail.
                                HPInbox inbox = realm.where(HPInbox.class).equalTo("_id", inboxUid).findFirst();
                                chat.realmSet$inbox(inbox);
                                chat.realmSet$sender(realm.where(HPUser.class).equalTo("_id", userId).findFirst());
                                // The inbox's last-chat fields mirror this chat, so the inbox list
                                // that getInboxes sorts by lastChatCreatedAt descending moves this
                                // inbox to the top.
                                inbox.realmSet$lastChatCreatedAt(chat.realmGet$createdAt());
                                inbox.realmSet$lastChatText(chat.realmGet$text());
                                inbox.realmSet$lastChatType(chat.realmGet$type());
                                // Appending to the managed messages list is what stores the chat;
                                // getChats later finds it through the inbox link set above.
                                inbox.realmGet$messages().add(chat);
                                realm.insertOrUpdate(inbox);
                                for (int i = 0; i < inbox.realmGet$members().size(); i++) {
                                    HPUserInboxCount member = inbox.realmGet$members().get(i);
                                    if (member.realmGet$user().realmGet$_id().equals(userId)) continue;
                                }
                                // Every member except the sender gets one more unread chat and a
                                // notification whose badge is the new count; for example a member
                                // at 2 unread goes to 3 and the notification carries 3.
                                // resetUnreadMessages sets the count back to zero.
                                for (int i = 0; i < inbox.realmGet$members().size(); i++) {
                                    HPUserInboxCount member = inbox.realmGet$members().get(i);
                                    if (member.realmGet$user().realmGet$_id().equals(userId)) continue;
                                    member.realmSet$unReadChats(member.realmGet$unReadChats() + 1);
                                    realm.insertOrUpdate(member);
                                    // createChatNotification only starts an HTTP request from
                                    // inside this transaction; its notification row is written in
                                    // a separate transaction once that request succeeds, so it is
                                    // not part of this commit.
                                    createChatNotification(userId, member.realmGet$user().realmGet$_id(),
                                            chat.realmGet$text(), chat.realmGet$type(), member.realmGet$unReadChats());
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // Runs on the caller's looper thread after the commit; the async
                                // single-object query loads in the background and its first change
                                // callback decides success or failure.
                                HPChat chatObserve = realm.where(HPChat.class).equalTo("_id", uid).findFirstAsync();
                                chatObserve.addChangeListener(new RealmChangeListener<HPChat>() {
                                    @Override
                                    public void onChange(HPChat chat) {
                                        // A single-object async query with no match yields an
                                        // object that is not valid once loaded, so an invalid
                                        // result means the chat was not found.
                                        if (chat != null && chat.isValid()) {
                                            completion.onSuccess(chat);
                                            for (int i = 0; i < completionProgressChats.size(); i++) {
                                                completionProgressChats.get(i).onSuccess(chat);
                                            }
                                        } else {
                                            completion.onFail("Unable to create chat");
                                            for (int i = 0; i < completionProgressChats.size(); i++) {
                                                completionProgressChats.get(i).onFail("Unable to create chat");
                                            }
                                        }
                                        // Detached after the first answer so later edits to the
                                        // chat, such as likes, do not report success again.
                                        chatObserve.removeAllChangeListeners();
                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {
                                completion.onFail(error);
                                for (int i = 0; i < completionProgressChats.size(); i++) {
                                    completionProgressChats.get(i).onFail(error);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Exceptions thrown while scheduling the transaction go to
                        // completionInbox's onFail, which reaches only the caller's completion and
                        // not the shared listeners.
                        ex.printStackTrace();
                        onFail(ex.getMessage());
                    }
                }

                @Override
                public void onFail(String error) {
                    completion.onFail(error);
                }
            };
            chat.realmSet$createdAt(new Date());
            chat.realmSet$_id(uid);
            chat.realmSet$text(msg);
            // Stored as the enum ordinal; createChatNotification compares it with HPChatType
            // ordinals to choose the notification text.
            chat.realmSet$type(type.ordinal());
            // First upload; what it stores for each chat type is up to HPFirebaseService. A null
            // URL leaves text as the message passed in.
            HPFirebaseService.shared.uploadChatPhoto(context, type, data, inboxUid, chat.realmGet$_id(), compressionPath, new HPFirebaseService.CompletionProgressURL() {
                @Override
                public void onSuccess(String url) {
                    if (url != null) {
                        chat.realmSet$text(url);
                    }
                    // Video and audio chats need a second upload of the media itself; other types
                    // go straight to the transaction.
                    if (type.equals(HPChatType.video) || type.equals(HPChatType.audio)) {
                        HPFirebaseService.shared.uploadChatData(context, data, inboxUid, chat.realmGet$_id(), type, compressionPath, new HPFirebaseService.CompletionProgressURL() {
                            @Override
                            public void onSuccess(String url) {
                                // Audio keeps the second URL as its text and the caller's
                                // userInfo; video keeps the first-stage text and stores the second
                                // URL in userInfo. For any other type the userInfo argument is not
                                // stored.
                                if (type.equals(HPChatType.audio)) {
                                    chat.realmSet$text(url);
                                    chat.realmSet$userInfo(userInfo);
                                } else {
                                    chat.realmSet$userInfo(url);
                                }
                                completionInbox.onSuccess();
                            }

                            @Override
                            public void onProgress(int progress) {
                                for (int i = 0; i < completionProgressChats.size(); i++) {
                                    // Second stage maps 0–100 onto 50–100 with integer division,
                                    // e.g. 40 becomes 40 / 2 + 50 = 70.
                                    completionProgressChats.get(i).onProgress((progress / 2) + 50);
                                }
                                completion.onProgress((progress / 2) + 50);
                            }

                            @Override
                            public void onFail(String error) {
                                completionInbox.onFail(error);
                            }
                        });
                    } else {
                        completionInbox.onSuccess();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    for (int i = 0; i < completionProgressChats.size(); i++) {
                        // First stage is halved only for video, so a video reports 0–50 here, e.g.
                        // 60 becomes 30; photos and audio pass the raw value, so audio reports
                        // 0–100 for this stage and then 50–100 for the second.
                        completionProgressChats.get(i).onProgress(progress / (type.equals(HPChatType.video) ? 2: 1));
                    }
                    completion.onProgress(progress / (type.equals(HPChatType.video) ? 2: 1));
                }

                @Override
                public void onFail(String error) {
                    completionInbox.onFail(error);
                }
            });
        } catch (Exception ex) {
            // Catches synchronous failures, such as an upload call throwing; asynchronous failures
            // arrive through the callbacks above.
            ex.printStackTrace();
            completion.onFail(ex.getMessage());
        }
    }

    /**
     * The listener stays registered until removeChatListener is called with it, and receives the
     * progress and outcome of every chat created meanwhile, not only one.
     */
    public void addChatProgressListener (CompletionProgressChat completion) {
        completionProgressChats.add(completion);
    }

    /**
     * Vector.remove uses equals, so the same listener object passed to addChatProgressListener is
     * needed unless its class overrides equals.
     */
    public void removeChatProgressListener (CompletionProgressChat completion) {
        completionProgressChats.remove(completion);
    }

    /**
     * Adds a like of the given type by userUid to a chat. Each call inserts a new HPLike; nothing
     * here looks for an earlier like by the same user, so repeated calls add repeated likes.
     */
    public void createChatLike (String chatUid, String userUid, HPLikeType type, Completion completion) {
        executeTransaction(new CompletionRealm() {

            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPChat chat = realm.where(HPChat.class).equalTo("_id", chatUid).findFirst();
                // The like stores the type as an ordinal and the user object read from this
                // background Realm.
                HPLike like = new HPLike(type.ordinal(), user);
                realm.insert(like);
                chat.realmGet$likes().add(like);
                realm.insertOrUpdate(chat);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Creates an inbox with one HPUserInboxCount per user id, each member getting its own random
     * id. Unlike most writes here it calls realm.executeTransactionAsync directly, so the shared
     * realm must already be open when this is called.
     */
    public void createInbox (ArrayList<String> usersUid, RealmHelper.CompletionInbox completion) {
        String uid = UUID.randomUUID().toString();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                HPInbox inbox = new HPInbox();
                inbox.realmSet$_id(uid);
                for (int i = 0; i < usersUid.size(); i++) {
                    HPUser user = realm.where(HPUser.class).equalTo("_id", usersUid.get(i)).findFirst();
                    // Users are looked up by id inside the transaction; each member row links back
                    // to the inbox being built.
                    inbox.realmGet$members().add(new HPUserInboxCount(inbox, user, UUID.randomUUID().toString()));
                }
                if (inbox.realmGet$members().size() > 2) {
                    inbox.realmSet$subject(String.format("Group_", inbox.realmGet$_id()));
                }
                // insert rather than insertOrUpdate because the inbox id is new; the members list
                // is written together with it.
                realm.insert(inbox);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // This callback runs on the calling thread after the commit, so a synchronous
                // findFirst on the shared realm sees the new inbox.
                HPInbox inbox =  realm.where(HPInbox.class).equalTo("_id", uid).findFirst();
                completion.onSuccess(inbox);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                completion.onFail(error.getMessage());
            }
        });
    }

    /**
     * Deletes one chat message and requests deletion of its stored files.
     */
    public void deleteChat (HPChat chat, Completion completion) {
        // Only the id crosses into the transaction; the chat object belongs to the caller's thread
        // and is looked up again in the background Realm.
        String uid = chat.realmGet$_id();
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPChat chatToDelete = realm.where(HPChat.class).equalTo("_id", uid).findFirst();
                // The files are handed to deleteChatFiles while the row still exists, because the
                // row is what tells which files belong to the chat and cannot be read after
                // deleteFromRealm.
                HPFirebaseService.shared.deleteChatFiles(chatToDelete);
                chatToDelete.deleteFromRealm();
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                Log.d("MyAppLog", error);
                // The original error is only logged; the caller gets a fixed message.
                completion.onFail("Unable to delete chat message.");
            }
        });
    }

    /**
     * Removes the logged-in account: finds users whose relation lists include it, then in one
     * transaction clears its profile lists and relations, removes it from those users' lists,
     * deletes its posts with their files, drops its inbox memberships and deletes the user row.
     * After the commit it deletes the Firebase user and then the Realm App user.
     */
    public void deleteUser (Completion completion) {
        try {
            HPUser userLogged = HPGlobalService.shared.getMe();
            String uid = userLogged.realmGet$_id();
            // A user appears in the result when any of its six relation lists holds this user's
            // id; the async result is answered through the listener registered near the end of
            // this method.
            RealmResults<HPUser> allUsersToDelete = realm.where(HPUser.class).
                    equalTo("connectionRequests._id", userLogged.realmGet$_id())
                    .or().equalTo("connectedUsers._id", userLogged.realmGet$_id())
                    .or().equalTo("contactRequests._id", userLogged.realmGet$_id())
                    .or().equalTo("contactUsers._id", userLogged.realmGet$_id())
                    .or().equalTo("blockedUsers._id", userLogged.realmGet$_id())
                    .or().equalTo("favoriteUsers._id", userLogged.realmGet$_id()).findAllAsync();
            // Main-looper handler for the fallback that proceeds without related users.
            Handler handler = new Handler(Looper.getMainLooper());
            // One-element array so the anonymous callback can change it; it lets the first of the
            // query result and the fallback proceed and turns the second into a no-op.
            final boolean[] handled = {false};
            HPGlobalService.shared.removeAllObservers();
            RealmHelper.CompletionUsers completionRelatedUsers = new RealmHelper.CompletionUsers() {
                @Override
                public void onSuccess(HPUser[] usersToDelete) {
                    if (handled[0]) return;
                    handled[0] = true;
                    // Only ids are passed into the transaction, which runs on another thread and
                    // must look each user up again.
                    ArrayList<String> usersToDeleteId = new ArrayList<>();
                    for (int i = 0; i < usersToDelete.length; i++) {
                        usersToDeleteId.add(usersToDelete[i].realmGet$_id());
                    }
                    // Posts to delete come from HPGlobalService.userPosts, filtered to valid posts
                    // whose creator is this user; posts not in that list are not touched here.
                    ArrayList<String> postModelDeleteUid = new ArrayList<>();
                    for (int i = HPGlobalService.shared.userPosts.size() - 1; i >= 0; i--) {
                        if (!HPGlobalService.shared.userPosts.get(i).isValid()) continue;
                        if (HPGlobalService.shared.userPosts.get(i).getCreator() == null) continue;
                        if (HPGlobalService.shared.userPosts.get(i).getCreator().realmGet$_id().equals(userLogged.realmGet$_id())) {
                            postModelDeleteUid.add(HPGlobalService.shared.userPosts.get(i).realmGet$_id());
                        }
                    }
                    executeTransaction(new CompletionRealm() {
                        @Override
                        public void execute(Realm realm) {
                            Log.v("MyAppLog", "Cleaning User...");
                            HPUser user = realm.where(HPUser.class).equalTo("_id", uid).findFirst();
                            user.realmSet$isDeleted(true);
                            // Each profile sub-object is deleted walking backwards: deleting an
                            // object also removes it from the list, so going down from the end
                            // keeps the remaining indexes valid.
                            for (int i = user.realmGet$emails().size() - 1; i >= 0; i--) {
                                user.realmGet$emails().get(i).deleteFromRealm();
                            }
                            for (int i = user.realmGet$phones().size() - 1; i >= 0; i--) {
                                user.realmGet$phones().get(i).deleteFromRealm();
                            }
                            for (int i = user.realmGet$employments().size() - 1; i >= 0; i--) {
                                user.realmGet$employments().get(i).deleteFromRealm();
                            }
                            for (int i = user.realmGet$educations().size() - 1; i >= 0; i--) {
                                user.realmGet$educations().get(i).deleteFromRealm();
                            }
                            user.realmSet$username("");
                            // Clearing the lists drops only this user's links; the linked users
                            // themselves stay.
                            user.realmGet$connectionRequests().clear();
                            user.realmGet$connectedUsers().clear();
                            user.realmGet$contactRequests().clear();
                            user.realmGet$contactUsers().clear();
                            user.realmGet$blockedUsers().clear();
                            user.realmGet$favoriteUsers().clear();
                            realm.insertOrUpdate(user);
                            // For each related user the first entry equal to this user's id is
                            // removed from each of the six lists, so a second entry with the same
                            // id would stay. An id whose row no longer exists makes findFirst
                            // return null and the body throws, which fails the whole transaction.
                            for (int i = 0; i < usersToDeleteId.size(); i++) {
                                HPUser userToDelete = realm.where(HPUser.class).equalTo("_id", usersToDeleteId.get(i)).findFirst();
                                for (int j = 0; j < userToDelete.realmGet$connectionRequests().size(); j++) {
                                    if (userToDelete.realmGet$connectionRequests().get(j).realmGet$_id().equals(uid)) {
                                        userToDelete.realmGet$connectionRequests().remove(j);
                                        break;
                                    }
                                }
                                for (int j = 0; j < userToDelete.realmGet$connectedUsers().size(); j++) {
                                    if (userToDelete.realmGet$connectedUsers().get(j).realmGet$_id().equals(uid)) {
                                        userToDelete.realmGet$connectedUsers().remove(j);
                                        break;
                                    }
                                }
                                for (int j = 0; j < userToDelete.realmGet$contactRequests().size(); j++) {
                                    if (userToDelete.realmGet$contactRequests().get(j).realmGet$_id().equals(uid)) {
                                        userToDelete.realmGet$contactRequests().remove(j);
                                        break;
                                    }
                                }
                                for (int j = 0; j < userToDelete.realmGet$contactUsers().size(); j++) {
                                    if (userToDelete.realmGet$contactUsers().get(j).realmGet$_id().equals(uid)) {
                                        userToDelete.realmGet$contactUsers().remove(j);
                                        break;
                                    }
                                }
                                for (int j = 0; j < userToDelete.realmGet$blockedUsers().size(); j++) {
                                    if (userToDelete.realmGet$blockedUsers().get(j).realmGet$_id().equals(uid)) {
                                        userToDelete.realmGet$blockedUsers().remove(j);
                                        break;
                                    }
                                }
                                for (int j = 0; j < userToDelete.realmGet$favoriteUsers().size(); j++) {
                                    if (userToDelete.realmGet$favoriteUsers().get(j).realmGet$_id().equals(uid)) {
                                        userToDelete.realmGet$favoriteUsers().remove(j);
                                        break;
                                    }
                                }
                            }
                            for (int i = 0; i < postModelDeleteUid.size(); i++) {
                                HPPost postModel = realm.where(HPPost.class).equalTo("_id", postModelDeleteUid.get(i)).findFirst();
                                // Media rows are deleted backwards with their stored files; a
                                // video also has its separate video file removed.
                                if (postModel.realmGet$medias().size() > 0) {
                                    for (int j = postModel.realmGet$medias().size() - 1; j >= 0; j--) {
                                        HPMedia media = postModel.realmGet$medias().get(j);
                                        HPFirebaseService.shared.deletePostFile(media.realmGet$path());
                                        if (media.realmGet$type() == HPEnumerations.HPMediaType.video.ordinal()) {
                                            HPFirebaseService.shared.deletePostFile(media.realmGet$videoPath());
                                        }
                                        media.deleteFromRealm();
                                    }
                                }
                                postModel.deleteFromRealm();
                            }
                            // A synchronous findAll is fine here because the body already runs
                            // inside a transaction on a background Realm.
                            RealmResults<HPInbox> inboxToDelete = realm.where(HPInbox.class).equalTo("members.user._id", uid).findAll();
                            for (int i = 0; i < inboxToDelete.size(); i++) {
                                HPInbox inbox = inboxToDelete.get(i);
                                for (int j = 0; j < inbox.realmGet$members().size(); j++) {
                                    HPUserInboxCount member = inbox.realmGet$members().get(j);
                                    if (member.realmGet$user() != null) {
                                        if (member.realmGet$user().realmGet$_id().equals(uid)) {
                                            // The first member row pointing at this user is
                                            // unlinked from the inbox and deleted; the inbox and
                                            // its messages stay for the other members.
                                            inbox.realmGet$members().remove(member);
                                            member.deleteFromRealm();
                                            realm.insertOrUpdate(inbox);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Deleted last, after the rows that refer to it have been handled.
                            user.deleteFromRealm();
                            Log.v("MyAppLog", "Deleting FirebaseUser...");
                        }

                        @Override
                        public void onSuccess() {

                            // Transaction callbacks already arrive on the looper thread that
                            // started them; the Firebase call is still posted to the main thread
                            // explicitly.
                            FunctionUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A null task means HPFirebaseService did not start a
                                        // deletion, and the caller gets a failure below.
                                        Task<Void> task = HPFirebaseService.shared.deleteLoggedUser();
                                        if (task != null) {
                                            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        // A fresh App handle is used to read the currently
                                                        // logged-in Realm user, whose id is passed to
                                                        // deleteRealmUser.
                                                        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
                                                        String userId = app.currentUser().getId();
                                                        // Both outcomes of deleteRealmUser end in the
                                                        // caller's onSuccess.
                                                        RealmHelper.this.deleteRealmUser(userId, new Completion() {
                                                            @Override
                                                            public void onSuccess() {
                                                                completion.onSuccess();
                                                            }

                                                            @Override
                                                            public void onFail(String error) {
                                                                completion.onSuccess();
                                                            }
                                                        });
                                                    } else {
                                                        realmAsyncTask.cancel();
                                                        if (task.getException() != null) {
                                                            task.getException().printStackTrace();
                                                        }
                                                        completion.onFail(task.getException().getMessage());
                                                    }
                                                }

                                            });
                                        } else {
                                            realmAsyncTask.cancel();
                                            completion.onFail("Unable to delete user");
                                        }


                                    } catch (Exception ex) {
                                        completion.onSuccess();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            completion.onFail(error);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    completion.onFail(error);
                }
            };


            // Go on with no related users if the query has not answered in time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the query already answered, handled is set and this call returns at once;
                    // otherwise deletion proceeds with no related users and their lists keep this
                    // user's entries.
                    completionRelatedUsers.onSuccess(new HPUser[0]);
                }
            }, 9500);
            // The first delivery copies the users into an array and detaches; the posted fallback
            // is left in place and is stopped by the handled flag instead.
            allUsersToDelete.addChangeListener(new RealmChangeListener<RealmResults<HPUser>>() {
                @Override
                public void onChange(RealmResults<HPUser> hpUsers) {
                    HPUser[] hpUsersFinal = new HPUser[hpUsers.size()];
                    for (int i = 0; i < hpUsers.size(); i++) {
                        hpUsersFinal[i] = hpUsers.get(i);
                    }
                    completionRelatedUsers.onSuccess(hpUsersFinal);
                    allUsersToDelete.removeAllChangeListeners();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions thrown during setup, before any asynchronous callback runs, end here.
            completion.onFail(ex.getMessage());
        }
    }

    /**
     * Deletes a Realm App user by id through the auth server's REST endpoint, authorised with a
     * fresh admin login's access token. Either HTTP outcome logs out the admin and every other App
     * user and then reports success; only a failed admin login or a synchronous exception reaches
     * onFail.
     */
    public void deleteRealmUser(String userId, RealmHelper.Completion completion) {
        executeAdminFunction(new CompletionSyncUser() {
            @Override
            public void onSuccess(User user) {
                try {
                    String accessToken = user.getAccessToken();
                    // URL is the auth base (homepage.auth_url property, else AUTH_URL) plus /user/
                    // and the id; the token goes in the Authorization header as-is and the request
                    // carries no body values.
                    new HTTPHelper().deleteRequest(System.getProperty("homepage.auth_url", AUTH_URL) + "/user/" + userId, new HTTPHelper.Header[]{
                            new HTTPHelper.Header("Authorization", accessToken) }, new HTTPHelper.BodyValue[0], new HTTPHelper.Completion() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The admin session is logged out first, then logoutAll ends every
                            // remaining session, including the deleted user's if it was still
                            // signed in.
                            user.logOut();
                            logoutAll();
                            completion.onSuccess();
                        }
                        
                        @Override
                        public void onFailure(Exception exception) {
                            user.logOut();
                            logoutAll();

                            completion.onSuccess();
                        }
                    });
                } catch (Exception ex) {
                    completion.onFail(ex.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Adds or removes userFavoriteUid in userUid's favorites, in that one direction only. Adding
     * does not check for an existing entry; removing drops the first occurrence and changes
     * nothing when absent.
     */
    public void favoriteUser (String userUid, String userFavoriteUid, boolean add, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser userToFavorite = realm.where(HPUser.class).equalTo("_id", userFavoriteUid).findFirst();
                if (add) {
                    user.realmGet$favoriteUsers().add(userToFavorite);
                } else {
                    user.realmGet$favoriteUsers().remove(userToFavorite);
                }
                realm.insertOrUpdate(user);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Adds or removes userToBlockUid in userUid's blocked list, one direction only; duplicates and
     * absent entries behave as in favoriteUser.
     */
    public void blockUser (String userUid, String userToBlockUid, boolean isBlock, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser userToBlock = realm.where(HPUser.class).equalTo("_id", userToBlockUid).findFirst();
                if (isBlock) {
                    user.realmGet$blockedUsers().add(userToBlock);
                } else {
                    user.realmGet$blockedUsers().remove(userToBlock);
                }
                realm.insertOrUpdate(user);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Loads an inbox's chats oldest first, then keeps reporting changes. The first loaded callback
     * delivers the full array and swaps in an ordered listener that reports each insertion and
     * change with its chat and each deletion only as a call to onRemoved.
     */
    public void getChats (HPInbox inbox, CompletionObserveChats completion) {
        RealmQuery query = realm.where(HPChat.class).equalTo("inbox._id", inbox.realmGet$_id());
        query.sort("createdAt", Sort.ASCENDING);
        // Stored in the static field so removeChatListener and removeAllListeners can detach it; a
        // new call replaces the reference held there.
        realmChatResults = query.findAllAsync();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                completion.onSuccess(new HPChat[0]);
            }
        };
        // After 5000 ms without a loaded result the caller gets an empty array; if the data loads
        // later, onSuccess is called a second time with the real chats.
        handler.postDelayed(run, 5000);
        realmChatResults.addChangeListener(new RealmChangeListener<RealmResults<HPChat>>() {
            @Override
            public void onChange(RealmResults<HPChat> hpChats) {
                // The first callback can come before the async query has loaded, so only a loaded
                // result counts.
                if (realmChatResults.isLoaded()) {
                    handler.removeCallbacks(run);
                    HPChat[] hpChatsResults = new HPChat[realmChatResults.size()];
                    for (int i = 0; i < realmChatResults.size(); i++) {
                        hpChatsResults[i] = realmChatResults.get(i);
                    }
                    completion.onSuccess(hpChatsResults);
                    realmChatResults.removeAllChangeListeners();
                    // Insertion and change indexes refer to the new state of the results, so
                    // hpChats.get with them returns the inserted or changed chat; deletion indexes
                    // refer to the old state and are only counted.
                    realmChatResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<HPChat>>() {
                        @Override
                        public void onChange(RealmResults<HPChat> hpChats, OrderedCollectionChangeSet changeSet) {
                            Log.d("NewMessageFragment", "Entered");
                            if (completion == null) {
                                realmChatResults.removeAllChangeListeners();
                                Log.d("NewMessageFragment", "Entered Removed");

                            }
                            for (int i = 0; i < changeSet.getInsertions().length; i++) {
                                completion.onAdded(hpChats.get(changeSet.getInsertions()[i]));
                            }
                            for (int i = 0; i < changeSet.getChanges().length; i++) {
                                completion.onUpdate(hpChats.get(changeSet.getChanges()[i]));
                            }
                            for (int i = 0; i < changeSet.getDeletions().length; i++) {
                                completion.onRemoved();
                            }
                        }
                    });
                }
            }
        });
    }

    public void removeChatListener () {
        if (realmChatResults != null)
            realmChatResults.removeAllChangeListeners();
    }

    /**
     * Loads the user's inboxes with the newest conversation first and then reports changes, using
     * the same 5000 ms empty fallback and snapshot-then-ordered-listener sequence as getChats.
     */
    public void getInboxes (HPUser user, CompletionObserveInboxes completion) {
        // Matches inboxes where any member's user has this id.
        RealmQuery query = realm.where(HPInbox.class).equalTo("members.user._id", user.realmGet$_id());
        query.sort("lastChatCreatedAt", Sort.DESCENDING);
        realmInboxResults = query.findAllAsync();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                completion.onSuccess(new HPInbox[0]);
            }
        };
        handler.postDelayed(run, 5000);
        realmInboxResults.addChangeListener(new RealmChangeListener<RealmResults<HPInbox>>() {
            @Override
            public void onChange(RealmResults<HPInbox> hpInboxes) {
                // No isLoaded check here; the first change notification of an async result is its
                // load, and the fallback is cancelled at that point.
                handler.removeCallbacks(run);
                HPInbox[] inboxes = new HPInbox[hpInboxes.size()];
                for (int i = 0; i < hpInboxes.size(); i++) {
                    inboxes[i] = hpInboxes.get(i);
                }
                completion.onSuccess(inboxes);
                realmInboxResults.removeAllChangeListeners();
                realmInboxResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<HPInbox>>() {
                    @Override
                    public void onChange(RealmResults<HPInbox> hpInboxes, OrderedCollectionChangeSet changeSet) {
                        // Order here is insertions, deletions, then changes; getChats and
                        // initPostObserve report changes before deletions.
                        for (int i = 0; i < changeSet.getInsertions().length; i++) {
                            completion.onAdded(hpInboxes.get(changeSet.getInsertions()[i]));
                        }
                        for (int i = 0; i < changeSet.getDeletions().length; i++) {
                            completion.onRemove();
                        }
                        for (int i = 0; i < changeSet.getChanges().length; i++) {
                            completion.onUpdate(hpInboxes.get(changeSet.getChanges()[i]));
                        }
                    }
                });
            }
        });
    }

    /**
     * Detaches every listener on the feed, inbox and chat result sets; the fields keep their
     * results.
     */
    public void removeAllListeners () {
        if (realmPostResults != null)
            realmPostResults.removeAllChangeListeners();

        if (realmInboxResults != null)
            realmInboxResults.removeAllChangeListeners();

        removeChatListener();
    }

    /**
     * One-shot load of a user's own posts, newest first, with a 3000 ms fallback that answers with
     * an empty array. The results are held only locally, and the listener detaches itself after
     * the loaded delivery; a late load after the fallback still calls onSuccess again.
     */
    public void getMyPosts (HPUser userModel, RealmHelper.CompletionPosts completion) {
        RealmQuery query = realm.where(HPPost.class).equalTo("creator._id", userModel.realmGet$_id());
        query.sort("createdAt", Sort.DESCENDING);
        RealmResults<HPPost> posts = query.findAllAsync();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                completion.onSuccess(new HPPost[0]);
            }
        };
        handler.postDelayed(run, 3000);
        posts.addChangeListener(new RealmChangeListener<RealmResults<HPPost>>() {
            @Override
            public void onChange(RealmResults<HPPost> hpPosts) {
                if (posts.isLoaded()) {
                    handler.removeCallbacks(run);
                    HPPost[] postModels = new HPPost[posts.size()];
                    for (int i = 0; i < posts.size(); i++) {
                        postModels[i] = posts.get(i);
                    }
                    completion.onSuccess(postModels);
                    posts.removeAllChangeListeners();
                }
            }
        });
    }

    /**
     * Builds the feed: posts created by the user or by any connected user, newest first. The first
     * loaded result, or the fallback after 5000 ms, is delivered as a snapshot, and
     * initPostObserve then reports later insertions, changes and deletions to the same completion.
     */
    public void getPosts (HPUser user, RealmHelper.CompletionObservePosts completion) {
        RealmQuery query = realm.where(HPPost.class).equalTo("creator._id", user.realmGet$_id());
        // Each connection adds one OR branch, e.g. a user with connections A and B gives
        // creator._id == user OR == A OR == B; a user with no connections matches only their own
        // posts.
        for (int i = 0; i < user.realmGet$connectedUsers().size(); i++) {
            query = query.or().equalTo("creator._id", user.realmGet$connectedUsers().get(i).realmGet$_id());
        }
        query.sort("createdAt", Sort.DESCENDING);
        // A new observe replaces the last one: its listeners stop and its fallback no longer answers
        if (realmPostResults != null) realmPostResults.removeAllChangeListeners();
        // The local copy lets the fallback tell whether this query is still the current one.
        RealmResults<HPPost> results = realmPostResults = query.findAllAsync();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (results != realmPostResults) return;
                // The fallback also starts incremental observing; initPostObserve removes the
                // snapshot listener below, so rows that load later arrive through the ordered
                // listener and not as a second onSuccess.
                completionObservePosts = completion;
                completion.onSuccess(new HPPost[0]);
                initPostObserve();
            }
        };
        handler.postDelayed(run, 5000);
        realmPostResults.addChangeListener(new RealmChangeListener<RealmResults<HPPost>>() {
            @Override
            public void onChange(RealmResults<HPPost> hpPosts) {
                // Only a loaded result counts; earlier callbacks are ignored.
                if (realmPostResults.isLoaded()) {
                    handler.removeCallbacks(run);
                    HPPost[] postModels = new HPPost[realmPostResults.size()];
                    for (int i = 0; i < realmPostResults.size(); i++) {
                        postModels[i] = realmPostResults.get(i);
                    }
                    // Set before onSuccess so the ordered listener attached by initPostObserve
                    // reports to this caller.
                    completionObservePosts = completion;
                    completion.onSuccess(postModels);
                    initPostObserve();
                }
            }
        });
    }
    //endregion

    //region realm

    public Realm getRealm () {
        // Null before the first successful open and after logout, so callers using it directly
        // must check.
        return realm;
    }

    /**
     * Logs the transferred fraction while a sync transfer is still incomplete.
     */
    private static ProgressListener listener = new ProgressListener() {
        @Override
        public void onChange(Progress progress) {
            if(!progress.isTransferComplete()) {
                Log.v("MyAppLog", "Database Syncing..." + progress.getFractionTransferred());
            }
        }
    };

    /**
     * Runs under an admin login: opens the Realm as the admin user, calls
     * setPermissionForRealmPath for PATH, then logs the admin out. initRealm stores the admin's
     * Realm in the shared realm field, and it stays there after the logout.
     */
    public void grantPermission(Completion completion) {
        executeAdminFunction(new CompletionSyncUser() {
            @Override
            public void onSuccess(User user) {
                initRealm(user, new Completion() {
                    @Override
                    public void onSuccess() {
                        setPermissionForRealmPath(PATH, new Completion() {
                            @Override
                            public void onSuccess() {
                                user.logOut();
                                completion.onSuccess();
                            }

                            @Override
                            public void onFail(String error) {
                                completion.onFail(error);
                            }
                        });
                    }

                    @Override
                    public void onFail(String error) {
                        completion.onFail(error);
                    }
                });

            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Does nothing when no task is held or it is already cancelled; otherwise cancels it and drops
     * the handle.
     */
    public static void cancelTransaction () {
        if (realmAsyncTask != null && !realmAsyncTask.isCancelled()) {
            realmAsyncTask.cancel();
            realmAsyncTask = null;
        }
    }

    /**
     * Opens the synced Realm for the given App user asynchronously and, on success, makes it the
     * shared realm before calling completion. The handle is kept in realmAsyncTask so
     * cancelTransaction can abort the open.
     */
    public static void initRealm (User user, RealmHelper.Completion completion) {
        Log.v("RealmMain", "Trying Start Realm ...");
        // UI-thread queries and writes are allowed because many methods here run findFirst and
        // findAll on the shared realm from main-thread callbacks; the open waits up to 300 seconds
        // for the initial server download before a callback runs.
        SyncConfiguration config = new SyncConfiguration.Builder(user, "partition001")
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .waitForInitialRemoteData(300, TimeUnit.SECONDS)
                .build();
        Log.v("RealmMain", "Trying initiate Realm ...");
        realmAsyncTask = Realm.getInstanceAsync(config, new Realm.Callback() {
            @Override
            public void onSuccess(Realm newRealm) {
                // Assigned before completion runs so code continuing from the callback finds the
                // new instance.
                realm = newRealm;
                Log.v("RealmMain", "Realm Started...");
                // The lookup only feeds the log lines below; the result is not kept.
                HPUser userModel = newRealm.where(HPUser.class).equalTo("_id", loginUid).findFirst();
                if (userModel != null && userModel.isValid()){
                    Log.v("value in usermodel","Not null ");
                }
                else {
                    Log.v("value not usermodel"," null ");

                }
                completion.onSuccess();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                Log.v("RealmMain", "Realm Fail, " + error.getMessage());
                completion.onFail(error.getMessage());
            }
        });
    }

    /**
     * likes holds user id strings: adding appends userUid with no duplicate check, removing drops
     * the first equal entry.
     */
    public void likePost (String postUid, String userUid, boolean add, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPPost post = realm.where(HPPost.class).equalTo("_id", postUid).findFirst();
                if (add) {
                    post.realmGet$likes().add(userUid);
                } else {
                    post.realmGet$likes().remove(userUid);
                }
                realm.insertOrUpdate(post);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Signs in with Firebase, then obtains a Realm App session for the same email and password in
     * up to three tries: register (which also logs in), plain login, and finally a server-side
     * password reset followed by login. When a try succeeds, the user row is read by the Firebase
     * id and marked online if needed before onSuccess.
     */
    public void login (String email, String password, CompletionUser completion) {
        Log.d("RealmMain", "Trying login on Firebase");
        // Closes the previous Realm before signing in; the field is replaced once the new Realm
        // opens.
        if (realm != null) {
            realm.close();
        }
        HPFirebaseService.shared.login(email, password, new CompletionUser() {
            @Override
            public void onSuccess(HPUser userFB) {
                Log.d("RealmMain", "Trying register on Realm");
                // Set before the Realm login so initRealm can look this user up when the new Realm
                // opens.
                loginUid = userFB.realmGet$_id();
                loginOrRegisterUser(email, password, true, new CompletionSyncUser() {
                    @Override
                    public void onSuccess(User user) {
                        Log.d("RealmMain", "Trying getUserById " + userFB.realmGet$_id());
                        RealmHelper.this.getUserById(userFB.realmGet$_id(), new CompletionUser() {
                            @Override
                            public void onSuccess(HPUser hpUser) {
                                Log.d("RealmMain", "Trying updateOnline on User");
                                if (hpUser == null || !hpUser.isValid()) {
                                    completion.onFail("User not found");
                                    return;
                                }
                                // updateOnline is fire-and-forget, so onSuccess does not wait for
                                // the online flag to be written.
                                if (!hpUser.realmGet$isOnline()) {
                                    updateOnline(hpUser.realmGet$_id(), true);
                                }
                                completion.onSuccess(hpUser);
                            }

                            @Override
                            public void onFail(String error) {
                                completion.onFail(userFB.realmGet$_id());
                            }
                        });
                    }

                    @Override
                    public void onFail(String error) {
                        // Registration failed, so the same credentials are tried as a plain login.
                        Log.d("RealmMain", "Trying Login on Realm");
                        RealmHelper.this.loginOrRegisterUser(email, password, false, new CompletionSyncUser() {
                            @Override
                            public void onSuccess(User user) {
                                Log.d("RealmMain", "Trying getUserById");
                                RealmHelper.this.getUserById(userFB.realmGet$_id(), new CompletionUser() {
                                    @Override
                                    public void onSuccess(HPUser hpUser) {
                                        Log.d("RealmMain", "Trying updateOnline on User");
                                        if (hpUser.isValid()) {
                                            if (!hpUser.realmGet$isOnline()) {
                                                updateOnline(hpUser.realmGet$_id(), true);
                                            }
                                            completion.onSuccess(hpUser);
                                        } else {
                                            completion.onFail("User not found");
                                        }

                                    }

                                    @Override
                                    public void onFail(String error) {
                                        completion.onFail(error);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {
                                // Both Realm attempts failed: the Realm App password is set to the
                                // given one through the app's reset function, and login is tried
                                // once more.
                                realmUpdatePassword(email, password, new Completion() {
                                    @Override
                                    public void onSuccess() {
                                        RealmHelper.this.loginOrRegisterUser(email, password, false, new CompletionSyncUser() {
                                            @Override
                                            public void onSuccess(User user) {
                                                getUserById(userFB.realmGet$_id(), new CompletionUser() {
                                                    @Override
                                                    public void onSuccess(HPUser hpUser) {
                                                        if (hpUser.isValid()) {
                                                            if (!hpUser.realmGet$isOnline()) {
                                                                updateOnline(hpUser.realmGet$_id(), true);
                                                            }
                                                            completion.onSuccess(hpUser);
                                                        } else {
                                                            completion.onFail("User not found");
                                                        }

                                                    }

                                                    @Override
                                                    public void onFail(String error) {
                                                        completion.onFail(error);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                completion.onFail(error);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        completion.onFail(error);
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String error) {
                // A Firebase failure stops the flow before any Realm call.
                Log.e("LoginError", "Error on try login on Firebase. " + error);

                completion.onFail(error);
            }
        });
    }

    
    public void logout () {
        logout(true);
    }
    /**
     * With all true every Realm App session is logged out first; in both cases the shared Realm is
     * closed and cleared, so isRealmClosed then returns true.
     */
    public void logout (boolean all) {
        if (all) {
            logoutAll();
        }
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /**
     * Walks every user known to a fresh App handle; a failure while reading or logging out one
     * entry is ignored so the rest are still checked.
     */
    public static void logoutAdm () {
        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
        Iterator<Map.Entry<String, User>> iterator = app.allUsers().entrySet().iterator();
        while (iterator.hasNext()) {
            try {
                Map.Entry<String, User> pair = iterator.next();
                // Only the admin session that executeAdminFunction opens is logged out
                if ("ADMIN_USERNAME".equals(pair.getValue().getProfile().getEmail()))
                    app.allUsers().get(pair.getKey()).logOut();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Logs out every session the App knows, ignoring per-user failures; loginOrRegisterUser and
     * loginForFirebaseUser call it before logging in, so only their new session remains.
     */
    public void logoutAll () {
        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
        Iterator<Map.Entry<String, User>> iterator = app.allUsers().entrySet().iterator();
        if (app.allUsers().size() > 0) {
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, User> pair = iterator.next();
                    app.allUsers().get(pair.getKey()).logOut();
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Files at most one report per user and post as seen by the query: an async query for an
     * existing report by this user on this post decides, on its first callback, between inserting
     * a new report and failing with an already-reported message.
     */
    public void reportPost (HPUser userModel, HPPost postModel, RealmHelper.Completion completion) {
        RealmResults<HPReport> reports = realm.where(HPReport.class).equalTo("user._id", userModel.realmGet$_id())
                .and().equalTo("postModel._id", postModel.realmGet$_id()).findAllAsync();
        reports.addChangeListener(new RealmChangeListener<RealmResults<HPReport>>() {
            @Override
            public void onChange(RealmResults<HPReport> realmPostReports) {
                // Zero matches means no earlier report by this user on this post.
                if (realmPostReports.size() == 0) {
                    executeTransaction(new CompletionRealm() {
                        @Override
                        public void execute(Realm realm) {
                            HPReport report = new HPReport();
                            report.realmSet$user(userModel);
                            report.realmSet$postModel(postModel);
                            report.realmSet$createdAt(new Date());
                            realm.insertOrUpdate(report);
                        }

                        @Override
                        public void onSuccess() {
                            completion.onSuccess();
                        }

                        @Override
                        public void onFail(String error) {
                            completion.onFail(error);
                        }
                    });
                } else {
                    completion.onFail("You have already reported this post.");
                }
                // Detached right after the first callback so the report being inserted does not
                // fire this check again and answer with the already-reported failure.
                reports.removeAllChangeListeners();
            }
        });
    }

    /**
     * Publishes a post with optional media: without a file the post is written at once, images are
     * scaled, rotated and uploaded as one file, and videos are converted with ConvertVideo, then a
     * thumbnail and the video are uploaded. Only after the uploads is the post row inserted with
     * the media attached. Video progress runs over three stages; image progress is the upload's
     * own value.
     */
    public static void createPost (Context context, HPUser userModel, String textPost, Uri uriFile, String compressionPath, RealmHelper.CompletionProgress completion) {
        try {
            // Shared by all branches and filled in by the upload callbacks before completionResult
            // runs.
            HPMedia mediaModel = new HPMedia();
            mediaModel.realmSet$_id(UUID.randomUUID().toString());
            // Final step: inserts the post in one transaction and reports to completion.
            Completion completionResult = new Completion() {

                @Override
                public void onSuccess() {
                    executeTransaction(new CompletionRealm() {
                        @Override
                        public void execute(Realm realm) {
                            Log.d("MyAppLog", "Trying insert post on the database...");

                            HPPost post = new HPPost();
                            post.realmSet$creator(userModel);
                            post.realmSet$createdAt(new Date());
                            // The media is attached only when its url is not empty; the upload
                            // branches set it just before completionResult runs.
                            if (!mediaModel.realmGet$url().isEmpty()) {
                                post.realmGet$medias().add(mediaModel);
                            }
                            // The post id is generated here, separate from the media id.
                            post.realmSet$_id(UUID.randomUUID().toString());
                            post.realmSet$updatedAt(new Date());
                            post.realmSet$text(textPost);
                            realm.insertOrUpdate(post);
                        }

                        @Override
                        public void onSuccess() {
                            completion.onSuccess();
                        }

                        @Override
                        public void onFail(String error) {
                            completion.onFail(error);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    completion.onFail(error);
                }
            };

            if (uriFile != null) {
                // The branch is chosen by MainActivity.shared.fileType, not by the uri; any value
                // other than IMAGE_TYPE takes the video path.
                if(MainActivity.shared.fileType == Constants.IMAGE_TYPE){
                    Log.d("MyAppLog", "Converting Photo...");

                    int[] fileSize = FunctionUtil.getWidthHeightOrientationFromUri(context, uriFile);
                    Bitmap bitmap = FunctionUtil.generateBitmapFromUri(context, Constants.IMAGE_TYPE, uriFile, compressionPath);
                    // When the size read from the uri is 0 x 0, the decoded bitmap's own size is
                    // used instead.
                    if (fileSize[0] == 0 && fileSize[1] == 0) {
                        fileSize[0] = bitmap.getWidth();
                        fileSize[1] = bitmap.getHeight();
                    }
                    // Target size comes from FunctionUtil.resizeImages with 1000 as its limit; the
                    // bitmap is scaled to it and then rotated if needed before being turned into
                    // bytes.
                    int[] size = FunctionUtil.resizeImages(fileSize, 1000);
                    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, size[0], size[1], false);
                    byte[] mediaBytes = FunctionUtil.byteFromBitmap(FunctionUtil.rotateIfNeeded(context, bitmapResized, compressionPath, uriFile));
                    mediaModel.realmSet$type(HPEnumerations.HPMediaType.image.ordinal());
                    mediaModel.realmSet$width((double) size[0]);
                    mediaModel.realmSet$height((double) size[1]);
                    // The name is the user id plus the current time in milliseconds; the same base
                    // name becomes the stored path.
                    String filename = userModel.realmGet$_id() + "-" + System.currentTimeMillis();
                    Log.d("MyAppLog", "Sending Photo...");
                    HPFirebaseService.shared.uploadPostData(filename + ".jpg", mediaBytes, new HPFirebaseService.CompletionProgressURL() {
                        @Override
                        public void onSuccess(String url) {
                            // path keeps the storage name that deletePost and deleteUser pass to
                            // deletePostFile; url keeps the URL returned by the upload.
                            mediaModel.realmSet$path(filename + ".jpg");
                            mediaModel.realmSet$url(url);
                            completionResult.onSuccess();
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Image progress is passed through unchanged, 0–100.
                            completion.onProgress(progress);
                        }

                        @Override
                        public void onFail(String error) {
                            // Goes to completion directly, since nothing has been written yet.
                            completion.onFail(error);
                        }
                    });
                } else {
                    // Thumbnail
                    Bitmap bitmap = FunctionUtil.generateBitmapFromUri(context, Constants.VIDEO_TYPE, uriFile, compressionPath);
                    // When FunctionUtil yields no frame, the platform thumbnail of the file at
                    // compressionPath is used.
                    if (bitmap == null) {
                         bitmap = ThumbnailUtils.createVideoThumbnail(compressionPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    }
                    // thumbSize scaled with limit 640 gives the size passed to ConvertVideo and
                    // stored on the media; the thumbnail image is scaled again with limit 1000. A
                    // 0 x 0 result falls back to the bitmap's size.
                    int[] thumbSize = FunctionUtil.getWidthHeightFromUriVideo(context, uriFile, compressionPath);
                    int[] size = FunctionUtil.resizeImages(thumbSize, 640);
                    if (size[0] == 0 && size[1] == 0) {
                        size[0] = bitmap.getWidth();
                        size[1] = bitmap.getHeight();
                    }
                    int[] sizeThumb = FunctionUtil.resizeImages(size, 1000);
                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, sizeThumb[0], sizeThumb[1], false);
                    byte[] thumbBytes = FunctionUtil.byteFromBitmap(thumbBitmap);
                    String filename = userModel.realmGet$_id() + "-" + System.currentTimeMillis();

                    // Casting context to Activity means video posts need an Activity context; any
                    // other Context throws here and ends in the outer catch with onFail.
                    new ConvertVideo((Activity) context, uriFile, context.getFilesDir().getAbsolutePath(), filename + ".mp4", compressionPath, size[0], size[1], new CompletionProgress() {
                        @Override
                        public void onSuccess() {
                            // Thumb
                            HPFirebaseService.shared.uploadPostData(filename + ".jpg", thumbBytes, new HPFirebaseService.CompletionProgressURL() {
                                @Override
                                public void onSuccess(String url) {
                                    // The media fields are filled only once the thumbnail is
                                    // stored: path and url point at the thumbnail, width and
                                    // height come from the 640-limited size.
                                    mediaModel.realmSet$path(filename + ".jpg");
                                    mediaModel.realmSet$url(url);
                                    mediaModel.realmSet$type(HPEnumerations.HPMediaType.video.ordinal());
                                    mediaModel.realmSet$width((double) size[0]);
                                    mediaModel.realmSet$height((double) size[1]);
                                    // Video
                                    HPFirebaseService.shared.uploadPostFile(Uri.fromFile(new File(FunctionUtil.getCacheDir(context) + File.separator + filename + ".mp4")), new HPFirebaseService.CompletionProgressURL() {
                                        @Override
                                        public void onProgress(int progress) {
                                            // Third stage: progress / 2 + 66, e.g. 40 gives 86.
                                            completion.onProgress(progress / 2 + (33 * 2));
                                        }

                                        @Override
                                        public void onSuccess(String url) {
                                            // The video's own URL and storage name go in separate
                                            // fields so deletion can remove both files.
                                            mediaModel.realmSet$videoUrl(url);
                                            mediaModel.realmSet$videoPath(filename + ".mp4");
                                            completionResult.onSuccess();
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            completionResult.onFail(error);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress) {
                                    // Second stage maps 0–100 onto 33–66, e.g. 50 gives 50 / 3 +
                                    // 33 = 49.
                                    completion.onProgress(progress / 3 + 33);
                                }

                                @Override
                                public void onFail(String error) {
                                    completion.onFail(error);
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            completion.onFail(error);
                        }

                        @Override
                        public void onProgress(int progress) {
                            // First stage maps conversion progress onto 0–33, e.g. 60 gives 20.
                            completion.onProgress(progress / 3);
                        }
                    }).execute();
                }
            } else {
                // No file: the post is written straight away with its text only.
                completionResult.onSuccess();
            }
        } catch (Exception ex) {
            // Synchronous failures, such as the Activity cast, end here.
            completion.onFail(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Deletes a post and its media rows, first requesting deletion of each stored file: the image
     * or thumbnail path of every media and, for videos, the video path as well.
     */
    public static void deletePost (String postUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPPost postModel = realm.where(HPPost.class).equalTo("_id", postUid).findFirst();
                // Media are read before the post row goes because the file names live on them; the
                // loop runs backwards since each deleteFromRealm also removes the media from the
                // list.
                if (postModel.realmGet$medias().size() > 0) {
                    for (int i = postModel.realmGet$medias().size() - 1; i >= 0; i--) {
                        HPMedia media = postModel.realmGet$medias().get(i);
                        HPFirebaseService.shared.deletePostFile(media.realmGet$path());
                        if (media.realmGet$type() == HPEnumerations.HPMediaType.video.ordinal()) {
                            HPFirebaseService.shared.deletePostFile(media.realmGet$videoPath());
                        }
                        media.deleteFromRealm();
                    }
                }
                postModel.deleteFromRealm();
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Starts a password change for the current Realm App user; the remaining steps run in
     * ChangePasswordCompletion after Firebase reauthentication with the old password.
     */
    public static void changePassword (String oldPassword, String newPassword, RealmHelper.Completion completion) {
        // Admin sessions are logged out first so currentUser() cannot hand back the admin login.
        logoutAdm();
        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
        User user = app.currentUser();
        // With no user logged in it fails before touching Firebase.
        if (user == null) {
            completion.onFail("No user logged.");
            return;
        }
        // Old password checked, then the new one set on Firebase, then on Realm
        HPFirebaseService.shared.reauthenticate(oldPassword, new ChangePasswordCompletion(newPassword, app, completion, oldPassword));

    }


    /**
     * Logs the current App user out, ignoring failures, and starts an email/password login whose
     * result goes to callback; the login task replaces realmAsyncTask.
     */
    public static void loginRealm (String email, String password, App.Callback<User> callback) {
        Log.v("RealmMain", "Login on Realm...");
        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
        try {
            if (app.currentUser() != null)
            app.currentUser().logOut();
        } catch (Exception ex) {

        }
        Credentials credentials = Credentials.emailPassword(email, password);
        realmAsyncTask = app.loginAsync(credentials, callback);

    }
    /**
     * Signs in with a Firebase social credential, then gets a Realm App session using the profile
     * email with the Firebase uid as password, and finally makes sure a user row exists: it
     * creates one from the profile JSON when missing, or adds a Branch link when the stored one is
     * empty.
     */
    public void fbLogin (Context context, AuthCredential credential, JSONObject json, CompletionUser completion) {
        Log.v("RealmMain", "Trying Login on Firebase...");
        HPFirebaseService.shared.fbLogin(credential, json, new CompletionUser() {
            @Override
            public void onSuccess(HPUser userModel) {
                try {
                    Log.v("RealmMain", "Firebase Login Success...");
                    // getString throws when the JSON has no email, which ends in the catch below
                    // with onFail.
                    String email = json.getString("email");
                    RealmHelper.Completion completionResult = new RealmHelper.Completion() {
                        @Override
                        public void onSuccess() {
                            Log.v("RealmMain", "trying get user id...");
                            // getUserById answers synchronously and calls onFail when no valid row
                            // exists, so first-time users go to the onFail branch further down.
                            getUserById(userModel.realmGet$_id(), new CompletionUser() {
                                @Override
                                public void onSuccess(HPUser hpUser) {
                                    if (hpUser == null || !hpUser.isValid()) {
                                        String uid = userModel.realmGet$_id();
                                        generateBranchUrl(context, uid, new HPFirebaseService.CompletionURL() {
                                            @Override
                                            public void onSuccess(String url) {
                                                executeTransaction(new CompletionRealm() {
                                                    @Override
                                                    public void execute(Realm realm) {
                                                        try {
                                                            HPUser newUser = new HPUser();
                                                            newUser.realmSet$_id(uid);
                                                            newUser.realmSet$isFacebookUser(true);
                                                            newUser.realmSet$isPushNotificationEnabled(true);
                                                            newUser.realmSet$isOnline(true);
                                                            // The Branch link is generated before the row exists
                                                            // so it is written in the same insert.
                                                            newUser.realmSet$branchUrl(url);

                                                            // Profile JSON fields fill the new row only when
                                                            // present: id becomes the username and part of the
                                                            // avatar URL, first_name and last_name the names,
                                                            // email a new HPUserEmail.
                                                            if (json.has("id")) {
                                                                String fbUserName = json.getString("id");
                                                                newUser.realmSet$username(fbUserName);
                                                                newUser.realmSet$avatarUrl("https://graph.facebook.com/" + fbUserName + "/picture?type=large");
                                                            }
                                                            // Only the presence of link matters: it sets the
                                                            // social-link privacy to me; the link itself is not
                                                            // stored.
                                                            if (json.has("link")) {
                                                                newUser.realmSet$sociallinkPrivacy(HPUserPrivacyType.me.ordinal());
                                                            }

                                                            if (json.has("first_name")) {
                                                                String fbFirstName = json.getString("first_name");
                                                                newUser.realmSet$firstname(fbFirstName);
                                                            }

                                                            if (json.has("last_name")) {
                                                                String fbLastName = json.getString("last_name");
                                                                newUser.realmSet$lastname(fbLastName);
                                                            }

                                                            if (json.has("email")) {
                                                                String fbEmail = json.getString("email");
                                                                newUser.realmGet$emails().add(new HPUserEmail(fbEmail));
                                                            }
                                                            realm.insert(newUser);
                                                        } catch (Exception ex) {
                                                            onFail(ex.getMessage());
                                                            ex.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        // Read again on the caller's thread after the
                                                        // commit, because newUser belonged to the
                                                        // transaction's Realm.
                                                        getUserById(uid, new CompletionUser() {
                                                            @Override
                                                            public void onSuccess(HPUser hpUser) {
                                                                if (hpUser == null || !hpUser.isValid()) {
                                                                    completion.onFail("User not found");
                                                                    return;
                                                                }
                                                                completion.onSuccess(hpUser);
                                                            }

                                                            @Override
                                                            public void onFail(String error) {
                                                                completion.onFail(error);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(String error) {
                                                        completion.onFail(error);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                completion.onFail(error);
                                            }
                                        });
                                    } else {
                                        // An existing user with an empty branchUrl gets one
                                        // generated and saved, then is read again; otherwise the
                                        // row is returned as found.
                                        if (hpUser.realmGet$branchUrl().isEmpty()) {
                                            String uid = hpUser.realmGet$_id();
                                            generateBranchUrl(context, uid, new HPFirebaseService.CompletionURL() {
                                                @Override
                                                public void onSuccess(String url) {
                                                    executeTransaction(new CompletionRealm() {
                                                        @Override
                                                        public void execute(Realm realm) {
                                                            // Looked up again by id because hpUser belongs to
                                                            // the caller's thread.
                                                            HPUser storedUser = realm.where(HPUser.class).equalTo("_id", userModel.realmGet$_id()).findFirst();
                                                            storedUser.realmSet$branchUrl(url);
                                                            realm.insertOrUpdate(storedUser);
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            getUserById(userModel.realmGet$_id(), new CompletionUser() {
                                                                @Override
                                                                public void onSuccess(HPUser hpUser) {
                                                                    if (hpUser == null || !hpUser.isValid()) {
                                                                        completion.onFail("User not found");
                                                                        return;
                                                                    }
                                                                    completion.onSuccess(hpUser);
                                                                }

                                                                @Override
                                                                public void onFail(String error) {
                                                                    completion.onFail(error);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFail(String error) {
                                                            completion.onFail(error);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFail(String error) {
                                                    completion.onFail(error);
                                                }
                                            });
                                        } else {
                                            completion.onSuccess(hpUser);
                                        }
                                    }
                                }

                                @Override
                                public void onFail(String error) {
                                    // First-time social login: the same row-creation steps as
                                    // above, built from the profile JSON, followed by a read-back.
                                    String uid = userModel.realmGet$_id();
                                    generateBranchUrl(context, uid, new HPFirebaseService.CompletionURL() {
                                        @Override
                                        public void onSuccess(String url) {
                                            executeTransaction(new CompletionRealm() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    try {
                                                        HPUser newUser = new HPUser();
                                                        newUser.realmSet$_id(uid);
                                                        newUser.realmSet$isFacebookUser(true);
                                                        newUser.realmSet$isPushNotificationEnabled(true);
                                                        newUser.realmSet$isOnline(true);
                                                        newUser.realmSet$branchUrl(url);

                                                        if (json.has("id")) {
                                                            String fbUserName = json.getString("id");
                                                            newUser.realmSet$username(fbUserName);
                                                            newUser.realmSet$avatarUrl("https://graph.facebook.com/" + fbUserName + "/picture?type=large");
                                                        }
                                                        if (json.has("link")) {
                                                            newUser.realmSet$sociallinkPrivacy(HPUserPrivacyType.me.ordinal());
                                                        }

                                                        if (json.has("first_name")) {
                                                            String fbFirstName = json.getString("first_name");
                                                            newUser.realmSet$firstname(fbFirstName);
                                                        }

                                                        if (json.has("last_name")) {
                                                            String fbLastName = json.getString("last_name");
                                                            newUser.realmSet$lastname(fbLastName);
                                                        }

                                                        if (json.has("email")) {
                                                            String fbEmail = json.getString("email");
                                                            newUser.realmGet$emails().add(new HPUserEmail(fbEmail));
                                                        }
                                                        realm.insert(newUser);
                                                    } catch (Exception ex) {
                                                        onFail(ex.getMessage());
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    getUserById(uid, new CompletionUser() {
                                                        @Override
                                                        public void onSuccess(HPUser hpUser) {
                                                            if (hpUser == null || !hpUser.isValid()) {
                                                                completion.onFail("User not found");
                                                                return;
                                                            }
                                                            completion.onSuccess(hpUser);
                                                        }

                                                        @Override
                                                        public void onFail(String error) {
                                                            completion.onFail(error);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFail(String error) {
                                                    completion.onFail(error);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            completion.onFail(error);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            completion.onFail(error);
                        }
                    };
                    Log.v("RealmMain", "Trying create account...");
                    // Registration is tried twice with the same values and then a plain login; the
                    // Firebase uid serves as the Realm password in all three.
                    loginOrRegisterUser(email, userModel.realmGet$_id(), true, new CompletionSyncUser() {
                        @Override
                        public void onSuccess(User user) {
                            completionResult.onSuccess();
                        }

                        @Override
                        public void onFail(String error) {
                            loginOrRegisterUser(email, userModel.realmGet$_id(), true, new CompletionSyncUser() {
                                @Override
                                public void onSuccess(User user) {
                                    completionResult.onSuccess();
                                }

                                @Override
                                public void onFail(String error) {
                                    loginOrRegisterUser(email, userModel.realmGet$_id(), false, new CompletionSyncUser() {
                                        @Override
                                        public void onSuccess(User user) {
                                            Log.d("RealmMain", "Trying getUserById");
                                            completionResult.onSuccess();
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            // Only the third failure reaches the caller; the
                                            // earlier errors are dropped.
                                            completion.onFail(error);
                                        }
                                    });
                                }
                            });
                        }
                    });

                } catch (Exception ex) {
                    completion.onFail(ex.getMessage());
                    ex.printStackTrace();
                }
            }


            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Logs out all App users, logs in with email and password, and opens the Realm synchronously
     * with Realm.getInstance and no initial-download wait, storing it as the shared realm before
     * reporting the User.
     */
    public void loginForFirebaseUser (String email, String password, CompletionSyncUser completion) {
        logoutAll();
        Credentials credentials = Credentials.emailPassword(email, password);
        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
        app.loginAsync(credentials, result -> {
            if (result.isSuccess()) {
                SyncConfiguration config = new SyncConfiguration.Builder(result.get(), "partition001").allowQueriesOnUiThread(true).allowWritesOnUiThread(true).build();
                realm = Realm.getInstance(config);

                completion.onSuccess(result.get());
            } else {
                completion.onFail(result.getError().toString());
            }
        });
    }

    /**
     * Obtains a Realm App session, registering first when isRegister is true, then opens the
     * synced Realm through initRealm. What happens after the open is handled by UserSyncCompletion
     * or LoginUserSyncCompletion, which receive completion and the login result.
     */
    public void loginOrRegisterUser (String email, String password, boolean isRegister, CompletionSyncUser completion) {
        logoutAll();
        Credentials credentials = Credentials.emailPassword(email, password);
        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
        if (isRegister) {
            app.getEmailPassword().registerUserAsync(email, password, result -> {
                if (result.isSuccess()) {
                    app.loginAsync(credentials, loginResult -> {
                        if (loginResult.isSuccess()) {
                            // Opened with the App's current user, which is the one just logged in
                            // since logoutAll ended the others.
                            RealmHelper.initRealm(app.currentUser(), new UserSyncCompletion(this, completion, loginResult));
                        } else {
                            completion.onFail(loginResult.getError().toString());
                        }
                    });
                } else {
                    completion.onFail(result.getError().toString());
                }
            });
        } else {
            app.loginAsync(credentials, result -> {
                if (result.isSuccess()) {
                    RealmHelper.initRealm(app.currentUser(), new LoginUserSyncCompletion(this, completion, result));
                } else {
                    completion.onFail(result.getError().toString());
                }
            });
        }
    }
    //endregion

    //region user

    public void observeConnectionRequests (HPUser userModel, CompletionObserverUser completionUser) {
        // Watches the user's incoming connection requests: each insertion is reported with the
        // added user and each deletion only as a call to onRemove; changes are not reported.
        // Existing listeners on the list are removed first, so repeated calls do not stack
        // callbacks, but any other listener on this list is dropped too.
        userModel.realmGet$connectionRequests().removeAllChangeListeners();
        userModel.realmGet$connectionRequests().addChangeListener(new OrderedRealmCollectionChangeListener<RealmList<HPUser>>() {
            @Override
            public void onChange(RealmList<HPUser> hpUsers, OrderedCollectionChangeSet changeSet) {
                for (int i = 0; i < changeSet.getInsertions().length; i++) {
                    completionUser.onAdded(hpUsers.get(changeSet.getInsertions()[i]));
                }
                for (int i = 0; i < changeSet.getDeletions().length; i++) {
                    completionUser.onRemove();
                }
            }
        });
    }

    public void observeContactRequests (HPUser userModel, CompletionObserverUser completionUser) {
        // Same pattern as observeConnectionRequests for contact requests, skipped when the user
        // object is no longer valid.
        if (userModel.isValid()) {
            userModel.realmGet$contactRequests().removeAllChangeListeners();
            userModel.realmGet$contactRequests().addChangeListener(new OrderedRealmCollectionChangeListener<RealmList<HPUser>>() {
                @Override
                public void onChange(RealmList<HPUser> hpUsers, OrderedCollectionChangeSet changeSet) {
                    for (int i = 0; i < changeSet.getInsertions().length; i++) {
                        completionUser.onAdded(hpUsers.get(changeSet.getInsertions()[i]));
                    }
                    for (int i = 0; i < changeSet.getDeletions().length; i++) {
                        completionUser.onRemove();
                    }
                }
            });
        }
    }

    public void observeBlockedUsers (HPUser userModel, CompletionObserverUser completionUser) {
        // Same pattern for the blocked list, skipped for a user object that is no longer valid.
        if (userModel.isValid()) {
            userModel.realmGet$blockedUsers().removeAllChangeListeners();
            userModel.realmGet$blockedUsers().addChangeListener(new OrderedRealmCollectionChangeListener<RealmList<HPUser>>() {
                @Override
                public void onChange(RealmList<HPUser> hpUsers, OrderedCollectionChangeSet changeSet) {
                    for (int i = 0; i < changeSet.getInsertions().length; i++) {
                        completionUser.onAdded(hpUsers.get(changeSet.getInsertions()[i]));
                    }
                    for (int i = 0; i < changeSet.getDeletions().length; i++) {
                        completionUser.onRemove();
                    }
                }
            });
        }
    }

    public void observeConnections (HPUser userModel, CompletionObserverUser completionUser) {
        // Same pattern for connected users, skipped for a user object that is no longer valid.
        if (userModel.isValid()) {
            userModel.realmGet$connectedUsers().removeAllChangeListeners();
            userModel.realmGet$connectedUsers().addChangeListener(new OrderedRealmCollectionChangeListener<RealmList<HPUser>>() {
                @Override
                public void onChange(RealmList<HPUser> hpUsers, OrderedCollectionChangeSet changeSet) {
                    Log.v("ConnectionsObserve", "Fired");
                    for (int i = 0; i < changeSet.getInsertions().length; i++) {

                        completionUser.onAdded(hpUsers.get(changeSet.getInsertions()[i]));
                    }
                    for (int i = 0; i < changeSet.getDeletions().length; i++) {
                        completionUser.onRemove();
                    }
                }
            });
        }
    }

    public void observeContacts (HPUser userModel, CompletionObserverUser completionUser) {
        // Same pattern for contacts, skipped for a user object that is no longer valid.
        if (userModel.isValid()) {
            userModel.realmGet$contactUsers().removeAllChangeListeners();
            userModel.realmGet$contactUsers().addChangeListener(new OrderedRealmCollectionChangeListener<RealmList<HPUser>>() {
                @Override
                public void onChange(RealmList<HPUser> hpUsers, OrderedCollectionChangeSet changeSet) {
                    for (int i = 0; i < changeSet.getInsertions().length; i++) {
                        completionUser.onAdded(hpUsers.get(changeSet.getInsertions()[i]));
                    }
                    for (int i = 0; i < changeSet.getDeletions().length; i++) {
                        completionUser.onRemove();
                    }
                }
            });
        }
    }

    public void observeFavoriteUsers (HPUser userModel, CompletionObserverUser completionUser) {
        // Same pattern for favorites, skipped for a user object that is no longer valid.
        if (userModel.isValid()) {
            userModel.realmGet$favoriteUsers().removeAllChangeListeners();
            userModel.realmGet$favoriteUsers().addChangeListener(new OrderedRealmCollectionChangeListener<RealmList<HPUser>>() {
                @Override
                public void onChange(RealmList<HPUser> hpUsers, OrderedCollectionChangeSet changeSet) {
                    for (int i = 0; i < changeSet.getInsertions().length; i++) {
                        completionUser.onAdded(hpUsers.get(changeSet.getInsertions()[i]));
                    }
                    for (int i = 0; i < changeSet.getDeletions().length; i++) {
                        completionUser.onRemove();
                    }
                }
            });
        }
    }

    /**
     * Accepts a connection request that connectionUserModel sent to userModel: first removes the
     * request from userModel's list, then in a second transaction adds the pair as contacts or
     * connections. The two steps commit separately, so when the second fails the request is
     * already gone.
     */
    public static void acceptConnectionRequest (HPUser userModel, HPUser connectionUserModel, boolean isContact, RealmHelper.Completion completion) {
        // Ids are read here on the caller's thread; only the ids go into the transactions.
        String userUid = userModel.realmGet$_id();
        String connectionUid = connectionUserModel.realmGet$_id();
        removeRequestConnection(userUid, connectionUid, new Completion() {
            @Override
            public void onSuccess() {
                if (isContact) {
                    Log.d("MyAppLog", "Trying Add Contact");
                    addContact(userUid, connectionUid, completion);
                } else {
                    Log.d("MyAppLog", "Trying Add Connection");
                    addConnection(userUid, connectionUid, completion);
                }
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Accepts a contact request the same way: removes it from userModel's contact requests, then
     * adds both users as contacts.
     */
    public static void acceptContactRequest (HPUser userModel, HPUser connectionUserModel, RealmHelper.Completion completion) {
        String userUid = userModel.realmGet$_id();
        String connectionUid = connectionUserModel.realmGet$_id();
        removeRequestContact(userUid, connectionUid, new Completion() {
            @Override
            public void onSuccess() {
                addContact(userUid, connectionUid, completion);
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Makes the two users connections of each other: each gains the other in connectedUsers and
     * loses them from contactUsers, with no duplicate check on the add. It then asks for an
     * accepted-connection notification from userUid to connectUid.
     */
    public static void addConnection (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$connectedUsers().add(connect);
                user.realmGet$contactUsers().remove(connect);
                realm.insertOrUpdate(user);

                connect.realmGet$connectedUsers().add(user);
                connect.realmGet$contactUsers().remove(user);
                realm.insertOrUpdate(connect);
                // Only starts the HTTP request; the notification row is written in a separate
                // transaction once the request succeeds.
                shared.createAcceptRequestNotification(userUid, connectUid, false);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Removes the connection both ways and drops each from the other's favorites; removing an
     * absent entry changes nothing.
     */
    public static void removeConnection (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$connectedUsers().remove(connect);
                user.realmGet$favoriteUsers().remove(connect);
                realm.insertOrUpdate(user);

                connect.realmGet$connectedUsers().remove(user);
                connect.realmGet$favoriteUsers().remove(user);
                realm.insertOrUpdate(connect);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Mirror of addConnection: each user moves the other from connectedUsers to contactUsers,
     * followed by an accepted-contact notification from userUid to connectUid.
     */
    public static void addContact (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$connectedUsers().remove(connect);
                user.realmGet$contactUsers().add(connect);
                realm.insertOrUpdate(user);

                connect.realmGet$connectedUsers().remove(user);
                connect.realmGet$contactUsers().add(user);
                realm.insertOrUpdate(connect);
                shared.createAcceptRequestNotification(userUid, connectUid, true);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Same list changes as addContact, without the notification.
     */
    public static void downgradeToContact (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$connectedUsers().remove(connect);
                user.realmGet$contactUsers().add(connect);
                realm.insertOrUpdate(user);

                connect.realmGet$connectedUsers().remove(user);
                connect.realmGet$contactUsers().add(user);
                realm.insertOrUpdate(connect);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Removes the contact both ways, favorites included.
     */
    public static void removeContact (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$contactUsers().remove(connect);
                user.realmGet$favoriteUsers().remove(connect);
                realm.insertOrUpdate(user);

                connect.realmGet$contactUsers().remove(user);
                connect.realmGet$favoriteUsers().remove(user);
                realm.insertOrUpdate(connect);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Records a connection request on userUid's list from connectUid, so userUid is the receiver
     * and connectUid the sender, and the notification is sent with the ids in that order. Removing
     * before adding keeps a single entry, moved to the end of the list, when the same request is
     * sent again.
     */
    public static void addRequestConnection (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$connectionRequests().remove(connect);
                user.realmGet$connectionRequests().add(connect);
                realm.insertOrUpdate(user);
                shared.createRequestNotification(connectUid, userUid, false);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Drops connectUid from userUid's incoming connection requests, as acceptConnectionRequest
     * does before adding the pair.
     */
    public static void removeRequestConnection (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$connectionRequests().remove(connect);
                realm.insertOrUpdate(user);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Contact-request counterpart of addRequestConnection, with the same direction of ids and the
     * same remove-then-add step.
     */
    public static void addRequestContact (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$contactRequests().remove(connect);
                user.realmGet$contactRequests().add(connect);
                realm.insertOrUpdate(user);
                shared.createRequestNotification(connectUid, userUid, true);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Drops connectUid from userUid's incoming contact requests.
     */
    public static void removeRequestContact (String userUid, String connectUid, RealmHelper.Completion completion) {
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser user = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                HPUser connect = realm.where(HPUser.class).equalTo("_id", connectUid).findFirst();
                user.realmGet$contactRequests().remove(connect);
                realm.insertOrUpdate(user);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Creates an account: Firebase sign-up returns the user, which is filled with the profile
     * fields here; then a Branch link is generated, a Realm App account is registered (or its
     * password reset and logged in), and finally the user row is inserted and read back. Failures
     * of the link, the Realm login or the insert setup delete the Firebase user before reporting.
     */
    public void signUp (Context context, String email, String username, String password, String firstname, String lastname, int privacity, CompletionUser completion) {
        Log.d("MyAppLog", "Trying login as adm");
        if (realm != null) {
            realm.close();
        }
        HPFirebaseService.shared.signUp(email, password, new CompletionUser() {
            @Override
            public void onSuccess(HPUser user) {
                String uid = user.realmGet$_id();
                user.realmGet$emails().add(new HPUserEmail(email));
                user.realmSet$firstname(firstname);
                user.realmSet$lastname(lastname);
                user.realmSet$username(username);
                user.realmSet$isPushNotificationEnabled(true);
                user.realmSet$isOnline(true);
                user.realmSet$isSearchable(true);
                user.realmSet$profilePrivacy(privacity);
                Completion resultCompletion = new Completion() {
                    @Override
                    public void onSuccess() {
                        try {
                            Log.d("MyAppLog", "Trying insert");

                            // Fire-and-forget insert with no callbacks; the read below is simply
                            // scheduled 500 ms later, and if the commit has not landed by then
                            // getUserById reports the user as not found.
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.insert(user);
                                }
                            });
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("MyAppLog", "Trying get user by ID");
                                    RealmHelper.this.getUserById(uid, new CompletionUser() {
                                        @Override
                                        public void onSuccess(HPUser userModel) {
                                            Log.d("MyAppLog", "Sign up complete");
                                            completion.onSuccess(userModel);
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            completion.onFail(error);
                                        }
                                    });
                                }
                            }, 500);


                        } catch (Exception e) {
                            onFail(e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // Removes the just-created Firebase account so a failed sign-up does not
                        // leave it behind; its result is not awaited.
                        HPFirebaseService.shared.deleteLoggedUser();
                        completion.onFail(error);
                    }
                };

                Log.d("MyAppLog", "Generating branch url");
                generateBranchUrl(context, uid, new HPFirebaseService.CompletionURL() {
                    @Override
                    public void onSuccess(String url) {
                        // Stored on the user object before the Realm login, so the later insert
                        // carries the link.
                        user.realmSet$branchUrl(url);
                        Log.d("MyAppLog", "Trying register realmuser...");
                        loginOrRegisterUser(email, password, true, new CompletionSyncUser() {
                            @Override
                            public void onSuccess(User user) {
                                resultCompletion.onSuccess();
                            }

                            @Override
                            public void onFail(String error) {
                                Log.d("MyAppLog", "Trying reset password");
                                // Registration failed: the Realm App password is set to the given
                                // one through the reset function, then a plain login is tried.
                                realmUpdatePassword(email, password, new Completion() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d("MyAppLog", "Trying login realm user");
                                        RealmHelper.this.loginOrRegisterUser(email, password, false, new CompletionSyncUser() {
                                            @Override
                                            public void onSuccess(User user) {
                                                resultCompletion.onSuccess();
                                            }

                                            @Override
                                            public void onFail(String error) {
                                                resultCompletion.onFail(error);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        resultCompletion.onFail(error);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFail(String error) {
                        resultCompletion.onFail(error);
                    }
                });
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Calls the Realm App's reset-password function with the email, the new password and no extra
     * arguments; whether it succeeds is decided by that server function.
     */
    public static void realmUpdatePassword (String email, String password, Completion completion) {
        App app = new App(new AppConfiguration.Builder("YOUR_REALM_APP_ID").build());
        app.getEmailPassword().callResetPasswordFunctionAsync(email, password, new Object[0], result -> {
            if (result.isSuccess()) {
                completion.onSuccess();
            } else {
                completion.onFail(result.getError().getErrorMessage());
            }
        });
    }

    /**
     * Creates a Branch short link for a user, identified as users/ plus the uid and carrying
     * user_id and a type value in its metadata; the generated URL, or the error message, goes to
     * completion.
     */
    public void generateBranchUrl(Context context, String uid, HPFirebaseService.CompletionURL completion) {
        BranchUniversalObject universalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("users/" + uid)
                .setTitle("User QR Code")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata().addCustomMetadata("user_id", uid)
                        .addCustomMetadata("type", "0"));
        LinkProperties linkProperties = new LinkProperties();
        universalObject.generateShortUrl(context, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    Log.i("BRANCH SDK", "got my Branch link to share: " + url);
                    completion.onSuccess(url);
                } else {
                    completion.onFail(error.getMessage());
                }
            }
        });
    }

    /**
     * Searches other users that are not deleted and are searchable. When firstname is given only
     * the name match applies; otherwise fullName is matched against the names, an exact email or
     * an exact phone, narrowed by whichever of school, company, address and hometown are not
     * empty. All six empty gives an empty array without querying; results are sorted by first then
     * last name.
     */
    public void searchUsers (HPUser userModel, String firstname, String fullName, String school, String company, String address, String hometown, CompletionUsers completionUsers) {
        try {
        if (firstname.isEmpty() && fullName.isEmpty() && school.isEmpty() && company.isEmpty() && address.isEmpty() && hometown.isEmpty()) {
            completionUsers.onSuccess(new HPUser[0]);
            return;
        }
        RealmQuery queryUsers = realm.where(HPUser.class).notEqualTo("_id", userModel.realmGet$_id()).and().equalTo("isDeleted", false).and().equalTo("isSearchable", true);
        if (!firstname.isEmpty()) {
            queryUsers = queryUsers.beginGroup();
            if (firstname.split(" ").length > 1) {
                // Match "first rest" in either order, or the whole text in one of the names
                String firstPart = firstname.split(" ")[0];
                String secondPart = "";
                // Words after the first are joined back with single spaces, e.g. "ab cd ef" gives
                // firstPart "ab" and secondPart "cd ef".
                for (int i = 1; i < firstname.split(" ").length; i++) {
                    secondPart += (i > 1 ? " " : "") + firstname.split(" ")[i];
                }
                queryUsers = queryUsers.beginGroup().contains("firstname", firstPart, Case.INSENSITIVE).and()
                        .contains("lastname", secondPart, Case.INSENSITIVE).endGroup().or()
                        .beginGroup().contains("firstname", secondPart, Case.INSENSITIVE).and()
                        .contains("lastname", firstPart, Case.INSENSITIVE).endGroup().or()
                        .beginGroup().contains("firstname", firstname, Case.INSENSITIVE).or()
                        .contains("lastname", firstname, Case.INSENSITIVE).endGroup();
            }else{
                // One word: either name containing it matches, ignoring case.
                queryUsers = queryUsers.beginGroup().contains("firstname", firstname, Case.INSENSITIVE).or().contains("lastname", firstname, Case.INSENSITIVE).endGroup();
            }
            queryUsers = queryUsers.endGroup();
        }
        else {
            // Three nested groups: the innermost holds the name match, the middle adds the email
            // and phone alternatives, the outer ANDs the optional filters; e.g. fullName x with
            // school y yields ((names match x) OR email equals x OR phone equals x) AND school
            // contains y.
            queryUsers = queryUsers.beginGroup().beginGroup().beginGroup();
            if (fullName.split(" ").length > 1) {
                String firstPart = fullName.split(" ")[0];
                String secondPart = "";
                for (int i = 1; i < fullName.split(" ").length; i++) {
                    secondPart += (i > 1 ? " " : "") + fullName.split(" ")[i];
                }
                queryUsers = queryUsers.beginGroup().contains("firstname", firstPart, Case.INSENSITIVE).and()
                        .contains("lastname", secondPart, Case.INSENSITIVE).endGroup().or()
                        .beginGroup().contains("firstname", secondPart, Case.INSENSITIVE).and()
                        .contains("lastname", firstPart, Case.INSENSITIVE).endGroup().or()
                        .beginGroup().contains("firstname", fullName, Case.INSENSITIVE).or()
                        .contains("lastname", fullName, Case.INSENSITIVE).endGroup();
            }else{
                queryUsers = queryUsers.beginGroup().contains("firstname", fullName, Case.INSENSITIVE).or().contains("lastname", fullName, Case.INSENSITIVE).endGroup();
            }
            // Email and phone must equal fullName exactly, ignoring case, while the names use
            // contains.
            queryUsers = queryUsers.endGroup()
                    .or().equalTo("emails.email", fullName, Case.INSENSITIVE)
                    .or().equalTo("phones.phone", fullName, Case.INSENSITIVE);
            // RealmQuery methods change the query in place, so this call closes the middle group
            // even though its return value is not assigned.
            queryUsers.endGroup();
            if (!school.isEmpty()) {
                queryUsers = queryUsers.and().contains("educations.school", school, Case.INSENSITIVE);
            }
            if (!company.isEmpty()) {
                queryUsers = queryUsers.and().contains("employments.company", company, Case.INSENSITIVE);
            }
            if (!address.isEmpty()) {
                queryUsers = queryUsers.and().contains("currentCity", address, Case.INSENSITIVE);
            }
            if (!hometown.isEmpty()) {
                queryUsers = queryUsers.and().contains("hometown", hometown, Case.INSENSITIVE);
            }
            queryUsers = queryUsers.endGroup();
        }
        // The exclusion of the searching user is applied once more outside the groups.
        RealmResults<HPUser> finalUsersResult = queryUsers.and().notEqualTo("_id", userModel.realmGet$_id()).findAllAsync();
        finalUsersResult.addChangeListener(new RealmChangeListener<RealmResults<HPUser>>() {
            @Override
            public void onChange(RealmResults<HPUser> hpUsers) {
                if (finalUsersResult.isLoaded()) {
                    Vector<HPUser> vectorUsers = new Vector<>();
                    // Sorting the loaded results gives a sorted view by firstname, then lastname,
                    // both ascending.
                    RealmResults<HPUser> sortResult = finalUsersResult.sort("firstname", Sort.ASCENDING, "lastname", Sort.ASCENDING);
                    for (int i = 0; i < sortResult.size(); i++) {
                        vectorUsers.add(sortResult.get(i));
                    }
                    HPUser[] usersResult = new HPUser[vectorUsers.size()];
                    vectorUsers.copyInto(usersResult);
                    completionUsers.onSuccess(usersResult);
                    finalUsersResult.removeAllChangeListeners();
                }
            }
        });
        } catch (Exception ex) {
            // Synchronous failures, such as a null criterion, end here.
            ex.printStackTrace();
            completionUsers.onFail(ex.getMessage());
        }
    }

    /**
     * Replaces one employment entry: the entry with the same _id is unlinked and deleted, and a
     * new one built from the plain values is appended. An edited entry therefore moves to the end
     * of the list, and an unknown _id simply adds a new entry.
     */
    public void updateEmployment (String userUid, HPUserEmploymentWithoutRealm employment, Completion completion) {
        executeTransaction(new RealmHelper.CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                for (int i = 0; i < userModel.realmGet$employments().size(); i++) {
                    if (userModel.realmGet$employments().get(i).realmGet$_id().equals(employment._id)) {
                        HPUserEmployment employmentToDelete = userModel.realmGet$employments().get(i);
                        userModel.realmGet$employments().remove(i);
                        employmentToDelete.deleteFromRealm();
                        break;
                    }
                }
                userModel.realmGet$employments().add(new HPUserEmployment(employment._id, employment.title, employment.company, employment.from, employment.to));
                realm.insertOrUpdate(userModel);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Replaces the whole website list with the array in its order; an empty array clears it.
     */
    public void updateWebsites (String userUid, String[] websites, Completion completion) {
        executeTransaction(new RealmHelper.CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                userModel.realmGet$websites().clear();
                for (int i = 0; i < websites.length; i++) {
                    userModel.realmGet$websites().add(websites[i]);
                }
                realm.insertOrUpdate(userModel);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Replaces a phone by _id like updateEmployment; the new entry is built from the number alone.
     */
    public void updatePhone (String userUid, HPUserPhoneWithoutRealm phone, Completion completion) {
        executeTransaction(new RealmHelper.CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                for (int i = 0; i < userModel.realmGet$phones().size(); i++) {
                    if (userModel.realmGet$phones().get(i).realmGet$_id().equals(phone._id)) {
                        HPUserPhone phoneToDelete = userModel.realmGet$phones().get(i);
                        userModel.realmGet$phones().remove(i);
                        phoneToDelete.deleteFromRealm();
                        break;
                    }
                }
                userModel.realmGet$phones().add(new HPUserPhone(phone.phone));
                realm.insertOrUpdate(userModel);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Replaces an email by _id the same way, building the new entry from the address alone.
     */
    public void updateEmail (String userUid, HPUserEmailWithoutRealm email, Completion completion) {
        executeTransaction(new RealmHelper.CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                for (int i = 0; i < userModel.realmGet$emails().size(); i++) {
                    if (userModel.realmGet$emails().get(i).realmGet$_id().equals(email._id)) {
                        HPUserEmail emailToDelete = userModel.realmGet$emails().get(i);
                        userModel.realmGet$emails().remove(i);
                        emailToDelete.deleteFromRealm();
                        break;
                    }
                }
                userModel.realmGet$emails().add(new HPUserEmail(email.email));
                realm.insertOrUpdate(userModel);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    /**
     * Replaces an education by _id; the new entry reuses the given _id and plain values.
     */
    public void updateEducation (String userUid, HPUserEducationWithoutRealm education, Completion completion) {
        executeTransaction(new RealmHelper.CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                for (int i = 0; i < userModel.realmGet$educations().size(); i++) {
                    if (userModel.realmGet$educations().get(i).realmGet$_id().equals(education._id)) {
                        HPUserEducation educationToDelete = userModel.realmGet$educations().get(i);
                        userModel.realmGet$educations().remove(i);
                        educationToDelete.deleteFromRealm();
                        break;
                    }
                }
                userModel.realmGet$educations().add(new HPUserEducation(education._id, education.school, education.degree, education.studyField, education.from, education.to));
                realm.insertOrUpdate(userModel);
            }

            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }
    //endregion

    //region func
    public void setPermissionForRealmPath (String realmPath, Completion completion) {
        // Logs and calls onSuccess synchronously, so grantPermission moves straight on to the
        // admin logout.
        Log.v("RealmMain", "Getting Permission Manager...");
        completion.onSuccess();
    }

    /**
     * Replaces all listeners on realmPostResults with one that reports feed changes to
     * completionObservePosts; realmPostResults must already have been set by getPosts. The
     * listener detaches itself once completionObservePosts is null.
     */
    public static void initPostObserve() {
        realmPostResults.removeAllChangeListeners();
        realmPostResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<HPPost>>() {
            @Override
            public void onChange(RealmResults<HPPost> hpPosts, OrderedCollectionChangeSet changeSet) {
                Log.v("PostsRealm", "Fired");
                try {
                    // Each notification blocks the thread it runs on for 100 ms before reporting.
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                if (completionObservePosts == null) {
                    realmPostResults.removeAllChangeListeners();
                    return;
                }
                // Insertions are reported from the highest index down, e.g. new rows at 0 and 1
                // arrive as 1 then 0; with the newest-first sort the newest post comes last.
                for (int i = changeSet.getInsertions().length - 1; i >= 0; i--) {
                    HPPost post = hpPosts.get(changeSet.getInsertions()[i]);
                    completionObservePosts.onAdded(post);
                }
                for (int i = 0; i < changeSet.getChanges().length; i++) {
                    HPPost post = hpPosts.get(changeSet.getChanges()[i]);
                    completionObservePosts.onUpdate(post);
                }
                for (int i = 0; i < changeSet.getDeletions().length; i++) {
                    completionObservePosts.onRemoved();
                }
            }
        });
    }

    /**
     * Synchronous lookup on the shared realm. With no realm open it returns without calling either
     * callback; an unknown id goes to onFail.
     */
    public void getUserById (String uid, CompletionUser completionUser) {
        if (realm == null) return;
        HPUser user = realm.where(HPUser.class).equalTo("_id", uid).findFirst();
        if (user == null || !user.isValid()) {
            completionUser.onFail("User does not found");
            return;
        }
        completionUser.onSuccess(user);
    }

    /**
     * Async lookup by username; the first callback delivers the object, which is not valid when no
     * user has that name. With no realm open neither callback runs.
     */
    public void getUserByUsername (String username, CompletionUser completionUser) {
        if (realm == null) return;
        HPUser userModel = realm.where(HPUser.class).equalTo("username", username).findFirstAsync();
        userModel.addChangeListener(new RealmChangeListener<HPUser>() {
            @Override
            public void onChange(HPUser hpUser) {
                userModel.removeAllChangeListeners();
                completionUser.onSuccess(hpUser);
            }
        });
    }

    /**
     * Finds an existing inbox whose members are exactly the given users. The query ANDs one
     * condition per user, each true when any member has that id, so it returns inboxes containing
     * all of them; the loop then rejects inboxes that also have other members. For A and B, an
     * inbox of A, B and C passes the query but is rejected.
     */
    public void getInboxsByUsers (ArrayList<HPUser> users, CompletionInbox completionInbox) {
        RealmQuery queryInboxes = realm.where(HPInbox.class);
        for (int i = 0; i < users.size(); i++) {
            queryInboxes = queryInboxes.equalTo("members.user._id", users.get(i).realmGet$_id());
        }
        queryInboxes.sort("lastChatCreatedAt", Sort.DESCENDING);
        RealmResults<HPInbox> inboxResults = queryInboxes.findAllAsync();
        inboxResults.addChangeListener(new RealmChangeListener<RealmResults<HPInbox>>() {
            @Override
            public void onChange(RealmResults<HPInbox> hpInboxes) {
                if (hpInboxes.size() == 0) {
                    completionInbox.onSuccess(null);
                } else {
                    for (int i = 0; i < hpInboxes.size(); i++) {
                        boolean inboxFound = true;
                        for (int j = 0; j < hpInboxes.get(i).realmGet$members().size(); j++) {
                            boolean userFound = false;
                            for (int k = 0; k < users.size(); k++) {
                                if (hpInboxes.get(i).realmGet$members().get(j).realmGet$user().realmGet$_id().equals(users.get(k).realmGet$_id())) {
                                    userFound = true;
                                    break;
                                }
                            }
                            if (!userFound) {
                                inboxFound = false;
                            }
                        }
                        // The newest fitting inbox wins because the results are sorted by
                        // lastChatCreatedAt descending; with none, onSuccess gets null.
                        if (inboxFound) {
                            inboxResults.removeAllChangeListeners();
                            completionInbox.onSuccess(hpInboxes.get(i));
                            return;
                        }
                    }
                    completionInbox.onSuccess(null);
                }
                inboxResults.removeAllChangeListeners();
            }
        });

    }

    /**
     * Async lookup by id; the first callback delivers the inbox, which is not valid when no inbox
     * has that id.
     */
    public static void getInbox (String inboxUid, CompletionInbox completionInbox) {
        if (realm == null) {
            completionInbox.onFail("Realm not started");
            return;
        }
        HPInbox inbox = realm.where(HPInbox.class).equalTo("_id", inboxUid).findFirstAsync();
        inbox.addChangeListener(new RealmChangeListener<HPInbox>() {
            @Override
            public void onChange(HPInbox hpInbox) {
                completionInbox.onSuccess(hpInbox);
                inbox.removeAllChangeListeners();
            }
        });
    }

    /**
     * Loads users by id with one OR branch per id, e.g. a, b, c gives _id == a OR _id == b OR _id
     * == c, sorted descending by first then last name. An empty list leaves the query without
     * conditions, which matches every user.
     */
    public static void getUsersByUids (RealmList<String> usersUid, RealmHelper.CompletionUsers completionUsers) {
        try {
            RealmQuery queryUsers = realm.where(HPUser.class);
            for (int i = 0; i < usersUid.size(); i++) {
                if (i > 0) {
                    queryUsers = queryUsers.or();
                }

                queryUsers = queryUsers.equalTo("_id", usersUid.get(i));
            }
            queryUsers.sort("firstname", Sort.DESCENDING, "lastname", Sort.DESCENDING);
            RealmResults<HPUser> finalUsersResult = queryUsers.findAllAsync();
            finalUsersResult.addChangeListener(new RealmChangeListener<RealmResults<HPUser>>() {
                @Override
                public void onChange(RealmResults<HPUser> users) {
                    HPUser[] usersResult = new HPUser[users.size()];
                    for (int i = 0; i < users.size(); i++) {
                        usersResult[i] = users.get(i);
                    }
                    completionUsers.onSuccess(usersResult);
                    finalUsersResult.removeAllChangeListeners();
                }
            });
        } catch (Exception ex) {
            completionUsers.onFail(ex.getMessage());
        }

    }
    //endregion

    //region update

    public void updatePushNotification (boolean isPushNotificationEnabled) {
        // The uid is read on the caller's thread and only the string goes into the transaction;
        // the outcome is only logged.
        String uid = HPGlobalService.shared.getMe().realmGet$_id();
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", uid).findFirst();
                userModel.realmSet$isPushNotificationEnabled(isPushNotificationEnabled);
                realm.insertOrUpdate(userModel);
                Log.d("updatePushNotification", isPushNotificationEnabled +"_" + uid);

            }

            @Override
            public void onSuccess() {
                Log.d("updatePushNotification", "Success_" + uid);
            }

            @Override
            public void onFail(String error) {
                Log.d("updatePushNotification", "Fail_" + uid);
            }
        });
    }

    public void updateOnline (String uid, boolean isOnline) {
        // Skipped silently when no Realm is open; the write is fire-and-forget.
        if (realm == null || realm.isClosed()) return;
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", uid).findFirst();
                userModel.realmSet$isOnline(isOnline);
                realm.insertOrUpdate(userModel);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    public void updateStar (String uidInbox, String uidUser, boolean isStared) {
        if (realm == null || realm.isClosed()) return;
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                // The first membership row for this inbox and user is updated; a missing row makes
                // the body throw and the empty onFail swallows it.
                HPUserInboxCount count = realm.where(HPUserInboxCount.class).equalTo("inbox._id", uidInbox).equalTo("user._id", uidUser).findFirst();
                count.realmSet$isStarred(isStared);
                realm.insertOrUpdate(count);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * Removes a user's membership from a group inbox. Unlinking the member from the list leaves
     * its HPUserInboxCount row in place.
     */
    public void leaveGroup (String uidInbox, String uidUser, Completion completion) {
        final boolean[] isToDelete = {false};
        executeTransaction(new CompletionRealm() {

            @Override
            public void execute(Realm realm) {
                HPInbox inbox = realm.where(HPInbox.class).equalTo("_id", uidInbox).findFirst();
                for (int j = 0; j < inbox.realmGet$members().size(); j++) {
                    if (inbox.realmGet$members().get(j).realmGet$user().realmGet$_id().equals(uidUser)) {
                        inbox.realmGet$members().remove(j);
                    }
                }
                realm.insertOrUpdate(inbox);
            }

            @Override
            public void onSuccess() {
                if (!isToDelete[0]) {
                    completion.onSuccess();
                } else {
                    HPInbox inbox = getRealm().where(HPInbox.class).equalTo("_id", uidInbox).findFirst();
                    deleteInbox(inbox, new Completion() {
                        @Override
                        public void onSuccess() {
                            completion.onSuccess();
                        }

                        @Override
                        public void onFail(String error) {
                            completion.onFail(error);
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) {
                completion.onFail(error);
            }
        });
    }

    public void updateFollowUp (String uidInbox, String uidUser, boolean isFollowUp) {
        if (realm == null || realm.isClosed()) return;
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                // Same lookup as updateStar; sets isFollowing.
                HPUserInboxCount count = realm.where(HPUserInboxCount.class).equalTo("inbox._id", uidInbox).equalTo("user._id", uidUser).findFirst();
                count.realmSet$isFollowing(isFollowUp);
                realm.insertOrUpdate(count);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    public void resetUnreadMessages (String uidInbox, String uidUser) {
        if (realm == null || realm.isClosed()) return;
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {

                // Sets the member's unread count back to zero, the counter that createChat
                // increments.
                HPUserInboxCount count = realm.where(HPUserInboxCount.class).equalTo("inbox._id", uidInbox).equalTo("user._id", uidUser).findFirst();
                count.realmSet$unReadChats(0);
                realm.insertOrUpdate(count);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    public void updateFCMToken (String fcmToken) {
        if (realm == null || realm.isClosed()) return;
        String uid = HPGlobalService.shared.getMe().realmGet$_id();
        executeTransaction(new CompletionRealm() {
            @Override
            public void execute(Realm realm) {
                HPUser userModel = realm.where(HPUser.class).equalTo("_id", uid).findFirst();
                // The user object is managed inside the transaction, so setting the field is
                // enough for it to be saved on commit; the insertOrUpdate calls in the other
                // update methods write the same change again.
                userModel.realmSet$fcmToken(fcmToken);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    //endregion

    //region delete

    public void deleteChatAsync (String uidChat, Completion completion) {
        // Deletes a chat and requests deletion of its files in an async transaction with no
        // success or error callbacks. Only exceptions caught inside the body reach
        // completion.onFail, on the transaction's background thread; deleteInbox learns that the
        // deletions finished by watching its inbox instead.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    HPChat chat = realm.where(HPChat.class).equalTo("_id", uidChat).findFirst();
                    HPFirebaseService.shared.deleteChatFiles(chat);
                    chat.deleteFromRealm();
                } catch (Exception ex) {
                    completion.onFail(ex.getMessage());
                }
            }
        });
    }

    public void deleteInbox (HPInbox inboxParam, Completion completion) {
        // Recorded before any deletion starts; the loop below uses it as the number of chats to
        // delete.
        chatsToDelete = inboxParam.realmGet$messages().size();
        String uidInbox = inboxParam.realmGet$_id();
        // Each committed chat deletion also removes the chat from the messages list and fires this
        // listener; once the list is empty the inbox row itself is deleted and completion gets the
        // result. When the inbox is no longer valid, the listener detaches.
        inboxParam.addChangeListener(new RealmChangeListener<HPInbox>() {
            @Override
            public void onChange(HPInbox hpInbox) {
                if (hpInbox.isValid()) {
                    if (hpInbox.realmGet$messages().size() == 0) {
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                HPInbox inbox = realm.where(HPInbox.class).equalTo("_id", uidInbox).findFirst();
                                inbox.deleteFromRealm();
                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                completion.onSuccess();
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                completion.onFail(error.getMessage());
                            }
                        });
                        inboxParam.removeAllChangeListeners();
                    }
                } else {
                    inboxParam.removeAllChangeListeners();
                }
            }
        });
        if (chatsToDelete > 0) {
            for (int i = 0; i < chatsToDelete; i++) {
                // Each chat is deleted by id in its own async transaction; only failures come
                // back, and they go straight to completion.
                deleteChatAsync(inboxParam.realmGet$messages().get(i).realmGet$_id(), new Completion() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String error) {
                        completion.onFail(error);
                    }
                });
            }
        } else {
            // An inbox without messages is deleted at once.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    HPInbox inbox = realm.where(HPInbox.class).equalTo("_id", uidInbox).findFirst();
                    inbox.deleteFromRealm();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    completion.onSuccess();
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    completion.onFail(error.getMessage());
                }
            });
        }
    }

    //endregion

    //region notification
    public HPNotification createObjectNotification (HPUser userModel, HPUser clientUser, String message) {
        // Builds an unmanaged notification with a fresh id, sender and destination; callers set
        // type, title or badge and insert it inside their own transaction.
        HPNotification notification = new HPNotification();
        notification.realmSet$_id(UUID.randomUUID().toString());
        notification.realmSet$userDestination(clientUser);
        notification.realmSet$sender(userModel);
        notification.realmSet$message(message);
        return notification;
    }

    /**
     * Sends a GET to the notification endpoint (homepage.notification_url, or a default) with no
     * headers or body, and only when that succeeds writes an HPNotification from userUid to
     * clientUid saying the request was accepted. A failed request is only logged and no row is
     * written.
     */
    public void createAcceptRequestNotification (String userUid, String clientUid, boolean isContact) {
        new HTTPHelper().getRequest(System.getProperty("homepage.notification_url", "https://notification-server.example/notify"), new HTTPHelper.Header[0], new HTTPHelper.BodyValue[0], new HTTPHelper.Completion() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("RealmNotification", "Get Success");
                executeTransaction(new CompletionRealm() {
                    @Override
                    public void execute(Realm realm) {
                        HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                        HPUser clientUser = realm.where(HPUser.class).equalTo("_id", clientUid).findFirst();
                        HPNotification notification = createObjectNotification(userModel, clientUser, userModel.fullname() + "  accepted your " + (isContact ? "contact" : "connection") + " request.");
                        // Type is contact or connection, stored as an HPPushType ordinal.
                        notification.realmSet$type((isContact ? HPPushType.contact : HPPushType.connection).ordinal());
                        realm.insert(notification);
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

                Log.d("RealmNotification", e.getLocalizedMessage());
            }
        });
    }

    /**
     * Same sequence as createAcceptRequestNotification with a sent-request message; callers pass
     * the requester as userUid and the receiver as clientUid.
     */
    public void createRequestNotification (String userUid, String clientUid, boolean isContact) {
        new HTTPHelper().getRequest(System.getProperty("homepage.notification_url", "https://notification-server.example/notify"), new HTTPHelper.Header[0], new HTTPHelper.BodyValue[0], new HTTPHelper.Completion() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("RealmNotification", "Get Success");

                executeTransaction(new CompletionRealm() {
                    @Override
                    public void execute(Realm realm) {
                        HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                        HPUser clientUser = realm.where(HPUser.class).equalTo("_id", clientUid).findFirst();
                        HPNotification notification = createObjectNotification(userModel, clientUser, userModel.fullname() + "  sent a " + (isContact ? "contact" : "connection") + " request to you.");
                        notification.realmSet$type((isContact ? HPPushType.contact : HPPushType.connection).ordinal());
                        realm.insert(notification);
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("RealmNotification", e.getLocalizedMessage());
            }
        });
    }

    /**
     * Same sequence for a chat message: the notification carries the sender's full name as title,
     * unreadCount as badge, and either the text or a fixed label for photo, video and audio types.
     */
    public void createChatNotification (String userUid, String clientUid, String text, int type, int unreadCount) {
        new HTTPHelper().getRequest(System.getProperty("homepage.notification_url", "https://notification-server.example/notify"), new HTTPHelper.Header[0], new HTTPHelper.BodyValue[0], new HTTPHelper.Completion() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("RealmNotification", "Get Success");

                executeTransaction(new CompletionRealm() {
                    @Override
                    public void execute(Realm realm) {
                        HPUser userModel = realm.where(HPUser.class).equalTo("_id", userUid).findFirst();
                        HPUser clientUser = realm.where(HPUser.class).equalTo("_id", clientUid).findFirst();
                        String message = text;
                        // Media chats hold URLs in their text, so a fixed label per type replaces
                        // it; other types send the text itself.
                        if (type == HPChatType.photo.ordinal()) {
                            message = "\uD83D\uDCF7 photo";
                        } else if (type == HPChatType.video.ordinal()) {
                            message = "\uD83C\uDFA5 video";
                        } else if (type == HPChatType.audio.ordinal()) {
                            message = "\uD83D\uDD0A audio";
                        }
                        HPNotification notification = createObjectNotification(userModel, clientUser, message);
                        notification.realmSet$type(HPPushType.chat.ordinal());
                        notification.realmSet$title(userModel.fullname());
                        notification.realmSet$badgeCount(unreadCount);
                        realm.insert(notification);
                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });

            }

            @Override
            public void onFailure(Exception e) {
                Log.d("RealmNotification", e.getLocalizedMessage());
            }
        });
    }

    public void executeAdminFunction (CompletionSyncUser completion) {
        // Signs in as the admin account through loginRealm, which first logs out the current App
        // user; grantPermission and deleteRealmUser log the admin out again when done.
        RealmHelper.loginRealm("ADMIN_USERNAME", "ADMIN_PASSWORD", new App.Callback<User>() {
            @Override
            public void onResult(App.Result<User> result) {
                if (result.isSuccess()) {
                    completion.onSuccess(result.get());
                } else {
                    completion.onFail(result.getError().toString());
                }
            }
        });
    }


    //endregion

    public static void executeTransaction (CompletionRealm completion) {
        // Central write path. Without an open Realm it fails at once with the text error.
        // Otherwise the body runs in an async transaction on a background thread with its own
        // Realm, which is why bodies look objects up by id; an exception in the body rolls back
        // and reaches onFail, and both callbacks run on the calling looper thread.
        if (realm == null) {
            completion.onFail("error");
            return;
        }
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // realm here is the background instance passed by the transaction, not the static
                // field.
                completion.execute(realm);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                completion.onSuccess();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                completion.onFail(error.getMessage());
            }
        });
    }

    /**
     * Drains transactionLists inside async transactions. Unlike executeTransaction, each entry's
     * onSuccess runs inside the transaction before it commits. When a body throws, the pending
     * task is cancelled and every queued entry gets onFail with that message and is removed.
     */
    public static void executeTransactions () {
        Log.v("MyAppLog", "executeTransactions");
        if (isInTransaction) return;
        isInTransaction = true;
        if (transactionLists.size() > 0) {
            realmAsyncTask = realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        Log.v("MyAppLog", "Started Async Transaction");
                        // Entries are taken from the head and removed only after their body and
                        // onSuccess have returned.
                        transactionLists.firstElement().completionRealm.execute(realm);
                        transactionLists.firstElement().completionRealm.onSuccess();
                        transactionLists.remove(0);
                        executeTransactions();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        cancelTransaction();
                        while (transactionLists.size() > 0) {
                            transactionLists.firstElement().completionRealm.onFail(ex.getMessage());
                            transactionLists.remove(0);
                        }


                    }
                }
            });
        } else {
            isInTransaction = false;
        }
    }



    /**
     * Parses timestamps laid out as year-month-day, a literal T, hour:minute:second.millis and a
     * literal Z; Locale.US keeps parsing independent of the device locale. With Z quoted as text,
     * the value is read in the default time zone, and text that does not fit throws
     * ParseException.
     */
    public static Date getDateFromString (String dateString) throws ParseException {

        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        return simple.parse(dateString);
    }

    /**
     * Single-user callback used by the login and lookup methods; async lookups can pass an object
     * that is not valid.
     */
    public interface CompletionUser {
        void onSuccess(HPUser userModel);
        void onFail(String error);
    }
    public interface CompletionUsers {
        void onSuccess(HPUser[] users);
        void onFail(String error);
    }

    /**
     * The observe methods in this class call only onAdded and onRemove.
     */
    public interface CompletionObserverUser {
        void onAdded(HPUser userModel);
        void onUpdate(HPUser userModel);
        void onRemove();
        void onFail(String error);
    }

    public interface CompletionBackground {
        void execute();
        void onSuccess();
        void onFail(String error);
    }

    /**
     * getPosts calls onSuccess with the snapshot; initPostObserve then calls onAdded, onUpdate and
     * onRemoved.
     */
    public interface  CompletionObservePosts {
        void onAdded(HPPost post);
        void onUpdate(HPPost post);
        void onRemoved();
        void onSuccess(HPPost[] posts);
        void onFail(String error);
    }

    public interface CompletionPosts {
        void onSuccess(HPPost[] posts);
        void onFail(String error);
    }

    /**
     * getChats calls onSuccess with the snapshot, possibly twice when the fallback fires first,
     * then onAdded, onUpdate and onRemoved.
     */
    public interface CompletionObserveChats {
        void onAdded(HPChat chat);
        void onUpdate(HPChat chat);
        void onRemoved();
        void onSuccess(HPChat[] chats);
        void onFail(String error);
    }

    /**
     * getInboxes calls onSuccess with the snapshot, then onAdded, onRemove and onUpdate for later
     * changes.
     */
    public interface CompletionObserveInboxes {
        void onAdded(HPInbox inbox);
        void onUpdate(HPInbox inbox);
        void onRemove();
        void onSuccess(HPInbox[] inboxes);
        void onFail(String error);
    }

    public interface CompletionChat {
        void onSuccess(HPChat chat);
        void onFail(String error);
    }

    /**
     * Serves both as createChat's own completion and as the shared listeners from
     * addChatProgressListener; progress values are the staged percentages computed in createChat.
     */
    public interface CompletionProgressChat {
        void onSuccess(HPChat chat);
        void onFail(String error);
        void onProgress(int progress);
    }

    public interface CompletionInbox {
        void onSuccess(HPInbox inbox);
        void onFail(String error);
    }

    /**
     * Body plus callbacks for executeTransaction and the queued path: execute runs inside the
     * transaction with the background Realm, onSuccess and onFail report the outcome.
     */
    public interface CompletionRealm {
        void execute(Realm realm);
        void onSuccess();
        void onFail(String error);
    }

    public interface Completion {
        void onSuccess();
        void onFail(String error);
    }

    /**
     * Completion with staged percentages, used by createPost and by ConvertVideo's progress
     * reporting.
     */
    public interface CompletionProgress {
        void onSuccess();
        void onFail(String error);
        void onProgress(int progress);
    }

    /**
     * Queue entry for transactionLists, holding the body and callbacks of one write.
     */
    public static class QueuedTransaction {
        CompletionRealm completionRealm;
        public QueuedTransaction (CompletionRealm completionRealm) {
            this.completionRealm = completionRealm;
        }
    }
}
