/*
 * Renders a list of HPUser records as search_item rows, each showing the user's full name,
 * "@username" and avatar, and can hide rows for users the current user has blocked. For users who
 * are a contact or connection of the current user, it shows an add-contact control. Tapping that
 * control collects the user's phones, emails and social profile links and opens a dialog with two
 * actions: saving to the device contacts after a contacts-permission check, or sharing a vcf. The
 * context passed to the constructors is cast to AppCompatActivity when those actions and the
 * dialog run.
 */
package com.app.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.homepage.R;
import com.app.homepage.firebase.HPGlobalService;
import com.app.homepage.model.object.user.HPUser;
import com.app.homepage.model.object.user.HPUserEmail;
import com.app.homepage.model.object.user.HPUserPhone;
import com.app.homepage.util.AlertHelper;
import com.app.homepage.util.ButtonAction;
import com.app.homepage.util.FunctionUtil;
import com.app.homepage.util.Permission;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UserAdapter extends ArrayAdapter<HPUser> {

    /**
     * Holds the same list handed to the superclass, so rows and this field see one backing list.
     */
    private AbstractList<HPUser> data;
    Context mContext;

    /**
     * Request code passed to the contacts-permission check when saving a user to the phone.
     */
    public static final int PERMISSION_CONTACTS = 1400;

    /**
     * When true, getView hides rows whose user the current user has blocked; set only by the
     * second constructor.
     */
    boolean removeBlockUsers = false;
    boolean isContactAdd = false;

    /**
     * The three overloads differ only in which flag they set; the (Context, boolean) and (boolean,
     * Context) parameter orders tell the second and third apart.
     */
    public UserAdapter(@NonNull AbstractList<HPUser> objects, Context context) {
        super(context, R.layout.search_item, objects);
        this.data = objects;
        this.mContext = context;
    }

    public UserAdapter(@NonNull AbstractList<HPUser> objects,  Context context,boolean isRemoveBlockUser) {
        super(context, R.layout.search_item, objects);
        this.data = objects;
        this.mContext = context;
        this.removeBlockUsers = isRemoveBlockUser;
    }

    public UserAdapter(@NonNull AbstractList<HPUser> objects, boolean isContactAdd, Context context) {
        super(context, R.layout.search_item, objects);
        this.data = objects;
        this.mContext = context;
        this.isContactAdd = isContactAdd;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Inflates a new row on every call rather than reusing convertView, so each row starts
        // from the layout's default visibility and listeners.
        View listItem = LayoutInflater.from(getContext()).inflate(R.layout.search_item, parent, false);

        HPUser userModel = getItem(position);
        // hide users blocked by the current user when requested
        if (removeBlockUsers) {
            if (HPGlobalService.shared.isBlocked(HPGlobalService.shared.getMe(), userModel.realmGet$_id())) {
                // Only the row view is hidden; the item still counts toward the adapter's size and
                // position.
                listItem.setVisibility(View.GONE);
            }
        }

        LinearLayout llAddContact = listItem.findViewById(R.id.llAddContact);

        TextView textName = listItem.findViewById(R.id.name);
        TextView usernameText = listItem.findViewById(R.id.username);
        ImageView avatarImage = listItem.findViewById(R.id.avatar);



        // The add-contact control is made visible only for contacts or connections; for anyone
        // else it keeps the layout's default visibility and gets no click listener.
        if (HPGlobalService.shared.getMe().isContact(userModel.realmGet$_id()) || HPGlobalService.shared.getMe().isConnection(userModel.realmGet$_id())) {
            llAddContact.setVisibility(View.VISIBLE);

            llAddContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<HPUserPhone> phone = userModel.realmGet$phones();
                    List<HPUserEmail> email = userModel.realmGet$emails();
                    // Profile links are built in a fixed order, one per service, and only when
                    // that handle is non-null and non-empty; each handle is appended to that
                    // service's profile address.
                    List<String> sociallink = new ArrayList<>();
                    if (userModel.realmGet$sociallinkInstagram() != null && !userModel.realmGet$sociallinkInstagram().isEmpty())
                        sociallink.add("https://www.instagram.com/" + userModel.realmGet$sociallinkInstagram());

                    if (userModel.realmGet$sociallinkFacebook() != null && !userModel.realmGet$sociallinkFacebook().isEmpty())
                        sociallink.add("https://facebook.com/" + userModel.realmGet$sociallinkFacebook());

                    if (userModel.realmGet$sociallinkBlogger() != null && !userModel.realmGet$sociallinkBlogger().isEmpty())
                        sociallink.add("https://" + userModel.realmGet$sociallinkBlogger() + ".blogspot.com/");

                    if (userModel.realmGet$sociallinkLinkedin() != null && !userModel.realmGet$sociallinkLinkedin().isEmpty())
                        sociallink.add("https://www.linkedin.com/in/" + userModel.realmGet$sociallinkLinkedin());

                    if (userModel.realmGet$sociallinkPinterest() != null && !userModel.realmGet$sociallinkPinterest().isEmpty())
                        sociallink.add("https://www.pinterest.com/" + userModel.realmGet$sociallinkPinterest());

                    if (userModel.realmGet$sociallinkSnapchat() != null && !userModel.realmGet$sociallinkSnapchat().isEmpty())
                        sociallink.add("https://www.snapchat.com/add/" + userModel.realmGet$sociallinkSnapchat());

                    if (userModel.realmGet$sociallinkTiktok() != null && !userModel.realmGet$sociallinkTiktok().isEmpty())
                        sociallink.add("https://www.tiktok.com/@" + userModel.realmGet$sociallinkTiktok());

                    if (userModel.realmGet$sociallinkTwitch() != null && !userModel.realmGet$sociallinkTwitch().isEmpty())
                        sociallink.add("https://www.twitch.tv/" + userModel.realmGet$sociallinkTwitch());

                    if (userModel.realmGet$sociallinkClubhouse() != null && !userModel.realmGet$sociallinkClubhouse().isEmpty())
                        sociallink.add("https://www.joinclubhouse.com/@" + userModel.realmGet$sociallinkClubhouse());

                    if (userModel.realmGet$sociallinkTwitter() != null && !userModel.realmGet$sociallinkTwitter().isEmpty())
                        sociallink.add("https://www.twitter.com/" + userModel.realmGet$sociallinkTwitter());

                    if (userModel.realmGet$sociallinkYoutube() != null && !userModel.realmGet$sociallinkYoutube().isEmpty())
                        sociallink.add("https://www.youtube.com/user/" + userModel.realmGet$sociallinkYoutube());

                    // Phones and emails are flattened to plain strings. Null entries and null
                    // values are skipped, and a null or empty list yields an empty list, so the
                    // dialog always receives non-null lists.
                    List<String> phoneData = new ArrayList<>();
                    List<String> emailData = new ArrayList<>();
                    if (phone != null && phone.size() > 0) {
                        for (int i = 0; i < phone.size(); i++) {
                            HPUserPhone hpUserPhone = phone.get(i);
                            if (hpUserPhone != null && hpUserPhone.realmGet$phone() != null)
                                phoneData.add(hpUserPhone.realmGet$phone());
                        }
                    }

                    if (email != null && email.size() > 0) {
                        for (int i = 0; i < email.size(); i++) {
                            HPUserEmail hpUserEmail = email.get(i);
                            if (hpUserEmail != null && hpUserEmail.realmGet$email() != null)
                                emailData.add(hpUserEmail.realmGet$email());
                        }
                    }

                    // All three lists are built at tap time, so they reflect the model's values
                    // when the user taps, not when the row was drawn.
                    showBottomSheetDialog(mContext, userModel, phoneData, emailData, sociallink);
                }
            });
        }

        textName.setText(userModel.fullname());
        usernameText.setText("@" + userModel.realmGet$username());

        // Uses the contact-tab icon as the fallback image passed to the download helper.
        FunctionUtil.downloadImage(mContext, userModel.realmGet$avatarUrl(), avatarImage, mContext.getDrawable(R.drawable.ic_tab_contact_sel));
        return listItem;
    }

    private void showBottomSheetDialog(Context mContext, HPUser userData, List<String> phoneData, List<String> emailData, List<String> sociallink) {

        // Double-brace initialisation creates an anonymous Vector subclass; the add order sets the
        // order of the buttons in the dialog.
        Vector<ButtonAction> controllersList = new Vector<ButtonAction>() {
            {
                add(new ButtonAction("Save to Phone", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        // Saving proceeds only when the permission check returns true; otherwise
                        // this tap does nothing further.
                        if (Permission.checkContactPermission((AppCompatActivity) mContext, PERMISSION_CONTACTS)) {
                            // The address stays an empty string unless currentCity is non-null and
                            // non-empty.
                            String address = "";
                            if (userData.realmGet$currentCity() != null && !userData.realmGet$currentCity().isEmpty())
                                address = userData.realmGet$currentCity();

                            FunctionUtil.addContact(userData.realmGet$firstname(), userData.realmGet$lastname(), phoneData, address, emailData, sociallink, (AppCompatActivity) mContext);
                        }
                    }
                }));
                add(new ButtonAction("Share vcf", new ButtonAction.Event() {
                    @Override
                    public void onClick() {
                        String address = "";
                        if (userData.realmGet$currentCity() != null && !userData.realmGet$currentCity().isEmpty())
                            address = userData.realmGet$currentCity();

                        // First and last names are joined with a single space to form the vcf
                        // display name, for example "Ann" and "Lee" give "Ann Lee".
                        FunctionUtil.addVcfFile(userData.realmGet$firstname() + " " + userData.realmGet$lastname(), phoneData, emailData, address, sociallink, (AppCompatActivity) mContext);
                    }
                }));
            }
        };

        // Casts the context to AppCompatActivity, so it must be an activity of that type; any
        // other context throws ClassCastException here.
        AlertHelper.showDialog(((AppCompatActivity) mContext), controllersList);

    }
}
