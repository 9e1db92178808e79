/*
 * Connects the fields and click handlers of an OthersCardFragment to the views of its inflated
 * layout, and removes that link in unbind. The constructor looks up each view by id in source and
 * casts it to the field's type. Clickable views also get a debouncing listener that calls a
 * handler on the target. The posts, about and connect handlers are each reached from two buttons,
 * the plain one and its _one copy. Clickable views are also kept in this class's own fields,
 * because unbind nulls the target's fields first and still needs those views to remove their
 * listeners.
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

/**
 * unbind may run only once, because it sets target to null and a second call sees null and throws.
 */
public class OthersCardFragment_ViewBinding implements Unbinder {
  private OthersCardFragment target;

  private View viewPosts;

  private View viewAbout;

  private View viewConnect;

  private View viewPostsOne;

  private View viewAboutOne;

  private View viewConnectOne;

  /**
   * Holds the view with id profile_image. It is not the target's viewProfileImage field, which is
   * the separate view_profile_image view.
   */
  private View viewProfileImage;

  private View viewAccept;

  private View viewDecline;

  private View viewBackButton;

  private View viewMore;

  /**
   * Binds in layout order. findRequiredView throws IllegalStateException naming the field when an
   * id is absent from source, and castView throws when the view is not of the given class. A
   * layout missing any of these views therefore fails here rather than with a null later.
   */
  public OthersCardFragment_ViewBinding(final OthersCardFragment target, View source) {
    this.target = target;

    View view;
    // The same view is stored in viewPosts and given a listener. DebouncingOnClickListener drops
    // taps that arrive before the previous tap's re-enable has been posted, so a fast double tap
    // calls onPostsClick once.
    view = Utils.findRequiredView(source, R.id.posts, "field 'posts' and method 'onPostsClick'");
    target.posts = Utils.castView(view, R.id.posts, "field 'posts'", Button.class);
    viewPosts = view;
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
    // The _one buttons call the same handlers as posts, about and connect, so both copies of each
    // tab button act the same.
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
    // Views without a click handler are found and cast in one step and need no entry in unbind's
    // listener list.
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
    // accept and decline are LinearLayouts used as buttons; their listeners call the target's
    // accept and decline methods.
    view = Utils.findRequiredView(source, R.id.accept, "field 'accept' and method 'accept'");
    target.accept = Utils.castView(view, R.id.accept, "field 'accept'", LinearLayout.class);
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accept();
      }
    });
    view = Utils.findRequiredView(source, R.id.decline, "field 'decline' and method 'decline'");
    target.decline = Utils.castView(view, R.id.decline, "field 'decline'", LinearLayout.class);
    viewDecline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decline();
      }
    });
    target.mutual_connections = Utils.findRequiredViewAsType(source, R.id.mutual_friends, "field 'mutual_connections'", TextView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", LinearLayout.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", LinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_button, "field 'back' and method 'onBackClick'");
    target.back = Utils.castView(view, R.id.back_button, "field 'back'", ImageView.class);
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.qrcodeView = Utils.findRequiredViewAsType(source, R.id.qrcodeImageView, "field 'qrcodeView'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.viewImage = Utils.findRequiredViewAsType(source, R.id.view_image, "field 'viewImage'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.headerProfileImage = Utils.findRequiredViewAsType(source, R.id.header_profile_image, "field 'headerProfileImage'", CircleImageView.class);
    target.headerDisplayName = Utils.findRequiredViewAsType(source, R.id.header_display_name, "field 'headerDisplayName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more, "field 'moreImageView' and method 'onMoreClick'");
    target.moreImageView = Utils.castView(view, R.id.more, "field 'moreImageView'", ImageView.class);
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
    // Reads and clears target before anything else, so a second unbind throws instead of nulling
    // the fields twice.
    OthersCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the fragment drop its references to the views once its view is
    // torn down.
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
    target.mutual_connections = null;
    target.call = null;
    target.message = null;
    target.email = null;
    target.back = null;
    target.qrcodeView = null;
    target.scrollView = null;
    target.viewImage = null;
    target.header = null;
    target.headerProfileImage = null;
    target.headerDisplayName = null;
    target.moreImageView = null;

    // Removing each listener breaks the path from the view back to the fragment, since every
    // anonymous listener captured the final target parameter. This relies on the constructor
    // having set every one of these fields.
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
    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewDecline.setOnClickListener(null);
    viewDecline = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
