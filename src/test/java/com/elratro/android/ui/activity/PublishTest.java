package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import com.elratro.android.AppTest;
import com.elratro.android.R;
import com.elratro.android.utils.PreUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the publishing screens' tests share: a signed-in seeded user, the phone's media store and
 * file types, the publish popup reached from the app's start, the picker's answer, results handed
 * back, drags, and the stand-in's lists read as the app reads them.
 */
public abstract class PublishTest extends AppTest {
    static final String TOKEN = "tk-10001-7f3a";
    /** The posts of the seed, which a refused or failed send leaves as they are. */
    int seededPosts;

    @Before
    public void signIn() {
        seededPosts = count("posts");
        PreUtils.putString("userJson", "{\"uid\":10001,\"nickname\":\"林小夏\",\"token\":\"" + TOKEN
                + "\",\"mobile\":\"13800000001\"}");
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    }

    /** Starts the app, taps the home tab's publish button and the popup's choice: the screen it opens. */
    static Activity publish(int choice) throws Exception {
        final Activity splash = launch();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        Activity main = next(splash);
        main.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return next(main);
    }

    /** Starts the activity of the class with the extras (name, value, ...), as its caller does. */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity of the class that the given one started next, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Answers the picker that the activity opened last with nothing picked. */
    static void cancelPick(Activity activity) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
    }

    /** The text of the toast shown last, once one with it is shown. */
    static void toasted(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The state's items of the kind (posts, drafts, streams ...), as many as there are now. */
    int count(String kind) {
        JsonArray items = server.state().getAsJsonArray(kind);
        return items == null ? 0 : items.size();
    }

    /** The first card of the list the stand-in serves at the request, e.g. "v4/timeline". */
    JsonObject first(String request) throws IOException {
        return ask(request + (request.contains("?") ? "&" : "?") + "token=" + TOKEN).getAsJsonObject("d")
                .getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("card");
    }

    /** A file of the phone's storage with the content. */
    static File file(String name, String content) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Answers the picker that the activity opened last with the files, as the phone's picker does. */
    static void pick(Activity activity, File... files) {
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_GET_CONTENT.equals(picker.getAction()) || Intent.ACTION_CHOOSER.equals(picker.getAction()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished activity's result to the one that started it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the activity of the class that the given one starts next, once started. */
    static Intent started(final Activity from, final Class<? extends Activity> cls) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null && intent[0].getComponent() != null
                        && intent[0].getComponent().getClassName().equals(cls.getName());
            }
        });
        return intent[0];
    }

    /**
     * Drags the list's item at the position with a long press to the point (in the list's
     * coordinates) and lets it go there; the list is drawn after each move, as the phone draws
     * its frames.
     */
    static void drag(RecyclerView list, int position, float toX, float toY) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        Canvas frame = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()
                + ViewConfiguration.getTapTimeout() + 50));
        for (int step = 1; step <= 10; step++) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.draw(frame);
        }
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Drags the item at the position over the item at the other, a little past its middle. */
    static void drag(RecyclerView list, int position, int onto) {
        View from = list.getLayoutManager().findViewByPosition(position);
        View target = list.getLayoutManager().findViewByPosition(onto);
        drag(list, position, target.getLeft() + target.getWidth() * (2 + Integer.signum(target.getLeft() - from.getLeft())) / 4f,
                target.getTop() + target.getHeight() * (2 + Integer.signum(target.getTop() - from.getTop())) / 4f);
    }

    /** The stand-in's answer to a request of the app's, e.g. "v4/timeline?token=...". */
    JsonObject ask(String request) throws IOException {
        return JsonParser.parseString(new String(fetch(server.baseUrl() + request), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** What the address serves. */
    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The texts of what the address serves, one per address. */
    static List<String> contents(List<String> urls) throws IOException {
        List<String> texts = new ArrayList<>();
        for (String url : urls) {
            texts.add(new String(fetch(url), StandardCharsets.UTF_8));
        }
        return texts;
    }

    /** The phone's media store, which Robolectric lacks: the files it was told of, by id. */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<String> mFiles = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < mFiles.size(); i++) {
                boolean match = selection != null ? mFiles.get(i).equals(selectionArgs[0])
                        : ContentUris.parseId(uri) == i + 1;
                if (match) {
                    Object[] row = new Object[projection.length];
                    for (int j = 0; j < projection.length; j++) {
                        row[j] = MediaStore.MediaColumns._ID.equals(projection[j]) ? (Object) (i + 1L) : mFiles.get(i);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mFiles.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, mFiles.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
