/*
 * Shows another user's profile card and lets the viewer follow, favorite, add as contact, block,
 * message, call or email that user, or answer that user's pending request. The user comes from the
 * constructor via newInstance, from a Realm lookup of the "_id" argument in onCreate, or from
 * FragmentActivity.user. onCreateView then reads the relationship flags from
 * HPGlobalService.shared, wires the action rows, and ends with restartViews, which rebuilds the
 * pager and the segmented buttons. Menu, accept and decline actions call RealmHelper or
 * HPGlobalService, and their completions update the flags and views, mostly through
 * FunctionUtil.runOnMainThread. The position field picks the host: MainActivity.NEW_ACTIVITY means
 * FragmentActivity, and any other value is handed to MainActivity.shared.
 */
package com.app.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.activity.ContentViewActivity;
import com.app.homepage.activity.FragmentActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.MessageActivity;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.chat.HPInbox;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserProfilePrivacy;
import com.app.homepage.services.HPAnalyticsService;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.ViewPagerNew;
import com.app.homepage.viewpager.CustomPagerAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Any host activity must implement OnFragmentInteractionListener, or onAttach throws. The
 * relationship flags below are fields that are read once in onCreateView and then changed only by
 * this fragment's own success callbacks.
 */
public class OthersCardFragment extends Fragment {
    /**
     * Holds the fragment most recently built by newInstance. onDetach of any instance sets it back
     * to null, so it can be null even while a newer card is on screen.
     */
    public static OthersCardFragment instance;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.back_button)
    ImageView back;
    @BindView(R.id.qrcodeImageView)
    ImageView qrcodeView;
    @BindView(R.id.display_name)
    TextView displayName;
    @BindView(R.id.view_profile_image)
    ImageView viewProfileImage;
    @BindView(R.id.view_pager)
    ViewPagerNew viewPager;
    /**
     * posts, about and connect form the first segmented row, and the *_one buttons form a twin row
     * inside contentsViewOne. setBackground always highlights a button together with its twin, so
     * both rows show the same selection.
     */
    @BindView(R.id.posts)
    Button posts;
    @BindView(R.id.posts_one)
    Button postsOne;
    @BindView(R.id.about)
    Button about;
    @BindView(R.id.about_one)
    Button aboutOne;
    @BindView(R.id.connect)
    Button connect;
    @BindView(R.id.connect_one)
    Button connectOne;
    @BindView(R.id.more)
    ImageView moreImageView;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.contents_view)
    LinearLayout contentsView;
    /**
     * Shown in place of contentsView once the scroll listener finds that contentsView has scrolled
     * past the top of the visible area.
     */
    @BindView(R.id.contents_view_one)
    LinearLayout contentsViewOne;
    @BindView(R.id.header_profile_image)
    CircleImageView headerProfileImage;
    @BindView(R.id.header_display_name)
    TextView headerDisplayName;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Made visible only after the profile image has scrolled out of view, at the same moment the
     * header becomes opaque.
     */
    @BindView(R.id.view_image)
    LinearLayout viewImage;
    @BindView(R.id.call)
    LinearLayout call;
    @BindView(R.id.email)
    LinearLayout email;
    @BindView(R.id.message)
    LinearLayout message;
    /**
     * Accept and decline are shown only when onCreateView finds a pending follow or contact
     * request, and they are hidden again after either action succeeds.
     */
    @BindView(R.id.accept)
    LinearLayout accept;
    @BindView(R.id.decline)
    LinearLayout decline;
    @BindView(R.id.actions_view)
    LinearLayout actionsView;
    @BindView(R.id.mutual_friends)
    TextView mutual_connections;
    /**
     * Filled from HPGlobalService.shared for userModel's id in onCreateView. isFavorite,
     * isBlocked, isContact and isConnection are later flipped by success callbacks.
     * isRequestConnection picks the branch that accept and decline take.
     */
    boolean isConnection;
    boolean isFavorite;
    boolean isContact;
    boolean isBlocked;
    boolean isRequestConnection;
    boolean isRequestContact;
    Fragment previousFragment;
    private boolean firstChange = true;
    /**
     * Replaced on every restartViews call. The page listener reads postView from whichever adapter
     * is current at that moment.
     */
    CustomPagerAdapter customPagerAdapter;
    private HPUser userModel;
    private OnFragmentInteractionListener mListener;
    /**
     * MainActivity.NEW_ACTIVITY means the card runs inside FragmentActivity. Any other value is
     * passed to MainActivity.shared to open or close stack entries, and also to CustomPagerAdapter
     * and QRCodeFragment.
     */
    private int position;

    /**
     * The system uses this constructor when it recreates the fragment: onCreate then reads the user
     * and position back from the arguments. FragmentActivity's layout uses it with no arguments;
     * userModel is then null, and onCreateView falls back to FragmentActivity.user with position -1.
     */
    public OthersCardFragment() {
    }

    /**
     * Keeps the user and stores only its id in the arguments, so onCreate can reload the user from
     * Realm after the system recreates the fragment. A null user leaves an empty bundle. That
     * bundle still counts as arguments, so onCreateView skips the FragmentActivity fallback and
     * closes the entry instead.
     */
    public OthersCardFragment(HPUser user) {
        userModel = user;
        Bundle arguments = new Bundle();
        if (user != null) arguments.putString("_id", user.realmGet$_id());
        setArguments(arguments);
    }

    /**
     * Also reached through back.callOnClick after an unfollow or a contact removal succeeds.
     * Inside FragmentActivity it defers to the activity's back handling. Otherwise MainActivity
     * closes the top fragment of the stack that position identifies.
     */
    @OnClick(R.id.back_button)
    public void onBackClick() {
        if (position == MainActivity.NEW_ACTIVITY) {
            getActivity().onBackPressed();
        } else {
            MainActivity.shared.closeLastFragment(position);
        }
    }

    @OnClick(R.id.profile_image)
    public void onProfileImageClick() {
        // Opens the full-size photo only for a non-empty avatar URL, passed as the "photo_url"
        // extra. A null or empty URL makes the tap do nothing.
        if (userModel.realmGet$avatarUrl() != null && !userModel.realmGet$avatarUrl().isEmpty()) {
            Intent intent = new Intent(getActivity(), ContentViewActivity.class);
            intent.putExtra("photo_url", userModel.realmGet$avatarUrl());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Builds the action sheet from the flags as they stand at tap time. Favorite appears only for
     * connections, the follow and contact items appear only under their own conditions, and
     * Block/Unblock is always added last. Only the favorite and block outcomes update flags here;
     * the other outcomes either leave the screen or only show a toast.
     */
    @OnClick(R.id.more)
    public void onMoreClick() {
        Vector<ButtonAction> buttons = new Vector<>();
        if (isConnection) {
            buttons.add(new ButtonAction(isFavorite ? "Unfavorite" : "Favorite", new ButtonAction.Event() {
                @Override
                public void onClick() {
                    // The third argument asks for the opposite of the current state. On success
                    // isFavorite flips, so the next sheet shows the other label. Example:
                    // isFavorite false sends true, and the next sheet then reads "Unfavorite".
                    HPGlobalService.shared.favoriteUser(HPGlobalService.shared.getMe(), userModel, !isFavorite, new RealmHelper.Completion() {
                        @Override
                        public void onSuccess() {
                            isFavorite = !isFavorite;
                        }

                        @Override
                        public void onFail(String error) {
                            AlertHelper.showError(getActivity(), error);
                        }
                    });
                }
            }));
        }
        // Checks pending follow requests in both directions: userModel's record for the viewer's
        // id here, and the viewer's record for userModel's id in the condition below. The follow
        // item is offered when both are clear, or when the users are already connected, in which
        // case it becomes Unfollow.
        boolean hasSentRequest = userModel.isRequestConnection(HPGlobalService.shared.getMe().realmGet$_id());
        // Error colour used below for the Block label. Unblock passes 0 instead.
        int color = R.color.error_alert_background;
        if ((!hasSentRequest && !HPGlobalService.shared.getMe().isRequestConnection(userModel.realmGet$_id())) || isConnection) {
            // The second ButtonAction argument is a colour resource, and 0 means no special
            // colour. Only Unfollow gets the error colour here.
            buttons.add(new ButtonAction(isConnection ? "Unfollow" : "Request to Follow", isConnection ? R.color.error_alert_background : 0, new ButtonAction.Event() {
                @Override
                public void onClick() {

                    if (isConnection) {
                        AlertHelper.showAlertDialog(getActivity(), "Unfollow", getString(R.string.unfollow_msg_alert), new ButtonAction("Yes", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                // After the connection is removed the card no longer applies, so
                                // the main-thread runnable triggers onBackClick to leave it.
                                RealmHelper.removeConnection(userModel.realmGet$_id(), HPGlobalService.shared.getMe().realmGet$_id(), new RealmHelper.Completion() {
                                    @Override
                                    public void onSuccess() {
                                        FunctionUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                back.callOnClick();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError(getActivity(), error);
                                    }
                                });
                            }
                        }), new ButtonAction("No", new ButtonAction.Event() {
                            @Override
                            public void onClick() {

                            }
                        }));

                    } else {
                        // Requesting to follow oneself stops here, before any Realm call is made.
                        if (userModel.realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                            return;
                        }

                        // On success only a toast is shown. No flag or view changes, so the
                        // sheet's conditions pick up the new request only from the user records
                        // the next time it opens.
                        RealmHelper.shared.addRequestConnection(userModel.realmGet$_id(), HPGlobalService.shared.getMe().realmGet$_id(), new RealmHelper.Completion() {
                            @Override
                            public void onSuccess() {
                                FunctionUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertHelper.showSuccess(getActivity(), "Sent a follower request successfully");
                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {
                                AlertHelper.showError(getActivity(), error);
                            }
                        });
                    }
                }
            }));
        }
        // Offered when neither side has a pending contact request, or when the users are
        // connected. The same mirrored check is used as for follow requests.
        if ((!userModel.isRequestContact(HPGlobalService.shared.getMe().realmGet$_id()) && !HPGlobalService.shared.getMe().isRequestContact(userModel.realmGet$_id())) || isConnection) {
            // Label and colour depend on the flags. A connection sees "Change to Contact", an
            // existing contact sees "Remove Contact" in the error colour, and anyone else sees
            // "Request to be a contact". Example: isConnection false and isContact true gives
            // "Remove Contact" with R.color.error_alert_background.
            buttons.add(new ButtonAction(isConnection ? "Change to Contact" : isContact ? "Remove Contact" : "Request to be a contact", (isConnection || !isContact) ? 0 : R.color.error_alert_background, new ButtonAction.Event() {
                @Override
                public void onClick() {
                    if (isConnection) {
                        AlertHelper.showAlertDialog(getActivity(), "Change to Contact", "Are you sure you would like to change your follower to contact?", new ButtonAction("Yes", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                if (userModel.realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                                    return;
                                }

                                // Changing a follower to a contact is carried out as a contact
                                // request through addRequestContact, the same call as the plain
                                // request branch. isConnection and isContact stay as they are.
                                RealmHelper.shared.addRequestContact(userModel.realmGet$_id(), HPGlobalService.shared.getMe().realmGet$_id(), new RealmHelper.Completion() {
                                    @Override
                                    public void onSuccess() {
                                        FunctionUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertHelper.showSuccess(getActivity(), "Sent a contact request successfully");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError(getActivity(), error);
                                    }
                                });
                            }
                        }), new ButtonAction("No", new ButtonAction.Event() {
                            @Override
                            public void onClick() {

                            }
                        }));

                    } else if (isContact) {
                        AlertHelper.showAlertDialog(getActivity(), "Remove Contact", "Are you sure you want to remove this contact?", new ButtonAction("Yes", new ButtonAction.Event() {
                            @Override
                            public void onClick() {
                                // Like Unfollow, a successful removal leaves the card through
                                // back.callOnClick on the main thread.
                                RealmHelper.removeContact(userModel.realmGet$_id(), HPGlobalService.shared.getMe().realmGet$_id(), new RealmHelper.Completion() {
                                    @Override
                                    public void onSuccess() {
                                        FunctionUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                back.callOnClick();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.showError(getActivity(), error);
                                    }
                                });
                            }
                        }), new ButtonAction("No", new ButtonAction.Event() {
                            @Override
                            public void onClick() {

                            }
                        }));

                    } else {
                        if (userModel.realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                            return;
                        }

                        RealmHelper.shared.addRequestContact(userModel.realmGet$_id(), HPGlobalService.shared.getMe().realmGet$_id(), new RealmHelper.Completion() {
                            @Override
                            public void onSuccess() {
                                FunctionUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertHelper.showSuccess(getActivity(), "Sent a contact request successfully");
                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {
                                AlertHelper.showError(getActivity(), error);
                            }
                        });
                    }
                }
            }));
        }
        // Always present. Unblocking runs at once, while blocking first asks for confirmation.
        buttons.add(new ButtonAction(isBlocked ? "Unblock" : "Block", isBlocked ? 0 : color, new ButtonAction.Event() {
            @Override
            public void onClick() {
                if (isBlocked) {
                    HPGlobalService.shared.blockUser(HPGlobalService.shared.getMe(), userModel, false, new RealmHelper.Completion() {
                        @Override
                        public void onSuccess() {
                            FunctionUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Set on the main thread after the service call succeeds, so
                                    // the next sheet offers Block again.
                                    isBlocked = false;
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            AlertHelper.showError(getActivity(), error);
                        }
                    });
                } else {
                    AlertHelper.showAlertDialog(getActivity(), "Block", "Are you sure you want to block this user?", new ButtonAction("Yes", new ButtonAction.Event() {
                        @Override
                        public void onClick() {
                            HPGlobalService.shared.blockUser(HPGlobalService.shared.getMe(), userModel, true, new RealmHelper.Completion() {
                                @Override
                                public void onSuccess() {
                                    FunctionUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isBlocked = true;
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String error) {
                                    AlertHelper.showError(getActivity(), error);
                                }
                            });
                        }
                    }), new ButtonAction("No", new ButtonAction.Event() {
                        @Override
                        public void onClick() {

                        }
                    }));
                }
            }
        }));
        // All the items above share one sheet, in the order in which they were added.
        AlertHelper.showDialog(getActivity(), buttons);
    }

    /**
     * A pending follow request gets a chooser: Add Follower accepts as a connection, and Add
     * Contact accepts as a contact and is left out for existing contacts. Any other pending
     * request is treated as a contact request and accepted directly.
     */
    @OnClick(R.id.accept)
    public void accept() {
        if (isRequestConnection) {
            Vector<ButtonAction> buttonActions = new Vector<>();
            buttonActions.add(new ButtonAction("Add Follower", new ButtonAction.Event() {
                @Override
                public void onClick() {
                    acceptConnection(false);
                }
            }));
            if (!isContact) {
                buttonActions.add(new ButtonAction("Add Contact", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        acceptConnection(true);
                    }
                }));
            }
            AlertHelper.showDialog(getActivity(), buttonActions);
        } else {
            RealmHelper.shared.acceptContactRequest(HPGlobalService.shared.getMe(), userModel, new RealmHelper.Completion() {
                @Override
                public void onSuccess() {
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flags switch to contact-only, the contact rows appear and the
                            // request buttons go away. restartOnMainThread then rebuilds the pager
                            // and tabs for the new flags in a later main-thread turn.
                            isContact = true;
                            isConnection = false;
                            call.setVisibility(View.VISIBLE);
                            message.setVisibility(View.VISIBLE);

                            email.setVisibility(View.VISIBLE);

                            accept.setVisibility(View.GONE);
                            decline.setVisibility(View.GONE);
                            restartOnMainThread();
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    AlertHelper.showError(getActivity(), error);
                }
            });
        }
    }

    /**
     * Declining a follow request hides call and email but leaves message visible. Declining a
     * contact request hides the whole action row. In both cases isRequestConnection and
     * isRequestContact keep their old values.
     */
    @OnClick(R.id.decline)
    public void decline() {
        if (isRequestConnection) {
            RealmHelper.shared.removeRequestConnection(HPGlobalService.shared.getMe().realmGet$_id(), userModel.realmGet$_id(), new RealmHelper.Completion() {
                @Override
                public void onSuccess() {
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            call.setVisibility(View.GONE);
                            message.setVisibility(View.VISIBLE);

                            email.setVisibility(View.GONE);
                            accept.setVisibility(View.GONE);
                            decline.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    AlertHelper.showError(getActivity(), error);
                }
            });
        } else {
            RealmHelper.removeRequestContact(HPGlobalService.shared.getMe().realmGet$_id(), userModel.realmGet$_id(), new RealmHelper.Completion() {
                @Override
                public void onSuccess() {
                    FunctionUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            actionsView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onFail(String error) {
                    AlertHelper.showError(getActivity(), error);
                }
            });
        }
    }

    /**
     * The posts page is pager index 0 in every layout this screen selects.
     */
    @OnClick({R.id.posts, R.id.posts_one})
    public void onPostsClick() {
        viewPager.setCurrentItem(0);
    }

    @OnClick({R.id.about, R.id.about_one})
    public void onAboutClick() {
        // Page indices depend on the relationship. For a contact with an individual-privacy
        // profile, about is page 0 and connect is page 1; in every other case they are 1 and 2.
        // Example: isContact true with individual privacy makes this select page 0.
        viewPager.setCurrentItem((isContact && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal()) ? 0 : 1);
    }

    @OnClick({R.id.connect, R.id.connect_one})
    public void onConnectClick() {
        viewPager.setCurrentItem((isContact && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal()) ? 1 : 2);
    }

    /**
     * Resets all six segmented buttons to the unselected colours, then highlights the given button
     * and its twin. It returns early when detached, because the colours are read through the
     * activity. Above SDK 23 it uses Context.getColor, and otherwise the single-argument
     * Resources.getColor.
     */
    public void setBackground(Button button) {
        if (getActivity() == null) {
            return;
        }

        int background_color = Build.VERSION.SDK_INT > 23 ? getActivity().getColor(R.color.segmented_unselected_background) : getActivity().getResources().getColor(R.color.segmented_unselected_background);
        int text_color = Build.VERSION.SDK_INT > 23 ? getActivity().getColor(R.color.segmented_text_color) : getActivity().getResources().getColor(R.color.segmented_text_color);

        int selected_background_color = Build.VERSION.SDK_INT > 23 ? getActivity().getColor(R.color.segmented_selected_background) : getActivity().getResources().getColor(R.color.segmented_selected_background);
        int selected_text_color = Build.VERSION.SDK_INT > 23 ? getActivity().getColor(R.color.segmented_selected_text_color) : getActivity().getResources().getColor(R.color.segmented_selected_text_color);

        posts.setBackgroundColor(background_color);
        about.setBackgroundColor(background_color);
        connect.setBackgroundColor(background_color);

        postsOne.setBackgroundColor(background_color);
        aboutOne.setBackgroundColor(background_color);
        connectOne.setBackgroundColor(background_color);

        posts.setTextColor(text_color);
        about.setTextColor(text_color);
        connect.setTextColor(text_color);
        postsOne.setTextColor(text_color);
        aboutOne.setTextColor(text_color);
        connectOne.setTextColor(text_color);

        button.setBackgroundColor(selected_background_color);
        button.setTextColor(selected_text_color);

        // Highlight the matching button in the other segmented row as well
        Button twin = (button.getId() == posts.getId() ? postsOne :
                (button.getId() == about.getId() ? aboutOne :
                        ((button.getId() == connect.getId()) ? connectOne :
                                (button.getId() == postsOne.getId() ? posts :
                                        (button.getId() == aboutOne.getId() ? about : connect)))));
        // The nested conditional pairs posts with postsOne, about with aboutOne and connect with
        // connectOne, in both directions. Any id that matches none of the first five, such as
        // connectOne, resolves to connect.
        twin.setBackgroundColor(selected_background_color);
        twin.setTextColor(selected_text_color);
    }

    /**
     * Records position both in the field and in the arguments, so onCreate can restore it after
     * recreation. It also publishes the new fragment through the static instance.
     */
    public static OthersCardFragment newInstance(HPUser user, int position) {
        OthersCardFragment fragment = new OthersCardFragment(user);
        instance = fragment;
        instance.position = position;
        // getArguments is non-null here because the constructor always attaches a bundle.
        fragment.getArguments().putInt("position", position);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when no user object was passed in, such as after recreation. The user is
        // looked up by the stored "_id" in RealmHelper.shared's Realm, and findFirst gives null
        // when nothing matches, which onCreateView then handles. A bundle without "position"
        // yields 0 from getInt.
        if (userModel == null && getArguments() != null && getArguments().containsKey("_id")) {
            position = getArguments().getInt("position");
            userModel = RealmHelper.shared.getRealm().where(HPUser.class).equalTo("_id", getArguments().getString("_id")).findFirst();
        }
    }

    /**
     * Returns false only once the scroll has moved past the view's top edge; the bottom is
     * computed only for the log line. getDrawingRect gives the visible area in scrolled
     * coordinates, and getY is the view's position within its parent. Example: a view at y=300
     * with the scroll at 350 gives 350 > 300, so the result is false.
     */
    private boolean isViewVisible(View view) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);
        float top = view.getY();
        float bottom = top + view.getHeight();
        Log.d("MyCardFragmentLog", top + "_" + bottom + "_" + scrollBounds.top + "_" + scrollBounds.bottom + "_" + (scrollBounds.top >= top));
        if (scrollBounds.top > top) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_card, container, false);
        // Binds the @BindView fields and @OnClick methods to the inflated layout. This must happen
        // before any field below is touched.
        ButterKnife.bind(this, view);

        // This shared layout is reused for other users, so the more button gets an add-user icon,
        // a width of 120 px and no padding.
        moreImageView.setImageResource(R.drawable.ic_add_user);
        ViewGroup.LayoutParams layoutParams = moreImageView.getLayoutParams();
        layoutParams.width = 120;
        moreImageView.setLayoutParams(layoutParams);
        moreImageView.setPadding(0, 0, 0, 0);
        moreImageView.requestLayout();

        // No user was passed in, so the screen runs inside FragmentActivity and position -1
        // selects its navigation paths.
        if (userModel == null && getArguments() == null) {
            // Without a passed user or arguments, the card is being shown by FragmentActivity, so
            // both the user and the NEW_ACTIVITY position come from there.
            userModel = FragmentActivity.user;
            position = MainActivity.NEW_ACTIVITY;
        }
        // For an invalid user in MainActivity's stack this asks for the entry to be closed. With no
        // user to show, setup stops here in either host.
        if (userModel == null || !userModel.isValid()) {
            // A missing or invalid Realm user closes its MainActivity stack entry. In either host
            // the bare view is returned without binding any data.
            if (position != MainActivity.NEW_ACTIVITY) MainActivity.shared.closeLastFragment(position);
            return view;
        }

        // On each scroll, the header becomes opaque and the small image appears once the profile
        // image passes the top. The twin segmented row replaces contentsView once contentsView
        // passes the top.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isViewVisible(profileImage)) {
                    FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
                    header.setBackgroundColor(getResources().getColor(android.R.color.transparent, null));
                    viewImage.setVisibility(View.INVISIBLE);
                } else {
                    FunctionUtil.changeStatusBarColor(getActivity(), R.color.background_color);
                    header.setBackgroundColor(getResources().getColor(R.color.background_color, null));
                    viewImage.setVisibility(View.VISIBLE);
                }

                if (isViewVisible(contentsView)) {
                    contentsView.setVisibility(View.VISIBLE);
                    contentsViewOne.setVisibility(View.GONE);
                } else {
                    contentsView.setVisibility(View.INVISIBLE);
                    contentsViewOne.setVisibility(View.VISIBLE);
                }
            }
        });

        // The flags are read once here. restartViews, the page listener and the action handlers
        // all depend on them, so this must run before restartViews.
        isConnection = HPGlobalService.shared.isConnection(userModel.realmGet$_id());
        isFavorite = HPGlobalService.shared.isFavoriteUser(userModel.realmGet$_id());
        isContact = HPGlobalService.shared.isContact(userModel.realmGet$_id());
        isBlocked = HPGlobalService.shared.isBlocked(HPGlobalService.shared.getMe(), userModel.realmGet$_id());
        isRequestConnection = HPGlobalService.shared.isRequestConnection(userModel.realmGet$_id());
        isRequestContact = HPGlobalService.shared.isRequestContact(userModel.realmGet$_id());

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials only the first stored phone number, and an empty list makes the tap do
                // nothing.
                if (userModel.realmGet$phones().size() > 0) {
                    FunctionUtil.makeCall(getActivity(), userModel.realmGet$phones().get(0).realmGet$phone());
                }
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a mail to the first stored address, with an empty subject and body. An
                // empty list makes the tap do nothing.
                if (userModel.realmGet$emails().size() > 0) {
                    FunctionUtil.sendEMail(getActivity(), userModel.realmGet$emails().get(0).realmGet$email(), "", "");
                }
            }
        });

        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress indicator is dismissed in the success paths and in both onFail
                // handlers.
                AlertHelper.showProgress(getActivity());
                final ArrayList<HPUser> usersSelected = new ArrayList<>();
                usersSelected.add(HPGlobalService.shared.getMe());
                usersSelected.add(userModel);

                // A one-element array, so the anonymous callback can change it. It lets only the
                // first onSuccess delivery open or create an inbox; later deliveries return at
                // once.
                final boolean[] alreadyOpen = {false};
                RealmHelper.shared.getInboxsByUsers(usersSelected, new RealmHelper.CompletionInbox() {
                    @Override
                    public void onSuccess(HPInbox inbox) {
                        if (alreadyOpen[0]) {
                            return;
                        }
                        alreadyOpen[0] = true;
                        // No inbox exists for this pair yet, so one is created from both ids, with
                        // the viewer first.
                        if (inbox == null) {
                            try {
                                ArrayList<String> userList = new ArrayList<>();
                                for (int i = 0; i < usersSelected.size(); i++) {
                                    userList.add(usersSelected.get(i).realmGet$_id());
                                }
                                RealmHelper.shared.createInbox(userList, new RealmHelper.CompletionInbox() {
                                    @Override
                                    public void onSuccess(HPInbox inbox) {

                                        AlertHelper.dismissProgress();
                                        // MessageActivity reads the inbox from this static field
                                        // rather than from an intent extra, so the field is set
                                        // before the activity starts.
                                        MessageActivity.inboxUid = inbox.realmGet$_id();
                                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                                        FunctionUtil.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The start is posted to the main thread because the
                                                // RealmHelper callback thread is not guaranteed to
                                                // be the main thread.
                                                startActivity(intent);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        AlertHelper.dismissProgress();
                                        AlertHelper.showError(getActivity(), error);
                                    }
                                });
                                return;
                            } catch (Exception ex) {

                            }
                        } else {
                            AlertHelper.dismissProgress();
                            MessageActivity.inboxUid = inbox.realmGet$_id();
                            Intent intent = new Intent(getActivity(), MessageActivity.class);
                            FunctionUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        AlertHelper.dismissProgress();
                        AlertHelper.showError(getActivity(), error);
                    }
                });
            }
        });

        // A pending request of either kind shows the action row together with accept and decline.
        if (isRequestConnection || isRequestContact) {
            actionsView.setVisibility(View.VISIBLE);
            accept.setVisibility(View.VISIBLE);
            decline.setVisibility(View.VISIBLE);
        }

        // The action row and QR code also appear for connections, contacts, and business or
        // public-figure profiles. The QR code is hidden for everyone else.
        if (isConnection || isContact || userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal() || userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.public_figure.ordinal()) {
            actionsView.setVisibility(View.VISIBLE);
            // Checks whether userModel has blocked the viewer, with the arguments in the reverse
            // order of the isBlocked call that filled the isBlocked flag. Call and email stay
            // hidden in that case.
            if (!HPGlobalService.shared.isBlocked(userModel, HPGlobalService.shared.getMe().realmGet$_id())) {
                // Only null is tested here. An empty list still shows the row, and its click
                // handler then does nothing.
                if (userModel.realmGet$phones() != null) {
                    call.setVisibility(View.VISIBLE);
                }
            }
            if (!HPGlobalService.shared.isBlocked(userModel, HPGlobalService.shared.getMe().realmGet$_id())) {
                if (userModel.realmGet$emails() != null) {
                    email.setVisibility(View.VISIBLE);
                }
            }

            qrcodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == MainActivity.NEW_ACTIVITY) {
                        // The QR code screen opens in the same host as this card, found by the
                        // same position test as onBackClick.
                        FragmentActivity.openFragment(QRCodeFragment.newInstance(userModel, position));
                    } else {
                        MainActivity.shared.openFragment(position, QRCodeFragment.newInstance(userModel, position));
                    }
                }
            });
        } else {
            qrcodeView.setVisibility(View.GONE);
        }

        // Matches the colour that the scroll listener uses while the profile image is still in
        // view.
        FunctionUtil.changeStatusBarColor(getActivity(), R.color.top_bar_background_color);
        displayName.setText(userModel.fullname());
        headerDisplayName.setText(userModel.fullname());
        // The avatar URL goes into all three image views. The large view gets no placeholder and
        // an extra true flag, while the two circle images fall back to ic_tab_contact_sel.
        FunctionUtil.downloadImage(getActivity(), userModel.realmGet$avatarUrl(), profileImage, getResources().getDrawable(R.drawable.ic_tab_contact_sel, null));
        FunctionUtil.downloadImage(getActivity(), userModel.realmGet$avatarUrl(), viewProfileImage, null, true);
        FunctionUtil.downloadImage(getActivity(), userModel.realmGet$avatarUrl(), headerProfileImage, getResources().getDrawable(R.drawable.ic_tab_contact_sel, null));
        // Comes last because it reads the flags and userModel set above.
        restartViews();

        return view;
    }

    /**
     * Runs restartViews through FunctionUtil.runOnMainThread, which is how this screen calls
     * its other view updates from service callbacks.
     */
    public void restartOnMainThread() {
        FunctionUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                restartViews();
            }
        });
    }

    /**
     * Called from onCreateView, restartOnMainThread and userListener. It builds a new adapter from
     * userModel and position, hooks up page-to-button highlighting, shows or hides the segmented
     * buttons, picks the first page and fills the mutual connections line.
     */
    public void restartViews() {
        // The pager is emptied before the new adapter replaces the old one.
        viewPager.setAdapter(null);
        customPagerAdapter = null;
        customPagerAdapter = new CustomPagerAdapter(viewPager, OthersCardFragment.this.getActivity(), userModel, position);
        viewPager.setAdapter(customPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Matches the page index to a highlighted button. Because && binds tighter than
                // ||, the second test reads as (page 1 with a connection or non-individual
                // profile) or (not connected or individual, and page 0). Example: for a
                // non-connected individual profile, page 0 highlights about and page 1 highlights
                // connect; for a connection, pages 0, 1 and 2 highlight posts, about and connect.
                if (position == 0 && (isConnection || userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.business.ordinal() || userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.public_figure.ordinal())) {
                    setBackground(posts);

                    // postView exists only once the adapter has built the posts page, so the list
                    // is resized only when it is present.
                    if (customPagerAdapter.postView != null) {
                        FunctionUtil.setListViewHeightBasedOnChildren(customPagerAdapter.postView.findViewById(R.id.listview));
                    }
                } else if ((position == 1 && (isConnection || userModel.realmGet$profilePrivacy() != HPUserProfilePrivacy.individual.ordinal())) || (!isConnection || userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal()) && position == 0) {
                    setBackground(about);

                } else {
                    setBackground(connect);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Posts is hidden for individual profiles the viewer is not connected to. About and
        // connect are hidden only when the viewer is also not a contact.
        posts.setVisibility(!isConnection && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal() ? View.GONE : View.VISIBLE);
        postsOne.setVisibility(!isConnection && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal() ? View.GONE : View.VISIBLE);
        about.setVisibility(!isConnection && !isContact && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal() ? View.GONE : View.VISIBLE);
        aboutOne.setVisibility(!isConnection && !isContact && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal() ? View.GONE : View.VISIBLE);
        connect.setVisibility(!isConnection && !isContact && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal() ? View.GONE : View.VISIBLE);
        connectOne.setVisibility(!isConnection && !isContact && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal() ? View.GONE : View.VISIBLE);
        // Opens on page 1 for a non-connected individual profile and on page 2 otherwise.
        viewPager.setCurrentItem(!isConnection && userModel.realmGet$profilePrivacy() == HPUserProfilePrivacy.individual.ordinal() ? 1 : 2);
        int mutualCount = HPGlobalService.shared.calculateMutualConnections(userModel);
        // Shown only when the viewer is connected, userModel has not blocked the viewer, and
        // userModel's record lists the viewer as a connection or contact. Example: a count of 3
        // with a connection reads "3 Mutual Connections", a count of 1 as a contact reads "1
        // Mutual Contact", and 0 reads "No Mutual Contacts".
        if (HPGlobalService.shared.isConnection(userModel.realmGet$_id()) && !HPGlobalService.shared.isBlocked(userModel, HPGlobalService.shared.getMe().realmGet$_id()) && (userModel.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) || userModel.isContact(HPGlobalService.shared.getMe().realmGet$_id()))) {
            this.mutual_connections.setText(mutualCount > 0 ?
                    mutualCount + " Mutual " + (userModel.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) ? "Connection" : "Contact") + (mutualCount > 1 ? "s" : "") :
                    "No Mutual " + (userModel.isConnection(HPGlobalService.shared.getMe().realmGet$_id()) ? "Connections" : "Contacts"));
        } else {
            this.mutual_connections.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the host only while it is attached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * asContact chooses between accepting as a contact (true) and as a follower (false). On
     * success it sends the addedFriend analytics event through MainActivity.shared. It then uses
     * the runOnMainThread overload that takes 100L to set exactly one of isContact and
     * isConnection, show the contact rows, hide the request buttons and rebuild the pager.
     */
    private void acceptConnection(boolean asContact) {
        RealmHelper.shared.acceptConnectionRequest(HPGlobalService.shared.getMe(), userModel, asContact, new RealmHelper.Completion() {
            @Override
            public void onSuccess() {
                HPAnalyticsService hpAnalyticsService = new HPAnalyticsService();
                hpAnalyticsService.sendEvent(HPAnalyticsService.AnalyticsEvent.addedFriend, MainActivity.shared);
                FunctionUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        isContact = asContact;
                        isConnection = !asContact;
                        accept.setVisibility(View.GONE);
                        decline.setVisibility(View.GONE);
                        message.setVisibility(View.VISIBLE);
                        call.setVisibility(View.VISIBLE);
                        email.setVisibility(View.VISIBLE);
                        restartOnMainThread();
                    }
                }, 100L);
            }

            @Override
            public void onFail(String error) {
                AlertHelper.showError(getActivity(), error);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes any host that lacks OnFragmentInteractionListener fail here with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the static instance along with the listener keeps a detached card from being
        // reached through OthersCardFragment.instance.
        super.onDetach();
        mListener = null;
        instance = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A public field so other code can hand it to HPGlobalService. onAdded rebuilds only when the
     * changed user is the one shown, and onRemove rebuilds unconditionally. Both call restartViews
     * directly, which touches views, so they have to be delivered on the main thread.
     */
    public HPGlobalService.UserListener userListener = new HPGlobalService.UserListener() {
        @Override
        public void onAdded(HPUser user) {
            if (userModel.realmGet$_id().equals(user.realmGet$_id())) {
                restartViews();
            }
        }

        @Override
        public void onRemove() {
            restartViews();
        }
    };
}
