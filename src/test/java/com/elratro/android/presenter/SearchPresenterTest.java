/*
 * Each test sends its requests through one SearchPresenter, whose view stores every success answer
 * in the shared answer field. await() waits for that field, hands it back and clears it, so
 * requests must go strictly one at a time. posts() reduces post searches to id lists, and users()
 * reduces user lists to nickname and followed pairs. Follow state is read back from the server
 * through Screens.following.
 */
package com.elratro.android.presenter;

import com.elratro.android.AppTest;
import com.elratro.android.Screens;
import com.elratro.android.model.entity.NewsCard;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.SearchPostResponse;
import com.elratro.android.model.response.SearchUserResponse;
import com.elratro.android.presenter.view.lSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The rules under the search and the follow lists: what a word matches, and follow toggling. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest extends AppTest {

    /**
     * The last success answer of any kind; callers cast it to the response they expect.
     */
    private Object answer;
    private SearchPresenter presenter;

    @Before
    public void view() {
        presenter = new SearchPresenter(new lSearchView() {
            @Override
            public void onSearchUserSuccess(SearchUserResponse response) {
                answer = response;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSearchPostSuccess(SearchPostResponse response) {
                answer = response;
            }

            @Override
            public void onFollowSuccess(CommonResponse response) {
                answer = response;
            }

            @Override
            public void getFollowerSuccess(SearchUserResponse response) {
                answer = response;
            }

            @Override
            public void getFollowedSuccess(SearchUserResponse response) {
                answer = response;
            }
        });
    }

    private Object await() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer != null;
            }
        });
        Object got = answer;
        // Cleared after reading, so the next await() cannot return an answer from an earlier
        // request.
        answer = null;
        return got;
    }

    private static Map<String, String> params(String... pairs) {
        // Arguments are key and value pairs: params("page", "0", "type", "post") gives {page=0,
        // type=post}. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a
        // repeated key keeps its last value.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private List<String> posts(String word) throws Exception {
        // Only page 0 is asked for, and the ids keep the server's order.
        presenter.searchPost(params("keyword", word, "type", "post", "page", "0"));
        List<String> ids = new ArrayList<>();
        for (NewsCard card : ((SearchPostResponse) await()).d.list) {
            ids.add(card.card.id);
        }
        return ids;
    }

    /** The users as "nickname:followed". */
    private List<String> users(SearchUserResponse response) {
        List<String> users = new ArrayList<>();
        for (UserEntity user : response.d.list) {
            users.add(user.nickname + ":" + user.followed);
        }
        return users;
    }

    @Test
    public void wordMatchesPostTitlesAndTextsAndUserNicknames() throws Exception {
        // titles, descriptions and contents, newest first; the case of letters aside
        assertEquals(Arrays.asList("102", "5203"), posts("山"));
        assertEquals(Arrays.asList("101"), posts("放电"));
        assertEquals(Arrays.asList("5203"), posts("录音笔"));
        // The server's state is read live, so renaming the first post's title changes what the
        // next search finds; the lower-case word then matches the upper-case title.
        server.state().getAsJsonArray("posts").get(0).getAsJsonObject().addProperty("post_title", "USB 电池");
        assertEquals(Arrays.asList("101"), posts("usb"));
        // A word that matches nothing gives an empty list through the success callback.
        assertEquals(Arrays.asList(), posts("萤火虫的歌"));

        // nicknames only, each as the signed-in user sees them: 周一鸣 follows 林小夏 and back
        presenter.searchUser(params("keyword", "小夏", "type", "user", "token", "tk-10002-41c9"));
        assertEquals(Arrays.asList("林小夏:2"), users((SearchUserResponse) await()));
        presenter.searchUser(params("keyword", "默", "type", "user", "token", "tk-10002-41c9"));
        assertEquals(Arrays.asList("陈默:1"), users((SearchUserResponse) await()));
        // Without a token, the same kind of search reports 0 for followed.
        presenter.searchUser(params("keyword", "山", "type", "user"));
        assertEquals(Arrays.asList("山风:0"), users((SearchUserResponse) await()));
    }

    @Test
    public void followTogglesBothWaysAndTheListsFollow() throws Exception {
        Map<String, String> follow = params("fuid", "10003", "ftype", "follow", "token", "tk-10001-7f3a");
        presenter.doFollow(follow);
        // The first follow turns the flag on and gives the followed user's new follower count.
        CommonResponse on = (CommonResponse) await();
        assertEquals("1", on.d.get("flag"));
        assertEquals("2", on.d.get("follower_count"));
        presenter.getFollower(params("uid", "10003", "page", "0", "token", "tk-10003-b2e8"));
        assertEquals(Arrays.asList("林小夏:0", "周一鸣:0"), users((SearchUserResponse) await()));
        presenter.getFollowed(params("uid", "10001", "page", "0", "token", "tk-10001-7f3a"));
        assertEquals(Arrays.asList("周一鸣:2", "陈默:1"), users((SearchUserResponse) await()));

        // Sending the same request again undoes the follow, which the server's state confirms
        // below.
        presenter.doFollow(follow);
        assertEquals("0", ((CommonResponse) await()).d.get("flag"));
        assertEquals(Arrays.asList("10002"), Screens.following(server, "10001"));

        // signed out, or oneself: refused, nothing changes
        presenter.doFollow(params("fuid", "10003"));
        // No token gives 401 and following oneself gives 400, both as success answers carrying
        // that status.
        assertEquals("401", ((CommonResponse) await()).s);
        presenter.doFollow(params("fuid", "10001", "token", "tk-10001-7f3a"));
        assertEquals("400", ((CommonResponse) await()).s);
        assertEquals(Arrays.asList("10002"), Screens.following(server, "10001"));
    }
}
