/*
 * Tests the chat between users 10001 and 10003. The signed-in user is written straight into
 * preferences, and the chat activity is built with the other user as its "user" extra. bubbles()
 * renders every row of the list adapter and records each bubble's text with its side. shows()
 * turns an expected sequence into a condition for waitFor. The test checks that an empty message
 * is refused, that a sent message appears on the right, and that a letter added on the server
 * arrives on the left after the next poll.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 林小夏 (10001) writes with 陈默 (10003), as the contact list opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest extends AppTest {

    /** Each bubble's text, with "<" before the other user's (left) and ">" before one's own (right). */
    private static List<String> bubbles(ListView list) {
        // getView is called with no recycled view, so each row is built fresh from the adapter's
        // data.
        List<String> bubbles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            // The mask keeps only the horizontal bits, so a gravity such as RIGHT combined with a
            // vertical flag still compares equal to RIGHT.
            int gravity = ((LinearLayout) row.getChildAt(1)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            String side = gravity == Gravity.RIGHT ? ">" : "<";
            bubbles.add(side + ((TextView) row.findViewById(R.id.tv_chat_message)).getText());
        }
        return bubbles;
    }

    private static Callable<Boolean> shows(final ListView list, final String... bubbles) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole list must match, in order and in length, so an extra or duplicated
                // bubble fails the check.
                return bubbles(list).equals(Arrays.asList(bubbles));
            }
        };
    }

    @Test
    public void sendALetterAndReceiveOne() throws Exception {
        // The token is stored with the user, as a signed-in session needs.
        PreUtils.putString("userJson", "{\"uid\":10001,\"nickname\":\"林小夏\",\"token\":\"tk-10001-7f3a\"}");
        Intent intent = new Intent().putExtra("user", "{\"uid\":10003,\"nickname\":\"陈默\",\"pic\":\""
                + server.baseUrl() + "files/avatar.png\"}");
        Activity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.rv_messages);
        waitFor(shows(list, "<键盘是什么轴的？"));

        // an empty letter is not sent
        chat.findViewById(R.id.btn_chat_message_send).performClick();
        // An empty send shows the empty_tips toast, and the server's letters stay at 6.
        assertEquals(chat.getString(R.string.empty_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.state().getAsJsonArray("letters").size());

        ((EditText) chat.findViewById(R.id.et_message)).setText("青轴");
        // The sent text appears on the right, after the existing letter.
        chat.findViewById(R.id.btn_chat_message_send).performClick();
        waitFor(shows(list, "<键盘是什么轴的？", ">青轴"));

        // 陈默 answers: the next poll brings it, on the left
        JsonObject letter = new JsonObject();
        // This letter is from 10003 to 10001 and is marked unread.
        letter.addProperty("id", "8200");
        letter.addProperty("sender_id", "10003");
        letter.addProperty("receiver_id", "10001");
        letter.addProperty("content", "好用吗？");
        letter.addProperty("is_read", "0");
        // The letter is added while holding the state object's lock, since the server may read
        // that state at the same time.
        synchronized (server.state()) {
            server.state().getAsJsonArray("letters").add(letter);
        }
        // Two seconds of main-looper time are run so the chat's next poll comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(shows(list, "<键盘是什么轴的？", ">青轴", "<好用吗？"));
    }
}
