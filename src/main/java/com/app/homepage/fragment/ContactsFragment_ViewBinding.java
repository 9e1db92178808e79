/*
 * Connects ContactsFragment to its layout: the constructor looks up each required view by id,
 * stores it in the fragment's matching field, and attaches click handlers that forward to the
 * fragment's click methods. The views that received handlers are kept here so unbind can detach
 * them and null the fragment's fields; a second unbind fails.
 */
package com.app.homepage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;
import com.app.homepage.util.ViewPagerWithouOnRestore;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  /**
   * Views that received click listeners, held only so unbind can remove those listeners.
   */
  private View viewConnections;

  private View viewContacts;

  private View viewRequests;

  private View viewFavorites;

  public ContactsFragment_ViewBinding(final ContactsFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is missing or the view has
    // another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPagerWithouOnRestore.class);
    view = Utils.findRequiredView(source, R.id.connections, "field 'connections' and method 'onConnectionsClick'");
    target.connections = Utils.castView(view, R.id.connections, "field 'connections'", LinearLayout.class);
    viewConnections = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectionsClick();
      }
    });
    target.connectionsText = Utils.findRequiredViewAsType(source, R.id.connections_text, "field 'connectionsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.contacts, "field 'contacts' and method 'onContactsClick'");
    target.contacts = Utils.castView(view, R.id.contacts, "field 'contacts'", LinearLayout.class);
    viewContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsClick();
      }
    });
    target.contactsText = Utils.findRequiredViewAsType(source, R.id.contacts_text, "field 'contactsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.requests, "field 'requests' and method 'onRequestsClick'");
    target.requests = Utils.castView(view, R.id.requests, "field 'requests'", ImageView.class);
    viewRequests = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestsClick();
      }
    });
    // Favorites is bound only as a click target, so no fragment field is assigned for it.
    view = Utils.findRequiredView(source, R.id.favorites, "method 'onFavoritesClick'");
    viewFavorites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoritesClick();
      }
    });
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    // target is cleared on the first unbind, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.connections = null;
    target.connectionsText = null;
    target.contacts = null;
    target.contactsText = null;
    target.requests = null;

    viewConnections.setOnClickListener(null);
    viewConnections = null;
    viewContacts.setOnClickListener(null);
    viewContacts = null;
    viewRequests.setOnClickListener(null);
    viewRequests = null;
    viewFavorites.setOnClickListener(null);
    viewFavorites = null;
  }
}
