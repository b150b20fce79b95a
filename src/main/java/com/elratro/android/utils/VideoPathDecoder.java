package com.elratro.android.utils;

import android.text.TextUtils;

import com.socks.library.KLog;
import com.elratro.android.api.ApiService;
import com.elratro.android.constants.Constant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Finds the address of the video a post's detail page shows, for a post that came without one:
 * decodePath loads the page (an address relative to the server is taken on the server) and
 * reads the first video source in it (a video or source tag, an og:video meta tag, or else the
 * first .mp4 or .m3u8 address). The answer comes on the main thread, to onSuccess with the
 * address or to onDecodeError with a message.
 */
public abstract class VideoPathDecoder {

    private static final String DECODE_ERROR = "视频地址解析失败";

    private static final Pattern[] PATTERNS = {
            Pattern.compile("<video\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE),
            Pattern.compile("<source\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE),
            Pattern.compile("<meta\\b[^>]*?\\bproperty\\s*=\\s*[\"']og:video(?::url|:secure_url)?[\"'][^>]*?\\bcontent\\s*=\\s*[\"']([^\"']+)[\"']",
                    Pattern.CASE_INSENSITIVE),
            Pattern.compile("((?:https?:)?//[^\"'\\s<>]+?\\.(?:mp4|m3u8)(?:\\?[^\"'\\s<>]*)?)(?=[\"'\\s<>]|$)", Pattern.CASE_INSENSITIVE)
    };

    public abstract void onSuccess(String videoUrl);

    public abstract void onDecodeError(String errorMessage);

    public void decodePath(String url) {
        if (TextUtils.isEmpty(url)) {
            onDecodeError(DECODE_ERROR);
            return;
        }
        HttpUrl server = HttpUrl.parse(Constant.getBaseUrl());
        final HttpUrl pageUrl = server != null ? server.resolve(url) : HttpUrl.parse(url);
        if (pageUrl == null) {
            onDecodeError(DECODE_ERROR);
            return;
        }
        ApiService apiService = new Retrofit.Builder()
                .baseUrl(Constant.getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        apiService.getVideoHtml(pageUrl.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String html) {
                        String videoUrl = findVideoUrl(html, pageUrl);
                        if (videoUrl != null) {
                            onSuccess(videoUrl);
                        } else {
                            onDecodeError(DECODE_ERROR);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e("VideoPathDecoder: " + e);
                        onDecodeError(DECODE_ERROR);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The first video source in the page, made absolute against the page's address, or null.
     */
    private static String findVideoUrl(String html, HttpUrl pageUrl) {
        if (html == null) {
            return null;
        }
        for (Pattern pattern : PATTERNS) {
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                String src = matcher.group(1).trim().replace("&amp;", "&");
                HttpUrl resolved = pageUrl.resolve(src);
                if (resolved != null) {
                    return resolved.toString();
                }
            }
        }
        return null;
    }
}
