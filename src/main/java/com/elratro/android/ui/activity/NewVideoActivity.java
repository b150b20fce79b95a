/*
 * Lets the user pick one video, crop it in VideoCropActivity, compress it and publish it with a
 * title and an optional topic, or load an existing post for editing when launched with a positive
 * id. initListener reads the id extra: a positive id asks the presenter for the post and
 * onGetStatusSuccess fills the form, while any other id opens the gallery picker straight away. A
 * picked file is copied locally, cropped and then compressed in onActivityResult, leaving
 * mSelectVideoPath on the compressed file. On publish, a local file is uploaded with OkHttp and
 * progress, and the returned file reference is passed to the presenter's sendVideo; without a
 * local file the stored server references are resent instead. onVideoSendSuccess deletes the
 * uncompressed file and opens StatusVideoActivity.
 */
package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.socks.library.KLog;
import com.vincent.videocompressor.VideoCompress;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.constants.Constant;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Topic;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.StatusSendPresenter;
import com.elratro.android.presenter.view.lStatusSendView;
import com.elratro.android.ui.tiktok.video.record.weight.CircleProgressView;
import com.elratro.android.ui.tiktok.video.utils.FileUtils;
import com.elratro.android.utils.MyJZVideoPlayerStandard;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

/**
 * Serves as the view for StatusSendPresenter, which reports back through onGetStatusSuccess,
 * onVideoSendSuccess and onError. It also acts as the single click listener for every view wired
 * in initView.
 */
public class NewVideoActivity extends BaseActivity<StatusSendPresenter> implements lStatusSendView, View.OnClickListener {
    /**
     * The extra under this key must hold an integer string, since both initListener and publish
     * pass it to Integer.valueOf; "0" marks a new post in onVideoSendSuccess.
     */
    public static final String ID = "Id";
    public static final String TYPE = "ItemType";
    private Button mBtnBack;
    private Button mBtnFinish;
    private ImageView mIvAddVideo;
    private CircleImageView mRemoveVideo;
    private static final int REQUEST_CODE_CHOOSE_IMGS = 1004;
    private LinearLayout mFlContent;
    private EditText mEtStatus;

    /**
     * Holds the picked path, then the cropped output, then the compressed output after compression
     * succeeds; null means there is no local video. Publish tests it against the server host to
     * choose between uploading and resending.
     */
    private String mSelectVideoPath;
    public MyJZVideoPlayerStandard mVideoPlayer;
    private View title;
    protected Activity mActivity;
    private TextView mNavTitle;
    /**
     * VideoCropActivity must also return this value as its result code, because onActivityResult
     * matches both the request code and the result code against it.
     */
    private static final int REQUEST_CODE_EDIT_VIDEO = 1001;
    private final int PERMISSION_REQUEST = 0x0A00;

