/*
 * Shows the signed-in user's message threads as a list, where a tap opens a thread, a button
 * starts a new one, and an edit mode lets selected threads be marked read or deleted. setItens
 * rebuilds the list from the shared inbox list in HPGlobalService whenever the fragment attaches
 * or the registered inbox listener reports an add, update or remove, and each rebuild makes a
 * fresh item list and adapter. Edit mode is state held together by the adapter's showSelection
 * flag, isEditEnable, the options bar's visibility and the list's item click listener.
 * updateDelete switches the Delete and Read all actions on or off. The listener is added in
 * onAttach and removed in onDetach.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.MessageActivity;
import com.app.homepage.adapter.InboxAdapter;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.chat.HPUserInboxCount;
import com.app.homepage.model.object.chat.InboxItem;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;

import java.util.ArrayList;

public class InboxsFragment extends Fragment {
    /**
     * Set by newInstance on its first call; every later call returns this same object.
     */
    public static InboxsFragment instance;
    @BindView(R.id.new_message)
    ImageView newMessage;
    @BindView(R.id.listview)
    ListView listView;
    /**
     * True while selection mode is on; set in onEditClick and cleared after a delete succeeds or
     * after Read all.
     */
    public boolean isEditEnable = false;
    @BindView(R.id.edit)
    TextView editButton;
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.read_all)
    TextView readAll;
    @BindView(R.id.options)
    LinearLayout optionsView;
    /**
     * Null until setItens first runs with a host and a bound list; each rebuild replaces it and
     * carries its showSelection value into the new adapter.
     */
    InboxAdapter inboxAdapter = null;
    /**
     * The items of the last rebuild; the item click handler reads a thread by list position from
     * here, and setItens replaces the whole list rather than editing it.
     */
    ArrayList<InboxItem> inboxItems = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    /**
     * Every event triggers a full rebuild; the inbox passed in is not used.
     */
    HPGlobalService.InboxListener inboxListener = new HPGlobalService.InboxListener() {
        @Override
        public void onAdded(HPInbox inbox) {
            setItens();
        }

        @Override
        public void onUpdate(HPInbox inbox) {
            setItens();
        }

        @Override
        public void onRemove() {
            setItens();
        }
    };

    @OnClick(R.id.new_message)
    public void onNewMessageClick() {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        // Clears the thread id that a list tap leaves in this static field, so the activity is not
        // handed the last opened thread.
        MessageActivity.inboxUid = "";
        startActivity(intent);
    }

    @OnClick(R.id.edit)
    public void onEditClick() {
        // Flips selection mode; from false it enters edit mode, from true it leaves it.
        inboxAdapter.showSelection = !inboxAdapter.showSelection;
        inboxAdapter.notifyDataSetChanged();
        if (inboxAdapter.showSelection) {
            editButton.setText("Cancel");
            isEditEnable = true;
            optionsView.setVisibility(View.VISIBLE);
            // List taps stop opening threads while selecting.
            removeOnClickListView();
            inboxAdapter.notifyDataSetChanged();
            // Delete and Read all start without handlers and greyed out; they only act after
            // updateDelete(true) attaches handlers.
            readAll.setOnClickListener(null);
            delete.setOnClickListener(null);
            readAll.setTextColor(getColor(android.R.color.darker_gray));
            delete.setTextColor(getColor(android.R.color.darker_gray));
        } else {
            editButton.setText("Edit");
            isEditEnable = false;
            optionsView.setVisibility(View.GONE);
            // The adapter's flag is already false here, so the rebuilt adapter starts without
            // selection and setItens reattaches the item click listener.
            setItens();
        }
    }


    public static InboxsFragment newInstance() {
        if (instance == null) {
            instance = new InboxsFragment();
        }
        return instance;
    }

    /**
     * Posts to the main looper because it changes views and click handlers. With true it attaches
     * the Delete and Read all handlers and colours both with the accent colour; with false it
     * removes the handlers and greys both out.
     */
    public void updateDelete(boolean isToShow) {
        Log.d("UpdateDeleteButton", isToShow + "");

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isToShow) {
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing is deleted unless the user picks Confirm; Cancel does
                            // nothing.
                            AlertHelper.showAlertDialog(getActivity(), "Cleverly", "Are you sure you want to delete this message thread? Once you delete it is permantely removed.", new ButtonAction("Confirm", new ButtonAction.Event() {
                                @Override
                                public void onClick() {
                                    Log.d("UpdateViewsDelete", "Entrou");
                                    // Each selected item gets its own deleteInbox call, so with
                                    // two threads selected onSuccess runs twice and the list is
                                    // rebuilt twice.
                                    for (int i = 0; i < inboxAdapter.getCount(); i++) {
                                        if (inboxAdapter.getItem(i).selected) {
                                            RealmHelper.shared.deleteInbox(inboxAdapter.getItem(i).inbox, new RealmHelper.Completion() {
                                                @Override
                                                public void onSuccess() {
                                                    editButton.setText("Edit");
                                                    optionsView.setVisibility(View.GONE);
                                                    setOnClickListView();
                                                    // Each deleted inbox reports here, so edit mode is left, not toggled
                                                    isEditEnable = false;
                                                    inboxAdapter.showSelection = false;
                                                    inboxAdapter.notifyDataSetChanged();
                                                    setItens();
                                                }

                                                @Override
                                                public void onFail(String error) {
                                                    // On failure an error is shown and edit mode is left
                                                    // as it was.
                                                    AlertHelper.showError(getActivity(), error);
                                                }
                                            });
                                        }
                                    }
                                }
                            }), new ButtonAction("Cancel", new ButtonAction.Event() {
                                @Override
                                public void onClick() {

                                }
                            }));
                        }
                    });
                    readAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("UpdateViewsDelete", "Entrou");
                            // For each selected thread, finds the member entry whose user _id
                            // matches the current user's and resets that member's unread count
                            // only when it is above zero, so threads already read make no call.
                            for (int i = 0; i < inboxAdapter.getCount(); i++) {
                                if (inboxItems.get(i).selected) {
                                    for (int j = 0; j < inboxItems.get(i).inbox.realmGet$members().size(); j++) {
                                        if (inboxItems.get(i).inbox.realmGet$members().get(j).realmGet$user() != null && inboxItems.get(i).inbox.realmGet$members().get(j).realmGet$user().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                                            if (inboxItems.get(i).inbox.realmGet$members().get(j).realmGet$unReadChats() > 0) {
                                                RealmHelper.shared.resetUnreadMessages(inboxItems.get(i).inbox.realmGet$members().get(j).realmGet$inbox().realmGet$_id(), inboxItems.get(i).inbox.realmGet$members().get(j).realmGet$user().realmGet$_id());
                                            }
                                        }
                                    }
                                }
                            }
                            // Edit mode is left once every selected inbox is read: setItens makes new, unselected items
                            editButton.setText("Edit");
                            isEditEnable = false;
                            optionsView.setVisibility(View.GONE);
                            setOnClickListView();
                            // Flips the adapter's flag instead of setting it, then the rebuild
                            // below copies the new value into the new adapter.
                            inboxAdapter.showSelection = !inboxAdapter.showSelection;
                            inboxAdapter.notifyDataSetChanged();
                            setItens();
                        }
                    });
                    readAll.setTextColor(getColor(R.color.colorAccent));
                    delete.setTextColor(getColor(R.color.colorAccent));
                } else {
                    delete.setOnClickListener(null);
                    delete.setTextColor(getColor(android.R.color.darker_gray));
                    readAll.setOnClickListener(null);
                    readAll.setTextColor(getColor(android.R.color.darker_gray));

                }
            }
        });

    }

    /**
     * Requires an attached fragment because it reads getContext(). From API 23 (M) it uses the
     * overload with a theme argument, passed null; below that it uses the older single-argument
     * call.
     */
    public int getColor(int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getContext().getResources().getColor(resId);
        } else {
            return getContext().getResources().getColor(resId, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        ButterKnife.bind(this, view);
        // onAttach already called setItens, but before binding listView is null and that call does
        // nothing, so the first real fill happens here.
        setItens();
        return view;
    }
    /**
     * Does nothing unless a host is attached (mListener) and the view is bound (listView).
     * Otherwise it rebuilds the items from HPGlobalService.shared.inboxes, installs a new adapter
     * and restores item clicks.
     */
    public void setItens() {
        Log.d("InboxFragments", "setItens");
        if (mListener != null && listView != null) {
            Log.d("InboxFragments", "setItens not returned");
            inboxItems = new ArrayList<>();
            // First pass drops invalid entries from the shared list itself; i is stepped back
            // after a removal so the next entry is not skipped. Example: [A invalid, B] removes A
            // at i=0, i becomes -1 then 0, and B is checked.
            for (int i = 0; i < HPGlobalService.shared.inboxes.size(); i++) {
                HPInbox inbox = HPGlobalService.shared.inboxes.get(i);
                if (!inbox.isValid()) {
                    HPGlobalService.shared.inboxes.remove(inbox);
                    i--;
                }
            }
            for (int i = 0; i < HPGlobalService.shared.inboxes.size(); i++) {
                HPInbox inbox = HPGlobalService.shared.inboxes.get(i);
                if (inbox.isValid()) {
                    boolean founded = false;
                    // Keeps only threads where some member has a non-null user whose _id equals
                    // the current user's.
                    for (int j = 0; j < HPGlobalService.shared.inboxes.get(i).realmGet$members().size(); j++) {
                        if (HPGlobalService.shared.inboxes.get(i).realmGet$members().get(j).realmGet$user() != null && HPGlobalService.shared.inboxes.get(i).realmGet$members().get(j).realmGet$user().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                            founded = true;
                        }
                    }
                    if (founded) {
                        boolean add = true;
                        // A thread whose _id is already among the items is skipped, so the first
                        // occurrence wins.
                        for (int j = 0; j < inboxItems.size(); j++) {
                            if (inboxItems.get(j).inbox != null && inboxItems.get(j).inbox.realmGet$_id().equals(HPGlobalService.shared.inboxes.get(i).realmGet$_id()))
                                add = false;
                        }
                        if (add)
                            inboxItems.add(new InboxItem(HPGlobalService.shared.inboxes.get(i), false));
                    }
                } else {
                    HPGlobalService.shared.inboxes.remove(inbox);

                }
            }

            // Carries the old adapter's selection flag forward; on the first build there is no
            // adapter and it starts false.
            inboxAdapter = new InboxAdapter(inboxItems, getActivity(), inboxAdapter == null ? false : inboxAdapter.showSelection);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(inboxAdapter);
            setOnClickListView();
        }
    }

    /**
     * Forwards the uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    public void removeOnClickListView() {
        listView.setOnItemClickListener(null);
    }

    /**
     * A tap opens the tapped thread by storing its _id in MessageActivity.inboxUid before starting
     * the activity. The tap is ignored if there is no adapter, if canCLick is false, or if it
     * comes within 200 ms of the adapter's releaseTime; example, releaseTime 1000 and a tap at
     * 1150 gives 150 and is ignored, while a tap at 1250 opens the thread.
     */
    public void setOnClickListView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (inboxAdapter != null) {
                    if (inboxAdapter.canCLick) {
                        if (System.currentTimeMillis() - inboxAdapter.releaseTime < 200) {
                            return;
                        } else {
                            MessageActivity.inboxUid = inboxItems.get(position).inbox.realmGet$_id();
                            Intent intent = new Intent(getActivity(), MessageActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        });
    }

    public void removeInboxListener() {
        HPGlobalService.shared.removeInboxListener(inboxListener);
    }

    /**
     * Registers the listener and rebuilds at once, so the list reflects the current inboxes
     * without waiting for an event.
     */
    public void addInboxListener() {
        HPGlobalService.shared.addInboxListener(inboxListener);
        setItens();
    }
    /**
     * The host must implement OnFragmentInteractionListener, or a RuntimeException is thrown
     * before the inbox listener is registered. mListener is set before addInboxListener so
     * setItens can pass its host check.
     */
    @Override
    public void onAttach(Context context) {
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        addInboxListener();
        super.onAttach(context);
    }

    /**
     * Unregisters first so the service stops triggering rebuilds; with mListener null any later
     * setItens call does nothing.
     */
    @Override
    public void onDetach() {
        removeInboxListener();
        mListener = null;
        super.onDetach();
    }
    /**
     * Callback the host activity must implement to attach this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
