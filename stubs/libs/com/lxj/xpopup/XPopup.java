/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: its Builder shows
 * the app's own popup views, or a list (along the bottom, or under a view) whose picked entry goes
 * to an OnSelectListener.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {

        private final Context mContext;
        private PopupType mPopupType;
        private View mAtView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder popupType(PopupType popupType) {
            mPopupType = popupType;
            return this;
        }

        public Builder atView(View view) {
            mAtView = view;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPlacement(mPopupType, mAtView);
            return popupView;
        }

        public BasePopupView asBottomList(String title, String[] data, OnSelectListener listener) {
            return asCustom(new ListPopupView(mContext, PopupType.Bottom, title, data, null, listener));
        }

        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            PopupType type = mAtView != null ? PopupType.AttachView : PopupType.Center;
            return asCustom(new ListPopupView(mContext, type, null, data, iconIds, listener));
        }
    }

    /** A column of entries, with an optional title and optional icons. */
    private static class ListPopupView extends BasePopupView {

        private final String mTitle;
        private final String[] mData;
        private final int[] mIconIds;
        private final OnSelectListener mListener;

        ListPopupView(Context context, PopupType popupType, String title, String[] data, int[] iconIds,
                      OnSelectListener listener) {
            super(context, popupType);
            mTitle = title;
            mData = data;
            mIconIds = iconIds;
            mListener = listener;
        }

        @Override
        protected void onCreate() {
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = newRow(mTitle);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                list.addView(title);
            }
            for (int i = 0; i < mData.length; i++) {
                final int position = i;
                TextView row = newRow(mData[i]);
                if (mIconIds != null && i < mIconIds.length) {
                    row.setCompoundDrawablesWithIntrinsicBounds(mIconIds[i], 0, 0, 0);
                    row.setCompoundDrawablePadding(dp(8));
                }
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onSelect(position, mData[position]);
                        }
                        dismiss();
                    }
                });
                list.addView(row);
            }
            addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private TextView newRow(String text) {
            TextView row = new TextView(getContext());
            row.setText(text);
            row.setTextColor(Color.parseColor("#333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            return row;
        }

        private int dp(int value) {
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
