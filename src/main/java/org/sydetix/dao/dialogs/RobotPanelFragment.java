/*
 * Shows a panel that loads the robots for one dialog and lets the user send one of the first
 * robot's keywords or open that robot's partner web page. loadRobots hides every state layout and
 * shows the loading one, then passes the result to showRobots, which takes the first robot and
 * fills keywordList. KeywordPagerAdapter reads that list six keywords per page through
 * getPageCount and getKeywordAt, and a tapped keyword goes to sendKeyword. The fields robot and
 * keywordList are written by showRobots and read by the set-keyword button, the adapter and
 * sendKeyword. initData needs the views bound by initView, starts the first load, and each later
 * unhide starts another; all subscriptions end at DESTROY.
 */
package org.sydetix.dao.dialogs;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.view.dialog.AuthConfirmDialog;
import org.sydetix.dao.goldbean.robot.data.RobotApi;
import org.sydetix.dao.goldbean.robot.data.RobotCache;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.robotbean.ManageRobotKeywordBean;
import org.sydetix.foundation.net.http.bean.robotbean.RobotBean;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;

public class RobotPanelFragment extends BaseFragment {
    @BindView(R.id.layout_robot_panel_content)
    View mLayoutContent;
    @BindView(R.id.vp_robot_panel)
    ViewPager mViewPager;
    @BindView(R.id.layout_robot_panel_loading)
    View mLayoutLoading;
    @BindView(R.id.layout_robot_panel_network_error)
    View mLayoutNetworkError;
    @BindView(R.id.tv_robot_panel_retry_load)
    TextView mTvRetryLoading;
    @BindView(R.id.layout_robot_panel_disable)
    View mLayoutDisable;
    @BindView(R.id.tv_robot_panel_disable)
    TextView mTvDisableTip;
    @BindView(R.id.btn_robot_panel_setkeyword)
    Button mBtnSet;
    @BindView(R.id.layout_robot_firstopen_notify)
    ViewStub mLayoutFirstOpenNotify;

    /**
     * First robot from the latest load that returned robots; set to null when a load returns an
     * empty list and left unchanged when a load returns null or fails.
     */
    private RobotBean robot;
    /**
     * Flat list of keywords that the pager splits into pages of six; only a respType 0 robot adds
     * entries.
     */
    private ArrayList<RobotKeyword> keywordList = new ArrayList<>();

