/*
 * ButterKnife binding that fills all nine @BindView fields of HomePageFragment from a source view
 * and wires the create-post, wall and favorites views to their click handlers. unbind nulls every
 * field, detaches the three click listeners, and may run only once.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  private View viewCreatePost;

  private View viewTheWall;

  private View viewFavorites;

  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, then cast, so one lookup
    // serves both. The message names the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.create_post, "field 'createPost' and method 'onCreatePostClick'");
    // castView throws if the view is not the expected type.
    target.createPost = Utils.castView(view, R.id.create_post, "field 'createPost'", ImageView.class);
    // Kept so unbind can remove this listener later.
    viewCreatePost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCreatePostClick();
      }
    });
    target.progressCreatePost = Utils.findRequiredViewAsType(source, R.id.progress_create_post, "field 'progressCreatePost'", ProgressBar.class);
    target.downloadingList = Utils.findRequiredViewAsType(source, R.id.downloading_itens, "field 'downloadingList'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.the_wall, "field 'theWall' and method 'onTheWallClick'");
    target.theWall = Utils.castView(view, R.id.the_wall, "field 'theWall'", LinearLayout.class);
    viewTheWall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTheWallClick();
      }
    });
    target.theWallText = Utils.findRequiredViewAsType(source, R.id.the_wall_text, "field 'theWallText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.favorites, "field 'favorites' and method 'onFavoritesClick'");
    target.favorites = Utils.castView(view, R.id.favorites, "field 'favorites'", LinearLayout.class);
    viewFavorites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFavoritesClick();
      }
    });
    // Like the other required lookups, a missing or mistyped pager makes binding fail at once,
    // before any field is used.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.favoritesText = Utils.findRequiredViewAsType(source, R.id.favorites_text, "field 'favoritesText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createPost = null;
    target.progressCreatePost = null;
    target.downloadingList = null;
    target.theWall = null;
    target.theWallText = null;
    target.favorites = null;
    target.viewPager = null;
    target.favoritesText = null;
    target.progressBar = null;

    // Clearing the listeners stops the views from calling back into the fragment after unbind.
    viewCreatePost.setOnClickListener(null);
    viewCreatePost = null;
    viewTheWall.setOnClickListener(null);
    viewTheWall = null;
    viewFavorites.setOnClickListener(null);
    viewFavorites = null;
  }
}
