/*
 * Lets the user choose among three languages and apply the choice with a Save action.
 * loadCurrentLanguage copies LocaleController's language list and checks the button whose position
 * matches the active language. Button clicks only change selectedLanguageIndex. saveLanguage
 * applies the chosen entry and restarts the main activity, but only when it differs from the
 * active one. The buttons map to list positions 0, 1 and 2, so the order of LocaleController's
 * list decides which language each button stands for.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.telegram.messenger.LocaleController;

public class LanguageSetFragment extends BaseFragment {
    @BindView(R.id.select_english)
    RadioButton btnEnglish;
    @BindView(R.id.select_rcn)
    RadioButton btnRCN;
    @BindView(R.id.select_rhk)
    RadioButton btnRHK;

    /**
     * A snapshot copied from LocaleController in loadCurrentLanguage; both the click handler and
     * saveLanguage index into it.
     */
    private ArrayList<LocaleController.LocaleInfo> languages;
    /**
     * Position the user has picked; starts equal to the active language's position, or 0 when that
     * is not found.
     */
    private int selectedLanguageIndex;
    /**
     * Position of the active language, or -1 when it is not in the list.
     */
    private int savedLanguageIndex;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_language_set, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("Language", R.string.Language));
        loadCurrentLanguage();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the header's right-button menu, removing the icon and showing a localized Save
        // title instead.
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setIcon(null);
        item.setTitle(LocaleController.getString("Save", R.string.Save));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                saveLanguage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.select_english, R.id.select_rcn, R.id.select_rhk})
    public void onRadioButtonClicked(RadioButton radioButton) {
        int selectedIndex = 0;
        // Check which radio button was clicked
        switch (radioButton.getId()) {
            case R.id.select_english:
                selectedIndex = 0;
                break;
            case R.id.select_rcn:
                selectedIndex = 1;
                break;
            case R.id.select_rhk:
                selectedIndex = 2;
                break;
        }
        // Ignores a button whose position has no list entry; for example, with only two languages
        // a click on the third button keeps the previous choice.
        if (selectedIndex < languages.size()) {
            selectedLanguageIndex = selectedIndex;
        }
    }

    public void saveLanguage() {
        // With savedLanguageIndex at -1 and English preselected at 0, pressing Save applies entry
        // 0 even though nothing was clicked.
        if (selectedLanguageIndex != savedLanguageIndex) {
            LocaleController.getInstance().applyLanguage(languages.get(selectedLanguageIndex), true);
            Intent intent = new AppIntent("org.sydetix.base.MainActivity");
            // CLEAR_TOP with NEW_TASK brings the main activity to the front and removes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void loadCurrentLanguage() {
        languages = new ArrayList<>();
        languages.addAll(LocaleController.getInstance().languages);
        String systemLang = LocaleController.getInstance().getLanguageCode();
        // A null language code falls back to the "en" key for the lookup.
        if (systemLang == null) {
            systemLang = "en";
        }
        LocaleController.LocaleInfo localeInfo = LocaleController.getInstance().languagesByKey.get(systemLang);
        // indexOf returns -1 when the lookup found nothing, which the switch below sends to the
        // English default.
        savedLanguageIndex = languages.indexOf(localeInfo);

        switch (savedLanguageIndex) {
            case 1:
                btnRCN.setChecked(true);
                selectedLanguageIndex = 1;
                break;
            case 2:
                btnRHK.setChecked(true);
                selectedLanguageIndex = 2;
                break;
            case 0:
            default:
                btnEnglish.setChecked(true);
                selectedLanguageIndex = 0;
                break;
        }
    }
}
