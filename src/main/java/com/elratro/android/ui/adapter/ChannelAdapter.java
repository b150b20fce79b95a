package com.elratro.android.ui.adapter;

import android.view.View;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.listener.OnChannelDragListener;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.utils.UIUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The channel editor's grid: the "my channels" header, the selected channels, the "other
 * channels" header, then the unselected channels (each row's Channel item type says which).
 *
 * A tap on an other channel appends it to my channels; in edit mode a tap on one of my channels
 * moves it to the top of the other channels, and a long press on one starts dragging it (and
 * turns edit mode on). The home tab's fixed channels (R.array.channel_code) stay where they are.
 * Every move is reported to the OnChannelDragListener with positions inside the two lists.
 */
public class ChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    private final List<String> mFixedCodes;
    private boolean mIsEdit;
    private OnChannelDragListener mOnChannelDragListener;

    public ChannelAdapter(List<Channel> data) {
        super(data);
        mFixedCodes = Arrays.asList(UIUtils.getStringArr(R.array.channel_code));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Channel channel = mData.get(position);
                if (channel.getItemType() == Channel.TYPE_OTHER_CHANNEL) {
                    moveToMyChannel(position);
                } else if (channel.getItemType() == Channel.TYPE_MY_CHANNEL && mIsEdit && !isFixed(channel)) {
                    moveToOtherChannel(position);
                }
            }
        });
    }

    public void setOnChannelDragListener(OnChannelDragListener listener) {
        mOnChannelDragListener = listener;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (viewType == Channel.TYPE_MY || viewType == Channel.TYPE_OTHER) {
            return R.layout.item_channel_title;
        }
        return R.layout.item_channel;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Channel item) {
        switch (item.getItemType()) {
            case Channel.TYPE_MY:
                helper.setText(R.id.tv_title, item.name)
                        .setVisible(R.id.tv_tips, mIsEdit)
                        .setGone(R.id.tv_edit, false)
                        .setText(R.id.tv_edit, mContext.getString(mIsEdit ? R.string.channel_done : R.string.channel_edit));
                helper.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEdit(!mIsEdit);
                    }
                });
                break;
            case Channel.TYPE_OTHER:
                helper.setText(R.id.tv_title, item.name);
                break;
            case Channel.TYPE_MY_CHANNEL:
                helper.setText(R.id.tv_channel, item.name)
                        .setTextColor(R.id.tv_channel, UIUtils.getColor(isFixed(item) ? R.color.color_505050 : R.color.black));
                helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isFixed(item)) {
                            return false;
                        }
                        if (!mIsEdit) {
                            setEdit(true);
                        }
                        if (mOnChannelDragListener != null) {
                            mOnChannelDragListener.onStarDrag(helper);
                        }
                        return true;
                    }
                });
                break;
            default:
                helper.setText(R.id.tv_channel, item.name)
                        .setTextColor(R.id.tv_channel, UIUtils.getColor(R.color.black));
                break;
        }
    }

    /**
     * Whether the row at this position is one of my channels that may be dragged or dropped on.
     */
    public boolean canDrag(int position) {
        Channel channel = getItem(position);
        return channel != null && channel.getItemType() == Channel.TYPE_MY_CHANNEL && !isFixed(channel);
    }

    /**
     * Moves one of my channels from one row to another while it is dragged.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        Channel channel = mData.remove(fromPosition);
        mData.add(toPosition, channel);
        notifyItemMoved(fromPosition, toPosition);
        if (mOnChannelDragListener != null) {
            // Row 0 is the header: my channels start at row 1.
            mOnChannelDragListener.onItemMove(fromPosition - 1, toPosition - 1);
        }
    }

    private boolean isFixed(Channel channel) {
        return mFixedCodes.contains(channel.channelCode);
    }

    private void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
        // Only the header shows the mode; the channel rows stay bound (one may be dragged).
        notifyItemChanged(0);
    }

    private int getOtherHeaderPosition() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == Channel.TYPE_OTHER) {
                return i;
            }
        }
        return mData.size();
    }

    /**
     * An other channel goes to the end of my channels.
     */
    private void moveToMyChannel(int position) {
        int otherHeader = getOtherHeaderPosition();
        int startPos = position - otherHeader - 1;
        int endPos = otherHeader - 1;
        Channel channel = mData.remove(position);
        channel.setItemType(Channel.TYPE_MY_CHANNEL);
        mData.add(otherHeader, channel);
        notifyItemMoved(position, otherHeader);
        notifyItemChanged(otherHeader);
        if (mOnChannelDragListener != null) {
            mOnChannelDragListener.onMoveToMyChannel(startPos, endPos);
        }
    }

    /**
     * One of my channels goes to the top of the other channels.
     */
    private void moveToOtherChannel(int position) {
        int otherHeader = getOtherHeaderPosition();
        int startPos = position - 1;
        Channel channel = mData.remove(position);
        channel.setItemType(Channel.TYPE_OTHER_CHANNEL);
        // With the channel removed, the header is one row up and its first channel row is here.
        mData.add(otherHeader, channel);
        notifyItemMoved(position, otherHeader);
        notifyItemChanged(otherHeader);
        if (mOnChannelDragListener != null) {
            mOnChannelDragListener.onMoveToOtherChannel(startPos, 0);
        }
    }
}
