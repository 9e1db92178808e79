/*
 * Binds MainActivity's pager, five tab icons and five tab labels, and attaches each tab action to
 * two views: the icon and a surrounding view whose id ends in _view. Tapping either one calls the
 * same handler; for example, both home_tab and home_tab_view call onHomeTabClick. Only the my-card
 * tab also gets a long-click handler, on both of its views. Views with listeners are stored in
 * fields so that unbind can remove those listeners before dropping the references.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;
import com.app.homepage.util.NonSwipeableViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewContactTab;

  private View viewSearchTab;

  private View viewHomeTab;

  private View viewMessagesTab;

  private View viewMyCardTab;

  private View viewContactTabView;

  private View viewSearchTabView;

  private View viewHomeTabView;

  private View viewMessagesTabView;

  private View viewMyCardTabView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
    // A view that is both a field and a click target is looked up once. castView then checks its
    // type, and the same lookup receives the listener.
    view = Utils.findRequiredView(source, R.id.contact_tab, "field 'contactTab' and method 'onContactTabClick'");
    target.contactTab = Utils.castView(view, R.id.contact_tab, "field 'contactTab'", ImageView.class);
    viewContactTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tab, "field 'searchTab' and method 'onSearchTabClick'");
    target.searchTab = Utils.castView(view, R.id.search_tab, "field 'searchTab'", ImageView.class);
    viewSearchTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tab, "field 'homeTab' and method 'onHomeTabClick'");
    target.homeTab = Utils.castView(view, R.id.home_tab, "field 'homeTab'", ImageView.class);
    viewHomeTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.messages_tab, "field 'messageTab' and method 'onMessagesTabClick'");
    target.messageTab = Utils.castView(view, R.id.messages_tab, "field 'messageTab'", ImageView.class);
    viewMessagesTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessagesTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mycard_tab, "field 'myCardTab', method 'onMyCardTabClick', and method 'onMyCardTabLongClick'");
    target.myCardTab = Utils.castView(view, R.id.mycard_tab, "field 'myCardTab'", ImageView.class);
    viewMyCardTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyCardTabClick();
      }
    });
    // Returning true consumes the long press, so the click handler does not also run when the
    // finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onMyCardTabLongClick();
        return true;
      }
    });
    // The label TextViews are fields only. No listener is attached to them, so tapping a label
    // outside its tab view does nothing through this binding.
    target.contactsText = Utils.findRequiredViewAsType(source, R.id.contacts_text, "field 'contactsText'", TextView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", TextView.class);
    target.wallText = Utils.findRequiredViewAsType(source, R.id.wall_text, "field 'wallText'", TextView.class);
    target.messagesText = Utils.findRequiredViewAsType(source, R.id.messages_text, "field 'messagesText'", TextView.class);
    target.myCardText = Utils.findRequiredViewAsType(source, R.id.mycard_text, "field 'myCardText'", TextView.class);
    // The container views get no activity field. They are held here only so that unbind can detach
    // their listeners.
    view = Utils.findRequiredView(source, R.id.contact_tab_view, "method 'onContactTabClick'");
    viewContactTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tab_view, "method 'onSearchTabClick'");
    viewSearchTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tab_view, "method 'onHomeTabClick'");
    viewHomeTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.messages_tab_view, "method 'onMessagesTabClick'");
    viewMessagesTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessagesTabClick();
      }
    });
    // The my-card container mirrors the icon, with both a click listener and a long-click listener
    // returning true, so the two respond the same way.
    view = Utils.findRequiredView(source, R.id.mycard_tab_view, "method 'onMyCardTabClick' and method 'onMyCardTabLongClick'");
    viewMyCardTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyCardTabClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onMyCardTabLongClick();
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind has already run. A second call throws instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field leaves the activity with no view references, so any later use of
    // them sees null.
    target.viewPager = null;
    target.contactTab = null;
    target.searchTab = null;
    target.homeTab = null;
    target.messageTab = null;
    target.myCardTab = null;
    target.contactsText = null;
    target.searchText = null;
    target.wallText = null;
    target.messagesText = null;
    target.myCardText = null;

    viewContactTab.setOnClickListener(null);
    viewContactTab = null;
    viewSearchTab.setOnClickListener(null);
    viewSearchTab = null;
    viewHomeTab.setOnClickListener(null);
    viewHomeTab = null;
    viewMessagesTab.setOnClickListener(null);
    viewMessagesTab = null;
    viewMyCardTab.setOnClickListener(null);
    // Only the two my-card views need their long-click listener removed, because only they were
    // given one.
    viewMyCardTab.setOnLongClickListener(null);
    viewMyCardTab = null;
    viewContactTabView.setOnClickListener(null);
    viewContactTabView = null;
    viewSearchTabView.setOnClickListener(null);
    viewSearchTabView = null;
    viewHomeTabView.setOnClickListener(null);
    viewHomeTabView = null;
    viewMessagesTabView.setOnClickListener(null);
    viewMessagesTabView = null;
    viewMyCardTabView.setOnClickListener(null);
    viewMyCardTabView.setOnLongClickListener(null);
    viewMyCardTabView = null;
  }
}
