/*
 * Connects GenderFragment to its inflated layout. The constructor stores the badge and label views
 * into the fragment's fields and attaches a debouncing click listener to eight views, each of
 * which calls the fragment's single onClick method. Each clickable view is also kept in a field,
 * so unbind can later detach its listener and drop the reference. unbind must come after
 * construction, and a second call does nothing.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GenderFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which doubles as the marker that unbinding already happened.
     */
    private GenderFragment target;

    /**
     * Kept only so unbind can remove the listener; none of these eight fields is read anywhere
     * else.
     */
    private View viewAutoUpgradeSetting;
    private View viewLanSetting;
    private View viewFontSetting;
    private View viewBgSetting;
    private View viewCacheSetting;
    private View viewGeneralUpgrade;
    private View viewGeneralCheck;
    private View viewClearHistory;

    public GenderFragment_ViewBinding(final GenderFragment target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception thrown when the id is missing or has the
        // wrong type, so the fragment can never receive a null view here.
        target.ivNotify = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'ivNotify'", ImageView.class);
        target.tvDownloadType = Utils.findRequiredViewAsType(source, R.id.tv_download_type, "field 'tvDownloadType'", TextView.class);
        // Each clickable view follows the same pattern: look it up, remember it, and attach a
        // listener that calls target.onClick, where a switch on the view id picks the action.
        view = Utils.findRequiredView(source, R.id.tv_auto_upgrade_setting, "method 'onClick'");
        viewAutoUpgradeSetting = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // handled, adding to the fragment's own isFastClick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_lan_setting, "method 'onClick'");
        viewLanSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_font_setting, "method 'onClick'");
        viewFontSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_bg_setting, "method 'onClick'");
        viewBgSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_cache_setting, "method 'onClick'");
        viewCacheSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_general_upgrade, "method 'onClick'");
        viewGeneralUpgrade = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_general_check, "method 'onClick'");
        viewGeneralCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_clear_history, "method 'onClick'");
        viewClearHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        // Makes repeat calls harmless; without this check the second call would call
        // setOnClickListener on the already-nulled view fields.
        if (target == null) {
            return;
        }
        target.ivNotify = null;
        target.tvDownloadType = null;
        // The fragment's view fields are cleared first, then each listener is removed so the views
        // no longer hold the fragment.
        target = null;

        viewAutoUpgradeSetting.setOnClickListener(null);
        viewAutoUpgradeSetting = null;
        viewLanSetting.setOnClickListener(null);
        viewLanSetting = null;
        viewFontSetting.setOnClickListener(null);
        viewFontSetting = null;
        viewBgSetting.setOnClickListener(null);
        viewBgSetting = null;
        viewCacheSetting.setOnClickListener(null);
        viewCacheSetting = null;
        viewGeneralUpgrade.setOnClickListener(null);
        viewGeneralUpgrade = null;
        viewGeneralCheck.setOnClickListener(null);
        viewGeneralCheck = null;
        viewClearHistory.setOnClickListener(null);
        viewClearHistory = null;
    }
}
