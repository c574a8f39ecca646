/*
 * Holds the views of one item in a RecyclerView list, finding them by resource names that
 * ResourceUtil resolves at runtime through the given activity rather than through R constants.
 */
package com.brabevel;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 个人中心条目
 */
public class FloatWindowViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemLayout;
    public TextView nameText;// 名称
    public TextView valueText;// 数值

    /**
     * The lookups run once per holder, so later binding reuses these three fields.
     */
    public FloatWindowViewHolder(Activity activity, View view) {
        super(view);
        itemLayout = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_floating_window_detailed_item"));
        nameText = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_floating_window_detailed_name"));
        valueText = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_floating_window_detailed_value"));
    }
}
