package com.brabevel;

import com.brabevel.yysdk.bean.AccountDataBean;

/**
 * 列表与弹窗的选择回调，按需实现
 */
public interface AccountSelectListener {
    // 选中保存的账号
    default void onAccountSelected(AccountDataBean accountDataBean) {}

    // 保存的账号已全部删除
    default void onAccountCleared() {}

    // 显示账号下拉框
    default void onShowAccountPopup() {}

    // 点击列表第position项
    default void onSelect(int position) {}

    // 弹窗关闭
    default void onDismiss() {}
}
