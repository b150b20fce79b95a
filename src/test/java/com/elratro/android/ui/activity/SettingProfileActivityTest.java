/*
 * Opens the profile editor by its route from the main activity: the Mine tab's nickname, then the
 * user's home page, then its message button. On that screen the test changes the avatar, nickname
 * and description in turn. stored() parses the saved user JSON on each call, so every check sees
 * the latest save. Each change is made through a picker result or a dialog and then waited on,
 * because the saves finish asynchronously.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile, from the signed-in user's own home page. */
@RunWith(RobolectricTestRunner.class)
public class SettingProfileActivityTest extends AppTest {

    /**
     * Parses the stored user JSON afresh on each call rather than caching it, so polling sees each
     * new save.
     */
    private static UserEntity stored() {
        return new Gson().fromJson(PreUtils.getString("userJson", ""), UserEntity.class);
    }

    private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void newAvatarNicknameAndDescriptionAreSavedAndShown() throws Exception {
        signIn(1001);
        Activity main = startMain().get();
        mineTab(main).findViewById(R.id.tv_top_nickname).performClick();
        Activity home = next(main);
        home.findViewById(R.id.btn_do_message).performClick();
        final Activity profile = next(home);
        assertTrue(profile instanceof SettingProfileActivity);

        // a picture picked: uploaded to the server of the setting, then saved as the avatar
        File picture = new File(profile.getCacheDir(), "me.png");
        // Copies the test avatar resource into the cache dir as me.png, replacing any earlier
        // copy, so the picker result can point at a file URI.
        try (InputStream in = getClass().getResourceAsStream("/files/avatar.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        profile.findViewById(R.id.iv_user_avatar).performClick();
        // The avatar click starts a picker for a result; the reply gives RESULT_OK and the copied
        // file's URI, as a gallery pick would.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A .png suffix alone would also match a pic that still ends in avatar.png, so
                // that ending is excluded to tell that the uploaded picture has replaced it.
                return stored().pic.endsWith(".png") && !stored().pic.endsWith("avatar.png");
            }
        });
        // The saved avatar address is under the server's files/ path, so the picture went through
        // the upload before being stored.
        assertTrue(stored().pic.startsWith(server.baseUrl() + "files/"));

        // The nickname dialog's input field is filled and then confirmed with its positive button.
        profile.findViewById(R.id.rl_item_nickname).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("晴");
        pressDialog(DialogAction.POSITIVE);
        waitForText(profile, R.id.tv_nickname, "晴");

        // The description dialog uses a custom view, whose et_description field takes the text.
        profile.findViewById(R.id.rl_item_description).performClick();
        ((EditText) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()
                .findViewById(R.id.et_description)).setText("写字，也拍照");
        pressDialog(DialogAction.POSITIVE);
        waitForText(profile, R.id.tv_description, "写字，也拍照");
        // Both edits are in the stored user as well as on screen.
        assertEquals("晴", stored().nickname);
        assertEquals("写字，也拍照", stored().desc);
    }
}
