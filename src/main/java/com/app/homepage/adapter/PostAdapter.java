/*
 * Renders Realm-backed HPPost objects as feed rows. getView inflates a fresh row, init fills in
 * the creator, media, text, time and the more-menu, and initLike wires the like button. A Realm
 * change listener on each post calls updateLike, which redraws the like count and icon on the main
 * thread, so a toggled like appears once the stored post changes rather than from the click
 * itself. Deleting a post refreshes the list through notifyDataSetChanged. The constructor also
 * sets up a shared video cache the first time one is needed, and stopPlayer resets the state held
 * in the last* fields.
 */
package com.app.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.ContentViewActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.PostLikesFragment;
import com.app.homepage.model.object.post.HPMedia;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.HPEnumerations;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import java.util.ArrayList;

public class PostAdapter extends ArrayAdapter<HPPost> {
    Context mContext;
    private ArrayList<HPPost> data;
    /**
     * When true, tapping another user's profile picture opens their card; the signed-in user's own
     * posts never get this handler.
     */
    private boolean openOtherCard;

    /**
     * Player and views of the last started video, read by stopPlayer; all four must be set
     * together, since stopPlayer checks only lastPlayer before touching the other three.
     */
    private SimpleExoPlayer lastPlayer;
    private PlayerView lastPlayerView;
    private ImageView lastImageView;
    private LinearLayout lastPlayerIcon;

    /**
     * Overwritten with the parent of every getView call.
     */
    private ViewGroup lastParent;

    public PostAdapter(ArrayList<HPPost> data, Context context, boolean openOtherCard) {
        super(context, R.layout.post_item_layout, data);
        this.data = data;
        this.mContext = context;
        this.openOtherCard = openOtherCard;

        // Built only while the shared cache is null, so later adapters reuse it; the evictor caps
        // it at 200 * 1024 * 1024 = 209,715,200 bytes and drops least recently used entries once
        // full.
        if (Constants.simpleCache == null) {
            Constants.simpleCache = new SimpleCache(FunctionUtil.getCacheDir(mContext), new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024));
        }
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final HPPost dataModel = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        lastParent = parent;

        // Casting the context to Activity means the adapter must be built with an Activity
        // context; once that activity is destroyed no row is built.
        if (((Activity) mContext).isDestroyed()) {
            return null;
        }

        // Always inflates a new row and ignores convertView, so no state from a recycled row
        // carries over, and the like listener set in initLike always points at the newest view.
        convertView = inflater.inflate(R.layout.post_item_layout, parent, false);

