/*
 * Shows one robot's details for a chat dialog and lets the user add it, swap it in for the
 * dialog's current robot, delete it, or open its keyword management web page. Intent extras seed
 * the state: the dialog id, a joined flag, the RobotBean and the id of the robot it would replace.
 * Each button sends a RobotApi request tied to the activity's lifetime. On a zero errorCode the
 * code updates RobotCache and the local fields, then calls refreshButtons to redraw. The keyword
 * rows are a local copy reloaded from RobotCache when an ActionPayloadEvent of type 3 arrives, and
 * leaving the screen reports RESULT_OK whenever the robot is joined.
 */
package org.sydetix.dao.goldbean.robot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.goldbean.robot.data.RobotApi;
import org.sydetix.dao.goldbean.robot.data.RobotCache;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.robotbean.ManageRobotKeywordBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotBean;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;

public class RobotDetailActivity extends BaseActivity {
    @BindView(R.id.iv_robot_detail_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_robot_detail_title)
    TextView mTvName;
    @BindView(R.id.tv_robot_detail_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_robot_detail_updatetime)
    TextView mTvLastUpdateTime;
    @BindView(R.id.tv_robot_detail_partnerName)
    TextView mTvPartnerName;
    @BindView(R.id.tv_robot_detail_disclaimer)
    TextView mTvDisclaimer;
    @BindView(R.id.btn_robot_detail_delete)
    Button mBtnDelete;
    @BindView(R.id.btn_robot_detail_confirm)
    Button mBtnConfirm;
    @BindView(R.id.layout_robot_detail_keyword)
    View mLayoutKeyword;
    @BindView(R.id.tv_robot_detail_edit)
    TextView mTvManage;
    @BindView(R.id.layout_robot_detail_nokeyword)
    View mLayoutNoKeyword;
    @BindView(R.id.btn_robot_detail_empty_add)
    Button mBtnAddKeyword;
    @BindView(R.id.line_robot_detail_keyword_seperator)
    View mKeywordSeperator;
    @BindView(R.id.rv_robot_detail_list)
    RecyclerView mRVList;

