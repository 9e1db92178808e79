/*
 * Runs a chat screen that either starts a new conversation or opens an existing one, depending on
 * whether the static inboxUid is empty when onCreate runs. In new-message mode the user picks
 * recipients from a searchable list, and the first send resolves or creates the inbox through
 * tryingGetInbox. In existing-inbox mode tryingGetInbox runs at once. In both modes the shared
 * completion callback then loads and observes the chats. Text, held-to-record audio, and gallery
 * or camera photos and videos are sent through RealmHelper.createChat. Each send first shows a
 * placeholder chat in chatList and removes it when the send succeeds or fails. The MyApp
 * isSendChat and isPosting flags stop a second media upload from starting while one is running.
 */
package com.app.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.adapter.ChatAdapter;
import com.app.homepage.adapter.UserAdapter;
import com.app.homepage.firebase.HPFirebaseService;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.model.object.chat.HPChat;
import com.app.homepage.model.object.chat.HPChatType;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.chat.HPUserInboxCount;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.AudioRecorder;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.Permission;
import com.app.homepage.util.SaveBitmapToDevice;

import java.io.File;
import java.util.ArrayList;

/**
 * Fields bound by ButterKnife in onCreate are null until bind runs, so no view may be touched
 * before that call.
 */
public class MessageActivity extends AppCompatActivity {

    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.second_text)
    TextView secondText;
    @BindView(R.id.search_users_view)
    LinearLayout searchUsersView;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.to)
    EditText search;
    @BindView(R.id.progress_bar_upload)
    ProgressBar progressUploadBar;
    @BindView(R.id.progress_bar_view)
    LinearLayout progressBarView;


    @BindView(R.id.blocked_view)
    LinearLayout blockedView;
    @BindView(R.id.send_options)
    LinearLayout sendOptionsView;

    @BindView(R.id.add_image)
    ImageView add;
    @BindView(R.id.send_image)
    ImageView send;
    @BindView(R.id.add)
    LinearLayout addView;


    @BindView(R.id.talk_text)
    TextView talkText;
    @BindView(R.id.audio_recording_view)
    LinearLayout audioRecordingView;
    @BindView(R.id.amplitude)
    ImageView amplitude;

    @BindView(R.id.text_icon_image)
    ImageView textIcon;
    @BindView(R.id.audio_image)
    ImageView audioIcon;
    @BindView(R.id.text_icon)
    LinearLayout textIconView;
    @BindView(R.id.audio)
    LinearLayout audioIconView;

    /**
     * Set when the camera is opened and cleared when the add menu opens, so a gallery pick never
     * takes an earlier capture. onActivityResult decodes it when the result carries no Uri, and
     * while it is non-null postImage uploads from its path instead of resolving the Uri.
     */
    public static File file;

    /**
     * Set to 1 when a photo source is launched and 0 for a video source; postImage maps 1 to photo
     * and any other value, including the reset value -1, to video.
     */
    public int fileType = -1;

    /**
     * Recipients picked in new-message mode, in the order they were picked; the search field text
     * is rebuilt from this list, and tryingGetInbox adds the current user before looking up an
     * inbox.
     */
    public ArrayList<HPUser> usersSelected = new ArrayList<>();
    private UserAdapter userAdapter;
    /**
     * Backs whichever ChatAdapter is current and holds both loaded chats and temporary
     * placeholders; completion builds a new adapter over this same list, so placeholders added
     * earlier stay visible.
     */
    private ArrayList<HPChat> chatList = new ArrayList<>();
    /**
     * Filled once in new-message mode with the current user's connected users, then contact users;
     * the search watcher prefix-matches names against it.
     */
    private ArrayList<HPUser> candidateUsers = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private HPInbox inbox;
    /**
     * Static, so its value survives across instances; empty selects new-message mode in onCreate
     * and a new inbox lookup in tryingGetInbox, which stores the resolved inbox id here.
     */
    public static String inboxUid = "";
    /**
     * Set in onCreate and cleared in onDestroy; chat observer callbacks return early when it is
     * null, so they do nothing after this screen is gone.
     */
    public static MessageActivity instance;
    /**
     * Request codes 1234 to 1238 go to the Permission checks, and onRequestPermissionsResult
     * matches on them to retry the action the user asked for once access is granted.
     */
    public static final int PERMISSION_GALLERY_IMAGE = 1234;
    public static final int PERMISSION_GALLERY_VIDEO = 1235;
    public static final int PERMISSION_CAMERA_IMAGE = 1236;
    public static final int PERMISSION_CAMERA_VIDEO = 1237;
    public static final int PERMISSION_RECORD_AUDIO = 1238;
    /**
     * One request code is shared by all four gallery and camera launches, so onActivityResult
     * tells them apart only by whether the result carries a Uri.
     */
    public static final int CHAT_POST_IMAGE = 15;
    public static String TAG = "MessageActivityLog";
    /**
     * Holds the media Uri for the upload in progress; postImage passes it to createChat and clears
     * it when the upload ends.
     */
    public static Uri imageUri;

    /**
     * Static placeholder for the running media upload; because it outlives this activity,
     * completion can add it back to the list when the same inbox is reopened while
     * MyApp.isSendChat is still set.
     */
    private static HPChat hpChatUpload = new HPChat();

    /**
     * Sends the typed text. Empty text is ignored; in new-message mode at least one recipient is
     * required, and the inbox is resolved first, after which the screen switches to conversation
     * view.
     */
    @OnClick(R.id.send)
    public void onSendClick() {

        if (message.getText().toString().isEmpty())
            return;

        if (inboxUid.isEmpty()) {
            if (usersSelected.size() <= 0)
                return;
            tryingGetInbox(new RealmHelper.Completion() {
                @Override
                public void onSuccess() {
                    sendMessage();
                    secondText.setVisibility(View.INVISIBLE);
                    searchUsersView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    progressBarView.setVisibility(View.VISIBLE);
                    // Loads the title, existing chats and live updates for the inbox that
                    // tryingGetInbox just resolved, the same step existing-inbox mode runs from
                    // onCreate.
                    completion.onSuccess();
                }

                @Override
                public void onFail(String error) {
                    AlertHelper.showError(MessageActivity.this, error);
                }
            });
        } else {
            sendMessage();
        }

    }

    /**
     * Needs inbox to be resolved already, because its id is passed to createChat; callers reach it
     * only after tryingGetInbox has succeeded or when inboxUid was already set.
     */
    public void sendMessage() {
        // In new-message mode no adapter exists before the first send, so one is created here to
        // show the placeholder.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(chatList, this);
            listView.setAdapter(chatAdapter);
        }
        HPChatType type = HPChatType.text;
        String data = message.getText().toString();

        // The progress_chat placeholder shows the typed text while the send runs; the same object
        // is removed on success or failure, and on success the stored chat arrives through the
        // onAdded observer.
        HPChat hpChat = new HPChat();
        hpChat.realmSet$sender(HPGlobalService.shared.getMe());
        hpChat.realmSet$type(HPChatType.progress_chat.ordinal());
        hpChat.realmSet$text(message.getText().toString());
        chatList.add(hpChat);
        android.util.Log.d("NewMessageFragment", "Added Progress");
        chatAdapter.notifyDataSetChanged();

        // Text chats pass no media Uri and an empty extra string; the send goes to the inbox
        // resolved earlier.
        RealmHelper.shared.createChat(MessageActivity.this, type, HPGlobalService.shared.getMe().realmGet$_id(), data, inbox.realmGet$_id(), null, "", new RealmHelper.CompletionProgressChat() {
            @Override
            public void onSuccess(HPChat mHpChat) {
                // The completion may arrive off the main thread, so the view and list changes are
                // posted to it.
                FunctionUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cleanup runs only while the message view is still bound, and that
                        // includes removing the placeholder.
                        if (message != null) {
                            message.setText("");
                            imageUri = null;
                            MainActivity.shared.fileType = -1;
                            chatList.remove(hpChat);
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFail(String error) {
                // Cleanup is skipped if no adapter exists.
                if (chatAdapter != null) {
                    chatList.remove(hpChat);
                    chatAdapter.notifyDataSetChanged();
                    AlertHelper.showError(MessageActivity.this, error);
                }
            }
        });
    }

    @OnClick(R.id.audio)
    public void onAudioClick() {
        updateVoiceKeyboardSystem(true);
    }

    @OnClick(R.id.text_icon)
    public void onTextIconClick() {
        updateVoiceKeyboardSystem(false);
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * true swaps the text field and audio icon for the hold-to-talk label and keyboard icon, but
     * only when record permission is already granted; otherwise the permission request's result
     * calls this again with true.
     */
    private void updateVoiceKeyboardSystem(boolean audioTalkActivated){
        if(audioTalkActivated){
            if (Permission.checkRecordAudioPermission(this, PERMISSION_RECORD_AUDIO)) {
                audioIcon.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
                textIcon.setVisibility(View.VISIBLE);
                talkText.setVisibility(View.VISIBLE);
            }
        }
        else{
            audioIcon.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            textIcon.setVisibility(View.GONE);
            talkText.setVisibility(View.GONE);
        }
    }

    /**
     * Drops chats whose Realm object is no longer valid, such as deleted ones. After a removal, i
     * steps back so the element that moved into slot i is checked too. For example, with [valid,
     * invalid, invalid], i=1 removes one, i goes back to 0, then to 1, and the next invalid one is
     * removed as well.
     */
    public void removeInvalidItensFromList() {
        for (int i = 0; i < chatList.size(); i++) {
            if (!chatList.get(i).isValid()) {
                chatList.remove(i);
                i = i - 1;
                android.util.Log.d(TAG, "Removed");
            }

        }
    }

    /**
     * Detaches the chat observer and the upload progress listener. Clearing instance makes any
     * callback that still arrives return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RealmHelper.shared.removeChatListener();
        RealmHelper.shared.removeChatProgressListener(completionProgressChat);
        instance = null;
    }


    /**
     * Leaves the screen first, then deletes the inbox if it holds no messages. This covers an
     * inbox resolved or created for a new conversation and never used. Delete results and
     * exceptions are ignored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (inbox != null && inbox.isValid() && inbox.realmGet$messages().size() == 0) {
            try {
                RealmHelper.shared.deleteInbox(inbox, new RealmHelper.Completion() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
            } catch (Exception ex) {

            }

        }
    }


    /**
     * Binds views and wires the add menu and hold-to-talk listener. Then, based on inboxUid, it
     * either sets up recipient search or starts loading the existing inbox.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Log.v(TAG,"onCreate");
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);

        // chatList is an instance field, so this only matters if it already has items; the screen
        // starts with an empty list.
        chatList.clear();

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                file = null;
                // Each of the four choices launches only when its permission is already granted;
                // otherwise onRequestPermissionsResult launches it after the grant. fileType is
                // set here and read later by postImage when the result comes back.
                AlertHelper.showDialog(
                        MessageActivity.this,
                        new ButtonAction("Photo Gallery", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                if (Permission.checkStoragePermission(MessageActivity.this, PERMISSION_GALLERY_IMAGE)) {
                                    FunctionUtil.openGalleryImage(MessageActivity.this, CHAT_POST_IMAGE);
                                    fileType = 1;
                                }
                            }
                        }),
                        new ButtonAction("Video Gallery", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                if (Permission.checkStoragePermission(MessageActivity.this, PERMISSION_GALLERY_VIDEO)) {
                                    FunctionUtil.openGalleryVideo(MessageActivity.this, CHAT_POST_IMAGE);
                                    fileType = 0;
                                }
                            }
                        }),
                        new ButtonAction("Camera Photo", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                if (Permission.checkCameraPermission(MessageActivity.this, PERMISSION_CAMERA_IMAGE)) {
                                    // Camera launches return the file the capture is written to;
                                    // onActivityResult falls back to it when the result has no
                                    // Uri.
                                    file = FunctionUtil.openCamera(MessageActivity.this, true, CHAT_POST_IMAGE);
                                    fileType = 1;
                                }
                            }
                        }),
                        new ButtonAction("Camera Video", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                if (Permission.checkCameraPermission(MessageActivity.this, PERMISSION_CAMERA_VIDEO)) {
                                    file = FunctionUtil.openCamera(MessageActivity.this, false, CHAT_POST_IMAGE);
                                    fileType = 0;
                                }
                            }
                        })
                );
            }
        });

        // A one-element array lets the touch listener and the polling thread share a flag that
        // both can change.
        final boolean continueRunning[] = new boolean[1];
        continueRunning[0] = true;

        // Press starts recording to a cache file and starts a thread that animates the level icon;
        // release stops recording and sends it unless the finger moved 100 pixels or more.
        View.OnTouchListener touchPressedOrReleasedListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The press position is kept so the release can measure how far the finger
                    // slid.
                    firstY = event.getY();
                    talkText.setText("Release To Send");
                    // Every recording goes to the same cache path, so each new recording replaces
                    // the file of the last one.
                    audioPath = FunctionUtil.getCacheDir(MessageActivity.this)+ File.separator+"audio.mp3";

                    AudioRecorder.audioRecord(audioPath, new AudioRecorder.Completion() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String error) {
                            AlertHelper.showError(MessageActivity.this, error);
                        }
                    });
                    audioRecordingView.setVisibility(View.VISIBLE);
                    continueRunning[0] = true;

                    // Polls about every 250 ms while the flag is set. Example: an amplitude of
                    // 9000 gives 100*9000/30000 = 30, below 36, so signal_3 is shown. A reading at
                    // or above 30000 gives 100 or more and shows signal_8.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (continueRunning[0]) {
                                long mAmplitude = AudioRecorder.getMaxAmplitude();

                                int amplitude_percentage = (int) (100l * mAmplitude / MAX_AMPLITUDE);

                                Log.d("TalkToText", amplitude_percentage + "_" + mAmplitude + "_" + MAX_AMPLITUDE);
                                // A zero reading leaves the icon as it was.
                                if (mAmplitude == 0)
                                    continue;
                                final Drawable ic_audio_recording_signal = amplitude_percentage < 12 ? getDrawable(R.drawable.ic_audio_recording_signal_1) :
                                        (amplitude_percentage < 24 ? getDrawable(R.drawable.ic_audio_recording_signal_2) :
                                                (amplitude_percentage < 36 ? getDrawable(R.drawable.ic_audio_recording_signal_3) :
                                                        (amplitude_percentage < 48 ? getDrawable(R.drawable.ic_audio_recording_signal_4) :
                                                                (amplitude_percentage < 60 ? getDrawable(R.drawable.ic_audio_recording_signal_5) :
                                                                        (amplitude_percentage < 72 ? getDrawable(R.drawable.ic_audio_recording_signal_6) :
                                                                                (amplitude_percentage < 84 ? getDrawable(R.drawable.ic_audio_recording_signal_7) :
                                                                                        getDrawable(R.drawable.ic_audio_recording_signal_8)))))));
                                // The drawable is chosen on the worker thread, but views may only
                                // be changed on the main thread, so the update is posted to the
                                // main looper.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        amplitude.setImageDrawable(ic_audio_recording_signal);
                                    }
                                });
                                try {
                                    Thread.sleep(250);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    talkText.setText("Hold To Talk");
                    audioRecordingView.setVisibility(View.GONE);
                    // Clearing the flag ends the polling loop after its current pass.
                    continueRunning[0] = false;
                    try {
                        AudioRecorder.stopAudioRecord();

                        // Absolute vertical distance between press and release. Example: press at
                        // y=500 and release at y=380 gives 120, which is not below 100, so the
                        // recording is dropped.
                        double slidingY = (firstY - event.getY())<0?-(firstY - event.getY()):(firstY - event.getY());

                        // sliding the finger away before releasing cancels the audio message
                        if(slidingY<100) {
                            // Same inbox resolution as onSendClick. With no recipients chosen, a
                            // release in new-message mode sends nothing.
                            if (inboxUid.isEmpty()) {
                                if (usersSelected.size() <= 0)
                                    return false;
                                tryingGetInbox(new RealmHelper.Completion() {
                                    @Override
                                    public void onSuccess() {
                                        sendAudio();
                                        secondText.setVisibility(View.INVISIBLE);
                                        searchUsersView.setVisibility(View.GONE);
                                        listView.setVisibility(View.GONE);
                                        progressBarView.setVisibility(View.VISIBLE);
                                        completion.onSuccess();
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError(MessageActivity.this, error);
                                    }
                                });
                            } else {
                                sendAudio();
                            }
                        }
                    }
                    catch (RuntimeException stopException) {}
                    catch (Exception ex){
                        // Exceptions other than RuntimeException are shown to the user;
                        // RuntimeExceptions from stopping the recorder or sending are silently
                        // dropped.
                        ex.printStackTrace();
                        AlertHelper.showError(MessageActivity.this, ex.getMessage());
                    }
                }

                // Returning false does not consume the event, so the view's own touch handling
                // still receives it.
                return false;
            }
        };

        talkText.setOnTouchListener(touchPressedOrReleasedListener);

        // Icons start gray and take the outgoing chat color once a recipient is picked or an inbox
        // is opened.
        int sendColor = getResources().getColor(android.R.color.darker_gray, null);

        // New-message mode: the list view shows user suggestions, not chats, until a send resolves
        // the inbox.
        if (inboxUid.isEmpty()) {
            secondText.setVisibility(View.INVISIBLE);
            title.setText("New Message");
            listView.setStackFromBottom(false);

            for (int i = 0; i < HPGlobalService.shared.getMe().realmGet$connectedUsers().size(); i++) {
                candidateUsers.add(HPGlobalService.shared.getMe().realmGet$connectedUsers().get(i));
            }

            for (int i = 0; i < HPGlobalService.shared.getMe().realmGet$contactUsers().size(); i++) {
                candidateUsers.add(HPGlobalService.shared.getMe().realmGet$contactUsers().get(i));
            }

            // Runs when a suggestion is tapped. A user who is already selected is ignored.
            // Otherwise the user is added, the icons are colored, the To field is rebuilt as
            // "First Last, " for each selected user, and the suggestion list is emptied.
            FunctionUtil.OnUserSelected userSelected = new FunctionUtil.OnUserSelected() {
                @Override
                public void onUserSelected(HPUser hpUser) {
                    if (!usersSelected.contains(hpUser)) {
                        int sendColor = getResources().getColor(R.color.outcoming_chat_backgroundcolor, null);
                        send.setColorFilter(sendColor);
                        add.setColorFilter(sendColor);
                        textIcon.setColorFilter(sendColor);
                        audioIcon.setColorFilter(sendColor);

                        usersSelected.add(hpUser);
                        String listSearch = "";

                        for (int i = 0; i < usersSelected.size(); i++) {
                            listSearch += usersSelected.get(i).realmGet$firstname() + " " + usersSelected.get(i).realmGet$lastname() + ", ";
                        }
                        // setText fires the watcher below. Because the new text ends in ", ", its
                        // query is empty and the list stays empty.
                        search.setText(listSearch);
                        // Keeps the cursor at the end so typing continues after the last name.
                        search.setSelection(search.getText().length());
                        // The callback passes itself again so rows in the refreshed list keep the
                        // same selection behavior.
                        FunctionUtil.initListViewWithoutSearch(MessageActivity.this, listView, null, new ArrayList<HPUser>(), this, userAdapter, true);
                    }
                }
            };
            // No suggestions show until the user types a name fragment.
            FunctionUtil.initListViewWithoutSearch(MessageActivity.this, listView, null, new ArrayList<HPUser>(), userSelected, userAdapter, true);

            TextWatcher searchWatcher = new TextWatcher() {
                String beforeText = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Records the text as it was before the edit, so afterTextChanged can detect a
                    // backspace through the comma that ends a selected name.
                    beforeText = "" + s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Only the part after the last comma is the live query. For example, "Ann Lee,
                    // bo" splits into "ann lee" and " bo", and the query is "bo". After a trailing
                    // comma, or a lone one, the query is empty.
                    String[] listString = search.getText().toString().toLowerCase().split(",", -1);

                    // Surrounding spaces are trimmed, so " bo" queries as "bo".
                    String searchFirstLast = listString[listString.length - 1].trim();

                    ArrayList<HPUser> matchingUsers = new ArrayList<>();

                    // Runs when the text before this edit ended in a comma and the edit made it
                    // shorter, which drops the last selected user. For example, backspacing "Ann
                    // Lee, " gives "Ann Lee," with no change; the next backspace removes Ann Lee
                    // and rewrites the field from the remaining users. With no user selected there is
                    // none to drop.
                    if (beforeText.lastIndexOf(",") == beforeText.length() - 1 && beforeText.length() > 0 && beforeText.length() > search.getText().toString().toLowerCase().length() && usersSelected.size() > 0) {
                        // Only the most recently selected user is removed, whatever part of the
                        // text was deleted.
                        usersSelected.remove(usersSelected.get(usersSelected.size() - 1));

                        String listSearch = "";
                        for (int i = 0; i < usersSelected.size(); i++) {
                            listSearch += usersSelected.get(i).realmGet$firstname() + " " + usersSelected.get(i).realmGet$lastname() + ", ";
                        }
                        // With no recipients left, the icons go back to gray.
                        if (listSearch.isEmpty()) {
                            int sendColor = getResources().getColor(android.R.color.darker_gray, null);
                            send.setColorFilter(sendColor);
                            add.setColorFilter(sendColor);
                            textIcon.setColorFilter(sendColor);
                            audioIcon.setColorFilter(sendColor);
                        }
                        // This rewrite fires the watcher again. The new text is empty or ends in
                        // ", ", so that pass only shows an empty list.
                        search.setText(listSearch);
                        search.setSelection(search.getText().length());
                        FunctionUtil.initListViewWithoutSearch(MessageActivity.this, listView, null, matchingUsers, userSelected, userAdapter, true);
                    } else if (searchFirstLast.trim().isEmpty()
                            || (search.getText().toString().toLowerCase().lastIndexOf(",") == search.getText().toString().toLowerCase().length() - 1)) {
                        FunctionUtil.initListViewWithoutSearch(MessageActivity.this, listView, null, matchingUsers, userSelected, userAdapter, true);
                    } else {
                        // Matches lowercased full names by prefix. "bo" matches "Bob Ray" but not
                        // "Jim Bond".
                        for (int i = 0; i < candidateUsers.size(); i++) {
                            if (candidateUsers.get(i).fullname().toLowerCase().toLowerCase().startsWith(searchFirstLast.toLowerCase())) {
                                matchingUsers.add(candidateUsers.get(i));
                            }
                        }

                        FunctionUtil.initListViewWithoutSearch(MessageActivity.this, listView, null, matchingUsers, userSelected, userAdapter, true);
                    }
                }
            };
            search.addTextChangedListener(searchWatcher);
        } else {
            sendColor = getResources().getColor(R.color.outcoming_chat_backgroundcolor, null);
            secondText.setVisibility(View.INVISIBLE);
            searchUsersView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            progressBarView.setVisibility(View.VISIBLE);
            title.setText("Message");
            tryingGetInbox(completion);
        }

        // Applies the gray or outgoing color chosen above to all four action icons.
        send.setColorFilter(sendColor);
        add.setColorFilter(sendColor);
        textIcon.setColorFilter(sendColor);
        audioIcon.setColorFilter(sendColor);
    }

    /**
     * Y position of the last press on the talk label, set on ACTION_DOWN.
     */
    double firstY = 0.0;
    /**
     * Full-scale amplitude that maps to 100 percent for the level icon.
     */
    private static int MAX_AMPLITUDE = 30000;
    /**
     * Set on each press and read by sendAudio for the placeholder and the upload Uri.
     */
    private String audioPath;

    /**
     * Shows an audio placeholder with the local file path and duration, then uploads the file
     * through createChat into the resolved inbox. The placeholder is removed on success or
     * failure.
     */
    public void sendAudio(){
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(chatList, this);
            listView.setAdapter(chatAdapter);
        }

        HPChat hpChat = new HPChat();
        hpChat.realmSet$sender(HPGlobalService.shared.getMe());
        // The label is the recorder's duration value followed by a double-quote character.
        hpChat.realmSet$userInfo(String.format("%s\"", AudioRecorder.getDuration()+""));
        hpChat.realmSet$text(audioPath);
        hpChat.realmSet$type(HPChatType.audio.ordinal());
        hpChat.realmSet$sender(HPGlobalService.shared.getMe());
        chatList.add(hpChat);
        chatAdapter.notifyDataSetChanged();

        // The same duration label is passed to createChat, and the recorded file is passed as a
        // file Uri.
        RealmHelper.shared.createChat(MessageActivity.this, HPChatType.audio, HPGlobalService.shared.getMe().realmGet$_id(), "", inbox.realmGet$_id(), Uri.fromFile(new File(audioPath)), String.format("%s\"", AudioRecorder.getDuration()+""), new RealmHelper.CompletionProgressChat() {
            @Override
            public void onSuccess(HPChat mHpChat) {
                FunctionUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored audio chat arrives through the onAdded observer, so only the
                        // placeholder is removed here.
                        chatList.remove(hpChat);
                        chatAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFail(String error) {
                AlertHelper.showError(MessageActivity.this, "Error when trying to send audio message");
                chatList.remove(hpChat);
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Resolves inbox and then calls completionNew. With no inboxUid, it looks up an inbox whose
     * members are the selected users plus the current user, and creates one if none exists. With
     * an inboxUid, it fetches that inbox and retries each second until one answer arrives.
     */
    public void tryingGetInbox(RealmHelper.Completion completionNew) {
        if (inboxUid.isEmpty()) {
            // Guards against a second success for the same lookup, so completionNew runs at most
            // once per call.
            final boolean isInboxResolved[] = new boolean[1];
            isInboxResolved[0] = false;
            final RealmHelper.CompletionInbox completionInbox = new RealmHelper.CompletionInbox() {
                @Override
                public void onSuccess(HPInbox hpInbox) {
                    if (isInboxResolved[0])
                        return;
                    isInboxResolved[0] = true;
                    // The id is stored in the static field, so later sends on this screen skip the
                    // lookup and take the direct path.
                    inboxUid = hpInbox.realmGet$_id();
                    inbox = hpInbox;
                    completionNew.onSuccess();
                }

                @Override
                public void onFail(String error) {
                    AlertHelper.showError(MessageActivity.this, error);
                }

            };
            // The current user is added to usersSelected in place, once, so both the lookup and a
            // new inbox include the sender.
            if (!usersSelected.contains(HPGlobalService.shared.getMe()))
                usersSelected.add(HPGlobalService.shared.getMe());
            // A null inbox in onSuccess means no inbox has exactly this member set, so one is
            // created from the members' ids.
            RealmHelper.shared.getInboxsByUsers(usersSelected, new RealmHelper.CompletionInbox() {
                @Override
                public void onSuccess(HPInbox hpInbox) {
                    if (hpInbox == null) {
                        ArrayList<String> listUsersID = new ArrayList<>();

                        for (int i = 0; i < usersSelected.size(); i++) {
                            listUsersID.add(usersSelected.get(i).realmGet$_id());
                        }

                        RealmHelper.shared.createInbox(listUsersID, new RealmHelper.CompletionInbox() {
                            @Override
                            public void onSuccess(HPInbox hpInbox) {
                                completionInbox.onSuccess(hpInbox);
                            }

                            @Override
                            public void onFail(String error) {
                                // A creation failure goes through completionInbox, which shows the
                                // error but does not call completionNew.
                                completionInbox.onFail(error);
                            }
                        });

                    } else {
                        completionInbox.onSuccess(hpInbox);
                    }

                }

                @Override
                public void onFail(String error) {
                    // A lookup failure goes straight to the caller's onFail.
                    completionNew.onFail(error);
                }
            });
        } else {
            // Each call has its own flag, so the delayed check below only sees whether this call's
            // request has answered.
            final boolean answered[] = new boolean[1];
            answered[0] = false;
            RealmHelper.getInbox(inboxUid, new RealmHelper.CompletionInbox() {

                @Override
                public void onSuccess(HPInbox hpInbox) {
                    answered[0] = true;
                    // An earlier request that answers after its retry finds the inbox resolved.
                    if (inbox != null)
                        return;
                    inbox = hpInbox;
                    completionNew.onSuccess();
                }

                @Override
                public void onFail(String error) {
                    // A failure also counts as an answer, so no retry follows it.
                    answered[0] = true;
                    completionNew.onFail(error);
                }
            });

            // retry when no answer arrived within a second
            FunctionUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Each retry starts a new request while the earlier one may still answer. The
                    // first answer resolves the inbox; later answers and retries then do nothing.
                    if (!answered[0] && inbox == null)
                        tryingGetInbox(completionNew);
                }
            }, 1000);
        }
    }

    /**
     * Runs once inbox is set. An invalid inbox closes the screen. Otherwise the title is set from
     * the other members' names and the chats are loaded and observed. In a one-to-one inbox,
     * tapping the title opens the other user's card, or the send controls are hidden if either
     * user has blocked the other.
     */
    RealmHelper.Completion completion = new RealmHelper.Completion() {
        @Override
        public void onSuccess() {
            Log.v(TAG,"Entered onSuccess");
            // The inbox may have been deleted since it was fetched, and reading a deleted Realm
            // object would fail.
            if (!inbox.isValid()) {
                Log.v(TAG,"inbox invalid");
                finish();
                return;
            }
            String members = "";
            // Members without a user, and the current user, are skipped. Example: members Me, Ann
            // Lee and Bo Ray give the title "Ann Lee, Bo Ray".
            for (int i = 0; i < inbox.realmGet$members().size(); i++) {
                if (inbox.realmGet$members().get(i).isValid()) {
                    if (inbox.realmGet$members().get(i).realmGet$user() == null) {
                        continue;
                    }
                    if (!inbox.realmGet$members().get(i).realmGet$user().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                        members += (members.isEmpty() ? "" : ", ") + inbox.realmGet$members().get(i).realmGet$user().fullname();
                    }
                }
            }


            // Shown when no other member has a user attached.
            if (members.isEmpty())
                members = "You are not connected to this user";

            Log.v(TAG,"set title");
            title.setText(members);
            Log.v(TAG,"trying get chats...");

            // One observer serves the initial load (onSuccess) and then live inserts, changes and
            // deletions for this inbox.
            RealmHelper.shared.getChats(inbox, new RealmHelper.CompletionObserveChats() {
                @Override
                public void onSuccess(HPChat[] hpChats) {
                    if(MessageActivity.instance == null)
                        return;
                    Log.v(TAG,"got chats...");
                    for (int i = 0; i < hpChats.length; i++) {
                        chatList.add(hpChats[i]);
                    }

                    // A new adapter over the same chatList replaces any adapter made for a
                    // placeholder. Placeholders already in the list, such as a pending text send,
                    // stay visible.
                    chatAdapter = new ChatAdapter(chatList, MessageActivity.this);
                    listView.setVisibility(View.VISIBLE);
                    progressBarView.setVisibility(View.GONE);
                    listView.setAdapter(chatAdapter);
                    FunctionUtil.setListViewHeightBasedOnChildren(listView);
                    // Opening the chats marks them read.
                    resetUnreadMessages();

                    // If a media upload into this same inbox is still running, it re-adds the
                    // static upload placeholder and subscribes to upload progress. The contains
                    // check keeps it from being added twice.
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.v(TAG,"execute in background");
                            if (((MyApp) getApplication()).isSendChat && hpChatUpload.isValid()
                                    && hpChatUpload.realmGet$inbox().realmGet$_id().equals(inbox.realmGet$_id())
                                    && !chatList.contains(hpChatUpload)) {
                                chatList.add(hpChatUpload);
                                android.util.Log.d("NewMessageFragment", "Added Progress");
                                chatAdapter.notifyDataSetChanged();

                                progressUploadBar.setProgress(0);
                                progressUploadBar.setMax(100);
                                progressUploadBar.setVisibility(View.VISIBLE);

                                RealmHelper.shared.addChatProgressListener(completionProgressChat);
                            }
                            // Scrolls to the newest chat at the end of the list.
                            listView.setSelection(listView.getCount());
                        }
                    });
                }

                @Override
                public void onAdded(HPChat mHpChat) {
                    if(MessageActivity.instance == null)
                        return;
                    if (mHpChat.isValid() && mHpChat.realmGet$inbox().isValid()) {

                        // Invalid chats are purged first, so the id comparisons below never read a
                        // deleted object.
                        removeInvalidItensFromList();

                        boolean added = false;

                        // Linear check by id so a chat already in the list is not shown twice; new
                        // chats go at the end.
                        for (int j = 0; j < chatList.size(); j++) {
                            if (mHpChat.realmGet$_id().equals(chatList.get(j).realmGet$_id())) {
                                added = true;
                            }
                        }

                        android.util.Log.d(TAG, "Added found = " + added);

                        if (!added) {
                            android.util.Log.d(TAG, "Added");
                            chatList.add(chatList.size(), mHpChat);
                            chatAdapter.notifyDataSetChanged();
                        }

                        // A chat arriving while this screen is open counts as read.
                        resetUnreadMessages();
                    }
                }

                @Override
                public void onUpdate(HPChat mHpChat) {
                    if(MessageActivity.instance == null)
                        return;
                    if (mHpChat.isValid() && mHpChat.realmGet$inbox().isValid()) {

                        removeInvalidItensFromList();

                        android.util.Log.d(TAG, "onUpdate");

                        // Replaces the first chat with the same id. If none matches, the list is
                        // left as it was but still redrawn.
                        for (int i = 0; i < chatList.size(); i++) {
                            if (mHpChat.realmGet$_id().equals(chatList.get(i).realmGet$_id())) {
                                chatList.set(i, mHpChat);
                                break;
                            }
                        }
                        chatAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onRemoved() {
                    if(MessageActivity.instance == null)
                        return;
                    // Removal delivers no chat, so every invalid entry is purged instead.
                    removeInvalidItensFromList();
                    chatAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String error) {
                    android.util.Log.d(TAG, "error: " + error);
                    AlertHelper.showError(MessageActivity.this, error);
                }
            });

            // Title taps and block handling apply only to inboxes that are not groups.
            if (!inbox.isGroup()) {
                for (int i = 0; i < inbox.realmGet$members().size(); i++) {
                    final HPUser user = inbox.realmGet$members().get(i).realmGet$user();
                    if (user != null)
                        if (!inbox.realmGet$members().get(i).realmGet$user().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                            if (!HPGlobalService.shared.isBlocked(user, HPGlobalService.shared.getMe().realmGet$_id())
                                    && !HPGlobalService.shared.isBlocked(HPGlobalService.shared.getMe(), user.realmGet$_id())) {
                                title.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (user != null) {
                                            // Closes this screen, then opens the other user's card
                                            // in MainActivity on the tab currently selected.
                                            finish();
                                            MainActivity.shared.openFragment(MainActivity.shared.positionSelected, OthersCardFragment.newInstance(user, MainActivity.shared.positionSelected));
                                        }
                                    }
                                });
                            } else {
                                sendOptionsView.setVisibility(View.GONE);
                                blockedView.setVisibility(View.VISIBLE);
                            }
                        }
                }

            }
            android.util.Log.d(TAG, "End");
        }

        @Override
        public void onFail(String error) {
            AlertHelper.showError(MessageActivity.this, error);
            finish();
        }
    };

    /**
     * Uploads a photo or video to the resolved inbox with a progress bar. It refuses to start
     * while a chat upload or post upload is already running, and shows an alert instead.
     */
    public void postImage(Uri uri) {

        if (((MyApp) getApplication()).isSendChat || ((MyApp) getApplication()).isPosting) {
            AlertHelper.showError(MessageActivity.this, "You are uploading a file, wait until the end of the upload to try start a new one.");
            return;
        }

        imageUri = uri;
        // Any fileType other than 1, including -1, is sent as video.
        final HPChatType type = fileType == 1 ? HPChatType.photo : HPChatType.video;


        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(chatList, MessageActivity.this);
            listView.setAdapter(chatAdapter);
        }
        // The shared static placeholder is tagged with this inbox, so completion can find it again
        // if the screen is reopened during the upload.
        hpChatUpload.realmSet$sender(HPGlobalService.shared.getMe());
        hpChatUpload.realmSet$type(HPChatType.progress_image.ordinal());
        hpChatUpload.realmSet$inbox(inbox);
        chatList.add(hpChatUpload);
        android.util.Log.d("NewMessageFragment", "Added Progress");

        chatAdapter.notifyDataSetChanged();
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (type.equals(HPChatType.video)) {
                    AlertHelper.showWarning(MessageActivity.this, "Some videos will take a few minutes to upload. We will notify you when your video is posted.");
                }
                progressUploadBar.setProgress(0);
                progressUploadBar.setMax(100);
                progressUploadBar.setVisibility(View.VISIBLE);

                ((MyApp) getApplication()).isSendChat = true;
                // The local path comes from the camera file when one was captured, otherwise from
                // resolving the Uri.
                RealmHelper.shared.createChat(MessageActivity.this, type, HPGlobalService.shared.getMe().realmGet$_id(), "", inbox.realmGet$_id(), MessageActivity.imageUri, "",
                        file == null ? FunctionUtil.getRealPathFromURI(MessageActivity.this, MessageActivity.imageUri) : file.getAbsolutePath(), new RealmHelper.CompletionProgressChat() {
                            @Override
                            public void onSuccess(HPChat mHpChat) {
                                FunctionUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressUploadBar.setVisibility(View.GONE);
                                        ((MyApp) getApplication()).isSendChat = false;
                                        message.setText("");
                                        imageUri = null;
                                        fileType = -1;
                                        chatList.remove(hpChatUpload);
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress) {
                                // Progress values drive a bar whose maximum is 100.
                                progressUploadBar.setProgress(progress);
                            }

                            @Override
                            public void onFail(String error) {
                                progressUploadBar.setVisibility(View.GONE);
                                ((MyApp) getApplication()).isSendChat = false;
                                imageUri = null;
                                fileType = -1;
                                android.util.Log.d("ChatErrorLog", "error: " + error);
                                AlertHelper.showError(MessageActivity.this, "Not able to send chat message");
                                chatList.remove(hpChatUpload);
                                chatAdapter.notifyDataSetChanged();
                            }
                        });
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).onResume(this);
    }


    /**
     * Finds the current user's membership in the inbox and asks RealmHelper to reset its unread
     * count, but only when the count is above zero. It stops at the first matching member.
     */
    public void resetUnreadMessages() {
        for (int i = 0; i < inbox.realmGet$members().size(); i++) {
            if (inbox.realmGet$members().get(i).realmGet$user() != null) {
                if (inbox.realmGet$members().get(i).realmGet$user().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                    if (inbox.realmGet$members().get(i).realmGet$unReadChats() > 0) {
                        RealmHelper.shared.resetUnreadMessages(inbox.realmGet$members().get(i).realmGet$inbox().realmGet$_id(), inbox.realmGet$members().get(i).realmGet$user().realmGet$_id());
                    }
                    break;
                }
            }
        }
    }


    /**
     * Only the first grant result is checked. On a grant it repeats the action that asked for the
     * permission; on a denial it explains what is needed and offers the app settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (requestCode == PERMISSION_GALLERY_IMAGE) {
                FunctionUtil.openGalleryImage(MessageActivity.this, CHAT_POST_IMAGE);
                fileType = 1;
            } else if (requestCode == PERMISSION_GALLERY_VIDEO) {

                FunctionUtil.openGalleryVideo(MessageActivity.this, CHAT_POST_IMAGE);
                fileType = 0;
            } else if (requestCode == PERMISSION_CAMERA_IMAGE) {

                // As in the add menu, the returned capture file is kept for onActivityResult.
                file = FunctionUtil.openCamera(MessageActivity.this, true, CHAT_POST_IMAGE);
                fileType = 1;
            } else if (requestCode == PERMISSION_CAMERA_VIDEO) {

                file = FunctionUtil.openCamera(MessageActivity.this, false, CHAT_POST_IMAGE);
                fileType = 0;
            }
            else if (requestCode == PERMISSION_RECORD_AUDIO) {

                updateVoiceKeyboardSystem(true);
            }
        } else {
            // The message is chosen by request code, and an unmatched code gets an empty message.
            // Both camera codes share one message.
            AlertHelper.showAlertDialog(this, "Access Denied", requestCode == PERMISSION_GALLERY_IMAGE ? getString(R.string.needs_permission_photo_library) : (requestCode == PERMISSION_GALLERY_VIDEO ? getString(R.string.needs_permission_video_library) : (requestCode == PERMISSION_CAMERA_IMAGE ? getString(R.string.needs_permission_camera) : (requestCode == PERMISSION_CAMERA_VIDEO ? getString(R.string.needs_permission_camera) : (requestCode == PERMISSION_RECORD_AUDIO ? getString(R.string.needs_permission_microphone): "")))), new ButtonAction("Go to settings", new ButtonAction.Event() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Starts the settings screen as a separate task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The package: Uri makes the settings screen open this app's details page.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }), new ButtonAction("Cancel", new ButtonAction.Event() {
                @Override
                public void onClick() {

                }
            }));
        }
    }

    /**
     * Tracks an upload started by an earlier screen. It is attached in completion only when that
     * upload's placeholder is re-added. On success or failure it removes the placeholder, hides
     * the bar and unregisters itself; onDestroy also removes it.
     */
    private RealmHelper.CompletionProgressChat completionProgressChat = new RealmHelper.CompletionProgressChat() {
        @Override
        public void onSuccess(HPChat mHpChat) {
            chatList.remove(hpChatUpload);
            chatAdapter.notifyDataSetChanged();
            progressUploadBar.setVisibility(View.GONE);
            RealmHelper.shared.removeChatProgressListener(this);
        }

        @Override
        public void onProgress(int progress) {
            progressUploadBar.setProgress(progress);
        }

        @Override
        public void onFail(String error) {
            chatList.remove(hpChatUpload);
            chatAdapter.notifyDataSetChanged();
            progressUploadBar.setVisibility(View.GONE);
            RealmHelper.shared.removeChatProgressListener(this);
        }
    };


    /**
     * Handles picker and camera results. A result without a Uri is a camera capture: it is turned
     * into a bitmap, saved, and its saved location is posted. A result with a Uri is posted
     * directly. In new-message mode the inbox is resolved first, and nothing is sent if no
     * recipient is chosen.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHAT_POST_IMAGE && resultCode == Activity.RESULT_OK) {

            try {
                // A one-element array lets the save callback replace the Uri after the bitmap is
                // saved.
                final Uri[] selectedImageUri = {data == null ? null : data.getData()};

                if (selectedImageUri[0] == null) {
                    // The capture is decoded as an image first. If that gives null, as it does for
                    // a video file, a small video thumbnail is used instead.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if(bitmap == null)
                        bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);

                    // The saved file is named by the current time in milliseconds, so each save
                    // gets a new name.
                    new SaveBitmapToDevice(this, bitmap, System.currentTimeMillis() + ".jpeg", "description", new HPFirebaseService.CompletionURL() {
                        @Override
                        public void onSuccess(String urlFile) {
                            selectedImageUri[0] = Uri.parse(urlFile);

                            // Same inbox resolution as onSendClick, run only after the bitmap has
                            // been saved.
                            if (inboxUid.isEmpty()) {
                                if (usersSelected.size() <= 0)
                                    return;
                                tryingGetInbox(new RealmHelper.Completion() {
                                    @Override
                                    public void onSuccess() {
                                        postImage(selectedImageUri[0]);
                                        secondText.setVisibility(View.INVISIBLE);
                                        searchUsersView.setVisibility(View.GONE);
                                        listView.setVisibility(View.GONE);
                                        progressBarView.setVisibility(View.VISIBLE);
                                        completion.onSuccess();
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError(MessageActivity.this, error);
                                    }
                                });
                            } else {
                                postImage(selectedImageUri[0]);
                            }

                        }

                        @Override
                        public void onFail(String error) {
                            AlertHelper.showError(MessageActivity.this, error);
                        }
                    }).execute();

                } else {
                    // Gallery picks deliver a Uri, so they go straight to the same inbox
                    // resolution and postImage.
                    if (inboxUid.isEmpty()) {
                        if(usersSelected.size() <= 0)
                            return;
                        tryingGetInbox(new RealmHelper.Completion() {
                            @Override
                            public void onSuccess() {
                                postImage(selectedImageUri[0]);
                                secondText.setVisibility(View.INVISIBLE);
                                searchUsersView.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                progressBarView.setVisibility(View.VISIBLE);
                                completion.onSuccess();
                            }

                            @Override
                            public void onFail(String error) {
                                AlertHelper.showError(MessageActivity.this, error);
                            }
                        });
                    } else {
                        postImage(selectedImageUri[0]);
                    }
                }
            } catch (Exception ex) {
                // Any exception here, including one from a null capture file when the result has
                // no Uri, is shown as an alert.
                AlertHelper.showError(MessageActivity.this, ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

}
