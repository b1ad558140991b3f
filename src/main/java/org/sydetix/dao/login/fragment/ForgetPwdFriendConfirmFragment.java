/*
 * Shows a verification code that the user's friends must confirm to recover a password, then polls
 * the server for the helpers who have responded and opens a result page once two of them have
 * succeeded. initData sets up the toolbar and the list, then reads the arguments, and only then
 * sends the first request, because every request uses phone, langCode and helpingUserMode.
 * helpingUserMode comes from the login state and picks one of two RPC families (XLUserRpc or
 * XLLoginRpc) for both the code request and the helper polling. A successful code response starts
 * a CountDownTimer whose ticks, like the refresh button, reload the helpers list that the adapter
 * and updateHelperState share.
 */
package org.sydetix.dao.login.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLUserRpc;

/**
 * Every server response reaches the UI on the main thread, and each subscription is disposed when
 * the fragment is destroyed.
 */
public class ForgetPwdFriendConfirmFragment extends BaseFragment {

    /**
     * Made visible only when a verification code response succeeds.
     */
    @BindView(R.id.layout_forgetpwd_friendconfirm_content)
    View mLayoutContent;
    /**
     * updateHelperState sets this to the positive tip when at least one helper is listed and to
     * the negative tip otherwise.
     */
    @BindView(R.id.tv_forgetpwd_friendconfirm_tip)
    TextView mTvConfirmTips;
    /**
     * Tapping this reloads the helpers with the loading dialog shown.
     */
    @BindView(R.id.tv_forgetpwd_friendconfirm_refresh)
    TextView mTvRefresh;
    /**
     * Shows the remaining time on each timer tick, and zero when the timer finishes.
     */
    @BindView(R.id.tv_forgetpwd_friendconfirm_time)
    TextView mTvLeftTime;
    /**
     * Title holding the verification code, with the code's characters enlarged and colored.
     */
    @BindView(R.id.tv_forgetpwd_friendconfirm_2_title)
    TextView mTvStep2Title;
    /**
     * Body text with the verification code formatted into it.
     */
    @BindView(R.id.tv_forgetpwd_friendconfirm_2_content)
    TextView mTvStep2Content;

    @BindView(R.id.rv_forgetpwd_friendconfirm_list)
    RecyclerView mListView;

    /**
     * Created in setupList, so it exists before any response can call notifyDataSetChanged on it.
     */
    private ConfirmResultAdapter resultAdapter;

    /**
     * phone and langCode come from the arguments, go into every request, and are passed on to the
     * result page.
     */
    private String phone;
    private String langCode;
    /**
     * Set from the code response and overwritten with the remaining time on each tick, so a timer
     * created later counts from what is left rather than from the full timeout.
     */
    private long timeoutMillis;
    /**
     * Taken from the code response and handed to the result page.
     */
    private String avatarUrl;

    /**
     * True when a user is logged in. It selects the XLUserRpc calls and helper type, and false
     * selects the XLLoginRpc ones.
     */
    private boolean helpingUserMode;

    private CountDownTimer countDownTimer;
    /**
     * True between onStart and onStop, so timer ticks reload helpers only while the fragment is
     * started.
     */
    private boolean resumed = true;
    /**
     * Holds Helper objects of whichever RPC type helpingUserMode selects. The element type is left
     * open so both fit, and each read casts by mode.
     */
    private ArrayList<Object> helpers = new ArrayList<>();


