/*
 * Binds each inbox thread to one swipeable list row, showing the other members' names, the avatar,
 * a last-message preview, the elapsed time, the unread count and the star and follow-up markers.
 * It reads these from the current user's membership entry and from the other members of the
 * HPInbox. The same initView fills both new and reused rows, so most views are explicitly set to
 * both their shown and hidden states. The "more" and "trash" buttons open dialogs built with
 * AlertHelper and send changes through RealmHelper.shared, showing any failure as an error. In
 * selection mode a checkbox writes each InboxItem's selected flag and tells
 * InboxsFragment.instance whether any row is ticked.
 */
package com.app.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.fragment.InboxsFragment;
import com.app.homepage.model.object.chat.HPChatType;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.chat.HPUserInboxCount;
import com.app.homepage.model.object.chat.InboxItem;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Swipe-list adapter over a list of InboxItem, where each item's inbox field supplies the row
 * content.
 */
public class InboxAdapter extends BaseSwipeAdapter {
    /**
     * Used to inflate rows and load drawables, and cast to Activity for dialogs and error alerts,
     * so the button actions need an Activity here.
     */
    Context mContext ;
    /**
     * Fixed by the constructor; decides whether each row shows the selection checkbox.
     */
    public boolean showSelection = false ;
    /**
     * Set false by any row's swipe listener while a swipe is opening or closing, and true once it
     * has fully opened or closed; this class only writes it.
     */
    public boolean canCLick = true ;
    /**
     * Time in milliseconds of the latest full close of any row's swipe; stays 0 until a row
     * closes.
     */
    public long releaseTime = 0 ;
    /**
     * Keeps the caller's list rather than a copy, so getCount and getItem always read its current
     * contents.
     */
    public InboxAdapter(ArrayList<InboxItem> data,Context context,boolean showSelection){
        this.data = data ;
        this.mContext = context;
        this.showSelection = showSelection ;
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflates without attaching, leaving the list to add the row, then binds it at once.
        View v = LayoutInflater.from(mContext).inflate(R.layout.inbox_item, parent, false);
        initView(v,position);
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // Rebinds a view that was created earlier with this item's data.
        initView(convertView,position);
    }
    private ArrayList<InboxItem> data ;
    public void initView(View convertView,int position){
        TextView name = convertView.findViewById(R.id.name);

        // A new swipe listener is added on every bind, and each one writes the shared canCLick and
        // releaseTime fields.
        final SwipeLayout swipeLayout = convertView.findViewById(R.id.swipe);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                canCLick = false ;
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                canCLick = true ;
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                canCLick = false ;

            }

