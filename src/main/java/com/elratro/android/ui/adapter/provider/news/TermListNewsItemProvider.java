/*
 * Binds a term row that holds a horizontal list of terms. setData turns the item's item_list into
 * Term objects, gives them to a new TermListAdapter and wires three actions. The show-all label
 * opens the child list, or the login screen when no user is saved. Tapping a term opens its detail
 * screen. The subscribe button posts term_id and token to subscribe_term. On a "200" reply, the
 * term's subscribed flag is updated, the shared list is swapped on the main thread and the whole
 * list is redrawn.
 */
package com.elratro.android.ui.adapter.provider.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.elratro.android.R;
import com.elratro.android.constants.Constant;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.model.entity.News;
import com.elratro.android.model.entity.Term;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.model.response.CommonResponse;
import com.elratro.android.ui.activity.LoginActivity;
import com.elratro.android.ui.activity.TermChildListActivity;
import com.elratro.android.ui.activity.TermDetailActivity;
import com.elratro.android.ui.adapter.NewsListAdapter;
import com.elratro.android.ui.adapter.TermListAdapter;
import com.elratro.android.utils.PreUtils;
import com.elratro.android.utils.ToastUtil;
import com.elratro.uikit.powerfulrecyclerview.PowerfulRecyclerView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TermListNewsItemProvider extends BaseNewsItemProvider {

    public Channel mChannel;
    protected TermListAdapter mChannelAdapter;
    /**
     * Shared by every row this provider binds. Each setData replaces this list and
     * mChannelAdapter. The listeners read the list bound with their own row.
     */
    private List<Term> mChannelList = new ArrayList<>();
    /**
     * The listeners below read these copies. The base class keeps its own channel code private.
     */
    private String mChannelCode;
    private Context mContext;
    /**
     * Set by TermListNewsItemProvider$$ViewBinder. setData looks up its views from each holder
     * instead.
     */
    PowerfulRecyclerView mRvTerm;
    TextView mTvTitle;

    public TermListNewsItemProvider(Context mContext, String channelCode) {
        super(mContext, channelCode);
        this.mChannelCode = channelCode;
        this.mContext = mContext;
    }

    @Override
    protected void setData(BaseViewHolder holder, final News data) {
        // Views come from the holder, so each recycled row gets its own adapter and listeners.
        PowerfulRecyclerView rvTerm = holder.getView(R.id.rv_term);
        TextView tvShowAll = holder.getView(R.id.tv_show_all);
        tvShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty saved userJson counts as logged in.
                String userJson = PreUtils.getString("userJson", "");
                if (userJson.isEmpty()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TermChildListActivity.class);
                    // cid is this provider's channel code, shared by every row. The bar title
                    // comes from this row's data.
                    intent.putExtra("cid", mChannelCode);
                    intent.putExtra("tab_bar_title", data.post_title);
                    mContext.startActivity(intent);
                }
            }
        });
        // item_list is written to JSON and read back as List<Term>, which turns its elements into
        // typed Term objects whatever form they were first parsed into.
        Gson gson = new Gson();
        String jsonItem = gson.toJson(data.item_list);
        Type type = new TypeToken<List<Term>>(){}.getType();
        mChannelList = new Gson().fromJson(jsonItem, type);
        // Captured as final so this row's listeners keep the list they were bound with, even after
        // another row's setData replaces mChannelList.
        final List<Term> termList = mChannelList;
        mChannelAdapter = new TermListAdapter(mContext, R.layout.item_term_list, mChannelList);
        holder.setText(R.id.tv_title, data.post_title);
        // title_color must be in a form Color.parseColor accepts, such as "#RRGGBB". Otherwise
        // parseColor throws IllegalArgumentException.
        if(data.title_color!=null) {
            holder.setTextColor(R.id.tv_title, Color.parseColor(data.title_color));
        }

        // The grid manager is replaced at once. Only the horizontal LinearLayoutManager set next
        // stays in effect.
        rvTerm.setLayoutManager(new GridLayoutManager(mContext, 1));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTerm.setLayoutManager(layoutManager);
        rvTerm.setAdapter(mChannelAdapter);
        mChannelAdapter.setEnableLoadMore(true);
        mChannelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.e("OnItemClick");
                // position indexes termList, so that list must match the adapter's contents.
                Term channel = termList.get(position);

                // item click -> 前往详情
                Gson gson = new Gson();
                // The term and its child list are sent as separate JSON strings, and the detail
                // screen parses them.
                String termJson = gson.toJson(channel);
                String childJson = gson.toJson(channel.child);
                Intent intent = new Intent(mContext, TermDetailActivity.class);
                intent.putExtra("term", termJson);
                intent.putExtra("child", childJson);
                mContext.startActivity(intent);
            }
        });

        //订阅 subscribe_term
        mChannelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, int position) {
                // Looked up before the view id is checked, so the position must be inside termList
                // for every child click.
                final Term channel = termList.get(position);
                KLog.e("OnItemChildClick");
                switch (view.getId()) {
                    case R.id.btn_subscribe:

                        // Created on the click thread, the main thread. Runnables posted to it
                        // from OkHttp's callback thread therefore run on the UI thread.
                        final Handler handler = new Handler();
                        // Runs after a successful reply. It shows the success toast when the
                        // button still reads "订阅", then redraws every item so the new subscribed
                        // flags appear.
                        final Runnable mRunnable= new Runnable(){
                            @Override
                            public void run(){
                                Button tb = (Button) view;
                                if (tb.getText().equals("订阅")){
                                    ToastUtil.show(mContext, R.string.subscribe_succ);
                                    if(tb.getText().equals("已订阅")){
                                    }
                                } else {
                                    if (tb.getText().equals("订阅")){

                                    }
                                }
                                KLog.e("notifyDataSetChanged Success");
                                adapter.notifyDataSetChanged();
                            }
                        };


                        // 订阅

                        String userJson = PreUtils.getString("userJson", "");
                        Gson gson = new Gson();
                        // Gson returns null for an empty userJson, so user is dereferenced only in
                        // the logged-in branch below.
                        UserEntity user = gson.fromJson(userJson, new TypeToken<UserEntity>(){}.getType());
                        final Map<String, String> params = new HashMap<>();
                        params.put("term_id", channel.term_id);

                        if (userJson.isEmpty()) {
                            ToastUtil.show(mContext, R.string.mine_nologin_not_login);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            params.put("token", user.token);
                            // enqueue runs the request asynchronously, so onResponse runs on an
                            // OkHttp worker thread, not the UI thread.
                            OkHttpClient client = new OkHttpClient();
                            FormBody.Builder formBody = new FormBody.Builder();
                            formBody.add("term_id", channel.term_id);
                            if (!userJson.isEmpty()) {
                                formBody.add("token", user.token);
                            }
                            Request request = new Request.Builder()
                                    .url(Constant.getBaseUrl() + "v4/subscribe_term")
                                    .post(formBody.build())
                                    .build();

                            Call call = client.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // string() reads the whole body. That is allowed here because
                                    // this code runs off the main thread.
                                    String jsonStr = response.body().string();
                                    Gson gson = new Gson();
                                    CommonResponse result = gson.fromJson(jsonStr, new TypeToken<CommonResponse>() {
                                    }.getType());
                                    // An s of "200" means success. The "flag" entry in d must be
                                    // numeric, or Integer.valueOf throws NumberFormatException. A
                                    // flag above zero marks the term subscribed: "1" sets
                                    // subscribed to 1, while "0" sets it to 0.
                                    if (result.s.equals("200")) {
                                        int subscribed = Integer.valueOf(result.d.get("flag"));
                                        final List<Term> channels = new ArrayList<>();
                                        // Term objects in termList are changed in place, and
                                        // channels holds the same objects in the same order. The
                                        // adapter therefore sees the new flag even before the
                                        // swap.
                                        for (int i = 0; i < termList.size(); i++) {
                                            Term ch = termList.get(i);
                                            if (subscribed > 0) {
                                                if (ch.term_id.equals(channel.term_id)) {
                                                    ch.subscribed = 1;
                                                }
                                            } else {
                                                if (ch.term_id.equals(channel.term_id)) {
                                                    ch.subscribed = 0;
                                                }
                                            }
                                            channels.add(ch);
                                        }
                                        // The swap runs on the main thread, and only if no later
                                        // setData has replaced mChannelList. This stops an old
                                        // row's reply from overwriting a newer row's list.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mChannelList == termList) {
                                                    mChannelList = channels;
                                                }
                                            }
                                        });
                                        KLog.e("OnItemChildClick Success");
                                        // This post is made after the swap post to the same
                                        // handler, so the redraw in mRunnable runs after the swap.
                                        new Thread(){
                                            @Override
                                            public void run(){
                                                super.run();
                                                KLog.e("mRunnable Success");
                                                handler.post(mRunnable);
                                            }
                                        }.start();

                                    }
                                }
                            });

                        }

                        break;
                }
            }
        });
    }



    public void dosubscribe() {

    }

    /**
     * layout and viewType link this provider to NewsListAdapter's TERM_LIST_NEWS rows.
     */
    @Override
    public int layout() {
        return R.layout.item_term_list_news;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.TERM_LIST_NEWS;
    }
}
