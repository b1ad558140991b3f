/*
 * Defines the contract that SelectContactActivity drives. The provider supplies the data stream
 * and search stream, the user or member mode and the selection limits, and the header and menu
 * behaviour, and it returns the result. The activity asks it for data in initList and hands the
 * final selection back through returnSelected.
 */
package org.sydetix.dao.common.selectcontact;

import io.reactivex.Observable;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import org.sydetix.base.core.BaseActivity;

public interface SelectContactProvider {
    // 获取数据源
    Observable<List> getContacts();

    // 处理选择的用户模式
    boolean isUserMode();

    int getMaxCount();// 获取能选择的最大数目
    String getMaxCountTip(); // 达到选择上限时的弹出提示

    /**
     * These ids show as checked and dimmed, cannot be toggled, and count toward getMaxCount.
     */
    Set<Long> getIgnoredIds();

    // 头部的提示文字生成器
    String formatTitle(String sortLetter, Object item);

    void initHeader(BaseActivity context, Toolbar toolbar, TextView tvTitle);

    /**
     * When this is not null, it becomes list row 0.
     */
    View getHeaderView(BaseActivity context);

    String getMenuTitle();

    void updateMenuItem(MenuItem menuItem, int selected);

    boolean isMultiSelect();

    boolean isAdminTagEnabled();

    void handleActivityResult(BaseActivity context, int requestCode, int resultCode, Intent data);

    void handleIntent(Intent data, Set<Long> selectedIds, List<Object> selectedItems);

    View bindItemView(TextView itemTitle, Object item);

    /**
     * Receives a single item in single-select mode and the selected id set from the menu in
     * multi-select mode.
     */
    void returnSelected(BaseActivity context, Object selected);

    /**
     * Given the full loaded list and a non-empty query, this emits the matching items.
     */
    Observable<List> searchContacts(List contacts, String query);
}
