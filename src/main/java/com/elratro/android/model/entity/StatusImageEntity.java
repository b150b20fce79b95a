/*
 * Image of a status post in url, middle and large sizes plus a path; the sample values above start
 * with a slash, so they are relative, not full urls.
 */
package com.elratro.android.model.entity;

/**
 * 图文消息图片
 */

public class StatusImageEntity {
    /**
     * url : /img/200_a03956f577d90f2f/20aa4a50fac903c21ae42b57aac913ac.jpg
     * middle : /img/180_4bd15d734238bc8e/170848J455ZV233X.jpg
     * large : /img/1680_dfdb3a8ac8f58be3/170848J455ZV233X.jpg
     * path : /data/www/weixin/o/img/11/a8/c6a0a3bb9e881f431119c9ec342361b95aa8941ab36bd8b3.jpg
     */

    public String url;
    public String middle;
    public String large;
    public String path;
}
