/*
 * Drives the sign-up screens under Robolectric through the static helpers imported from Flow, with
 * setUp calling reset() before each test. The first test signs up three accounts, one per profile
 * type index 0 to 2, logging out between them, and checks the user stored for each. The second
 * test first creates an account so that its e-mail is taken. It then walks the form's error toasts
 * in the order the form reports them, the business type's last-name handling, the info dialog and
 * the two clickable links in the terms text.
 */
package com.app.homepage;

import static com.app.homepage.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.app.homepage.activity.LoginActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.activity.SignUpActivity;
import com.app.homepage.model.object.user.HPUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs A2 to A4: sign up as each profile type, the type buttons and their info, the terms and privacy links. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void signUpAsEachProfileType() {
        LoginActivity login = launch();
        // Each row is username, first name and last name, and the row index is the profile type
        // passed to signUp; only the first row has a last name.
        String[][] users = {{"ivy", "Ivy", "Nash"}, {"jon", "Jon", ""}, {"kiosk", "Kiosk Ltd", ""}};
        for (int type = 0; type < 3; type++) {
            // From the second round on, the previous account is logged out, which gives back the
            // login screen the next sign-up starts from.
            if (type > 0) login = logOut();
            String[] u = users[type];
            MainActivity main = signUp(login, u[0], u[1], u[2], u[0].toUpperCase() + "@Example.Company", type);
            assertTrue(main.getIntent().getBooleanExtra("cameFromSignUp", false));
            HPUser stored = user(u[0]);
            assertEquals(stored, me());
            // The stored privacy must equal the type index the form was filled with.
            assertEquals(type, stored.realmGet$profilePrivacy());
            assertEquals(u[1], stored.realmGet$firstname());
            assertEquals(u[2], stored.realmGet$lastname());
            assertEquals(u[0] + "@example.company", stored.realmGet$emails().get(0).realmGet$email());
            assertTrue(stored.isSearchable && stored.realmGet$isOnline() && stored.realmGet$isPushNotificationEnabled());
            // The share link must carry the new user's own id as user_id.
            assertTrue(stored.realmGet$branchUrl().contains("user_id=" + stored._id));
        }
    }

    @Test
    public void signUpFormChecksTypesAndLinks() {
        LoginActivity login = launch();
        signUp(login, "lou", "Lou", "Dee", "lou@example.com", 0);
        login = logOut();
        click(login, R.id.sign_up);
        SignUpActivity form = next(login, SignUpActivity.class);
        type(form, R.id.username, "max");
        type(form, R.id.firstname, "Max");
        type(form, R.id.email, "lou@example.com");
        type(form, R.id.confirm_email, "lou@example.com");
        type(form, R.id.password, PASSWORD);
        type(form, R.id.confirm_password, PASSWORD);
        // No profile type is picked yet, so the privacy toast comes first even though the last
        // name is also empty.
        click(form, R.id.sign_up);
        assertEquals("Please select your profile privacy", ShadowToast.getTextOfLatestToast());
        // an individual needs a last name, a public figure does not
        click(form, R.id.individual_button);
        // With individual picked, the empty last name now fails.
        click(form, R.id.sign_up);
        assertEquals("Please input valid name", ShadowToast.getTextOfLatestToast());
        // A public figure needs no last name, so the next failure is the mismatched confirmation.
        click(form, R.id.public_figure_button);
        type(form, R.id.confirm_email, "lou@example.org");
        click(form, R.id.sign_up);
        assertEquals("Confirm email doesn't match with email", ShadowToast.getTextOfLatestToast());
        type(form, R.id.confirm_email, "lou@example.com");
        click(form, R.id.sign_up);
        // Every check on the form passes now, and the taken address is reported only as a banner,
        // which the test polls for with waitFor.
        waitFor("the e-mail in use", () -> "The email address is already in use by another account.".equals(banner()));
        // The duplicate e-mail must leave the form open for correction.
        assertFalse(form.isFinishing());

        // A3: business hides and empties the last name; the info button explains the types
        type(form, R.id.lastname, "Mann");
        click(form, R.id.business_button);
        assertEquals(View.GONE, form.findViewById(R.id.lastname).getVisibility());
        assertEquals("", ((TextView) form.findViewById(R.id.lastname)).getText().toString());
        assertEquals("Name", ((TextView) form.findViewById(R.id.firstname)).getHint().toString());
        click(form, R.id.profile_privacy_info);
        assertEquals("Information", shadowOf((AlertDialog) dialog()).getTitle().toString());

        // A4: the terms and the privacy policy open in the browser
        TextView terms = form.findViewById(R.id.textTermsPrivacyPolicy);
        Spanned text = (Spanned) terms.getText();
        for (String link : new String[]{"terms", "Privacy Policy"}) {
            // A zero-length range at the link's first character selects the spans covering it; the
            // first ClickableSpan is clicked with the TextView, as a tap would.
            text.getSpans(text.toString().indexOf(link), text.toString().indexOf(link), ClickableSpan.class)[0].onClick(terms);
            // The browser intent is read from the activities the form started, not opened.
            Intent browser = shadowOf(form).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(link.equals("terms") ? "https://signup-site.example/terms-and-conditions/"
                    : "https://signup-site.example/privacy-policy/", browser.getDataString());
        }
    }
}
