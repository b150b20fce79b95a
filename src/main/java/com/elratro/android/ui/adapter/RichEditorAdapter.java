/*
 * Binds EContent items to three row layouts chosen by the item's type string. It reports edits to
 * the editor screen through listeners rather than changing the list itself; only drags and swipes
 * change mData here. convert hands each bar button the holder rather than a fixed position, so
 * every tap reads the row's current adapter position, then binds the text field every row has
 * before the picture or video part. mCurClickItemIndex is the state shared with the screen:
 * picture taps, video taps and text focus write it, and the screen reads it after a pick returns.
 */
package com.elratro.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sunfusheng.progress.GlideApp;
import com.elratro.android.R;
import com.elratro.android.adapter.base.BaseQuickAdapter;
import com.elratro.android.adapter.base.BaseViewHolder;
import com.elratro.android.model.entity.EContent;
import com.elratro.android.presenter.view.EditorItemTouchHelperView;

import java.util.Collections;
import java.util.List;

/**
 * The items of the rich editor, one row each: a picture with its caption ("img"; also items of
 * no type), a text ("txt") or a video ("video"). Every row has a bar that inserts a new picture,
 * text or video item ahead of it (OnItemClickListener), and moves it up, down or out
 * (OnDownUpChangeListener). A tap on a picture picks another one for the editor screen, under its
 * request code for a row's picture, and getCurClickItemIndex tells the screen which row it was;
 * a tap on a video row asks OnChoiseVideoListener for a video. Texts are written in place. Rows
 * can also be dragged to another place and swiped out (EditorItemTouchHelperCallback).
 */
public class RichEditorAdapter extends BaseQuickAdapter<EContent, BaseViewHolder> implements EditorItemTouchHelperView {

    /**
     * The editor screen's request code for a new picture of one row.
     */
    private static final int REQUEST_CODE_CHOOSE_ITEM_IMG = 1002;

    /**
     * View types. Any type other than "txt" or "video", null included, is shown as a picture row.
     */
    private static final int TYPE_IMG = 0;
    private static final int TYPE_TXT = 1;
    private static final int TYPE_VIDEO = 2;

    /**
     * Starts at 0. It is taken from getAdapterPosition, so it can be RecyclerView.NO_POSITION (-1)
     * when a tap lands while the row has no position.
     */
    private int mCurClickItemIndex;
    /**
     * Each listener may stay unset; every use checks for null, so the tap then does nothing.
     */
    private OnDownUpChangeListener mOnDownUpChangeListener;
    private OnChoiseVideoListener mOnChoiseVideoListener;
    private OnItemClickListener mOnItemClickListener;

    public interface OnDownUpChangeListener {
        void onDown(View view, int position);

        void onUp(View view, int position);

        void onDrop(View view, int position);
    }

    public interface OnChoiseVideoListener {
        void onStart();
    }

    /**
     * type is the kind of item to insert ("img", "txt" or "video") at position.
     */
    public interface OnItemClickListener {
        void onClick(String type, int position);
    }

    public RichEditorAdapter(Context context, List<EContent> data) {
        super(data);
        this.mContext = context;
    }

    public void setOnDownUpChangeListener(OnDownUpChangeListener listener) {
        mOnDownUpChangeListener = listener;
    }

    public void setOnChoiseVideoListener(OnChoiseVideoListener listener) {
        mOnChoiseVideoListener = listener;
    }

    /**
     * This is an overload taking the nested OnItemClickListener, so the base adapter's row-click
     * listener is left as it is.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The row whose picture or text was last tapped.
     */
    public int getCurClickItemIndex() {
        // This can be -1, or the row's old position if rows were inserted or moved after it was
        // recorded.
        return mCurClickItemIndex;
    }

    /**
     * The height of the first row on screen, 0 when none is laid out.
     */
    public int getItemHight(LinearLayoutManager layoutManager) {
        // getChildAt(0) is the first attached child, the topmost row laid out, which need not be
        // item 0 of the data; the height is in pixels.
        View first = layoutManager.getChildAt(0);
        return first != null ? first.getHeight() : 0;
    }

    @Override
    protected int getDefItemViewType(int position) {
        String type = mData.get(position).getType();
        if ("txt".equals(type)) {
            return TYPE_TXT;
        }
        if ("video".equals(type)) {
            return TYPE_VIDEO;
        }
        return TYPE_IMG;
    }

