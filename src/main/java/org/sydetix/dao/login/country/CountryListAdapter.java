/*
 * Shows the login country list as sections keyed by the uppercased first letter of each country's
 * pinyin native name, for a SectionedAdapter. The constructor builds the sections at once from
 * LoginSession's countryMap when its state is STATE_SERVER_LOADED. Otherwise it subscribes to
 * LoginSession.loadCountries and builds them on the main thread when a value arrives.
 * sectionLetters holds the sorted section keys and sectionMap the countries under each key, and
 * every other method reads them by section index. Each section except the last has one extra
 * trailing row, drawn as an EmptyCell separator with view type 1, which is not enabled.
 */
package org.sydetix.dao.login.country;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.sydetix.dao.login.model.LoginSession;
import org.sydetix.foundation.utils.PinyinUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.CountryCell;
import org.telegram.ui.Cells.EmptyCell;
import org.telegram.ui.Cells.LetterHeaderCell;
import org.telegram.ui.adapter.SectionedAdapter;
import org.telegram.xlnet.XLLoginRpc.GetCountryListResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class CountryListAdapter extends SectionedAdapter {

    private Context context;
    /**
     * Maps a first letter to its countries; once buildSections finishes, each list is sorted by
     * the full pinyin of the native name.
     */
    private HashMap<String, ArrayList<GetCountryListResp.Country>> sectionMap = new HashMap<>();
    /**
     * Section keys in sorted order; index i here is section i in every adapter callback.
     */
    private ArrayList<String> sectionLetters = new ArrayList<>();

    public CountryListAdapter(Context context) {
        this.context = context;
        loadCountries();
    }

    private void loadCountries() {
        final LoginSession countryModel = LoginSession.getInstance();
        if (countryModel.getState() == LoginSession.STATE_SERVER_LOADED) {
            buildSections();
        } else {
            // The emitted state byte is not checked, so buildSections runs on whatever value
            // arrives and reads whatever countryMap holds at that moment. observeOn puts that
            // work, including notifyDataSetChanged, on the main thread.
            countryModel.loadCountries().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Byte>() {
                        @Override
                        public void accept(Byte aByte) throws Exception {
                            onStateLoaded(aByte);
                        }

                        public void onStateLoaded(Byte aByte) throws Exception {
                            buildSections();
                        }
                    });
        }
    }

    private void buildSections() {
        //生成sectionMap表
        LoginSession countryModel = LoginSession.getInstance();
        // The keys are copied into a HashSet first, so grouping runs in hash order; the two sorts
        // below make the final order independent of it.
        Set<String> shortNameSet = new HashSet<>();
        shortNameSet.addAll(countryModel.countryMap.keySet());
        Iterator<String> iterator = shortNameSet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            GetCountryListResp.Country item = countryModel.countryMap.get(key);
            // Example: a native name whose pinyin starts with "abc" lands in section "A".
            String firstLetter = PinyinUtils.toPinyin(item.getNativeName()).substring(0, 1).toUpperCase();
            ArrayList<GetCountryListResp.Country> sameFirstLetterList = sectionMap.get(firstLetter);
            if (sameFirstLetterList == null) {
                sameFirstLetterList = new ArrayList<>();
                sectionMap.put(firstLetter, sameFirstLetterList);
                // A letter is added to sectionLetters only when its list is first created, so each
                // letter appears once.
                sectionLetters.add(firstLetter);
            }
            sameFirstLetterList.add(item);
        }
        //国家首字母排序
        Collections.sort(sectionLetters, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Section letters are ordered by plain String.compareTo, that is by UTF-16 code
                // units, so "A" comes before "B".
                return compareNames((String) o1, (String) o2);
            }

            public int compareNames(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        //国家名(国家拼音)排序
        for (ArrayList<GetCountryListResp.Country> arr : sectionMap.values()) {
            // Within a section, countries are ordered by their full pinyin string, which is
            // recomputed for each comparison.
            Collections.sort(arr, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByNativeName((GetCountryListResp.Country) o1, (GetCountryListResp.Country) o2);
                }

                public int compareByNativeName(GetCountryListResp.Country country1, GetCountryListResp.Country country2) {
                    return PinyinUtils.toPinyin(country1.getNativeName()).compareTo(PinyinUtils.toPinyin(country2.getNativeName()));
                }
            });
        }
        // This is needed on the async path, where the sections are built after the adapter may
        // already be on screen.
        notifyDataSetChanged();
    }

    /**
     * Returns null when the section or position is out of range, including the separator row at
     * position equal to the list size.
     */
    public GetCountryListResp.Country getCountryAt(int section, int position) {
        GetCountryListResp.Country country = null;
        if (section >= 0 && section < sectionLetters.size()) {
            ArrayList<GetCountryListResp.Country> arr = sectionMap.get(sectionLetters.get(section));
            if (position >= 0 && position < arr.size()) {
                country = arr.get(position);
            }
        }
        return country;
    }

    @Override
    public Object getItemAt(int section, int position) {
        return getCountryAt(section, position);
    }

    @Override
    public boolean isItemEnabled(int section, int row) {
        // Only country rows are enabled; the trailing separator at index arr.size() returns false.
        ArrayList<GetCountryListResp.Country> arr = sectionMap.get(sectionLetters.get(section));
        if (row < arr.size()) {
            return true;
        }
        return false;
    }

    @Override
    public int getSectionCount() {
        return sectionLetters.size();
    }

    @Override
    public int getItemCount(int section) {
        // Example: sections with 2, 5 and 1 countries report 3, 6 and 1 rows, the extra row in the
        // first two being the separator.
        int count = sectionMap.get(sectionLetters.get(section)).size();
        //最后一个section不显示分隔线
        if (section != (sectionLetters.size() - 1)) {
            count += 1;
        }
        return count;
    }

    @Override
    public View getSectionHeaderView(int section, View view, ViewGroup parent) {
        if (view == null) {
            view = new LetterHeaderCell(context);
            ((LetterHeaderCell) view).setCellHeight(AndroidUtilities.dp(48));
        }
        ((LetterHeaderCell) view).setLetter(sectionLetters.get(section).toUpperCase());
        return view;
    }

    @Override
    public View getItemView(int section, int position, View view, ViewGroup parent) {
        int type = getItemViewTypeAt(section, position);
        if (type == 1) {
            if (view == null) {
                view = new EmptyCell(context);
                // The separator inset is 72dp on the leading side and 24dp on the trailing side,
                // mirrored when LocaleController.isRTL is set.
                view.setPadding(AndroidUtilities.dp(LocaleController.isRTL ? 24 : 72), 0, AndroidUtilities.dp(LocaleController.isRTL ? 72 : 24), 0);
            }
        } else if (type == 0) {
            if (view == null) {
                view = new CountryCell(context);
                view.setPadding(AndroidUtilities.dp(LocaleController.isRTL ? 16 : 54), 0, AndroidUtilities.dp(LocaleController.isRTL ? 54 : 16), 0);
            }
            ArrayList<GetCountryListResp.Country> arr = sectionMap.get(sectionLetters.get(section));
            GetCountryListResp.Country country = arr.get(position);
            StringBuilder countDesc = new StringBuilder();
            // The first value passed to setData is "native(English)", and the second is "+"
            // followed by langCode, for example 中国(China) and +86 for the default entry.
            countDesc.append(country.getNativeName()).append("(").append(country.getEnglishName()).append(")");
            ((CountryCell) view).setData(countDesc.toString(), "+" + country.getLangCode(), false);
        }
        return view;
    }

    @Override
    public int getItemViewTypeAt(int section, int position) {
        // A position below the section's country count is a country row (0), and the one position
        // past it is the separator (1).
        ArrayList<GetCountryListResp.Country> arr = sectionMap.get(sectionLetters.get(section));
        if (position < arr.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: 0 for countries and 1 for separators.
        return 1 + 1;
    }
}
