/*
 * Holds the signed-in user (me) as an app-wide singleton and turns RealmHelper's change callbacks
 * into calls on per-category listener lists. updateMe or initMe sets me and saves or reads its id
 * in the "User" shared preferences. init then starts every observe method; each passes me to
 * RealmHelper and forwards add, update and remove events to the matching listeners, keeping the
 * cached inboxes and userPosts lists in step. The remaining methods answer relationship questions
 * by scanning me's Realm lists by _id. The canSee methods combine those answers with each profile
 * field's privacy ordinal and the other user's block list to decide what the viewer may see.
 */
package com.app.homepage.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.app.homepage.RealmHelper;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserPrivacyType;
import com.app.homepage.model.object.user.HPUserWithoutRealm;
import com.app.homepage.util.Constants;

import java.util.ArrayList;
import java.util.Vector;

public class HPGlobalService {



    /**
     * Single instance used across the app. Several methods below reach me through shared.getMe()
     * rather than this, so on any other instance those spots would still read shared's me.
     */
    public static HPGlobalService shared = new HPGlobalService();
    /**
     * Each list is filled by its add method and walked by index in its observe callback. A
     * listener added twice is called twice, and remove drops only the first equal entry
     * (ArrayList.remove(Object)).
     */
    public ArrayList<UserListener> connectionListeners = new ArrayList<>();
    public ArrayList<UserListener> contactListeners = new ArrayList<>();
    public ArrayList<UserListener> connectionRequestListeners = new ArrayList<>();
    public ArrayList<UserListener> contactRequestListeners = new ArrayList<>();
    public ArrayList<UserListener> blockedUsersListeners = new ArrayList<>();
    public ArrayList<InboxListener> inboxesListeners = new ArrayList<>();
    public ArrayList<PostListener> postListeners = new ArrayList<>();
    public ArrayList<UserListener> favoriteListeners = new ArrayList<>();


    /**
     * Filled by observeInbox, with new arrivals at index 0, and emptied by updateMe when me
     * becomes null or invalid.
     */
    public Vector<HPInbox> inboxes = new Vector<>();

    /**
     * Replaced as a whole on observePosts' onSuccess. New posts go to index 0, and entries are
     * pruned once their Realm object is no longer valid.
     */
    public ArrayList<HPPost> userPosts = new ArrayList<>();

    /**
     * Null until updateMe, initMe or init's Realm lookup assigns it. The is* query methods
     * dereference it without a null check.
     */
    private HPUser me;
    /**
     * Static guard set when initMe starts a lookup. No code in the class sets it back to false, so
     * once a lookup has begun, later initMe calls return without invoking their callback.
     */
    private static boolean downloading = false;

