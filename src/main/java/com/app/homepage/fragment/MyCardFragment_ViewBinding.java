/*
 * Connects MyCardFragment's annotated fields and click handlers to the views in its inflated
 * layout. The constructor looks up each id in source, checks its type and assigns it to the target
 * field. For clickable ids it also keeps the view in a private field and sets a debouncing
 * listener that calls the matching handler, and both button rows route to the same three handlers.
 * unbind clears every bound field, removes the stored listeners and can succeed only once.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;
import com.app.homepage.util.ViewPagerNew;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyCardFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private MyCardFragment target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewPosts;

  private View viewAbout;

  private View viewConnect;

  private View viewPostsOne;

  private View viewAboutOne;

  private View viewConnectOne;

  /**
   * Holds the profile_image view; it is not the target's viewProfileImage field, which is bound
   * from view_profile_image.
   */
  private View viewProfileImage;

  private View viewMore;

  public MyCardFragment_ViewBinding(final MyCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, naming the field and method in
    // its message; castView throws when the view is not a Button.
    view = Utils.findRequiredView(source, R.id.posts, "field 'posts' and method 'onPostsClick'");
    target.posts = Utils.castView(view, R.id.posts, "field 'posts'", Button.class);
    viewPosts = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after the
    // previous one, so a quick double tap runs onPostsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onAboutClick'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", Button.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'onConnectClick'");
    target.connect = Utils.castView(view, R.id.connect, "field 'connect'", Button.class);
    viewConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClick();
      }
    });
    // The twin button calls the same handler as posts, so either row switches the pager the same
    // way.
    view = Utils.findRequiredView(source, R.id.posts_one, "field 'postsOne' and method 'onPostsClick'");
    target.postsOne = Utils.castView(view, R.id.posts_one, "field 'postsOne'", Button.class);
    viewPostsOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_one, "field 'aboutOne' and method 'onAboutClick'");
    target.aboutOne = Utils.castView(view, R.id.about_one, "field 'aboutOne'", Button.class);
    viewAboutOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_one, "field 'connectOne' and method 'onConnectClick'");
    target.connectOne = Utils.castView(view, R.id.connect_one, "field 'connectOne'", Button.class);
    viewConnectOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClick();
      }
    });
    // Views without click handlers are looked up and type-checked in a single call.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPagerNew.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'onProfileImageClick'");
    target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    viewProfileImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
    target.viewProfileImage = Utils.findRequiredViewAsType(source, R.id.view_profile_image, "field 'viewProfileImage'", ImageView.class);
    target.actionsView = Utils.findRequiredViewAsType(source, R.id.actions_view, "field 'actionsView'", LinearLayout.class);
    target.contentsView = Utils.findRequiredViewAsType(source, R.id.contents_view, "field 'contentsView'", LinearLayout.class);
    target.contentsViewOne = Utils.findRequiredViewAsType(source, R.id.contents_view_one, "field 'contentsViewOne'", LinearLayout.class);
    target.accept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'accept'", LinearLayout.class);
    target.decline = Utils.findRequiredViewAsType(source, R.id.decline, "field 'decline'", LinearLayout.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", LinearLayout.class);
    target.mutual_connections = Utils.findRequiredViewAsType(source, R.id.mutual_friends, "field 'mutual_connections'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", LinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'back'", ImageView.class);
    target.qrcodeView = Utils.findRequiredViewAsType(source, R.id.qrcodeImageView, "field 'qrcodeView'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.viewImage = Utils.findRequiredViewAsType(source, R.id.view_image, "field 'viewImage'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.headerProfileImage = Utils.findRequiredViewAsType(source, R.id.header_profile_image, "field 'headerProfileImage'", CircleImageView.class);
    target.headerDisplayName = Utils.findRequiredViewAsType(source, R.id.header_display_name, "field 'headerDisplayName'", TextView.class);
    // The more button has no field and is only wired to onMoreClick.
    view = Utils.findRequiredView(source, R.id.more, "method 'onMoreClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyCardFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree.
    target.posts = null;
    target.about = null;
    target.connect = null;
    target.postsOne = null;
    target.aboutOne = null;
    target.connectOne = null;
    target.viewPager = null;
    target.displayName = null;
    target.profileImage = null;
    target.viewProfileImage = null;
    target.actionsView = null;
    target.contentsView = null;
    target.contentsViewOne = null;
    target.accept = null;
    target.decline = null;
    target.call = null;
    target.mutual_connections = null;
    target.message = null;
    target.email = null;
    target.back = null;
    target.qrcodeView = null;
    target.scrollView = null;
    target.viewImage = null;
    target.header = null;
    target.headerProfileImage = null;
    target.headerDisplayName = null;

    // Listeners are removed through the stored views, since the target fields were already set to
    // null above.
    viewPosts.setOnClickListener(null);
    viewPosts = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewConnect.setOnClickListener(null);
    viewConnect = null;
    viewPostsOne.setOnClickListener(null);
    viewPostsOne = null;
    viewAboutOne.setOnClickListener(null);
    viewAboutOne = null;
    viewConnectOne.setOnClickListener(null);
    viewConnectOne = null;
    viewProfileImage.setOnClickListener(null);
    viewProfileImage = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
