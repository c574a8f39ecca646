/*
 * Feeds a RecyclerView with name and value rows taken from a list of FloatWindowDataBean,
 * inflating a row layout that is looked up by resource name at runtime. A tap on a row's layout is
 * passed to the AccountSelectListener as that row's position. The list is kept by reference, so
 * changes the caller makes to it are what later binds read.
 */
package com.brabevel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.bean.FloatWindowDataBean;

import java.util.ArrayList;

public class FloatWindowDetailAdapter extends RecyclerView.Adapter<FloatWindowViewHolder> {
    public final Activity activity;// 宿主Activity
    public final ArrayList<FloatWindowDataBean> items;
    public AccountSelectListener listener;
    public final LayoutInflater inflater;

    public FloatWindowDetailAdapter(Activity context, ArrayList<FloatWindowDataBean> items, AccountSelectListener listener) {
        this.activity = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data does; onBindViewHolder
        // still indexes the list directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public FloatWindowViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; viewGroup is passed only
        // so the row gets its layout params.
        View view = inflater.inflate(ResourceUtil.getIdentifier(activity, "layout", "item_floating_window_detailed_layout"), viewGroup, false);
        return new FloatWindowViewHolder(activity, view);
    }

    private void onItemClick(int position, View view) {
        // The listener is called without a null check, so a null listener throws on the first tap.
        listener.onSelect(position);
    }

    @Override
    public void onBindViewHolder(FloatWindowViewHolder viewHolder, int position) {
        // The lambda captures the position at bind time, so if rows move without a rebind, the
        // index reported to the listener is stale.
        viewHolder.itemLayout.setOnClickListener(view -> onItemClick(position, view));
        viewHolder.nameText.setText(items.get(position).getName());// 设置名称
        viewHolder.valueText.setText(items.get(position).getValue());// 设置数值
    }
}
