/*
 * CheckBox whose constructor replaces the background with a drawable looked up by the name
 * "radio_style"; having only the two-argument constructor, it is built by inflation from layout
 * XML.
 */
package com.brabevel.yysdk.view.customize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.brabevel.ResourceUtil;

public class PayRadioButton extends CheckBox {

  public PayRadioButton(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    setBackgroundResource(ResourceUtil.getIdentifier(context, "drawable", "radio_style"));
  }

  private void setView(int id, RadioButton radio) {
    Drawable img = getResources().getDrawable(id);
    img.setBounds(0, 0, 25, 25);
    radio.setCompoundDrawables(img, null, null, null);
  }

}
