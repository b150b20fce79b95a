package com.elratro.android.model.entity;

import java.io.Serializable;

/**
 * One item of the rich editor: its type ("img", "video" or "txt"), its text, the image shown (a
 * local file before upload, the remote URL after), the uploaded file's server path, and a style.
 * It travels between the editor screens as a Serializable extra.
 */
public class EContent implements Serializable {
    private String url;
    private String content;
    private String path;
    private String style;
    private String type;

    public EContent() {
    }

    public EContent(String url, String content, String path, String style, String type) {
        this.url = url;
        this.content = content;
        this.path = path;
        this.style = style;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStyle() {
        return style;
    }
}
