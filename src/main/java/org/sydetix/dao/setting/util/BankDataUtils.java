/*
 * Static helpers for the settings screens: reading an asset as text, building the province and
 * city list from a bundled JSON asset, resolving an avatar address and cutting a card number down
 * to its last four characters. loadAreas depends on readAssetFile and on the application instance
 * for asset access.
 */
package org.sydetix.dao.setting.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.setting.entity.CityEntity;
import org.sydetix.dao.setting.entity.ProvinceEntity;
import org.telegram.messenger.AvatarHelper;

public class BankDataUtils {

    public static String readAssetFile(Context context, String fileName) {
        // Reads through the application context. Lines are joined with no separator, which does no
        // harm to JSON. Any failure is printed and an empty string is returned.
        try (InputStreamReader inputReader = new InputStreamReader(context.getApplicationContext().getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line;
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                Result.append(line);
            }
            return Result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static List<ProvinceEntity> loadAreas() {
        List<ProvinceEntity> lists = new ArrayList<>();
        // Expected shape: a "cities" object whose keys run from "0" to n-1, each an object keyed
        // by province name. Each province object again has keys from "0" up, each an object whose
        // key names are the city names; their values are ignored. Provinces from all numbered
        // groups go into one flat list.
        String jString = readAssetFile(SGApplication.getInstance(), "threeStageArea.json");
        try {
            JSONObject jsonObject = new JSONObject(jString);
            JSONObject citiesObject = jsonObject.getJSONObject("cities");
            for (int i = 0; i < citiesObject.length(); i++) {
                JSONObject provincesObject = citiesObject.getJSONObject(String.valueOf(i));
                Iterator<String> iterator = provincesObject.keys();

                while (iterator.hasNext()) {
                    String provinceName = iterator.next();
                    ProvinceEntity provinceModel = new ProvinceEntity();
                    provinceModel.name = provinceName;
                    List<CityEntity> cityList = new ArrayList<>();
                    JSONObject provinceObject = provincesObject.getJSONObject(provinceName);
                    JSONArray provinceKeys = provinceObject.names();
                    // The count comes from names(), but entries are fetched by numeric key, so the
                    // keys must be exactly "0" to length-1.
                    for (int j = 0; j < provinceKeys.length(); j++) {
                        JSONObject cityGroup = provinceObject.getJSONObject(String.valueOf(j));
                        JSONArray cityNames = cityGroup.names();
                        for (int k = 0; k < cityNames.length(); k++) {
                            String city = (String) cityNames.get(k);
                            CityEntity cityModel = new CityEntity();
                            cityModel.name = city;
                            cityList.add(cityModel);
                        }
                    }
                    provinceModel.cityList = cityList;
                    lists.add(provinceModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }

    public static String getIconUri(String iconName, boolean isUser) {
        String uri = "";
        // A null or empty name returns an empty string without consulting AvatarHelper.
        if (!TextUtils.isEmpty(iconName)) {
            uri = AvatarHelper.getInstance().getAvatarUrl(isUser, iconName);
        }
        return uri;
    }

    public static String lastFourDigits(String cardNum) {
        // Returns the final four characters; for example, "6222021234" gives "1234". A non-empty
        // input shorter than four characters makes substring throw.
        return TextUtils.isEmpty(cardNum) ? "" : cardNum.substring(cardNum.length() - 4, cardNum.length());
    }
}
