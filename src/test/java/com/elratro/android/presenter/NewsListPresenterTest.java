/*
 * Requests successive pages of one news channel from NewsListPresenter and checks their sizes and
 * order against the posts that AppTest padded the server with.
 */
package com.elratro.android.presenter;

import com.elratro.android.AppTest;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.presenter.view.lNewsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The pages that a news list's load-more asks for. */
@RunWith(RobolectricTestRunner.class)
public class NewsListPresenterTest extends AppTest {

    /**
     * Filled by the view's success callback. page() clears it first, so each wait ends on that
     * call's own answer.
     */
    private List<News> page;

    private List<News> page(NewsListPresenter presenter, int number) throws Exception {
        page = null;
        Map<String, String> params = new HashMap<>();
        params.put("cid", "recommand");
        params.put("page", String.valueOf(number));
        presenter.getNewsList(params);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page != null;
            }
        });
        return page;
    }

    @Test
    public void pagesOfTwentyNewestFirstFromZeroThenNone() throws Exception {
        // 25 posts: the seeded ones, then older copies of the first
        int seeded = padPosts(25);
        NewsListPresenter presenter = new NewsListPresenter(new lNewsListView() {
            @Override
            public void onGetNewsListSuccess(List<News> newsList, String tip) {
                page = newsList;
            }

            // Errors leave page null, so a failing request ends with waitFor giving up rather than
            // with a wrong page.
            @Override
            public void onError() {
            }

            @Override
            public void onGetBannerSuccess(BannerResponse response) {
            }
        });
        List<News> first = page(presenter, 0);
        // Twenty to a page: page 0 holds 20 of the 25 posts, page 1 holds the last 5, and page 2
        // gives an empty list rather than an error.
        assertEquals(20, first.size());
        assertEquals("101", first.get(0).id);
        List<News> second = page(presenter, 1);
        assertEquals(5, second.size());
        // The fifth post of the second page, the oldest, has the id 1000 plus the count that
        // padPosts returned.
        assertEquals(String.valueOf(1000 + seeded), second.get(4).id);
        assertEquals(0, page(presenter, 2).size());
    }
}
