/*
 * Calls AdverPresenter with a board parameter and waits, through AppTest's waitFor, until the
 * recording view below has an answer or has counted an error.
 */
package com.elratro.android.presenter;

import com.elratro.android.AppTest;
import com.elratro.android.model.response.AdverResponse;
import com.elratro.android.presenter.view.lAdverView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** BasePresenter's round trip to the server of the setting, and its error path. */
@RunWith(RobolectricTestRunner.class)
public class AdverPresenterTest extends AppTest {

    /**
     * Keeps the last answer and the number of onError calls in plain fields, which the waitFor
     * conditions poll.
     */
    static class View implements lAdverView {
        AdverResponse response;
        int errors;

        @Override
        public void onGetAdverSuccess(AdverResponse adverResponse) {
            response = adverResponse;
        }

        @Override
        public void onError() {
            errors++;
        }
    }

    private static Map<String, String> board(String board) {
        Map<String, String> map = new HashMap<>();
        map.put("board", board);
        return map;
    }

    @Test
    public void answersTheAdvertOfTheBoardOrNone() throws Exception {
        final View view = new View();
        AdverPresenter presenter = new AdverPresenter(view);
        presenter.getAdverById(board("app_launch"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.response != null;
            }
        });
        assertEquals("200", view.response.s);
        // The picture address comes back absolute, beginning with the server's base URL.
        assertTrue(view.response.d.pic_url.startsWith(server.baseUrl()));

        // The field is cleared so that the wait below ends only on the second answer.
        view.response = null;
        presenter.getAdverById(board("no_such_board"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.response != null;
            }
        });
        // An unknown board still arrives through onGetAdverSuccess, with status 404 and no data.
        assertEquals("404", view.response.s);
        assertNull(view.response.d);
    }

    @Test
    public void serverDownReachesOnError() throws Exception {
        // With the server stopped the request fails, so the view gets one onError and its response
        // stays null.
        server.stop();
        final View view = new View();
        new AdverPresenter(view).getAdverById(board("app_launch"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.errors == 1;
            }
        });
        assertNull(view.response);
    }
}
