/*
 * EditText that draws a gray one-pixel line along its bottom edge and forces a 20 px left text
 * padding, keeping the right, top and bottom padding it already has.
 */
package com.brabevel.yysdk.view.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SMSCodeEditText extends EditText {

  private Paint mPaint;
  /**
   * 控件左padding
   */
  private int mTextPaddingLeft;
  /**
   * 控件右padding
   */
  private int mTextPaddingRight;

  public SMSCodeEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public void init() {
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(Color.GRAY);

    //设置文字左边间距
    mTextPaddingLeft = 20;

  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    //添加底边线
    canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
  }

  /**
   * 在这里设置文字左边间距
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // This is reapplied after each measure, so any left padding set in XML or code is replaced by
    // the fixed 20 px.
    setPadding(mTextPaddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
  }
}
