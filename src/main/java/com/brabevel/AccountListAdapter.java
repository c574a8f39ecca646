/*
 * Shows the saved accounts in a RecyclerView and reports taps to an AccountSelectListener.
 * loadAccounts copies the values of AccountPrefs.getOptionalAccounts() into a new list and
 * reverses its order. A row tap passes that row's bean to onAccountSelected. A delete tap removes
 * the account from the prefs, reloads the whole list and refreshes every row. If that leaves the
 * list empty, the listener also gets onAccountCleared.
 */
package com.brabevel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.bean.AccountDataBean;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 保存的账号列表，最近登录的在前
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
    public final Activity activity;// 宿主Activity
    public final AccountSelectListener listener;
    public final LayoutInflater inflater;
    /**
     * Replaced with a new list on each load rather than changed in place, so a reference taken
     * earlier keeps the old contents.
     */
    public ArrayList<AccountDataBean> items = new ArrayList<>();

    public AccountListAdapter(Activity context, AccountSelectListener listener) {
        this.activity = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // Fills the list before the first layout; loadAccounts is final, so no subclass override
        // can run here on a half-built object.
        loadAccounts();
    }

    // 读取保存的账号，倒序使最近登录的在前
    public final void loadAccounts() {
        // Copies into a new list so that reversing it leaves the stored map untouched.
        items = new ArrayList<>(AccountPrefs.getOptionalAccounts().values());
        Collections.reverse(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout id is looked up by name at run time; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(ResourceUtil.getIdentifier(activity, "layout", "item_optional_account_layout"), viewGroup, false);
        return new AccountViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder viewHolder, int position) {
        AccountDataBean bean = items.get(position);
        viewHolder.accountText.setText(bean.getAccount());// 设置账号
        // The lambdas capture the bean rather than the position, so a tap acts on the account that
        // was bound to this row.
        viewHolder.itemLayout.setOnClickListener(view -> listener.onAccountSelected(bean));
        viewHolder.deleteImage.setOnClickListener(view -> onDeleteClick(bean));
    }

    private void onDeleteClick(AccountDataBean bean) {
        // Removes by account name, then rebuilds the list from prefs instead of removing one item,
        // so the order on screen always matches storage.
        AccountPrefs.removeOptionalAccount(bean.getAccount());
        loadAccounts();
        notifyDataSetChanged();
        // Fires only after a delete empties the list, never for a list that was empty from the
        // start.
        if (items.isEmpty()) {
            listener.onAccountCleared();
        }
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView accountText;// 账号
        public ImageView deleteImage;// 删除

        public AccountViewHolder(Activity activity, View view) {
            super(view);
            // The three view ids are resolved by name through ResourceUtil, so each one must exist
            // in item_optional_account_layout.
            itemLayout = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_optional_account_item"));
            accountText = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_optional_account"));
            deleteImage = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_optional_account_delete"));
        }
    }
}
