package com.elratro.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.NewsRecord;
import com.elratro.android.model.entity.Stream;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's last loaded page, kept on the device (in the app's settings through PreUtils) as a
 * NewsRecord: the page's JSON and the time it was saved.
 */
public class NewsRecordHelper {

    private static final String KEY_PREFIX = "news_record_";

    private static Gson sGson = new Gson();

    /**
     * Keeps this JSON as the channel's last page, stamped with the current time. An empty JSON
     * clears what the channel had.
     */
    public static void save(String channelCode, String json) {
        NewsRecord record = new NewsRecord(json, System.currentTimeMillis());
        PreUtils.putString(KEY_PREFIX + channelCode, sGson.toJson(record));
    }

    /**
     * The channel's last saved page, or null when none was saved.
     */
    public static NewsRecord getLastNewsRecord(String channelCode) {
        String stored = PreUtils.getString(KEY_PREFIX + channelCode, "");
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            return sGson.fromJson(stored, NewsRecord.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The posts in a saved page; an empty list for an empty or unreadable one.
     */
    public static List<News> convertToNewsList(String json) {
        List<News> list = fromJson(json, new TypeToken<List<News>>() {
        });
        return list != null ? list : new ArrayList<News>();
    }

    /**
     * The stream items in a saved page; an empty list for an empty or unreadable one.
     */
    public static List<Stream> convertToStreamList(String json) {
        List<Stream> list = fromJson(json, new TypeToken<List<Stream>>() {
        });
        return list != null ? list : new ArrayList<Stream>();
    }

    private static <T> List<T> fromJson(String json, TypeToken<List<T>> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return sGson.fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
