/*
 * Covers the settings screen, opened from the Mine tab after user 1001 signs in, and the screens
 * it leads to. The helpers chain in the same way in each test: settings() signs in and returns the
 * settings activity, and open() clicks one of its items and returns the activity that click
 * started. user() and texted() read the server's state; signsIn() tries credentials on a separate
 * sign-in screen. Tests that need other server data change server.state() before settings() starts
 * the screens.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, as the signed-in user's Mine tab opens it, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTest {

    /**
     * Every test calls this first, so each begins signed in as uid 1001 on a new main activity.
     */
    private Activity settings() throws Exception {
        signIn(1001);
        Activity main = startMain().get();
        mineTab(main).findViewById(R.id.layout_setting).performClick();
        return next(main);
    }

    /**
     * The item is a view id on the settings screen; the activity its click starts is returned.
     */
    private Activity open(Activity settings, int item) throws Exception {
        settings.findViewById(item).performClick();
        return next(settings);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the view's text equals the expected text; asynchronous loads fill these views
     * only after the screen has opened.
     */
    private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /**
     * Holds the state object's lock while scanning and returns a deep copy, so the caller's later
     * reads see a snapshot rather than entries changed after the lock is released. Returns null
     * when no user has the uid.
     */
    private JsonObject user(long uid) {
        synchronized (server.state()) {
            for (JsonElement user : server.state().getAsJsonArray("users")) {
                if (user.getAsJsonObject().get("uid").getAsLong() == uid) {
                    return user.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /**
     * Waits until a code has been recorded for the mobile, then reads it again to return it.
     */
    private String texted(final String mobile) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textedCode(mobile) != null;
            }
        });
        return textedCode(mobile);
    }

    /** Whether the mobile and password sign in on a fresh sign-in screen. */
    private static boolean signsIn(String mobile, String password) throws Exception {
        // A fresh sign-in screen, separate from the settings screens, so each attempt starts with
        // empty fields.
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears earlier toasts, which would otherwise end the wait at once.
        ShadowToast.reset();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // Finishing means the sign-in succeeded; a toast with the screen still open means it was
        // refused.
        return login.isFinishing();
    }

    @Test
    public void versionCacheAboutAndSignOut() throws Exception {
        // Raises the server's Android version to 1.2.0 before the settings screen opens, so the
        // check it makes then finds an update beyond the app's 1.0.0.
        server.state().getAsJsonObject("app_version").getAsJsonObject("android").addProperty("version_name", "1.2.0");
        // Writes 2048 bytes to the cache dir, which the screen shows as 2048 / 1024 = "2KB" and,
        // once cleared, as "0K".
        FileOutputStream cached = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html"));
        cached.write(new byte[2048]);
        cached.close();
        Activity settings = settings();
        // a newer version: the download address of the server
        waitForText(settings, R.id.tv_now_version, "1.0.0 (前往更新) ");
        settings.findViewById(R.id.tv_now_version).performClick();
        // Tapping the version opens the server's download address as the data of the next started
        // activity.
        assertEquals("https://www.example.com/app.apk", shadowOf(settings).getNextStartedActivity().getDataString());
        // the cache, cleared
        assertEquals("2KB", text(settings, R.id.tv_cache_size));
        settings.findViewById(R.id.layout_clean_cache).performClick();
        assertEquals("0K", text(settings, R.id.tv_cache_size));
        // about
        settings.findViewById(R.id.layout_about_app).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("url").startsWith("https://"));
        // sign out: nothing stored, and the server no longer takes the token
        settings.findViewById(R.id.layout_login_out).performClick();
        // Confirming the dialog signs out, which empties the stored user JSON and finishes the
        // screen.
        pressDialog(DialogAction.POSITIVE);
        assertEquals("", PreUtils.getString("userJson", ""));
        assertTrue(settings.isFinishing());
        // The server drops the token only when its request completes, so that is polled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !user(1001).has("token");
            }
        });
    }

    @Test
    public void passwordChangeWithTheTextedCode() throws Exception {
        Activity password = open(settings(), R.id.layout_mine_password);
        // The password screen is prefilled with the signed-in user's mobile.
        assertEquals("13900001001", text(password, R.id.edit_password_et_phoneNumber));
        password.findViewById(R.id.edit_password_btn_getCode).performClick();
        String code = texted("13900001001");
        // Picks a code that can't match the texted one: 111111 if the texted code is 000000,
        // otherwise 000000.
        type(password, R.id.edit_password_et_code, code.equals("000000") ? "111111" : "000000");
        type(password, R.id.edit_password_et_password, "qing-2025");
        password.findViewById(R.id.edit_password_btn).performClick();
        waitForToast("验证码错误");
        // The refused code leaves the screen open for a retry.
        assertFalse(password.isFinishing());

        type(password, R.id.edit_password_et_code, code);
        password.findViewById(R.id.edit_password_btn).performClick();
        waitForClose(password);
        // Empties the stored user before both sign-in attempts below.
        PreUtils.putString("userJson", "");
        assertFalse(signsIn("13900001001", "qing-2024"));
        assertTrue(signsIn("13900001001", "qing-2025"));
    }

    @Test
    public void mobileChangeRefusesAMalformedNumberThenTakesTheNewOne() throws Exception {
        Activity mobile = open(settings(), R.id.layout_mine_mobile);
        // A ten-digit number is refused locally with a toast. The server state then has no "codes"
        // entry, so no code was sent.
        type(mobile, R.id.edit_mobile_et_phoneNumber, "2390000100");
        mobile.findViewById(R.id.edit_mobile_btn_getCode).performClick();
        assertEquals(mobile.getString(R.string.phone_number_incorrect), ShadowToast.getTextOfLatestToast());
        assertFalse(server.state().has("codes"));

        type(mobile, R.id.edit_mobile_et_phoneNumber, "13900001999");
        mobile.findViewById(R.id.edit_mobile_btn_getCode).performClick();
        type(mobile, R.id.edit_mobile_et_code, texted("13900001999"));
        mobile.findViewById(R.id.edit_mobile_btn).performClick();
        waitForClose(mobile);
        // The new mobile is both in the stored user JSON and in the server's record for 1001.
        assertEquals("13900001999", new Gson().fromJson(PreUtils.getString("userJson", ""), UserEntity.class).mobile);
        assertEquals("13900001999", user(1001).get("mobile").getAsString());
    }

    @Test
    public void switchingToALinkedAccountSignsItIn() throws Exception {
        Activity accounts = open(settings(), R.id.layout_multiple_account);
        final RecyclerView list = (RecyclerView) accounts.findViewById(R.id.rv_news);
        // The linked accounts load asynchronously; only after the wait is the first child the
        // linked account's row.
        waitFor(showing(list, "晴天小号", "13900001002"));
        list.getChildAt(0).performClick();
        pressDialog(DialogAction.POSITIVE);
        waitForClose(accounts);
        UserEntity user = new Gson().fromJson(PreUtils.getString("userJson", ""), UserEntity.class);
        // After the switch, the stored user is 1002 and carries the token the server holds for
        // 1002.
        assertEquals(1002, user.uid);
        assertEquals(user(1002).get("token").getAsString(), user.token);
    }

    @Test
    public void emailScreenOpensAndClosesOnBack() throws Exception {
        Activity email = open(settings(), R.id.layout_mine_email);
        assertTrue(email instanceof SettingEmailActivity);
        // The back icon finishes the email screen.
        email.findViewById(R.id.iv_back).performClick();
        assertTrue(email.isFinishing());
    }
}
