/*
 * Video detail with a user id, duration, status, id and a bean holding up to three Video entries.
 * The sample above shows the same keys, but there status and video_duration are quoted strings
 * while the fields here are int and double.
 */
package com.elratro.android.model.entity;

/**
 * 根据video_id获取视频详情
 */

public class VideoModel {


    /**
     * video_list : {"video_1":{"main_url":"aHR0cDovL3YxMi1oWEdKT2M0eG90LnZvZmxpeC5jbi8xODQyNjYxMDY5Njc5ODQ0NjIwL2MxNDEzMj BhOGNhMjE3MTJmNmU2ZGU2NDcyMDM2YzYwOS5tcDQ/bT1lOTk9JmtlPTE4NDI2NjEwNjk2Nzk4MTE3MjQmbXk9MSZmaWQ9MTY2MTE0JnQ9NUEwQjlFQTcmazY9ZDlhMWEyOT NiZTRkZDA2NCZidHM9NTk3Njk2MyZzaWQ9NTk3Njk2Mz1nZjUzYjkyMDk5MThjNzIwYzdmMDIOMGFkNDgxY2UxMyZlaz1kMjhjNmEmdmVyPTEmcj1KTk5P","bitrate":"180"," md5":"c141320a8ca21712f6e6de6472036c609","size":"4049531","definition":"270P","width":"480","height":"270"},

     * "video_2":{"main_url":"aHR0cDovL3YxMzUtdmljdHRhbjZ0ci52b2ZsaXguY24vMTg0MjY2MTA2OTY3OTg1NTMyMC8xNzU5MzVkMTI5NTU4OTQ2NzFmOGM5NjdkOGZkNzkwYS5tcDQ/bT1lMjA2 PSZrZT0xODQyNjYxMDY5Njc5ODE3MjQmbXk9MSZmaWQ9MTY2MTE0JnQ9NUEwQjlFQTcmazY9ZmIwNzA2ZjNiYzE2ODIyJmJ0cz01OTc2OTYzJnNpZD01OTc2OTYzLWdmNTNiOTIwOTkxOGM3MjBjN2YwMjkw YWQ0ODFjZTEzJmVrPWQyOGM2YSZ2ZXI9MSZyPUpOTk8=","bitrate":"440"," md5":"175935d12955894671f8c967d8fd790a","size":"8316526","definition":"360P","width":"640","height":"360"} },

     * "video_3":{"main_url":"aHR0cDovL3Y4LUxkQUZmUGdhUzEudm9mbGl4LmNuLzE4NDI2NTkxMzQ5MzIwNzYxNzIvZDMwMTY4ZDNhZGEzNzVhODM2MDhjZTFhZTE5MmE4ZGEubXA0P209ZDE3JmtlPTE4NDI 2NTkxMzQ5MzIwMzExMTImbXk9MSZmaWQ9MTY2MTE0JnQ9NUEwQjlFQTcmay661WIwNGVhNWYzZjY0NWQzJmJ0cz01OTc2OTYzJnNpZD01OTc2OTYzLWdmNTNiOTIwOTkxOGM3MjBjN2YwIDkwYWQ0ODFjZTEzJmVrPWQyOGM2YSZ2ZXI9MSZyPUpOTk8=","bitrate":"947","md5":"d30168d3ada375a83608ce1ae192a8da","size":"27326449","definition":"544P","width":"960","height":"544"}
     * },
     * "status":"1",

     * "user_id":"1",
     * "video_id":"v0418hg10000a98cn02dah5fj3cehl0",

     * "video_duration":"55.07"
     * }
     */

    public String user_id;
    /**
     * video_duration is a double, so fractional values such as the sample's 55.07 are kept.
     */
    public double video_duration;
    public int status;
    /**
     * video_list is null until assigned, so reach through it only after a check.
     */
    public VideoListBean video_list;
    public String video_id;

    /**
     * Three fixed fields rather than a list: a missing entry stays null, and a fourth entry would
     * have no field to land in.
     */
    public static class VideoListBean {
        public Video video_1;
        public Video video_2;
        public Video video_3;
    }
}
