/*
 * Hosts an in-app browser screen that loads the URL from the launching intent, after writing
 * session, device and per-page cookies chosen by a page-type byte. A WebViewClient routes every
 * navigation. http(s) pages stay in the view. Marked auth URLs are re-sent as POSTs carrying user
 * identity. Other schemes go to external apps and close the screen. The "IMReport" JavaScript
 * bridge is attached or removed on each page start, depending on whether the page shares scheme,
 * host and port with the app's web URL. Downloads that no app can view are queued in
 * DownloadManager and tracked by URL; a broadcast receiver updates that map and opens finished
 * files.
 */
package org.sydetix.dao.common;

import io.reactivex.Observable;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.ShareHandler;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.setting.entity.ActionHolder;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.PhoneFormatUtils;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.SGMediaObject;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.wv_webview)
    WebView mWebView;
    @BindView(R.id.webview_pb)
    ProgressBar mProgressBar;
    @BindView(R.id.viewstub_webview_error)
    ViewStub mErrorViewStub;
    /**
     * Starts with the intent's "title" extra and is replaced by the page title after a successful
     * load, or by the cannot-open string after a failure.
     */
    TextView titleView;
    /**
     * The initial "key.url" extra; forward, copy and open-in-browser use this value, while share
     * and collect use the WebView's current URL instead.
     */
    private String url;
    /**
     * Null until the first failed load inflates the stub; it is then reused for later failures.
     */
    View errorView;
    /**
     * Exists only when showMenu is true; kept hidden until a page finishes without error.
     */
    private MenuItem rightMenuItem;
    private WebViewSelectDialog selectDialog;
    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Keyed by download URL; entries are added on enqueue and removed when a repeat click or the
     * completion receiver finds them finished.
     */
    private Map<String,DownloadTask> downloadTasks = new HashMap<>();
    /**
     * Set by onReceivedError or by an error-looking title, read in onPageFinished, and cleared
     * only by the reload button.
     */
    private boolean loadError = false;
    // 页面类型，决定写入哪些cookie以及是否以POST方式加载
    private byte pageType = 2;
    /**
     * When true, onCreateOptionsMenu inflates the right toolbar button that opens the
     * share/copy/collect dialog.
     */
    private boolean showMenu = false;
    /**
     * When true, share and collect attach a fixed descriptive string as the link content.
     */
    private boolean showLinkContent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        // initWebView must run before loadUrlWithCookies, because it sets pageType (which picks
        // the cookies and the GET/POST choice) and installs the clients that the first load goes
        // through.
        initToolbar();
        initWebView();
        loadUrlWithCookies();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);
        String title = "";
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
        }
        titleView = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        titleView.setText(title);
        setSupportActionBar(mToolbar);
        // Hides the action bar's own title so that only the custom titleView inside the toolbar
        // shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initWebView() {//初始化
        Intent intent = getIntent();
        if (intent !=null ){
            // Falls back to type 2 when the extra is absent, which loadUrlWithCookies treats as
            // the userId/language/version cookie set.
            pageType = intent.getByteExtra("key.page",(byte) 2);
        }
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets http subresources load inside https pages; the setting exists only from
            // Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setUserAgentString(LocaleController.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        if (intent != null) {
            // Decides the bridge for the initial URL before anything loads, so a same-origin first
            // page can reach IMReport from the start.
            exposeBridgeTo(mWebView, intent.getStringExtra("key.url"));
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Any title containing "error" in any case, such as "404 Error", marks the load as
                // failed so that onPageFinished shows the error view.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Re-checks the origin on every page start, so leaving the app's web origin
                // removes the bridge and returning re-adds it.
                exposeBridgeTo(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Listed payment-app schemes go to an external app. If no app handles the URL, the
                // exception is swallowed and the screen stays; otherwise result code 11 is set and
                // the screen closes.
                if (url.startsWith("alipays:") || url.startsWith("alipay")  || url.startsWith("weixin://wap/pay?") || url.startsWith("mqqapi")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        return true;
                    }

                    setResult(11);
                    finish();
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    exposeBridgeTo(view, url);
                    if (!handleAuthRedirect(view, url))
                        view.loadUrl(url);
                    return true;
                } else {
                    // Any other scheme (for example tel:) is handed to the system in a new task.
                    // The screen closes only if an activity was found.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e){
                        return true;
                    }
                    finish();
                }
                // Returning true for every URL means the WebView never navigates on its own; each
                // load is issued explicitly above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // On success, the error view is hidden, the page title replaces the toolbar text
                // and the menu button becomes visible.
                if (!loadError) {//加载成功
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    mWebView.setVisibility(View.VISIBLE);
                    titleView.setText(view.getTitle());
                    if (rightMenuItem != null) {
                        rightMenuItem.setVisible(true);
                    }

                } else {//加载失败
                    // A ViewStub can be inflated only once, so the inflated view is kept in
                    // errorView and only toggled on later failures.
                    if (errorView == null) {
                        initErrorView();
                    }
                    mWebView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    titleView.setText(R.string.cannot_open_page);
                    if (rightMenuItem != null) {
                        rightMenuItem.setVisible(false);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only records the failure; the view switch happens later in onPageFinished.
                loadError = true;
            }

        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                final boolean[] result = {false};
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back steps through page history while there is any; otherwise it returns
                    // false and the key falls through to the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        result[0] = true;
                    }
                }
                return result[0];
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Tries to open the download URL in an external app first. Only when no activity
                // handles it does the DownloadManager path below run.
                if (TextUtils.isEmpty(url))return;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                    // On a repeat click for the same URL, the status is queried. Running or
                    // pending shows a toast and stops. Successful or failed drops the entry and
                    // downloads again. Any other status (such as paused) leaves the entry to be
                    // overwritten by the new enqueue.
                    if (downloadTasks.containsKey(url)){
                        DownloadTask currentDownloadTask = downloadTasks.get(url);
                        DownloadManager.Query pausedQuery = new DownloadManager.Query();
                        pausedQuery.setFilterById(currentDownloadTask.downloadId);
                        Cursor pausedCursor = manager.query(pausedQuery);
                        if (null != pausedCursor && pausedCursor.moveToFirst()) {
                            int columnIndex = pausedCursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            currentDownloadTask.status = pausedCursor.getInt(columnIndex);
                            if (currentDownloadTask.status == DownloadManager.STATUS_RUNNING || currentDownloadTask.status == DownloadManager.STATUS_PENDING){
                                // Closed here because the early return skips the close further
                                // down.
                                pausedCursor.close();
                                Toast.makeText(WebViewActivity.this, "文件正在下载中...", Toast.LENGTH_SHORT).show();
                                return;
                            }else if (currentDownloadTask.status == DownloadManager.STATUS_SUCCESSFUL || currentDownloadTask.status == DownloadManager.STATUS_FAILED){
                                downloadTasks.remove(url);
                            }
                        }
                        if (null != pausedCursor) {
                            pausedCursor.close();
                        }
                    }
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The download runs only on Wi-Fi, shows a notification on completion and is
                    // kept out of the Downloads UI.
                    request.setAllowedOverMetered(false);
                    request.setVisibleInDownloadsUi(false);
                    request.setAllowedOverRoaming(true);
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                    // Builds the file name from the content disposition, URL and MIME type; for
                    // example, a URL ending in "/report.pdf" gives "report.pdf" in the public
                    // Downloads folder.
                    String realFileName = URLUtil.guessFileName(url, contentDisposition,mimetype);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, realFileName);

                    // The returned id is stored with the URL so that a repeat click can query the
                    // download's status.
                    long downloadId = manager.enqueue(request);
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.downloadId = downloadId;
                    downloadTask.url = url;
                    downloadTasks.put(downloadTask.url,downloadTask );
                    Toast.makeText(WebViewActivity.this, "开始下载文件", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initErrorView() {
        // The reload button clears loadError before reloading, so the next onPageFinished can take
        // the success branch.
        errorView = mErrorViewStub.inflate();
        Button btnReload = (Button) errorView.findViewById(R.id.btn_webview_error_reload);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadError = false;
                mWebView.reload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back button also walks page history before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the URL, the "extra" payload and the menu flags, writes cookies for the URL and loads
     * it. With an empty URL nothing is loaded and no download receiver is registered.
     */
    private void loadUrlWithCookies() {
        Intent intent = getIntent();
        String postData = "";
        if (intent != null) {
            url = intent.getStringExtra("key.url");
            postData = intent.getStringExtra("extra");
            showMenu = intent.getBooleanExtra("showMenu", false);
            showLinkContent = intent.getBooleanExtra("showLinkContent",false);
        }
        if (!TextUtils.isEmpty(url)){
            // Page types 3, 8, 10 and 11 keep existing cookies; every other type wipes all cookies
            // before writing fresh ones.
            if (pageType != 3 && pageType != 8 && pageType!= 10 && pageType!= 11){
                CookieManager.getInstance().removeAllCookie();
            }

            // createInstance must come before the CookieSyncManager.getInstance().sync() call
            // below, which fails if no instance was created.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Every page type gets deviceId and sessionId, sent as encryptParam hashes rather than
            // raw values.
            cookieManager.setCookie(url, "deviceId=" + encryptParam(String.valueOf(PhoneFormatUtils.loadDeviceId())));
            cookieManager.setCookie(url, "sessionId=" + encryptParam(String.valueOf(PhoneFormatUtils.loadSessionId())));

            // Extra cookies by type: 5 adds language; 6 adds language, IMEI and (when logged in)
            // phone and langCode; 9 adds userId when logged in; 12 adds userId when logged in plus
            // groupId from the extra; 2 adds userId, language and version with no login check.
            // Other types get only the two base cookies.
            if (pageType == 5){
                String lan = LocaleController.getInstance().getLanguageCode();
                cookieManager.setCookie(url, "language=" + lan);
            } else if (pageType == 6){
                String lan = LocaleController.getInstance().getLanguageCode();
                cookieManager.setCookie(url, "language=" + lan);
                cookieManager.setCookie(url, "IMEI=" + DensityUtils.getImei(this));
                UserConfig userConfig = UserManager.getInstance().getUserConfig();
                if (UserManager.isLogin()){
                    cookieManager.setCookie(url,"phone=" + userConfig.getPhone());
                    cookieManager.setCookie(url,"langCode="+userConfig.getLangCode());
                }
            } else if (pageType == 9) {
                if (UserManager.isLogin()){
                    cookieManager.setCookie(url,"userId=" + String.valueOf(UserManager.getInstance().getCurrentUin()));
                }
            } else if (pageType == 12){
                if (UserManager.isLogin()){
                    cookieManager.setCookie(url,"userId=" + String.valueOf(UserManager.getInstance().getCurrentUin()));
                }
                if (!TextUtils.isEmpty(postData)) {
                    cookieManager.setCookie(url, "groupId=" + postData);
                }
            } else if (pageType == 2){
                cookieManager.setCookie(url,"userId=" + String.valueOf(UserManager.getInstance().getCurrentUin()));
                cookieManager.setCookie(url,"language="+ LocaleController.getInstance().getLanguageCode());
                cookieManager.setCookie(url,"version=" + DensityUtils.getVersionName(this));
            }

            CookieSyncManager.getInstance().sync();

            // Registered only when a URL is present, which is why onDestroy checks
            // downloadReceiver for null before unregistering.
            downloadReceiver = new DownloadCompleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadReceiver, filter);

            // A marked auth URL takes precedence. Types 8, 10 and 11 POST the extra when it is
            // present, with "+" escaped so that a form decoder does not read it as a space; for
            // example, "a=1+2" is sent as "a=1%2B2" and decodes back to "1+2".
            if (!handleAuthRedirect(mWebView, url)) {
                if (pageType != 8 && pageType!= 10 && pageType!= 11){
                    mWebView.loadUrl(url);
                }else {
                    if (TextUtils.isEmpty(postData)) {
                        mWebView.loadUrl(url);
                    } else {
                        mWebView.postUrl(url,postData.replaceAll("\\+", "%2B").getBytes());
                    }
                }

            }

        }
    }

    // 授权页地址带有重定向标记时，改为携带身份信息的POST请求
    private boolean handleAuthRedirect(WebView view, String url) {
        // Returns true only when it has issued the POST, telling callers to skip their own load.
        // For example, "…/connect/oauth2/authorize?x=1#chat_redirect" is posted to
        // "…/connect/oauth2/authorize?x=1" with userId, the hashed "token|key" pair and
        // from=xlapp.
        boolean isAuthRedirect = false;
        Uri authUri = Uri.parse(url);
        if ("open.chat.example".equals(authUri.getHost()) && "/connect/oauth2/authorize".equals(authUri.getPath()) && url.endsWith("#chat_redirect")) {
            int end = url.lastIndexOf("#chat_redirect");
            String postData = "userId=" + UserManager.getInstance().getCurrentUin() + "&authString=" +
                    CryptoUtils.hash(SocketManager.getInstance().getAuthToken() + "|" + SocketManager.getInstance().getAuthKey()) + "&from=xlapp";
            view.postUrl(url.substring(0, end), EncodingUtils.getBytes(postData, "UTF-8"));
            isAuthRedirect = true;
        }
        return isAuthRedirect;
    }


    // 只有本应用自己的网页（与 web.url 同协议、同主机、同端口）能调用 IMReport，其他网页看不到它
    private void exposeBridgeTo(WebView view, String pageUrl) {
        Uri own = Uri.parse(AppConstants.WEB_URL);
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        if (own.getHost() != null && own.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(own.getScheme(), page.getScheme())
                && own.getPort() == page.getPort()) {
            view.addJavascriptInterface(new JsBridge(), "IMReport");
        } else {
            view.removeJavascriptInterface("IMReport");
        }
    }

    /**
     * Hashes the value, appends a fixed suffix and hashes again, so the same input always yields
     * the same cookie value.
     */
    private String encryptParam(String raw) {
        return CryptoUtils.hash(CryptoUtils.hash(raw) + "SALT_PLACEHOLDER");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The button is created hidden; onPageFinished shows it after a successful load.
        if (showMenu){
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            rightMenuItem = menu.findItem(R.id.toolbar_right_icon);
            rightMenuItem.setIcon(R.drawable.icon_settings_spot);
            rightMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar's close icon and finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            // The dialog and its callback are built once and reused for later taps.
            if (selectDialog == null) {
                selectDialog = new WebViewSelectDialog(this);
                selectDialog.setCallBack(new WebViewSelectDialog.OnShareItemSelectedListener() {
                    @Override
                    public void onItemSelected(int type) {
                        // Forward sends the initial URL as a link in mode 2, using the page title
                        // as both title and content.
                        if (type == 1) {// 转发
                            SGMediaObject.Link link = new SGMediaObject.Link();
                            link.title = mWebView.getTitle();
                            link.content = mWebView.getTitle();
                            link.url = url;
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", 2);
                            bundle.putSerializable("data", link);
                            Intent intent = new Intent(WebViewActivity.this, ForwardActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (type == 3) {// 复制链接
                            // Copies the title and the initial URL on two lines; the toast appears
                            // only if a clipboard service was returned.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            ClipData clip = ClipData.newPlainText("label", mWebView.getTitle() + "\n" + url);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(SGApplication.getInstance(), LocaleController.getString("AlreadyCopy", R.string.AlreadyCopy), Toast.LENGTH_SHORT).show();
                            }

                        } else if (type == 4) {// 在浏览器中打开
                            // Opens the initial URL in an external app that can view it.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                        } else if (type == 2) {// 分享
                            // Share uses the current page URL, so it follows in-view navigation,
                            // unlike forward and copy.
                            String title = mWebView.getTitle();
                            String content = null;
                            if (showLinkContent){
                                 content = getString(R.string.content_from_custom_service);
                            }
                            String pageUrl = mWebView.getUrl();
                            ShareHandler.shareWebLink(WebViewActivity.this, title, content, pageUrl);

                        }else if (type == 5) {// 收藏
                            // Collect serializes the link as JSON into a media message, using
                            // server time both as its local id and as its send time.
                            SGMediaObject.Link link = new SGMediaObject.Link();
                            link.title = mWebView.getTitle();
                            if (showLinkContent){
                                link.content = getString(R.string.content_from_custom_service);
                            }
                            link.url = mWebView.getUrl();
                            LMessage message = new LMessage();
                            message.mediaFlag = true;
                            message.mediaConstructor = SGMediaObject.Link.constructor;
                            message.mediaAttribute = JSON.toJSONString(link);
                            message.localId = SocketManager.getInstance().getServerTime();
                            message.srcUin = UserManager.getInstance().getCurrentUin();
                            message.msgSendTime = SocketManager.getInstance().getServerTime();
                            CollectionHelper.confirmCopyToCollection(WebViewActivity.this, message);

                        }
                    }
                });
            }
            selectDialog.show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Returns true for the close and menu items, which are handled here; other items go to the
        // superclass.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down and nulled before the receiver and EventBus are released.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        if (downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread. For action type 9 with an Integer payload, 0 shows a centered
     * success toast, 1 shows a message, 2 shows a centered failure toast, and other values are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DialogActionSignal signal) {
        // 收藏结果
        if (9 == signal.getActionType()) {
            Object obj = signal.getObj();

            if (obj != null && obj instanceof Integer) {
                int result = ((Integer) obj).intValue();
                switch (result) {
                    case 0: {
                        Toast toast = Toast.makeText(SGApplication.getInstance(), getString(R.string.collection_success), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    }
                    case 1: {
                        showMessage(LocaleController.getString(R.string.download_before_collection));
                        break;
                    }
                    case 2: {
                        Toast toast = Toast.makeText(SGApplication.getInstance(), LocaleController.getString(R.string.file_copy_fail_try_later), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                    }
                    default:
                        break;
                }

            }

        }
    }



    public class JsBridge {
        @JavascriptInterface
        public void blockUser(String sInput){
            LogUtils.d("WebViewActivity","blockUser");
            // The input is trimmed and parsed as a long, so " 42 " gives 42; non-numeric text
            // throws NumberFormatException.
            long uin = Long.valueOf(sInput.trim()) ;
            UserContactActions.blockContact(uin).subscribe();
        }

        @JavascriptInterface
        public void back(){
            LogUtils.d("WebViewActivity","back");
            // finish() is posted to the main thread rather than called from the bridge thread.
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            WebViewActivity.this.finish();
                        }
                    });

        }

        @JavascriptInterface
        public void alert(String message){
            LogUtils.d("WebViewActivity","alert");
            // The message is passed to the main thread and shown through showMessage.
            Observable.just(message)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            WebViewActivity.this.showMessage(s);
                        }
                    });

        }

        @JavascriptInterface
        public void processInfo(String sName, String sCode){
            LogUtils.d("WebViewActivity","processInfo");
            // Stores the name and code under keys suffixed with the current user id, for example
            // "KEY_VERIFY_NAME1001" for user 1001, then posts ActionHolder(1) to subscribers.
            SharedPrefs.putString(SGApplication.getInstance(), "KEY_VERIFY_NAME" + UserManager.getInstance().getCurrentUin(), sName);
            SharedPrefs.putString(SGApplication.getInstance(), "KEY_VERIFY_NUMBER" + UserManager.getInstance().getCurrentUin(), sCode);
            EventBus.getDefault().post(new ActionHolder(1));
        }

    }



    /**
     * 文件下载的receiver
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
                    // Defaults to -1 when the broadcast carries no id.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query  =new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = manager.query(query);
                    if (null != c && c.moveToFirst()){
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = c.getInt(columnIndex);

                        int urlIndex = c.getColumnIndex(DownloadManager.COLUMN_URI);
                        String downloadUrl= c.getString(urlIndex);

                        DownloadTask downloadTask = downloadTasks.get(downloadUrl);
                        if (downloadTask != null){
                            downloadTask.status = status;
                            if (downloadTask.status == DownloadManager.STATUS_SUCCESSFUL){
                                downloadTasks.remove(downloadUrl);
                            }
                        }

                        // The file is opened whenever the download succeeded, whether or not its
                        // URL was in downloadTasks.
                        if (status == DownloadManager.STATUS_SUCCESSFUL){
                            String fileType = manager.getMimeTypeForDownloadedFile(downloadId);
                            if (TextUtils.isEmpty(fileType)){
                                fileType = "*/*";

                            }
                            int localUriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

                            String contentUri = c.getString(localUriIndex);
                            if (!TextUtils.isEmpty(contentUri)){
                                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                                openFileIntent.setDataAndType(Uri.parse(contentUri), fileType);
                                context.startActivity(openFileIntent);
                            }
                        }

                    }
                    if (null != c) {
                        c.close();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.e("downloadExcepion",e);
            }


        }
    }

    /**
     * Holds one queued download; status keeps the last DownloadManager status seen and is 0 until
     * queried.
     */
    private class DownloadTask{
        String url;
        long downloadId;
        int status;
    }

}
