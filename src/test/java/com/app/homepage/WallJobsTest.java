package com.app.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.homepage.activity.EditProfileActivity;
import com.app.homepage.activity.MainActivity;
import com.app.homepage.fragment.CreatePostFragment;
import com.app.homepage.fragment.HomePageFragment;
import com.app.homepage.fragment.OthersCardFragment;
import com.app.homepage.fragment.PostLikesFragment;
import com.app.homepage.model.object.post.HPPost;
import com.app.homepage.model.object.post.HPReport;
import com.app.homepage.model.object.user.HPUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs P1-P3, P6, P7, P9, P11: the wall and the favorites feed, likes, likers, reports and the author's card. */
@RunWith(RobolectricTestRunner.class)
public class WallJobsTest {
    private static final RealmHelper.Completion DONE = new RealmHelper.Completion() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFail(String error) {
            throw new AssertionError(error);
        }
    };

    static final int WALL = 0, FAVORITES = 1;
    private static final String ANN = "Ann was here", BOB = "Bob says hi";
    private MainActivity main;

    @Before
    public void setUp() {
        Flow.reset();
    }

    @Test
    public void wallShowsMyAndMyConnectionsPostsAndKeepsThemWhenAConnectionIsAdded() {
        main = Flow.users("ann", "bob");
        seedPost(Flow.user("ann"), ANN);
        assertEquals(View.VISIBLE, noData(WALL).getVisibility()); // ann is no connection yet

        // A post with neither text nor media is ignored: the screen stays and nothing is stored
        Flow.click(home().findViewById(R.id.create_post));
        Flow.click(create().findViewById(R.id.post));
        assertTrue(MainActivity.navigation[2].lastElement() instanceof CreatePostFragment);
        Flow.click(create().findViewById(R.id.back_button));

        post(BOB);
        post("Second thoughts,\non two lines");
        assertEquals("Post created successfully", Flow.banner());
        HPPost stored = stored(BOB);
        assertEquals(Flow.me(), stored.realmGet$creator());
        assertEquals(0, stored.realmGet$medias().size());
        assertEquals(2, RealmHelper.shared.getRealm().where(HPPost.class).equalTo("creator._id", Flow.me().realmGet$_id()).findAll().size());
        assertEquals(Arrays.asList("Second thoughts,\non two lines", BOB), shown(WALL));
        assertEquals("Bob Tester", ((TextView) row(WALL, BOB).findViewById(R.id.name)).getText().toString());

        // Ann asks to follow bob and he accepts while his wall is open: her post joins, and the wall keeps them all
        connect(Flow.user("ann"), Flow.me());
        List<String> all = Arrays.asList("Second thoughts,\non two lines", BOB, ANN);
        assertEquals(all, shown(WALL));
        Flow.idleFor(6000);
        assertEquals(all, shown(WALL));
    }

    @Test
    public void favoritesFeedShortcutsAndTheAuthorsCard() {
        main = Flow.users("ann", "bob");
        HPUser ann = Flow.user("ann");

        // P3: the empty wall offers the search tab and the profile editor
        ViewPager tabs = main.findViewById(R.id.viewpager);
        Flow.click(noData(WALL).findViewById(R.id.search_users));
        assertEquals(MainActivity.SEARCH_POSITION, tabs.getCurrentItem());
        Flow.click(main, R.id.home_tab);
        Flow.click(noData(WALL).findViewById(R.id.complete_your_profile));
        assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        seedPost(ann, ANN);
        seedPost(Flow.me(), BOB);
        connect(ann, Flow.me());

        // P2: no favorites yet, so the favorites page shows its shortcuts
        Flow.click(home().findViewById(R.id.favorites));
        assertEquals(1, ((ViewPager) home().findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, noData(FAVORITES).getVisibility());
        Flow.click(noData(FAVORITES).findViewById(R.id.search_users));
        assertEquals(MainActivity.SEARCH_POSITION, tabs.getCurrentItem());
        Flow.click(main, R.id.home_tab);
        Flow.click(home().findViewById(R.id.the_wall));

        // P11: my own avatar opens nothing; ann's opens her card, whose menu makes her a favorite
        Flow.click(row(WALL, BOB).findViewById(R.id.profile_pic));
        assertTrue(MainActivity.navigation[2].lastElement() instanceof HomePageFragment);
        Flow.click(row(WALL, ANN).findViewById(R.id.profile_pic));
        OthersCardFragment card = (OthersCardFragment) MainActivity.navigation[2].lastElement();
        assertEquals("Ann Tester", name(card));
        Flow.click(card.getView().findViewById(R.id.more));
        Flow.clickOption("Favorite");
        assertTrue(Flow.me().realmGet$favoriteUsers().contains(ann));
        Flow.click(card.getView().findViewById(R.id.back_button));

        Flow.click(home().findViewById(R.id.favorites));
        assertEquals(View.GONE, noData(FAVORITES).getVisibility());
        assertEquals(Arrays.asList(ANN), shown(FAVORITES));
    }

    @Test
    public void likesLikersAndReports() {
        main = Flow.users("ann", "bob");
        HPUser ann = Flow.user("ann");
        seedPost(ann, ANN);
        seedPost(Flow.me(), BOB);
        connect(ann, Flow.me());
        String annPost = stored(ANN).realmGet$_id();

        // P6: a like on ann's post fills the icon and counts; a second tap takes it back
        Flow.click(row(WALL, ANN).findViewById(R.id.like_icon));
        assertEquals("1 Like", likes(row(WALL, ANN)));
        assertEquals(Arrays.asList(Flow.me().realmGet$_id()), new ArrayList<>(stored(ANN).realmGet$likes()));
        assertEquals(R.drawable.ic_like_selected, shadowOf(((ImageView) row(WALL, ANN).findViewById(R.id.like_icon)).getDrawable()).getCreatedFromResId());
        Flow.click(row(WALL, ANN).findViewById(R.id.like_icon));
        assertEquals("0 Like", likes(row(WALL, ANN)));
        assertEquals(0, stored(ANN).realmGet$likes().size());
        assertEquals(R.drawable.ic_like, shadowOf(((ImageView) row(WALL, ANN).findViewById(R.id.like_icon)).getDrawable()).getCreatedFromResId());
        assertFalse(row(WALL, ANN).findViewById(R.id.likes).hasOnClickListeners());

        // P7: my own post, liked by me and by ann (her like through the same like code), lists both; a row opens a card
        Flow.click(row(WALL, BOB).findViewById(R.id.like_icon));
        RealmHelper.shared.likePost(stored(BOB).realmGet$_id(), ann.realmGet$_id(), true, DONE);
        Flow.idle();
        assertEquals("2 Likes", likes(row(WALL, BOB)));
        Flow.click(row(WALL, BOB).findViewById(R.id.likes));
        assertEquals(MainActivity.MYCARD_POSITION, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        ListView likers = ((PostLikesFragment) MainActivity.navigation[4].lastElement()).getView().findViewById(R.id.listview);
        Flow.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < likers.getChildCount(); i++) names.add(((TextView) likers.getChildAt(i).findViewById(R.id.name)).getText().toString());
        assertEquals(Arrays.asList("Bob Tester", "Ann Tester"), names);
        likers.performItemClick(likers.getChildAt(1), 1, 1);
        Flow.idle();
        assertEquals("Ann Tester", name((OthersCardFragment) MainActivity.navigation[4].lastElement()));
        Flow.click(main, R.id.home_tab);

        // P9: ann's post offers Report (mine offers Delete); a report is stored once
        Flow.click(row(WALL, BOB).findViewById(R.id.more));
        assertNull(Flow.find(Flow.dialog().getWindow().getDecorView(), "Report"));
        Flow.dialog().dismiss();
        for (String banner : new String[]{"Your feedback was sent successfully.", "You have already reported this post."}) {
            Flow.click(row(WALL, ANN).findViewById(R.id.more));
            Flow.clickOption("Report");
            Flow.clickOption("Yes");
            Flow.idle();
            assertEquals(banner, Flow.banner());
        }
        List<HPReport> reports = RealmHelper.shared.getRealm().where(HPReport.class).findAll();
        assertEquals(1, reports.size());
        assertEquals(Flow.me(), reports.get(0).realmGet$user());
        assertEquals(annPost, reports.get(0).realmGet$postModel().realmGet$_id());

        // A post whose author is gone (its creator link empty, as Realm leaves it when the author's row is deleted) leaves the wall
        RealmHelper.shared.getRealm().executeTransactionAsync(realm -> stored(ANN).realmSet$creator(null));
        Flow.idle();
        assertEquals(Arrays.asList(BOB), shown(WALL));
    }

    @Test
    public void likersAndTheWallComeBackWhenThePhoneRecreatesTheMainScreen() {
        main = Flow.users("bob");
        seedPost(Flow.me(), BOB);
        Flow.click(row(WALL, BOB).findViewById(R.id.like_icon));
        Flow.click(row(WALL, BOB).findViewById(R.id.likes));

        // The phone turns: the system rebuilds the main screen and the likers screen from its saved state
        main = Flow.screen(main).recreate().get();
        Flow.click(main, R.id.mycard_tab);
        Fragment likes = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PostLikesFragment).findFirst().get();
        ListView likers = likes.getView().findViewById(R.id.listview);
        assertEquals("Bob Tester", ((TextView) likers.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // The wall is built anew for the new screen, not kept from the one the system destroyed
        Flow.click(main, R.id.home_tab);
        assertEquals(main, home().getContext());
        assertEquals(Arrays.asList(BOB), shown(WALL));
    }

    // Helpers

    static View home() {
        return HomePageFragment.instance.view;
    }

    static View create() {
        return CreatePostFragment.instance.getView();
    }

    /** The post list of the home screen's wall or favorites page (the pages are built anew when the screen comes back). */
    static ListView page(int position) {
        ViewPager pager = home().findViewById(R.id.view_pager);
        for (int i = 0; ; i++) {
            View page = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(page.getLayoutParams(), "position") == position) return page.findViewById(R.id.listview);
        }
    }

    private static View noData(int page) {
        return ((View) page(page).getParent()).findViewById(R.id.no_data);
    }

    /** The row at a position, scrolled to as a user does. */
    static View row(int page, int position) {
        ListView list = page(page);
        list.setSelection(position);
        Flow.idleFor(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row showing this text. */
    static View row(int page, String text) {
        for (int i = 0; i < page(page).getCount(); i++) {
            if (text.equals(text(row(page, i)))) return row(page, i);
        }
        throw new AssertionError("no row shows " + text);
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.description)).getText().toString();
    }

    /** The texts of the rows a user scrolls through, top to bottom. */
    static List<String> shown(int page) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < page(page).getCount(); i++) texts.add(text(row(page, i)));
        return texts;
    }

    private static String name(OthersCardFragment card) {
        return ((TextView) card.getView().findViewById(R.id.display_name)).getText().toString();
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.likes)).getText().toString();
    }

    static HPPost stored(String text) {
        return RealmHelper.shared.getRealm().where(HPPost.class).equalTo("text", text).findFirst();
    }

    /** A text post made on the Create Post screen. */
    private static void post(String text) {
        Flow.click(home().findViewById(R.id.create_post));
        ((EditText) create().findViewById(R.id.text)).setText(text);
        Flow.click(create().findViewById(R.id.post));
        Flow.waitFor("the post " + text, () -> stored(text) != null);
    }

    /** A post someone made earlier, through the same RealmHelper.createPost the Create Post screen calls. */
    private void seedPost(HPUser user, String text) {
        RealmHelper.createPost(main, user, text, null, null, new RealmHelper.CompletionProgress() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        Flow.idleFor(100);
    }

    /** The asker's follow request (R2) and its acceptance (R5), through RealmHelper's own code. */
    private static void connect(HPUser asker, HPUser accepter) {
        RealmHelper.addRequestConnection(accepter.realmGet$_id(), asker.realmGet$_id(), DONE);
        Flow.idle();
        RealmHelper.acceptConnectionRequest(accepter, asker, false, DONE);
        Flow.idleFor(500);
    }
}
