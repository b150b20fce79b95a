/*
 * Holds a status string and a list of inner VideoEntity items, each carrying one url string.
 */
package com.elratro.android.model.response;

import java.util.List;

public class VideoPathResponse {

    public String status;
    public List<VideoEntity> video;

    public class VideoEntity {
        public String url;
    }
}
