/*
 * Main tabbed screen: it hosts the chat list, contacts and "Me" fragments in a view pager under a
 * tab bar, with a badge on each tab. onCreate registers for EventBus and push, binds the views,
 * builds the fragments before the tabs (the pager adapter reads them), then either runs a one-time
 * database migration for the current user or goes straight to handleLaunchIntent.
 * handleLaunchIntent routes any pending share, auth login, URI, intent extra or clipboard link to
 * ShareHandler. Afterwards EventBus events drive badge visibility, tab switches and update
 * dialogs, and onStart may open the guide screen.
 */
package org.sydetix.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.fragment.ChatListFragment;
import org.sydetix.base.fragment.ContactsFragment;
import org.sydetix.base.fragment.MineFragment;
import org.sydetix.base.push.PushUtil;
import org.sydetix.base.service.PushReviveService;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.MessageCache;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.calc.AppDataInitializer;
import org.sydetix.dao.calc.ClipboardHelper;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.GuideActivity;
import org.sydetix.dao.common.model.UpdateManager;
import org.sydetix.db.DbMigrator;
import org.sydetix.foundation.db.wcdb.DbFileUtils;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.ui.widget.BadgeView;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.NoScrollViewPager;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.EventDispatcher;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.sydetix.share.api.ShareManager;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.SGMediaObject;

public class MainActivity extends BaseActivity {

    @BindView(R.id.layout_tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp_main_view)
    NoScrollViewPager mVpLayout;
    /**
     * Titles, icons and the fragments list are matched by index (0 chats, 1 contacts, 2 me), so
     * all three must keep the same order and length.
     */
    private String[] tabTitles = {LocaleController.getString("Chats", R.string.Chats), LocaleController.getString("Contacts", R.string.Contacts), LocaleController.getString("Me", R.string.Me)};
    private int[] tabIcons = new int[]{R.drawable.main_tab_icon_chat, R.drawable.main_tab_icon_contacts, R.drawable.main_tab_icon_mine};

    private List<String> tabTitleList;
    private List<Fragment> fragments;

    private ChatListFragment chatListFragment;
    private ContactsFragment contactsFragment;
    private MineFragment mineFragment;

