/*
 * Reads one named XML attribute and converts it to a String, Boolean, Drawable or inflated View,
 * returning the caller's default when the name is empty, the class is null, no attribute matches
 * or the class is any other type.
 */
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
    public static <T> T readAttribute(Context context, AttributeSet attrs, String attributeName, Class<T> cls, T def) {
        if (TextUtils.isEmpty(attributeName))
            return def;
        if (cls == null)
            return def;
        int attributeCount = attrs.getAttributeCount();
        int index = 0;
        for (; ; ) {
            if (index >= attributeCount)
                return def;
            else if (attributeName.equals(attrs.getAttributeName(index))) {
                String value = attrs.getAttributeValue(index);
                if (cls.equals(String.class))
                    return (T) value;
                if (cls.equals(Boolean.class))
                    return (T) Boolean.valueOf(value);
                // For Drawable and View the value is taken as a resource id written like "@123":
                // the "@" is stripped and the rest parsed, so a non-numeric value throws
                // NumberFormatException.
                if (cls.equals(Drawable.class))
                    return (T) context.getResources().getDrawable(Integer.parseInt(value.replace("@", "")));
                if (cls.equals(View.class))
                    return (T) LayoutInflater.from(context).inflate(Integer.parseInt(value.replace("@", "")), null);
                return def;
            } else {
                index++;
            }
        }
    }

}
