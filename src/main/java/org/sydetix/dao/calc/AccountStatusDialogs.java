/*
 * Shows account and group status dialogs on a BaseActivity and routes confirmed choices to an
 * in-app web page. Each method builds its dialog through showConfirmDialog, and its listeners call
 * dismissConfirmDialog before doing anything else. The web pages open through an AppIntent that
 * names the web view activity and carries title, key.page and key.url extras.
 */
package org.sydetix.dao.calc;

import android.content.Intent;
import android.text.TextUtils;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;

public class AccountStatusDialogs {
    /**
     * There are three outcomes. A positive lockDays shows a timed-lock message with the day count.
     * A value of -1 shows a plain message when appealTimes is zero or below, and an appeal prompt
     * otherwise. Zero and values below -1 show nothing.
     */
    public static void showAccountLocked(final BaseActivity activity, int lockDays, final String appealUrl, final int appealTimes) {
        if (lockDays > 0) {
            activity.showMessage(LocaleController.formatString("Account_Locked", R.string.Account_Locked, lockDays + ""));
        } else if (lockDays == -1) {
            if (appealTimes <= 0) {
                activity.showMessage(LocaleController.formatString("Locked_No_appealTimes", R.string.Locked_No_appealTimes, lockDays + ""));
            } else {
                activity.showConfirmDialog("", LocaleController.getString("appeal_msg", R.string.appeal_msg), LocaleController.getString("appeal", R.string.appeal), LocaleController.getString("Cancel", R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        activity.dismissConfirmDialog();
                    }
                }, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.dismissConfirmDialog();
                        LocaleController.getInstance().applyLocale();
                        // A null or empty appealUrl falls back to the app-wide appeal address.
                        String url = TextUtils.isEmpty(appealUrl) ? AppConstants.APPEAL_URL : appealUrl;
                        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                        intent.putExtra("title", LocaleController.getString("appeal", R.string.appeal));
                        // The page marker is stored as a byte, so the receiver must read it with
                        // getByteExtra; an int lookup would return its default.
                        intent.putExtra("key.page", (byte) 5);
                        intent.putExtra("key.url", url);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }

    public static void showGroupFrozen(final BaseActivity activity) {
        // The result code is set before the dialog opens, so the caller sees it whichever button
        // closes the dialog, and both listeners finish the activity.
        activity.setResult(11);
        activity.showConfirmDialog("", LocaleController.getString("group_chat_frozen", R.string.group_chat_frozen), LocaleController.getString("OK", R.string.OK), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                activity.dismissConfirmDialog();
                activity.finish();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                activity.dismissConfirmDialog();
                activity.finish();
            }
        });
    }

    public static void showFreezing(final BaseActivity activity) {
        // Confirming this prompt first asks for the phone-state permission, and the safety center
        // page opens only once that permission is granted.
        activity.showConfirmDialog("", LocaleController.getString("freezing_msg", R.string.freezing_msg), LocaleController.getString("freezing", R.string.freezing), LocaleController.getString("Cancel", R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                activity.dismissConfirmDialog();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                activity.dismissConfirmDialog();

                // Request code 104 is passed back to each listener method. The denied and
                // rationale callbacks do nothing, so a refused request leaves the user on the
                // current screen. The chain only takes effect at the final request() call.
                Permissions4M.get(activity)
                        .requestUnderM(true)
                        .requestPermissions("android.permission.READ_PHONE_STATE")
                        .requestCodes(104)
                        .requestPageType(0)
                        .requestListener(new ListenerWrapper.PermissionRequestListener() {
                            @Override
                            public void permissionGranted(int requestCode) {
                                Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                                intent.putExtra("title", LocaleController.getString("SaftyCenter", R.string.SaftyCenter));
                                intent.putExtra("key.page", (byte) 6);
                                intent.putExtra("key.url", AppConstants.SAFETY_CENTER_URL);
                                activity.startActivity(intent);

                            }

                            @Override
                            public void permissionDenied(int requestCode) {

                            }

                            @Override
                            public void permissionRationale(int requestCode) {
                            }
                        })
                        .requestPage(new ListenerWrapper.PermissionPageListener() {

                            @Override
                            public void pageIntent(final int requestCode, final Intent intent) {
                                // Receives an intent for the permission settings page, and this
                                // dialog starts that intent only if the user confirms.
                                activity.showConfirmDialog(activity.getString(R.string.request_per),
                                        activity.getString(R.string.PermissionPhone),
                                        activity.getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                activity.dismissConfirmDialog();
                                                activity.startActivity(intent);
                                            }
                                        });
                            }

                        }).request();


            }
        });
    }

}