            @Override
            public void onClose(SwipeLayout layout) {
                canCLick = true ;
                releaseTime = System.currentTimeMillis() ;
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
        ImageView imgitem = convertView.findViewById(R.id.image_item);
        TextView date = convertView.findViewById(R.id.date);
        TextView message = convertView.findViewById(R.id.message);
        ImageView avatar = convertView.findViewById(R.id.avatar);
        ImageView star = convertView.findViewById(R.id.star_icon);
        ImageView arrow = convertView.findViewById(R.id.arrow);
        ImageView followup_icon = convertView.findViewById(R.id.follow_up_icon);
        CheckBox check = convertView.findViewById(R.id.selection);
        LinearLayout more = convertView.findViewById(R.id.more);
        LinearLayout trash = convertView.findViewById(R.id.trash);
        TextView countRead = convertView.findViewById(R.id.inbox_read_count);
        // While the fragment is in edit mode, swiping is turned off and the arrow hidden;
        // otherwise both are restored, because a reused row may carry the edit-mode state.
        if (InboxsFragment.instance !=null && InboxsFragment.instance.isEditEnable) {
            swipeLayout.setSwipeEnabled(false);
            arrow.setVisibility(View.INVISIBLE);
        }else{
            swipeLayout.setSwipeEnabled(true);
            arrow.setVisibility(View.VISIBLE);
        }
        final HPInbox inbox = getItem(position).inbox ;
        // Finds the current user's entry by id, skipping entries with no user and stopping at the
        // first match. If no entry matches, the count, star and follow-up views keep their earlier
        // state.
        for(int i=0;i < inbox.realmGet$members().size();i++) {
            final HPUserInboxCount member = inbox.realmGet$members().get(i);
            if (member.realmGet$user()==null){
                continue;
            }
            String key = member.realmGet$user().realmGet$_id();
            if (key.equals(HPGlobalService.shared.getMe().realmGet$_id())) {

                if (member.realmGet$unReadChats() > 0) {
                    countRead.setVisibility(View.VISIBLE);
                    // The count is shown as plain digits; for example, 3 unread chats display "3".
                    countRead.setText("" + member.realmGet$unReadChats());
                } else {
                    countRead.setVisibility(View.GONE);
                }
                if (member.realmGet$isStarred()){
                    star.setVisibility(View.VISIBLE);
                }else{
                    star.setVisibility(View.GONE);
                }
                if (member.realmGet$isFollowing()){
                    followup_icon.setVisibility(View.VISIBLE);
                }else{
                    followup_icon.setVisibility(View.GONE);
                }
                break;
            }
        }

        // Repeats the member lookup at tap time, so the labels and actions reflect the flags as
        // they are when the button is pressed.
        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                for(int i=0;i < inbox.realmGet$members().size();i++) {
                    final HPUserInboxCount member = inbox.realmGet$members().get(i);
                    if (member.realmGet$user()==null){
                        continue;
                    }
                    String key = member.realmGet$user().realmGet$_id();
                    if (key.equals(HPGlobalService.shared.getMe().realmGet$_id())) {

                        Vector<ButtonAction> actions = new Vector<>();
                        // The label follows the current flag and the action sends its negation.
                        // For example, when isStarred is true the button reads "UnStar" and calls
                        // updateStar with false, and the flag is read again when the action runs.
                        actions.add(new ButtonAction(member.realmGet$isStarred()?"UnStar":"Star", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                RealmHelper.shared.updateStar(inbox.realmGet$_id(), member.realmGet$user().realmGet$_id(), !member.realmGet$isStarred());
                            }
                        }));
                        actions.add(new ButtonAction(member.realmGet$isFollowing()?"UnFollow":"Follow Up", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                RealmHelper.shared.updateFollowUp(inbox.realmGet$_id(), member.realmGet$user().realmGet$_id(), !member.realmGet$isFollowing());
                            }
                        }));
                        // Leave Group is offered only for group inboxes.
                        if (inbox.isGroup()) {
                            actions.add(new ButtonAction("Leave Group", new ButtonAction.Event() {
                                @Override
                                public void onClick() {

                                    // Collapse the row while leaving; restore it if the request fails
                                    final AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
                                    // Sets the row height to 0 while the request is pending; lp is
                                    // captured first so the original size can be restored.
                                    convertView.setLayoutParams(new AbsListView.LayoutParams(lp.width,0));
                                    RealmHelper.shared.leaveGroup(inbox.realmGet$_id(), member.realmGet$user().realmGet$_id(), new RealmHelper.Completion() {
                                        @Override
                                        public void onSuccess() {
                                        }
                                        @Override
                                        public void onFail(String error) {
                                            convertView.setLayoutParams(lp);
                                            AlertHelper.showError((Activity) mContext,error);

                                        }
                                    });
                                }
                            }));
                        }
                        // Shown only for the entry matching the current user, so the dialog never
                        // appears without that user's flags.
                        AlertHelper.showDialog((Activity) mContext, actions);
                    }
                }
            }
        });


        trash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Deletion happens only through Confirm; Cancel does nothing.
                AlertHelper.showAlertDialog(mContext, "HomePage", "Are you sure you want to delete this message thread? Once you delete it is permantely removed.",
                        new ButtonAction("Confirm", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                // Passes the whole HPInbox object, not just its id, and shows an
                                // error only on failure.
                                RealmHelper.shared.deleteInbox(inbox,new RealmHelper.Completion(){
                                    @Override
                                    public void onSuccess() {
                                    }
                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError((Activity) mContext,error);

                                    }
                                });
                            }
                        }),new ButtonAction("Cancel", new ButtonAction.Event() {
                                    @Override
                                    public void onClick() {
                                    }}));


            }
        });

        // Cleared first because the loop below builds the name by appending to the current text.
        name.setText("");
        String otherUserId = "";
        int pos = -1 ;
        int countUser = 0 ;
        // Builds a comma-separated list of every member other than the current user, skipping null
        // users. pos keeps the first such index and otherUserId the last one's id. For members [me,
        // A, B] this gives "A,B", pos 1, countUser 2 and B's id.
        for(int i=0;i < inbox.realmGet$members().size();i++){
            if (inbox.realmGet$members().get(i).realmGet$user() !=null && !inbox.realmGet$members().get(i).realmGet$user().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                otherUserId = inbox.realmGet$members().get(i).realmGet$user().realmGet$_id();
                name.setText(name.getText().toString() + (name.getText().toString().isEmpty() ? "" : ",") + inbox.realmGet$members().get(i).realmGet$user().fullname());
                countUser ++;
                if (pos<0){
                    pos = i ;
                }
            }
        }
        // Both flags come from otherUserId, which is empty when no other member was found. They are
        // decisive only in the one-to-one branch, where it is that single member.
        boolean isConnection = HPGlobalService.shared.getMe().isConnection(otherUserId);
        boolean isContact = HPGlobalService.shared.getMe().isContact(otherUserId);
        // With no other member in a one-to-one inbox, the row shows the not-connected text with no
        // avatar, and the preview block below is skipped.
        if (countUser == 0 && !inbox.isGroup()) {
            message.setText("You are not connected to this user");
            avatar.setVisibility(View.GONE);
        }else{
            avatar.setVisibility(View.VISIBLE);
            // A one-to-one row shows the member's avatar only when that member is a connection or
            // a contact; otherwise the row is treated as not connected and both images are hidden.
            if (countUser == 1 && !inbox.isGroup()) {
                if (!isConnection && !isContact) {
                    message.setText("You are not connected to this user");
                    imgitem.setVisibility(View.GONE);
                    avatar.setVisibility(View.GONE);
                }else {
                    FunctionUtil.downloadImage(mContext, inbox.realmGet$members().get(pos).realmGet$user().realmGet$avatarUrl(), avatar, mContext.getDrawable(R.drawable.ic_tab_contact_sel));
                }
            }else if (inbox.isGroup() && countUser >1){
                // In groups the avatar depends on the count: more than one other member shows the
                // group icon, exactly one shows that member's avatar at pos, and none shows the
                // default contact icon.
                avatar.setImageResource(R.drawable.ic_group);
            } else if(inbox.isGroup() && countUser == 1){
                FunctionUtil.downloadImage(mContext, inbox.realmGet$members().get(pos).realmGet$user().realmGet$avatarUrl(), avatar, mContext.getDrawable(R.drawable.ic_tab_contact_sel));

            }else if(inbox.isGroup() && countUser < 1){
                avatar.setImageResource(R.drawable.ic_tab_contact_sel);
            }
            // Since && binds tighter than ||, a group always gets a preview, even with countUser
            // 0, while a one-to-one row needs a connection or contact and at least one other
            // member.
            if ((isConnection || isContact) && countUser >= 1 || inbox.isGroup()){
                // The stored type is compared against the HPChatType ordinals. A type matching
                // none of the four leaves the message text as it was, with the image view visible.
                if (inbox.realmGet$lastChatType() == HPChatType.text.ordinal()) {
                    message.setText(inbox.realmGet$lastChatText());
                    imgitem.setVisibility(View.GONE);
                } else {
                    imgitem.setVisibility(View.VISIBLE);
                    if (inbox.realmGet$lastChatType() == HPChatType.photo.ordinal()) {
                        message.setText("photo");
                        imgitem.setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_photo));
                    } else if (inbox.realmGet$lastChatType() == HPChatType.video.ordinal()) {
                        message.setText("video");
                        imgitem.setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_video));
                    } else if (inbox.realmGet$lastChatType() == HPChatType.audio.ordinal()) {
                        message.setText("audio");
                        imgitem.setImageDrawable(mContext.getDrawable(R.drawable.ic_chat_audio));
                    }
                }
            }

        }
        // The timestamp is always set, whatever branch ran above.
        date.setText(FunctionUtil.timeAgo(inbox.realmGet$lastChatCreatedAt()));


        if (showSelection){
            check.setVisibility(View.VISIBLE);
            // A reused row shows this item's tick; the old row's listener must not hear it
            check.setOnCheckedChangeListener(null);
            check.setChecked(getItem(position).selected);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Without a live fragment the tick is ignored and the item's flag is not
                    // stored.
                    if (InboxsFragment.instance == null){
                        return ;
                    }
                    // position is the value captured when this row was bound.
                    getItem(position).selected = isChecked ;
                    boolean anySelected = false ;
                    // Scans every item rather than counting changes; for example, unticking the
                    // only ticked row gives false for updateDelete.
                    for(int i=0;i<getCount();i++){
                        if (getItem(i).selected){
                            anySelected = true ;
                        }
                    }
                    InboxsFragment.instance.updateDelete(anySelected);
                }
            });

        }else{
            // The listener is also removed here so that a row reused outside selection mode never
            // writes to an item.
            check.setVisibility(View.GONE);
            check.setOnCheckedChangeListener(null);
        }


    }
    @Override
    public int getCount() {
        // Size of the caller's list as it is at this moment.
        return data.size();
    }

    @Override
    public InboxItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

}
