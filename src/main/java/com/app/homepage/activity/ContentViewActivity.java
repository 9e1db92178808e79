/*
 * Shows one piece of media full-screen: a photo if the PHOTO_URL extra is non-empty, otherwise a
 * video from VIDEO_URL played by ExoPlayer. Video bytes are fetched over HTTP through a disk cache
 * held in the static Constants.simpleCache, which is created once and then shared by later
 * openings. The player is released in onDestroy, and the status bar is black while the screen is
 * open and set back to the top-bar color on destroy.
 */
package com.app.homepage.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.MyApp;
import com.app.homepage.R;
import com.app.homepage.util.Constants;
import com.app.homepage.util.FunctionUtil;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

public class ContentViewActivity extends AppCompatActivity {

    /**
     * Intent extra keys; a missing key reads as an empty string.
     */
    public static final String PHOTO_URL = "photo_url";
    public static final String VIDEO_URL = "video_url";

    @BindView(R.id.player_view)
    PlayerView playerView;
    @BindView(R.id.image_view)
    ImageView imageView;

    String photoUrl;
    String videoUrl;
    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_view);
        ButterKnife.bind(this);
        FunctionUtil.changeStatusBarColor(this, android.R.color.black);

        if (Constants.simpleCache == null) {
            // The evictor caps the cache at 200 * 1024 * 1024 = 209,715,200 bytes (200 MiB) and
            // removes the least recently used data beyond that.
            Constants.simpleCache = new SimpleCache(FunctionUtil.getCacheDir(this), new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024));
        }

        photoUrl = getIntent().getExtras().getString(PHOTO_URL, "");
        videoUrl = getIntent().getExtras().getString(VIDEO_URL, "");

        // A non-empty photo URL wins even if a video URL is also given.
        if (!photoUrl.isEmpty()) {
            playerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            FunctionUtil.downloadImage(this, photoUrl, imageView, null);
        } else {
            playerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);


            if (player != null)
                player.stop();

            player = ExoPlayerFactory.newSimpleInstance(this);
            // Playback starts by itself as soon as the player has been prepared.
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);

            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)));

            // Reads go through the cache first and fall back to the HTTP source, whose user agent
            // is built from the app name.
            CacheDataSourceFactory cacheDataSourceFactory =
                    new CacheDataSourceFactory(Constants.simpleCache, httpDataSourceFactory);

            // Prepare the player with the source.
            final MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(videoUrl));
            // Preparing is posted to the main looper, so it runs after onCreate has returned; the
            // two false flags keep the player's current position and state.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    player.prepare(mediaSource, false, false);
                }
            });
        }
    }

    @OnClick(R.id.close)
    public void onCloseClick() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FunctionUtil.changeStatusBarColor(this, R.color.top_bar_background_color);
        // player stays null when a photo was shown, so only a video screen releases one.
        if (player != null)
            player.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).onPause();
    }
}