    /**
     * Read from the arguments; it is 0 when there are no arguments or no "dialogId" key, since
     * Bundle.getLong defaults to 0.
     */
    private long dialogId;
    private KeywordPagerAdapter pagerAdapter;
    private View contentView;
    /**
     * Created on first use in showAuthDialog and reused by later loads.
     */
    private AuthConfirmDialog authDialog;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds the annotated fields to this view tree, so initData must not run
        // before this method.
        contentView = inflater.inflate(R.layout.fragment_robot, container, false);
        ButterKnife.bind(this, contentView);
        setHideHeaderView(false);
        return contentView;
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            dialogId = args.getLong("dialogId");
        }

        // The adapter is attached before the first load so that notifyDataSetChanged in showRobots
        // has a pager to refresh.
        pagerAdapter = new KeywordPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        showFirstOpenNotify();
        loadRobots();
    }

    private void showFirstOpenNotify() {
        // The flag defaults to true, so the notice shows only while the key has never been
        // written.
        if (SharedPrefs.getBoolean(getActivity(), "RobotPanelFragment.is_first_open", true)) {
            // A ViewStub can be inflated only once; the flag written below keeps later calls in
            // the else branch.
            mLayoutFirstOpenNotify.inflate();
            mLayoutFirstOpenNotify.setVisibility(View.VISIBLE);

            // The inflated layout now sits inside contentView, so it can be looked up there.
            View viewById = contentView.findViewById(R.id.layout_robot_fragment_notify);
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After inflation the stub forwards setVisibility to the inflated layout, so
                    // this hides the notice.
                    mLayoutFirstOpenNotify.setVisibility(View.GONE);
                }
            });

            // Written right after showing, so the notice does not return even if the user never
            // taps it.
            SharedPrefs.putBoolean(getActivity(), "RobotPanelFragment.is_first_open", false);
        } else {
            mLayoutFirstOpenNotify.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // 面板重新显示时重新加载
        if (!hidden) {
            loadRobots();
        }
    }

    private void loadRobots() {
        // Clears whatever state the previous load left, so exactly the loading layout shows while
        // this load runs.
        resetViews();
        mLayoutLoading.setVisibility(View.VISIBLE);

        // Results are observed on the main thread because both callbacks change views, and they
        // stop arriving once the fragment is destroyed.
        RobotCache.getInstance().loadRobots(dialogId).compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<List<RobotBean>>() {
                    @Override
                    public void onNext(List<RobotBean> robots) {
                        onRobotsLoaded(robots);
                    }

                    private void onRobotsLoaded(List<RobotBean> robots) {
                        mLayoutLoading.setVisibility(View.GONE);
                        showRobots(robots);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLayoutLoading.setVisibility(View.GONE);
                        // The error layout holds the retry text, whose click calls loadRobots
                        // again.
                        mLayoutNetworkError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnClick(R.id.tv_robot_panel_retry_load)
    public void clickRetryBtn() {
        loadRobots();
    }

    @OnClick(R.id.btn_robot_panel_setkeyword)
    public void clickSetKeywordBtn() {
        // robot is set by a load that returned at least one robot and cleared by one that returned
        // none. Without it the button opens the robot list for this group with request code 0.
        if (robot == null) {
            AppIntent intent = new AppIntent(".dao.goldbean.robot.RobotListActivity");
            intent.putExtra("dialogId", dialogId);
            startActivityForResult(intent, 0);
        } else {
            // Asks the server for the robot's keyword-management details for this dialog and the
            // current user, and passes the reply to handleSetKeywordResponse.
            showLoadingProgressDialog("");
            RobotApi.getRobotKeywords(dialogId,
                    UserManager.getInstance().getCurrentUin(),
                    robot.robotId
            ).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ConsumerObserver<BaseBean<ManageRobotKeywordBean>>() {

                        @Override
                        public void onNext(BaseBean<ManageRobotKeywordBean> resp) {
                            onKeywordSetResponse(resp);
                        }

                        private void onKeywordSetResponse(BaseBean<ManageRobotKeywordBean> resp) {
                            hideLoadingProgressDialog();
                            handleSetKeywordResponse(resp);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingProgressDialog();
                            Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    private void handleSetKeywordResponse(BaseBean<ManageRobotKeywordBean> resp) {
        // Three outcomes: errorCode 0 opens the web page; a nonzero code with a message shows that
        // message; a null reply or a nonzero code with an empty message shows the generic busy
        // text. For example errorCode 3 with message "" gives the busy text.
        if (resp != null && (resp.errorCode == 0 || !TextUtils.isEmpty(resp.errorMessage))) {
            if (resp.errorCode == 0) {
                AppIntent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                // The empty title is a default; putExtra with the same key below replaces it with
                // the robot name when a robot is set.
                intent.putExtra("title", "");
                intent.putExtra("key.page", (byte) 8);
                intent.putExtra("key.url", resp.data.partnerUrl);
                if (robot != null) {
                    intent.putExtra("title", robot.robotName);
                }
                // The server's parameter map is passed on to the web page as one JSON string.
                intent.putExtra("extra", DensityUtils.toJson(resp.data.paramMap));
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), resp.errorMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    private void showRobots(List<RobotBean> robots) {
        // A null list from a successful load is shown the same way as a failed load.
        if (robots == null) {
            mLayoutNetworkError.setVisibility(View.VISIBLE);
        } else {
            if (robots == null || robots.size() == 0) {
                // An empty list means no robot is enabled for the group; the set button appears
                // only for a group admin, for whom robot is now null, so the button opens the
                // robot list.
                robot = null;
                mLayoutDisable.setVisibility(View.VISIBLE);
                mTvDisableTip.setText(R.string.GroupAdminUnopenRobot);
                if (UserContactActions.isGroupAdmin(dialogId)) {
                    mBtnSet.setVisibility(View.VISIBLE);
                } else {
                    mBtnSet.setVisibility(View.GONE);
                }
                return;
            }

            if (keywordList != null) {
                // Cleared before refilling so a reload does not append a second copy of the
                // previous keywords.
                keywordList.clear();
            }

            // 目前只取一个
            int count = robots.size();
            if (count >= 1) {
                robot = robots.get(0);

                // 机器人类型：0, 关键字回复
                if (robot.respType == 0) {
                    ArrayList<String> keywords = (ArrayList) robot.keywordList;
                    // A null keyword list counts as zero keywords; each keyword keeps the robot id
                    // that sendKeyword sends with it.
                    int size = keywords == null ? 0 : keywords.size();
                    for (int j = 0; j < size; ++j) {
                        keywordList.add(new RobotKeyword(robot.robotId, keywords.get(j)));
                    }
                } else if (robot.respType == 1) {
                    // The key is the current uin followed by the suffix, so the confirmation is
                    // asked once per user; for uin 123 the key is "123is.first.auth.app".
                    final String key = UserManager.getInstance().getCurrentUin() + "is.first.auth.app";
                    if (SharedPrefs.getBoolean(SGApplication.appContext, key, true)) {
                        showAuthDialog(key, robot);
                        // Returning here skips the keyword layouts, so the panel stays with every
                        // state layout hidden while the dialog or partner page is on screen.
                        return;
                    }
                    openPartnerPage(robot);
                    return;
                }
            }

            // Reached for a respType 0 robot with no keywords and for any respType other than 0 or
            // 1, since neither adds entries to the list.
            if (keywordList == null || keywordList.isEmpty()) {
                mLayoutDisable.setVisibility(View.VISIBLE);
                mTvDisableTip.setText(R.string.no_useable_keyword);
                // The set button is offered only to a group admin and only for a keyword-reply
                // robot.
                if (robot != null && robot.respType == 0 && UserContactActions.isGroupAdmin(dialogId)) {
                    mBtnSet.setVisibility(View.VISIBLE);
                } else {
                    mBtnSet.setVisibility(View.GONE);
                }
            } else {
                // With getItemPosition returning POSITION_NONE, this makes the pager rebuild every
                // page from the new list.
                pagerAdapter.notifyDataSetChanged();
                mLayoutContent.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAuthDialog(String key, RobotBean bean) {
        // If a previous load left the dialog open it is dismissed, then given a listener that uses
        // this call's key and robot.
        if (authDialog == null) {
            authDialog = new AuthConfirmDialog(getActivity());
        } else if (authDialog.isShowing()) {
            authDialog.dismiss();
        }
        authDialog.setOnConfirmListener(new AuthConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The flag is written to false only on confirm, so while it stays true each load
                // that reaches a respType 1 robot asks again.
                SharedPrefs.putBoolean(SGApplication.appContext, key, false);
                openPartnerPage(bean);
            }
        });
        // Posted on the default EventBus just before the dialog is shown.
        EventBus.getDefault().post(new ActionPayloadEvent(7, false));
        authDialog.show();
    }

    private void openPartnerPage(RobotBean bean) {
        // Unlike handleSetKeywordResponse, no title extra is set here; the URL and parameter map
        // come straight from the loaded robot.
        AppIntent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 10);
        intent.putExtra("key.url", bean.partnerUrl);
        intent.putExtra("extra", DensityUtils.toJson(bean.paramMap));
        startActivity(intent);
    }

    private void resetViews() {
        // Hides every state layout and the set button, but leaves the first-open notice and the
        // pager's pages as they are.
        mLayoutContent.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutNetworkError.setVisibility(View.GONE);
        mLayoutDisable.setVisibility(View.GONE);
        mBtnSet.setVisibility(View.GONE);
    }

    private RobotKeyword getKeywordAt(int pageNum, int posInPage) {
        final int pageSize = 6;

        // Flat index into keywordList; page 1, slot 2 gives 1 * 6 + 2 = 8, and with 8 keywords 8 +
        // 1 > 8 returns null, so that slot is hidden.
        int realIndex = pageNum * pageSize + posInPage;
        if (realIndex + 1 > getKeywordCount()) {
            return null;
        }
        return keywordList.get(realIndex);
    }

    private int getKeywordCount() {
        return keywordList == null ? 0 : keywordList.size();
    }

    private int getPageCount() {
        final int pageSize = 6;
        int keywordCount = getKeywordCount();
        // Rounds up: 7 keywords give 7 / 6 + 1 = 2 pages, 12 give exactly 2, and 0 gives no pages.
        return keywordCount % pageSize != 0 ? (keywordCount / pageSize) + 1 : (keywordCount / pageSize);
    }

    private void sendKeyword(final RobotKeyword keyword) {
        // The host activity must be a BaseActivity; its showLoading and hideLoading wrap the
        // request, and the captured reference ensures the same activity hides it.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showLoading();
        // Sends the keyword for this dialog and user, tagged with the robot id and the current
        // time in milliseconds.
        RobotApi.addRobotKeyword(
                dialogId,
                UserManager.getInstance().getCurrentUin(),
                keyword.robotId,
                System.currentTimeMillis(),
                keyword.keyword)
                .compose(RobotPanelFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ConsumerObserver<BaseBean<Map<String, Object>>>() {
                    @Override
                    public void onNext(BaseBean<Map<String, Object>> resp) {
                        onKeywordSent(resp);
                    }

                    private void onKeywordSent(BaseBean<Map<String, Object>> resp) {
                        activity.hideLoading();
                        // Success shows nothing; a nonzero code shows the server message when
                        // there is one, otherwise the generic busy text.
                        if (resp != null && (resp.errorCode == 0 || !TextUtils.isEmpty(resp.errorMessage))) {
                            if (resp.errorCode != 0) {
                                Toast.makeText(activity, resp.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.hideLoading();
                        Toast.makeText(RobotPanelFragment.this.getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Pairs a keyword with the id of the robot it came from, so a tap sends it for that robot.
     */
    private class RobotKeyword {
        public String robotId;
        public String keyword;

        public RobotKeyword(String robotId, String keyword) {
            this.robotId = robotId;
            this.keyword = keyword;
        }
    }

    /**
     * Builds one page of six labels for each group of six keywords; the page view itself serves as
     * the pager's key object.
     */
    private class KeywordPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every notifyDataSetChanged so they show the current keywords.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            KeywordViewHolder holder = new KeywordViewHolder();
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_robot_keyword_page, null);
            // Labels are found by the id names tv_robot_keyword_0 to tv_robot_keyword_5, so
            // item_robot_keyword_page must define all six.
            for (int i = 0; i < 6; i++) {
                int id = getResources().getIdentifier("tv_robot_keyword_" + i, "id", container.getContext().getPackageName());
                holder.labels[i] = (TextView) view.findViewById(id);
            }
            for (int i = 0; i < 6; i++) {
                final RobotKeyword item = getKeywordAt(position, i);
                if (item == null) {
                    // INVISIBLE rather than GONE, so empty slots on the last page keep their
                    // space.
                    holder.labels[i].setVisibility(View.INVISIBLE);
                } else {
                    holder.labels[i].setText(item.keyword);
                    holder.labels[i].setVisibility(View.VISIBLE);
                    // Each listener captures its own keyword, so a tap sends that keyword.
                    holder.labels[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendKeyword(item);
                        }
                    });
                }
            }
            // The returned view is the page key, which isViewFromObject matches by identity and
            // destroyItem removes.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private class KeywordViewHolder {
            /**
             * One array per page, filled by instantiateItem and not kept after it returns.
             */
            TextView[] labels = new TextView[6];
        }
    }
}
