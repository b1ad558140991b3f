/*
 * Registration step where the user sets a nickname and, optionally, an avatar. The next button
 * checks that the trimmed name is non-empty and sends an UpdateUserNickNameReq over SocketManager.
 * On success the name is stored in the user config, the user is signed in, dialogs are loaded and
 * the main screen opens in a fresh task. Tapping the avatar opens a two-item dialog that requests
 * camera (code 100) or storage (code 103) permission. Permissions4M reports back through
 * RegisterInfoFragment$$PermissionsProxy, and a grant leads to the camera or image picker, then
 * uploadAvatar, then loadUserAvatar.
 */
package org.sydetix.dao.login.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joker.api.Permissions4M;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.DialogSync;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLUserRpc;

public class RegisterInfoFragment extends BaseFragment {
    @BindView(R.id.tv_register_info_error)
    TextView mTvErrorTips;
    @BindView(R.id.iv_register_info_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.et_register_info_name)
    EditText mEtUserName;
    @BindView(R.id.btn_register_info_next)
    Button mBtnNext;

    /**
     * Built on the first avatar tap and reused for later taps.
     */
    private Dialog avatarDialog;
    /**
     * Uin passed to uploadAvatar. It is read in initData and refreshed from UserManager after each
     * successful upload.
     */
    private long currentUin;

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View rootView = inflater.inflate(R.layout.fragment_register_info, container, false);
        // Fills the four @BindView fields through RegisterInfoFragment_ViewBinding; they are null
        // before this call.
        ButterKnife.bind(this, rootView);
        // Tapping empty space in the layout hides the keyboard for the name field.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).hideKeyboard(mEtUserName);
            }
        });
        return rootView;
    }

    @Override
    public void initData() {
        setHeaderTitle();
        bindListeners();
        currentUin = UserManager.getInstance().getCurrentUin();
    }

    private void setHeaderTitle() {
        TextView tvTitle = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.YourInfo);
    }

    private void bindListeners() {
        // One listener serves both views and branches on view identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v == mIvAvatar) {
                    if (avatarDialog == null) {
                        avatarDialog = createAvatarDialog();
                    }
                    avatarDialog.show();
                } else if (v == mBtnNext) {
                    // validateAndSubmit runs only when DensityUtils.isFastClick returns false.
                    if (!DensityUtils.isFastClick()) {
                        validateAndSubmit();
                    }
                }
            }
        };

        mIvAvatar.setOnClickListener(onClickListener);
        mBtnNext.setOnClickListener(onClickListener);
        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (s != null) {
                    // count is the number of characters just inserted, so pure deletions (count 0)
                    // skip the length check.
                    if (count > 0) {
                        try {
                            String enCodeStr = "";
                            // tempStart is how many of the inserted characters are kept; each pass
                            // rebuilds the text with the rest of the insertion removed.
                            int tempStart = count;
                            // drop inserted characters until the name fits into 32 bytes in GBK
                            while (true) {
                                enCodeStr = s.toString().substring(0, start + tempStart) + s.toString().substring(start + count);
                                byte[] encodeBuf = enCodeStr.getBytes("GBK");
                                // tempStart-- compares first and then decrements, so each failed
                                // length check drops one more inserted character on the next pass.
                                // Example: 30 ASCII bytes plus a pasted "abcd" at start 30 (count
                                // 4) gives 34 bytes, keep 3; then 33 bytes, keep 2; then 32 bytes
                                // stops with tempStart 2, leaving 32 characters. A Chinese
                                // character takes two GBK bytes, so at most 16 fit.
                                if (encodeBuf.length <= 32 || tempStart-- <= 0) {
                                    break;
                                }
                            }
                            // setText re-enters this watcher with the whole text as the insertion.
                            // That text now fits, so enCodeStr equals s and no further setText
                            // happens.
                            if (!enCodeStr.equals(s.toString())) {
                                mEtUserName.setText(enCodeStr);
                                // Puts the cursor right after the last kept inserted character.
                                mEtUserName.setSelection(start + tempStart);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If GBK is unavailable, the text is left as typed.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
    }

    private void validateAndSubmit() {
        // Trimmed, so a name of only spaces counts as empty and the request carries no surrounding
        // whitespace.
        final String username = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showErrorTips(LocaleController.getString("UserNameEmpty", R.string.UserNameEmpty));
            return;
        }

        ((BaseActivity) getActivity()).hideKeyboard(mEtUserName);
        updateNickName(username);
    }

    private Dialog createAvatarDialog() {
        // Item order fixes the positions checked below: 0 is take photo, 1 is choose from photos.
        ArrayList<String> items = new ArrayList<String>();
        String takePhoto = LocaleController.getString("TakePhoto", R.string.TakePhoto);
        items.add(takePhoto);
        String choosePhotos = LocaleController.getString("ChooseFromPhotos", R.string.ChooseFromPhotos);
        items.add(choosePhotos);
        ListDialog dialog = new ListDialog(getActivity(), items);
        dialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(final int position, final String item) {
                if (position == 0) {
                    // Request codes 100 and 103 must match the cases in
                    // RegisterInfoFragment$$PermissionsProxy and handlePermissionGranted; results
                    // return through onRequestPermissionsResult.
                    Permissions4M.get(RegisterInfoFragment.this).requestUnderM(true).requestPermissions(Manifest.permission.CAMERA).requestCodes(100).requestPageType(0).request();
                } else if (position == 1) {

                    Permissions4M.get(RegisterInfoFragment.this).requestUnderM(true).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).requestCodes(103).requestPageType(0).request();
                }
            }
        });
        return dialog;
    }

    /**
     * The loading indicator shown first is hidden in every branch of onNickNameUpdated.
     */
    private void updateNickName(final String username) {
        ((BaseActivity) getActivity()).showLoading(new String[0]);
        // subscribeOn moves the create call, and so the send, onto the io scheduler. The chain is
        // bound to the fragment's DESTROY event, so it is disposed then, and observeOn delivers
        // the result to onNickNameUpdated on the main thread.
        Observable
                .create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateUserNickNameResp>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateUserNickNameResp>> emitter) throws Exception {
                        final XLUserRpc.UpdateUserNickNameReq.Builder req = XLUserRpc.UpdateUserNickNameReq.newBuilder();
                        req.setUserNickName(username);
                        // The callback emits each response with onNext and never completes the
                        // stream, so disposal on DESTROY is what ends the chain.
                        SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                            @Override
                            public void onResult(final RpcResponse resp) {
                                emitter.onNext(resp);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<RpcResponse<XLUserRpc.UpdateUserNickNameResp>, RpcResponse<XLUserRpc.UpdateUserNickNameResp>>() {
                    // Runs on whichever thread delivers onNext, before the switch to the main
                    // thread.
                    @Override
                    public RpcResponse<XLUserRpc.UpdateUserNickNameResp> apply(RpcResponse<XLUserRpc.UpdateUserNickNameResp> response) throws Exception {
                        //save username to local
                        if (response.errorCode == 0 && response.response != null && response.response.getErrorCode() == 0) {
                            UserManager.getInstance().getUserConfig().nickName = username;
                            //保存数据
                            User currentUser = UserManager.getInstance().toUser();
                            LoginManager.onSignedIn(currentUser);
                        }
                        // The response passes through unchanged either way. Local state is updated
                        // only when the transport code is 0, a body is present and the body code
                        // is 0, the same test onNickNameUpdated repeats.
                        return response;
                    }
                })
                .compose(this.<RpcResponse<XLUserRpc.UpdateUserNickNameResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateUserNickNameResp>>() {
                    @Override
                    public void accept(final RpcResponse<XLUserRpc.UpdateUserNickNameResp> resp) throws Exception {
                        onNickNameUpdated(resp);
                    }
                });
    }

    private void onNickNameUpdated(final RpcResponse<XLUserRpc.UpdateUserNickNameResp> response) {
        if (response.errorCode == 0 && response.response != null && response.response.getErrorCode() == 0) {
            // The main screen opens whether loading dialogs succeeds or fails; both handlers hide
            // the loading indicator first.
            DialogSync.loadDialogs().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LDialog>>() {
                @Override
                public void accept(final List<LDialog> lDialogs) throws Exception {
                    if (((BaseActivity) getActivity()).isLoadingShowing()) {
                        ((BaseActivity) getActivity()).hideLoading();
                    }
                    AppIntent intent = new AppIntent("org.sydetix.base.MainActivity");
                    // CLEAR_TASK together with NEW_TASK clears the existing task, so going back
                    // does not return to registration.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable throwable) throws Exception {
                    if (((BaseActivity) getActivity()).isLoadingShowing()) {
                        ((BaseActivity) getActivity()).hideLoading();
                    }
                    AppIntent intent = new AppIntent("org.sydetix.base.MainActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        } else {
            if (((BaseActivity) getActivity()).isLoadingShowing()) {
                ((BaseActivity) getActivity()).hideLoading();
            }
            // AvatarLoader.handleErrorCode reports the transport error code, or the business
            // error code when the transport succeeded; a code it does not know shows setFail.
            int errorCode = response.errorCode == 0 && response.response != null ? response.response.getErrorCode() : response.errorCode;
            // Examples: transport 0 with body error 7 passes 7, and transport 0 with a null body
            // passes 0.
            if (!AvatarLoader.handleErrorCode(getActivity(), errorCode)) {
                showErrorTips(getString(R.string.setFail));
            }
        }
    }

    private void showErrorTips(final String text) {
        if (mTvErrorTips != null) {
            if (TextUtils.isEmpty(text)) {
                // INVISIBLE keeps the tip's layout space, so the form does not shift when an error
                // appears or clears.
                mTvErrorTips.setVisibility(View.INVISIBLE);
            } else {
                mTvErrorTips.setText(text);
                mTvErrorTips.setVisibility(View.VISIBLE);
            }
        }
    }

    private void uploadAvatar(final String imagePath) {
        showLoadingProgressDialog(LocaleController.getString("UploadingAvatar", R.string.UploadingAvatar));
        // The emitted Integer is 0 on success; any other value shows the failure message and
        // leaves the shown avatar unchanged.
        AccountService.getInstance().uploadAvatar(currentUin, imagePath, true).compose(this.<Integer>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY)).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(final Integer error) throws Exception {
                hideLoadingProgressDialog();
                if (error == 0) {
                    loadUserAvatar();
                } else {
                    ((BaseActivity) getActivity()).showMessage(LocaleController.getString("UpdateAvatarFail", R.string.UpdateAvatarFail));
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20001 is the capture request started in handlePermissionGranted; the image is cropped
        // first, and the cropped path is uploaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 20001) {
            String imagePath = FilePathManager.getInstance().getImagePath(false);
            ImagePicker.getInstance().cropImage(getActivity(), imagePath, new ImagePicker.FileCallback() {
                @Override
                public void onFileSelected(final String path) {
                    uploadAvatar(path);
                }
            });
        }
    }

    private void loadUserAvatar() {
        User currentUser = UserManager.getInstance().toUser();
        // Keeps currentUin in step with the stored user, so the next upload uses it.
        currentUin = currentUser.uin;
        // Shows the file at the local path FilePathManager derives from the small avatar URL,
        // passing default_reigster_avatar as the default image.
        String avatarPath = FilePathManager.getInstance().getFilePath(currentUser.smallAvatarUrl);
        ImageLoader.getInstance().display(getActivity(), avatarPath, mIvAvatar, R.drawable.default_reigster_avatar);
    }


    /**
     * Public because RegisterInfoFragment$$PermissionsProxy calls it on a grant.
     */
    public void handlePermissionGranted(int requestCode) {
        if (requestCode == 100) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(FilePathManager.getInstance().getImagePath(true));
            Uri uri = Uri.fromFile(file);
            // EXTRA_OUTPUT makes the camera write the full image to the file from
            // getImagePath(true) rather than returning it in the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, 20001);
        } else if (requestCode == 103) {
            // Single selection without the picker's own crop. Only the first picked item is
            // uploaded, and a null or empty list does nothing.
            ImagePicker.getInstance().setMultiSelect(false);
            ImagePicker.getInstance().setCrop(false);
            ImagePicker.getInstance().setShowCamera(true);
            ImagePicker.getInstance().openPicker(getActivity(), new ImagePicker.ImagePickerCallback() {
                @Override
                public void onImagesPicked(final List<LocalMedia> media) {
                    if (media != null && media.size() > 0) {
                        uploadAvatar(media.get(0).path);
                    }
                }
            });
        }
    }

    /**
     * Called from the proxy's customRationale; after the user confirms, the same permission is
     * requested again with requestOnRationale.
     */
    public void showPermissionRationale(int requestCode) {
        if (requestCode == 100) {
            showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    Permissions4M.get(RegisterInfoFragment.this).requestUnderM(true).requestOnRationale().requestPermissions(Manifest.permission.CAMERA).requestCodes(100).request();
                }
            });
        } else if (requestCode == 103) {
            showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionStorage), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    Permissions4M.get(RegisterInfoFragment.this).requestUnderM(true).requestOnRationale().requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).requestCodes(103).request();
                }
            });
        }
    }

    /**
     * Called from the proxy with the intent Permissions4M supplies; the dialog's confirm button
     * starts that intent.
     */
    public void handlePermissionIntent(int requestCode, final Intent intent) {
        if (requestCode == 100) {
            showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    startActivity(intent);
                }
            });
        } else if (requestCode == 103) {
            showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionStorage), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
