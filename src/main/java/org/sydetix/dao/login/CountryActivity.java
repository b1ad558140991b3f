/*
 * Shows a sectioned country list and returns the tapped country to the calling activity. onCreate
 * binds the views, attaches the empty-state view, installs click and scroll listeners, then builds
 * the toolbar and creates the adapter. A tap turns the flat list position into a section and row,
 * looks up the country and finishes with RESULT_OK and the country under the "result" extra. The
 * toolbar's home button finishes with RESULT_CANCELED and no data.
 */
package org.sydetix.dao.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.country.CountryListAdapter;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LetterSectionsListView;
import org.telegram.xlnet.XLLoginRpc;

public class CountryActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;

    @BindView(R.id.layout_country_empty)
    View mEmptyLayout;
    @BindView(R.id.lv_country_list)
    LetterSectionsListView mListView;

    private CountryListAdapter adapter;

    /**
     * Read by the scroll listener. Both flags must be true before a touch scroll hides the
     * keyboard.
     */
    private boolean searchFieldFocused = false;
    private boolean searchActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // Must run before the following calls, because they dereference the bound fields.
        ButterKnife.bind(this);
        attachEmptyView();
        // The click listener reads the adapter field only when a tap happens, so it can be
        // installed before initToolbar creates the adapter.
        initListeners();
        initToolbar();
    }

    private void attachEmptyView() {
        mListView.setEmptyView(mEmptyLayout);
    }

    private void initListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter maps the flat list position to a section index and a row within that
                // section. If either lookup is negative, the tap ends with no result and the
                // activity stays open.
                int section = adapter.getSectionForPosition(position);
                int row = adapter.getPositionInSection(position);
                if (row < 0 || section < 0) {
                    return;
                }
                XLLoginRpc.GetCountryListResp.Country country = adapter.getCountryAt(section, row);
                // A null country also leaves the activity open. Otherwise the country goes back
                // under the "result" key and the activity closes.
                if (position >= 0 && country != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result", country);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Hides the keyboard only when the user starts dragging the list while search is
                // both active and focused. Flings and idle states leave it up.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && searchActive && searchFieldFocused) {
                    hideKeyboard(getCurrentFocus());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback while fast scroll is enabled, not just once.
                if (absListView.isFastScrollEnabled()) {
                    DensityUtils.onFastScrollEnabled(absListView);
                }
            }
        });
    }

    /**
     * The default action bar title is turned off so only the custom title TextView inside the
     * toolbar shows the localized "ChooseCountry" text. The adapter is created and attached here,
     * last in onCreate.
     */
    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("ChooseCountry", R.string.ChooseCountry));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        adapter = new CountryListAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after initToolbar has run. The check keeps a resume without it
        // from throwing, and each resume redraws the list from the adapter's current data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home/up button cancels with no Intent, so the caller gets no "result" extra. Other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, null);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
