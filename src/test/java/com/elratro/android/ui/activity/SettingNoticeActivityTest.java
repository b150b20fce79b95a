/*
 * Checks that the notice settings screen shows a user's stored switches, and that turning one off
 * is written to the server and shown again on a reopened screen. SWITCHES fixes the order in which
 * switches() reads the boxes, so the expected lists compare position by position: like, follow,
 * comment, reward, letter. open() starts the activity directly and waits until the follow switch
 * is on, which this user's stored settings always have.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** 陈默 (10003), who has switched off the reward and letter notices, switches off the likes too. */
@RunWith(RobolectricTestRunner.class)
public class SettingNoticeActivityTest extends AppTest {

    /**
     * The order here is the order of every expected list in the test; reordering it changes what
     * each position means.
     */
    private static final int[] SWITCHES = {R.id.notice_like_switch, R.id.notice_follow_switch,
            R.id.notice_comment_switch, R.id.notice_reward_switch, R.id.notice_letter_switch};

    /** The screen as SettingActivity opens it, once the stored settings are shown (follows stay on). */
    private static Activity open() throws Exception {
        // Built directly with an empty intent, so each call gives a new screen that loads the
        // settings again.
        final Activity setting = Robolectric.buildActivity(SettingNoticeActivity.class, new Intent()).setup().get();
        // The follow switch being on marks that the loaded settings are shown; a user with follows
        // off would make this wait never end.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CheckBox) setting.findViewById(R.id.notice_follow_switch)).isChecked();
            }
        });
        return setting;
    }

    private static List<Boolean> switches(Activity setting) {
        Boolean[] on = new Boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            on[i] = ((CheckBox) setting.findViewById(SWITCHES[i])).isChecked();
        }
        return Arrays.asList(on);
    }

    @Test
    public void switchesShowTheStoredSettingsAndAChangeIsStored() throws Exception {
        // Stores uid 10003 as the signed-in user, so the screen loads that user's settings.
        PreUtils.putString("userJson", "{\"uid\":10003,\"nickname\":\"陈默\",\"token\":\"tk-10003-b2e8\"}");
        Activity setting = open();
        // Reward and letter are off as stored; like, follow and comment are on.
        assertEquals(Arrays.asList(true, true, true, false, false), switches(setting));

        // The click turns likes off, and the screen then saves it to the server asynchronously.
        setting.findViewById(R.id.notice_like_switch).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans under the state's lock. The wait ends when the user's stored like flag
                // reads "0", and it keeps waiting while no entry for the user exists.
                synchronized (server.state()) {
                    for (JsonElement stored : server.state().getAsJsonArray("notice_settings")) {
                        JsonObject mine = stored.getAsJsonObject();
                        if (mine.get("uid").getAsString().equals("10003")) {
                            return mine.get("notice_like_open").getAsString().equals("0");
                        }
                    }
                    return false;
                }
            }
        });
        // A second screen reloads from the server and must show likes off, while the other four
        // switches keep their stored values.
        assertEquals(Arrays.asList(false, true, true, false, false), switches(open()));
    }
}
