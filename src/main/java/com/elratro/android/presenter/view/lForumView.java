/*
 * Callbacks for forum screens: forum list, group list and group users, thread lists, one forum's
 * details as a Forum entity, a user's threads, thread search and forum access. Three methods
 * deliver a ThreadListResponse, so the view must keep those results apart by method rather than by
 * type.
 */
package com.elratro.android.presenter.view;

import com.elratro.android.model.entity.Forum;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ForumGroupListResponse;
import com.elratro.android.model.response.ForumGroupUserResponse;
import com.elratro.android.model.response.ForumListResponse;
import com.elratro.android.model.response.ThreadListResponse;

public interface lForumView {
    void onGetForumListSuccess(ForumListResponse forumResponse);

    void onError();


    void onGetForumGroupListSuccess(ForumGroupListResponse forumGroupListResponse);

    void onGetThreadListSuccess(ThreadListResponse threadResponse);

    void onGetForumDetailSuccess(Forum forum);

    void onGetUserThreadListuccess(ThreadListResponse threadResponse);

    void onSearchThreadSuccess(ThreadListResponse threadResponse);

    void onAccessForumSuccess(CommonResponse commonResponse);

    void onGetForumGroupUserListSuccess(ForumGroupUserResponse forumResponse);
}
