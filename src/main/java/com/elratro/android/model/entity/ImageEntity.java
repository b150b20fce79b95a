/*
 * Image descriptor with int width and height, a uri, one url and a list of further urls wrapped in
 * UrlListBeanX.
 */
package com.elratro.android.model.entity;

import java.util.List;

/**
 * 图文消息图片
 */

public class ImageEntity {


    /**
     * width : 650
     * uri : 0610a5cb0003d7ca
     * url_list : [{"url":"http://p3.pstatp.com/list/50x50/0610/a5cb0003d7ca"},{"url":"http://pb3.pstatp.com/list/50x50/0610/a5cb0003d7ca"},{"url":"http://pb9.pstatp.com/list/50x50/0610/a5cb0003d7ca"}]
     * url : http://p3.pstatp.com/list/50x50/0610/a5cb0003d7ca
     * height : 433
     */

    public int width;
    public String uri;
    public String url;
    public int height;
    /**
     * Each entry wraps a single url, matching the object shape in the sample above; the list stays
     * null until assigned.
     */
    public List<UrlListBeanX> url_list;

    public static class UrlListBeanX {
        /**
         * url : http://p3.pstatp.com/list/50x50/0610/a5cb0003d7ca
         */

        public String url;
    }
}