    /**
     * Replaces me and rewrites the "User" preferences; editor.clear() wipes every key first, so
     * only _id remains after commit. A valid user stores its id and, when isInit is true, starts
     * the observers through init with a callback that ignores the outcome. commit writes
     * synchronously before the method returns.
     */
    public void updateMe(Context context, HPUser newMe, boolean isInit) {
        SharedPreferences sharedPref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        me = newMe;
        if (newMe != null && newMe.isValid()) {
            editor.putString("_id", newMe.realmGet$_id());
            if(isInit) {
                init(context, new RealmHelper.Completion() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String e) {

                    }
                });
            }
        } else {
            editor.putString("_id", "");
            // A null or invalid user stores an empty _id and clears only inboxes; userPosts and
            // all listener lists keep their contents.
            inboxes.clear();
        }
        editor.commit();
    }

    /**
     * Loads me from Realm using the id saved by updateMe, then starts the observers and reports
     * through completionUser only after init finishes. If me is already set or a lookup has begun,
     * it returns at once and completionUser is never called.
     */
    public void initMe(final Context context, final RealmHelper.CompletionUser completionUser){
        if(me == null && !downloading){
            downloading = true;
            SharedPreferences sharedPref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
            String meId = sharedPref.getString("_id", "");
            RealmHelper.shared.getUserById(meId, new RealmHelper.CompletionUser() {
                @Override
                public void onSuccess(final HPUser user) {
                    // me is assigned before init runs because init reads getMe to pick its path.
                    // For example, a null user here sends init into its fallback lookup, which
                    // then fails with Constants.RELOAD.
                    me = user;
                    init(context, new RealmHelper.Completion() {
                        @Override
                        public void onSuccess() {
                            completionUser.onSuccess(user);
                        }

                        @Override
                        public void onFail(String e) {
                            completionUser.onFail(e);
                        }
                    });
                }

                @Override
                public void onFail(String e) {
                    completionUser.onFail(e);
                }
            });
        }
    }

    public HPUser getMe() {
        return me;
    }


    /**
     * Starts all eight observers and reports success once me is a valid Realm object. When me is
     * null or invalid, it rereads the saved id and queries Realm again. A missing or invalid
     * result fails with Constants.RELOAD, while a lookup error passes its message through
     * unchanged.
     */
    public void init(Context context, RealmHelper.Completion completion) {
        // Realm's isValid is false for an object whose row was deleted or whose Realm was closed,
        // so a stale me falls through to the lookup below.
        if(getMe() != null && getMe().isValid()){
            // Every observe method hands getMe() to RealmHelper, so me must be assigned before
            // this block runs.
            observeFavoriteUsers();
            observeMyConnections();
            observeMyContacts();
            observeBlockedUsers();
            observeConnectionRequests();
            observeContactRequests();
            observeInbox();
            observePosts();
            completion.onSuccess();
        } else {
            //if me is null check realm again
            SharedPreferences sharedPref = context.getSharedPreferences("User", Context.MODE_PRIVATE);
            // Reads the id written by updateMe; if no id was ever saved, getString returns its ""
            // default.
            String meId = sharedPref.getString("_id", "");
            RealmHelper.shared.getUserById(meId, new RealmHelper.CompletionUser() {
                @Override
                public void onSuccess(HPUser user) {
                    if(user != null && user.isValid()){
                        me = user;
                        observeFavoriteUsers();
                        observeMyConnections();
                        observeMyContacts();
                        observeBlockedUsers();
                        observeConnectionRequests();
                        observeContactRequests();
                        observeInbox();
                        observePosts();
                        completion.onSuccess();
                    } else {
                        completion.onFail(Constants.RELOAD);
                    }
                }

                @Override
                public void onFail(String e) {
                    completion.onFail(e);
                }
            });
        }
    }

    /**
     * These add/remove pairs only edit their list. A listener hears events only while the matching
     * observe method is registered, which init normally does.
     */
    public void addContactListener(UserListener listener) {
        contactListeners.add(listener);
    }
    public void removeContactListener(UserListener listener) {
        contactListeners.remove(listener);
    }
    public void addContactRequestListener(UserListener listener) {
        contactRequestListeners.add(listener);
    }
    public void removeContactRequestListener(UserListener listener) {
        contactRequestListeners.remove(listener);
    }
    public void addFavoriteListener(UserListener listener) {
        favoriteListeners.add(listener);
    }
    public void removeFavoriteListener(UserListener listener) {
        favoriteListeners.remove(listener);
    }
    public void addBlockedUsersListener(UserListener listener) {
        blockedUsersListeners.add(listener);
    }
    public void removeBlockedUsersListener(UserListener listener) {
        blockedUsersListeners.remove(listener);
    }

    public void addConnectionListener(UserListener listener) {
        connectionListeners.add(listener);
    }
    public void removeConnectionListener(UserListener listener) {
        connectionListeners.remove(listener);
    }
    public void addConnectionRequestListener(UserListener listener) {
        connectionRequestListeners.add(listener);
    }
    public void removeConnectionRequestListener(UserListener listener) {
        connectionRequestListeners.remove(listener);
    }
    public void addInboxListener(InboxListener listener) {
        inboxesListeners.add(listener);
    }
    public void removeInboxListener(InboxListener listener) {
        inboxesListeners.remove(listener);
    }

    public void addPostListener(PostListener listener) {
        postListeners.add(listener);
    }
    public void removePostListener(PostListener listener) {
        postListeners.remove(listener);
    }

    /**
     * onAdded carries the user, but onRemove carries nothing, so a listener must re-read me's
     * relation lists to learn what went away.
     */
    public interface UserListener {
        void onAdded(HPUser user);
        void onRemove();
    }

    /**
     * onAdded and onUpdate receive the changed inbox after inboxes has already been updated.
     * onRemove fires after invalid entries have been pruned.
     */
    public interface InboxListener {
        void onAdded(HPInbox inbox);
        void onUpdate(HPInbox inbox);
        void onRemove();
    }

    /**
     * onSuccess follows a full reload, onAdded a new post placed at index 0, onUpdate an in-place
     * replacement and onRemove a prune of invalid posts.
     */
    public interface PostListener {
        void onSuccess();
        void onAdded();
        void onUpdate();
        void onRemove();
    }

    /**
     * Keeps userPosts in step with RealmHelper's post results for me and tells postListeners.
     * The listeners get no payload and read userPosts themselves.
     */
    public void observePosts(){
        RealmHelper.CompletionObservePosts completionObservePosts = new RealmHelper.CompletionObservePosts() {
            @Override
            public void onSuccess(HPPost[] posts) {
                // Rebuilds the list from the delivered array, discarding anything added earlier.
                userPosts.clear();
                for(int i = 0; i<posts.length; i++){
                    userPosts.add(posts[i]);
                }
                for(int i = 0; i<postListeners.size(); i++){
                    postListeners.get(i).onSuccess();
                }
            }

            @Override
            public void onAdded(HPPost post) {
                // Deduplicates by _id before inserting, so a post already delivered by onSuccess
                // is neither added twice nor announced again. Invalid objects on either side are
                // skipped in the comparison.
                boolean isExist = false;
                for(int i = 0; i<userPosts.size(); i++){
                    if(post.isValid() && userPosts.get(i).isValid() && userPosts.get(i).realmGet$_id().equals(post.realmGet$_id())){
                        isExist = true;
                        break;
                    }
                }
                if(!isExist) {
                    userPosts.add(0, post);
                    for (int i = 0; i < postListeners.size(); i++) {
                        postListeners.get(i).onAdded();
                    }
                }
            }

            @Override
            public void onUpdate(HPPost post) {
                // Replaces every entry whose _id matches, without breaking early. Listeners are
                // notified even when nothing matched, and a post not yet in the list is not added
                // here.
                for(int i = 0; i<userPosts.size(); i++){
                    if(post.isValid() && userPosts.get(i).isValid() && post.realmGet$_id().equals(userPosts.get(i).realmGet$_id())){
                        userPosts.set(i, post);
                    }
                }
                for(int i = 0; i<postListeners.size(); i++){
                    postListeners.get(i).onUpdate();
                }
            }

            @Override
            public void onRemoved() {
                // Removal goes by validity rather than id, since deleted Realm objects turn
                // invalid. The i-- recovers the index after the shift: with [A, B, C] where B and
                // C are invalid, B is removed at i=1, i drops to 0, and the loop's i++ returns to
                // 1, where C now sits and is removed too.
                for(int i = 0; i<userPosts.size(); i++){
                    if(!userPosts.get(i).isValid()){
                        userPosts.remove(i);
                        i--;
                    }
                }
                for(int i = 0; i<postListeners.size(); i++){
                    postListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                // Failures go only to the debug log; no post listener is told.
                Log.d("ErrorHPGlobal", e);
            }
        };
        // Passes getMe() to RealmHelper, so me must already be set; init ensures this before
        // calling.
        RealmHelper.shared.getPosts(getMe(), completionObservePosts);
    }

    /**
     * Detaches every Realm change listener from me's six relation lists and from me itself, then
     * asks RealmHelper to drop its own. When me is null or invalid nothing is detached, so this
     * has to run before updateMe clears me.
     */
    public void removeAllObservers(){
        if(getMe() != null && getMe().isValid()){
            getMe().realmGet$favoriteUsers().removeAllChangeListeners();
            getMe().realmGet$connectedUsers().removeAllChangeListeners();
            getMe().realmGet$connectionRequests().removeAllChangeListeners();
            getMe().realmGet$contactRequests().removeAllChangeListeners();
            getMe().realmGet$contactUsers().removeAllChangeListeners();
            getMe().realmGet$blockedUsers().removeAllChangeListeners();
            getMe().removeAllChangeListeners();
            RealmHelper.shared.removeAllListeners();
        }
    }

    public void observeInbox(){
        RealmHelper.CompletionObserveInboxes completionObserveInboxes = new RealmHelper.CompletionObserveInboxes() {
            @Override
            public void onSuccess(HPInbox[] allInbox) {
                // Appends to whatever inboxes already holds and notifies no listener; only
                // updateMe's null path empties the vector.
                for(int i = 0; i<allInbox.length; i++){
                    inboxes.add(allInbox[i]);
                }
            }

            @Override
            public void onAdded(HPInbox resultInbox) {
                // Unlike posts, there is no duplicate check: each onAdded inserts at the front
                // before listeners run.
                inboxes.add(0, resultInbox);
                for(int i = 0; i<inboxesListeners.size(); i++){
                    inboxesListeners.get(i).onAdded(resultInbox);
                }
            }

            @Override
            public void onUpdate(HPInbox resultInbox) {
                // Replaces entries with a matching _id in place, keeping their position. Listeners
                // receive the inbox even if no entry matched.
                for(int i = 0; i<inboxes.size(); i++){
                    if(resultInbox.isValid() && inboxes.get(i).isValid() && resultInbox.realmGet$_id().equals(inboxes.get(i).realmGet$_id())){
                        inboxes.set(i, resultInbox);
                    }
                }
                for(int i = 0; i<inboxesListeners.size(); i++){
                    inboxesListeners.get(i).onUpdate(resultInbox);
                }
            }

            @Override
            public void onRemove() {
                // Same validity-based prune with i-- as in observePosts, so consecutive invalid
                // entries are all removed.
                for(int i = 0; i<inboxes.size(); i++){
                    if(!inboxes.get(i).isValid()){
                        inboxes.remove(i);
                        i--;
                    }
                }
                for(int i = 0; i<inboxesListeners.size(); i++){
                    inboxesListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                // Logged only; inbox listeners get no failure callback.
                Log.d("ErrorHPGlobal", e);
            }
        };
        RealmHelper.shared.getInboxes(getMe(), completionObserveInboxes);
    }

    /**
     * Relays RealmHelper's connection-request events to connectionRequestListeners. Updates to a
     * requesting user are dropped, so listeners hear only adds and removals. The request list
     * itself lives on me, not in a cache here.
     */
    public void observeConnectionRequests(){
        RealmHelper.CompletionObserverUser completionObserverUser = new RealmHelper.CompletionObserverUser() {
            @Override
            public void onAdded(HPUser user) {
                for(int i = 0; i<connectionRequestListeners.size(); i++){
                    connectionRequestListeners.get(i).onAdded(user);
                }
            }

            @Override
            public void onUpdate(HPUser user) {

            }

            @Override
            public void onRemove() {
                for(int i = 0; i<connectionRequestListeners.size(); i++){
                    connectionRequestListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("ErrorHPGlobal", e);
            }
        };
        RealmHelper.shared.observeConnectionRequests(getMe(), completionObserverUser);
    }

    /**
     * Same relay as observeConnectionRequests, for contact requests and contactRequestListeners.
     */
    public void observeContactRequests(){
        RealmHelper.CompletionObserverUser completionObserverUser = new RealmHelper.CompletionObserverUser() {
            @Override
            public void onAdded(HPUser user) {
                for(int i = 0; i<contactRequestListeners.size(); i++){
                    contactRequestListeners.get(i).onAdded(user);
                }
            }

            @Override
            public void onUpdate(HPUser user) {

            }

            @Override
            public void onRemove() {
                for(int i = 0; i<contactRequestListeners.size(); i++){
                    contactRequestListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("ErrorHPGlobal", e);
            }
        };
        RealmHelper.shared.observeContactRequests(getMe(), completionObserverUser);
    }

    /**
     * Same relay for me's blocked users; isBlocked reads the list directly from the user objects.
     */
    public void observeBlockedUsers(){
        RealmHelper.CompletionObserverUser completionObserverUser = new RealmHelper.CompletionObserverUser() {
            @Override
            public void onAdded(HPUser user) {
                for(int i = 0; i<blockedUsersListeners.size(); i++){
                    blockedUsersListeners.get(i).onAdded(user);
                }
            }

            @Override
            public void onUpdate(HPUser user) {

            }

            @Override
            public void onRemove() {
                for(int i = 0; i<blockedUsersListeners.size(); i++){
                    blockedUsersListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("ErrorHPGlobal", e);
            }
        };
        RealmHelper.shared.observeBlockedUsers(getMe(), completionObserverUser);
    }

    /**
     * Same relay for me's connections; isConnection and the mutual counts read me's connectedUsers
     * list directly.
     */
    public void observeMyConnections(){
        RealmHelper.CompletionObserverUser completionObserverUser = new RealmHelper.CompletionObserverUser() {
            @Override
            public void onAdded(HPUser user) {
                for(int i = 0; i<connectionListeners.size(); i++){
                    connectionListeners.get(i).onAdded(user);
                }
            }

            @Override
            public void onUpdate(HPUser user) {
            }

            @Override
            public void onRemove() {
                for(int i = 0; i<connectionListeners.size(); i++){
                    connectionListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("ErrorHPGlobal", e);
            }
        };
        RealmHelper.shared.observeConnections(getMe(), completionObserverUser);
    }

    /**
     * Same relay for me's contacts and contactListeners.
     */
    public void observeMyContacts(){
        RealmHelper.CompletionObserverUser completionObserverUser = new RealmHelper.CompletionObserverUser() {
            @Override
            public void onAdded(HPUser user) {
                for(int i = 0; i<contactListeners.size(); i++){
                    contactListeners.get(i).onAdded(user);
                }
            }

            @Override
            public void onUpdate(HPUser user) {

            }

            @Override
            public void onRemove() {
                for(int i = 0; i<contactListeners.size(); i++){
                    contactListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("ErrorHPGlobal", e);
            }
        };
        RealmHelper.shared.observeContacts(getMe(), completionObserverUser);
    }

    /**
     * Sends only the two ids to RealmHelper and relays its result unchanged, so both users must be
     * non-null. The me parameter shadows the field and may be any user.
     */
    public void favoriteUser(HPUser me, HPUser userWantFavorite, boolean isFavorite, RealmHelper.Completion completion){
        RealmHelper.shared.favoriteUser(me.realmGet$_id(), userWantFavorite.realmGet$_id(), isFavorite, new RealmHelper.Completion() {
            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String e) {
                completion.onFail(e);
            }
        });
    }

    /**
     * Same pattern as favoriteUser: two ids plus the flag go to RealmHelper, and the result is
     * relayed.
     */
    public void blockUser(HPUser me, HPUser userWantBlock, boolean isBlock, RealmHelper.Completion completion){
        RealmHelper.shared.blockUser(me.realmGet$_id(), userWantBlock.realmGet$_id(), isBlock, new RealmHelper.Completion() {
            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String e) {
                completion.onFail(e);
            }
        });
    }

    /**
     * Here me is a user id string, and RealmHelper takes the post id first, then the user id.
     */
    public void likePost(String me, HPPost post, boolean isLiked, RealmHelper.Completion completion){
        RealmHelper.shared.likePost(post.realmGet$_id(), me, isLiked, new RealmHelper.Completion() {
            @Override
            public void onSuccess() {
                completion.onSuccess();
            }

            @Override
            public void onFail(String e) {
                completion.onFail(e);
            }
        });
    }



    /**
     * Same relay for favorites; isFavoriteUser answers from me's favoriteUsers list without any
     * cache here.
     */
    public void observeFavoriteUsers(){
        RealmHelper.CompletionObserverUser completionObserverUser = new RealmHelper.CompletionObserverUser() {
            @Override
            public void onAdded(HPUser user) {
                for(int i = 0; i<favoriteListeners.size(); i++){
                    favoriteListeners.get(i).onAdded(user);
                }
            }

            @Override
            public void onUpdate(HPUser user) {

            }

            @Override
            public void onRemove() {
                for(int i = 0; i<favoriteListeners.size(); i++){
                    favoriteListeners.get(i).onRemove();
                }
            }

            @Override
            public void onFail(String e) {
                Log.d("ErrorHPGlobal", e);
            }
        };
        RealmHelper.shared.observeFavoriteUsers(getMe(), completionObserverUser);
    }

    /**
     * Linear scan of me's favoriteUsers by _id. It reads the field directly, so it throws if me is
     * null, and returns false for an empty list.
     */
    public boolean isFavoriteUser(String userId){
        boolean is = false;
        for(int i = 0; i<me.realmGet$favoriteUsers().size(); i++){
            if(me.realmGet$favoriteUsers().get(i).realmGet$_id().equals(userId)){
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Same scan over me's contactUsers.
     */
    public boolean isContact(String userId){
        boolean is = false;
        for(int i = 0; i<me.realmGet$contactUsers().size(); i++){
            if(me.realmGet$contactUsers().get(i).realmGet$_id().equals(userId)){
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Same scan over me's connectedUsers; canSeePosts depends on it.
     */
    public boolean isConnection(String userId){
        boolean is = false;
        for(int i = 0; i<me.realmGet$connectedUsers().size(); i++){
            if(me.realmGet$connectedUsers().get(i).realmGet$_id().equals(userId)){
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Same scan over me's connectionRequests.
     */
    public boolean isRequestConnection(String userId){
        boolean is = false;
        for(int i = 0; i<me.realmGet$connectionRequests().size(); i++){
            if(me.realmGet$connectionRequests().get(i).realmGet$_id().equals(userId)){
                is = true;
                break;
            }
        }
        return is;
    }

    /**
     * Same scan over me's contactRequests.
     */
    public boolean isRequestContact(String userId){
        boolean is = false;
        for(int i = 0; i<me.realmGet$contactRequests().size(); i++){
            if(me.realmGet$contactRequests().get(i).realmGet$_id().equals(userId)){
                is = true;
                break;
            }
        }
        return is;
    }

    public boolean isBlocked(final HPUser user, String userId){
        boolean isBlocked = false;
        for(int i=0; i<user.realmGet$blockedUsers().size(); i++){
            if(user.realmGet$blockedUsers().get(i).realmGet$_id().equals(userId)){
                isBlocked = true;
                break;
            }
        }
        return isBlocked;
    }

    /**
     * Same test for a plain user object, whose blocked ids are a String array compared directly.
     */
    public boolean isBlocked(final HPUserWithoutRealm user, String userId){
        boolean isBlocked = false;
        for(int i=0; i<user.blockeds.length; i++){
            if(user.blockeds[i].equals(userId)){
                isBlocked = true;
                break;
            }
        }
        return isBlocked;
    }

    public int calculateMutualConnections(HPUser user){
        // This local shadows the field but holds the same getMe() value.
        HPUser me = getMe();
        int count = 0;
        for(int i = 0; i<me.realmGet$connectedUsers().size(); i++){
            HPUser mine = me.realmGet$connectedUsers().get(i);
            for(int j= 0; j<user.realmGet$connectedUsers().size(); j++){
                HPUser hisUser = user.realmGet$connectedUsers().get(j);
                if(hisUser.realmGet$_id().equals(mine.realmGet$_id())){
                    if(!HPGlobalService.shared.isBlocked(mine, HPGlobalService.shared.getMe().realmGet$_id())
                            && !HPGlobalService.shared.isBlocked(HPGlobalService.shared.getMe(), mine.realmGet$_id())) {
                        // The break stops at the first match, so a duplicate id in user's list
                        // cannot count the same connection twice.
                        count++;
                        break;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Same rule and cost as calculateMutualConnections, applied to contactUsers.
     */
    public int calculateMutualContacts(HPUser user){
        HPUser me = getMe();
        int count = 0;
        for(int i = 0; i<me.realmGet$contactUsers().size(); i++){
            HPUser mine = me.realmGet$contactUsers().get(i);
            for(int j= 0; j<user.realmGet$contactUsers().size(); j++){
                HPUser hisUser = user.realmGet$contactUsers().get(j);
                if(hisUser.realmGet$_id().equals(mine.realmGet$_id())){
                    if(!HPGlobalService.shared.isBlocked(mine, HPGlobalService.shared.getMe().realmGet$_id())
                            && !HPGlobalService.shared.isBlocked(HPGlobalService.shared.getMe(), mine.realmGet$_id())) {
                        count++;
                        break;
                    }
                }
            }
        }
        return count;
    }


    /**
     * Only a connection who has not blocked me gets true; a contact who is not a connection gets
     * false.
     */
    public boolean canSeePosts(HPUser user){
        boolean ok = false;
        if(HPGlobalService.shared.isConnection(user.realmGet$_id())){
            if(!HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())){
                ok = true;
            }
        }
        return ok;
    }


    /**
     * True if at least one About item is visible: current city, hometown, bio, any employment or
     * any education. Each needs a matching privacy level or the viewer's own profile, and user
     * must not have blocked me. Privacy is a stored int compared with HPUserPrivacyType ordinals,
     * so reordering that enum changes results. The isConnection and isContact calls here are
     * HPUser methods called on me.
     */
    public boolean canSeeAbout(HPUser user){
        boolean ok = false;
        // && binds tighter than ||, so each clause pairs one privacy level with its own relation
        // test: connections requires a connection, while contacts and upPublic each accept a
        // connection or a contact. For example, with currentCityPrivacy == contacts.ordinal() and
        // me a contact but not a connection, the second clause holds and ok is set unless user
        // blocked me.
        if(user.realmGet$currentCity() != null
                && (user.realmGet$currentCityPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                || user.realmGet$currentCityPrivacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || user.realmGet$currentCityPrivacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
        )
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())
        ){
            ok = true;
        }
        // Hometown and bio repeat the same test. ok only ever moves from false to true, so a later
        // check cannot undo an earlier match.
        if(user.realmGet$hometown() != null
                && (user.realmGet$hometownPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                || user.realmGet$hometownPrivacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || user.realmGet$hometownPrivacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
        )
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())
        ){
            ok = true;
        }
        if(user.realmGet$bio() != null
                && (user.realmGet$bioPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                || user.realmGet$bioPrivacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || user.realmGet$bioPrivacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
        )
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())
        ){
            ok = true;
        }
        // A single visible employment entry is enough; the loop keeps going after a match, but ok
        // stays true.
        if(user.realmGet$employments() != null && user.realmGet$employments().size() > 0){
            for(int i = 0; i<user.realmGet$employments().size(); i++){
                if(user.realmGet$employments().get(i).realmGet$privacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                        || user.realmGet$employments().get(i).realmGet$privacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                        || user.realmGet$employments().get(i).realmGet$privacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                        || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                ){
                    if(!HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())) {
                        ok = true;
                    }
                }
            }
        }
        // Education entries use the same per-entry rule as employments.
        if(user.realmGet$educations() != null && user.realmGet$educations().size() > 0){
            for(int i = 0; i<user.realmGet$educations().size(); i++){
                // a matching privacy setting or the own profile grants access unless the viewer is blocked
                if(user.realmGet$educations().get(i).realmGet$privacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                        || user.realmGet$educations().get(i).realmGet$privacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                        || user.realmGet$educations().get(i).realmGet$privacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                        || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
                ){
                    if(!HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())) {
                        ok = true;
                    }
                }
            }
        }
        return ok;
    }


    /**
     * True if any contact channel is visible: social links, emails, phones, websites, or mutual
     * connections. Every social-link getter is called with isEmpty, so all nine must be non-null,
     * and one privacy setting covers all links.
     */
    public boolean canSeeConnect(HPUser user){
        boolean ok = false;
        // Links count only if at least one of the nine is non-empty; the shared sociallinkPrivacy
        // then decides, as in canSeeAbout. For example, with only Instagram set, privacy set to
        // connections and the viewer a contact only, the privacy clause is false and ok stays
        // unchanged here.
        if((!user.realmGet$sociallinkFacebook().isEmpty()
                || !user.realmGet$sociallinkInstagram().isEmpty()
                || !user.realmGet$sociallinkSnapchat().isEmpty()
                || !user.realmGet$sociallinkLinkedin().isEmpty()
                || !user.realmGet$sociallinkTwitter().isEmpty()
                || !user.realmGet$sociallinkPinterest().isEmpty()
                || !user.realmGet$sociallinkYoutube().isEmpty()
                || !user.realmGet$sociallinkBlogger().isEmpty()
                || !user.realmGet$sociallinkWhatsapp().isEmpty())
                &&
                (
                user.realmGet$sociallinkPrivacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isContact(user.realmGet$_id()) || HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                || user.realmGet$sociallinkPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                || user.realmGet$sociallinkPrivacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isContact(user.realmGet$_id()) || HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()))
                || user.realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())
                )
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())) {
            ok = true;
        }
        // Emails need a non-null list and visible privacy, then at least one entry; an empty list
        // never sets ok.
        if(user.realmGet$emails() != null
                && (user.realmGet$emailPrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                || user.realmGet$emailPrivacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || user.realmGet$emailPrivacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
        )
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())){
            if(user.realmGet$emails().size() > 0) {
                ok = true;
            }
        }
        // Phones, and websites below, follow the email rule with their own privacy fields.
        if(user.realmGet$phones() != null
                && (user.realmGet$phonePrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                || user.realmGet$phonePrivacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || user.realmGet$phonePrivacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
        )
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())){
            if(user.realmGet$phones().size() > 0) {
                ok = true;
            }
        }
        if(user.realmGet$websites() != null
                && (user.realmGet$websitePrivacy() == HPUserPrivacyType.connections.ordinal() && HPGlobalService.shared.getMe().isConnection(user.realmGet$_id())
                || user.realmGet$websitePrivacy() == HPUserPrivacyType.contacts.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || user.realmGet$websitePrivacy() == HPUserPrivacyType.upPublic.ordinal() && (HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) || HPGlobalService.shared.getMe().isContact(user.realmGet$_id()))
                || HPGlobalService.shared.getMe().realmGet$_id().equals(user.realmGet$_id())
        )
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())){
            if(user.realmGet$websites().size() > 0) {
                ok = true;
            }
        }
        int mutualConnections = HPGlobalService.shared.calculateMutualConnections(user);
        // Mutual connections make this section visible only to a connection or contact whom user
        // has not blocked. For example, a contact with 2 mutual connections gets true even if
        // every field above was hidden.
        if(((HPGlobalService.shared.getMe().isConnection(user.realmGet$_id()) && mutualConnections > 0)
                || (HPGlobalService.shared.getMe().isContact(user.realmGet$_id()) && mutualConnections > 0))
                && !HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())){
            ok = true;
        }
        return ok;
    }

}
