/*
 * Declares the Retrofit contract for the app's backend. Constants hold the endpoint paths, and
 * each abstract method binds one path to an HTTP verb, a way of passing parameters and a response
 * class for the converter to fill. Callers build a parameter map, call the method on the
 * implementation Retrofit generates, and subscribe to the returned RxJava Observable; the HTTP
 * call runs on subscription, and each new subscription runs it again. Most calls put their
 * parameters in the query string even when the verb is POST, while the sign-in and posting calls
 * send a form-encoded body. A few calls take a full URL, from the caller or fixed in the
 * annotation, and so bypass the base URL.
 */
package com.elratro.android.api;

import com.elratro.android.model.entity.VideoModel;
import com.elratro.android.model.response.AdverResponse;
import com.elratro.android.model.response.AlbumItemResponse;
import com.elratro.android.model.response.AlbumListResponse;
import com.elratro.android.model.response.AlbumResponse;
import com.elratro.android.model.response.BannerResponse;
import com.elratro.android.model.response.ChannelResponse;
import com.elratro.android.model.response.CommentResponse;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.model.response.ForumGroupListResponse;
import com.elratro.android.model.response.ForumGroupUserResponse;
import com.elratro.android.model.response.ForumListResponse;
import com.elratro.android.model.response.LetterResponse;
import com.elratro.android.model.response.LikeResponse;
import com.elratro.android.model.response.LikedResponse;
import com.elratro.android.model.response.LoginOutResponse;
import com.elratro.android.model.response.LoginResponse;
import com.elratro.android.model.response.MultAccountResponse;
import com.elratro.android.model.response.MusicResponse;
import com.elratro.android.model.response.NewsResponse;
import com.elratro.android.model.response.NoticeResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.model.response.OrderResponse;
import com.elratro.android.model.response.PaymentResponse;
import com.elratro.android.model.response.ResultResponse;
import com.elratro.android.model.response.SearchPostResponse;
import com.elratro.android.model.response.SearchUserResponse;
import com.elratro.android.model.response.StreamResponse;
import com.elratro.android.model.response.TemplateResponse;
import com.elratro.android.model.response.TermListResponse;
import com.elratro.android.model.response.TermResponse;
import com.elratro.android.model.response.ThreadCommentResponse;
import com.elratro.android.model.response.ThreadListResponse;
import com.elratro.android.model.response.TopicResponse;
import com.elratro.android.model.response.UserContactResponse;
import com.elratro.android.model.response.VideoPathResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    /*********************************************发帖接口********************************************/
    //发帖-图文贴
    String POST_SEND = "/v4/post_send";

    //发帖-视频贴
    String POST_VIDEO_SEND = "/v4/video_send";


    //发帖-状态贴
    String POST_STATUS_SEND = "/v4/status_send";


    //发帖-视频解析
    String POST_SHARE_SEND = "/v4/share_send";

    //分享链接信息
    String POST_SHARE_LINK_INFO = "/v4/share_link_info";


    //保存草稿
    String POST_DRAFT = "/v4/post_draft";


    //修改动态
    String POST_EDIT = "/v4/post_edit";

    //分享配置
    String POST_SETTING = "/v4/share_setting";

    //删除动态
    String POST_DELETE = "/v4/post_delete";


    /*********************************************bannner、常量********************************************/

    String POST_EXPLORE_BANNER = "/v4/banner";

    /**
     * Used by checkVersion, which sends its parameters in the query string of a POST.
     */
    String POST_APP_VERSION = "/v4/app_version";

    /*************************************************收藏、喜欢接口********************************************/

    //文章收藏
    String POST_COLLECT = "/v4/collect";


    //喜欢
    String POST_DO_LIKE = "/v4/like";


    //关注
    String POST_DO_FOLLOW = "/v4/follow";


    //关注专题
    String POST_FOLLOW_TOPIC = "/v4/follow_topic";


    //评论点赞
    String POST_COMMENT_LIKE = "/v4/comment_like";


    //评论举报
    String POST_COMMENT_REPORT = "/v4/comment_report";

    //删除评论
    String POST_COMMENT_DELETE = "/v4/comment_delete";

    //举报
    String POST_REPORT = "/v4/report";

    //视频播放
    String POST_DO_PLAY = "/v4/post_play";


    /**************************************************订阅接口********************************************/
    String POST_SUBSCRIBE_TERM = "/v4/subscribe_term";

    //设置模板
    String POST_SET_TEMPLATE = "/v4/set_template";

    //模板列表
    String POST_TEMPLATE_LIST = "/v4/template_list";


    /**************************************************图片接口********************************************/
    String POST_UPLOAD_PIC = "/v4/upload_pic";


    /**************************************************语音接口********************************************/
    String POST_UPLOAD_FILE = "/v4/upload_file";


    /**************************************************音乐接口********************************************/
    String POST_MUSIC_LIST = "/v4/music_list";


    /**************************************************搜索接口********************************************/

    //搜索
    String POST_SEARCH = "/v4/search";

    /*************************************************支付接口*********************************************/

    //支付-统一下单
    String POST_UNIFIEDORDER = "/v4/unifiedorder";

    //支付-查询支付信息
    String POST_PAYMENT = "/v4/payment";

    /**************************************************订阅接口*****************************************/
    String POST_ALBUM_INFO = "/v4/album_info";

    /**************************************************登陆授权接口*****************************************/
    String POST_GET_CODE = "/v4/validate_code";

    String POST_CHANGE_ACCOUNT = "/v4/change_account";


    /**
     * Paired with reg, the only method whose map is typed Map<String, ?>. Each value is turned
     * into text by the converter's string conversion (toString by default) before form encoding.
     */
    String POST_REG = "/v4/reg";

    String POST_SIGNIN = "/v4/signin";

    String POST_CODE_SIGNIN = "/v4/sms_login";

    /**
     * The two third-party callbacks sit one level deeper, under /v4/callback/. Being absolute,
     * they still resolve from the host root like every other path here.
     */
    String POST_WECHAT_SIGNIN = "/v4/callback/wechat";

    String POST_WEIBO_SIGNIN = "/v4/callback/weibo";

    String POST_MODIFY_PASSWORD = "/v4/password_modify";

    String POST_MODIFY_PROFILE = "/v4/edit_profile";

    String POST_MODIFY_MOBILE = "/v4/mobile_modify";

    String POST_HOME_PROFILE = "/v4/home_profile";

    String POST_PROFILE = "/v4/profile";

    /**
     * Used with GET by loginOut, unlike the other account paths, which are bound to POST.
     */
    String POST_LOGIN_OUT = "/v4/login_out";

    /*************************************************通知接口**********************************************/
    String POST_NOTICE_LIST = "/v4/notice_list";

    String POST_NOTICE_COUNT = "/v4/notice_count";

    String POST_NOTICE_CLEAN = "/v4/notice_clean";

    String POST_NOTICE_SETTING = "/v4/notice_setting";

    /*************************************************文章接口**********************************************/
    String POST_TIMELINE = "/v4/timeline";

    String POST_FEED = "/v4/feed";

    String POST_ARTICLE_LIST = "/v4/suggest_list";

    /**
     * Used by getCategories, the one call here that takes no parameters.
     */
    String POST_CATEGORIY_LIST = "/v4/category";

    String POST_ARTICL_INFO = "/v4/status_info";


    /*************************************************我的接口**********************************************/
    String POST_COLLECT_LIST = "/v4/user_collect_list";

    /**
     * Shares the CommentResponse shape with the plain comment list, so one parser handles both.
     */
    String POST_ALBUM_COMMENT_LIST = "/v4/album_comment_list";//专辑评论列表

    String POST_COMMENT_LIST = "/v4/comment_list";

    String POST_COMMENT_REPLY_LIST = "/v4/comment_reply_list";

    String POST_USER_ARTICLE_LIST = "/v4/user_post_list";

    String POST_USER_ALBUM_LIST = "/v4/user_album_list";

    /**
     * The favourites, collect, draft and read list paths are the four calls that pass token, page
     * and count as separate named query parameters instead of a map.
     */
    String POST_LIKE_LIST = "/v4/user_favorite_list";

    String POST_DRAFT_LIST = "/v4/user_draft_list";

    String POST_FOLLOWER = "/v4/follower_list";

    String POST_FOLLOWED = "/v4/followed_list";

    String POST_MESSAGE_CHATTING = "/v4/chatting";

    String POST_MESSAGE_CHAT_LIST = "/v4/chat_message_list";

    String POST_MESSAGE_SEND = "/v4/chat_send";

    String POST_READ_LIST = "/v4/user_read_list";

    String POST_USER_CONTACT_LIST = "/v4/user_contact_list";

    String POST_USER_CONNECT_LIST = "/v4/user_connect_list";

    String POST_COMMENT = "/v4/comment";

    String POST_REWARD_THANK = "/v4/reward_thank";

    /**
     * Used by getAdverList, which returns BannerResponse. The single-advert path below is bound to
     * GET and returns AdverResponse instead.
     */
    String POST_ADVER_LIST = "/v4/adver_list";

    String POST_ADVER = "/v4/get_adver";

    String POST_CLICK_ADVER = "/v4/click_adver";

    String POST_ALBUM_RECOMMEND_LIST = "/v4/album_recommend_list";

    String POST_ALBUM_HOT_LIST = "/v4/album_hot_list";

    String POST_ALBUM_MUSIC_LIST = "/v4/album_music_list";

    String POST_ALBUM_ALL_LIST = "/v4/album_all_list";

    String POST_ALBUM_BUYED_LIST = "/v4/album_buyed_list";

    /**
     * Used by getAlbumItem (list, POST), while the item-info path below is fetched with GET by
     * getAlbumItemInfo.
     */
    String POST_ALBUM_ITEM = "/v4/album_item_list";

    String POST_ALBUM_ITEM_INFO = "/v4/album_item_info";

    String POST_ALBUM_SUBSCRIBE = "/v4/album_subscribe";

    /**
     * Form-encoded body built from the whole map. Retrofit rejects a null map, key or value with
     * an exception when the call is created, so leave out absent entries rather than putting null.
     */
    @FormUrlEncoded
    @POST(POST_REG)
    Observable<LoginResponse> reg(@FieldMap Map<String, ?> params);

    /**
     * All five sign-in routes (reg, signIn, weiBoLogin, weChatLogin, codeLogin) return
     * LoginResponse, so their results can be handled the same way whichever route was used.
     */
    @FormUrlEncoded
    @POST(POST_SIGNIN)
    Observable<LoginResponse> signIn(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(POST_WEIBO_SIGNIN)
    Observable<LoginResponse> weiBoLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(POST_WECHAT_SIGNIN)
    Observable<LoginResponse> weChatLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(POST_CODE_SIGNIN)
    Observable<LoginResponse> codeLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(POST_MODIFY_PASSWORD)
    Observable<LoginResponse> modifyPassword(@Field("token") String token, @Field("mobile") String mobile,
            @Field("code") String code, @Field("password") String password);

    /**
     * Same field scheme as modifyPassword minus the password. The reply is read as LoginResponse,
     * like the sign-in calls.
     */
    @FormUrlEncoded
    @POST(POST_MODIFY_MOBILE)
    Observable<LoginResponse> modifyMobile(@Field("token") String token, @Field("mobile") String mobile,
            @Field("code") String code);

    @POST(POST_APP_VERSION)
    Observable<ObjectResponse> checkVersion(@QueryMap Map<String, String> params);

    /**
     * The map goes into the query string, and a null key or value in it is rejected by Retrofit.
     */
    @GET(POST_LOGIN_OUT)
    Observable<LoginOutResponse> loginOut(@QueryMap Map<String, String> params);

    @POST(POST_PROFILE)
    Observable<LoginResponse> getProfile(@QueryMap Map<String, String> params);

    @POST(POST_HOME_PROFILE)
    Observable<LoginResponse> homeProfile(@QueryMap Map<String, String> params);

    /**
     * Profile edits travel as query parameters on a POST, not as a form body.
     */
    @POST(POST_MODIFY_PROFILE)
    Observable<LoginResponse> modifyProfile(@QueryMap Map<String, String> params);

    @POST(POST_CHANGE_ACCOUNT)
    Observable<LoginResponse> changeAccount(@QueryMap Map<String, String> params);

    /**
     * Returns MultAccountResponse, the list that changeAccount can then switch among.
     */
    @POST(POST_USER_CONNECT_LIST)
    Observable<MultAccountResponse> getConnectAccount(@QueryMap Map<String, String> params);

    /**
     * Annotation order does not matter to Retrofit. The map's Object values are converted to text
     * before form encoding.
     */
    @POST(POST_VIDEO_SEND)
    @FormUrlEncoded
    Observable<ObjectResponse> videoSend(@FieldMap Map<String, Object> params);

    /**
     * Two named query parameters. Retrofit drops either one if its argument is null.
     */
    @POST(POST_GET_CODE)
    Observable<LoginResponse> validateCode(@Query("mobile") String mobile, @Query("type") String type);

    @GET
    Observable<String> getVideoHtml(@Url String url);

    /**
     * Uses the same dynamic-URL mechanism as getVideoHtml, but the body is parsed into
     * ResultResponse typed with VideoModel.
     */
    @GET
    Observable<ResultResponse<VideoModel>> getVideoData(@Url String videoUrl);

    @Headers({
            "Content-Type:application/x-www-form-urlencoded; charset=UTF-8",
            "Cookie:PHPSESSIID=YOUR_SESSION_ID; _ga=YOUR_GA_ID; " +
                    "_gid=YOUR_GID; Hm_lvt_YOUR_SITE_ID=1507174305;" +
                    "Hm_lpvt_YOUR_SITE_ID=1507174305; _gat=1",
            "Origin:http://toutiao.iiilab.com"
    })
    @POST("https://www.parsevideo.com/api.php")
    Observable<VideoPathResponse> parseVideo(@Query("url") String url, @Query("hash") String hash);


    @POST(POST_COMMENT_LIST)
    Observable<CommentResponse> getComment(@QueryMap Map<String, String> params);

    @POST(POST_ALBUM_COMMENT_LIST)
    Observable<CommentResponse> getAlbumComment(@QueryMap Map<String, String> params);

    /**
     * Adding a comment returns the same CommentResponse type as the comment lists, so the reply
     * can be handled like a list page.
     */
    @POST(POST_COMMENT)
    Observable<CommentResponse> addComment(@QueryMap Map<String, String> params);

    @POST(POST_COMMENT_REPLY_LIST)
    Observable<CommentResponse> getCommentReply(@QueryMap Map<String, String> params);

    /**
     * Page and count are Strings, so the caller formats the numbers. For example, page "2" and
     * size "20" give token=…&page=2&count=20. The Java parameter named size is sent as count.
     */
    @POST(POST_LIKE_LIST)
    Observable<LikedResponse> getLike(@Query("token") String token, @Query("page") String page, @Query("count") String size);

    @POST(POST_COLLECT_LIST)
    Observable<LikedResponse> getCollect(@Query("token") String token, @Query("page") String page, @Query("count") String size);

    @POST(POST_DRAFT_LIST)
    Observable<LikedResponse> getDraft(@Query("token") String token, @Query("page") String page, @Query("count") String size);

    @POST(POST_READ_LIST)
    Observable<LikedResponse> getRead(@Query("token") String token, @Query("page") String page, @Query("count") String size);

    @POST(POST_ALBUM_INFO)
    Observable<AlbumResponse> getAlbumInfo(@QueryMap Map<String, String> params);

    /**
     * ResultResponse has no type argument here, unlike getVideoData, so the result is not bound to
     * a model class.
     */
    @POST(POST_ARTICL_INFO)
    Observable<ResultResponse> getNewsDetail(@QueryMap Map<String, String> params);

    @POST(POST_ARTICLE_LIST)
    Observable<NewsResponse> getNewsList(@QueryMap Map<String, String> params);

    @POST(POST_CATEGORIY_LIST)
    Observable<ChannelResponse> getCategories();

    /**
     * The timeline is fetched with GET, while the feed below uses POST. Both are parsed as
     * StreamResponse.
     */
    @GET(POST_TIMELINE)
    Observable<StreamResponse> getStreamList(@QueryMap Map<String, String> params);

    @POST(POST_FEED)
    Observable<StreamResponse> getFeed(@QueryMap Map<String, String> params);

    @POST(POST_USER_ARTICLE_LIST)
    Observable<NewsResponse> getUserNewsList(@QueryMap Map<String, String> params);

    @POST(POST_FOLLOWER)
    Observable<SearchUserResponse> getFollower(@QueryMap Map<String, String> params);

    @POST(POST_FOLLOWED)
    Observable<SearchUserResponse> getFollowed(@QueryMap Map<String, String> params);

    /**
     * The chat list, send and chatting calls all return LetterResponse, so a sent message comes
     * back in the same shape as fetched ones.
     */
    @POST(POST_MESSAGE_CHAT_LIST)
    Observable<LetterResponse> getChattingActivity(@QueryMap Map<String, String> params);

    @POST(POST_MESSAGE_SEND)
    Observable<LetterResponse> sendChattingActivity(@QueryMap Map<String, String> params);

    @POST(POST_MESSAGE_CHATTING)
    Observable<LetterResponse> getChattingMessage(@QueryMap Map<String, String> params);

    @POST(POST_USER_CONTACT_LIST)
    Observable<UserContactResponse> getUserContact(@QueryMap Map<String, String> params);

    @POST(POST_USER_ALBUM_LIST)
    Observable<AlbumListResponse> getUserAlbum(@QueryMap Map<String, String> params);

    @POST(POST_NOTICE_LIST)
    Observable<NoticeResponse> getNoticeList(@QueryMap Map<String, String> params);

    /**
     * The notice count, clean and setting calls all share CommonResponse.
     */
    @POST(POST_NOTICE_COUNT)
    Observable<CommonResponse> getNoticeCount(@QueryMap Map<String, String> params);

    @POST(POST_NOTICE_CLEAN)
    Observable<CommonResponse> noticeClean(@QueryMap Map<String, String> params);

    @POST(POST_NOTICE_SETTING)
    Observable<CommonResponse> noticeSetting(@QueryMap Map<String, String> params);

    @POST(POST_REWARD_THANK)
    Observable<CommonResponse> rewardThank(@QueryMap Map<String, String> params);

    @POST(POST_SUBSCRIBE_TERM)
    Observable<CommonResponse> subscribeTerm(@QueryMap Map<String, String> params);

    @GET(POST_REPORT)
    Observable<CommonResponse> postReport(@QueryMap Map<String, String> params);

    /**
     * Collecting is done with GET, and the reply is read as LikeResponse, the same type as a like.
     */
    @GET(POST_COLLECT)
    Observable<LikeResponse> postCollect(@QueryMap Map<String, String> params);

    @POST(POST_ALBUM_SUBSCRIBE)
    Observable<CommonResponse> doSubscribe(@QueryMap Map<String, String> params);

    /**
     * POST_DO_LIKE is bound three times: postLike by GET returning LikeResponse, threadLike by
     * POST returning CommonResponse, and doLike by POST returning LikeResponse. Pick the method
     * whose response type the caller needs.
     */
    @GET(POST_DO_LIKE)
    Observable<LikeResponse> postLike(@QueryMap Map<String, String> params);

    @POST(POST_SET_TEMPLATE)
    Observable<CommonResponse> setTemplate(@QueryMap Map<String, String> params);

    @GET(POST_TEMPLATE_LIST)
    Observable<TemplateResponse> getTemplate(@QueryMap Map<String, String> params);

    @POST(POST_FOLLOW_TOPIC)
    Observable<CommonResponse> followTopic(@QueryMap Map<String, String> params);

    @POST(POST_DO_LIKE)
    Observable<CommonResponse> threadLike(@QueryMap Map<String, String> params);

    @GET(POST_DO_PLAY)
    Observable<CommonResponse> postPlay(@QueryMap Map<String, String> params);

    @POST(POST_DO_FOLLOW)
    Observable<CommonResponse> doFollow(@QueryMap Map<String, String> params);

    @POST(POST_DO_LIKE)
    Observable<LikeResponse> doLike(@QueryMap Map<String, String> params);

    /**
     * Comment like and comment report both use GET and return LikeResponse.
     */
    @GET(POST_COMMENT_LIKE)
    Observable<LikeResponse> commentLike(@QueryMap Map<String, String> params);

    @GET(POST_COMMENT_REPORT)
    Observable<LikeResponse> commentReport(@QueryMap Map<String, String> params);

    /**
     * Deletes use GET with the map in the query string.
     */
    @GET(POST_DELETE)
    Observable<CommonResponse> postDelete(@QueryMap Map<String, String> params);

    @GET(POST_COMMENT_DELETE)
    Observable<CommonResponse> postDeleteComment(@QueryMap Map<String, String> params);

    /**
     * Payment lookup pairs with unifiedorder below, which creates the order as OrderResponse.
     */
    @POST(POST_PAYMENT)
    Observable<PaymentResponse> getPayment(@QueryMap Map<String, String> params);

    @POST(POST_ALBUM_ALL_LIST)
    Observable<AlbumListResponse> getAlbumAll(@QueryMap Map<String, String> params);

    @POST(POST_ALBUM_BUYED_LIST)
    Observable<AlbumListResponse> getAlbumBuyed(@QueryMap Map<String, String> params);


    /**
     * Form-encoded, with Object values. Content posting uses a body, while editing (postEdit) puts
     * its parameters in the query string.
     */
    @FormUrlEncoded
    @POST(POST_SEND)
    Observable<ObjectResponse> postSend(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(POST_STATUS_SEND)
    Observable<ObjectResponse> statusSend(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(POST_SETTING)
    Observable<ObjectResponse> postSetting(@FieldMap Map<String, Object> params);

    /**
     * A GET whose Object map values are turned into query text.
     */
    @GET(POST_DRAFT)
    Observable<CommonResponse> postDraft(@QueryMap Map<String, Object> params);

    @POST(POST_EDIT)
    Observable<ObjectResponse> postEdit(@QueryMap Map<String, String> params);

    /**
     * Returns CommonResponse, while shareSend on the share-send path returns ObjectResponse.
     */
    @GET(POST_SHARE_LINK_INFO)
    Observable<CommonResponse> shareLinkInfo(@QueryMap Map<String, String> params);

    //分享解析
    @GET(POST_SHARE_SEND)
    Observable<ObjectResponse> shareSend(@QueryMap Map<String, String> params);

    @POST(POST_UNIFIEDORDER)
    Observable<OrderResponse> unifiedorder(@QueryMap Map<String, String> params);


    @POST(POST_MUSIC_LIST)
    Observable<MusicResponse> postMusicList(@QueryMap Map<String, String> params);


    /**
     * searchPost and searchUser hit the same path. The parameters decide what the server returns,
     * so the caller must pick the method whose response type matches, or the converter parses the
     * wrong shape.
     */
    @POST(POST_SEARCH)
    Observable<SearchPostResponse> searchPost(@QueryMap Map<String, String> params);

    @POST(POST_SEARCH)
    Observable<SearchUserResponse> searchUser(@QueryMap Map<String, String> params);


    /*******************************************发现首页接口********************************************/
    @GET(ACCCESS_FORUM)
    Observable<CommonResponse> accessForum(@QueryMap Map<String, String> params);//访问研修社


    /*******************************************专题推荐页********************************************/
    String POST_TERM_INFO = "/v4/term_info";
    /**
     * Used by getTermChildList, which returns TermListResponse, while term info returns
     * TermResponse.
     */
    String POST_TERM_CHILD_LIST = "/v4/term_child_list";

    @POST(POST_TERM_INFO)
    Observable<TermResponse> getTermInfo(@QueryMap Map<String, String> params);//专题信息

    @POST(POST_TERM_CHILD_LIST)
    Observable<TermListResponse> getTermChildList(@QueryMap Map<String, String> params);//专题子栏目列表


    /******************************************* 发现频道********************************************/
    String ACCCESS_FORUM = "/v4/access_forum";//访问研修社接口
    /**
     * The list, info, group, group-user and thread paths below are fetched with GET; the follow,
     * comment and delete paths are bound to POST.
     */
    String FORUM_LIST = "/v4/forum_list";//研修社列表分页
    String FORUM_INFO = "/v4/forum_info";//研修社详情
    String FORUM_GROUP_LIST = "/v4/forum_group_list";//小组列表分页
    String FORUM_GROUP_USER_LIST = "/v4/forum_group_user_list";//小组成员列表分页
    String FOLLOW_FORUM = "/v4/follow_forum";//关注研修社

    String THREAD_LIST = "/v4/thread_list";//帖子列表
    String THREAD_INFO = "/v4/thread_info";//帖子详情
    String THREAD_COMMENT_LIST = "/v4/thread_comment_list";//帖子评论列表
    String THREAD_COMMENT_REPLY_LIST = "/v4/thread_comment_reply_list";//帖子评论回复列表

    String THREAD_COMMENT = "/v4/thread_comment";//评论帖子
    String THREAD_COMMENT_DELETE = "/v4/thread_comment_delete";//删除帖子评论
    String USER_THREAD_LIST = "/v4/user_thread_list";//个人中心-帖子列表
    /**
     * Same path as POST_DO_LIKE, which threadLike is bound to.
     */
    String THREAD_LIKE = "/v4/like";//喜欢帖子
    String THREAD_DELETE = "/v4/thread_delete";//删除帖子
    String THREAD_SEND = "/v4/thread_send";//发送帖子-图文
    String THREAD_SEARCH = "/v4/thread_search";//搜索帖子


    /**
     * Thread search is a POST with query parameters and returns the same ThreadListResponse as the
     * thread lists.
     */
    @POST(THREAD_SEARCH)
    Observable<ThreadListResponse> threadSearch(@QueryMap Map<String, String> params);

    @GET(THREAD_LIST)
    Observable<ThreadListResponse> getTheadList(@QueryMap Map<String, String> params);//帖子列表

    /**
     * Thread and forum details both come back as ResultResponse without a type argument.
     */
    @GET(THREAD_INFO)
    Observable<ResultResponse> getThreadDetail(@QueryMap Map<String, String> params);//帖子详情

    @GET(FORUM_INFO)
    Observable<ResultResponse> getForumDetail(@QueryMap Map<String, String> params);//研修社详情

    @GET(FORUM_GROUP_LIST)
    Observable<ForumGroupListResponse> getForumGroupList(@QueryMap Map<String, String> params);//小组列表

    /**
     * Comment lists, replies and new thread comments all share ThreadCommentResponse.
     */
    @GET(THREAD_COMMENT_LIST)
    Observable<ThreadCommentResponse> getThreadComment(@QueryMap Map<String, String> params);

    @GET(THREAD_COMMENT_REPLY_LIST)
    Observable<ThreadCommentResponse> getThreadCommentReply(@QueryMap Map<String, String> params);


    @POST(THREAD_COMMENT)
    Observable<ThreadCommentResponse> threadComment(@QueryMap Map<String, String> params);

    @POST(THREAD_COMMENT_DELETE)
    Observable<CommonResponse> threadCommentDelete(@QueryMap Map<String, String> params);

    @POST(THREAD_DELETE)
    Observable<CommonResponse> threadDelete(@QueryMap Map<String, String> params);

    @GET(USER_THREAD_LIST)
    Observable<ThreadListResponse> getUserTheadList(@QueryMap Map<String, String> params);

    /**
     * Like postSend, a new thread is sent as a form body of Object values.
     */
    @FormUrlEncoded
    @POST(THREAD_SEND)
    Observable<ObjectResponse> threadSend(@FieldMap Map<String, Object> params);

    @GET(FORUM_LIST)
    Observable<ForumListResponse> getForumList(@QueryMap Map<String, String> params);

    @GET(FORUM_GROUP_USER_LIST)
    Observable<ForumGroupUserResponse> getForumGroupUserList(@QueryMap Map<String, String> params);

    /**
     * Follows a forum by POST, and the reply is read as ResultResponse.
     */
    @POST(FOLLOW_FORUM)
    Observable<ResultResponse> followForum(@QueryMap Map<String, String> params);



    /*******************************************广告********************************************/
    @GET(POST_ADVER)
    Observable<AdverResponse> getAdver(@QueryMap Map<String, String> params);


    /*******************************************类型********************************************/

    String GET_TOPIC_LIST = "/v4/topic_list";//类型列表查询-分页

    String GET_TOPIC_HOT_LIST = "/v4/topic_hot_list";//类型热门推荐

    String GET_TOPIC_INFO = "/v4/topic_info";//类型详情

    String GET_TOPIC_POST_LIST = "/v4/topic_post_list";//类型帖子列表查询-分页

    /**
     * Banner adverts come from POST_ADVER_LIST and parse as BannerResponse.
     */
    @POST(POST_ADVER_LIST)
    Observable<BannerResponse> getAdverList(@QueryMap Map<String, String> params);

    /**
     * Topic list and hot list share TopicResponse.
     */
    @POST(GET_TOPIC_LIST)
    Observable<TopicResponse> getTopicList(@QueryMap Map<String, String> params);

    @POST(GET_TOPIC_HOT_LIST)
    Observable<TopicResponse> getTopicHotList(@QueryMap Map<String, String> params);

    @POST(GET_TOPIC_INFO)
    Observable<ResultResponse> getTopicInfo(@QueryMap Map<String, String> params);

    /**
     * A topic's posts parse as StreamResponse, the same type as the timeline and feed.
     */
    @POST(GET_TOPIC_POST_LIST)
    Observable<StreamResponse> getTopicPostList(@QueryMap Map<String, String> params);

    /***********专辑*************/
    @POST(POST_ALBUM_RECOMMEND_LIST)
    Observable<AlbumListResponse> getAlbumRecommend(@QueryMap Map<String, String> params);

    @POST(POST_ALBUM_HOT_LIST)
    Observable<AlbumListResponse> getAlbumHot(@QueryMap Map<String, String> params);

    @POST(POST_ALBUM_MUSIC_LIST)
    Observable<AlbumListResponse> getAlbumMusic(@QueryMap Map<String, String> params);

    /**
     * Album items are listed by POST, while getAlbumItemInfo below fetches one item by GET and
     * returns ResultResponse.
     */
    @POST(POST_ALBUM_ITEM)
    Observable<AlbumItemResponse> getAlbumItem(@QueryMap Map<String, String> params);

    @GET(POST_ALBUM_ITEM_INFO)
    Observable<ResultResponse> getAlbumItemInfo(@QueryMap Map<String, String> params);



}
