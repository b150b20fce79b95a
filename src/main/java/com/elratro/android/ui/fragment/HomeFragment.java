/*
 * Home screen fragment that shows news channels as tabs over a ViewPager, with entry points for
 * search, publishing and channel management. initData uses the channel lists cached in preferences
 * when they are under ten minutes old; otherwise it asks HomePresenter for categories, and that
 * success callback caches the lists and builds the same pages. Building the pages then requests
 * the app version. The version callback may offer an update that DownloadManager fetches, a
 * content observer tracks and a broadcast receiver installs. The channel dialog's move callbacks
 * edit the channel and page lists before notifying the pager adapter, and closing the dialog
 * writes both channel lists back to preferences.
 */
package com.elratro.android.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupType;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.elratro.android.R;
import com.elratro.android.app.base.BaseApp;
import com.elratro.android.base.BaseFragment;
import com.elratro.android.listener.OnChannelListener;
import com.elratro.android.model.entity.AdverEntity;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.AdverResponse;
import com.elratro.android.model.response.ChannelResponse;
import com.elratro.android.model.response.ObjectResponse;
import com.elratro.android.presenter.HomePresenter;
import com.elratro.android.presenter.view.lHomeView;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.SearchActivity;
import com.elratro.android.ui.activity.SettingMobileActivity;
import com.elratro.android.ui.activity.WebViewActivity;
import com.elratro.android.ui.adapter.ChannelPagerAdapter;
import com.elratro.android.ui.widget.DownloadProgressDialog;
import com.elratro.android.ui.widget.HomePopupView;
import com.elratro.android.ui.widget.PublishPopupView;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.android.utils.UIUtils;
import com.elratro.uikit.statusbar.Eyes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment<HomePresenter> implements lHomeView, OnChannelListener, View.OnClickListener {


    /**
     * Assigned by the generated view binder before use; left package-visible so that binder can
     * set them directly.
     */
    TextView mTvSearch;
    ImageView mIvPublish;
    TabLayout mTabChannel;
    ImageView ivAddChannel;
    ViewPager mVpContent;
    FloatingActionButton mFloatButton;
    RelativeLayout mRrChannel;
    TextView mTvPublish;

    private String[] mChannelCodes;

    //定义已选频道list
    private List<Channel> mSelectedChannels = new ArrayList<>();
    //定义未选频道list
    private List<Channel> mUnSelectedChannels = new ArrayList<>();

    /**
     * Holds one page fragment per selected channel, created in channel order when the pages are
     * first built; the pager adapter receives this list together with mSelectedChannels.
     */
    private List<BaseFragment> mChannelFragments = new ArrayList<>();

    /**
     * Created in initChannelFragments; the channel move callbacks and the dialog dismiss listener
     * dereference it, so they depend on the pages having been built first.
     */
    private ChannelPagerAdapter mChannelPagerAdapter;

    /**
     * Set only when the user accepts an update; the progress observer looks up its own
     * DownloadManager instead of using this field.
     */
    private DownloadManager mDownloadManager;
    // Id of downloading file
    private long mId;
    private String mUrl;
    private int mTransfer;

    /**
     * Taken from the version response and parsed into a Uri only when the download is queued.
     */
    private String mDownLoadUrl;
    private TextView mComplete;
    private ProgressBar mProgressBar;
    private TextView mPrecent;
    /**
     * Created once a newer version is found; the content observer later sets its max and progress
     * in bytes.
     */
    private DownloadProgressDialog mDownLoadDialog;
    /**
     * Built as package name, a dash, the local version name and .apk, e.g. package p at version
     * 1.2 gives p-1.2.apk; both the download destination and the install step locate the file by
     * this name.
     */
    private String mApkName;


    /**
     * Shared by the channel caches and user parsing; the page-building code creates fresh Gson
     * instances for bundle arguments instead.
     */
    private Gson mGson = new Gson();

    /**
     * The presenter receives this fragment as its view and reports results through the lHomeView
     * callbacks below.
     */
    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {

        // Tints the status bar with the primary colour before the dialogs and tooltip below
        // appear.
        Eyes.setStatusBarColor(getActivity(), UIUtils.getColor(R.color.colorPrimary));

        if (PreUtils.getString("", "").isEmpty()) {
            showUserTerm();
        }

        // Shows the first-run tooltip on the floating button, which keeps appearing until its hide
        // callback stores a flag.
        showPublishView();

        //判断用户有没有打开通知权限
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED) {
            // Both the rationale branch and the granted branch call checkNotification; only the
            // no-rationale case asks the system for the permission, using request code 1.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
                checkNotification();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_NOTIFICATION_POLICY}, 1);
            }
        } else {
            checkNotification();
        }

        //获取缓存的渠道信息
        String channelCacheTime = PreUtils.getString("channelCacheTime", "");
        // The cache has three entries: a write time in milliseconds and two JSON lists, written by
        // onCategoriesSuccess and by the channel dialog's dismiss listener.
        String selectedChannelJson = PreUtils.getString("selectedChannelJson", "");
        String unselectChannelJson = PreUtils.getString("unselectChannelJson", "");

        // With no cached selection, categories are fetched; a cached selection without a timestamp
        // also ends in the fetch in the final else.
        if (TextUtils.isEmpty(selectedChannelJson)) {
            mPresenter.getCategories();
        } else if (!TextUtils.isEmpty(channelCacheTime)) {
            // parseLong throws if the stored time is not numeric; within this class that entry is
            // only written from System.currentTimeMillis.
            Long timeLong = Long.parseLong(channelCacheTime);
            // 10分钟后更新
            if( (System.currentTimeMillis() - timeLong) > 10 * 60 * 1000){
                // The limit is 600000 ms: a cache written at t and read at t+700000 gives 700000 >
                // 600000 and is refetched, while at t+500000 the cached lists are used.
                mPresenter.getCategories();
            }else {
                // Rebuilds both lists from the cached JSON; the unselected list is added only when
                // its JSON is non-empty, because onCategoriesSuccess stores an empty string there.
                List<Channel> selectList = mGson.fromJson(selectedChannelJson, new TypeToken<List<Channel>>() {
                }.getType());
                List<Channel> unselectList = mGson.fromJson(unselectChannelJson, new TypeToken<List<Channel>>() {
                }.getType());
                mSelectedChannels.addAll(selectList);
                if (!TextUtils.isEmpty(unselectChannelJson)){
                    mUnSelectedChannels.addAll(unselectList);
                }
                initChannelFragments();
            }
        } else {
            mPresenter.getCategories();
        }

    }

    /**
     * Builds one page fragment and one tab per selected channel in list order, then wires the tabs
     * to the pager. It appends without clearing anything, so it expects empty page and tab lists
     * on entry.
     */
    private void initChannelFragments() {
        mChannelCodes = getResources().getStringArray(R.array.channel_code);

        KLog.e("initChannelFragments");

        for (Channel channel : mSelectedChannels) {
            // The follow code gets a StreamListFragment; recommand and every other code get a
            // NewsListFragment with identical arguments, so the middle branch differs only in the
            // code it matches.
            if (channel.channelCode.equals("follow")) {
                StreamListFragment fragment = new StreamListFragment();
                Bundle bundle = new Bundle();
                // Arguments are cid (the channel code), channel (the whole Channel as JSON) and
                // isVideoList, which is false for every page built here.
                bundle.putString("cid", channel.channelCode);
                bundle.putString("channel", new Gson().toJson(channel));
                bundle.putBoolean("isVideoList", false);
                fragment.setArguments(bundle);
                mChannelFragments.add(fragment);
            } else if (channel.channelCode.equals("recommand")) {
                NewsListFragment fragment = new NewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.channelCode);
                bundle.putString("channel", new Gson().toJson(channel));
                bundle.putBoolean("isVideoList", false);
                fragment.setArguments(bundle);
                mChannelFragments.add(fragment);
            } else {
                NewsListFragment fragment = new NewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cid", channel.channelCode);
                bundle.putString("channel", new Gson().toJson(channel));
                bundle.putBoolean("isVideoList", false);
                fragment.setArguments(bundle);
                mChannelFragments.add(fragment);
            }
            mTabChannel.setPadding(15, 5, 15, 0);

            // These tabs are replaced when setupWithViewPager below repopulates the TabLayout from
            // the adapter's page titles.
            mTabChannel.addTab(mTabChannel.newTab().setText(channel.name));
        }

        //viewpager加载adapter
        mChannelPagerAdapter = new ChannelPagerAdapter(mChannelFragments, mSelectedChannels, getChildFragmentManager());
        mVpContent.setAdapter(mChannelPagerAdapter);
        // The offscreen limit equals the channel count, so once created every page is kept rather
        // than destroyed when scrolled away; with 12 channels, up to 12 pages are retained on each
        // side.
        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());

        // mTabChannel和mVpContent绑定
        mTabChannel.setupWithViewPager(mVpContent);
        mTabChannel.setupWithViewPager(mVpContent);

        // Posted so it runs after layout, when the measured widths are known; the tab strip's
        // minimum width is raised by the add button's measured width.
        mTabChannel.post(new Runnable() {
            @Override
            public void run() {
                //拿到 tablayout 的第一个子 View
                ViewGroup slidingTabStrip = (ViewGroup) mTabChannel.getChildAt(0);
                //加上+号的宽度
                slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth()
                        + ivAddChannel.getMeasuredWidth());
            }
        });

        // 默认选择第二个
        mTabChannel.getTabAt(1).select();

        //切换页面时释放所有视频
        mVpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Selecting another page stops every video player, so playback does not continue
                // on a page that is no longer shown.
                Jzvd.releaseAllVideos();
            }

        });


        // The version request is sent with an empty parameter map, and only after the pages exist,
        // since onGetVersionSuccess may select and hide tabs.
        HashMap<String, String> params = new HashMap<>();
        mPresenter.getVersion(params);



    }


    /**
     * Search, publish and add-channel clicks are routed to onClick below by view id. The floating
     * button has its own listener that runs the same login, mobile-binding and publish-popup flow
     * as the publish icon, except that it requests permissions before the login check.
     */
    @Override
    public void initListener() {

        /*搜索*/
        mTvSearch.setOnClickListener(this);
        mIvPublish.setOnClickListener(this);
        /* +号频道管理*/
        ivAddChannel.setOnClickListener(this);

        mFloatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                KLog.e("clicked button");

                requestPermission();

                // An empty user JSON sends the user to LoginActivity; otherwise the JSON is reread
                // from preferences before parsing, so the latest saved user is used.
                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    mUserJson = PreUtils.getString("userJson", "");

                    mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                    }.getType());

                    String mobile = mUser.mobile;

                    // Publishing needs a bound mobile number: without one, the dialog's confirm
                    // button opens SettingMobileActivity; with one, the publish popup opens.
                    if (TextUtils.isEmpty(mobile)) {

                        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                .content(R.string.tips_bind_mobile)
                                .positiveText(R.string.btn_confirm)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                    }
                                })
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        if (which == DialogAction.NEUTRAL) {

                                        } else if (which == DialogAction.POSITIVE) {
                                            Intent intent = new Intent(mActivity, SettingMobileActivity.class);
                                            startActivity(intent);
                                        } else if (which == DialogAction.NEGATIVE) {

                                        }
                                    }
                                }).show();
                    } else {
                        new XPopup.Builder(getActivity())
                                .asCustom(new PublishPopupView(getContext()))
                                .show();
                    }

                }
            }

        });
    }

    /**
     * Requests the advert for the app_home_popup board; onGetAdverSuccess shows it in a centred
     * popup.
     */
    @Override
    public void loadData() {
        // Get home popup ad request.
        Map<String, String> newParams = new HashMap<>();
        newParams.put("board", "app_home_popup");
        mPresenter.getAdverById(newParams);
    }



    @Override
    public void onCategoriesSuccess(ChannelResponse response) {

        // Only status 200 builds the channels; any other status leaves the pager unbuilt, so no
        // version check is sent either.
        if (response.s.equals("200")) {

            List<Channel> mChannels = new ArrayList<>();

            // The fixed follow and recommand channels come before the server's list, so the
            // server's first category lands at index 2.
            Channel followChannel = new Channel("关注", "follow");
            Channel recomChannel = new Channel("推荐", "recommand");
            followChannel.setName("关注");
            followChannel.setChannelCode("follow");
            recomChannel.setName("推荐");
            recomChannel.setChannelCode("recommand");
            mChannels.add(followChannel);
            mChannels.add(recomChannel);
            for (Channel channel : response.d.list) {
                // Server categories use their term_id as channel code, which becomes the cid
                // argument of their pages.
                channel.setChannelCode(channel.term_id);
                mChannels.add(channel);
            }

            // Caches the whole list as selected and clears the unselected list, so a fresh fetch
            // replaces any earlier channel arrangement.
            PreUtils.putString("channelCacheTime", String.valueOf(System.currentTimeMillis()));
            PreUtils.putString("selectedChannelJson", mGson.toJson(mChannels));
            PreUtils.putString("unselectChannelJson", "");
            mSelectedChannels.addAll(mChannels);

            initChannelFragments();

        }
    }

    /**
     * Reads the android entry of the response. When the local version is lower it offers an
     * update, and independently of that, a passed value below 1 switches to the first tab and
     * hides the channel row.
     */
    @Override
    public void onGetVersionSuccess(ObjectResponse response) {

        if (response.s.equals("200")) {

            Map androidInfo = (Map) response.d.get("android");

            BaseApp application = new BaseApp();

            String versionName = String.valueOf(application.getAppVersionName());
            // version_name must be present because toString is called on it; the other fields go
            // through String.valueOf, so a missing value becomes the text null.
            String version = androidInfo.get("version_name").toString();
            mDownLoadUrl = String.valueOf(androidInfo.get("download_url"));
            mApkName = getContext().getPackageName() + "-" + versionName + ".apk";
            String summary = String.valueOf(androidInfo.get("version_summary"));
            String passed = String.valueOf(androidInfo.get("passed"));

            // compareVersion(local, remote) below 0 means the server version is newer, e.g. local
            // 1.2 against 1.10 compares 2 with 10 and returns -1.
            if (compareVersion(versionName, version) < 0) {
                mDownLoadDialog = new DownloadProgressDialog(getContext());
                mDownLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                new AlertDialog.Builder(getContext())
                        .setTitle("版本更新")
                        .setMessage(androidInfo.get("version_summary") == null ? "发现新的app版本，请及时更新" : summary)
                        .setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mDownloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

                        File files = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + mApkName);

                        if (files != null && files.exists()) {
                            files.delete();
                        }


                        // Queues the download into the app's external Downloads directory under
                        // mApkName, which is where the completion receiver looks for the file; the
                        // system notification stays visible after completion.
                        Uri uri = Uri.parse(mDownLoadUrl);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setTitle("下载");
                        request.setDescription("apk正在下载");
                        request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, mApkName);
                        // The returned id goes into mId; the progress observer filters on it, and
                        // the completion receiver compares it with the broadcast's id.
                        mId = mDownloadManager.enqueue(request);

                        //注册内容观察者，实时显示进度
                        MyContentObserver downloadChangeObserver = new MyContentObserver(null);
                        // Watches the downloads content URI and its descendants, so onChange fires
                        // as DownloadManager updates progress.
                        getContext().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadChangeObserver);

                        //创建监听器
                        listener(mId);
                        dialogInterface.dismiss();

                        // The progress dialog is shown only after the update prompt has been
                        // dismissed; the back key can cancel it.
                        mDownLoadDialog.setTitle("下载提示");
                        mDownLoadDialog.setMessage("当前下载进度:");
                        mDownLoadDialog.setIndeterminate(false);
                        //设置是否可以通过点击返回键取消
                        mDownLoadDialog.setCancelable(true);
                        //显示出来
                        mDownLoadDialog.show();
                    }
                }).create().show();
            }

            // passed is compared only when the key exists, and Integer.valueOf throws if its text
            // is not a number; a value below 1 selects the first tab and hides the channel row.
            if (androidInfo.containsKey("passed") && (Integer.valueOf(passed) < 1)) {
                mTabChannel.getTabAt(0).select();
                mRrChannel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inner class, so it reads the fragment's current mId and mDownLoadDialog at each change
     * rather than values captured at registration.
     */
    class MyContentObserver extends ContentObserver {
        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // 当下载文件有变化时候，通过问询DownloadManager获得该文件的已下载字节数与总字节数，并显示给用户
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mId); //筛选id为下载id的资源

            //获取DownloadManager下载对象
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            //query对象传入
            Cursor cursor = downloadManager.query(query);
            // moveToFirst is false when the query matches no row for mId, and then the dialog is
            // left unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                //获取文件总字节数
                int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                //获取文件当前下载到多少字节
                int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                // Byte counts are read as ints; the dialog's max and progress are set in bytes,
                // while percent is only used to detect completion.
                int total = cursor.getInt(totalColumn);
                int current = cursor.getInt(currentColumn);
                //算出文件下载进度
                float percent = (float) Math.floor((float) current / (float) total * 100);
                // percent is floored, so 999 of 1000 bytes gives 99.9 → 99 and the dialog stays
                // open; only a finished count reaches 100, which dismisses the dialog and
                // unregisters this observer.
                mDownLoadDialog.setMax(total);
                mDownLoadDialog.setProgress(current);
                //如果下载进度到达100%，关闭进度对话框
                if (percent == 100) {
                    mDownLoadDialog.dismiss();
                    getContext().getContentResolver().unregisterContentObserver(this);
                }
            }
            if (cursor != null) {
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
    }

    /**
     * Stores the advert's url and need_transfer in fields, then shows the advert in a centred
     * popup; nothing is shown unless the status is 200.
     */
    @Override
    public void onGetAdverSuccess(AdverResponse response) {
        if (response.s.equals("200")) {
            AdverEntity d = response.d;

            mUrl = d.url;
            mTransfer = d.need_transfer;

            new XPopup.Builder(getActivity())
                    .popupType(PopupType.Center)
                    .asCustom(new HomePopupView(getContext(), d))
                    .show();
        }
    }

    /**
     * Errors reported through this callback are ignored here.
     */
    @Override
    public void onError() {

    }

    /**
     * Applies the same remove-then-insert move to the channel list and the page list, so each page
     * still sits at its channel's index, then refreshes the adapter.
     */
    @Override
    public void onItemMove(int starPos, int endPos) {
        //交换数据
        listMove(mSelectedChannels, starPos, endPos);
        //交换fragment
        listMove(mChannelFragments, starPos, endPos);
        mChannelPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Moves a channel from the unselected list into the selected list at endPos and creates its
     * page, appended to the end of the page list; unlike initChannelFragments, the follow page
     * here gets isVideoList true.
     */
    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        //移除数据
        Channel channel = mUnSelectedChannels.remove(starPos);
        //添加数据
        mSelectedChannels.add(endPos, channel);

        if (channel.channelCode.equals("follow")) {
            StreamListFragment fragment = new StreamListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", channel.channelCode);
            bundle.putString("channel", new Gson().toJson(channel));
            bundle.putBoolean("isVideoList", true);
            fragment.setArguments(bundle);
            mChannelFragments.add(fragment);
        }else{
            NewsListFragment fragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", channel.channelCode);
            bundle.putString("channel", new Gson().toJson(channel));
            bundle.putBoolean("isVideoList", false);
            fragment.setArguments(bundle);
            mChannelFragments.add(fragment);
        }
        mChannelPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        // Removing at starPos from both lists keeps the remaining channels and pages at matching
        // indexes; the removed channel goes into the unselected list at endPos.
        mUnSelectedChannels.add(endPos, mSelectedChannels.remove(starPos));
        //移除fragment
        mChannelFragments.remove(starPos);
        mChannelPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the item and then inserts it, so toPos counts positions after the removal: moving
     * index 0 to 2 in [A,B,C,D] gives [B,C,A,D].
     */
    private void listMove(List list, int fromPos, int toPos) {
        Object fromObj = list.get(fromPos);
        //删除数据
        list.remove(fromPos);
        //添加到指定位置
        list.add(toPos, fromObj);
    }

    @Override
    public void onResume() {
        // Page start and page end analytics are paired with resume and pause under the name
        // HomeFragment.
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    /**
     * Dispatches by view id for the three views registered in initListener; the publish case
     * follows the floating button's flow but checks login before requesting permissions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search://搜索
                startActivity(new Intent(mActivity, SearchActivity.class));
                break;
            case R.id.iv_publish://投稿

                KLog.e("clicked button");

                if (mUserJson.isEmpty()) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    requestPermission();

                    mUserJson = PreUtils.getString("userJson", "");
                    mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                    }.getType());

                    String mobile = mUser.mobile;

                    if (TextUtils.isEmpty(mUser.mobile)) {

                        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                .content(R.string.tips_bind_mobile)
                                .positiveText(R.string.btn_confirm)
                                .showListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                    }
                                })
                                .onAny(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        if (which == DialogAction.NEUTRAL) {

                                        } else if (which == DialogAction.POSITIVE) {
                                            Intent intent = new Intent(mActivity, SettingMobileActivity.class);
                                            startActivity(intent);
                                        } else if (which == DialogAction.NEGATIVE) {

                                        }
                                    }
                                }).show();
                    } else {
                        new XPopup.Builder(getActivity())
                                .asCustom(new PublishPopupView(getContext()))
                                .show();
                    }
                }
                break;

            case R.id.iv_operation://频道管理
                // The dialog gets both channel lists and reports each move back through the
                // OnChannelListener methods above.
                ChannelDialogFragment channelFragment = ChannelDialogFragment.newInstance(mSelectedChannels, mUnSelectedChannels);
                channelFragment.setOnChannelListener(this);
                channelFragment.show(getChildFragmentManager(), "CHANNEL");

                //对话框关闭后
                channelFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //刷新已选频道
                        mChannelPagerAdapter.notifyDataSetChanged();
                        //设置viewpager的缓存界面数，
                        mVpContent.setOffscreenPageLimit(mSelectedChannels.size());

                        // Saves the arrangement without updating channelCacheTime, so once ten
                        // minutes have passed, initData refetches and onCategoriesSuccess
                        // overwrites these entries.
                        PreUtils.putString("selectedChannelJson", mGson.toJson(mSelectedChannels));
                        PreUtils.putString("unselectChannelJson", mGson.toJson(mUnSelectedChannels));

                    }
                });

                break;
            default:

                break;
        }
    }

    /**
     * Looks up the channel at the pager's current index in mSelectedChannels, so it depends on the
     * pager order matching that list.
     */
    public String getCurrentChannelCode() {
        int currentPos = mVpContent.getCurrentItem();
        Channel displayChannel = mSelectedChannels.get(currentPos);
        return displayChannel.channelCode;
    }

    private void showPublishView() {
        // The tooltip appears until onHide stores tips_click_send; it hides on tap or after 5000
        // ms, with a 1500 ms fade.
        if (PreUtils.getString("tips_click_send", "").isEmpty()) {
            ViewTooltip.on(mFloatButton)
                    .position(ViewTooltip.Position.LEFT)
                    .text(getResources().getString(R.string.tips_click_send))
                    .clickToHide(true)
                    .autoHide(true, 5000)
                    .color(R.color.color_505050)
                    .animation(new ViewTooltip.FadeTooltipAnimation(1500))
                    .onDisplay(new ViewTooltip.ListenerDisplay() {
                        @Override
                        public void onDisplay(View view) {

                        }
                    })
                    .onHide(new ViewTooltip.ListenerHide() {
                        @Override
                        public void onHide(View view) {
                            PreUtils.putString("tips_click_send", "1");
                        }
                    })
                    .show();
        }
    }


    /**
     * Shows a terms dialog that tapping outside cannot close; agreeing stores a preference flag,
     * and disagreeing only shows a toast. The two links in its custom view open web pages in
     * WebViewActivity.
     */
    private void showUserTerm() {
        //隐私协议
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.reminder)
                .customView(R.layout.home_reminder, false)
                .positiveText(R.string.btn_agree)
                .canceledOnTouchOutside(false)
                .negativeText(R.string.btn_disagree)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                    }
                })
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which == DialogAction.NEUTRAL) {

                        } else if (which == DialogAction.POSITIVE) {

                            PreUtils.putString("", "1");

                        } else if (which == DialogAction.NEGATIVE) {
                            ToastUtil.show(mActivity, R.string.btn_agree_click_use);
                        }
                    }
                }).show();

        // The custom view exists only once the dialog is built, so the link listeners are attached
        // after show().
        View customView = dialog.getCustomView();
        TextView tipsUserTerm = (TextView) customView.findViewById(R.id.tips_user_term);
        tipsUserTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "https://app.example/about/privacy");
                startActivity(intent);
            }
        });

        TextView tipsPrivacy = (TextView) customView.findViewById(R.id.tips_privacy);
        tipsPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", "https://app.example/about/agreement");
                startActivity(intent);
            }
        });
    }

    /**
     * Description: 比较两个版本大小
     *
     * @param version1 的版本号
     * @param version2 的版本号
     * @return 0代表相等，1代表version1大于version2，-1代表version1小于version2
     */
    public static int compareVersion(String version1, String version2) {
        // Identical strings return 0 before any parsing, so equal versions never reach parseInt.
        if (version1.equals(version2)) {
            return 0;
        }
        // 注意此处为正则匹配，不能用.
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");

        KLog.e("HomePageActivity", "version1Array==" + version1Array.length);
        KLog.e("HomePageActivity", "version2Array==" + version2Array.length);

        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        KLog.e("HomePageActivity", "verTag2=2222=" + version1Array[0]);
        // Compares numeric parts left to right until one differs or the shorter array ends, e.g.
        // 1.2.3 against 1.10 stops at index 1 with diff 2 - 10 = -8; any part that is not an int
        // throws NumberFormatException.
        while (index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        // With an equal common prefix, the longer version wins only if one of its extra parts is
        // above zero, e.g. 1.2.0 against 1.2 gives 0 and 1.2.1 against 1.2 gives 1.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // Only the sign of diff is kept, so every return is -1, 0 or 1.
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * Registers a receiver for download-complete broadcasts; when the id matches, it opens the
     * package installer on the mApkName file and unregisters itself, while broadcasts for other
     * ids are ignored and leave it registered.
     */
    private void listener(final long id) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadApkId) {
                    //下载完成进行相关逻辑操作
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    File apkFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mApkName);
                    // From API 24 a file URI cannot be passed to another app, so the APK is shared
                    // through a FileProvider whose authority is the package name plus .provider,
                    // with read permission granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //参数1 上下文, 参数2 在AndroidManifest中的android:authorities值, 参数3  共享的文件
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Granting Temporary Permissions to a URI
                        install.setDataAndType(FileProvider.getUriForFile(context, getContext().getPackageName() + ".provider", apkFile), "application/vnd.android.package-archive");
                    } else {
                        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    // addFlags keeps the read grant set above, whereas setFlags would have
                    // replaced it.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(install);

                    ToastUtil.show(getContext(), R.string.download_success);
                    getContext().unregisterReceiver(this);
                }
            }
        };
        getContext().registerReceiver(receiver, intentFilter);
    }


}
