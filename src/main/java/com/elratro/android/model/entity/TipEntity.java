/*
 * Notification tip about an app; display_duration is its only int field, every other field a
 * String.
 */
package com.elratro.android.model.entity;

public class TipEntity {
    public String package_name; //app包名
    public String app_name; //app名称
    public String display_info; //通知栏提示文字
    public String open_url; //直接打开url
    public String web_url; //失败web地址
    public String download_url; //下载地址
    public String type; //end,open,web,download
    public int display_duration;
    public String display_template;
}
