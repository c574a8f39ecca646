/*
 * A PopupWindow that fills the screen, takes focus and closes on a touch outside it, with a
 * transparent background. setContentView wraps any content in a KeyLayout. The KeyLayout requests
 * focus when it is attached, so key events reach it. It passes Back to its key listener before the
 * input method sees it. If the listener returns false, or the keyboard is showing, the event goes
 * on as usual.
 */
package com.brabevel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 弹窗：默认全屏，可获取焦点，点击外部关闭
 */
public class AccountPopup extends PopupWindow {

    public AccountPopup(Activity activity) {
        super(activity);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);// 获取焦点，接收返回键
        setOutsideTouchable(true);// 点击外部关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // 内容外包一层KeyLayout，getContentView()返回的是KeyLayout
    @Override
    public void setContentView(View contentView) {
        // A null content stays null and is not wrapped.
        super.setContentView(contentView == null ? null : new KeyLayout(contentView));
    }

    /**
     * PopupWindow的外层视图自己处理返回键（直接关闭弹窗），内容收不到；
     * 这里在输入法之前把返回键交给setOnKeyListener设置的监听，监听不处理时照常关闭
     */
    public static class KeyLayout extends FrameLayout {
        public View.OnKeyListener keyListener;

        public KeyLayout(View content) {
            super(content.getContext());
            // Without this, requestFocus fails while the device is in touch mode and no keys would
            // arrive.
            setFocusableInTouchMode(true);
            addView(content);
        }

        @Override
        public void setOnKeyListener(View.OnKeyListener listener) {
            super.setOnKeyListener(listener);
            // Keeps its own copy because View offers no getter for the listener that
            // dispatchKeyEventPreIme needs.
            keyListener = listener;
        }

        // 获取焦点，才能收到按键
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            requestFocus();
        }

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            // Only Back is intercepted, and only when the listener returns true; otherwise the
            // default dispatch runs and the popup closes.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyListener != null && !isImeVisible()
                    && keyListener.onKey(this, event.getKeyCode(), event)) {
                return true;
            }
            return super.dispatchKeyEventPreIme(event);
        }

        // 输入法显示时返回键先关闭输入法
        private boolean isImeVisible() {
            // WindowInsets.Type exists only from API 30, so older devices always treat the
            // keyboard as hidden.
            if (Build.VERSION.SDK_INT < 30) {
                return false;
            }
            WindowInsets insets = getRootWindowInsets();
            return insets != null && insets.isVisible(WindowInsets.Type.ime());
        }
    }
}
