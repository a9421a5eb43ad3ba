/*
 * Loading indicator that lays a popup holding a centred image exactly over a target view, sized to
 * that view, and remembers the target so the no-argument show can redisplay it there.
 */
package com.brirovia.android.controller.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 网络请求时盖在目标视图上的加载指示
 */
public class IndicatorView {

    private PopupWindow mPopupWindow;

    private ImageView   mImageView;

    private View        mTarget;

    public IndicatorView(Context context, Drawable drawable) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER);
        mImageView.setImageDrawable(drawable);
    }

    /**
     * 在target上显示指示
     */
    public void show(View target) {
        mTarget = target;
        // The popup is built only on the first show, so its size stays that of the first target
        // even if later targets differ.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mImageView, target.getWidth(), target.getHeight());
        }
        int[] location = new int[2];
        // Window coordinates place the popup over the target, and NO_GRAVITY makes them offsets
        // from the window's top-left corner.
        target.getLocationInWindow(location);
        mPopupWindow.showAtLocation(target, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * 在上次的目标视图上再次显示
     */
    public void show() {
        show(mTarget);
    }

    public boolean isShown() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShown()) {
            mPopupWindow.dismiss();
        }
    }
}
