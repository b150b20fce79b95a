/*
 * Video details with ids, int counters, a large image and a long progress field.
 */
package com.elratro.android.model.entity;

import java.util.List;

/**
 * 视频
 */
public class VideoEntity {

    public String video_id;
    public int video_watching_count;
    public int video_preloading_flag;
    public int video_watch_count;
    public int video_type;
    public String parse_video_url;
    public int show_pgc_subscribe;
    public int group_flags;
    public String video_third_monitor_url;
    public int direct_play;
    public ImageEntity detail_video_large_image;
    public long progress;
    /**
     * video_url is a List of unknown element type, so each item must be checked before use.
     */
    public List<?> video_url;
}
