/*
 * Lets a group member edit the group notice and publish it to the server. initView inflates the
 * layout and binds the EditText. initData then sets up the toolbar, loads dialogId and the
 * starting notice from the arguments, and attaches a watcher that enables or disables the Publish
 * menu item. Tapping Publish checks the trimmed text and sends an EditGroupNoticeReq over the
 * socket on the io scheduler. The reply is handled on the main thread, where the notice is saved
 * locally, the activity finishes with RESULT_OK, and a non-empty notice is also sent as a text
 * message to the other members.
 */
package org.sydetix.dao.dialogs.view.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.trello.rxlifecycle2.android.FragmentEvent;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.net.SocketManager;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.xlnet.XLGroupChatRpc;

public class GroupNoticeEditFragment extends BaseFragment {

    @BindView(R.id.et_groupnotice_edit_notice)
    EditText mEtNotice;
    /**
     * Group id: it goes into the request as groupId and is the key for the local notice update and
     * for looking up members.
     */
    private long dialogId;
    private String notice;
    /**
     * True when the notice passed in was null or empty, so an empty field means there is nothing
     * to publish rather than a request to clear the notice; it stays false when there are no
     * arguments.
     */
    private boolean noticeWasEmpty;     //进入时群公告为空


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View v = inflater.inflate(R.layout.fragment_groupnotice_edit, container, false);
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void initData() {
        setupToolbar();
        // Runs before bindTextWatcher, so the initial setText does not fire onTextChanged, which
        // would touch publishItem.
        readArguments();
        bindTextWatcher();
    }

