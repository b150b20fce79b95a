package com.elratro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elratro.android.R;
import com.elratro.android.base.BaseActivity;
import com.elratro.android.model.entity.Music;
import com.elratro.android.model.entity.MusicGroup;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.MusicResponse;
import com.elratro.android.presenter.NewsSettingMusicPresenter;
import com.elratro.android.presenter.view.lNewsSettingMusicView;
import com.elratro.android.ui.adapter.MusicListAdapter;
import com.elratro.android.utils.MediaPlayerUtil;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsSettingMusicActivity extends BaseActivity<NewsSettingMusicPresenter> implements lNewsSettingMusicView, View.OnClickListener {


    public static final String NEWS_DATA = "news";
    public static final String ITEM_ID = "itemId";

    protected StateView mStateView;
    protected Activity mActivity;

    private boolean isHomeTabRefresh;
    private boolean isClickTabRefreshing;
    private ImageView mIvBack;
    private LinearLayout mLlUser;
    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvDetail;
    private TextView mTvSubmit;
    private TextView mTvTitle;
    MediaPlayerUtil player = MediaPlayerUtil.getMediaPlayer();
    private Gson mGson = new Gson();
    private LinearLayout mFlContent;
    private EditText mEtKeword;
    private TextView mTvSearch;
    private List<MusicGroup> groupList;
    private List<List<Music>> musicList;
    private ExpandableListView mElListView;
    private RotateAnimation mRotateAnimation;
    private Music mMusic;
    private MusicListAdapter mMusicAdapter;
    private static final int REQUEST_CODE_CANCEL = 2010;
    private static final int REQUEST_CODE_SUBMIT = 200;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected NewsSettingMusicPresenter createPresenter() {
        return new NewsSettingMusicPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_news_setting_music;
    }

    public View getStateViewRoot() {
        return mFlContent;
    }

    @Override
    public void initView() {
        super.initView();
        mActivity = this;
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLlUser = (LinearLayout) findViewById(R.id.ll_user);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mIvDetail = (ImageView) findViewById(R.id.iv_detail);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvTitle = (TextView) findViewById(R.id.tv_tab_title);
        mEtKeword = (EditText) findViewById(R.id.et_keyword);
        mTvSearch = (TextView) findViewById(R.id.tv_search);

        mIvDetail.setVisibility(View.GONE);
        mTvSubmit.setVisibility(View.VISIBLE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);

        mTvTitle.setText(R.string.post_setting_title);
        mFlContent = (LinearLayout) findViewById(R.id.ll_setting);
        mElListView = (ExpandableListView) findViewById(R.id.el_list);


        mIvDetail.setVisibility(View.GONE);
        mLlUser.setVisibility(View.VISIBLE);
        mIvAvatar.setVisibility(View.GONE);
        mTvAuthor.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.VISIBLE);

        mTvSubmit.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mEtKeword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //按下搜索键
                    //搜索代码
                    ToastUtil.showLong(mActivity, R.string.post_get_music_searching);
                    player.stopPlay();
                    Map<String, String> map = new HashMap<String, String>();
                    mUserJson = PreUtils.getString("userJson", "");
                    mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                    }.getType());
                    if (!mUserJson.isEmpty()) {
                        map.put("token", mUser.token);
                    }
                    map.put("keyword", mEtKeword.getText().toString());
                    mPresenter.searchMusic(map);
                }
                return false;
            }
        });

        mElListView.setGroupIndicator(null); //隐藏箭头
        mElListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        mElListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<Music> music = groupList.get(groupPosition).getList();
                boolean wasChecked = music.get(childPosition).checked != null && music.get(childPosition).checked;
                for (int i = 0; i < groupList.size(); i++) {
                    List<Music> mus = groupList.get(i).getList();
                    for (int j = 0; j < mus.size(); j++) {
                        mus.get(j).checked = false;
                    }
                    groupList.get(i).setList(mus);

                }
                Music item = music.get(childPosition);
                mMusic = item;
                if (wasChecked) {
                    item.setChecked(false);
                    mMusic = null;
                } else {
                    item.setChecked(true);
                }
                music.set(childPosition, item);
                groupList.get(groupPosition).setList(music);
                mMusicAdapter.notifyDataSetChanged();
                player.player(String.valueOf(item.path));
                //不自动折叠
                return false;
            }
        });

    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        ToastUtil.show(mActivity, R.string.post_get_music_getting);

        Map<String, String> map = new HashMap<String, String>();

        mUserJson = PreUtils.getString("userJson", "");
        mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
        }.getType());
        if (!mUserJson.isEmpty()) {
            map.put("token", mUser.token);
        }
        mPresenter.postMusicList(map);
    }


    @Override
    public void onPostMusicSuccess(MusicResponse response) {
        if (response.s.equals("200")) {
            ToastUtil.show(mActivity, R.string.post_get_list_success);
            groupList = response.d.list;

            musicList = new ArrayList<>();

            for (int i = 0; i < groupList.size(); i++) {
                List<Music> music = groupList.get(i).getList();
                musicList.add(music);
            }
            mMusicAdapter = new MusicListAdapter(this, groupList, musicList);
            mElListView.setAdapter(mMusicAdapter);
        }
    }

    @Override
    public void onPostSearchMusicSuccess(MusicResponse response) {
        ToastUtil.show(mActivity, response.m);
        if (response.s.equals("200")) {
            ToastUtil.show(mActivity, response.m);
            groupList = response.d.list;

            musicList = new ArrayList<>();

            for (int i = 0; i < groupList.size(); i++) {
                List<Music> music = groupList.get(i).getList();
                musicList.add(music);
            }
            mMusicAdapter = new MusicListAdapter(this, groupList, musicList);
            mElListView.setAdapter(mMusicAdapter);
            mMusicAdapter.notifyDataSetChanged();
            if (!groupList.isEmpty()) {
                mElListView.expandGroup(0);
            }
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onBackPressed() {
        player.stopPlay();
        setResult(REQUEST_CODE_CANCEL, new Intent());
        finish();
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                player.stopPlay();
                setResult(REQUEST_CODE_CANCEL, new Intent());
                finish();
                break;
            case R.id.tv_submit:
                player.stopPlay();
                intent.putExtra("music", mMusic != null ? mGson.toJson(mMusic) : null);
                setResult(REQUEST_CODE_SUBMIT, intent);
                finish();
                break;
            case R.id.tv_search:  //搜索代码
                ToastUtil.showLong(mActivity, R.string.post_get_music_searching);
                player.stopPlay();
                Map<String, String> map = new HashMap<String, String>();
                mUserJson = PreUtils.getString("userJson", "");
                mUser = mGson.fromJson(mUserJson, new TypeToken<UserEntity>() {
                }.getType());
                if (!mUserJson.isEmpty()) {
                    map.put("token", mUser.token);
                }
                map.put("keyword", mEtKeword.getText().toString());
                mPresenter.searchMusic(map);
                break;
        }
    }
}
