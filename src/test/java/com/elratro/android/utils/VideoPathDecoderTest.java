/*
 * Checks that VideoPathDecoder, given a page path relative to the server setting, reports the
 * video address for post 3002. It also checks that a post without a video, an unknown post and an
 * empty path all produce the same error message.
 */
package com.elratro.android.utils;

import com.elratro.android.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The video of a post's page, from the page at the server setting; the error for none. */
@RunWith(RobolectricTestRunner.class)
public class VideoPathDecoderTest extends AppTest {

    /**
     * Records whichever of the two callbacks the decoder calls, so a test can wait for either
     * outcome.
     */
    private static class Decoder extends VideoPathDecoder {
        String url;
        String error;

        @Override
        public void onSuccess(String videoUrl) {
            url = videoUrl;
        }

        @Override
        public void onDecodeError(String errorMessage) {
            error = errorMessage;
        }
    }

    private static Decoder decode(String page) throws Exception {
        final Decoder decoder = new Decoder();
        decoder.decodePath(page);
        // Polls until one callback has fired; each decode needs a new Decoder, because a used one
        // already satisfies this condition.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return decoder.url != null || decoder.error != null;
            }
        });
        return decoder;
    }

    @Test
    public void findsTheVideoOfThePageOrReportsAnError() throws Exception {
        Decoder decoder = decode("p/3002");
        assertEquals("https://video.example/3002.mp4", decoder.url);
        assertNull(decoder.error);
        // a page without a video, no page, no address
        assertEquals("视频地址解析失败", decode("p/3003").error);
        assertEquals("视频地址解析失败", decode("p/9999").error);
        assertEquals("视频地址解析失败", decode("").error);
    }
}
