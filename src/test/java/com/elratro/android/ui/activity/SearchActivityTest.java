/*
 * Drives the search screen reached from the explore tab of the main activity, for a signed-in
 * user. After each search or tab switch, page() finds the view of the fragment that shows that
 * tab's results. The single test runs in a fixed order. An empty word is refused and no pages are
 * built. A word then fills the posts page. The second tab shows the users page, where a follow
 * click is waited on until the button's label changes, and the server's follow list is checked
 * last.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.Screens;
import com.elratro.android.ui.fragment.ExploreFragment;
import com.elratro.android.ui.fragment.SearchPostFragment;
import com.elratro.android.ui.fragment.SearchUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The search from the explore tab: posts and users by a word, and following a user found. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {

    /**
     * Returns the root view of the first fragment of the given class in the activity's fragment
     * manager. When none is attached it throws an AssertionError naming the class, so a page that
     * never appeared fails here and not as a NullPointerException later.
     */
    private static View page(Activity search, Class<? extends Fragment> cls) {
        for (Fragment fragment : ((FragmentActivity) search).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    @Test
    public void wordFindsPostsAndUsersAndAUserIsFollowedFromThem() throws Exception {
        Screens.signIn(server, "10001");
        Activity main = Screens.main();
        // Screens.tab is given the fragment class expected at tab index 2; the click on its search
        // field starts the search activity, which next(main) then gives back.
        Screens.tab(main, 2, ExploreFragment.class).findViewById(R.id.tv_search).performClick();
        Activity search = next(main);

        // an empty word is refused
        search.findViewById(R.id.btn_search).performClick();
        // Besides the toast, the pager still having no adapter shows that no result pages were
        // built for the empty word.
        assertEquals(search.getString(R.string.explore_need_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) search.findViewById(R.id.vp_content)).getAdapter());

        // 内容: the posts with the word in their title or text
        ((EditText) search.findViewById(R.id.tv_search)).setText("山");
        search.findViewById(R.id.btn_search).performClick();
        View posts = page(search, SearchPostFragment.class);
        // Waits for both matching posts before checking for the absent one; checked earlier,
        // before the results arrive, an absence would prove nothing.
        Screens.waitShown(posts, "周末去山里看萤火虫", "山里的溪水");
        List<String> shown = Screens.texts(posts);
        assertFalse(shown.contains("一颗纽扣电池到底能用多久"));

        // 用户: the users with the word in their nickname; following one
        ((TabLayout) search.findViewById(R.id.tab_channel)).getTabAt(1).select();
        View users = page(search, SearchUserFragment.class);
        // The follow button is held in a final local so the callable below can read its label
        // while the follow request completes.
        final TextView follow = (TextView) Screens.row(users, "山风").findViewById(R.id.btn_follow);
        assertFalse(Screens.texts(users).contains("林小夏"));
        follow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.getText().toString().equals("已关注");
            }
        });
        // After the label has changed, the server's follow list for the user must also hold the
        // followed user's id.
        assertTrue(Screens.following(server, "10001").contains("5001"));
    }
}
