/*
 * EditText that shows a tappable eye icon at its right edge for switching password masking on and
 * off. It also sets a rounded, stroked background, draws a gray bottom line, applies fixed side
 * paddings and a 30-character limit, and can shake on request. Focus and text changes set
 * isBtnVisible and start one of two 200 ms animators. onDraw hands off to drawButtons, which reads
 * the running animator's value as the icon scale and keeps invalidating until it stops.
 * onTouchEvent checks whether a release lands on the icon and flips isPasswordEditTextVisible
 * together with the matching transformation method; that flag also picks the bitmap on the next
 * draw.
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
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.brabevel.AttributeHelper;
import com.brabevel.ResourceUtil;

/**
 * 描述：带显示/隐藏的密码输入框（或带清除按钮的普通输入框）【扩展：添加焦点改变动画】
 */
public class PasswordEditText extends EditText {

  /** 默认颜色 */
  private static final int DEFAULT_STYLE_COLOR = 0xffffffff;
  /** 默认圆角 */
  private static final int DEFAULT_ROUND_RADIUS = 20;
  /** 默认按钮间距 */
  private final int DEFAULT_BUTTON_PADDING = 7;
  /** 默认按钮宽度 */
  private int DEFAULT_BUTTON_WIDTH = 40;
  /** 获取焦点时borderWidth */
  private static final int DEFAULT_FOCUSED_STROKE_WIDTH = 6;
  /** 失去焦点时borderWidth */
  private static final int DEFAULT_UNFOCUSED_STROKE_WIDTH = 3;
  /** 默认显示密码图标 */
  private static int DEFAULT_VISIBLE_RES;
  /** 默认隐藏密码图标 */
  private static int DEFAULT_INVISIBLE_RES;
  /** 动画效果时间 */
  private static final int ANIMATOR_TIME = 200;
  /** 半框 */
  private static final String STYLE_HALF_RECT = "halfRect";
  /** 圆角矩形 */
  private static final String STYLE_ROUND_RECT = "roundRect";
  /** 直角矩形 */
  private static final String STYLE_RECT = "rectangle";
  /** 动画下划线 */
  private static final String STYLE_ANIMATOR = "animator";

  /**
   * 这个用来下划线更改大小刷新重画
   */
  private static final Property<PasswordEditText, Integer> BORDER_PROGRESS = new Property<PasswordEditText, Integer>(Integer.class,
      "borderProgress") {
    @Override
    public Integer get(PasswordEditText view) {
      return view.getBorderProgress();
    }

    @Override
    public void set(PasswordEditText view, Integer value) {
      view.setBorderProgress(value);
    }
  };

  /**
   * 界面像素密度
   */
  private String mDensity = "";
  /**
   * 显示密码按钮图片
   */
  private Bitmap mBitmapVisible;
  /**
   * 隐藏密码按钮图片
   */
  private Bitmap mBitmapInvisible;
  /**
   * 清除按钮图片
   */
  private Bitmap mBitmapClear;
  /**
   * 移动下划线的动画对象
   */
  private ObjectAnimator mAnimator;
  /**
   * 隐藏按钮的动画
   */
  private ValueAnimator mGoneAnimator;
  /**
   * 显示按钮的动画
   */
  private ValueAnimator mVisibleAnimator;
  /**
   * 绘制按钮的画笔
   */
  private Paint mPaint;
  /**
   * 绘制底边线的画笔
   */
  private Paint mLinePaint;
  /**
   * 控件左padding
   */
  private int mTextPaddingLeft;
  /**
   * 控件右padding
   */
  private int mTextPaddingRight;
  /**
   * 按钮与边界间距
   */
  private int mBtnPadding = 0;
  /**
   * 按钮宽度
   */
  private int mBtnWidth = 0;
  /**
   * 可见按钮图片资源id
   */
  private int mVisibleResId = 0;
  /**
   * 不可见按钮图片资源id
   */
  private int mInvisibleResId = 0;
  /**
   * 框的类型
   */
  private String mBorderStyle = "";
  /**
   * 框的颜色
   */
  private int mStyleColor = DEFAULT_STYLE_COLOR;
  /**
   * 框的圆角大小
   */
  private int mBorderRadius = DEFAULT_ROUND_RADIUS;
  /**
   * 获取焦点时borderWidth
   */
  private int mBorderFocusedWidth = DEFAULT_FOCUSED_STROKE_WIDTH;
  /**
   * 失去焦点时borderWidth
   */
  private int mBorderUnfocusedWidth = DEFAULT_UNFOCUSED_STROKE_WIDTH;
  /**
   * 按钮是否出现中
   */
  private boolean isBtnVisible = false;
  /**
   * 是否是密码框
   */
  private boolean isPasswordEditText = false;
  /**
   * 现在是否显示密码
   */
  private boolean isPasswordEditTextVisible = false;
  /**
   * 更改框动画是否进行着
   */
  private boolean isAnimatorRunning = false;
  /**
   * 更改框动画进行到哪里了
   */
  private int mAnimatorProgress = 0;

