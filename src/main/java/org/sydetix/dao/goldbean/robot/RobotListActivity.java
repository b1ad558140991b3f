/*
 * Lists robots for a dialog and lets the user add one or, in result mode, swap the dialog's
 * current robot for another, then opens the detail screen. onCreate reads the intent extras, hides
 * both list and empty views, wires the adapter click listener and starts loadRobots. Each network
 * call shows a loading indicator, is disposed on DESTROY and hands its BaseBean reply to a
 * handle*Response method. Those handlers share one rule: errorCode 0 means success, a nonzero code
 * with a message shows that message, and anything else shows NetworkBusy. Successful adds and
 * exchanges update RobotCache before refreshAdapter rebuilds the rows from it.
 */
package org.sydetix.dao.goldbean.robot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.goldbean.robot.adapter.RobotAdapter;
import org.sydetix.dao.goldbean.robot.data.RobotApi;
import org.sydetix.dao.goldbean.robot.data.RobotCache;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotListBean;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;

public class RobotListActivity extends BaseActivity {

    @BindView(R.id.rv_robot_list)
    RecyclerView mRVList;
    @BindView(R.id.layout_robot_list_empty)
    View mLayoutEmpty;

    private RobotAdapter adapter;
    /**
     * Dialog passed to every RobotApi call and to the detail screen; stays 0 when the intent lacks
     * the extra.
     */
    private long dialogId;
    /**
     * True when opened with the boolean extra "result"; it turns the row button from add into
     * exchange and is the only case in which selectedRobotId is read from the intent.
     */
    private boolean resultMode;
    /**
     * Id of the robot in the dialog that an exchange replaces; read from the intent in result mode
     * and moved to the new robot after each successful exchange.
     */
    private String selectedRobotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_list);
        ButterKnife.bind(this);

        // Pairs with the unregister in onDestroy; the check avoids the exception EventBus raises
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initHeader(getString(R.string.robot), true);

        readIntentExtras();

        setupList();
        loadRobots();
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (null != data) {
            dialogId = data.getLongExtra("dialogId", 0);
            resultMode = data.getBooleanExtra("result", false);
            if (resultMode) {
                selectedRobotId = data.getStringExtra("extra");
            }
        }
    }

    private void setupList() {
        // Both views stay hidden until handleListResponse reveals one of them, so after a failed
        // load neither is shown.
        mLayoutEmpty.setVisibility(View.GONE);
        mRVList.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRVList.setLayoutManager(layoutManager);
        adapter = new RobotAdapter(this);
        mRVList.setAdapter(adapter);
        adapter.setOnItemClickListener(new RobotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, final RobotBean data, boolean isButton) {
                if (isButton) { // 按钮
                    if (resultMode) {
                        // In result mode the button replaces the selected robot, so the user
                        // confirms first; the dialog is dismissed before exchangeRobot starts its
                        // request.
                        showConfirmDialog("", getString(R.string.ExchangeRobotAlert), getString(R.string.Add), getString(R.string.Cancel),
                                null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                exchangeRobot(data);
                            }
                        });
                    } else {
                        addRobot(data);
                    }
                } else { // 布局
                    openDetail(data);
                }
            }
        });
    }

    private void openDetail(RobotBean data) {
        Intent intent = new AppIntent(".dao.goldbean.robot.RobotDetailActivity");
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("result", RobotCache.getInstance().containsRobot(data.robotId)); // 是够已经添加到群组
        intent.putExtra("extra", data);
        // Only in result mode does the detail screen also get the id of the robot being replaced.
        if (resultMode) {
            intent.putExtra("extra2", selectedRobotId);
        }
        // Request code 0 is the only one used here; onActivityResult looks at the result code
        // alone.
        startActivityForResult(intent, 0);
    }

    private void exchangeRobot(final RobotBean newRobotBean) {
        showLoading();
        // Sends the current user's uin with the old and new robot ids; the subscription is
        // disposed on DESTROY, so no callback touches the activity after it is destroyed.
        RobotApi.changeRobotType(dialogId, UserManager.getInstance().getCurrentUin(), selectedRobotId, newRobotBean.robotId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The raw BaseBean is cast to the generic type that handleResponse
                        // expects; the payload map itself is never read.
                        handleResponse((BaseBean) o);
                    }

                    public void handleResponse(BaseBean<Map<String, Object>> resp) {
                        hideLoading();
                        // The old robot is looked up by selectedRobotId here, before
                        // handleExchangeResponse moves that id to the new robot.
                        handleExchangeResponse(RobotCache.getInstance().getRobot(selectedRobotId), newRobotBean, resp);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        Toast.makeText(RobotListActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void handleExchangeResponse(RobotBean oldGroupRobot, RobotBean newRobot, BaseBean<Map<String, Object>> resp) {
        // Success is errorCode 0; a nonzero code counts as a server answer only when it carries a
        // message. For example, errorCode 5 with an empty message, or a null reply, falls through
        // to the NetworkBusy toast.
        if (null != resp && (resp.errorCode == 0 || !TextUtils.isEmpty(resp.errorMessage))) {
            if (resp.errorCode == 0) {
                // The cache swaps the old robot for the new one and returns the item to show;
                // selectedRobotId then points at the new robot, so a further exchange replaces it
                // in turn.
                RobotBean newRobotItem = RobotCache.getInstance().replaceRobot(oldGroupRobot, newRobot);
                selectedRobotId = newRobot.robotId;
                // The detail screen opens before refreshAdapter runs; that refresh drops the new
                // robot from the list because the cache now contains it.
                openDetail(newRobotItem);
                refreshAdapter();
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    private void addRobot(final RobotBean robotBean) {
        showLoading();
        RobotApi.addRobot(dialogId, UserManager.getInstance().getCurrentUin(), robotBean.robotId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseBean) o);
                    }

                    public void handleResponse(BaseBean<Map<String, Object>> mapBaseBean) {
                        hideLoading();
                        handleAddResponse(robotBean, mapBaseBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        Toast.makeText(RobotListActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void handleAddResponse(RobotBean bean, BaseBean<Map<String, Object>> resp) {
        if (null != resp && (resp.errorCode == 0 || !TextUtils.isEmpty(resp.errorMessage))) {
            if (resp.errorCode == 0) {
                // Adding the robot to the cache before refreshAdapter is what removes its row from
                // the visible list.
                RobotCache.getInstance().addRobot(bean);
                openDetail(bean);
                refreshAdapter();
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRobots() {
        showLoading();
        RobotApi.getRobotList().compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseBean) o);
                    }

                    public void handleResponse(BaseBean<RobotListBean> robotListBeanBaseBean) {
                        hideLoading();
                        handleListResponse(robotListBeanBaseBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        Toast.makeText(RobotListActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    private void handleListResponse(BaseBean<RobotListBean> resp) {
        if (null != resp && (resp.errorCode == 0 || !TextUtils.isEmpty(resp.errorMessage))) {
            if (resp.errorCode == 0) {
                // A successful reply with a null or empty robotList shows the empty layout, and
                // the list stays hidden.
                if (null != resp.data.robotList && resp.data.robotList.size() > 0) {
                    // The full list is stored in the cache and refreshAdapter then filters it, so
                    // robots already added never get a row.
                    RobotCache.getInstance().setGroupRobots(resp.data.robotList);
                    refreshAdapter();
                    mRVList.setVisibility(View.VISIBLE);
                } else {
                    mLayoutEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    // Shows only the robots that are not yet in the group
    private void refreshAdapter() {
        // Filters a copy, so iter.remove never alters the list the cache holds.
        ArrayList<RobotBean> list = new ArrayList<>(RobotCache.getInstance().getGroupRobots());
        Iterator<RobotBean> iter = list.iterator();
        while (iter.hasNext()) {
            RobotBean val = iter.next();
            if (RobotCache.getInstance().containsRobot(val.robotId)) {
                iter.remove();
            }
        }
        // updateRobots leaves the adapter's selection list as it was, so the row buttons keep the
        // labels chosen from it.
        adapter.updateRobots(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar home arrow closes the screen; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Closes without calling setResult, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so that the bus no longer holds this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRobotList(ActionPayloadEvent event) {
        // Only action type 3 triggers a refresh, and any other ActionPayloadEvent is ignored;
        // delivery on the main thread is needed because the refresh touches the adapter.
        if (event.getActionType() == 3) {
            refreshAdapter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail screen is passed on and this screen closes, so the caller
        // also receives RESULT_OK.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
