/*
 * Shows the buyer's order lists for one group as swipeable pages under a tab bar, with one
 * OrderListBuyerFragment per tab. onCreate reads groupId from the launching Intent before it
 * installs the pager adapter, because getItem copies groupId into every fragment's arguments. Two
 * listeners then keep the pager and the tab bar in step. The page count comes from the tab bar, so
 * the tabs declared in the layout decide how many pages exist.
 */
package org.sydetix.dao.dialogs.mall;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.mall.fragment.OrderListBuyerFragment;

public class OrderListBuyersActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
        setContentView(R.layout.activity_orderlist_buyers);
        ButterKnife.bind(this);

        // A missing extra yields 0, which is passed to every fragment unchanged.
        groupId = getIntent().getLongExtra("groupId", 0);

        initHeader(getString(R.string.self_order), true);

        viewPager.setAdapter(new BuyerPagerAdapter(getSupportFragmentManager()));
        setupPageChangeListener();
        setupTabListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For home, onBackPressed runs and control still falls through to the superclass call,
        // whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected only reaches onTabReselected, which
                // does nothing, so this listener and the tab listener do not call each other in a
                // loop.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private class BuyerPagerAdapter extends FragmentPagerAdapter {

        public BuyerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager does not already hold
            // the page's fragment, so a fragment's arguments are fixed when it is created.
            // Position 1 maps to orderType 10 and position 2 to 40; position 0, and any position
            // past 2, maps to 0.
            OrderListBuyerFragment fragment = new OrderListBuyerFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("groupId", groupId);
            byte orderType = 0;
            switch (position) {
                case 1:
                    orderType = 10;
                    break;
                case 2:
                    orderType = 40;
                    break;
                default:
                    orderType = 0;
                    break;
            }
            bundle.putByte("orderType", orderType);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Ties the page count to the tab bar, so every tab index must have a sensible mapping
            // in getItem.
            return tabLayout.getTabCount();
        }
    }
}