    /**
     * The bound view fields exist only after ButterKnife.bind runs here.
     */
    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setHideHeaderView(true);
        View convertView = layoutInflater.inflate(R.layout.fragment_forgetpwd_friendconfirm, viewGroup, false);
        ButterKnife.bind(this, convertView);
        return convertView;
    }

    /**
     * The order matters: readArguments must run before requestVerification, which reads phone,
     * langCode and helpingUserMode.
     */
    @Override
    public void initData() {
        setupToolbar();
        setupList();
        readArguments();
        setupRefresh();
        requestVerification();
    }

    /**
     * Installs mHeaderView as the support action bar and turns on the options menu, so the home
     * button reaches onOptionsItemSelected.
     */
    private void setupToolbar() {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        TextView titleView = mHeaderView.findViewById(R.id.tv_header_title);
        titleView.setText(R.string.FindPassword);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false); //disable titile
    }

    /**
     * A vertical list over helpers, drawn through ConfirmResultAdapter.
     */
    private void setupList() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        resultAdapter = new ConfirmResultAdapter();
        mListView.setAdapter(resultAdapter);
    }

    /**
     * Draws one row per entry in helpers, showing its name, avatar and whether that helper's
     * confirmation succeeded.
     */
    private class ConfirmResultAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with no parent, so the XML's layout params are dropped; the
            // next line sets full width and wrap-content height instead.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friendconfirm_result, null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ConfirmResultHolder holder = new ConfirmResultHolder(itemView);
            holder.avatarView = (ImageView) itemView.findViewById(R.id.iv_friendconfirm_result_item_avatar);
            holder.nameView = (TextView) itemView.findViewById(R.id.tv_friendconfirm_result_item_name);
            holder.resultView = (TextView) itemView.findViewById(R.id.tv_friendconfirm_result_item_result);
            holder.warningView = (TextView) itemView.findViewById(R.id.tv_friendconfirm_result_item_warning);
            holder.dividerView = itemView.findViewById(R.id.line_friendconfirm_result_item);
            return holder;
        }

        /**
         * Each element is cast to the Helper type for the current mode, so helpers must hold only
         * that type. A retcode of 0 shows the success text and any other value shows the failure
         * text. The warning view is hidden on every bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ConfirmResultHolder iHolder = (ConfirmResultHolder) holder;
            String nickName;
            String avatarUrl;
            int retCode;
            if (helpingUserMode) {
                XLUserRpc.UserHelpGetHelpingUserListResp.Helper helper = (XLUserRpc.UserHelpGetHelpingUserListResp.Helper) helpers.get(position);
                nickName = helper.getNickName();
                avatarUrl = helper.getSmallAvatarUrl();
                retCode = helper.getRetcode();
            } else {
                XLLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper helper = (XLLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper) helpers.get(position);
                nickName = helper.getNickName();
                avatarUrl = helper.getSmallAvatarUrl();
                retCode = helper.getRetcode();
            }
            iHolder.nameView.setText(nickName);
            iHolder.warningView.setVisibility(View.GONE);
            AvatarLoader.loadAvatar(iHolder.avatarView, avatarUrl, R.drawable.default_user_icon);
            if (retCode == 0) {
                iHolder.resultView.setText(LocaleController.getString("FriendConfirmConfirmedSuccess", R.string.FriendConfirmConfirmedSuccess));
            } else {
                iHolder.resultView.setText(LocaleController.getString("FriendConfirmConfirmedFail", R.string.FriendConfirmConfirmedFail));
            }
        }

        @Override
        public int getItemCount() {
            return helpers.size();
        }

        /**
         * Keeps the row's child views found once in onCreateViewHolder, so binding does no
         * lookups.
         */
        private class ConfirmResultHolder extends RecyclerView.ViewHolder {

            private ImageView avatarView;
            private TextView nameView;
            private TextView resultView;
            private View dividerView;
            private TextView warningView;

            public ConfirmResultHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Without a bundle, phone and langCode stay null. The mode is taken from the login state, not
     * from the arguments.
     */
    private void readArguments() {
        Bundle bd = getArguments();
        if (bd != null) {
            this.phone = bd.getString("USER.KEY_PHONE");
            this.langCode = bd.getString("USER.KEY_LANGCODE");
        }

        helpingUserMode = UserManager.isLogin();
    }

    private void setupRefresh() {
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHelpers(true);
            }
        });
    }

    /**
     * Shows the loading dialog, which the response handler of either path hides.
     */
    private void requestVerification() {
        showLoadingProgressDialog("");
        if (helpingUserMode) {
            requestUserHelpCode();
        } else {
            requestRecoverCode();
        }
    }

    /**
     * Wraps one socket callback in an Observable. Every callback result is emitted with onNext and
     * the stream never completes, so it lives until the fragment's DESTROY event disposes it. This
     * path uses sendRequestMessage, while the recover path uses sendMessage.
     */
    private void requestUserHelpCode() {
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UserHelpGetVerificationCodeResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UserHelpGetVerificationCodeResp>> emitter) throws Exception {
                XLUserRpc.UserHelpGetVerificationCodeReq.Builder builder = XLUserRpc.UserHelpGetVerificationCodeReq.newBuilder();
                builder.setMobile(phone);
                builder.setLangCode(langCode);
                builder.setUniqueDeviceIdentifier(DensityUtils.getDeviceId(getActivity()));

                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(this.<RpcResponse<XLUserRpc.UserHelpGetVerificationCodeResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLUserRpc.UserHelpGetVerificationCodeResp>>() {
                    @Override
                    public void accept(RpcResponse<XLUserRpc.UserHelpGetVerificationCodeResp> response) throws Exception {
                        hideLoadingProgressDialog();
                        // An already-existing code is handled like success: the response still
                        // carries the code, and it is shown again.
                        if (response.errorCode == 0 || response.errorCode == ErrorCode.ERR_VERIFY_CODE_ALREADY_EXIST.getErrorCode()) {
                            final XLUserRpc.UserHelpGetVerificationCodeResp verificationResp = response.response;
                            String verifyCode = verificationResp.getVerificationCode();
                            mLayoutContent.setVisibility(View.VISIBLE);
                            mTvStep2Content.setText(String.format(LocaleController.getString("FriendConfirmStep2Content", R.string.FriendConfirmStep2Content), verifyCode));
                            String title = String.format(LocaleController.getString("FriendConfirmStep2Title", R.string.FriendConfirmStep2Title), verifyCode);
                            SpannableString spannableString = new SpannableString(title);
                            // The span range is where the code sits in the title. For example, if
                            // the title were "Code 4821", indexOf would give 5 and end would be 9.
                            // The format string must contain the code, or indexOf returns -1.
                            int start = title.indexOf(verifyCode);
                            int end = start + verifyCode.length();
                            // The size is 20 in dip units, because the second argument is true.
                            spannableString.setSpan(new AbsoluteSizeSpan(20, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvStep2Title.setText(spannableString);

                            // Both values must be stored before startCountDown, which builds the
                            // timer from timeoutMillis.
                            avatarUrl = verificationResp.getSmallAvatarUrl();
                            timeoutMillis = verificationResp.getTimeoutMillis();

                            startCountDown();
                        } else {
                            // handleErrorCode returns false when it does not handle the code, and
                            // only then does the generic network-error toast appear.
                            if (!AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                                Toast.makeText(getActivity(), R.string.NetworkError, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Same pipeline as requestUserHelpCode, but it uses the XLLoginRpc recover-password request,
     * sends with sendMessage, and hands the result to showVerificationResult.
     */
    private void requestRecoverCode() {
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLLoginRpc.GetVerificationCodeToRecoverPasswordResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLLoginRpc.GetVerificationCodeToRecoverPasswordResp>> emitter) throws Exception {
                XLLoginRpc.GetVerificationCodeToRecoverPasswordReq.Builder builder = XLLoginRpc.GetVerificationCodeToRecoverPasswordReq.newBuilder();
                builder.setMobile(phone);
                builder.setLangCode(langCode);
                builder.setUniqueDeviceIdentifier(DensityUtils.getDeviceId(getActivity()));

                SocketManager.getInstance().sendMessage(builder.build(), new ProtoCallback() {

                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(this.<RpcResponse<XLLoginRpc.GetVerificationCodeToRecoverPasswordResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLLoginRpc.GetVerificationCodeToRecoverPasswordResp>>() {
                    @Override
                    public void accept(RpcResponse<XLLoginRpc.GetVerificationCodeToRecoverPasswordResp> verificationCodeToRecoverPasswordRespRpcResponse) throws Exception {
                        showVerificationResult(verificationCodeToRecoverPasswordRespRpcResponse);
                    }
                });

    }

    /**
     * Follows the same steps as the inline handler in requestUserHelpCode: it hides the dialog,
     * shows the code with its enlarged, colored span, stores avatarUrl and timeoutMillis, and
     * starts the countdown. Error codes other than the two accepted ones go to handleErrorCode,
     * with a toast as fallback.
     */
    private void showVerificationResult(RpcResponse<XLLoginRpc.GetVerificationCodeToRecoverPasswordResp> response) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0 || response.errorCode == ErrorCode.ERR_VERIFY_CODE_ALREADY_EXIST.getErrorCode()) {
            final XLLoginRpc.GetVerificationCodeToRecoverPasswordResp verificationResp = response.response;
            String verifyCode = verificationResp.getVerificationCode();
            mLayoutContent.setVisibility(View.VISIBLE);
            mTvStep2Content.setText(String.format(LocaleController.getString("FriendConfirmStep2Content", R.string.FriendConfirmStep2Content), verifyCode));
            String title = String.format(LocaleController.getString("FriendConfirmStep2Title", R.string.FriendConfirmStep2Title), verifyCode);
            SpannableString spannableString = new SpannableString(title);
            int start = title.indexOf(verifyCode);
            int end = start + verifyCode.length();
            spannableString.setSpan(new AbsoluteSizeSpan(20, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvStep2Title.setText(spannableString);

            avatarUrl = verificationResp.getSmallAvatarUrl();
            timeoutMillis = verificationResp.getTimeoutMillis();

            startCountDown();
        } else {
            if (!AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
                Toast.makeText(getActivity(), R.string.NetworkError, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces any running timer with one that runs for timeoutMillis and ticks about every 60000
     * ms. Each tick shows the time left, reloads helpers without the dialog while resumed is true,
     * and saves the remaining time into timeoutMillis.
     */
    private CountDownTimer createCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // ticks once a minute, refreshing the helper list while the fragment is visible
        countDownTimer = new CountDownTimer(timeoutMillis, 60000) {

            @Override
            public void onTick(long millisUntilFinished) {
                showLeftTime(millisUntilFinished);
                if (resumed) {
                    refreshHelpers(false);
                }
                timeoutMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Only the display is updated at the end; polling stops because no further ticks
                // come.
                showLeftTime(0L);
            }

        };
        return countDownTimer;
    }

    /**
     * Cancels the previous timer first so that only one timer ever polls.
     */
    private void startCountDown() {
        stopCountDown();
        createCountDownTimer().start();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * showLoading is true for the refresh button and false for timer ticks, so background polls
     * never show a dialog. A dialog that is already showing is not shown again, but the handler
     * still hides it whenever showLoading is true.
     */
    private void refreshHelpers(final boolean showLoading) {
        if (showLoading && !((BaseActivity) getActivity()).isLoadingShowing()) {
            showLoadingProgressDialog("");
        }

        if (helpingUserMode) {
            loadHelpingUsers(showLoading);
        } else {
            loadRecoverHelpers(showLoading);
        }
    }

    /**
     * Polls the XLUserRpc helping-user list using the same Observable pattern as the code
     * requests, with sendRequestMessage.
     */
    private void loadHelpingUsers(final boolean showLoading) {
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UserHelpGetHelpingUserListResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UserHelpGetHelpingUserListResp>> emitter) throws Exception {
                XLUserRpc.UserHelpGetHelpingUserListReq.Builder builder = XLUserRpc.UserHelpGetHelpingUserListReq.newBuilder();
                builder.setLangCode(langCode);
                builder.setMobile(phone);
                builder.setUniqueDeviceIdentifier(DensityUtils.getDeviceId(getActivity()));

                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(this.<RpcResponse<XLUserRpc.UserHelpGetHelpingUserListResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLUserRpc.UserHelpGetHelpingUserListResp>>() {
                    @Override
                    public void accept(RpcResponse<XLUserRpc.UserHelpGetHelpingUserListResp> response) throws Exception {
                        if (showLoading) {
                            hideLoadingProgressDialog();
                        }

                        // On an error code, helpers is left unchanged and handleErrorCode runs
                        // without the toast fallback.
                        if (response.errorCode == 0) {
                            if (helpers != null) {
                                final XLUserRpc.UserHelpGetHelpingUserListResp helperResp = response.response;
                                // The response's helpers are copied into a fresh list, so the
                                // comparison below uses list equality, element by element, through
                                // the Helper objects' own equals.
                                ArrayList list = new ArrayList<>();
                                list.addAll(helperResp.getHelperList());
                                int size = list == null ? 0 : list.size();
                                // The list is replaced, and the UI updated, only when the helper
                                // list differs from the one held now. Equal lists leave the rows
                                // as they are.
                                if (helpers.size() != size || !helpers.equals(list)) {
                                    helpers.clear();
                                    helpers.addAll(list);
                                    updateHelperState();
                                }
                            }
                        } else {
                            AvatarLoader.handleErrorCode(getActivity(), response.errorCode);
                        }
                    }
                });
    }

    /**
     * Polls the XLLoginRpc recover-password verification info and passes each response to
     * handleHelpersResponse.
     */
    private void loadRecoverHelpers(final boolean showLoading) {
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLLoginRpc.GetRecoverPasswordVerificationInfoResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLLoginRpc.GetRecoverPasswordVerificationInfoResp>> emitter) throws Exception {
                XLLoginRpc.GetRecoverPasswordVerificationInfoReq.Builder builder = XLLoginRpc.GetRecoverPasswordVerificationInfoReq.newBuilder();
                builder.setLangCode(langCode);
                builder.setMobile(phone);
                builder.setUniqueDeviceIdentifier(DensityUtils.getDeviceId(getActivity()));

                SocketManager.getInstance().sendMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).compose(this.<RpcResponse<XLLoginRpc.GetRecoverPasswordVerificationInfoResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLLoginRpc.GetRecoverPasswordVerificationInfoResp>>() {
                    @Override
                    public void accept(RpcResponse<XLLoginRpc.GetRecoverPasswordVerificationInfoResp> response) throws Exception {
                        handleHelpersResponse(response, showLoading);
                    }
                });
    }

    /**
     * Same rules as the loadHelpingUsers callback: hide the dialog only if this call showed it,
     * and replace helpers only when the list changes.
     */
    private void handleHelpersResponse(RpcResponse<XLLoginRpc.GetRecoverPasswordVerificationInfoResp> response, boolean showLoading) {
        if (showLoading) {
            hideLoadingProgressDialog();
        }

        if (response.errorCode == 0) {
            if (helpers != null) {
                final XLLoginRpc.GetRecoverPasswordVerificationInfoResp helperResp = response.response;
                ArrayList list = new ArrayList<>();
                list.addAll(helperResp.getHelperList());
                int size = list == null ? 0 : list.size();
                if (helpers.size() != size || !helpers.equals(list)) {
                    helpers.clear();
                    helpers.addAll(list);
                    updateHelperState();
                }
            }
        } else {
            AvatarLoader.handleErrorCode(getActivity(), response.errorCode);
        }
    }

    /**
     * Refreshes the tip text and every row, then counts helpers whose retcode is 0, stopping early
     * once two are found. For example, retcodes [0, 5, 0] give a count of 1 at index 0, still 1 at
     * index 1, and 2 at index 2, so the result page opens. Retcodes [0, 5] stop at 1 and stay on
     * this page. Fewer than two helpers skips the count.
     */
    private void updateHelperState() {
        int size = helpers == null ? 0 : helpers.size();
        if (size > 0) {
            mTvConfirmTips.setText(LocaleController.getString("FriendConfirmConfirmedPositiveTips", R.string.FriendConfirmConfirmedPositiveTips));
        } else {
            mTvConfirmTips.setText(LocaleController.getString("FriendConfirmConfirmedNegativeTips", R.string.FriendConfirmConfirmedNegativeTips));
        }
        resultAdapter.notifyDataSetChanged();

        // two successful confirmations are enough to move on to the result page
        if (size >= 2) {
            int succCount = 0;
            for (int i = 0; i < size; i++) {
                int retCode;
                if (helpingUserMode) {
                    XLUserRpc.UserHelpGetHelpingUserListResp.Helper helper = (XLUserRpc.UserHelpGetHelpingUserListResp.Helper) helpers.get(i);
                    retCode = helper.getRetcode();
                } else {
                    XLLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper helper = (XLLoginRpc.GetRecoverPasswordVerificationInfoResp.Helper) helpers.get(i);
                    retCode = helper.getRetcode();
                }

                if (retCode == 0) {
                    succCount++;
                }

                if (succCount >= 2) {
                    break;
                }
            }
            if (succCount >= 2) {
                // The result page gets phone, langCode and avatarUrl, plus userId from this
                // fragment's arguments, or 0 when there are no arguments.
                Bundle bundle = new Bundle();
                bundle.putString("USER.KEY_LANGCODE", langCode);
                bundle.putString("USER.KEY_PHONE", phone);
                bundle.putString("USER.KEY_AVATAR", avatarUrl);
                bundle.putLong("userId", getArguments() != null ? getArguments().getLong("userId") : 0L);
                ForgetPwdResultFragment fragment = new ForgetPwdResultFragment();
                fragment.setArguments(bundle);
                ((BaseActivity) getActivity()).addFragment(fragment, ForgetPwdResultFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Does nothing when the field is null, which is how the binding's unbind leaves it.
     */
    private void showLeftTime(long leftMillis) {
        if (mTvLeftTime != null) {
            mTvLeftTime.setText(LocaleController.formatLeftTime(leftMillis));
        }
    }

    /**
     * Cancelling the timer stops further ticks from sending requests or touching views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
    }

    /**
     * Lets timer ticks reload helpers again.
     */
    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
    }

    /**
     * While the fragment is stopped, ticks still update the time shown but skip reloading helpers.
     */
    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * The toolbar's home button pops the back stack instead of using the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ((BaseActivity) getActivity()).popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
