/*
 * Shows the app's feedback UI on Android: short colored banners for success, warning and error
 * text, a full-screen progress overlay, platform AlertDialogs with optional buttons or password
 * fields, a reaction picker for one chat message, and a full-screen sheet with up to four option
 * buttons. The banner, progress, chat and option methods post their work to the main looper, so
 * the view code runs on the UI thread whatever thread calls them, while the three AlertDialog
 * builders run on the caller's thread. All state is static: handler and runnable let a newer
 * showMessage, showProgress, showChatDialog or showDialog call cancel a banner post that has not
 * run yet, dialog holds the last progress, chat or option dialog for later dismissal, and
 * lastColor with lastActivity carry the status bar color a banner replaced. Posts from one thread
 * run in order, so showProgress followed by dismissProgress opens and then closes the overlay.
 */
package com.app.homepage.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.homepage.R;
import com.app.homepage.RealmHelper;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.chat.HPChat;
import com.app.homepage.model.object.chat.HPLike;
import com.app.homepage.model.object.chat.HPLikeType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Vector;

/**
 * All members are static, so the fields below are shared by every activity that calls in, and a
 * call made for one activity can cancel or close UI started for another.
 */
public class AlertHelper {

    /**
     * Message type codes compared with == in showMessage: 0 success, 1 warning, 2 error. A code
     * outside these keeps the layout's own colors and falls through to the warning status bar
     * color; 2 also keeps the layout colors but picks the error status bar color.
     */
    public static int WARNING_MESSAGE = 1;
    public static int ERROR_MESSAGE = 2;
    public static int SUCCESS_MESSAGE = 0;
    /**
     * Last dialog made by showProgress, showChatDialog or the five-argument showDialog; each of
     * them overwrites it, and dismissProgress closes whichever one it holds at that moment.
     * Banners from showMessage use a local Dialog and are never stored here.
     */
    private static Dialog dialog;
    /**
     * A non-null lastActivity means a banner has recolored that activity's status bar and
     * lastColor still holds the color to put back; null means nothing is waiting to be restored.
     */
    private static int lastColor;
    private static Activity lastActivity;

    /**
     * The handler and runnable of the latest showMessage post. showMessage and showProgress use
     * them to cancel that post if it has not run yet.
     */
    static private Handler handler;
    static private Runnable runnable;


    /**
     * Each wrapper passes its type code to showMessage, so null or blank text shows nothing.
     */
    static public void showError(Activity activity, String message) {
        showMessage(activity, message, ERROR_MESSAGE);
    }

    static public void showSuccess(Activity activity, String message) {
        showMessage(activity, message, SUCCESS_MESSAGE);
    }

    static public void showWarning(Activity activity, String message) {
        showMessage(activity, message, WARNING_MESSAGE);
    }

