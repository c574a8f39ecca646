/*
 * Draws an account input field's own right-edge icons: a clear button that scales in and out while
 * the field is focused and non-empty, and, in optional-account mode, a drop-down arrow at the far
 * right with the clear button moved further left. Construction runs initAttributes, which reads
 * sizes and colors, decodes both bitmaps and reserves right padding that onMeasure reapplies.
 * Focus and text callbacks keep hasText in step and start the show or hide animator, and onDraw
 * reads the running animator's value to size the clear icon. onTouchEvent hit-tests the same slots
 * to empty the text or ask the AccountSelectListener for its account popup.
 */
package com.brabevel.yysdk.view.customize;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brabevel.AccountSelectListener;
import com.brabevel.AttributeHelper;
import com.brabevel.ResourceUtil;

public class AccountEditText extends EditText {
    public Bitmap arrowBitmap;
    public Paint borderPaint;
    /**
     * True only while the clear icon should be visible, that is, while the field is focused and
     * holds text; drawIcons picks its show or hide branch from this flag.
     */
    public boolean hasText;
    public int iconSpacing;
    /**
     * Static, so every instance shares these resource IDs and each initAttributes call overwrites
     * them.
     */
    public static int clearIconId ,arrowIconId;
    /**
     * Display density as text, e.g. "3.0"; it stays empty when no WindowManager is available, and
     * that matches no case in the density switch.
     */
    public String density ;
    public int clearButtonWidth;
    /**
     * Default icon edge in pixels, used as the ClearBtnWidth fallback and raised to 60 on density
     * 3.0 when the attribute gives 0.
     */
    public int clearButtonSize = 40;
    public int clearIconAttr;
    public int arrowIconAttr;
    public String iconStyle;
    public ValueAnimator hideAnimator;
    public Paint bitmapPaint;
    public Bitmap clearBitmap;
    public ValueAnimator showAnimator;
    /**
     * Both paddings are reapplied in onMeasure; paddingRight keeps typed text out from under the
     * icons.
     */
    public int paddingLeft;
    public int paddingRight;
    public AccountSelectListener optionalAccountListener;
    public boolean optionalAccount;

    public int clearStyleColor ;
    public int clearBorderRadius;
    public int focusedStrokeWidth ;
    public int borderWidth; // 边框宽度
    public ObjectAnimator borderAnimator;
    /**
     * Driven by borderAnimator through borderProgressProperty, from 0 up to half the view width.
     */
    public int borderProgress;
    public AccountEditText(Context context) {
        this(context, null);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = "";
        this.iconSpacing = 0;
        this.clearButtonWidth = 0;
        this.clearIconAttr = 0;
        this.arrowIconAttr = 0;
        this.iconStyle = "";
        this.clearStyleColor = -1;
        this.clearBorderRadius = 20;
        this.borderWidth = 2;
        // The focused outline is twice the base width, e.g. 2 becomes 4; initAttributes recomputes
        // it after reading the border attribute.
        this.focusedStrokeWidth = this.borderWidth * 2;
        this.hasText = false;
        this.optionalAccount = false; // 初始化可选账户的开关
        this.borderProgress = 0; // 初始化边框进度为0
        // initAttributes overwrites most of the values above; borderWidth is passed into it as the
        // fallback for its attribute read.
        initAttributes(context, attrs);
    }