    private View mLoadingView;
    private TextView mLoadingTxt;
    private View rlDelete;
    private TextView tvDelete;
    private String mId;
    private String mLocalMusicPath = Constant.PIC_FILE + File.separator;
    /**
     * Folder that picked videos are copied into before cropping, so the crop step works on a copy
     * inside the app folder.
     */
    private String mLocalVideoPath = Constant.PIC_FILE + File.separator;
    /**
     * Cropped, uncompressed file, deleted after a successful publish because only the compressed
     * copy is uploaded.
     */
    private String mOriginalVideoPath;
    /**
     * Server-side file reference of the post being edited, resent as "file" when no new local
     * video is uploaded; cleared when the user removes the video.
     */
    private String mFolder;
    private String mCoverPic;
    private TextView mTvTopic;
    /**
     * Optional topic; "topic_id" is added to the send parameters only while this is non-null.
     */
    private Topic mTopic;
    /**
     * The topic picker is started with 1020 and replies with 1020 plus a topic JSON to set a
     * topic, or with 1021 to clear it.
     */
    private static final int REQUEST_CODE_CHOOSE_TOPIC = 1020;
    private static final int REQUEST_CODE_CHOOSE_NOTOPIC = 1021;
    private CircleProgressView mCircleProgressView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected StatusSendPresenter createPresenter() {
        return new StatusSendPresenter(this);
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    /**
     * Binds the views and registers this activity for clicks. The loading overlay also gets the
     * listener, so taps on it are consumed instead of reaching the form below, even though onClick
     * has no case for its id.
     */
    @Override
    public void initView() {
        super.initView();
        Eyes.setStatusBarLightMode(this, UIUtils.getColor(R.color.white));
        mActivity = this;
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);

        mNavTitle = (TextView) findViewById(R.id.tv_public_title);
        mEtStatus = (EditText) findViewById(R.id.content_edit_text);

        mNavTitle.setText(R.string.post_video);
        mBtnFinish.setText(R.string.txt_publish);

        mTvTopic = (TextView) findViewById(R.id.tv_topic);
        mTvTopic.setOnClickListener(this);

        mIvAddVideo = (ImageView) findViewById(R.id.iv_add_video);
        mVideoPlayer = (MyJZVideoPlayerStandard) findViewById(R.id.video_player);
        mVideoPlayer.setAllControlsVisiblity(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.VISIBLE,View.VISIBLE,View.GONE );
        mVideoPlayer.titleTextView.setVisibility(View.GONE);
        mRemoveVideo = (CircleImageView) findViewById(R.id.ci_del_video);
        mLoadingView = findViewById(R.id.personal_show_record_video_loading_layout);
        mLoadingTxt = findViewById(R.id.tidal_pat_record_video_loading_txt);
        mCircleProgressView = findViewById(R.id.personal_show_loading_img);

        mBtnBack.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
        mIvAddVideo.setOnClickListener(this);
        mRemoveVideo.setOnClickListener(this);
        mLoadingView.setOnClickListener(this);
    }

    /**
     * Copies the selected file into mLocalVideoPath under the same name, unless a file of that
     * name already exists there, in which case the existing file is reused as is. It then opens
     * the crop screen on that copy. For example, "/sdcard/DCIM/a.mp4" becomes mLocalVideoPath +
     * "a.mp4".
     */
    private void initVideo() {
        if (mSelectVideoPath != null) {
            File inputFile = new File(mSelectVideoPath);
            String editVideoPath = mLocalVideoPath + inputFile.getName();
            if (!FileUtils.checkFileExits(editVideoPath)) {
                FileUtils.copyFile(mSelectVideoPath, mLocalVideoPath, inputFile.getName());
            }
            Intent intent = new Intent(NewVideoActivity.this, VideoCropActivity.class);
            intent.putExtra("mCurrentVideoPath", editVideoPath);
            startActivityForResult(intent, REQUEST_CODE_EDIT_VIDEO);
        }
    }

