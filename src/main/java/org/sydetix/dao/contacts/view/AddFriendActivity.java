/*
 * Shows the add-friend menu and turns each entry into a screen launch. Search and the share link
 * act at once, while scan, invite and contact match first ask Permissions4M for camera or contacts
 * access. Each permission entry uses its own request code. The generated proxy routes grants,
 * rationale and settings intents for that code back into onPermissionGranted,
 * showPermissionRationale and startIntentAfterPermission. onRequestPermissionsResult must forward
 * to Permissions4M for those callbacks to happen. onStart also sends the user to the guide until a
 * stored flag reaches 2.
 */
package org.sydetix.dao.contacts.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;

import org.sydetix.R;
import org.sydetix.base.ShareHandler;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.GuideActivity;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.telegram.messenger.LocaleController;

public class AddFriendActivity extends BaseActivity {

    @BindView(R.id.layout_search)
    View mLayoutSearch;

    @BindView(R.id.layout_invite)
    LinearLayout mLayoutInvite;

    @BindView(R.id.layout_invite_wx)
    LinearLayout mLayoutInviteWX;

    @BindView(R.id.layout_scancode)
    LinearLayout mLayoutScan;

    @BindView(R.id.layout_invite_match)
    LinearLayout mLayoutContactMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend);
        ButterKnife.bind(this);
        initHeader(LocaleController.getString("AddFriends", R.string.AddFriends), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home still falls through to the super call, so the return value comes from the base
        // class even after onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    //搜索
    @OnClick(R.id.layout_search)
    public void clickSearch() {
        Intent intent = new AppIntent("org.sydetix.dao.contacts.view.SearchFriendActivity");
        intent.putExtra("search_mode", 2);
        startActivity(intent);
    }

    //我的二维码
    @OnClick(R.id.tv_qrCode)
    public void clickQrcode() {
        MyQrCodeDialog dialog = new MyQrCodeDialog(this);
        dialog.show();
    }

    //邀请
    @OnClick(R.id.layout_invite)
    public void clickInvite() {
        // Code 101 ties this contacts request to the invite branch. clickMatch asks for the same
        // permission under 10101, so that grant opens a different screen.
        Permissions4M.get(this).requestUnderM(true).requestPermissions(Manifest.permission.READ_CONTACTS).requestCodes(101).requestPageType(0).request();
    }

    //可以微信邀请
    @OnClick(R.id.layout_invite_wx)
    public void clickWx() {
        // The share carries the current user's qrCodeString from the user config, along with the
        // localized title and content.
        ShareHandler.shareEncodedLink(this, getString(R.string.ShareWxTitle), getString(R.string.ShareWxContent), UserManager.getInstance().getUserConfig().qrCodeString);
    }

    //扫码
    @OnClick(R.id.layout_scancode)
    public void clickCode() {
        // Code 100 marks the camera request, so a grant opens the scanner.
        Permissions4M.get(this).requestUnderM(true).requestPermissions(Manifest.permission.CAMERA).requestCodes(100).requestPageType(0).request();
    }

    //手机联系人匹配
    @OnClick(R.id.layout_invite_match)
    public void clickMatch() {
        Permissions4M.get(this).requestUnderM(true).requestPermissions(Manifest.permission.READ_CONTACTS).requestCodes(10101).requestPageType(0).request();
    }

    // request codes: 100 camera (scan), 101 contacts (invite), 10101 contacts (match)
    public void onPermissionGranted(int requestCode) {
        // Called from the proxy's granted callback. An unknown code launches nothing.
        switch (requestCode) {
            case 100:
                Intent intent = new AppIntent("org.sydetix.dao.common.ScanCodeActivity");
                startActivity(intent);
                break;
            case 101:
                startActivity(new Intent(this, InviteContactActivity.class));
                break;
            case 10101:
                startActivity(new AppIntent(".dao.common.ContactMatchActivity"));
                break;
        }
    }

    /**
     * Called when the library asks for a custom rationale. The dialog's confirm action dismisses
     * it and asks again with requestOnRationale. The contacts branch reuses the incoming
     * requestCode, so a retry for 101 still opens invite and one for 10101 still opens contact
     * match.
     */
    public void showPermissionRationale(int requestCode) {
        switch (requestCode) {
            case 100:
                showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), () -> {
                    dismissConfirmDialog();
                    Permissions4M.get(this).requestUnderM(true).requestOnRationale().requestPermissions(Manifest.permission.CAMERA).requestCodes(100).request();
                });
                break;
            case 101:
            case 10101:
                showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionContacts), getString(R.string.GoSetting), () -> {
                    dismissConfirmDialog();
                    Permissions4M.get(this).requestUnderM(true).requestOnRationale().requestPermissions(Manifest.permission.READ_CONTACTS).requestCodes(requestCode).request();
                });
                break;
        }
    }

    /**
     * Called with an intent supplied through the proxy. The same explanatory dialog is shown, and
     * the intent starts only when the user confirms. Other codes show nothing.
     */
    public void startIntentAfterPermission(int requestCode,final Intent intent) {
            switch (requestCode) {
                case 100:
                    showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), () -> {
                        dismissConfirmDialog();
                        startActivity(intent);
                    });
                    break;
                case 101:
                case 10101:
                    showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionContacts), getString(R.string.GoSetting), () -> {
                        dismissConfirmDialog();
                        startActivity(intent);
                    });
                    break;
            }
        }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Permissions4M gets the results first so it can invoke the proxy for this activity before
        // the base class sees them.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GuideFlag defaults to 0 when unset, so the guide opens on the first start and again on
        // every later start until the stored value equals 2.
        int guideFlag = PreferenceUtils.getInt(this, "GuideFlag", 0);
        if (2 != guideFlag) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("mode", 2);
            startActivity(intent);
        }
    }

}
