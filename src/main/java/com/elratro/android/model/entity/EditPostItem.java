/*
 * Editor block holding text plus a server image url or local path.
 */
package com.elratro.android.model.entity;

public class EditPostItem {
    public String imageText;
    public String imageUrl;//服务器图片
    public String imgPath;//本地图片
    public String imgType; //img、txt
}
