/*
 * Builds one chat bubble per HPChat for a list view, inflating a fresh outgoing or incoming layout
 * on each getView call and then showing or hiding parts of it according to the message type. Text
 * rows show linkified text, and progress rows show spinners. Photo and video rows load a thumbnail
 * and open ContentViewActivity when tapped. Audio rows each own a MediaPlayer plus a background
 * thread that animates the play icon, and a release Runnable kept in the view tag stops both when
 * the row goes away. Long-pressing a valid, non-progress message opens an action dialog.
 */
package com.app.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.ContentViewActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.chat.HPChat;
import com.app.homepage.model.object.chat.HPChatType;
import com.app.homepage.model.object.chat.HPLike;
import com.app.homepage.model.object.chat.HPLikeType;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;

import java.util.AbstractList;
import java.util.Vector;

public class ChatAdapter extends ArrayAdapter<HPChat> {
    private AbstractList<HPChat> data;
    Context mContext;

    /**
     * The layout id passed to super is only ArrayAdapter's default; getView inflates its own chat
     * layouts and never uses it.
     */
    public ChatAdapter(AbstractList<HPChat> objects, Context context) {
        super(context, R.layout.search_item, objects);

        this.data = objects;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final HPChat hpChat = getItem(position);

        // A view the list hands back is no longer shown, and a new one is inflated below, so an
        // audio row's player is released here.
        if (convertView != null && convertView.getTag() instanceof Runnable)
            ((Runnable) convertView.getTag()).run();

        View view;

        // A message counts as outgoing only when it has a sender whose id equals the current
        // user's id; a null sender falls to the incoming branch, where the avatar is hidden
        // instead of downloaded.
        if (hpChat.realmGet$sender() != null && hpChat.realmGet$sender().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
            view = inflater.inflate(R.layout.chat_text_outcoming, parent, false);
        }
        else {
            view = inflater.inflate(R.layout.chat_text_incoming, parent, false);

            final ImageView avatar = view.findViewById(R.id.avatar);

            if (hpChat.realmGet$sender() != null) {
                // The contact icon serves as the placeholder while the sender's avatar downloads.
                FunctionUtil.downloadImage(this.mContext, hpChat.realmGet$sender().realmGet$avatarUrl(), avatar, this.mContext.getDrawable(R.drawable.ic_tab_contact_sel));
            }
            else {
                avatar.setVisibility(View.GONE);
            }
        }

        final TextView message = view.findViewById(R.id.message);
        final TextView time = view.findViewById(R.id.time);
        final ImageView imageView = view.findViewById(R.id.imageView);
        final ImageView emojiImage = view.findViewById(R.id.emoji_image);
        final FrameLayout frameImageView = view.findViewById(R.id.frame_image_view);
        final FrameLayout frameContent = view.findViewById(R.id.frame_content);
        final LinearLayout playButton = view.findViewById(R.id.play_button);
        final LinearLayout audioView = view.findViewById(R.id.audio_view);
        final ImageView audioPlayIcon = view.findViewById(R.id.audioPlayIcon);
        final TextView audioTimeView = view.findViewById(R.id.audio_time);

        time.setText(FunctionUtil.timeAgo(hpChat.realmGet$createdAt()));

        // Only the newest reaction is shown: with three likes, index 2 is read, and its icon is
        // placed at the message text's current position.
        if (hpChat.realmGet$likes().size() > 0) {
            emojiImage.setX(message.getX());
            emojiImage.setY(message.getY());

            HPLike hpLike = hpChat.realmGet$likes().get(hpChat.realmGet$likes().size() - 1);

            // Type values are compared against HPLikeType ordinals. Love, like, dislike, laugh and
            // emphasize map to their own icons, and any other value falls through to the question
            // icon.
            Drawable drawable = this.mContext.getDrawable(hpLike.realmGet$type() == HPLikeType.love.ordinal() ? R.drawable.ic_chat_love_selected : hpLike.realmGet$type() == HPLikeType.like.ordinal() ? R.drawable.ic_chat_like_selected : hpLike.realmGet$type() == HPLikeType.dislike.ordinal() ? R.drawable.ic_chat_dislike_selected : hpLike.realmGet$type() == HPLikeType.laugh.ordinal() ? R.drawable.ic_chat_laugh_selected : hpLike.realmGet$type() == HPLikeType.emphasize.ordinal() ? R.drawable.ic_chat_emphasize_selected : R.drawable.ic_chat_question_selected);

            emojiImage.setImageDrawable(drawable);
        }
        else {
            emojiImage.setVisibility(View.GONE);
        }

        // The menu is skipped for a Realm object that is no longer valid and for messages still in
        // a progress state. A shown menu reports the long press as handled, so no click follows;
        // otherwise it is reported as not handled.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (hpChat.isValid() && hpChat.realmGet$type() != HPChatType.progress_image.ordinal() && hpChat.realmGet$type() != HPChatType.progress_chat.ordinal()) {
                    Vector<ButtonAction> list = new Vector<>();

                    // Delete is offered only for the current user's own messages, while Emoji is
                    // offered for every message that passes the check above.
                    if (hpChat.realmGet$sender() != null && hpChat.realmGet$sender().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                        list.add(new ButtonAction("Delete", Color.RED, new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                // A failed delete shows the error in a dialog; a successful one
                                // needs nothing further here.
                                RealmHelper.shared.deleteChat(hpChat, new RealmHelper.Completion() {
                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError((Activity) mContext, error);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                            }
                        }));
                    }

                    list.add(new ButtonAction("Emoji", Color.RED, new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            AlertHelper.showChatDialog((Activity) mContext, hpChat);
                        }
                    }));

                    // mContext is cast to Activity here and in both actions, so the adapter must
                    // be built with an Activity context or a long press throws ClassCastException.
                    AlertHelper.showDialog((Activity) mContext, list);
                    return true;
                }

                return false;
            }
        };

        view.setOnLongClickListener(onLongClickListener);

        if (hpChat.realmGet$type() == HPChatType.text.ordinal()) {
            // setMovementMethod makes the TextView take its own touches, so the long press must be
            // attached to it as well as to the row.
            message.setOnLongClickListener(onLongClickListener);

            message.setText(hpChat.realmGet$text());
            // LinkMovementMethod makes links inside the text tappable.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            // A chat still being sent hides its text and shows a spinner, and it gets no click
            // listener.
            if (hpChat.realmGet$type() == HPChatType.progress_chat.ordinal()) {
                message.setVisibility(View.GONE);

                ProgressBar progressBar = view.findViewById(R.id.progress_message);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                // This listener is set for every remaining type but acts only for photo and video.
                // A photo passes its text as the URL, while a video passes userInfo, because text
                // holds its thumbnail.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hpChat.realmGet$type() == HPChatType.photo.ordinal() || hpChat.realmGet$type() == HPChatType.video.ordinal()) {
                            Intent intent = new Intent(mContext, ContentViewActivity.class);

                            if (hpChat.realmGet$type() == HPChatType.photo.ordinal()) {
                                intent.putExtra("photo_url", hpChat.realmGet$text());
                            }
                            else {
                                intent.putExtra("video_url", hpChat.realmGet$userInfo());
                            }

                            mContext.startActivity(intent);
                        }
                    }
                });

                message.setVisibility(View.GONE);

                // Progress images, photos and videos widen the content frame to full width. The
                // cast requires frameContent's parent to be a LinearLayout.
                if (hpChat.realmGet$type() == HPChatType.progress_image.ordinal() || hpChat.realmGet$type() == HPChatType.photo.ordinal() || hpChat.realmGet$type() == HPChatType.video.ordinal()) {
                    ViewGroup.LayoutParams layoutParams = frameContent.getLayoutParams();
                    ((LinearLayout.LayoutParams) layoutParams).width = ViewGroup.LayoutParams.MATCH_PARENT;
                    frameContent.setLayoutParams(layoutParams);
                }

                // An image still uploading shows the image frame with its progress overlay instead
                // of a picture.
                if (hpChat.realmGet$type() == HPChatType.progress_image.ordinal()) {
                    frameImageView.setVisibility(View.VISIBLE);

                    LinearLayout layoutProgressBar = view.findViewById(R.id.progress_bar_view);
                    layoutProgressBar.setVisibility(View.VISIBLE);
                }
                else if (hpChat.realmGet$type() == HPChatType.photo.ordinal() || hpChat.realmGet$type() == HPChatType.video.ordinal()) {
                    // Photo and video thumbnails both load from text, with the progress background
                    // as the placeholder.
                    frameImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    audioView.setVisibility(View.GONE);

                    FunctionUtil.downloadImage(this.mContext, hpChat.realmGet$text(), imageView, this.mContext.getDrawable(R.drawable.chat_progressbar_background));
                }

                if (hpChat.realmGet$type() == HPChatType.audio.ordinal()) {
                    frameImageView.setVisibility(View.GONE);
                    audioView.setVisibility(View.VISIBLE);

                    // The audio row shows userInfo in its time label.
                    audioTimeView.setText(hpChat.realmGet$userInfo());

                    // Single-element arrays let the anonymous listeners and the animation thread
                    // share and change these values. count keeps the icon frame across plays, and
                    // continueRunning is the loop's stop flag, cleared by completion, pause and
                    // release.
                    final int[] count = {0};
                    final boolean[] continueRunning = {true};

                    // Each bind of an audio row creates its own player from the URL in text. An
                    // exception from setDataSource or preparation is swallowed, so the row still
                    // appears.
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(hpChat.realmGet$text());
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // Clearing the flag ends the animation loop after its current
                                // sleep.
                                continueRunning[0] = false;

                                // The icon reset is posted to the main looper because view changes
                                // must happen on the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("ThreadTesting", "Updated icon out thread");

                                        audioPlayIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_play_audio_3));
                                    }
                                });
                            }
                        });
                        // Preparation runs asynchronously so that binding the row does not wait
                        // for the audio source.
                        mediaPlayer.prepareAsync();
                    } catch (Exception ignore) {

                    }

                    // Stops the animation and frees the player once the row is gone: when the list
                    // hands its view back to getView, or the view leaves the window.
                    final Runnable release = new Runnable() {
                        @Override
                        public void run() {
                            continueRunning[0] = false;
                            mediaPlayer.release();
                        }
                    };
                    // The tag is read back at the top of getView when this view is handed in as
                    // convertView.
                    view.setTag(release);
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {

                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                            // Detaching from the window also releases the player, covering rows
                            // that are never recycled.
                            release.run();
                        }
                    });

                    // This replaces the photo and video click listener set above, so a tap on an
                    // audio row only toggles playback.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Pausing and seeking to 0 makes the next tap restart from the
                                // beginning. Frame 3 is the idle icon, the same one set on
                                // completion.
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    mediaPlayer.seekTo(0);

                                    continueRunning[0] = false;

                                    audioPlayIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_play_audio_3));
                                }
                                else {
                                    // The flag is set before the thread starts so that its loop
                                    // does not exit on the first check.
                                    continueRunning[0] = true;

                                    // Cycles the play icon through its three frames while the audio plays
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            while (continueRunning[0]) {
                                                // Drawables are fetched on the worker thread, and
                                                // only the setImageDrawable call is posted to the
                                                // main looper.
                                                final Drawable drawable = count[0] == 0 ? mContext.getDrawable(R.drawable.ic_chat_play_audio_1) : count[0] == 1 ? mContext.getDrawable(R.drawable.ic_chat_play_audio_2) : mContext.getDrawable(R.drawable.ic_chat_play_audio_3);

                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.d("ThreadTesting", "Updated icon");

                                                        audioPlayIcon.setImageDrawable(drawable);
                                                    }
                                                });

                                                // count steps 0, 1, 2, 0 and so on, showing frames
                                                // 1, 2 and 3 in turn every 250 ms, so one cycle
                                                // takes 750 ms.
                                                count[0] += 1;
                                                if (count[0] > 2) {
                                                    count[0] = 0;
                                                }

                                                try {
                                                    Thread.sleep(250);
                                                } catch (Exception ignore) {

                                                }
                                            }
                                        }
                                    });
                                    thread.start();

                                    mediaPlayer.start();
                                }
                            } catch (Exception e) {
                                // Any exception from the player or from starting the thread is
                                // printed, and the tap then has no further effect.
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if (hpChat.realmGet$type() == HPChatType.video.ordinal()) {
                    // Video thumbnails also show the play button over the image.
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        }

        return view;
    }
}
