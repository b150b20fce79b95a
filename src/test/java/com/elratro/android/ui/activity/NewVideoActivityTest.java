/*
 * Covers the video composer. A picked file is cropped in VideoCropActivity and compressed to a
 * zip_ file beside the recording. It is then uploaded and sent as a timeline status, whose video
 * the server serves back with the picked content. Sending with no video picked is refused with a
 * toast and adds no post.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.elratro.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** A status with a video (NewVideoActivity): picked, cropped, compressed, uploaded and sent. */
@RunWith(RobolectricTestRunner.class)
public class NewVideoActivityTest extends PublishTest {

    @Test
    public void sendsTheCompressedVideoAndTheStatusLeadsTheTimeline() throws Exception {
        final Activity video = publish(R.id.tv_publish_video);
        pick(video, file("record_7.mp4", "video 7"));
        Activity crop = open(video, VideoCropActivity.class);
        crop.findViewById(R.id.btn_confirm).performClick();
        back(crop, video);
        // The compressed path is the crop screen's input path with record_7 replaced by zip_7, so
        // record_7.mp4 becomes zip_7.mp4 in the same folder.
        final File compressed = new File(crop.getIntent().getStringExtra("mCurrentVideoPath").replace("record_7", "zip_7"));
        // Both conditions must hold: the file exists and the loading layout is hidden. Together
        // they mark compression as over before sending.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return compressed.isFile() && video.findViewById(R.id.personal_show_record_video_loading_layout)
                        .getVisibility() == View.GONE;
            }
        });
        ((EditText) video.findViewById(R.id.content_edit_text)).setText("傍晚的江边");
        video.findViewById(R.id.btn_finish).performClick();

        Activity status = open(video, StatusVideoActivity.class);
        staysOpenPastCommentLoads(status, 2);
        String shown = status.getIntent().getStringExtra("videoUrl");
        JsonObject card = first("v4/timeline");
        assertEquals("傍晚的江边", card.get("post_title").getAsString());
        assertEquals(1, card.get("has_video").getAsInt());
        assertEquals(shown, card.getAsJsonObject("video").get("url").getAsString());
        // The served bytes must read as "video 7", the text written into the picked file.
        assertEquals("video 7", new String(fetch(shown), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesToSendWithoutAVideo() throws Exception {
        // Opened directly with ID "0"; the picker is then cancelled, so no video is attached.
        Activity video = open(NewVideoActivity.class, NewVideoActivity.ID, "0");
        cancelPick(video);
        video.findViewById(R.id.btn_finish).performClick();
        toasted(video.getString(R.string.post_must_add_video));
        assertEquals(seededPosts, count("posts"));
    }
}