    @Override
    protected int getLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_TXT:
                return R.layout.item_rich_editor_txt;
            case TYPE_VIDEO:
                return R.layout.item_rich_editor_video;
            default:
                return R.layout.item_rich_editor_img;
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final EContent item) {
        // The position at bind time is used only to hide the arrows; the click handlers below ask
        // the holder again when tapped, because this value goes stale after inserts and moves.
        int position = helper.getLayoutPosition();
        // The first row cannot go up, nor the last one down.
        helper.setGone(R.id.tv_up, position <= 0);
        // With three rows, row 0 hides up and row 2 (size - 1) hides down, while row 1 shows both;
        // a single row hides both.
        helper.setGone(R.id.tv_down, position >= mData.size() - 1);

        helper.setOnClickListener(R.id.tv_add_img, new InsertClick(helper, "img"));
        helper.setOnClickListener(R.id.tv_add_txt, new InsertClick(helper, "txt"));
        helper.setOnClickListener(R.id.tv_add_video, new InsertClick(helper, "video"));
        helper.setOnClickListener(R.id.tv_up, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos > 0 also turns away NO_POSITION (-1).
                int pos = helper.getAdapterPosition();
                if (mOnDownUpChangeListener != null && pos > 0) {
                    mOnDownUpChangeListener.onUp(v, pos);
                }
            }
        });
        helper.setOnClickListener(R.id.tv_down, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = helper.getAdapterPosition();
                // NO_POSITION is checked by name here, since -1 < size - 1 would otherwise pass.
                if (mOnDownUpChangeListener != null && pos != RecyclerView.NO_POSITION && pos < mData.size() - 1) {
                    mOnDownUpChangeListener.onDown(v, pos);
                }
            }
        });
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = helper.getAdapterPosition();
                // Only the listener removes the row; the adapter leaves mData as it is.
                if (mOnDownUpChangeListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnDownUpChangeListener.onDrop(v, pos);
                }
            }
        });

        // Runs for every view type, so each of the three layouts has to hold an et_content field;
        // bindContent uses it without a null check.
        bindContent(helper, item);

        switch (helper.getItemViewType()) {
            case TYPE_VIDEO:
                // A missing url shows the prompt text; otherwise the url itself is the label.
                helper.setText(R.id.tv_video, TextUtils.isEmpty(item.getUrl()) ? "点击选择视频" : item.getUrl());
                helper.setOnClickListener(R.id.tv_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onStart carries no position, so the row is recorded first for the
                        // listener to read through getCurClickItemIndex.
                        mCurClickItemIndex = helper.getAdapterPosition();
                        if (mOnChoiseVideoListener != null) {
                            mOnChoiseVideoListener.onStart();
                        }
                    }
                });
                break;
            case TYPE_IMG:
                ImageView ivImage = helper.getView(R.id.iv_image);
                boolean hasImage = !TextUtils.isEmpty(item.getUrl());
                // The tips text shows only while the row has no picture.
                helper.setGone(R.id.tv_image_tips, hasImage);
                if (hasImage) {
                    GlideApp.with(mContext)
                            .load(item.getUrl())
                            .centerCrop()
                            .into(ivImage);
                } else {
                    // clear cancels any Glide load still pending on this reused ImageView, so an
                    // earlier item's picture cannot land in this row after it is blanked.
                    GlideApp.with(mContext).clear(ivImage);
                    ivImage.setImageDrawable(null);
                }
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery result goes to the Activity under
                        // REQUEST_CODE_CHOOSE_ITEM_IMG, and the screen finds the row from the
                        // index set here. With a non-Activity context the tap only records the
                        // row.
                        mCurClickItemIndex = helper.getAdapterPosition();
                        if (mContext instanceof Activity) {
                            PictureSelector.create((Activity) mContext)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .forResult(REQUEST_CODE_CHOOSE_ITEM_IMG);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows the item's text in the row's field, and keeps what is typed there in the item.
     */
    private void bindContent(final BaseViewHolder helper, final EContent item) {
        EditText etContent = helper.getView(R.id.et_content);
        // The watcher of the item this reused field last showed is kept as a view tag. Removing it
        // before setText stops that watcher writing the new item's text into the old item, and
        // keeps watchers from piling up on one field.
        Object oldWatcher = etContent.getTag(R.id.et_content);
        if (oldWatcher instanceof TextWatcher) {
            etContent.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        etContent.setText(item.getContent() == null ? "" : item.getContent());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setContent(s.toString());
            }
        };
        // The watcher is added after setText, so filling in the field does not call setContent on
        // the item.
        etContent.addTextChangedListener(watcher);
        etContent.setTag(R.id.et_content, watcher);
        // setOnFocusChangeListener replaces the previous one, so unlike the watcher it needs no
        // removal.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing a text field also records its row, so the index follows the last
                    // picture, video or text touched.
                    mCurClickItemIndex = helper.getAdapterPosition();
                }
            }
        });
    }

    /**
     * Holds the holder rather than a position, so a tap inserts ahead of the row where it stands
     * now, even after other rows were inserted or moved.
     */
    private class InsertClick implements View.OnClickListener {
        private final BaseViewHolder mHolder;
        private final String mType;

        InsertClick(BaseViewHolder holder, String type) {
            mHolder = holder;
            mType = type;
        }

        @Override
        public void onClick(View v) {
            int pos = mHolder.getAdapterPosition();
            // NO_POSITION means the row has no current place, for example while being removed, and
            // the tap is ignored.
            if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onClick(mType, pos);
            }
        }
    }

    // ---------------------------------------------------------------- dragging and swiping

    @Override
    public void onItemMove(RecyclerView.ViewHolder sourceView, RecyclerView.ViewHolder targetView) {
        // Both positions are read at the moment of the move; if either row has none, nothing
        // changes.
        int from = sourceView.getAdapterPosition();
        int to = targetView.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return;
        }
        // Adjacent swaps shift the rows in between by one, the same order notifyItemMoved
        // describes. With [A,B,C,D] from 1 to 3: swap(1,2) gives A,C,B,D, then swap(2,3) gives
        // A,C,D,B.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder sourceView) {
        // The lifted row turns partly transparent while dragged or swiped; onItemClear sets it
        // back to opaque.
        sourceView.itemView.setAlpha(0.7f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder sourceView) {
        sourceView.itemView.setAlpha(1f);
    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder sourceView) {
        // A swiped-out row goes at its current position; one with NO_POSITION is left alone.
        int position = sourceView.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            remove(position);
        }
    }
}
