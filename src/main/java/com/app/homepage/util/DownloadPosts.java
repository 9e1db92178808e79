/*
 * Carries a post list's adapter, views and paging flags into an AsyncTask meant to load posts and
 * hand the state back through Event.onEnd. In the shown code doInBackground returns null and
 * onPostExecute only calls the superclass. onGetPosts posts an empty Runnable to the main thread,
 * and nothing in this class calls event.
 */
package com.app.homepage.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.app.homepage.adapter.PostAdapter;
import com.app.homepage.model.object.post.HPPost;

import java.util.ArrayList;

public class DownloadPosts extends AsyncTask<Void, Void, HPPost[]> {

    public PostAdapter postAdapter;
    /**
     * The empty list is replaced by whatever the constructor receives, including null.
     */
    public ArrayList<HPPost> visibleList = new ArrayList<>();
    public ListView listView;
    /**
     * These booleans are copies, so changing them here does not reach the caller's variables.
     * Event.onEnd exists to hand them back.
     */
    public boolean hasItensToDisplay;
    public boolean hasntMoreItens;
    public boolean isDownloading;
    public Activity activity;
    public ScrollView downloadingList;
    public LinearLayout noData;
    private String userId;

    public Event event;

    public DownloadPosts(PostAdapter postAdapter, ArrayList<HPPost> visibleList, ListView listView, boolean hasItensToDisplay, boolean hasntMoreItens, boolean isDownloading, Activity activity, ScrollView downloadingList, LinearLayout noData, Event event, String userId){

        this.postAdapter = postAdapter;
        this.visibleList = visibleList;
        this.listView = listView;
        this.hasItensToDisplay = hasItensToDisplay;
        this.hasntMoreItens = hasntMoreItens;
        this.isDownloading = isDownloading;
        this.activity = activity;
        this.downloadingList = downloadingList;
        this.noData = noData;
        this.event = event;
        this.userId = userId;
    }

    public void onGetPosts(HPPost[] posts){
        // Posts to the main looper, the thread allowed to touch views; the Runnable body is empty.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected HPPost[] doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(HPPost[] posts) {
        super.onPostExecute(posts);
    }

    /**
     * Passes back every piece of state the task holds except userId and event, so the caller can
     * replace its own copies.
     */
    public interface Event {
        void onEnd(PostAdapter postAdapter, ArrayList<HPPost> visibleList, ListView listView, boolean hasItensToDisplay,
                          boolean hasntMoreItens, boolean isDownloading, Activity activity,
                          ScrollView downloadingList, LinearLayout noData);
    }
}
