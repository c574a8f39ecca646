/*
 * Draws a floating icon that can be dragged, added directly to the activity's decor view, whose
 * size is a tenth of the screen height in landscape or of the width in portrait. On touch down it
 * records where the finger is, on move the icon follows the finger, and on release it counts as a
 * click if the finger moved less than clickSlop, then the icon snaps to an edge. If released near
 * or past an edge it is half-hidden at once. Otherwise it sits fully visible at the nearest side,
 * and hideTimer half-hides it after three seconds unless another touch cancels the timer. The
 * personal-center popup is created by setLoginCallBack or showPopup.
 */
package com.brabevel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brabevel.yysdk.callback.LoginCallBack;

public class FloatingButton extends RelativeLayout {
    /**
     * Stops addView and removeView from running twice on the decor view.
     */
    public boolean attached = false; //视图是否已附加
    public Context context;  //上下文对象
    public Activity activity;  //当前活动
    public View.OnClickListener clickListener; //点击监听器
    public int iconSize; //图标大小
    public int screenWidth; //屏幕宽度
    public int downRawX; // 触摸按下时的屏幕x坐标
    public int downRawY; // 触摸按下时的屏幕y坐标
    public CountDownTimer hideTimer; //隐藏计时器
    public FloatWindowPopup floatWindowPopup; //个人中心弹窗
    public Point screenSize; //屏幕尺寸
    public ViewGroup parentView; //父视图(显示在window上,增加一个窗口)
    /**
     * The point inside the icon where the finger landed, so dragging keeps that point under the
     * finger.
     */
    public float touchOffsetX; //触摸偏移量x
    public float touchOffsetY; //触摸偏移量y
    public float rawX = 0; //原始x坐标
    public float rawY = 0; //原始y坐标
    public int clickSlop = 20; //点击阈值