    private void setupToolbar() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView titleTv = mHeaderView.findViewById(R.id.tv_header_title);
        titleTv.setText(R.string.GroupNotice);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogId = bundle.getLong("dialogId");
            notice = bundle.getString("notice");
            noticeWasEmpty = TextUtils.isEmpty(notice);
        }
        // The field is filled only for a non-empty notice; otherwise it keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(notice)) {
            mEtNotice.setText(notice);
        }
    }

    private void bindTextWatcher() {
        mEtNotice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed text, so whitespace-only input enables Publish. Publish is
                // disabled only when the field is empty and the group had no notice at the start.
                // Example: if the starting notice is "hello" and the user deletes all of it, the
                // item stays enabled so the clear can be published.
                String inputNotice = mEtNotice.getText().toString();
                if (TextUtils.isEmpty(inputNotice)) {
                    if (noticeWasEmpty) {
                        publishItem.setEnabled(false);
                    } else {
                        publishItem.setEnabled(true);
                    }
                } else {
                    publishItem.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bound view may be null after unbinding, so focus and the keyboard are requested only
        // when it exists.
        if (mEtNotice != null) {
            mEtNotice.requestFocus();
            ((BaseActivity) getActivity()).showKeyboard(mEtNotice);
        }
    }

        /**
         * Assigned in onCreateOptionsMenu and toggled by the text watcher; it starts disabled, so
         * an unchanged starting notice cannot be republished until the text is edited.
         */
        MenuItem publishItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.header_right_btn, menu);
        publishItem = menu.findItem(R.id.toolbar_right_icon);
        publishItem.setIcon(null);
        publishItem.setTitle(R.string.Publish);
        publishItem.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean back = false;
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            back = true;
        } else if (item.getItemId() == R.id.toolbar_right_icon) {//发送
            // Trimmed, so whitespace-only input counts as empty. Empty with no starting notice
            // shows a prompt. Empty with an existing notice asks for confirmation and then submits
            // an empty string. More than 1800 characters shows an alert (1800 is accepted, 1801 is
            // rejected). Anything else is submitted.
            final String notice = mEtNotice.getText().toString().trim();
            if (TextUtils.isEmpty(notice)) {
                if (noticeWasEmpty) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.enter_group_notice));
                } else {
                    ((BaseActivity) getActivity()).showConfirmDialog("", "确定清空群公告？", getString(R.string.clear), getString(R.string.Cancel), null,
                                                                         new ConfirmDialog.LegacyConfirmListener() {
                                                                             @Override
                                                                             public void onConfirm() {
                                                                                 ((BaseActivity) getActivity()).dismissConfirmDialog();
                                                                                 // The dialog is dismissed before submitting;
                                                                                 // submitNotice reads the field again, so it sends
                                                                                 // the text as it is at that moment.
                                                                                 submitNotice();
                                                                             }
                                                                         });
                }
            } else if (notice.length() > 1800) {
                ((BaseActivity) getActivity()).showMessage(getString(R.string.group_notice_alert));
            } else {
                submitNotice();
            }
        }
        // The home press is consumed here; any other item, Publish included, falls through to the
        // superclass result.
        return back ? back : super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the activity without setting a result.
        getActivity().finish();
        return true;
    }

    private void submitNotice() {
        final String notice = mEtNotice.getText().toString().trim();
        // Wraps the callback-based socket call in an Observable. Each callback result is passed on
        // through onNext only, so the subscription ends when the DESTROY_VIEW binding disposes it.
        Observable<RpcResponse<XLGroupChatRpc.EditGroupNoticeResp>> observable = Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.EditGroupNoticeResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.EditGroupNoticeResp>> emitter) throws Exception {
                XLGroupChatRpc.EditGroupNoticeReq.Builder req = XLGroupChatRpc.EditGroupNoticeReq.newBuilder();
                req.setGroupId(dialogId);
                req.setNotice(notice);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        ((BaseActivity) getActivity()).showLoading();

        // Switches to the main thread for hideLoading and the UI work in handleEditResponse.
        // bindUntilEvent drops results that arrive after the view is destroyed.
        observable.observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RpcResponse<XLGroupChatRpc.EditGroupNoticeResp>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<RpcResponse<XLGroupChatRpc.EditGroupNoticeResp>>() {
                    @Override
                    public void accept(RpcResponse<XLGroupChatRpc.EditGroupNoticeResp> resp) throws Exception {
                        ((BaseActivity) getActivity()).hideLoading();
                        handleEditResponse(resp, notice);
                    }
                });
    }

    private void handleEditResponse(RpcResponse<XLGroupChatRpc.EditGroupNoticeResp> resp, String notice) {
        // An errorCode of 0 means success, and only then is resp.response read as the edit result.
        if (resp.errorCode == 0) {
            XLGroupChatRpc.EditGroupNoticeResp response = resp.response;
            User user = UserManager.getInstance().toUser();
            // Stores the new notice locally, with the current user as poster and the post time
            // taken from the server reply.
            DialogActions.updateGroupNotice(dialogId, notice, user.uin, user.smallAvatarUrl, response.getAnnouncementPostTime());
            getActivity().setResult(Activity.RESULT_OK, null);
            // finish() does not stop this method, so the member broadcast below still runs.
            getActivity().finish();
            //发群公告推送消息给群内成员
            SGLocalModels.GroupChatDialogDetail dialog = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // Only a non-empty notice for a group whose details are cached is broadcast, so
            // clearing the notice sends no message.
            if (dialog != null && !TextUtils.isEmpty(notice)) {
                ArrayList<Long> uins = new ArrayList<>();
                uins.addAll(dialog.memberMap.keySet());
                // Boxing to Long selects remove(Object), so the sender's uin is removed as a value
                // and not used as a list index.
                uins.remove(Long.valueOf(user.uin));
                MessageSender.getInstance().sendText(dialogId, "@所有人 \n" + notice, uins);
            }
        } else {
            // The server's error message is shown in a toast only when
            // AvatarLoader.handleErrorCode returns false for this code.
            if (!AvatarLoader.handleErrorCode(getActivity(), resp.errorCode)) {
                // The toast uses the application context, so it does not depend on the finishing
                // activity.
                Toast.makeText(SGApplication.getInstance(), resp.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
