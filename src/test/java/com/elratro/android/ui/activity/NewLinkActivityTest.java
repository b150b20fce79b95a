/*
 * Checks the link-sharing screen. A URL outside mp.weixin.qq.com is refused with a toast, while an
 * article link there makes the server fill in the title field. Finishing then opens
 * WebViewActivity on the link. The newest card from v4/feed?type=3 carries that title, the link
 * under meta._page_share_url and a cover served from the server's files.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elratro.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A shared link (NewLinkActivity): the server reads the article's title, the post opens the link. */
@RunWith(RobolectricTestRunner.class)
public class NewLinkActivityTest extends PublishTest {

    @Test
    public void sharesAWeChatArticleUnderTheTitleTheServerRead() throws Exception {
        Activity share = publish(R.id.tv_publish_link);
        EditText link = (EditText) share.findViewById(R.id.et_link);
        link.setText("https://www.example.com/s/4001");
        share.findViewById(R.id.btn_get_info).performClick();
        // The host is checked before any request is made, so the first link only produces the
        // toast.
        toasted("请输入正确的微信文章链接");

        link.setText("https://mp.weixin.qq.com/s/elratro-4001");
        share.findViewById(R.id.btn_get_info).performClick();
        final EditText title = (EditText) share.findViewById(R.id.et_title);
        // The title arrives asynchronously from the server's lookup, so the field is polled rather
        // than read right after the click.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().toString().equals("在家做一杯手冲咖啡");
            }
        });
        share.findViewById(R.id.btn_finish).performClick();

        Intent shown = started(share, WebViewActivity.class);
        assertEquals("https://mp.weixin.qq.com/s/elratro-4001", shown.getStringExtra("url"));
        JsonObject card = first("v4/feed?type=3");
        assertEquals("在家做一杯手冲咖啡", card.get("post_title").getAsString());
        assertEquals("https://mp.weixin.qq.com/s/elratro-4001", card.getAsJsonObject("meta").get("_page_share_url").getAsString());
        assertEquals(server.baseUrl() + "files/cover.png", card.get("post_cover").getAsString());
    }
}