    /**
     * Decides the mode from the ID extra. A positive id fetches the existing post for editing;
     * zero or a negative id shows the add button and opens the gallery picker at once.
     */
    @Override
    public void initListener() {
        super.initListener();
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra(ID);
            if (Integer.valueOf(mId) > 0) {
                ToastUtil.show(this,R.string.post_get_data);
                Map<String, String> map = new HashMap<>();
                map.put("id", mId);
                map.put("token", mUser.token + "");
                mPresenter.getStatus(map);
            } else {
                mIvAddVideo.setVisibility(View.VISIBLE);
                mRemoveVideo.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.GONE);
                getVideo();

            }
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.new_video_send;
    }

    @Override
    public void initData() {

    }

    /**
     * Also run on the main thread from the upload callback when the server reply lacks
     * data.d.list.
     */
    @Override
    public void onError() {
        mLoadingView.setVisibility(View.GONE);
        ToastUtil.show(this, R.string.home_data_error);
    }

    @Override
    public void onStatusSendSuccess(ObjectResponse news) {

    }

    /**
     * Success is judged by the "s" field equal to "200". On success the post in d.list, and its
     * nested video map, are forwarded to StatusVideoActivity as JSON together with the post id and
     * video URL. CLEAR_TOP closes any screens above an existing instance of that activity. On any
     * other status the server's "m" message is shown.
     */
    @Override
    public void onVideoSendSuccess(ObjectResponse news) {
        mLoadingView.setVisibility(View.GONE);
        if (news.s.equals("200")) {
            if (mOriginalVideoPath != null) {
                File originalVideo = new File(mOriginalVideoPath);
                if (originalVideo.exists() && originalVideo.isFile()) {
                    originalVideo.delete();
                }
            }

            // The new-post message is used only when the id is exactly "0"; any other id gets the
            // edit message.
            ToastUtil.show(this, mId.equals("0") ? R.string.post_send_success : R.string.post_edit_success);
            Map<String, Object> map = (Map<String, Object>) news.d.get("list");
            Map<String, String> video = (Map<String, String>) map.get("video");
            Intent intent = new Intent(this, StatusVideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("news", new JSONObject(map).toString());
            intent.putExtra("itemId", map.get("id").toString());
            intent.putExtra("videoUrl", video.get("url").toString());
            startActivity(intent);
            finish();
        } else {
            ToastUtil.show(this, news.m);
        }
    }

    @Override
    public void onGetStatusSuccess(News news) {
        ToastUtil.show(this, R.string.post_get_succ);
        mEtStatus.setText(news.post_title);
        mFolder = news.meta._page_video;
        mCoverPic = news.meta._page_cover;

        mIvAddVideo.setVisibility(View.GONE);
        mVideoPlayer.setVisibility(View.VISIBLE);
        mRemoveVideo.setVisibility(View.VISIBLE);
        mVideoPlayer.setUp(news.video.url, "", 1);
        mVideoPlayer.seekToInAdvance = 0;
        if (news.topic != null) {
            mTvTopic.setText(news.topic.name);
            mTopic = news.topic;
        }
    }

    /**
     * Handles four replies: the crop screen, the gallery picker (request 188), a chosen topic, and
     * a cleared topic.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if(requestCode == REQUEST_CODE_EDIT_VIDEO && resultCode == REQUEST_CODE_EDIT_VIDEO) {
            mLoadingView.setVisibility(View.VISIBLE);

            mSelectVideoPath = (String) result.getSerializableExtra("outputVideoPath");
            if (mSelectVideoPath != null) {
                mIvAddVideo.setVisibility(View.GONE);
                mVideoPlayer.setVisibility(View.VISIBLE);
                mRemoveVideo.setVisibility(View.VISIBLE);

                // Keeps the uncompressed path so onVideoSendSuccess can delete it once the post is
                // published.
                mOriginalVideoPath = mSelectVideoPath;
                File inputFile = new File(mSelectVideoPath);
                // The compressed file goes in the same folder, with "record" in the name replaced
                // by "zip". For example, ".../record_12.mp4" becomes ".../zip_12.mp4". A name
                // without "record" yields an output path equal to the input path.
                String zipName = inputFile.getName().replace("record", "zip");
                String outputVideoPath = mSelectVideoPath.replace(inputFile.getName(), zipName);
                VideoCompress.compressVideoHigh(mSelectVideoPath, outputVideoPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        mLoadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        mLoadingView.setVisibility(View.GONE);
                        mIvAddVideo.setVisibility(View.GONE);
                        mVideoPlayer.setVisibility(View.VISIBLE);
                        mRemoveVideo.setVisibility(View.VISIBLE);
                        // The preview plays the uncompressed file. Only after that does
                        // mSelectVideoPath switch to the compressed output, which is what publish
                        // uploads.
                        mVideoPlayer.setUp(mSelectVideoPath, "", 1);
                        mVideoPlayer.seekToInAdvance = 0;
                        mSelectVideoPath = outputVideoPath;
                    }

                    @Override
                    public void onFail() {
                        mLoadingView.setVisibility(View.GONE);
                        ToastUtil.show(getApplicationContext(),R.string.home_data_error);
                    }

                    @Override
                    public void onProgress(float percent) {
                        mCircleProgressView.setProgress(percent);
                    }
                });
            }
        } else if (requestCode == 188 && resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(result);
            // The picker is limited to one item, so the first entry is the only selection.
            LocalMedia media = selectList.get(0);
            if (media.getPath() != null) {
                mSelectVideoPath = media.getPath();
                initVideo();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_TOPIC && resultCode == REQUEST_CODE_CHOOSE_TOPIC) {
            String topic = result.getStringExtra("topic");
            Log.e("topic", topic);
            if (topic != null) {
                // Parses the returned JSON into a Topic; its name becomes the topic label.
                mTopic = mGson.fromJson(topic, (new TypeToken<Topic>() {
                }).getType());
                mTvTopic.setText(mTopic.name);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_TOPIC && resultCode == REQUEST_CODE_CHOOSE_NOTOPIC) {
            // Restores the default label and drops the topic, so the next send carries no
            // topic_id.
            mTvTopic.setText("添加话题");
            mTopic = null;
        }
    }

    /**
     * Opens the gallery in single-select, video-only mode with the camera button shown. Request
     * code 188 is matched in onActivityResult.
     */
    private void getVideo() {
        PictureSelector.create(NewVideoActivity.this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .compress(true)// 是否压缩
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(188);//结果回调onActivityResult code
    }

    // 通过Uri获取绝对路径

    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);

        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases the player if it is playing, then finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        if (mVideoPlayer.isCurrentPlay()) {
            mVideoPlayer.release();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (mVideoPlayer.isCurrentPlay()) {
                    mVideoPlayer.release();
                }
                finish();
                break;
            // Reloads the stored user JSON on every publish. An empty value sends the user to
            // login and stops before anything is sent.
            case R.id.btn_finish:
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (mUserJson.isEmpty()) {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(loginIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }

                // The video counts as local (1) when a path is set and does not contain the host
                // of the base URL. A compressed file such as "/storage/.../zip_12.mp4" gives 1,
                // and a server URL gives 0.
                int isLocalVideo = (mSelectVideoPath != null && mSelectVideoPath.indexOf(Uri.parse(Constant.getBaseUrl()).getHost()) == -1) ? 1 : 0;

                // A new post (id zero or below) cannot be sent without a local video.
                if (Integer.valueOf(mId) <= 0 && isLocalVideo==0) {
                    ToastUtil.show(UIUtils.getContext(), R.string.post_must_add_video);
                    return;
                }

                if(isLocalVideo > 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingTxt.setText("视频上传中：" + 0 + "%");
                    // The connect timeout is 120 s and the read timeout 60 s, so a slow upload is
                    // reported through onFailure.
                    OkHttpClient client = new OkHttpClient.Builder().
                            connectTimeout(120, TimeUnit.SECONDS).
                            readTimeout(60, TimeUnit.SECONDS).build();
                    String filePath = mSelectVideoPath;
                    // The MIME type is derived from the file extension; an unknown extension
                    // leaves the file part with no content type.
                    String fileTypeString = MimeTypeMap.getFileExtensionFromUrl(filePath);
                    String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileTypeString);
                    File file = new File(filePath);
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("token", mUser.token) //服务器上传文件接口需要的参数
                            .addFormDataPart("File", file.getName(), createCustomRequestBody(fileType == null ? null : MediaType.parse(fileType), file, new ProgressListener() {
                                @Override
                                public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                                    // Percent sent is 100 × (total − remaining) / total in long
                                    // integer division. For example, total 10,000,000 with
                                    // 7,500,000 remaining gives 25.
                                    System.out.print(100 * (totalBytes - remainingBytes) / totalBytes + "%");
                                    // Progress is reported on the thread writing the request body,
                                    // so the view updates are posted to the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCircleProgressView.setProgress(100 * (totalBytes - remainingBytes) / totalBytes);
                                            mLoadingTxt.setText("视频上传中：" + 100 * (totalBytes - remainingBytes) / totalBytes + "%");
                                        }
                                    });
                                }
                            }))
                            .addFormDataPart("file_type", "3") // 3 视频
                            .build();
                    Request request = new Request.Builder()
                            .url(Constant.getBaseUrl() + "v4/upload_file")
                            .post(body)
                            .build();
                    // The upload runs asynchronously; both callbacks arrive off the main thread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            KLog.e("onFailure: " + e);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingView.setVisibility(View.GONE);
                                    ToastUtil.show(getApplicationContext(), "发布超时，请点击重试！");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseStr = response.body().string();
                            ObjectResponse rs = mGson.fromJson(responseStr,
                                    (new TypeToken<ObjectResponse>() {
                                    }).getType());
                            KLog.e("成功:" + responseStr);
                            if (rs == null || rs.d == null || rs.d.get("list") == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onError();
                                    }
                                });
                                return;
                            }
                            final Map<String, Object> map = (Map<String, Object>) rs.d.get("list");
                            Map<String, Object> map2 = new HashMap<>();
                            map2.put("id", mId != null ? mId : "");
                            map2.put("title", (mEtStatus.getText()));
                            map2.put("file", (map.get("file")));
                            map2.put("token", mUser.token);
                            if (mTopic != null) {
                                map2.put("topic_id", mTopic.id);
                            }
                            mPresenter.sendVideo(map2);
                        }
                    });
                } else {
                    // Resend branch for an edited post with no new local video: it reuses the
                    // stored video and cover references, sending empty strings when they are null.
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("id", mId != null ? mId : "");
                    map2.put("title", (mEtStatus.getText()));
                    map2.put("file", (mFolder != null ? mFolder : ""));
                    map2.put("pic", (mCoverPic != null ? mCoverPic : ""));
                    map2.put("token", mUser.token);
                    if (mTopic != null) {
                        map2.put("topic_id", mTopic.id);
                    }
                    mPresenter.sendVideo(map2);
                }

                break;

            case R.id.iv_add_video:
                getVideo();
                break;

            // Only the positive button acts. It brings back the add button, releases the player,
            // and clears both the local path and the server reference, so an edited post published
            // afterwards sends an empty "file".
            case R.id.ci_del_video:
                new MaterialDialog.Builder(NewVideoActivity.this)
                        .content(R.string.remove_additem_tips)//内容
                        .positiveText(R.string.btn_confirm)//确认按钮文字
                        .negativeText(R.string.btn_cancel)//取消按钮文字
                        .showListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                            }
                        })
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which == DialogAction.NEUTRAL) {
                                } else if (which == DialogAction.POSITIVE) {
                                    mIvAddVideo.setVisibility(View.VISIBLE);
                                    mVideoPlayer.setVisibility(View.GONE);
                                    mRemoveVideo.setVisibility(View.GONE);
                                    mVideoPlayer.release();
                                    mSelectVideoPath = null;
                                    mFolder = null;
                                } else if (which == DialogAction.NEGATIVE) {
                                }
                            }
                        })
                        .show();
                break;

            case R.id.tv_topic://用户选择话题
                Intent intentTopic = new Intent(mActivity, SelectTopicActivity.class);
                startActivityForResult(intentTopic, REQUEST_CODE_CHOOSE_TOPIC);
                break;
        }
    }

    /**
     * Receives the body's full length, the bytes still unsent after each chunk, and whether that
     * chunk was the last one.
     */
    interface ProgressListener {
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }

    /**
     * 创建带有进度监听的 RequestBody
     */
    public static RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    Long remaining = contentLength();
                    // Each read fills the buffer with up to 2048 bytes, and writing exactly
                    // readCount bytes drains it. The arguments are evaluated left to right, so
                    // "done" sees the reduced remaining. For a 5000-byte file the reads are 2048,
                    // 2048 and 904, remaining goes 2952, 904, 0, and done is true only on the last
                    // chunk.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                } finally {
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }
}