  public PasswordEditText(Context context) {
    this(context, null);
  }

  public PasswordEditText(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // init runs after the superclass constructor, so the input type from XML is already applied
    // when the password check at the end of init reads it.
    init(context, attrs);
  }

  public PasswordEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * 获取图片
   *
   * @param resId
   *          资源id
   * @param defResId
   *          默认资源的id
   * @return 图片
   */
  private Bitmap createBitmap(Context context, int resId, int defResId) {
    // A zero id falls back to defResId, so an icon attribute that reads 0 still gets the default
    // bitmap.
    if (resId != 0) {
      return BitmapFactory.decodeResource(context.getResources(), resId);
    } else {
      return BitmapFactory.decodeResource(context.getResources(), defResId);
    }
  }

  /**
   * 绘制边框
   *
   * @param canvas
   *          画布
   */
  private void drawBorder(Canvas canvas) {
    final int width = getWidth();
    final int height = getHeight();

    switch (mBorderStyle) {
      //走动条带动画
      case STYLE_ANIMATOR:
        setBackground(null);
        if (isAnimatorRunning) {
          //半长+当前动画进程 以及2者差
          int halfLength = width / 2;
          int currentLength = halfLength + mAnimatorProgress;
          int startLength = halfLength - mAnimatorProgress;

          canvas.drawLine(startLength, height, currentLength, height, mPaint);

          //当前动画进度 等于半长，也就是走到最右的时候，关闭动画
          if (mAnimatorProgress == halfLength) {
            isAnimatorRunning = false;
          }
        } else {
          canvas.drawLine(0, height, width, height, mPaint);
        }
        break;

      //矩形
      case STYLE_RECT:
        setBackground(null);
        canvas.drawRect(0, 0, width, height, mPaint);
        break;

      //圆角矩形
      case STYLE_ROUND_RECT:
        setBackground(null);
        float strokeWidth = isFocused() ? mBorderFocusedWidth / 2 :
            mBorderUnfocusedWidth / 2;
        mPaint.setStrokeWidth(strokeWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          float padding = strokeWidth / 2.0f;
          float currentWidth = width - padding;
          float heightFloat = height - padding;

          canvas.drawRoundRect(padding, padding, currentWidth, heightFloat,
              mBorderRadius, mBorderRadius, mPaint);
        } else {
          RectF rectF = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f,
                                  width - strokeWidth / 2.0f, height - strokeWidth / 2.0f);
          canvas.drawRoundRect(rectF, mBorderRadius, mBorderRadius, mPaint);
        }
        break;

      //矩形中间无线 半框
      case STYLE_HALF_RECT:
        setBackground(null);
        canvas.drawLine(0, height, width, height, mPaint);
        canvas.drawLine(0, height / 2, 0, height, mPaint);
        canvas.drawLine(width, height / 2, width, height, mPaint);
        break;
      default:
    }

  }

  /**
   * 绘制按钮
   *
   * @param canvas
   *          画布
   */
  private void drawButtons(Canvas canvas) {
    //动画结束后，占比一直维持在最终状态
    if (isBtnVisible) {
      // While the show animator runs, its value climbs from 0 to 1 and sizes the icon.
      // invalidate() requests another frame so the drawing follows the animator until it stops,
      // after which the full-size icon (rate 1) is drawn on every frame.
      if (mVisibleAnimator.isRunning()) {
        float currentRate = (float) mVisibleAnimator.getAnimatedValue();

        // Only an input type of exactly textPassword gets the icon; for any other type the
        // animators still run but nothing is drawn.
        if (isPasswordEditText) {
          drawVisibleButton(currentRate, canvas, isPasswordEditTextVisible);
        }

        invalidate();
      } else {
        if (isPasswordEditText) {
          drawVisibleButton(1, canvas, isPasswordEditTextVisible);
        }
      }

    } else {
      // When hidden, the icon is drawn only while the gone animator shrinks it from 1 to 0; once
      // that animator has ended, nothing is drawn at all.
      if (mGoneAnimator.isRunning()) {
        float gradient = (float) mGoneAnimator.getAnimatedValue();

        if (isPasswordEditText) {
          drawVisibleButton(gradient, canvas, isPasswordEditTextVisible);
        }

        invalidate();
      }
    }

  }

  /**
   * 绘制清除按钮
   *
   * @param rate
   *          比率，主要是设置动画用
   * @param canvas
   *          画布
   */
  private void drawClearButton(float rate, Canvas canvas) {
    float right = getWidth() + getScrollX() - mBtnPadding;
    float left = getWidth() + getScrollX() - mBtnPadding
                 - mBtnWidth * (rate + (1 - rate) / 2);

    int top = (int) ((getHeight() - rate * mBtnWidth) / 2);
    float bottom = top + rate * mBtnWidth;

    //按钮区域随比率缩放，并保持垂直居中
    Rect mRect = new Rect((int) left, top, (int) (right - mBtnWidth * (1 - rate) / 2),
                          (int) bottom);
    canvas.drawBitmap(mBitmapClear, null, mRect, mPaint);
  }

  /**
   * 绘制可见图标按钮 小眼睛
   *
   * @param rate
   *          比率，主要是设置动画用
   * @param canvas
   *          画布
   * @param visibility
   *          当前是否为可见状态
   */
  private void drawVisibleButton(float rate, Canvas canvas, boolean visibility) {
    // The box shrinks about the centre of the full-size button, e.g. width 500, scroll 0, padding
    // 7, button 40, height 100, rate 0.5: right 493, left 493 - 40*0.75 = 463, top 40, bottom 60,
    // rect right 493 - 10 = 483, a 20 px square centred at 473 like the full 453..493 box. Adding
    // getScrollX keeps the icon at the visible right edge when the text scrolls horizontally.
    float right = getWidth() + getScrollX() - mBtnPadding;
    float left = getWidth() + getScrollX() - mBtnPadding
                 - mBtnWidth * (rate + (1 - rate) / 2);

    int top = (int) ((getHeight() - rate * mBtnWidth) / 2);
    float bottom = top + rate * mBtnWidth;

    //按钮区域随比率缩放，并保持垂直居中
    Rect mRect = new Rect((int) left, top, (int) (right - mBtnWidth * (1 - rate) / 2),
                          (int) bottom);

    //绘制图片，src为null表示绘制整张图片
    if (visibility) {
      canvas.drawBitmap(mBitmapVisible, null, mRect, mPaint);
    } else {
      canvas.drawBitmap(mBitmapInvisible, null, mRect, mPaint);
    }
  }

  /**
   * 停止按钮所有动画效果
   */
  private void endAllAnimator() {
    // end() jumps an animator to its final value, so calling this before starting the other means
    // the two never run together and drawButtons reads one active source.
    mGoneAnimator.end();
    mVisibleAnimator.end();
  }

  /**
   * 初始化输入框
   *
   * @param context
   *          上下文
   */
  private void init(Context context, AttributeSet attrs) {

    // These are static, so each new instance overwrites them with ids looked up by name from its
    // own context.
    DEFAULT_VISIBLE_RES = ResourceUtil.getIdentifier(context, "mipmap", "visible");
    DEFAULT_INVISIBLE_RES = ResourceUtil.getIdentifier(context, "mipmap", "invisible");

    //判断分辨率
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    if (null != wm) {
      wm.getDefaultDisplay().getMetrics(dm);
      // The density is kept as text, such as "3.0", which the button-width switch below compares
      // against.
      mDensity = String.valueOf(dm.density);
    }

    //限制最大长度为30
    setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

    //关于输入框下划线的样式
    mLinePaint = new Paint();
    // With stroke style and no width set, this paint draws a one-pixel hairline, used by onDraw
    // for the gray bottom line.
    mLinePaint.setStyle(Paint.Style.STROKE);
    mLinePaint.setColor(Color.GRAY);

    //画笔
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    //显示密码按钮图片ID
    mVisibleResId = AttributeHelper.readAttribute(context, attrs, "PasswordVisibleIcon", Integer.class, DEFAULT_VISIBLE_RES);
    //隐藏密码按钮图片ID
    mInvisibleResId = AttributeHelper.readAttribute(context, attrs, "PasswordInvisibleIcon", Integer.class, DEFAULT_INVISIBLE_RES);
    //按钮宽度，单位：px
    mBtnWidth = AttributeHelper.readAttribute(context, attrs, "PasswordBtnWidth", Integer.class, DEFAULT_BUTTON_WIDTH);
    //按钮与边框间距，单位：px
    mBtnPadding = AttributeHelper.readAttribute(context, attrs, "PasswordBtnSpacing", Integer.class, DEFAULT_BUTTON_PADDING);

    mBorderStyle = "string";
    mStyleColor = AttributeHelper.readAttribute(context, attrs, "PasswordStyleColor", Integer.class, DEFAULT_STYLE_COLOR);
    mBorderRadius = AttributeHelper.readAttribute(context, attrs, "PasswordBorderRadius", Integer.class, DEFAULT_ROUND_RADIUS);
    mBorderUnfocusedWidth = AttributeHelper.readAttribute(context, attrs, "PasswordBorderWidth", Integer.class, DEFAULT_UNFOCUSED_STROKE_WIDTH);
    // The focused width is always twice the unfocused one, e.g. an attribute of 3 gives 6; onDraw
    // picks between them by focus.
    mBorderFocusedWidth = mBorderUnfocusedWidth * 2;

    //获取对应资源id的bitmap
    mBitmapVisible = createBitmap(context, mVisibleResId, DEFAULT_VISIBLE_RES);
    mBitmapInvisible = createBitmap(context, mInvisibleResId, DEFAULT_INVISIBLE_RES);

    //属性值为0时使用默认值
    if (0 == mBtnPadding) {
      mBtnPadding = DEFAULT_BUTTON_PADDING;
    }
    // The width falls back only when the attribute reads 0: at density "3.0" it becomes 60 px, at
    // any other density the 40 px default. DEFAULT_BUTTON_WIDTH is an instance field, so the
    // change affects only this view.
    if (0 == mBtnWidth) {
      switch (mDensity) {
        case "3.0":
          DEFAULT_BUTTON_WIDTH = 60;
          break;
        default:
      }
      mBtnWidth = DEFAULT_BUTTON_WIDTH;
    }

    //设置右边间距
    mTextPaddingRight = mBtnPadding * 4 + mBtnWidth * 2;
    //设置文字左边间距
    mTextPaddingLeft = 20;

    //隐藏按钮的动画
    mGoneAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(ANIMATOR_TIME);
    // Both animators share the 200 ms duration; the gone one runs 1 to 0 and the show one 0 to 1,
    // and drawButtons uses the current value directly as the icon scale.
    mVisibleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(ANIMATOR_TIME);

    //自由边框样式
    GradientDrawable myGrad = new GradientDrawable();
    //自由弧度
    myGrad.setCornerRadius(mBorderRadius);
    //设置边框
    myGrad.setStroke(2, mStyleColor);
    //设置成背景
    setBackground(myGrad);

    //判断是否是密码类型输入框（129：textPassword）
    isPasswordEditText = getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
  }

  /**
   * 设置左边的小图标的大小为原来的一半
   */
  private void initLeftIcon() {
    Drawable left = getCompoundDrawables()[0];
    left.setBounds(0, 0, left.getIntrinsicWidth()/2, left.getIntrinsicHeight()/2);
    setCompoundDrawables(left, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
  }

  /**
   * 1、判断内容是否为空，控制显示密码按钮的出现与隐藏
   * 2、动画边框样式下获取焦点时创建下划线动画
   */
  @Override
  public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    //输入框获取焦点且文字不为空时显示按钮
    if (focused && getText().length() > 0) {
      // isBtnVisible makes the animation start only on a real change, so a repeated focus event
      // with the same outcome does not restart it.
      if (!isBtnVisible) {
        isBtnVisible = true;
        startVisibleAnimator();
      }
    } else {
      if (isBtnVisible) {
        isBtnVisible = false;
        startGoneAnimator();
      }
    }

    if (focused && mBorderStyle.equals(STYLE_ANIMATOR)) {
      isAnimatorRunning = true;
      mAnimator = ObjectAnimator.ofInt(this, BORDER_PROGRESS, 0, getWidth() / 2);
      mAnimator.setDuration(ANIMATOR_TIME);
    }

  }

  @Override
  public void onDraw(Canvas canvas) {
    // The superclass draws the text first, so the icon and the bottom line are painted on top of
    // it.
    super.onDraw(canvas);

    mPaint.setStyle(Paint.Style.STROKE);
    if (mStyleColor != -1) {
      mPaint.setColor(mStyleColor);
    } else {
      mPaint.setColor(Color.WHITE);
    }
    if (isFocused()) {
      mPaint.setStrokeWidth(mBorderFocusedWidth);
    } else {
      mPaint.setStrokeWidth(mBorderUnfocusedWidth);
    }

    // drawButtons may call invalidate() itself, which keeps onDraw running every frame while an
    // icon animation is in progress.
    drawButtons(canvas);

    //添加底边线
    canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mLinePaint);
  }

  /**
   * 在这里设置文字左右间距
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Applied after each measure, this overrides left and right padding from layout or code.
    // mTextPaddingRight leaves room for two buttons and four gaps, e.g. 4*7 + 2*40 = 108 px with
    // the defaults, so the text stops short of the icon.
    setPadding(mTextPaddingLeft, getPaddingTop(), mTextPaddingRight, getPaddingBottom());
  }

  /**
   * 输入框内容改变
   */
  @Override
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    // This is the same rule as in onFocusChanged, so while focused, deleting the last character
    // hides the icon and typing the first one shows it.
    if (text.length() > 0 && isFocused()) {
      if (!isBtnVisible) {
        isBtnVisible = true;
        startVisibleAnimator();
      }
    } else {
      if (isBtnVisible) {
        isBtnVisible = false;
        startGoneAnimator();
      }
    }
  }

  /**
   * 绑定控件事件监听
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // A tap counts only if it lifts inside the icon's horizontal band while the icon is showing,
      // e.g. width 500 with padding 7 and button 40 accepts 453 < x < 493. The y position is not
      // checked.
      boolean isBtnPosition = (getWidth() - mBtnPadding - mBtnWidth < event.getX())
                              && (event.getX() < getWidth() - mBtnPadding) && isPasswordEditText
                              && isFocused() && isBtnVisible;

      // Returning true keeps this release from the superclass handler, so tapping the icon does
      // not also move the cursor.
      if (isBtnPosition) {
        //判断按钮的状态，进行相应的更改
        if (isPasswordEditTextVisible) {
          //修改成隐输入框的明文为密文
          isPasswordEditTextVisible = false;
          setTransformationMethod(PasswordTransformationMethod.getInstance());

          //重新绘制 更改按钮
          postInvalidate();
          //将光标设置到输入框最后面
          setSelection(getText().length());
        } else {
          //修改成密文为明文
          isPasswordEditTextVisible = true;
          setTransformationMethod(HideReturnsTransformationMethod.getInstance());

          //重新绘制 更改按钮
          postInvalidate();
          //将光标设置到输入框最后面
          Editable e = getText();
          if (null != e) {
            Selection.setSelection(e, e.length());
          }
        }
        return true;
      }
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      // Every move event is consumed here and never reaches the EditText handler.
      return true;
    }
    // All other events, including a release outside the icon band, go to the normal EditText
    // handling.
    return super.onTouchEvent(event);
  }

  /**
   * 移动底边划线
   *
   * @param progress
   *          底边划线变化量
   */
  public void setBorderProgress(int progress) {
    // postInvalidate, unlike invalidate, may be called from any thread.
    mAnimatorProgress = progress;
    postInvalidate();
  }

  /**
   * 隐藏按钮
   */
  private void startGoneAnimator() {
    // invalidate() draws the first frame; drawButtons keeps requesting frames while the animator
    // runs.
    endAllAnimator();
    mGoneAnimator.start();
    invalidate();
  }

  /**
   * 显示按钮
   */
  private void startVisibleAnimator() {
    endAllAnimator();
    mVisibleAnimator.start();
    invalidate();
  }

  /**
   * 切换密码的明文/密文显示
   */
  public void changeInVisible(boolean isVisible) {
    // This is the same switch as tapping the icon, but driven by the caller's flag instead of the
    // current state. It does not check isPasswordEditText, so it changes the transformation of any
    // input type.
    if (!isVisible) {
      //修改成隐输入框的明文为密文
      isPasswordEditTextVisible = false;
      setTransformationMethod(PasswordTransformationMethod.getInstance());

      //重新绘制 更改按钮
      postInvalidate();
      //将光标设置到输入框最后面
      setSelection(getText().length());
    } else {
      //修改成密文为明文
      isPasswordEditTextVisible = true;
      setTransformationMethod(HideReturnsTransformationMethod.getInstance());

      //重新绘制 更改按钮
      postInvalidate();
      //将光标设置到输入框最后面
      Editable e = getText();
      if (null != e) {
        Selection.setSelection(e, e.length());
      }
    }
  }

  public int getBorderProgress() {
    // This accessor and setBorderProgress are the pair that BORDER_PROGRESS reads and writes.
    return this.mAnimatorProgress;
  }

  /**
   *  开始抖动动画
   */
  public void startShakeAnimation() {
    // The shake is created once, stored as the view's animation, and restarted on every call.
    if (this.getAnimation() == null) {
      this.setAnimation(shakeAnimation(4));
    }
    this.startAnimation(this.getAnimation());
  }

  /**
   * 抖动动画
   * @param counts 抖动次数
   * @return TranslateAnimation
   */
  private Animation shakeAnimation(int counts) {
    // The offset is 0 to 10 px along x, and CycleInterpolator turns progress into a sine wave. The
    // view therefore swings both ways by up to 10 px, counts times within 500 ms (4 gives 125 ms
    // per swing), and ends where it started.
    TranslateAnimation translateAnimation=new TranslateAnimation(0,10,0,0);
    translateAnimation.setInterpolator(new CycleInterpolator(counts));
    translateAnimation.setDuration(500);
    return translateAnimation;
  }

}
