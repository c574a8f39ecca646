/*
 * Button that runs a 60-second countdown. countdown() makes it unclickable, turns its background
 * gray and shows the seconds left once a second. When the timer finishes or closeCountdown() is
 * called, it becomes clickable again with the blue background and the fetch-code label. isOnClick
 * is false exactly while a countdown is active, which keeps a second timer from starting.
 */
package com.brabevel.yysdk.view.customize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.brabevel.ResourceUtil;

public class VerificationCodeButton extends Button {

  private CountDownTimer countDownTimer;
  private boolean isOnClick = true;
  private Context context;

  public VerificationCodeButton(Context context) {
    super(context);
    init(context);
  }

  public VerificationCodeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VerificationCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    this.context = context;

    setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "blue_42bcf6_radius15"));
  }

  /**
   * 结束倒计时
   */
  public void closeCountdown() {
    // countDownTimer is only assigned in countdown(), so that must have run before this is called.
    countDownTimer.cancel();
    setClickable(true);
    isOnClick = true;
    setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "blue_42bcf6_radius15"));
    setText("获取验证码");
  }

  /**
   * 倒计时函数
   * 1分钟后，才重新更新到可点击
   */
  public void countdown() {
    // Calls made while a countdown is running are ignored, so repeated taps do not stack timers.
    if (!isOnClick) {
      return;
    }
    countDownTimer = new CountDownTimer(60000, 1000) {
      @Override
      @SuppressLint("SetTextI18n")
      public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 59400 ms left shows "59s".
        int time = (int) (millisUntilFinished / 1000);
        setText(time + "s");
      }

      @Override
      public void onFinish() {
        VerificationCodeButton.this.setClickable(true);
        isOnClick = true;
        setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "blue_42bcf6_radius15"));
        VerificationCodeButton.this.setText("获取验证码");
      }
    };
    setClickable(false);
    isOnClick = false;
    setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "gray_a9a9a9_radius15"));
    countDownTimer.start();
  }
}
