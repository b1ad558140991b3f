/*
 * Shows three inactivity periods for a group's members. When one is tapped, it opens the
 * inactive-member list for the dialog id this screen received and passes a number for the chosen
 * period.
 */
package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.telegram.messenger.LocaleController;

public class GroupMemberActiveActivity extends BaseActivity{

    @BindView(R.id.layout_groupmember_inactive_three_day)
    View mLayoutInactiveThreeDay;
    @BindView(R.id.layout_groupmember_inactive_a_week)
    View mLayoutInactiveAWeek;
    @BindView(R.id.layout_groupmember_inactive_a_month)
    View mLayoutInactiveAMonth;

    /**
     * Group dialog id from the launching intent, forwarded unchanged to the list screen; it is 0
     * if it was not supplied.
     */
    private long dialogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmember_active);
        // Binding comes first so the annotated views and the @OnClick handler are wired before the
        // rest of setup.
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
    }

    /**
     * Reads only dialogId. It stays 0 when there is no intent or no extra.
     */
    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
        }
    }

    private void initView() {
        initHeader(LocaleController.getString(R.string.inactive_groupmember), true);
    }

    @OnClick({
            R.id.layout_groupmember_inactive_three_day,
            R.id.layout_groupmember_inactive_a_week,
            R.id.layout_groupmember_inactive_a_month
    })
    public void handleClickEvent(View view) {
        int id = view.getId();
        // Maps the tapped row to the type extra: three days is 1, a week is 2 and a month is 3.
        // Any other id starts nothing.
        switch (id) {
            case R.id.layout_groupmember_inactive_three_day:
                startInactiveList(1);
                break;
            case R.id.layout_groupmember_inactive_a_week:
                startInactiveList(2);
                break;
            case R.id.layout_groupmember_inactive_a_month:
                startInactiveList(3);
                break;
        }
    }

    /**
     * Builds the launch intent from a component path and sends dialogId plus the period number
     * under the key extra.
     */
    private void startInactiveList(int type) {
        Intent intent = new AppIntent(".dao.dialogs.view.InactiveGroupMemberActivity");
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("extra", type);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes the screen; the item is still passed on to the base
        // class.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
