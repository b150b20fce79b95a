/*
 * Post record carrying many optional fields at once: ids, text, cover and image lists, video,
 * audio and music parts, post metadata, share data, users, a nested origin News and a topic.
 * Nothing in the class fills these fields; toString renders the object as JSON, and getMeta and
 * setMeta expose the meta detail.
 */
package com.elratro.android.model.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子
 */

public class News {
    public String item_id;
    public String group_id;
    public String id; //ID
    public String cover;
    public String source;
    public String msgnum; //回复数
    public String rewardnum;
    /**
     * comment_count is an int while msgnum, likenum and post_view are Strings, so counts are
     * compared differently.
     */
    public int comment_count; //评论数
    public long behot_time;
    public String title;
    public String desc;
    public int hot;
    public int has_image;
    public int has_video;
    public int gallary_image_count;
    public List<String> cover_list;
    public List<String> img_list;
    /**
     * item_list is a raw ArrayList, so its element type is unchecked and each read needs a cast.
     */
    public ArrayList item_list;
    public VideoEntity video_detail_info;
    public int video_duration;
    public String liked;
    public String collect;
    public String likenum;
    public String tag;
    public Music music;
    public Audio audio;
    public String url;
    public String string;

    public int video_style; //视频类型，900为嵌入视频,视频地址为article_url
    public String article_url; //新闻地址
    public int article_type; //文章新闻
    public String album_id;
    public ImageEntity middle_image;

    public String adddate; //信鸽
    public String addtime;
    public String post_status;
    public String post_date;
    public String post_title;
    public String title_color;
    public String post_content;
    public String post_cover;
    public String post_cover_small;
    public String post_cover_middle;

    public String post_type;// 0,1
    public String post_pwd;
    public String post_purview;
    public String post_purview_name;
    public String self;//0,1
    public String post_author;
    public NewsShareData share_data;//帖子分享数据
    public String post_view;//观看数
    public NewsDetail meta;

    public String repin_id;
    public String origin_id;//原文ID
    public String pushed;

    public UserEntity user;//信鸽
    public UserEntity user_info;//关注
    public Video video;
    /**
     * origin_pin is itself a News, so a post can nest the post it forwards, to any depth the data
     * gives.
     */
    public News origin_pin; //回复 转发
    public Topic topic;

    public List<StatusImageEntity> status_img_list; //新闻图片列表

    /**
     * Creates a fresh Gson on each call; nested objects such as origin_pin, user and meta are
     * serialized with the rest.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public NewsDetail getMeta() {
        return meta;
    }

    public void setMeta(NewsDetail meta) {
        this.meta = meta;
    }
}
