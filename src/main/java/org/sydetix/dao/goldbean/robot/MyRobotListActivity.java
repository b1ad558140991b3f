/*
 * Lists the robots for a dialog, whose id comes from the intent, and shows an empty layout with an
 * add button when there are none. Every onResume reloads through RobotCache, and both load results
 * and EventBus events with action type 3 fill the adapter from the cache's robots and ids. Tapping
 * an item starts the robot list screen or the robot detail screen for a result. A long press
 * offers a Delete choice that calls RobotApi and removes the robot from the cache on success. Any
 * RESULT_OK coming back is passed on and this activity finishes.
 */
package org.sydetix.dao.goldbean.robot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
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
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.ConsumerObserver;

public class MyRobotListActivity extends BaseActivity {

  /**
   * Created in initRecyclerView during onCreate; loadRobotList and the event handler use it, so it
   * must exist before the first onResume.
   */
  private RobotAdapter adapter;
  /**
   * Built lazily on the first long press and reused; only its item listener changes per press.
   */
  private ListDialog deleteDialog;
  /**
   * Stays 0 when there is no intent or no "dialogId" extra; it is forwarded to every screen
   * started here and to the delete call.
   */
  private long dialogId;


  @BindView(R.id.layout_robot_list_empty) View mLayoutEmpty;
  @BindView(R.id.btn_robot_list_empty_add) Button mBtnEmptyAdd;
  @BindView(R.id.rv_robot_list) RecyclerView mRvList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_robot_list);
    ButterKnife.bind(this);

    // The isRegistered check keeps a second register call from being made, which EventBus would
    // reject.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    initHeader(getString(R.string.MyRobot), true);
    // readIntent must run before anything that sends dialogId, and initRecyclerView must run
    // before onResume calls loadRobotList, which uses the adapter.
    readIntent();
    initRecyclerView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on every resume refreshes the list after returning from the list or detail
    // screens.
    loadRobotList();
  }

  private void readIntent() {
    final Intent intent = getIntent();
    if (intent != null) {
      dialogId = intent.getLongExtra("dialogId", 0L);
    }
  }

  private void initRecyclerView() {
    // Both views start hidden so that neither shows until the first load decides between list and
    // empty state.
    mLayoutEmpty.setVisibility(View.GONE);
    mRvList.setVisibility(View.GONE);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRvList.setLayoutManager(linearLayoutManager);
    adapter = new RobotAdapter(this);
    adapter.setOnItemClickListener(new RobotAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, RobotBean data, boolean isButtonOrFragment) {
        // The flag picks the target: true opens RobotListActivity with only the robotId as
        // "extra"; false opens RobotDetailActivity with the whole bean. Both pass "result" true
        // and request code 0.
        if (isButtonOrFragment) {
          Intent intent = new AppIntent(".dao.goldbean.robot.RobotListActivity");
          intent.putExtra("dialogId", dialogId);
          intent.putExtra("result", true);
          intent.putExtra("extra", data.robotId);
          startActivityForResult(intent, 0);
        } else {
          Intent intent = new AppIntent(".dao.goldbean.robot.RobotDetailActivity");
          intent.putExtra("dialogId", dialogId);
          intent.putExtra("result", true);
          intent.putExtra("extra", data);
          startActivityForResult(intent, 0);
        }
      }
    });
    adapter.setOnItemLongClickListener(new RobotAdapter.OnItemLongClickListener() {
      @Override
      public void onItemLongClick(int position, RobotBean data) {
        ensureDeleteDialog();

        // The listener is replaced on every long press so it captures the robot that was pressed;
        // the dialog has a single entry, so any selection deletes that robot.
        deleteDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
          @Override
          public void onItemSelected(int position, String itemInfo) {
            deleteRobot(data);
          }
        });

        deleteDialog.show();
      }
    });
    mRvList.setAdapter(adapter);
  }

  private void ensureDeleteDialog() {
    if (deleteDialog == null) {
      ArrayList<String> deleteList = new ArrayList<>();
      deleteList.add(getString(R.string.Delete));
      deleteDialog = new ListDialog(this, deleteList);
    }
  }

  @OnClick(R.id.btn_robot_list_empty_add)
  protected void clickEmptyAdd() {
    // Unlike the item tap, this start sends no "result" or "extra" extras, only dialogId.
    Intent intent = new AppIntent(".dao.goldbean.robot.RobotListActivity");
    intent.putExtra("dialogId", dialogId);
    startActivityForResult(intent, 0);
  }

  private void deleteRobot(RobotBean robotBean) {
    // The loading indicator stays up until onDeleteResult or onError hides it.
    // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so neither
    // callback runs on a destroyed screen.
    showLoading();
    RobotApi.deleteRobot(dialogId, UserManager.getInstance().getCurrentUin(), robotBean.robotId)
      .compose(this.<BaseBean<Map<String, Object>>>bindUntilEvent(ActivityEvent.DESTROY))
      .subscribe(new ConsumerObserver<BaseBean<Map<String, Object>>>() {
        @Override
        public void onNext(BaseBean<Map<String, Object>> baseBean) {
          onDeleteResult(robotBean.robotId, baseBean);
        }

        @Override
        public void onError(Throwable e) {
          hideLoading();
          Toast.makeText(MyRobotListActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
      });
  }

  private void onDeleteResult(String robotId, BaseBean<Map<String, Object>> remoteResult) {
    hideLoading();

    // A null result, or a nonzero errorCode with no message, gives the generic NetworkBusy toast.
    // For example, errorCode 5 with an empty message shows NetworkBusy, while errorCode 5 with a
    // message shows that message.
    if (remoteResult == null || (remoteResult.errorCode != 0
        && TextUtils.isEmpty(remoteResult.errorMessage))) {
      Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
    } else {
      if (remoteResult.errorCode == 0) {
        // Only the cache is changed here. The visible list changes when updateList or
        // updateRobotList runs next.
        RobotCache.getInstance().removeRobot(robotId);
      } else {
        Toast.makeText(this, remoteResult.errorMessage, Toast.LENGTH_SHORT).show();
      }
    }
  }

  private void loadRobotList() {
    showLoading();

    // The subscription is bound to DESTROY like the delete call. Load failures show NetworkError,
    // whereas delete failures show NetworkBusy.
    RobotCache.getInstance().loadRobots(dialogId).compose(this.<List<RobotBean>>bindUntilEvent(ActivityEvent.DESTROY))
      .subscribe(new ConsumerObserver<List<RobotBean>>() {
      @Override
      public void onNext(List<RobotBean> robotBeen) {
        hideLoading();
        updateList(robotBeen);
      }

      @Override
      public void onError(Throwable e) {
        hideLoading();
        Toast.makeText(MyRobotListActivity.this, R.string.NetworkError, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void updateList(List<RobotBean> robotBeans) {
    // The emitted list only decides between list and empty state; the adapter gets its robots and
    // selected ids from RobotCache rather than from this argument.
    if (robotBeans != null && robotBeans.size() > 0) {
      adapter.updateRobotsWithSelection(RobotCache.getInstance().getRobots(), RobotCache.getInstance().getRobotIds());

      mRvList.setVisibility(View.VISIBLE);
      mLayoutEmpty.setVisibility(View.GONE);
    } else {
      mLayoutEmpty.setVisibility(View.VISIBLE);
      mRvList.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * The handler runs on the main thread because it touches views, and it ignores all action types
   * other than 3. It repeats updateList's logic but reads the robots straight from the cache.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateRobotList(ActionPayloadEvent event) {
    if (event.getActionType() == 3) {
      ArrayList<RobotBean> robotBeans = RobotCache.getInstance().getRobots();
      if (robotBeans != null && robotBeans.size() > 0) {
        adapter.updateRobotsWithSelection(RobotCache.getInstance().getRobots(), RobotCache.getInstance().getRobotIds());

        mRvList.setVisibility(View.VISIBLE);
        mLayoutEmpty.setVisibility(View.GONE);
      } else {
        mRvList.setVisibility(View.GONE);
        mLayoutEmpty.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every started screen uses request code 0, so an OK result from any of them sets RESULT_OK
    // here and closes this screen too.
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
  }

}
