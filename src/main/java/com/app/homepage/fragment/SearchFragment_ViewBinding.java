/*
 * Connects a SearchFragment to its inflated layout. The constructor finds each required view by
 * id, casts it into the fragment's fields, and wires four clickable views to the fragment's
 * handlers through debouncing click listeners. unbind reverses this by nulling the fields and
 * removing the listeners, and it may be called only once.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; nulled by unbind, which is how a second unbind is
   * detected.
   */
  private SearchFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewInviteFriends;

  private View viewSearchUp;

  private View viewSearchDown;

  private View viewBtnInvite;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // Lookup fails if an id is missing or the view has another type, so the layout must contain
    // each of these views; the string names the field in that error.
    target.shortSearchView = Utils.findRequiredViewAsType(source, R.id.short_search_view, "field 'shortSearchView'", LinearLayout.class);
    target.fullSearchView = Utils.findRequiredViewAsType(source, R.id.full_search_view, "field 'fullSearchView'", LinearLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.searchPeople = Utils.findRequiredViewAsType(source, R.id.search_people, "field 'searchPeople'", EditText.class);
    target.searchFull = Utils.findRequiredViewAsType(source, R.id.search_full, "field 'searchFull'", EditText.class);
    target.searchSchool = Utils.findRequiredViewAsType(source, R.id.search_school, "field 'searchSchool'", EditText.class);
    target.searchCompany = Utils.findRequiredViewAsType(source, R.id.search_company, "field 'searchCompany'", EditText.class);
    target.searchCurrentCity = Utils.findRequiredViewAsType(source, R.id.search_current_city, "field 'searchCurrentCity'", EditText.class);
    target.searchHometown = Utils.findRequiredViewAsType(source, R.id.search_hometown, "field 'searchHometown'", EditText.class);
    // invite_friends is both a field and a click target, so it is found once, cast into
    // inviteFriends and given a listener.
    view = Utils.findRequiredView(source, R.id.invite_friends, "field 'inviteFriends' and method 'onInviteFriendsClicked'");
    target.inviteFriends = Utils.castView(view, R.id.invite_friends, "field 'inviteFriends'", ImageView.class);
    viewInviteFriends = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the first is handled, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteFriendsClicked();
      }
    });
    // search_up, search_down and btnInvite are bound only for their clicks; no fragment field
    // holds them.
    view = Utils.findRequiredView(source, R.id.search_up, "method 'onUpClicked'");
    viewSearchUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_down, "method 'onDownClicked'");
    viewSearchDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnInvite, "method 'onInviteClick'");
    viewBtnInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment no longer holds the views.
    target.shortSearchView = null;
    target.fullSearchView = null;
    target.noData = null;
    target.progressView = null;
    target.listView = null;
    target.searchPeople = null;
    target.searchFull = null;
    target.searchSchool = null;
    target.searchCompany = null;
    target.searchCurrentCity = null;
    target.searchHometown = null;
    target.inviteFriends = null;

    // The listeners are removed so the views stop referring to the fragment through their click
    // callbacks.
    viewInviteFriends.setOnClickListener(null);
    viewInviteFriends = null;
    viewSearchUp.setOnClickListener(null);
    viewSearchUp = null;
    viewSearchDown.setOnClickListener(null);
    viewSearchDown = null;
    viewBtnInvite.setOnClickListener(null);
    viewBtnInvite = null;
  }
}
