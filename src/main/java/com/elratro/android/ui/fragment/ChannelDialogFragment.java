/*
 * The editor is built from two JSON strings in its arguments, which onCreateView parses into one
 * flat list: the "my" header, the selected channels, the "other" header, then the unselected
 * channels. A grid shows that list, with each header on a row of its own. Taps and long presses
 * are handled inside ChannelAdapter; a long press comes back through onStarDrag, which starts the
 * ItemTouchHelper drag. The adapter reports each move through the three OnChannelDragListener
 * methods, and this class forwards them to the OnChannelListener. That listener and the dismiss
 * listener have to be set before the user starts editing, or the moves and the close are not
 * heard.
 */
package com.elratro.android.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.listener.OnChannelDragListener;
import com.elratro.android.listener.OnChannelListener;
import com.elratro.android.model.entity.Channel;
import com.elratro.android.ui.adapter.ChannelAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's channel editor, full screen: my (selected) channels above the other
 * (unselected) ones. Channels move between the two lists by a tap and are reordered by dragging
 * (see ChannelAdapter). Each move is reported at once to the OnChannelListener, with positions
 * inside the two lists, so the caller keeps its own lists in step; it hears the editor close
 * through the OnDismissListener.
 */
public class ChannelDialogFragment extends DialogFragment implements OnChannelDragListener {

    /**
     * Argument keys for the JSON of the two lists; newInstance writes them and addChannels reads
     * them back.
     */
    private static final String SELECTED_CHANNELS = "selectedChannelJson";
    private static final String UNSELECTED_CHANNELS = "unselectChannelJson";
    /**
     * Channels sit four to a row, and getSpanSize gives each header all four columns.
     */
    private static final int SPAN_COUNT = 4;

    private OnChannelListener mOnChannelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Created in onCreateView, which also builds the adapter that calls onStarDrag, so a drag only
     * starts once this helper exists.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * The lists travel as JSON, so the editor works on copies and the caller's lists change only
     * through the listener.
     */
    public static ChannelDialogFragment newInstance(List<Channel> selectedChannels, List<Channel> unselectedChannels) {
        // Gson writes each list as a JSON array; a null list is written as the string "null",
        // which addChannels reads back as no channels.
        Gson gson = new Gson();
        Bundle args = new Bundle();
        args.putString(SELECTED_CHANNELS, gson.toJson(selectedChannels));
        args.putString(UNSELECTED_CHANNELS, gson.toJson(unselectedChannels));
        ChannelDialogFragment fragment = new ChannelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnChannelListener(OnChannelListener listener) {
        mOnChannelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick its default dialog theme; only the title bar is
        // removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_channel_dialog, container, false);
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The order of these four steps sets the layout: header, my channels, header, other
        // channels. A channel's section is therefore decided by its index relative to the second
        // header.
        List<Channel> data = new ArrayList<>();
        data.add(new Channel(Channel.TYPE_MY, getString(R.string.channel_my), ""));
        addChannels(data, SELECTED_CHANNELS, Channel.TYPE_MY_CHANNEL);
        data.add(new Channel(Channel.TYPE_OTHER, getString(R.string.channel_other), ""));
        addChannels(data, UNSELECTED_CHANNELS, Channel.TYPE_OTHER_CHANNEL);

        final ChannelAdapter adapter = new ChannelAdapter(data);
        adapter.setOnChannelDragListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        // For example, with five selected channels, position 0 (the header) fills row one,
        // positions 1 to 4 fill row two, and position 5 starts row three alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return type == Channel.TYPE_MY || type == Channel.TYPE_OTHER ? SPAN_COUNT : 1;
            }
        });
        RecyclerView rvChannel = (RecyclerView) root.findViewById(R.id.rv_channel);
        rvChannel.setLayoutManager(layoutManager);
        rvChannel.setAdapter(adapter);

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 flags means ItemTouchHelper will not move this holder at all, which
                // is how headers and any item the adapter refuses stay put.
                if (!adapter.canDrag(viewHolder.getAdapterPosition())) {
                    return 0;
                }
                // All four directions are allowed because a grid item can move sideways as well as
                // between rows; swipe flags are 0, so nothing can be swiped away.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Both ends are checked, so a channel can't be dropped onto a header or onto
                // another item the adapter won't drag; returning false leaves the list as it is.
                if (!adapter.canDrag(fromPosition) || !adapter.canDrag(toPosition)) {
                    return false;
                }
                // Returning true tells ItemTouchHelper the move was made, so it keeps tracking the
                // same holder at its new place.
                adapter.onItemMove(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // Without this, ItemTouchHelper would start its own drag on long press as well as the
            // adapter's.
            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging starts from the adapter's long press (onStarDrag).
                return false;
            }
        });
        mItemTouchHelper.attachToRecyclerView(rvChannel);
        return root;
    }

    private void addChannels(List<Channel> data, String key, int itemType) {
        // Missing arguments, a missing key or the JSON "null" all give no channels, so that
        // section shows only its header.
        String json = getArguments() == null ? null : getArguments().getString(key);
        List<Channel> channels = json == null ? null : new Gson().<List<Channel>>fromJson(json, new TypeToken<List<Channel>>() {
        }.getType());
        if (channels != null) {
            for (Channel channel : channels) {
                // The item type tells the adapter which section the channel belongs to, and so
                // decides how it is drawn and where a tap sends it.
                channel.setItemType(itemType);
                data.add(channel);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, and setting MATCH_PARENT here makes the editor
        // fill the screen instead of the dialog's default width.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class closes the dialog first; the caller hears about it afterwards, when its
        // lists have already received every move.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStarDrag(BaseViewHolder viewHolder) {
        // Called by the adapter on a long press, since isLongPressDragEnabled is turned off.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        // The forwards are null-checked, so with no listener set a move changes only the editor's
        // copy of the lists.
        if (mOnChannelListener != null) {
            mOnChannelListener.onItemMove(starPos, endPos);
        }
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        if (mOnChannelListener != null) {
            mOnChannelListener.onMoveToMyChannel(starPos, endPos);
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        if (mOnChannelListener != null) {
            mOnChannelListener.onMoveToOtherChannel(starPos, endPos);
        }
    }
}
