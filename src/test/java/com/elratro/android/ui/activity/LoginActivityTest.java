/*
 * Robolectric tests of LoginActivity's sign-in paths against the test server, each checked by what
 * lands in PreUtils under "userJson". The password test opens login from the Mine tab and pauses
 * MainActivity while login is in front. It then resumes MainActivity so that the tab shows the
 * name. The texted-code test reads the code the server recorded, and shows that a code signs in
 * once only. The third-party test feeds UMShareAPI a WeChat identity and gives Weibo none. The
 * @After hook clears the WeChat identity, so it does not leak into later tests.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Signing in from the Mine tab: mobile and password, a texted code, WeChat or Weibo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @After
    public void noPlatformIdentity() {
        // Clears the WeChat identity set in the third test, so another test's WeChat or Weibo tap
        // finds no identity.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    private static void type(Activity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Reads the user that sign-in stored, parsed from the same JSON that the tests compare to ""
     * when nothing is stored.
     */
    private static UserEntity stored() {
        return new Gson().fromJson(PreUtils.getString("userJson", ""), UserEntity.class);
    }

    @Test
    public void passwordSignInShowsTheUserOnTheMineTab() throws Exception {
        ActivityController<MainActivity> main = startMain();
        View mine = mineTab(main.get());
        mine.findViewById(R.id.tv_top_nickname).performClick();
        // Pausing main here, and resuming it after login closes, replays the return from the
        // sign-in screen.
        main.pause();
        Activity login = next(main.get());
        assertTrue(login instanceof LoginActivity);
        // a malformed mobile is refused on the phone
        type(login, R.id.et_mobile, "1390000100");
        type(login, R.id.et_password, "qing-2024");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.phone_number_incorrect), ShadowToast.getTextOfLatestToast());
        // a wrong password: the server's message, nothing stored
        type(login, R.id.et_mobile, "13900001001");
        type(login, R.id.et_password, "qing-2023");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("手机号或密码错误");
        // A failed sign-in leaves the stored user empty and keeps the screen open.
        assertEquals("", PreUtils.getString("userJson", ""));
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "qing-2024");
        login.findViewById(R.id.btn_login).performClick();
        waitForClose(login);
        assertEquals(1001, stored().uid);
        assertEquals("tk-1001-5d2e", stored().token);
        main.resume();
        // After resuming, the Mine tab must show the signed-in user's nickname.
        waitFor(showing(mine, "苏晴"));
    }

    @Test
    public void textedCodeSignsInOnce() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the form from password to texted code before the code button and field are
        // used.
        login.findViewById(R.id.tv_switch_mode).performClick();
        type(login, R.id.et_mobile, "13900001002");
        login.findViewById(R.id.btn_get_code).performClick();
        // The code is sent asynchronously, so the test polls the server's record for this mobile
        // number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textedCode("13900001002") != null;
            }
        });
        String code = textedCode("13900001002");
        // Picks a wrong code that cannot match: if the real code is "000000" it types "111111",
        // and otherwise it types "000000".
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        assertEquals("", PreUtils.getString("userJson", ""));

        type(login, R.id.et_code, code);
        login.findViewById(R.id.btn_login).performClick();
        waitForClose(login);
        // the linked account had no token: signing in gave it one
        assertEquals(1002, stored().uid);
        assertNotNull(stored().token);

        // Clears the stored user so that the second attempt starts signed out.
        PreUtils.putString("userJson", "");
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_switch_mode).performClick();
        type(again, R.id.et_mobile, "13900001002");
        // Reuses the already accepted code without asking for a new one; the server rejects it, so
        // a code works once only.
        type(again, R.id.et_code, code);
        again.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        assertEquals("", PreUtils.getString("userJson", ""));
    }

    @Test
    public void weChatIdentityFindsOrMakesTheUserAndNoneFails() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Weibo hands over nobody
        login.findViewById(R.id.tv_weibo).performClick();
        // With no identity from the platform, sign-in fails with a toast, stores nothing and
        // leaves the screen open.
        waitForToast(login.getString(R.string.login_third_party_failed));
        assertEquals("", PreUtils.getString("userJson", ""));
        assertFalse(login.isFinishing());

        Map<String, String> identity = new HashMap<>();
        identity.put("uid", "wx-openid-7788");
        identity.put("name", "微信里的我");
        // Registers the identity that the WeChat tap hands to sign-in: a platform uid and a name.
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, identity);
        login.findViewById(R.id.tv_wechat).performClick();
        waitForClose(login);
        UserEntity first = stored();
        // The first WeChat sign-in creates a user named after the identity and gives it a token.
        assertEquals("微信里的我", first.nickname);
        assertNotNull(first.token);

        // the same identity again: the same user
        PreUtils.putString("userJson", "");
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_wechat).performClick();
        waitForClose(again);
        // The same platform uid resolves to the same user, not a new one.
        assertEquals(first.uid, stored().uid);
    }
}