    public AccountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.density = "";
        this.iconSpacing = 0;
        this.clearButtonWidth = 0;
        this.clearIconAttr = 0;
        this.arrowIconAttr = 0;
        this.iconStyle = "";
        this.clearStyleColor = -1;
        this.clearBorderRadius = 20;
        this.borderWidth = 2;
        this.focusedStrokeWidth = this.borderWidth * 2;
        this.hasText = false;
        this.optionalAccount = false;
        this.borderProgress = 0;
        initAttributes(context, attrs);
    }

    // 边框进度 getter 方法
    public int getBorderProgress() {
        return borderProgress;
    }

    // 边框进度 setter 方法
    public void setBorderProgress(int progress) {
        this.borderProgress = progress;
        // postInvalidate may be called from any thread and schedules onDraw, so the new progress
        // shows on the next frame.
        postInvalidate(); // 重绘视图以更新边框
    }
    /**
     * Typed property that lets ObjectAnimator.ofInt drive borderProgress through the getter and
     * setter instead of looking them up by name.
     */
    public static final Property<AccountEditText, Integer> borderProgressProperty = new Property<AccountEditText, Integer>(Integer.class, "borderProgress") {
        @Override
        public Integer get(AccountEditText object) {
            return object.getBorderProgress();
        }

        @Override
        public void set(AccountEditText object, Integer value) {
            object.setBorderProgress(value);
        }
    };
    /**
     * 初始化属性。
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // 从资源中获取图标和箭头的 ID
        this.clearIconId = ResourceUtil.getIdentifier(context, "mipmap", "clear_all");
        this.arrowIconId = ResourceUtil.getIdentifier(context, "mipmap", "yy_down_arrow");

        // 获取 WindowManager 服务，以获取显示密度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            // Fills metrics from the default display; String.valueOf turns 3.0f into "3.0", the
            // exact form the switch below compares.
            windowManager.getDefaultDisplay().getMetrics(metrics);
            this.density = String.valueOf(metrics.density);
        }

        // 配置 EditText 的属性
        setSingleLine(true);
        // Caps input at 30 characters; longer pastes are cut by the filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        setImeOptions(EditorInfo.IME_ACTION_DONE); // 设置输入法模式
        this.borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        // 初始化 Paint 对象
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // 读取并设置图标相关属性
        this.clearIconAttr = AttributeHelper.readAttribute(context, attrs, "ClearIcon", Integer.class, this.clearIconId);
        // The fallback is clearButtonSize, still 40 here because the density bump below has not
        // run yet.
        this.clearButtonWidth = AttributeHelper.readAttribute(context, attrs, "ClearBtnWidth", Integer.class, this.clearButtonSize);
        this.iconSpacing = AttributeHelper.readAttribute(context, attrs, "PasswordBtnSpacing", Integer.class, 5);
        this.iconStyle = "string"; // 默认样式
        this.clearStyleColor = AttributeHelper.readAttribute(context, attrs, "ClearStyleColor", Integer.class, -1);
        this.clearBorderRadius = AttributeHelper.readAttribute(context, attrs, "ClearBorderRadius", Integer.class, 20);
        this.borderWidth = AttributeHelper.readAttribute(context, attrs, "ClearBorderWidth", Integer.class, borderWidth); // 读取边框宽度
        this.focusedStrokeWidth = borderWidth * 2; // 设置聚焦时的边框宽度

        // 加载清除图标和箭头图标
        this.clearBitmap = loadBitmap(context, this.clearIconAttr, this.clearIconId);
        // arrowIconAttr is still 0 at this point, so the yy_down_arrow ID is decoded.
        this.arrowBitmap = loadBitmap(context, this.arrowIconAttr, this.arrowIconId);

        // 确保 iconSpacing 和 clearButtonWidth 不为 0
        if (iconSpacing == 0) {
            iconSpacing = 5;
        }
        // Reached only when the attribute read yields 0: density 3.0 then gives 60 px, and any
        // other density gives 40 px.
        if (clearButtonWidth == 0) {
            switch (density) {
                case "3.0":
                    clearButtonSize = 60;
            }
            clearButtonWidth = clearButtonSize;
        }

        // 计算内边距
        this.paddingRight = (this.iconSpacing * 4) + (this.clearButtonWidth * 3);
        this.paddingLeft = 20;

        // 初始化动画
        this.hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(200L);
        this.showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200L);

        // 设置背景样式
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(clearBorderRadius);
        // -1 as an ARGB int is opaque white, so an unset color still draws a white 2 px outline
        // with rounded corners.
        gradientDrawable.setStroke(2, clearStyleColor);
        setBackground(gradientDrawable);
    }

    /**
     * 绘制箭头图标。
     */
    public final void drawArrow(Canvas canvas) {
        // The arrow exists only in optional-account mode and is always drawn at full size;
        // invalidate requests another frame on every draw.
        if (optionalAccount) {
            drawArrowIcon(1f, canvas); // 参数表示动画进度
            invalidate();
        }
    }

    /**
     * 绘制箭头图标的逻辑。
     */
    public final void drawArrowIcon(float progress, Canvas canvas) {
        // Scales a clearButtonWidth square about a fixed centre in the rightmost slot. With width
        // 300, scrollX 0, spacing 5, icon 40 and height 100, progress 1 gives (255,30,295,70) and
        // progress 0.5 gives (265,40,285,60). scrollX is added because the canvas scrolls with the
        // text.
        int left = (int) ((this.getWidth() + getScrollX() - iconSpacing) -
                (clearButtonWidth * (progress + (1 - progress) / 2f)));
        int top = (int) ((getHeight() - clearButtonWidth * progress) / 2f);
        int right = (int) ((getWidth() + getScrollX() - iconSpacing) -
                (clearButtonWidth * (1 - progress) / 2));
        int bottom = (int) (top + (clearButtonWidth * progress));
        Rect rect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(arrowBitmap, null, rect, bitmapPaint);
    }

    /**
     * 显示清除图标。
     */
    public final void showClearIcon() {
        // Ending both animators first snaps any half-finished show or hide to its end value, so
        // only the one started next reports isRunning in drawIcons.
        cancelAnimations();
        showAnimator.start();
        invalidate();
    }

    /**
     * 隐藏清除图标。
     */
    public final void hideClearIcon() {
        cancelAnimations();
        hideAnimator.start();
        invalidate();
    }

    /**
     * 绘制图标的逻辑。
     */
    public final void drawIcons(Canvas canvas) {
        // With text, a running show animation supplies the scale and invalidate asks for the next
        // frame; once it ends, the icon stays at full size.
        if (hasText) {
            if (showAnimator.isRunning()) {
                drawClearIcon((Float) showAnimator.getAnimatedValue(), canvas); // 持续计算动画直到结束
                invalidate();
            } else {
                drawClearIcon(1, canvas); // 直接绘制最终状态
            }
        } else {
            // Without text the icon is drawn only while the hide animation runs, so nothing is
            // drawn after it ends.
            if (hideAnimator.isRunning()) { // 如果隐藏动画还未完成则继续绘制
                drawClearIcon((Float) hideAnimator.getAnimatedValue(), canvas);
                invalidate();
            }
        }
    }

    /**
     * 绘制清除图标的逻辑。
     */
    public final void drawClearIcon(float progress, Canvas canvas) {
        // In optional-account mode the clear icon sits left of the arrow, at the base minus one
        // and a half widths. With width 300, spacing 5 and icon 40 that is 285 - 60, so at
        // progress 1 the icon spans x 185 to 225.
        int leftBase = getWidth() + getScrollX() - (iconSpacing * 3);
        int leftAdjustment = clearButtonWidth + (clearButtonWidth / 2);
        int leftFinal = (int) (leftBase - leftAdjustment - (clearButtonWidth * (progress + (1 - progress) / 2f)));

        int top = (int) ((getHeight() - clearButtonWidth * progress) / 2f);

        int rightBase = getWidth() + getScrollX() - (iconSpacing * 3);
        int rightAdjustment = clearButtonWidth + (clearButtonWidth / 2);
        int rightFinal = (int) (rightBase - rightAdjustment - (clearButtonWidth * (1 - progress) / 2f));

        int bottom = (int) (top + (clearButtonWidth * progress));

// 未启用可选账户时，清除图标靠最右侧
        if (!optionalAccount) {
            leftFinal = (int) ((getWidth() + getScrollX() - iconSpacing) -
                    (clearButtonWidth * (progress + (1 - progress) / 2f)));
            rightFinal = (int) ((getWidth() + getScrollX() - iconSpacing) -
                    (clearButtonWidth * (1 - progress) / 2f));
        }

        Rect rect = new Rect(leftFinal, top, rightFinal, bottom);
        canvas.drawBitmap(clearBitmap, null, rect, bitmapPaint);
    }

    /**
     * 结束正在进行的动画。
     */
    public final void cancelAnimations() {
        hideAnimator.end();
        showAnimator.end();
    }

    // 判断图标是否被点击。
    public final boolean isIconTouched(MotionEvent event) {
        // 先检查 optionalAccount 状态，决定图标点击区域
        if (optionalAccount) {
            // The bounds mirror drawClearIcon at scrollX 0 (185 to 225 in that example); touch x
            // is in view coordinates, so scrollX is not added. A touch counts only while focused,
            // when the icon can be visible.
            return ((getWidth() - iconSpacing * 3 - clearButtonWidth * 2 - clearButtonWidth / 2) < event.getX() && event.getX() < (getWidth() - iconSpacing * 3 - clearButtonWidth - clearButtonWidth / 2)) && isFocused();
        } else {
            // 现有逻辑
            return ((getWidth() - iconSpacing - clearButtonWidth) < event.getX() && event.getX() < (getWidth() - iconSpacing)) && isFocused();
        }
    }

    // 加载Bitmap的方法
    public final Bitmap loadBitmap(Context context, int attrIconId, int defaultIconId) {
        // A zero attribute ID means none was configured, so the default resource is decoded
        // instead; each call decodes a new bitmap.
        if (attrIconId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), attrIconId);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), defaultIconId);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw runs first so the icons are painted over the text.
        super.onDraw(canvas);

        bitmapPaint.setStyle(Paint.Style.STROKE);

        // -1 is treated as no configured color and replaced by white.
        if (clearStyleColor != -1) {
            bitmapPaint.setColor(clearStyleColor);
        } else {
            bitmapPaint.setColor(Color.WHITE);
        }

        // 聚焦时使用较粗的描边
        int borderStrokeWidth = isFocused() ? focusedStrokeWidth : borderWidth;

        // A focused field gets focusedStrokeWidth, twice the base width, e.g. 4 instead of 2.
        bitmapPaint.setStrokeWidth(borderStrokeWidth);

        // 绘制清除图标和箭头
        drawIcons(canvas);
        drawArrow(canvas);
        // Gray bottom line on the last pixel row, y = height - 1, drawn with borderPaint.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // 处理焦点变化时的逻辑
        if (gainFocus && getText().length() > 0) {
            // On focus the icon appears only if the field already has text and the icon is not
            // already shown, so showClearIcon is not restarted.
            if (!hasText) {
                hasText = true;
                showClearIcon();
            }
        } else if (hasText) {
            // Losing focus, or gaining it with an empty field, hides an icon that is shown.
            hasText = false;
            hideClearIcon();
        }
        // 如果获得焦点，启动边框动画
        if (gainFocus && iconStyle.equals("animator" )) {
            // Animates borderProgress from 0 to half the current width over 200 ms; each step goes
            // through setBorderProgress, which posts a redraw.
            borderAnimator = ObjectAnimator.ofInt(this, borderProgressProperty, 0, getWidth() / 2);
            borderAnimator.setDuration(200); // 动画时长
            borderAnimator.start();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setPadding runs after super.onMeasure on every measure pass, reapplying paddingLeft and
        // paddingRight while keeping the current top and bottom padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 为右侧图标留出内边距
        setPadding(this.paddingLeft, getPaddingTop(), this.paddingRight, getPaddingBottom());
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // 处理文本改变时的逻辑
        if (text.length() > 0 && isFocused()) {
            // Same rule as onFocusChanged: the first character typed into a focused field shows
            // the icon, and emptying the field hides it.
            if (!hasText) {
                hasText = true;
                showClearIcon();
            }
        } else if (hasText) {
            hasText = false;
            hideClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP triggers icon actions, so a press must be released over an icon to count.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 对于clearIcon应该单独处理
            boolean isClearIconTouched = isIconTouched(event);

            // 对于optionalAccount视为不同的触摸区域，且仅当optionalAccount为true时才做这个区分
            boolean isOptionalAccountTouched = (optionalAccount && (getWidth() - iconSpacing - clearButtonWidth) < event.getX() && event.getX() < (getWidth() - iconSpacing) && isFocused());

            // The clear slot is tested first. In optional-account mode the arrow slot uses the
            // rightmost icon bounds (255 to 295 in the drawing example) and also requires focus.
            if (isClearIconTouched) {
                // 处理clearIcon点击事件
                setError(null);
                // setError(null) first drops any error shown for the old text; setText("") then
                // fires onTextChanged, which hides the icon.
                setText("");
                return true;
            } else if (isOptionalAccountTouched) {
                // optionalAccountListener不为空时通知其选择账号
                if (optionalAccountListener != null) {
                    optionalAccountListener.onShowAccountPopup();
                }
                // The tap is consumed even without a listener, so the base class does not handle
                // it.
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 拦截移动事件
            return true;
        }
        // Down events and taps outside the icons reach EditText as usual; ACTION_MOVE is consumed
        // above and never gets here.
        return super.onTouchEvent(event);
    }

    public void setIsOptionalAccount(boolean isOptionalAccount) {
        // Only stores the flag; the arrow and the moved clear icon appear on the next draw.
        this.optionalAccount = isOptionalAccount;
    }
    public void setOptionalAccountListener(AccountSelectListener accountSelectListener) {
        this.optionalAccountListener = accountSelectListener;
    }

}
