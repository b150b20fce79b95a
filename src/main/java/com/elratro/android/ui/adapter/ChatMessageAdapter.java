/*
 * Binds a list of letters to chat rows in a list view, inflating a new right-side or left-side row
 * for each position. The side is chosen by comparing each letter's receiver with the signed-in
 * user, which is read from preferences as JSON and parsed again on every getView call. Rows are
 * not recycled, and no row can be selected.
 */
package com.elratro.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.model.entity.Letter;
import com.elratro.android.model.entity.UserEntity;
import com.elratro.android.utils.PreUtils;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    /**
     * View-type constants; getItemViewType returns only IMVT_COM_MSG, so the list treats every row
     * as one type.
     */
    public interface IMsgViewType {
         int IMVT_COM_MSG = 0;
         int IMVT_TO_MSG = 1;
    }

    //数据源
    private List<Letter> lists;
    //环境
    private Context mContext;
    //数据转换类
    private Gson mGson = new Gson();

    public ChatMessageAdapter(Context context, List<Letter> lists) {
        this.lists = lists;
        this.mContext = context;
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    /**
     * 重写该方法，两个特点：
     * 1. 多次被调用 2.传过来的position：当前正在显示或者即将显示的ListItem的position值
     */
    @Override
    public int getItemViewType(int position) {
        //目前始终返回同一种类型
        return IMsgViewType.IMVT_COM_MSG;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false keeps every row from being selected or reporting item clicks.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Letter entity = lists.get(position);
        // convertView is ignored, so each call inflates a fresh row and builds a fresh holder.
        HolderView holder = new HolderView();
        String userJson = PreUtils.getString("userJson", "");
        // mUser is dereferenced only after the condition below finds that stored JSON exists,
        // because the emptiness check runs first.
        UserEntity mUser = mGson.fromJson(userJson, new TypeToken<UserEntity>() {}.getType());
        View childView;
        // Example: with signed-in uid 5, a letter received by uid 8 goes on the right and one
        // received by uid 5 goes on the left. With no stored user, every letter goes on the left.
        if (!userJson.isEmpty() && entity.receiver.uid != mUser.uid) {
            //自己发出的消息显示在右边
            childView = View.inflate(mContext, R.layout.item_message_chat_right, null);
            holder.iv_avatar = (ImageView) childView.findViewById(R.id.iv_avatar);
            holder.tv_chat_me_message = (TextView) childView.findViewById(R.id.tv_chat_message);
            holder.tv_chat_time = (TextView) childView.findViewById(R.id.tv_chat_time);
            GlideApp.with(mContext).load(entity.sender.pic).into(holder.iv_avatar);
            holder.tv_chat_me_message.setText(entity.content);
            holder.tv_chat_time.setText(entity.msgtime);
        } else {
            //收到的消息显示在左边
            childView = View.inflate(mContext, R.layout.item_message_chat_left, null);
            holder.iv_avatar = (ImageView) childView.findViewById(R.id.iv_avatar);
            holder.tv_chat_me_message = (TextView) childView.findViewById(R.id.tv_chat_message);
            holder.tv_chat_time = (TextView) childView.findViewById(R.id.tv_chat_time);
            GlideApp.with(mContext).load(entity.sender.pic).into(holder.iv_avatar);
            holder.tv_chat_me_message.setText(entity.content);
            holder.tv_chat_time.setText(entity.msgtime);
        }
        childView.setTag(holder);
        return childView;

    }

    class HolderView {
        ImageView  iv_avatar;//头像
        TextView   tv_chat_me_message;//聊天消息
        TextView   tv_chat_time;//消息时间
    }

}
