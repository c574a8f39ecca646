/*
 * Lists pay types with a radio button on each row. It keeps the selected index itself. A tap on
 * the row or on its button stores that index and reports it to listener.onSelect. The adapter does
 * not redraw other rows itself.
 */
package com.brabevel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.bean.IconDataBean;
import com.brabevel.yysdk.view.customize.PayRadioButton;

import java.util.ArrayList;

/**
 * 支付方式列表，默认选中第一项
 */
public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder> {
    public final Activity activity;// 宿主Activity
    public final ArrayList<IconDataBean> items;
    public final AccountSelectListener listener;
    public final LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is checked before any tap; it stays 0 even for an empty list.
     */
    public int selectedPosition = 0;// 选中项

    public PayTypeAdapter(Activity context, ArrayList<IconDataBean> items, AccountSelectListener listener) {
        this.activity = context;
        this.items = items;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public PayTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(ResourceUtil.getIdentifier(activity, "layout", "item_pay_details_layout"), viewGroup, false);
        return new PayTypeViewHolder(activity, view);
    }

    // 选中状态由listener设置（PayDetailsDialog）
    private void onItemClick(int position, View view) {
        // No notify call here; rows already on screen keep their old check until rebound.
        selectedPosition = position;
        listener.onSelect(position);
    }

    @Override
    public void onBindViewHolder(PayTypeViewHolder viewHolder, int position) {
        viewHolder.nameText.setText(items.get(position).getName());// 设置名称
        // Example: with three items and selectedPosition 0, row 0 is checked and rows 1 and 2 are
        // not; after a tap on row 2 and a rebind, only row 2 is checked.
        viewHolder.radioButton.setChecked(position == selectedPosition);
        // The position is captured at bind time; the row and its button share one handler, so a
        // tap on either selects it.
        viewHolder.itemLayout.setOnClickListener(view -> onItemClick(position, view));
        viewHolder.radioButton.setOnClickListener(view -> onItemClick(position, view));
    }

    public static class PayTypeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView nameText;// 名称
        public PayRadioButton radioButton;// 选择框

        public PayTypeViewHolder(Activity activity, View view) {
            super(view);
            itemLayout = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_pay_details_item"));
            nameText = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_pay_details_name"));
            radioButton = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "rbtn_pay_details_icon_optional_box"));
        }
    }
}
