/*
 * Shows the name field of each city entry as its wheel row; the base class reads the given list
 * live.
 */
package org.sydetix.dao.setting.util.adapter;

import android.content.Context;

import java.util.List;

import org.sydetix.dao.setting.entity.CityEntity;

/**
 * City names for the bank-card area wheel.
 */
public class CityAdapter extends AreaWheelAdapter<CityEntity> {

    public CityAdapter(Context context, List<CityEntity> cities) {
        super(context, cities);
    }

    @Override
    protected String getItemText(CityEntity item) {
        return item.name;
    }
}