    private BadgeView chatBadgeView;
    private BadgeView contactBadgeView;
    private BadgeView mineBadgeView;
    /**
     * Action types (4 or 8) that currently want the Me badge shown; the badge is hidden only once
     * every source has reported false.
     */
    private Set<Integer> badgeSources = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSwipeEnabled(false);
        // The push revive service is started only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startService(new Intent(this, PushReviveService.class));
        }
        // The guard matters because EventBus throws if the same subscriber is registered twice,
        // for example when onCreate runs again on this instance path.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        PushUtil.registerPush(this);
        // Views must be bound before setupTabs, which uses mTabLayout and mVpLayout.
        ButterKnife.bind(this);
        initFragments();
        setupTabs();


        // The try covers only the synchronous setup; if it throws, the error is logged and
        // handleLaunchIntent is not reached from here.
        try {
            long currUin = UserManager.getInstance().getCurrentUin();
            if (!DbFileUtils.isMigrationDone(this, currUin)) {
                // The socket stays stopped while the database is rewritten and is restarted in the
                // delayed runnable below, together with the intent handling.
                SocketManager.getInstance().stopConnect();
                showLoading(false, false, new String[]{getText(R.string.optimizing).toString()});
                // The emitted Integer is passed to onMigrationResult, which only schedules the UI
                // follow-up.
                DbMigrator.migrate(this).subscribe(new CallbackSubscriber(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        onMigrationResult(integer);
                    }

                    public void onMigrationResult(Integer integer) throws Exception {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Toast.makeText(getApplicationContext(), R.string.finish_optimize, Toast.LENGTH_SHORT).show();
                                long count = DbOperationCenter.getInstance().getMessageCount();
                                LogUtils.log("========== MigrationDB =========", "after migration msg count=" + count);
                                SocketManager.getInstance().startConnect();
                                handleLaunchIntent();
                            }
                        };
                        // The follow-up runs on the UI thread 3000 ms after the migration result,
                        // so the loading overlay stays up at least that long before routing the
                        // launch intent.
                        AndroidUtilities.runOnUIThread(runnable, 3000);
                    }
                }));
            } else {
                // Migration already recorded for this user, so the launch intent is handled at
                // once.
                handleLaunchIntent();
            }
        } catch (Exception e) {
            LogManager.getInstance().logError("MainException", e);
        }

        // The storage check is scheduled whether or not a migration is running.
        checkStorageDaily();
    }

    private void handleLaunchIntent() {
        // Only the first pending item in ShareManager is handled: a share object wins over an auth
        // request, which wins over a URI.
        if (ShareManager.getInstance().hasShareObj()) {
            ShareHandler.openTextForward(this);
        } else if (ShareManager.getInstance().hasAuthObj()) {
            ShareHandler.openAuthLogin(this);
        } else if (ShareManager.getInstance().hasUri()) {
            Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
            Uri uri = ShareManager.getInstance().getUri();
            String urlParamValue = uri.toString();
            if (!TextUtils.isEmpty(urlParamValue)) {
                urlParamValue = urlParamValue.replace("xianliaologin", "https");
                intent.putExtra("key.url", urlParamValue);
                intent.putExtra("key.lockScreen", true);
                startActivity(intent);
                // The URI is cleared only after it is opened; an empty URI is left in place.
                ShareManager.getInstance().clearUri();
            }
        }

        Bundle bundle = getIntent().getExtras();
        SGMediaObject shareObj = null;
        boolean needLockScreen = false;
        if (bundle != null) {
            shareObj = (SGMediaObject) bundle.getSerializable("data");
            // Locking needs both the "key.lockScreen" extra and a safe password set, so a missing
            // password never forces a lock.
            needLockScreen = bundle.getBoolean("key.lockScreen", false) && SecurityHelper.isSafePasswordSet();

            // The serialized "data" extra is dispatched by its runtime subtype; any other type, or
            // none, starts no forward screen.
            if (shareObj instanceof SGMediaObject.Link) {
                ShareHandler.openLinkForward(this, (SGMediaObject.Link) shareObj);
            } else if (shareObj instanceof SGMediaObject.ShareImage) {
                ShareHandler.openImageForward(this, (SGMediaObject.ShareImage) shareObj);
            } else if (shareObj instanceof SGMediaObject.File) {
                ShareHandler.openFileForward(this, (SGMediaObject.File) shareObj);
            } else if (shareObj instanceof SGMediaObject.GroupInviteLink) {
                SGMediaObject.GroupInviteLink obj = (SGMediaObject.GroupInviteLink) shareObj;
                ShareHandler.openGroupInvite(this, obj.link, needLockScreen);
            }
            if (needLockScreen) {
                // The lock is applied after the forward or invite screen is started; the invite
                // itself waits for unlock through the pending action in ShareHandler.
                SecurityHelper.lockIfSafePasswordSet();
            }
        }
        // With no share object, including when there are no extras at all, a URL read from the
        // clipboard is treated as a group invite.
        if (shareObj == null) {
            String uri = ClipboardHelper.readUrlValueFromClipboard(this);
            if (!TextUtils.isEmpty(uri)) {
                ShareHandler.openGroupInvite(this, uri, needLockScreen);
            }
        }
        // These dispatcher posts, the version and notification checks and the dialog preload run
        // on every call, whatever was routed above.
        DispatcherCommand.postDispatcherAppSetup();
        DispatcherCommand.postDispatcherLoginChange(true);

        ConfigRefresher.checkNewVersion(this);
        ConfigRefresher.checkSystemNotification(this);
        MessageCache.getInstance().preloadRecentDialogs();
    }

    private void checkStorageDaily() {
        long checkTime = PreferenceUtils.getLong(this, "checkStorageCapacity", 0);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; a check within the last day returns early, and the
        // default 0 makes the first launch always check.
        if (System.currentTimeMillis() - checkTime < 24 * 60 * 60 * 1000) {
            return;
        }
        EventDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The timestamp is saved before the storage state is read, so this run counts as
                // the day's check even if the dialog is never shown.
                PreferenceUtils.put(MainActivity.this, "checkStorageCapacity", System.currentTimeMillis());

                int state = FileUtils.checkStorageState();
                // Only states 1 and 2 from checkStorageState lead to the prompt.
                if (state == 1 || state == 2) {
                    showConfirmDialog("", getString(R.string.storageEmpty), getString(R.string.to_set), new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                // The settings intent may fail to start; that exception is
                                // swallowed and the dialog is dismissed in either case.
                                Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception ignored) {
                            }
                            dismissConfirmDialog();
                        }
                    });
                }
            }
        });
    }

    private void initFragments() {
        // Called before setupTabs because MainPagerAdapter reads this list for its count and
        // pages.
        fragments = new ArrayList<>();
        chatListFragment = new ChatListFragment();
        contactsFragment = new ContactsFragment();
        mineFragment = new MineFragment();
        fragments.add(chatListFragment);
        fragments.add(contactsFragment);
        fragments.add(mineFragment);
    }

    private void setupTabs() {

        tabTitleList = new ArrayList<>();

        for (int i = 0; i < this.tabTitles.length; i++) {
            tabTitleList.add(this.tabTitles[i]);
        }

        mVpLayout.setNoScroll(false);
        // With three pages, a limit of 2 keeps every page alive whichever tab is current, so no
        // fragment is torn down on switching.
        mVpLayout.setOffscreenPageLimit(2);
        mVpLayout.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt can be used
        // right after.
        mTabLayout.setupWithViewPager(mVpLayout);
        for (int index = 0; index < tabTitleList.size(); index++) {
            int i = index;  //copy the value, make it final for listener
            TabLayout.Tab tab = mTabLayout.getTabAt(index);
            if (tab != null) {
                // The custom view replaces the default tab content, so the click listener below is
                // what selects the tab.
                tab.setCustomView(R.layout.item_main_tab);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_title);
                textView.setText(tabTitleList.get(index));
                ImageView tabIcon = (ImageView) tab.getCustomView().findViewById(R.id.tab_icon);
                tabIcon.setImageResource(tabIcons[index]);
                tab.getCustomView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTabLayout.getTabAt(i).select();
                    }
                });
            }
        }
        // Tab 0 gets a gesture detector: a confirmed single tap selects it and a double tap
        // scrolls the chat list to the top.
        View tab = mTabLayout.getTabAt(0).getCustomView();
        if (tab != null) {
            setupChatBadge(tab, 0);
            final GestureDetector ig = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    mTabLayout.getTabAt(0).select();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (chatListFragment != null) {
                        chatListFragment.scrollToTop();
                    }
                    return true;
                }
            });
            tab.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ig.onTouchEvent(event);
                    // Returning false leaves the touch unconsumed, so the view still delivers its
                    // normal events after the detector sees them.
                    return false;
                }
            });
        }

        tab = mTabLayout.getTabAt(1).getCustomView();
        if (tab != null) {
            setupContactBadge(tab, 1);
        }

        tab = mTabLayout.getTabAt(2).getCustomView();
        if (tab != null) {
            setupMineBadge(tab, 2);
        }
    }

    /**
     * The Me badge has a fixed 10x10 size and no count; it is shown or hidden only through its
     * visibility in handleSettingNotify.
     */
    private void setupMineBadge(View tab, int pos) {
        mineBadgeView = new BadgeView(this);
        mineBadgeView.setBackgroundResource(R.drawable.bg_unreadnumber);
        mineBadgeView.setSize(10, 10);
        mineBadgeView.setMargins(10, 4, 0, 0);
        mineBadgeView.attachTo(tab, pos);
    }

    /**
     * Contact badge; its count is set from type 6 events.
     */
    private void setupContactBadge(View tab, int pos) {
        contactBadgeView = new BadgeView(this);
        contactBadgeView.setBackgroundResource(R.drawable.bg_unreadnumber);
        contactBadgeView.setMargins(14, 2, 0, 0);
        contactBadgeView.attachTo(tab, pos);
    }

    /**
     * Chat badge; its count is set from outside through setChatBadgeCount.
     */
    private void setupChatBadge(View tab, int pos) {
        chatBadgeView = new BadgeView(this);
        chatBadgeView.setBackgroundResource(R.drawable.bg_unreadnumber);
        chatBadgeView.setMargins(14, 2, 0, 0);
        chatBadgeView.attachTo(tab, pos);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag marks a saved state so onRestoreInstanceState knows to reinitialize the data
        // managers.
        outState.putBoolean("needLoadList", true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Data managers are rebuilt only when the activity is restored from a bundle carrying the
        // flag.
        if (savedInstanceState != null && savedInstanceState.getBoolean("needLoadList", false)) {
            AppDataInitializer.initDataManagers();
        }
    }

    /**
     * Does nothing until setupTabs has created the chat badge.
     */
    public void setChatBadgeCount(int count) {
        if (chatBadgeView != null) {
            chatBadgeView.setBadgeCount(count);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so this activity stays
        // alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Types 4 and 8 carry a boolean for the Me badge; type 6 carries an
     * Integer count for the contact badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSettingNotify(ActionPayloadEvent event) {
        if (4 == event.getActionType() || 8 == event.getActionType()) {
            Object obj = event.getPayload();
            if (obj != null) {
                boolean isNotify = (boolean) event.getPayload();
                // Example: 4 true, 8 true, then 4 false leaves {8} and the badge stays; a later 8
                // false empties the set and hides it.
                if (isNotify) {
                    if (badgeSources != null) {
                        badgeSources.add(event.getActionType());
                    }
                    mineBadgeView.setVisibility(View.VISIBLE);
                } else {
                    if (badgeSources != null) {
                        badgeSources.remove(event.getActionType());
                        if (badgeSources.isEmpty()) {
                            mineBadgeView.setVisibility(View.GONE);
                        }
                    } else {
                        mineBadgeView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (6 == event.getActionType()) {
            Object object = event.getPayload();
            if (object instanceof Integer) {
                int newApplyNum = (int) event.getPayload();
                // A positive count shows the badge with that number; zero or less hides it and
                // resets the count to 0.
                if (newApplyNum > 0) {
                    contactBadgeView.setVisibility(View.VISIBLE);
                    contactBadgeView.setBadgeCount(newApplyNum);
                } else {
                    contactBadgeView.setVisibility(View.GONE);
                    contactBadgeView.setBadgeCount(0);
                }
            }
        }
    }

    /**
     * Receives every String posted on EventBus; "guide_one" selects contacts, "guide_two" selects
     * chats, and anything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTab(String tag) {
        if (tag.equals("guide_one")) {
            mTabLayout.getTabAt(1).select();
        } else if (tag.equals("guide_two")) {
            mTabLayout.getTabAt(0).select();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upgradgeApk(UpdateManager.UpdateEvent event) {
        // Hands the update response and downloaded file path to UpdateManager's dialog.
        UpdateManager.getInstance().showUpdateDialog(this, event.newVersionResp, event.apkFilePath);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start: flag 0 opens the guide in mode 1, flag 1 in mode 3, and any
        // other value opens nothing.
        int flag = PreferenceUtils.getInt(this, "GuideFlag", 0);

        if (flag == 0) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("mode", 1);
            this.startActivity(intent);
        } else if (1 == flag) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("mode", 3);
            this.startActivity(intent);
        }
    }

    /**
     * Serves pages and titles by position from fragments and tabTitleList; FragmentPagerAdapter
     * calls getItem only when the fragment is not already in the manager.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitleList.get(position);
        }
    }
}
