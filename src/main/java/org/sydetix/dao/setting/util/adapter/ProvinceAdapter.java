/*
 * Gives the area wheel adapter its list of provinces and labels each province by its name field.
 */
package org.sydetix.dao.setting.util.adapter;

import android.content.Context;

import java.util.List;

import org.sydetix.dao.setting.entity.ProvinceEntity;

/**
 * Province names for the bank-card area wheel.
 */
public class ProvinceAdapter extends AreaWheelAdapter<ProvinceEntity> {

    public ProvinceAdapter(Context context, List<ProvinceEntity> provinces) {
        super(context, provinces);
    }

    @Override
    protected String getItemText(ProvinceEntity item) {
        // The name is returned unchanged, so a province with a null name yields a null label.
        return item.name;
    }
}
