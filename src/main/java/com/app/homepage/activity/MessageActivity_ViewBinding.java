/*
 * Binds MessageActivity's chat views: the title texts, the message input, the audio and text mode
 * toggles, the recording and upload progress views, the search input and the list. Four views get
 * click handlers. The audio and text-icon containers are also stored as activity fields, while the
 * send and back buttons are held only here. unbind nulls every field and detaches all four
 * listeners, and throws if it is called again.
 */
package com.app.homepage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.homepage.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  private View viewAudio;

  private View viewTextIcon;

  private View viewSend;

  private View viewBackButton;

  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.secondText = Utils.findRequiredViewAsType(source, R.id.second_text, "field 'secondText'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    // audio is a LinearLayout container that takes the click. Its image is bound separately, as
    // audioIcon from audio_image, so the tap target and the icon are different views.
    view = Utils.findRequiredView(source, R.id.audio, "field 'audioIconView' and method 'onAudioClick'");
    target.audioIconView = Utils.castView(view, R.id.audio, "field 'audioIconView'", LinearLayout.class);
    viewAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioClick();
      }
    });
    target.audioIcon = Utils.findRequiredViewAsType(source, R.id.audio_image, "field 'audioIcon'", ImageView.class);
    // Like the audio toggle, the text-icon container takes the click, and its image is bound
    // separately as textIcon.
    view = Utils.findRequiredView(source, R.id.text_icon, "field 'textIconView' and method 'onTextIconClick'");
    target.textIconView = Utils.castView(view, R.id.text_icon, "field 'textIconView'", LinearLayout.class);
    viewTextIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextIconClick();
      }
    });
    target.textIcon = Utils.findRequiredViewAsType(source, R.id.text_icon_image, "field 'textIcon'", ImageView.class);
    target.talkText = Utils.findRequiredViewAsType(source, R.id.talk_text, "field 'talkText'", TextView.class);
    target.audioRecordingView = Utils.findRequiredViewAsType(source, R.id.audio_recording_view, "field 'audioRecordingView'", LinearLayout.class);
    target.amplitude = Utils.findRequiredViewAsType(source, R.id.amplitude, "field 'amplitude'", ImageView.class);
    target.addView = Utils.findRequiredViewAsType(source, R.id.add, "field 'addView'", LinearLayout.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add_image, "field 'add'", ImageView.class);
    // The send field is the send_image ImageView. The click handler sits on the separate send view
    // bound further down, so this field and the tap target differ.
    target.send = Utils.findRequiredViewAsType(source, R.id.send_image, "field 'send'", ImageView.class);
    target.searchUsersView = Utils.findRequiredViewAsType(source, R.id.search_users_view, "field 'searchUsersView'", LinearLayout.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progress_bar_view, "field 'progressBarView'", LinearLayout.class);
    target.progressUploadBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_upload, "field 'progressUploadBar'", ProgressBar.class);
    target.sendOptionsView = Utils.findRequiredViewAsType(source, R.id.send_options, "field 'sendOptionsView'", LinearLayout.class);
    target.blockedView = Utils.findRequiredViewAsType(source, R.id.blocked_view, "field 'blockedView'", LinearLayout.class);
    // The field name and the id differ here: search is bound from to. Renaming either one means
    // updating this line.
    target.search = Utils.findRequiredViewAsType(source, R.id.to, "field 'search'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    // send and back_button have no activity field. viewSend and viewBackButton are their only
    // references, kept so that unbind can detach them.
    view = Utils.findRequiredView(source, R.id.send, "method 'onSendClick'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackClick'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // A null target marks a binding that has already been unbound, so a second unbind fails at
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is nulled so the activity keeps no view references, and any later use of
    // them sees null.
    target.title = null;
    target.secondText = null;
    target.message = null;
    target.audioIconView = null;
    target.audioIcon = null;
    target.textIconView = null;
    target.textIcon = null;
    target.talkText = null;
    target.audioRecordingView = null;
    target.amplitude = null;
    target.addView = null;
    target.add = null;
    target.send = null;
    target.searchUsersView = null;
    target.progressBarView = null;
    target.progressUploadBar = null;
    target.sendOptionsView = null;
    target.blockedView = null;
    target.search = null;
    target.listView = null;

    // Each container and button that received a listener is detached before its reference is
    // dropped. There are four, matching the four listeners set in the constructor.
    viewAudio.setOnClickListener(null);
    viewAudio = null;
    viewTextIcon.setOnClickListener(null);
    viewTextIcon = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
