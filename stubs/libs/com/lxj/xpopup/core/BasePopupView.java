/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: a popup is a view
 * shown in a Dialog window, centred, along the bottom or under an anchor view. On first show its
 * layout (getImplLayoutId) is inflated by initPopupContent, then onCreate runs; onShow and
 * onDismiss follow the window.
 */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupType;

public abstract class BasePopupView extends FrameLayout {

    private PopupType mPopupType;
    private View mAtView;
    private Dialog mDialog;
    private boolean mCreated;

    protected BasePopupView(Context context, PopupType popupType) {
        super(context);
        mPopupType = popupType;
    }

    /** The layout shown in the popup; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The popup's greatest height in pixels; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void initPopupContent() {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        }
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Set by XPopup.Builder: a type other than null replaces the popup's own. */
    public void setPlacement(PopupType popupType, View atView) {
        if (popupType != null) {
            mPopupType = popupType;
        }
        mAtView = atView;
    }

    public BasePopupView show() {
        if (mDialog != null && mDialog.isShowing()) {
            return this;
        }
        if (!mCreated) {
            mCreated = true;
            initPopupContent();
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mDialog = new Dialog(getContext());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(this);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BasePopupView.this.onDismiss();
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            if (mPopupType == PopupType.Bottom) {
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else if (mPopupType == PopupType.AttachView && mAtView != null) {
                int[] location = new int[2];
                mAtView.getLocationOnScreen(location);
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.x = getResources().getDisplayMetrics().widthPixels - location[0] - mAtView.getWidth();
                lp.y = location[1] + mAtView.getHeight();
                lp.dimAmount = 0f;
            } else {
                lp.gravity = Gravity.CENTER;
            }
            window.setAttributes(lp);
        }
        mDialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getMaxHeight();
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