    public FloatingButton(Activity activity, Context ctx) {
        super(ctx);
        screenSize = new Point();
        // getRealSize includes the system bars, so the width used for docking is the full display
        // width.
        activity.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        // 根据设备方向计算悬浮按钮大小
        if (SdkManager.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // For example, a landscape screen 1080 pixels tall gives a 108-pixel icon.
            iconSize = (int) (0.1 * screenSize.y);
        } else {
            iconSize = (int) (0.1 * screenSize.x);
        }
        this.context = ctx;
        this.activity = activity;
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // AT_MOST and EXACTLY width specs both give a fixed iconSize square, while UNSPECIFIED
        // uses the normal layout measurement. The height spec's mode is not checked.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(iconSize, iconSize);
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw coordinates are kept on every event, because ACTION_UP and hideTimer's onFinish
        // both read rawX.
        rawX = event.getRawX();
        rawY = event.getRawY();
        requestLayout();
        // Any touch cancels a pending half-hide.
        hideTimer.cancel();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX(); // 相对于按钮左上角的x坐标
                touchOffsetY = event.getY(); // 相对于按钮左上角的y坐标
                // 按下时记录一下屏幕坐标
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                requestLayout();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a click when the finger moved under 20 pixels on both axes. For
                // example, down at (100,500) and up at (110,515) is a click, but (100,500) to
                // (125,500) is a drag.
                if (Math.abs(this.rawX - downRawX) < clickSlop && Math.abs(this.rawY - downRawY) < clickSlop) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // getX below 0 means the icon was dragged partly off the left edge. A release
                // within 50 pixels of the right edge half-hides it on that side instead.
                if (getX() < 0) {
                    dockTo(1);
                    this.setAlpha(0.5f);
                } else if (this.rawX > screenWidth - 50) {
                    dockTo(2);
                    this.setAlpha(0.5f);
                } else if (getX() < screenWidth / 2) {
                    dockTo(3);
                    this.setAlpha(1.0f);
                    //3s 后停靠至左右侧
                    hideTimer.start();
                } else if (this.rawX >= screenWidth / 2) {
                    dockTo(4);
                    this.setAlpha(1.0f);
                    //3s 后停靠至左右侧
                    hideTimer.start();
                } else {
                    this.setAlpha(1.0f);
                }
                requestLayout();
                break;
        }
        // Because setOnClickListener is overridden, the framework's own click path has no
        // listener. The click fires only from the slop check above, and the view is clickable, so
        // the event is consumed.
        return super.onTouchEvent(event);
    }

    public void setLoginCallBack(LoginCallBack callBack) {
        // Reuses an existing popup by swapping its callback, and builds a new one only the first
        // time.
        if (this.floatWindowPopup == null) {
            this.floatWindowPopup = new FloatWindowPopup(activity, callBack);
        } else {
            floatWindowPopup.setLoginCallBack(callBack);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept in a field instead of being passed to super, so the touch handling above alone
        // decides what counts as a click.
        this.clickListener = l;
    }

    /**
     * Adds the view directly to the decor view and starts the hide countdown. Calling it again
     * while attached does nothing.
     */
    public void attachToWindow() {//注意：它的添加是直接添加在窗口的
        if (!attached) {
            parentView.addView(this);
            attached = true;
            hideTimer.start();
        }
    }

    public void switchAccount() {
        if (floatWindowPopup != null) {
            floatWindowPopup.switchAccount();
        }
    }

    public final void updatePosition() {
        // For example, rawX 400 and offset 30 put the icon's left edge at x 370.
        setX(rawX - touchOffsetX);
        setY(rawY - touchOffsetY);
    }

    public final void initView() {
        // The icon starts a quarter of the way down the screen at x 0.
        setY((float) (screenSize.y * 0.25));
        RelativeLayout.inflate(context, ResourceUtil.getIdentifier(activity, "layout", "float_view_layout"), this);
        View floatView = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_float_view_layout"));
        floatView.getLayoutParams().width = iconSize;
        floatView.getLayoutParams().height = iconSize;
        screenWidth = screenSize.x;
        this.parentView = (ViewGroup) activity.getWindow().getDecorView();
        this.setClickable(true);
        //评估布局参数
        measure(iconSize, iconSize);
        hideTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 此处不用处理
            }

            @Override
            public void onFinish() {
                // A fully docked icon is moved half off its side with a 500 ms animation.
                if (getX() < screenWidth / 2) {
                    dockTo(5);
                    setAlpha(0.5f);
                } else if (rawX >= screenWidth / 2) {
                    dockTo(6);
                    setAlpha(0.5f);
                }
            }
        };
    }

    public void detachFromWindow() {
        if (attached) {
            parentView.removeView(this);
            attached = false;
        }
    }

    public void showPopup(LoginCallBack callBack) {
        // A new popup is built on each call, replacing any popup created through setLoginCallBack.
        this.floatWindowPopup = new FloatWindowPopup(activity, callBack);
        floatWindowPopup.showPopup();
    }

    public final void dockTo(int pos) {
        // Positions 1 and 2 half-hide the icon at once, 3 and 4 place it fully inside the screen,
        // and 5 and 6 animate translationX to a half-hidden spot. For example, with iconSize 108
        // and width 1080, position 1 gives x -54, 2 gives 1026 and 4 gives 972.
        if (pos == 1) {
            setX((float) (-0.5 * iconSize));
        } else if (pos == 2) {
            setX((float) (screenWidth - iconSize * 0.5));
        } else if (pos == 3) { //靠左
            setX(0);
        } else if (pos == 4) { //靠右
            setX(screenWidth - iconSize);
        } else if (pos == 5) {  //停靠至左侧
            ObjectAnimator.ofFloat(this, "translationX", (float) (-0.5 * iconSize)).setDuration(500).start();
        } else if (pos == 6) { //停靠至右侧
            ObjectAnimator.ofFloat(this, "translationX", (float) (screenWidth - iconSize * 0.5)).setDuration(500).start();
        }
    }
}