        // A post deleted from Realm turns invalid; its row stays in the list but is hidden instead
        // of bound.
        if (dataModel != null && dataModel.isValid()) {
            init(convertView, dataModel, position);
            // The post id is stored as the row's tag so a view can be mapped back to its post.
            convertView.setTag(dataModel.realmGet$_id());
        } else {
            convertView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void init(View view, final HPPost dataModel, int position) {
        ImageView profilePicImageView = view.findViewById(R.id.profile_pic);

        // Set profile pic and name
        if (dataModel.getCreator() != null) {
            FunctionUtil.downloadImage(mContext, dataModel.getCreator().realmGet$avatarUrl(), profilePicImageView, mContext.getResources().getDrawable(R.drawable.profile_image, null));
            ((TextView)view.findViewById(R.id.name)).setText(dataModel.getCreator().realmGet$firstname() + " " + dataModel.getCreator().realmGet$lastname());
        }

        // The profile tap handler is set only for posts by someone other than the signed-in user,
        // and only when openOtherCard is true; it opens their card on the home tab.
        if (dataModel.realmGet$creator() != null && !dataModel.realmGet$creator().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
            if (openOtherCard) {
                profilePicImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.shared.openFragment(MainActivity.HOME_POSITION, OthersCardFragment.newInstance(dataModel.realmGet$creator(), MainActivity.HOME_POSITION));
                    }
                });
            }
        }

        final ImageView imageView = view.findViewById(R.id.picture);
        FrameLayout mediaLayout = view.findViewById(R.id.media_content);

        // A post without media hides the media frame here and the picture view further below.
        if (dataModel.getMedias().size() == 0) {
            mediaLayout.setVisibility(View.GONE);
        }
        // Every pass rebinds the same picture view and media frame, so with several media the last
        // one decides both the shown image and what a tap opens.
        for (int i = 0; i < dataModel.getMedias().size(); i++) {
            final HPMedia mediaModel = dataModel.getMedias().get(i);
            final LinearLayout playerIcon = view.findViewById(R.id.player_icon_view);

            // A tap opens ContentViewActivity with photo_url for an image, or video_url for any
            // other media type.
            mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ContentViewActivity.class);
                    if (mediaModel.realmGet$type() == HPEnumerations.HPMediaType.image.ordinal()) {
                        // show photo
                        intent.putExtra("photo_url", mediaModel.realmGet$url());
                    } else {
                        // show video
                        intent.putExtra("video_url", mediaModel.realmGet$videoUrl());
                    }

                    mContext.startActivity(intent);
                }
            });

            // Both branches load the media's url into the picture view; only for images is the
            // play icon hidden, so a video shows its still image with the icon over it.
            if (mediaModel.realmGet$type() == HPEnumerations.HPMediaType.image.ordinal()) {
                playerIcon.setVisibility(View.GONE);
                FunctionUtil.downloadImage(mContext, mediaModel.realmGet$url(), imageView, mContext.getResources().getDrawable(R.drawable.profile_image, null));
            } else {
                FunctionUtil.downloadImage(mContext, mediaModel.realmGet$url(), imageView, mContext.getResources().getDrawable(R.drawable.profile_image, null));
            }
        }
        if (dataModel.getMedias().size() == 0) {
            imageView.setVisibility(View.GONE);
        }

        // Set description
        if (dataModel.getText() != null) {
            ((TextView) view.findViewById(R.id.description)).setText(dataModel.getText());
        }

        initLike(view, dataModel);

        // Set time
        if (dataModel.getCreatedAt() != null) {
            ((TextView) view.findViewById(R.id.time)).setText(FunctionUtil.timeAgo(dataModel.realmGet$createdAt()));
        }

        ImageView moreView = view.findViewById(R.id.more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu offers Delete for the signed-in user's own posts and Report for
                // anything else, including a post with no creator.
                if (dataModel.realmGet$creator() != null && dataModel.realmGet$creator().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                    AlertHelper.showDialog((Activity) mContext, new ButtonAction("Delete", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // On success the list is redrawn on the main thread; the deleted post
                            // is then invalid, so getView hides its row.
                            RealmHelper.deletePost(dataModel.realmGet$_id(), new RealmHelper.Completion() {
                                @Override
                                public void onSuccess() {
                                    FunctionUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String error) {
                                    AlertHelper.showError((Activity) mContext, error);
                                }
                            });
                        }
                    }), null, null);
                } else {
                    AlertHelper.showDialog((Activity) mContext, new ButtonAction("Report", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            // Reporting asks for confirmation first; the No action is empty.
                            AlertHelper.showAlertDialog(mContext, "", "Are you sure you want to report about this post?", new ButtonAction("Yes", new ButtonAction.Event() {
                                @Override
                                public void onClick() {
                                    RealmHelper.shared.reportPost(HPGlobalService.shared.getMe(), dataModel, new RealmHelper.Completion() {
                                        @Override
                                        public void onSuccess() {
                                            AlertHelper.showSuccess((Activity) mContext, "Your feedback was sent successfully.");
                                        }

                                        @Override
                                        public void onFail(String error) {
                                            AlertHelper.showError((Activity) mContext, error);
                                        }
                                    });
                                }
                            }), new ButtonAction("No", new ButtonAction.Event() {
                                @Override
                                public void onClick() {

                                }
                            }));
                        }
                    }), null, null);
                }
            }
        });
    }

    /**
     * Posts the redraw to the main looper so it can be called from a Realm callback or elsewhere,
     * and re-checks validity there because the post may be deleted before the runnable runs. A
     * post with no creator is left untouched.
     */
    public void updateLike(final View view, final HPPost dataModel, final ImageView likeIconView, final boolean animate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dataModel.isValid() && dataModel.realmGet$creator() != null) {
                    TextView textView = view.findViewById(R.id.likes);

                    // Only the post's creator gets a tappable like count, which switches to the
                    // my-card tab and lists who liked the post.
                    if (dataModel.realmGet$creator().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainActivity.shared.setSelection(MainActivity.MYCARD_POSITION);
                                MainActivity.shared.openFragment(MainActivity.MYCARD_POSITION, new PostLikesFragment(dataModel));
                            }
                        });
                    }

                    Drawable selDrawable = mContext.getDrawable(R.drawable.ic_like_selected);
                    Drawable defaultDrawable = mContext.getDrawable(R.drawable.ic_like);

                    // Pluralises only above one: 0 likes gives "0 Like", 1 gives "1 Like", 3 gives
                    // "3 Likes".
                    textView.setText(dataModel.getLikes().size() + " " + "Like" + (dataModel.getLikes().size() > 1 ? "s" : ""));

                    // Likes hold user ids; the first match with the signed-in user's id sets the
                    // selected icon and returns, so the default icon below is applied only when
                    // the user has not liked the post.
                    for (int i = 0; i < dataModel.getLikes().size(); i++) {
                        if (dataModel.getLikes().get(i).equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                            likeIconView.setImageDrawable(selDrawable);
                            if (animate) {
                                // Pop effect: the icon grows to 1.5 times its size about its
                                // centre for 250 ms. It runs only when the update comes from a
                                // change of the stored post, such as a like.
                                ScaleAnimation popAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                popAnimation.setRepeatMode(Animation.REVERSE);
                                popAnimation.setDuration(250);
                                likeIconView.startAnimation(popAnimation);
                            }
                            return;
                        }
                    }

                    likeIconView.setImageDrawable(defaultDrawable);
                }
            }
        });
    }

    /**
     * The click only sends a like or unlike through RealmHelper; the row changes when the stored
     * post changes and the listener registered below fires.
     */
    public void initLike(final View view, final HPPost dataModel) {
        Log.v("LikeIconPost", "Init");
        final ImageView likeIconView = view.findViewById(R.id.like_icon);
        likeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("LikeIconPost", "Clicked");

                // Starts as a like and turns into an unlike if the user's id is already among the
                // likes, so each tap toggles.
                boolean isLike = true;
                for (int i = 0; i < dataModel.getLikes().size(); i++) {
                    if (dataModel.getLikes().get(i).equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                        isLike = false;
                    }
                }

                // Success needs no handling because the change listener redraws the row; a failure
                // shows an error dialog.
                RealmHelper.shared.likePost(dataModel.realmGet$_id(), HPGlobalService.shared.getMe().realmGet$_id(), isLike, new RealmHelper.Completion() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail(String error) {
                        AlertHelper.showError((Activity) mContext, error);
                    }
                });
            }
        });

        // Drops every listener on this post before adding one, so only the newest row view is
        // updated; since getView inflates a new row each time, earlier rows would otherwise keep
        // receiving redraws.
        dataModel.removeAllChangeListeners();
        dataModel.addChangeListener(new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel realmModel) {
                if (dataModel.isValid()) {
                    // animate is true only here, so the pop plays for stored changes and not on
                    // the first draw.
                    updateLike(view, dataModel, likeIconView, true);
                }
            }
        });

        // Draws the current state once, without animation.
        updateLike(view, dataModel, likeIconView, false);
    }

    @Override
    public int getPosition(@Nullable HPPost item) {
        return super.getPosition(item);
    }

    /**
     * Releases the last player, if any, and restores its row to the still image and play icon with
     * the player view hidden; a second call does nothing because lastPlayer is cleared.
     */
    public void stopPlayer() {
        if (lastPlayer != null) {
            lastPlayer.release();
            lastPlayer = null;
            lastImageView.setVisibility(View.VISIBLE);
            lastPlayerIcon.setVisibility(View.VISIBLE);
            lastPlayerView.setVisibility(View.GONE);
        }
    }

}
