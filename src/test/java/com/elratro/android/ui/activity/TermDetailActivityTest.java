/*
 * Opens a term's page from JSON extras and checks its tabs, news pages, subscribe button and
 * share, once signed in and once signed out. TERM is passed in already marked as subscribed, and
 * child is the string "null". The signed-in test waits for three tabs, reads news on the first two
 * pages, turns the subscription off and on while checking the server state after each step, and
 * then shares. The signed-out test expects a toast and a start of the login screen.
 */
package com.elratro.android.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.elratro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A term's page, as a column of the home tab's term card opens it. */
@RunWith(RobolectricTestRunner.class)
public class TermDetailActivityTest extends ScreenTest {

    /**
     * Term 11 with subscribed set to 1, which is why the button starts out as 已订阅.
     */
    private static final String TERM = "{\"term_id\":\"11\",\"name\":\"科技\",\"subscribed\":1}";

    @Test
    public void showsTheTermsTabsWithTheirNewsSubscribesAndShares() throws Exception {
        signIn(10001);
        final TermDetailActivity term = open(TermDetailActivity.class, "term", TERM, "child", "null");
        final TabLayout tabs = term.findViewById(R.id.tab_channel);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tabs arrive after loading; a count of three means both columns have been
                // added.
                return tabs.getTabCount() == 3;
            }
        });
        assertEquals("数码评测", tabs.getTabAt(1).getText().toString());
        assertEquals("智能家居", tabs.getTabAt(2).getText().toString());
        // the first tab is the term's own news, the others their column's
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) term.findViewById(R.id.vp_content)).getAdapter();
        waitShows(pages.getItem(0).getView(), "一颗纽扣电池到底能用多久");
        tabs.getTabAt(1).select();
        // Page 1's news is checked only after its tab has been selected.
        waitShows(pages.getItem(1).getView(), "平板电脑续航实测");

        // the seeded user subscribed the term: the button takes it back, then subscribes again
        Button subscribe = term.findViewById(R.id.btn_subscribe);
        assertEquals("已订阅", subscribe.getText().toString());
        subscribe.performClick();
        waitText(subscribe, "订阅");
        // After unsubscribing, the state holds no record for term 11; after subscribing again, the
        // exact record pairs uid 10001 with term 11.
        assertFalse(server.state().get("term_subscriptions").toString().contains("\"term_id\":\"11\""));
        subscribe.performClick();
        waitText(subscribe, "已订阅");
        assertTrue(server.state().get("term_subscriptions").toString().contains("{\"uid\":10001,\"term_id\":\"11\"}"));

        term.findViewById(R.id.iv_detail).performClick();
        // Item 0 of the sheet shares the page; the text of the chooser's wrapped send intent is
        // the name, a newline, then the term's address.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(term).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("科技\n" + server.baseUrl() + "term/11", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signedOutSubscribeAsksToSignIn() throws Exception {
        TermDetailActivity term = open(TermDetailActivity.class, "term", TERM, "child", "null");
        term.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(term.getString(R.string.mine_nologin_not_login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(term).getNextStartedActivity().getComponent().getClassName());
    }
}
