package com.brabevel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.RestrictTo;

/**
 * UI资源工具类
 */

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public abstract class AttributeHelper {
    public static <T> T readAttribute(Context context, AttributeSet attrs, String strAttribute, Class<T> cls, T def) {
        if (TextUtils.isEmpty(strAttribute))
            return def;
        if (cls == null)
            return def;
        int i = attrs.getAttributeCount();
        int j = 0;
        for (; ; ) {
            if (j >= i)
                return def;
            else if (strAttribute.equals(attrs.getAttributeName(j))) {
                String str = attrs.getAttributeValue(j);
                if (cls.equals(String.class))
                    return (T) str;
                if (cls.equals(Boolean.class))
                    return (T) Boolean.valueOf(str);
                if (cls.equals(Drawable.class))
                    return (T) context.getResources().getDrawable(Integer.parseInt(str.replace("@", "")));
                if (cls.equals(View.class))
                    return (T) LayoutInflater.from(context).inflate(Integer.parseInt(str.replace("@", "")), null);
                return def;
            } else {
                j++;
            }
        }
    }

}
