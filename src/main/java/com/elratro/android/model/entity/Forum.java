/*
 * Forum record; its three counters are ints while its id fields are Strings.
 */
package com.elratro.android.model.entity;

public class Forum {
    public String id;
    public String name;
    public String forum_fid;
    public String thumb_image;//图标
    public int visit_count;//点击数
    public int post_count;//帖子数
    public int msg_count;//回复数
}
