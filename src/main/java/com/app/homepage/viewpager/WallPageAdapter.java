/*
 * Builds two list pages from one wall layout. Page 0 shows each post in HPGlobalService's
 * userPosts whose creator exists and is not blocked in either direction; every other position
 * shows the subset whose creator is also a favorite user. Each page's views are captured in fields
 * when it is instantiated. The update methods then rebuild the backing lists in place and switch
 * between the list and a no-data panel, and update() refreshes whichever pages have been built.
 */
package com.app.homepage.viewpager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.homepage.R;
import com.app.homepage.activity.EditProfileActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.adapter.PostAdapter;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.post.HPPost;

import java.util.ArrayList;

public class WallPageAdapter extends PagerAdapter {
    private Context mContext;
    private ListView listView;
    private ListView listViewFavorites;
    private LinearLayout noData;
    private LinearLayout noDataFavorites;
    private PostAdapter postAdapter;
    private PostAdapter postAdapterFavorites;

    /**
     * These list objects are handed to the post adapters, so they are cleared and refilled rather
     * than replaced.
     */
    private ArrayList<HPPost> postsFavorites = new ArrayList<>();
    private ArrayList<HPPost> posts = new ArrayList<>();

    public WallPageAdapter(Context context) {
        this.mContext = context;
    }

    public void onDestroy(){
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.wall_layout, collection, false);
        // Both pages share one layout and the same view ids, so only the position decides which
        // set of fields gets filled.
        if (position == 0) {
            initWall(layout);
        } else {
            initFavorites(layout);
        }
        collection.addView(layout);
        return layout;
    }

    /**
     * This requires initFavorites to have run so that listViewFavorites and noDataFavorites are
     * set; update() checks for this before calling.
     */
    public void updateFavorites() {
        // The adapter is created once, on the first refresh, and reused afterwards.
        if (postAdapterFavorites == null) {
            postAdapterFavorites = new PostAdapter(postsFavorites, mContext, true);
            listViewFavorites.setAdapter(postAdapterFavorites);
        }
        postsFavorites.clear();
        // Keeps only posts whose creator is a favorite, with blocking checked in both directions:
        // creator against me, and me against creator. A post whose creator is gone is left out.
        for (int i = 0; i < HPGlobalService.shared.userPosts.size(); i++) {
            if (HPGlobalService.shared.userPosts.get(i).realmGet$creator() != null
                    && HPGlobalService.shared.isFavoriteUser(HPGlobalService.shared.userPosts.get(i).realmGet$creator().realmGet$_id())
                    && !HPGlobalService.shared.isBlocked(HPGlobalService.shared.userPosts.get(i).realmGet$creator(), HPGlobalService.shared.getMe().realmGet$_id())
                    && !HPGlobalService.shared.isBlocked(HPGlobalService.shared.getMe(), HPGlobalService.shared.userPosts.get(i).realmGet$creator().realmGet$_id()))
                postsFavorites.add(HPGlobalService.shared.userPosts.get(i));
        }
        // An empty result shows the no-data panel in place of the list, and a non-empty one
        // reverses that.
        if (postsFavorites.size() == 0){
            noDataFavorites.setVisibility(View.VISIBLE);
            listViewFavorites.setVisibility(View.GONE);
        }else {
            listViewFavorites.setVisibility(View.VISIBLE);
            noDataFavorites.setVisibility(View.GONE);
        }
        postAdapterFavorites.notifyDataSetChanged();
    }

    /**
     * This is the same rebuild as updateFavorites without the favorite check, so the favorites
     * list always holds a subset of the wall; it requires initWall to have run.
     */
    public void updateWall() {
        if (postAdapter == null) {
            postAdapter = new PostAdapter(posts, mContext, true);
            listView.setAdapter(postAdapter);
        }
        posts.clear();
        // A post is dropped when its creator is missing, when the creator has blocked the user, or
        // when the user has blocked the creator.
        for (int i = 0; i < HPGlobalService.shared.userPosts.size(); i++) {
            if (HPGlobalService.shared.userPosts.get(i).realmGet$creator() != null
                    && !HPGlobalService.shared.isBlocked(HPGlobalService.shared.userPosts.get(i).realmGet$creator(), HPGlobalService.shared.getMe().realmGet$_id())
                    && !HPGlobalService.shared.isBlocked(HPGlobalService.shared.getMe(), HPGlobalService.shared.userPosts.get(i).realmGet$creator().realmGet$_id()))
                posts.add(HPGlobalService.shared.userPosts.get(i));
        }
        if (posts.size() == 0){
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
        postAdapter.notifyDataSetChanged();
    }

    public void update() {
        // Each refresh runs only once its page exists, so this can be called before either page is
        // instantiated.
        if (listViewFavorites != null) {
            updateFavorites();
        }
        if (listView != null) {
            updateWall();
        }
    }

    public void initFavorites(View mainView) {
        listViewFavorites = mainView.findViewById(R.id.listview);
        noDataFavorites = mainView.findViewById(R.id.no_data);

        // The cast requires the adapter to have been constructed with a MainActivity; any other
        // Context throws ClassCastException on click.
        mainView.findViewById(R.id.search_users).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)mContext).setSelection(MainActivity.SEARCH_POSITION);
            }
        });
        mainView.findViewById(R.id.complete_your_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditProfileActivity.class);
                mContext.startActivity(intent);
            }
        });

        // The list is filled immediately so the page shows current posts without waiting for
        // update().
        updateFavorites();
    }

    public void initWall(View mainView) {
        listView = mainView.findViewById(R.id.listview);
        noData = mainView.findViewById(R.id.no_data);

        mainView.findViewById(R.id.search_users).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)mContext).setSelection(MainActivity.SEARCH_POSITION);
            }
        });

        mainView.findViewById(R.id.complete_your_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditProfileActivity.class);
                mContext.startActivity(intent);
            }
        });

        // As with favorites, the wall list is filled as soon as its views are captured.
        updateWall();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes from ContactsPagerEnum, while instantiateItem treats position 0 as
        // the wall and every other position as favorites.
        return  ContactsPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
