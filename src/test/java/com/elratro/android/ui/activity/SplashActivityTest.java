/*
 * Checks the splash screen both with the server's seeded advert and with no advert, looking at
 * which screen it starts next and when. advertShown treats a visible skip button as the sign that
 * the advert has appeared. After that, each advert test lets the countdown run, clicks skip, or
 * clicks the launch image, and then inspects the activity that next returns. The no-advert test
 * must replace the adverts array in the server state before calling launch, because the splash
 * reads the adverts as it starts.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    /**
     * Builds a fresh callable for each activity it is given, and reads the visibility each time it
     * is called, so it follows changes made after launch.
     */
    private static Callable<Boolean> advertShown(final Activity splash) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.findViewById(R.id.btn_skip).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void seededAdvertShowsAndCountdownOpensMain() throws Exception {
        final Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        waitFor(advertShown(splash));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_launch).getVisibility());
        // With an advert shown, the launch image is visible and the banner view stays gone.
        assertEquals(View.GONE, splash.findViewById(R.id.iv_banner).getVisibility());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertTrue(next(splash) instanceof MainActivity);
    }

    @Test
    public void skipOpensMainAtOnceAndOnlyOnce() throws Exception {
        Activity splash = launch();
        waitFor(advertShown(splash));
        splash.findViewById(R.id.btn_skip).performClick();
        // The click finishes the splash at once, before any looper idling, so the start of
        // MainActivity does not depend on the countdown.
        assertTrue(splash.isFinishing());
        assertTrue(next(splash) instanceof MainActivity);
        // past the end of the 5 s countdown
        final long end = System.currentTimeMillis() + 6500;
        // Runs real time while draining the main looper every 50 ms, about 130 passes in 6.5 s, so
        // any countdown callback still pending gets its chance to run.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Every start left in the queue must carry no component, so a second start of MainActivity
        // from the countdown would fail here; the loop stops when the queue returns null.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void advertTappedSignedOutOpensItsPage() throws Exception {
        Activity splash = launch();
        waitFor(advertShown(splash));
        splash.findViewById(R.id.iv_launch).performClick();
        Activity page = next(splash);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("https://www.example.com/launch?token=&platform=android", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void withoutAdvertMainOpensAfterTwoSeconds() throws Exception {
        // JsonObject.add replaces the seeded adverts with an empty array, so this has to come
        // before launch.
        server.state().add("adverts", new JsonArray());
        final Activity splash = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Becomes true once the main looper holds a delayed task, which is when the splash
                // has scheduled its jump to the next screen.
                return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
            }
        });
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Moving the looper clock 2000 ms forward runs that delayed task; the assertion just
        // before it shows nothing had been started until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, splash.findViewById(R.id.btn_skip).getVisibility());
        assertTrue(next(splash) instanceof MainActivity);
    }
}