    /**
     * Shows the text as a banner at the top of the activity for 5000 ms. The work is posted to the
     * main looper and the posted Runnable is kept in the static field, so a later call before it
     * runs replaces it: two calls made back to back on the main thread show only the second
     * banner. A banner already on screen is not closed by later calls; it ends by its own timer or
     * a cancel.
     */
    static public void showMessage(final Activity activity, final String text, final int typeMessage) {
        // Blank text returns before the pending post is touched, so an earlier banner request
        // still shows; "  " counts as blank because of the trim.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // Removes the previous banner post if it is still queued; a post that has already run is
        // unaffected.
        if (runnable!=null && handler!=null) {
            handler.removeCallbacks(runnable);
        }
        // A fresh Handler is stored with the new Runnable because removeCallbacks matches only
        // callbacks posted through the same Handler instance.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // The activity may finish between posting and running; a null or destroyed
                // activity makes the banner a no-op and leaves the status bar fields untouched.
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // A local Dialog rather than the static field, so dismissProgress and the
                // showDialog cleanup never close a banner.
                final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated without a parent, so the root's layout_ attributes are dropped and the
                // banner's size comes from the window attributes set below.
                View view = inflater.inflate(R.layout.alert_dialog, null);
                view.setClickable(true);
                TextView message = view.findViewById(R.id.alert_dialog_message);
                LinearLayout background = view.findViewById(R.id.linear_background);
                CircleImageView image = view.findViewById(R.id.image);
                // Only success and warning recolor the layout; an error keeps the background and
                // icon defined in alert_dialog.
                if (typeMessage == SUCCESS_MESSAGE) {
                    background.setBackgroundColor(activity.getResources().getColor(R.color.success_alert_background));
                    image.setImageDrawable(activity.getDrawable(R.drawable.ic_mycard_accept));
                }
                if (typeMessage == WARNING_MESSAGE) {
                    // The warning type also tints the icon's container so it matches the warning
                    // background.
                    FrameLayout imagecontent = view.findViewById(R.id.image_content);
                    background.setBackgroundColor(activity.getResources().getColor(R.color.warning_alert_background));
                    image.setImageDrawable(activity.getDrawable(R.drawable.ic_information));
                    imagecontent.setBackgroundColor(activity.getResources().getColor(R.color.warning_alert_background));
                }
                message.setText(text);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                //set layout
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                // Full width with top gravity pins the banner as a strip across the top edge, as
                // tall as its content.
                wlp.gravity = Gravity.TOP;
                window.setAttributes(wlp);

                // The status bar color is saved before it is recolored below, unless an alert shown
                // on this activity has recolored it already. Either the cancel listener or the
                // 5000 ms timer restores it, and clearing lastActivity makes only the first of them
                // do so.
                if (lastActivity != activity) lastColor = FunctionUtil.getStatusBarColor(activity);
                lastActivity = activity;
                dialog.show();
                // Cancel fires on a back press or other cancel, not on the timer's dismiss, which
                // is why the timer restores the status bar itself.
                dialog.setOnCancelListener(new Dialog.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (lastActivity != null) {
                            FunctionUtil.setStatusBarColor(lastActivity, lastColor);
                            lastActivity = null;
                        }
                    }
                });
                // Chosen after the original color was saved: ERROR_MESSAGE gives the error color,
                // SUCCESS_MESSAGE the success color, and any other code, 1 or not, the warning
                // color.
                FunctionUtil.changeStatusBarColor(activity, typeMessage == ERROR_MESSAGE ? R.color.error_alert_background : typeMessage == SUCCESS_MESSAGE ? R.color.success_alert_background : R.color.warning_alert_background);
                // This local Handler shadows the field, so the timer is never removed by a later
                // showMessage; each shown banner closes itself 5000 ms after it appeared.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // If dismiss throws, the catch drops the exception and the restore
                            // below it in the same block is skipped.
                            dialog.dismiss();
                            // The restore uses lastActivity, not this banner's activity: with
                            // banners A and B shown on one activity one second apart, A's timer
                            // restores the original color at 5 s and clears lastActivity, leaving
                            // B's timer at 6 s nothing to do.
                            if (lastActivity != null) {
                                FunctionUtil.setStatusBarColor(lastActivity, lastColor);
                                lastActivity = null;
                            }
                        }catch (Exception e){

                        }
                    }
                }, 5000);
            }
        };
        // Only this outer post can be cancelled through the fields; the inner timer cannot.
        handler.post(runnable);
    }


    /**
     * Shows a full-screen, non-cancelable overlay from progress_layout until it is dismissed. It
     * first cancels a still-queued showMessage banner, so a message requested just before
     * showProgress shows nothing; its own Runnable is not stored, so later calls cannot cancel it.
     */
    public static void showProgress(Activity activity) {
        if (runnable!=null && handler!=null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                // Overwrites the shared field, so after two showProgress calls dismissProgress
                // closes only the second overlay.
                dialog = new Dialog(activity, R.style.DialogTheme);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.progress_layout, null);
                view.setClickable(true);
                dialog.setContentView(view);
                // Back presses cannot close it; only dismissProgress or the five-argument
                // showDialog, which dismisses the stored dialog first, does.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                //set layout
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // MATCH_PARENT in both directions makes the overlay cover the whole screen,
                // blocking input to the activity until it is dismissed.
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                dialog.show();
            }
        });
    }

    /**
     * Posted to the main looper like showProgress, so when called from the same thread it runs
     * after an earlier showProgress post and finds the dialog that post created. It closes
     * whatever the shared field holds, which may be a chat or option dialog shown after the
     * overlay.
     */
    public static void dismissProgress() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Clearing the field makes a second dismissProgress call a no-op.
                    dialog = null;
                }
            }
        });
    }

    /**
     * Builds a platform dialog whose title is message and whose body is inflated from the
     * actionLayout resource id; the caller gets no reference to those views. It runs on the
     * calling thread, unlike the posted methods above, so it must be called on the UI thread.
     */
    public static void showAlertViewDialog(Context context, String message, int actionLayout, ButtonAction buttonPositive, ButtonAction buttonNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(message);

        builder.setView(actionLayout);

        // A null positive action still yields a "Dismiss" button, so the dialog always has a way
        // out; AlertDialog closes itself after any of these button listeners runs.
        if (buttonPositive != null) {
            builder.setPositiveButton(buttonPositive.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An action with a title but no event gives a button that only closes the
                    // dialog.
                    if (buttonPositive != null && buttonPositive.event != null) {
                        buttonPositive.event.onClick();
                    }
                }
            });
        } else {
            builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        // With a null negative action no negative button is added.
        if (buttonNegative != null) {
            builder.setNegativeButton(buttonNegative.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonNegative != null && buttonNegative.event != null) {
                        buttonNegative.event.onClick();
                    }
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same button rules as showAlertViewDialog, with plain message text in place of a custom view,
     * and likewise run on the caller's thread.
     */
    public static void showAlertDialog(Context context, String title, String message, ButtonAction buttonPositive, ButtonAction buttonNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setMessage(message);

        if (buttonPositive != null) {
            builder.setPositiveButton(buttonPositive.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonPositive != null && buttonPositive.event != null) {
                        buttonPositive.event.onClick();
                    }
                }
            });
        } else {
            builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        if (buttonNegative != null) {
            builder.setNegativeButton(buttonNegative.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonNegative != null && buttonNegative.event != null) {
                        buttonNegative.event.onClick();
                    }
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows title, message and two masked fields both prefilled with password. The positive button
     * reports through eventPassword rather than event, and only when both fields hold the same
     * text; the negative button uses event and receives no text.
     */
    public static void showAlertDialogWithPassword(Context context, String title, String message, String password, ButtonAction buttonPositive, ButtonAction buttonNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setMessage(message);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        final EditText input = new EditText(context);
        input.setText(password);
        input.setHint("Password");
        // Masking changes only how the text is drawn; the stored text and the input type stay as
        // they are.
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(input);

        final EditText confirmPassword = new EditText(context);
        confirmPassword.setText(password);
        confirmPassword.setHint("Confirm Password");
        confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPassword.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(confirmPassword);
        // setView places the two fields below the message.
        builder.setView(layout);
        if (buttonPositive != null) {
            builder.setPositiveButton(buttonPositive.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A positive action whose eventPassword is null makes the button only close
                    // the dialog, even when its event is set.
                    if (buttonPositive != null && buttonPositive.eventPassword != null) {
                        if(!input.getText().toString().equals(confirmPassword.getText().toString())){
                            // The cast requires context to be an Activity. The dialog has already
                            // closed on this press, so a mismatch shows the error alert instead of
                            // keeping the fields open.
                            showError(((Activity) context),"Confirm password doesn't match with password");
                        } else {
                            // The first field's text is passed: with both fields holding "abc",
                            // onClick receives "abc". The comparison above is exact, so "abc" and
                            // "abc " count as a mismatch.
                            buttonPositive.eventPassword.onClick(input.getText().toString());
                        }
                    }
                }
            });
        } else {
            builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        if (buttonNegative != null) {
            builder.setNegativeButton(buttonNegative.title, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (buttonNegative != null && buttonNegative.event != null) {
                        buttonNegative.event.onClick();
                    }
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Holds the current user's existing reaction on a chat message while showChatDialog is open.
     * The flags record which reaction types were found for that user, and chatLike holds the last
     * matching HPLike, which is the one deleted before a new reaction is created.
     */
    public static class ChatLike {
        public HPLike chatLike;
        public boolean loveSelected = false;
        public boolean likeSelected = false;
        public boolean dislikeSelected = false;
        public boolean laughSelected = false;
        public boolean emphasizeSelected = false;
        public boolean questionSelected = false;
    }

    /**
     * Maps three actions onto slots 1, 2 and 4, leaving slot 3 empty, so the sheet shows buttons
     * 1, 2 and 4, the same layout organizeArray gives a list of three.
     */
    public static void showDialog(final Activity activity, final ButtonAction buttonAction1, final ButtonAction buttonAction2, final ButtonAction buttonAction3) {
        showDialog(activity, buttonAction1, buttonAction2, null, buttonAction3);
    }

    /**
     * Spreads up to four actions into the four-slot form the sheet expects, with the last action
     * landing in slot 4 once there are two or more. For a and b the result is [a, null, null, b];
     * for three it is [a, b, null, c]; an empty array gives four nulls and items beyond the fourth
     * are dropped. A null array throws NullPointerException on length.
     */
    public static ButtonAction[] organizeArray(ButtonAction[] buttonActions) {
        ButtonAction[] result = new ButtonAction[4];
        if (buttonActions.length >= 4) {
            result[0] = buttonActions[0];
            result[1] = buttonActions[1];
            result[2] = buttonActions[2];
            result[3] = buttonActions[3];
        } else if (buttonActions.length == 3) {
            result[0] = buttonActions[0];
            result[1] = buttonActions[1];
            result[3] = buttonActions[2];
        } else if (buttonActions.length == 2) {
            result[0] = buttonActions[0];
            result[3] = buttonActions[1];
        } else if (buttonActions.length == 1) {
            result[0] = buttonActions[0];
        }
        return result;
    }

    /**
     * Copies the Vector into an array in its order and shows the sheet through organizeArray. At
     * least one action must be passed, since the sheet reads the first action's title.
     */
    public static void showDialog(final Activity activity, Vector<ButtonAction> buttonActions) {
        ButtonAction[] actions = new ButtonAction[buttonActions.size()];
        buttonActions.copyInto(actions);
        final ButtonAction[] result = organizeArray(actions);
        showDialog(activity, result[0], result[1], result[2], result[3]);
    }

    /**
     * Shows a centered picker of six reaction icons for one chat message, marks those the current
     * user already left, and on a tap replaces that user's reaction with the tapped type through
     * RealmHelper.createChatLike. Like showProgress it cancels a queued showMessage post and
     * stores its dialog in the shared field.
     */
    public static void showChatDialog(final Activity activity, HPChat chat) {
        if (runnable!=null && handler!=null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                dialog = new Dialog(activity, R.style.DialogTheme);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.alert_chat_dialog, null);
                final ImageView love = view.findViewById(R.id.love);
                final ImageView like = view.findViewById(R.id.like);
                final ImageView dislike = view.findViewById(R.id.dislike);
                final ImageView laugh = view.findViewById(R.id.laugh);
                final ImageView emphasize = view.findViewById(R.id.emphasize);
                final ImageView question = view.findViewById(R.id.question);
                view.setClickable(true);
                final AlertHelper.ChatLike chatLike = new AlertHelper.ChatLike();
                // Scans each like on the message and keeps those whose user _id equals the _id of
                // HPGlobalService.shared.getMe(). Stored types are compared with HPLikeType
                // ordinals, so reordering the enum's constants would change which icon is marked.
                for (int i = 0; i < chat.realmGet$likes().size(); i++) {
                    if (chat.realmGet$likes().get(i).realmGet$user().realmGet$_id().equals(HPGlobalService.shared.getMe().realmGet$_id())) {
                        // Each match highlights its icon and overwrites chatLike.chatLike, so with
                        // several matches the last one in list order is the one later deleted; a
                        // type with no matching branch is ignored.
                        if (chat.realmGet$likes().get(i).realmGet$type() == HPLikeType.love.ordinal()) {
                            love.setImageDrawable(activity.getDrawable(R.drawable.ic_chat_love_selected));
                            chatLike.loveSelected = true;
                            chatLike.chatLike = chat.realmGet$likes().get(i);
                        } else if (chat.realmGet$likes().get(i).realmGet$type() == HPLikeType.like.ordinal()) {
                            like.setImageDrawable(activity.getDrawable(R.drawable.ic_chat_like_selected));
                            chatLike.likeSelected = true;
                            chatLike.chatLike = chat.realmGet$likes().get(i);
                        } else if (chat.realmGet$likes().get(i).realmGet$type() == HPLikeType.dislike.ordinal()) {
                            dislike.setImageDrawable(activity.getDrawable(R.drawable.ic_chat_dislike_selected));
                            chatLike.dislikeSelected = true;
                            chatLike.chatLike = chat.realmGet$likes().get(i);
                        } else if (chat.realmGet$likes().get(i).realmGet$type() == HPLikeType.laugh.ordinal()) {
                            laugh.setImageDrawable(activity.getDrawable(R.drawable.ic_chat_laugh_selected));
                            chatLike.laughSelected = true;
                            chatLike.chatLike = chat.realmGet$likes().get(i);
                        } else if (chat.realmGet$likes().get(i).realmGet$type() == HPLikeType.emphasize.ordinal()) {
                            emphasize.setImageDrawable(activity.getDrawable(R.drawable.ic_chat_emphasize_selected));
                            chatLike.emphasizeSelected = true;
                            chatLike.chatLike = chat.realmGet$likes().get(i);
                        } else if (chat.realmGet$likes().get(i).realmGet$type() == HPLikeType.question.ordinal()) {
                            question.setImageDrawable(activity.getDrawable(R.drawable.ic_chat_question_selected));
                            chatLike.questionSelected = true;
                            chatLike.chatLike = chat.realmGet$likes().get(i);
                        }
                    }
                }
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An existing reaction is deleted before the new one is created even when
                        // the tapped icon is the one already selected, so tapping a selected
                        // reaction deletes it and creates a fresh one of the same type.
                        if (chatLike.loveSelected || chatLike.likeSelected || chatLike.dislikeSelected || chatLike.laughSelected || chatLike.emphasizeSelected || chatLike.questionSelected) {
                            chatLike.chatLike.delete();
                        }
                        // The tapped view's id picks the type, with question as the fallthrough;
                        // only the six icons share this listener, so each maps to its own type.
                        RealmHelper.shared.createChatLike(chat.realmGet$_id(), HPGlobalService.shared.getMe().realmGet$_id(),
                                v.getId() == love.getId() ? HPLikeType.love :
                                        v.getId() == like.getId() ? HPLikeType.like :
                                                v.getId() == dislike.getId() ? HPLikeType.dislike :
                                                        v.getId() == laugh.getId() ? HPLikeType.laugh :
                                                                v.getId() == emphasize.getId() ? HPLikeType.emphasize :
                                                                        HPLikeType.question,
                                new RealmHelper.Completion() {
                                    @Override
                                    public void onSuccess() {
                                        // Both outcomes close the picker; a failure also shows an
                                        // error banner through showMessage.
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        dialog.dismiss();
                                        AlertHelper.showError(activity, "Error on send emoji");
                                    }
                                });
                    }
                };
                love.setOnClickListener(onClickListener);
                like.setOnClickListener(onClickListener);
                dislike.setOnClickListener(onClickListener);
                laugh.setOnClickListener(onClickListener);
                emphasize.setOnClickListener(onClickListener);
                question.setOnClickListener(onClickListener);

                dialog.setContentView(view);

                Window window = dialog.getWindow();

                //set layout
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Full width, height sized to content and centered, with no full-screen flag; the
                // dialog is left cancelable, so back closes it without changing any reaction.
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                dialog.show();
            }
        });
    }

    /**
     * Shows a full-screen sheet with up to four option buttons plus a cancel button, first closing
     * whatever dialog the shared field holds. Which buttons show depends on which of actions 2, 3
     * and 4 are null, and each shown button reads its action's title: buttonAction1 is always
     * required, with 3 null and 2 set buttons 1, 2 and 4 show so 4 must be set, and with 3 set all
     * four show so all four must be set. organizeArray and the three-argument overload always
     * produce arguments that meet this.
     */
    public static void showDialog(final Activity activity, final ButtonAction buttonAction1, final ButtonAction buttonAction2, final ButtonAction buttonAction3, final ButtonAction buttonAction4) {
        // Cancels a still-queued showMessage banner, as showProgress does.
        if (runnable!=null && handler!=null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                try {
                    // Dismissing the stored dialog first means opening the sheet also closes a
                    // progress overlay or chat picker left in the field; any exception from that
                    // dismiss is discarded.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }
                dialog = new Dialog(activity, R.style.DialogTheme);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.alert_dialog_with_options, null);
                Button button1 = view.findViewById(R.id.button_1);
                Button button2 = view.findViewById(R.id.button_2);
                Button button3 = view.findViewById(R.id.button_3);
                Button button4 = view.findViewById(R.id.button_4);
                Button buttonOnly = view.findViewById(R.id.button_only);

                // Only action 1 set: button_only shows alone and buttons 1 to 4 are hidden.
                if (buttonAction2 == null && buttonAction3 == null && buttonAction4 == null) {
                    buttonOnly.setVisibility(View.VISIBLE);
                    button1.setVisibility(View.GONE);
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                    button4.setVisibility(View.GONE);
                } else if (buttonAction2 == null && buttonAction3 == null) {
                    button1.setVisibility(View.VISIBLE);
                    button4.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                    buttonOnly.setVisibility(View.GONE);
                    button1.setText(buttonAction1.title);
                } else if (buttonAction3 == null) {
                    button1.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.GONE);
                    button4.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    buttonOnly.setVisibility(View.GONE);
                } else {
                    button1.setVisibility(View.VISIBLE);
                    button3.setVisibility(View.VISIBLE);
                    button4.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.VISIBLE);
                    buttonOnly.setVisibility(View.GONE);
                }

                // Listeners, titles and colors are set only on buttons the branches above made
                // visible, so hidden slots may hold null actions.
                if (buttonOnly.getVisibility() == View.VISIBLE) {
                    buttonOnly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action's event runs before the dismiss, while the sheet is still
                            // on screen; an action with no event just closes the sheet.
                            if (buttonAction1.event != null) {
                                buttonAction1.event.onClick();
                            }
                            dialog.dismiss();
                        }
                    });
                    buttonOnly.setText(buttonAction1.title);
                    // A color above 0 is taken as a color resource id; 0 or below keeps the
                    // layout's text color. Both branches resolve the same resource, through
                    // Context.getColor or through Resources.getColor.
                    if (buttonAction1.color > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUR_DEVELOPMENT) {
                            buttonOnly.setTextColor(activity.getColor(buttonAction1.color));
                        } else {
                            buttonOnly.setTextColor(activity.getResources().getColor(buttonAction1.color));
                        }
                    }
                }

                if (button1.getVisibility() == View.VISIBLE) {
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (buttonAction1.event != null) {
                                buttonAction1.event.onClick();
                            }
                            dialog.dismiss();
                        }
                    });
                    button1.setText(buttonAction1.title);
                    if (buttonAction1.color > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUR_DEVELOPMENT) {
                            button1.setTextColor(activity.getColor(buttonAction1.color));
                        } else {
                            button1.setTextColor(activity.getResources().getColor(buttonAction1.color));
                        }
                    }
                }


                if (button2.getVisibility() == View.VISIBLE) {
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (buttonAction2.event != null) {
                                buttonAction2.event.onClick();
                            }
                            dialog.dismiss();
                        }
                    });
                    button2.setText(buttonAction2.title);
                    if (buttonAction2.color > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUR_DEVELOPMENT) {
                            button2.setTextColor(activity.getColor(buttonAction2.color));
                        } else {
                            button2.setTextColor(activity.getResources().getColor(buttonAction2.color));
                        }
                    }
                }

                if (button3.getVisibility() == View.VISIBLE) {
                    button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (buttonAction3.event != null) {
                                buttonAction3.event.onClick();
                            }
                            dialog.dismiss();
                        }
                    });
                    button3.setText(buttonAction3.title);
                    if (buttonAction3.color > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUR_DEVELOPMENT) {
                            button3.setTextColor(activity.getColor(buttonAction3.color));
                        } else {
                            button3.setTextColor(activity.getResources().getColor(buttonAction3.color));
                        }
                    }
                }

                if (button4.getVisibility() == View.VISIBLE) {
                    button4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (buttonAction4.event != null) {
                                buttonAction4.event.onClick();
                            }
                            dialog.dismiss();
                        }
                    });
                    button4.setText(buttonAction4.title);
                    if (buttonAction4.color > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUR_DEVELOPMENT) {
                            button4.setTextColor(activity.getColor(buttonAction4.color));
                        } else {
                            button4.setTextColor(activity.getResources().getColor(buttonAction4.color));
                        }
                    }
                }

                // The cancel button closes the sheet without calling any action.
                Button cancel = view.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.setClickable(false);
                dialog.setContentView(view);

                Window window = dialog.getWindow();

                //set layout
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Full screen like the progress overlay, but left cancelable, so back also closes
                // it without calling any action.
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                dialog.show();
            }
        });
    }

}