    /**
     * Chat dialog the robot belongs to, read from the "dialogId" extra with a default of 0 and
     * sent with every RobotApi call.
     */
    private long dialogId;
    /**
     * Chooses the button layout in refreshButtons, gates keyword updates and decides whether
     * leaving sets RESULT_OK; this class only ever sets it to true, after a successful join or
     * exchange.
     */
    private boolean joined;
    /**
     * Swapped for the RobotBean that RobotCache returns after a join, an exchange or a keyword
     * update, so later requests use that bean's robotId.
     */
    private RobotBean robot;
    // id of the group's current robot that this robot would replace
    private String oldRobotId;
    private KeywordAdapter keywordAdapter;
    /**
     * KeywordAdapter reads this list directly, so it is refilled in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private ArrayList<String> keywordList = new ArrayList<>();
    /**
     * Raised when the manage flow starts and consumed by the next onResume.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_detail);
        ButterKnife.bind(this);
        // Registering the same object twice makes EventBus throw, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: the views must be bound before initViews uses them, and parseIntent must
        // fill robot before setupTitle and initViews read it.
        parseIntent();
        setupTitle();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the reload so it runs once per trip to the manage page. subscribe() has
        // no handlers, so only the cache side effect of fetchRobots is wanted, and
        // bindUntilEvent drops it if the activity is destroyed.
        if (needRefresh) {
            needRefresh = false;
            RobotCache.getInstance().fetchRobots(dialogId, UserManager.getInstance().getCurrentUin())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe();
        }
    }

    private void parseIntent() {
        Intent data = getIntent();
        if (data != null) {
            // Missing extras leave 0, false and null; "extra" holds the serialized RobotBean and
            // "extra2" the id of the robot to replace.
            dialogId = data.getLongExtra("dialogId", 0L);
            joined = data.getBooleanExtra("result", false);
            robot = (RobotBean) data.getSerializableExtra("extra");
            oldRobotId = data.getStringExtra("extra2");
            // The keywords are copied rather than shared, so updateKeywordList can clear and
            // refill this list without touching robot.keywordList.
            if (robot != null && robot.keywordList != null) {
                keywordList.addAll(robot.keywordList);
            }
        }
    }

    private void setupTitle() {
        // With no robot the header gets an empty title.
        String title = "";
        if (robot != null) {
            title = robot.robotName;
        }
        initHeader(title, true);
    }

    private void initViews() {
        if (robot != null) {
            ImageLoader.getInstance().display(this, robot.robotAvatarUrl, mIvIcon, R.drawable.ic_robot);
            // Only upFlag 1 shows the bare name; any other value appends the not_on_grounding
            // string in parentheses right after the name.
            if (robot.upFlag == 1){
                mTvName.setText(robot.robotName);
            }else{
                mTvName.setText(robot.robotName+"("+LocaleController.getString(R.string.not_on_grounding)+")");
            }
            mTvDesc.setText(robot.robotIntroduction);
            // Each label is its title string with the value appended directly, with no separator
            // added here; updateTime is formatted by LocaleController.formatDateTime.
            mTvLastUpdateTime.setText(getString(R.string.UpdateTimeTitle) + LocaleController.formatDateTime(robot.updateTime));
            mTvPartnerName.setText(getString(R.string.PartnerNameTitle) + robot.partnerName);
            mTvDisclaimer.setText(getString(R.string.DisclaimerTitle) + robot.disclaimer);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVList.setLayoutManager(manager);
        keywordAdapter = new KeywordAdapter();
        mRVList.setAdapter(keywordAdapter);
        // Runs last, after the adapter is attached, so the first visibility state matches the
        // joined flag from the intent.
        refreshButtons();
    }

    private void refreshButtons() {
        // Joined shows delete and a white Exchange button, and shows the keyword section only when
        // respType is 0. In that section an empty list swaps the manage link and rows for the
        // no-keyword layout. Not joined gives a blue Add button and hides the keyword section. The
        // separator is visible exactly when the keyword section is not.
        if (joined) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnConfirm.setText(R.string.Exchange);
            mBtnConfirm.setTextColor(getResources().getColor(R.color.BLACK));
            mBtnConfirm.setBackgroundResource(R.drawable.selector_btn_white);
            if(robot.respType == 0){
                mLayoutKeyword.setVisibility(View.VISIBLE);
                mKeywordSeperator.setVisibility(View.GONE);
                if(keywordList == null || keywordList.isEmpty()){
                    mTvManage.setVisibility(View.GONE);
                    mRVList.setVisibility(View.GONE);
                    mLayoutNoKeyword.setVisibility(View.VISIBLE);
                }else{
                    mTvManage.setVisibility(View.VISIBLE);
                    mRVList.setVisibility(View.VISIBLE);
                    mLayoutNoKeyword.setVisibility(View.GONE);
                }

            }else{
                mLayoutKeyword.setVisibility(View.GONE);
                mKeywordSeperator.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnDelete.setVisibility(View.GONE);
            mBtnConfirm.setText(R.string.Add);
            mBtnConfirm.setTextColor(getResources().getColor(R.color.white));
            mBtnConfirm.setBackgroundResource(R.drawable.selector_btn_blue);
            mLayoutKeyword.setVisibility(View.GONE);
            mKeywordSeperator.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_robot_detail_empty_add, R.id.tv_robot_detail_edit})
    public void clickBtnManage() {
        // Nothing happens when DensityUtils.isFastClick() returns true; otherwise needRefresh is
        // set before the request, so the next onResume refetches robots whether or not the manage
        // page opened.
        if (!DensityUtils.isFastClick()) {
            needRefresh = true;
            fetchManageInfo();
        }
    }

    @OnClick(R.id.btn_robot_detail_delete)
    public void clickBtnDelete() {
        // Deletion starts only from the confirm callback, which closes the dialog before sending
        // the request.
        showConfirmDialog("", getString(R.string.delete_robot_alert), getString(R.string.Delete),
                getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissConfirmDialog();
                        deleteRobot();
                    }
                });
    }

    @OnClick(R.id.btn_robot_detail_confirm)
    public void clickBtnConfirm() {
        // When joined, confirm opens RobotListActivity with result=true and this robot's id, and a
        // RESULT_OK from it is handled in onActivityResult. When not joined, a non-empty
        // oldRobotId turns the add into an exchange that needs confirmation; otherwise it is a
        // plain join.
        if (joined) {
            Intent intent = new AppIntent(".dao.goldbean.robot.RobotListActivity");
            intent.putExtra("dialogId", dialogId);
            intent.putExtra("result", true);
            intent.putExtra("extra", robot.robotId);
            startActivityForResult(intent, 0);
        } else {
            if (!TextUtils.isEmpty(oldRobotId)) {
                showConfirmDialog("", getString(R.string.ExchangeRobotAlert), getString(R.string.Add),
                        getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                exchangeRobot(robot);
                            }
                        });
            } else {
                joinRobot(robot);
            }
        }
    }

    /**
     * The old robot is looked up in RobotCache by id only when the response arrives.
     * bindUntilEvent(DESTROY) ends the stream once the activity is destroyed, so a late response
     * reaches neither hideLoading nor the result handler.
     */
    private void exchangeRobot(final RobotBean newRobotBean) {
        showLoading(new String[0]);
        long userId = UserManager.getInstance().getCurrentUin();
        RobotApi.changeRobotType(dialogId, userId, oldRobotId, newRobotBean.robotId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver<BaseBean<Map<String, Object>>>() {
                    @Override
                    public void onNext(BaseBean<Map<String, Object>> resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseBean<Map<String, Object>> resp) {
                        hideLoading();
                        onExchangeResult(RobotCache.getInstance().getRobot(oldRobotId), newRobotBean, resp);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        Toast.makeText(RobotDetailActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onExchangeResult(RobotBean oldGroupRobot, RobotBean newRobot, BaseBean<Map<String, Object>> resp) {
        // All four result handlers share three outcomes: a null response, or a nonzero errorCode
        // with an empty message, shows NetworkBusy; a nonzero code with a message shows that
        // message; zero applies the change.
        if (resp == null || (resp.errorCode != 0 && TextUtils.isEmpty(resp.errorMessage))) {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        } else {
            if (resp.errorCode == 0) {
                // On success the cache swaps the old robot for the new one, oldRobotId is cleared
                // so the confirm button no longer takes the exchange path, and the screen switches
                // to the joined layout for the returned bean.
                RobotBean newRobotItem = RobotCache.getInstance().replaceRobot(oldGroupRobot, newRobot);
                oldRobotId = "";
                robot = newRobotItem;
                joined = true;
                refreshButtons();
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void deleteRobot() {
        showLoading(new String[0]);
        long userId = UserManager.getInstance().getCurrentUin();
        // robot.robotId is read again inside handleResponse when the reply arrives, not captured
        // here.
        RobotApi.deleteRobot(dialogId, userId, robot.robotId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver<BaseBean<Map<String, Object>>>() {
                    @Override
                    public void onNext(BaseBean<Map<String, Object>> resp) {
                        handleResponse(resp);
                    }

                    public void handleResponse(BaseBean<Map<String, Object>> resp) {
                        hideLoading();
                        onDeleteResult(robot.robotId, resp);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        Toast.makeText(RobotDetailActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onDeleteResult(String deleteRobotId, BaseBean<Map<String, Object>> resp) {
        if (resp == null || (resp.errorCode != 0 && TextUtils.isEmpty(resp.errorMessage))) {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        } else {
            if (resp.errorCode == 0) {
                // The cache entry is removed before MyRobotListActivity opens for the same dialog.
                // This screen then finishes without setting a result.
                RobotCache.getInstance().removeRobot(deleteRobotId);
                Intent intent = new AppIntent(".dao.goldbean.robot.MyRobotListActivity");
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void joinRobot(final RobotBean robotBean) {
        showLoading(new String[0]);
        long userId = UserManager.getInstance().getCurrentUin();
        // Same request pattern as exchangeRobot, but the bean is captured as a parameter, so the
        // handler uses the robot that was clicked.
        RobotApi.addRobot(dialogId, userId, robotBean.robotId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver<BaseBean<Map<String, Object>>>() {
                    @Override
                    public void onNext(BaseBean<Map<String, Object>> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseBean<Map<String, Object>> resp) {
                        hideLoading();
                        onJoinResult(robotBean, resp);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        Toast.makeText(RobotDetailActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onJoinResult(RobotBean bean, BaseBean<Map<String, Object>> resp) {
        if (resp == null || (resp.errorCode != 0 && TextUtils.isEmpty(resp.errorMessage))) {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        } else {
            if (resp.errorCode == 0) {
                // The bean returned by RobotCache.addRobot replaces robot, so a later delete or
                // keyword request uses its robotId.
                RobotBean newItem = RobotCache.getInstance().addRobot(bean);
                joined = true;
                robot = newItem;
                refreshButtons();
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void fetchManageInfo() {
        showLoading(new String[0]);
        long userId = UserManager.getInstance().getCurrentUin();
        // On success this leads to openManagePage with the returned partner URL and parameters.
        RobotApi.getRobotKeywords(dialogId, userId, robot.robotId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ConsumerObserver<BaseBean<ManageRobotKeywordBean>>() {
                    @Override
                    public void onNext(BaseBean<ManageRobotKeywordBean> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseBean<ManageRobotKeywordBean> resp) {
                        hideLoading();
                        onManageResult(resp);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideLoading();
                        Toast.makeText(RobotDetailActivity.this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onManageResult(BaseBean<ManageRobotKeywordBean> resp) {
        if (resp == null || (resp.errorCode != 0 && TextUtils.isEmpty(resp.errorMessage))) {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        } else {
            if (resp.errorCode == 0) {
                openManagePage(resp.data);
            } else {
                Toast.makeText(this, resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openManagePage(ManageRobotKeywordBean bean) {
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", "");
        // The cast stores the extra as a byte, not an int; Intent's typed getters such as
        // getByteExtra only find a value stored with the matching type.
        intent.putExtra("key.page", (byte) 8);
        intent.putExtra("key.url", bean.partnerUrl);
        // paramMap is passed as a JSON string, not as a map.
        intent.putExtra("extra", DensityUtils.toJson(bean.paramMap));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemConsumed;
        // The toolbar home arrow acts like back: RESULT_OK when joined, then finish. Any other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (joined) {
                setResult(RESULT_OK);
            }
            RobotDetailActivity.this.finish();
            itemConsumed = true;
        } else {
            itemConsumed = super.onOptionsItemSelected(item);
        }
        return itemConsumed;
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives it. super.onBackPressed is not
        // called, so finish is the only exit path here.
        if (joined) {
            setResult(RESULT_OK);
        }
        RobotDetailActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration so the bus stops delivering events to the destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateKeywordList(ActionPayloadEvent event) {
        // Only action type 3 while joined is handled, on the main thread. The robot is re-read
        // from RobotCache by id. If the cache has no entry, robot stays as it was but the keyword
        // list is emptied. With respType 0, refreshButtons then shows the no-keyword layout.
        if (event.getActionType() == 3
                && joined) {
            RobotBean robotBean = RobotCache.getInstance().getRobot(robot.robotId);
            if (robotBean != null) {
                robot = robotBean;
            }
            if (keywordList != null) {
                keywordList.clear();
                if (robotBean != null && robotBean.keywordList != null) {
                    keywordList.addAll(robotBean.keywordList);
                }
                if (keywordAdapter != null) {
                    keywordAdapter.notifyDataSetChanged();
                }
                refreshButtons();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is passed on to this screen's caller and the screen closes; requestCode
        // and data are not checked.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Each row is one TextView from item_robot_keyword, filled by position from keywordList.
     */
    private class KeywordAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_robot_keyword, null);
            // Explicit layout params make each row match the list's width and wrap its content
            // height.
            root.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new KeywordViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            KeywordViewHolder rHolder = (KeywordViewHolder) holder;
            rHolder.keywordText.setText(keywordList.get(position));
            rHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero rows, which matches the case where refreshButtons hides the
            // list.
            return keywordList == null ? 0 : keywordList.size();
        }

        private class KeywordViewHolder extends RecyclerView.ViewHolder {
            TextView keywordText;

            public KeywordViewHolder(View itemView) {
                super(itemView);
                keywordText = (TextView) itemView.findViewById(R.id.tv_item_keyword);
            }
        }
    }
}
