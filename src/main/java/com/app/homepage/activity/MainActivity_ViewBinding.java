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

  private View view7f0900b4;

  private View view7f09023a;

  private View view7f090145;

  private View view7f090196;

  private View view7f0901a4;

  private View view7f0900b5;

  private View view7f09023b;

  private View view7f090146;

  private View view7f090197;

  private View view7f0901a5;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
    view = Utils.findRequiredView(source, R.id.contact_tab, "field 'contactTab' and method 'onContactTabClick'");
    target.contactTab = Utils.castView(view, R.id.contact_tab, "field 'contactTab'", ImageView.class);
    view7f0900b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tab, "field 'searchTab' and method 'onSearchTabClick'");
    target.searchTab = Utils.castView(view, R.id.search_tab, "field 'searchTab'", ImageView.class);
    view7f09023a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tab, "field 'homeTab' and method 'onHomeTabClick'");
    target.homeTab = Utils.castView(view, R.id.home_tab, "field 'homeTab'", ImageView.class);
    view7f090145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.messages_tab, "field 'messageTab' and method 'onMessagesTabClick'");
    target.messageTab = Utils.castView(view, R.id.messages_tab, "field 'messageTab'", ImageView.class);
    view7f090196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessagesTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mycard_tab, "field 'myCardTab', method 'onMyCardTabClick', and method 'onMyCardTabLongClick'");
    target.myCardTab = Utils.castView(view, R.id.mycard_tab, "field 'myCardTab'", ImageView.class);
    view7f0901a4 = view;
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
    target.contactsText = Utils.findRequiredViewAsType(source, R.id.contacts_text, "field 'contactsText'", TextView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchText'", TextView.class);
    target.wallText = Utils.findRequiredViewAsType(source, R.id.wall_text, "field 'wallText'", TextView.class);
    target.messagesText = Utils.findRequiredViewAsType(source, R.id.messages_text, "field 'messagesText'", TextView.class);
    target.myCardText = Utils.findRequiredViewAsType(source, R.id.mycard_text, "field 'myCardText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.contact_tab_view, "method 'onContactTabClick'");
    view7f0900b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tab_view, "method 'onSearchTabClick'");
    view7f09023b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_tab_view, "method 'onHomeTabClick'");
    view7f090146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.messages_tab_view, "method 'onMessagesTabClick'");
    view7f090197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessagesTabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mycard_tab_view, "method 'onMyCardTabClick' and method 'onMyCardTabLongClick'");
    view7f0901a5 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    view7f0900b4.setOnClickListener(null);
    view7f0900b4 = null;
    view7f09023a.setOnClickListener(null);
    view7f09023a = null;
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
    view7f090196.setOnClickListener(null);
    view7f090196 = null;
    view7f0901a4.setOnClickListener(null);
    view7f0901a4.setOnLongClickListener(null);
    view7f0901a4 = null;
    view7f0900b5.setOnClickListener(null);
    view7f0900b5 = null;
    view7f09023b.setOnClickListener(null);
    view7f09023b = null;
    view7f090146.setOnClickListener(null);
    view7f090146 = null;
    view7f090197.setOnClickListener(null);
    view7f090197 = null;
    view7f0901a5.setOnClickListener(null);
    view7f0901a5.setOnLongClickListener(null);
    view7f0901a5 = null;
  }
}
