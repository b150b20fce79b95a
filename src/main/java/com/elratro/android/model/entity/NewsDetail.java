/*
 * Article detail with title, url and content plus many _page_ prefixed String settings, two
 * boolean flags and a play count.
 */
package com.elratro.android.model.entity;

public class NewsDetail {
    public String title;
    public String url;
    public String content;
    public String _page_cover;
    public String _page_music;
    public String _page_video;
    public String _page_video_duration;
    public String _page_share_url;
    public String _page_reward_open;
    public String _page_source_url;
    public String _page_watermark_open;
    public String _page_tpl;
    public String _page_share_weibo;
    public String _page_message_open;
    public String _page_music_auto;

    /**
     * Only these three fields are non-String; the _page_ settings, even those named like switches,
     * stay Strings and must be compared as text.
     */
    public boolean is_pgc_article;
    public boolean is_original;
    public int video_play_count;
    public String source;
    public String _page_publiction; //非转载文章 P
    public String _page_author;
    public String _page_copyright;

    /**
     * The three getters return their fields unchanged; every other field is read directly.
     */
    public String get_page_share_url() {
        return _page_share_url;
    }

    public String get_page_source_url() {
        return _page_source_url;
    }

    public String get_page_tpl() {
        return _page_tpl;
    }
}
