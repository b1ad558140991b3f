/*
 * Shows whether the current user has an Alipay authorization on file and lets them revoke it by
 * entering their real name and ID number. initData sets the title and the back navigation, then
 * asks the server for the authorization status. handleAuthStatus then shows the form, the empty
 * text or the locked tip. When the form is shown, the name field gets a masked hint of the
 * verified name, taken from preferences or from the server, and both fields get input limits and a
 * watcher that enables or disables the confirm button. Confirming sends a delete request; on
 * success the bind screen opens after a short delay and this screen closes with RESULT_OK.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import org.sydetix.R;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.AllowedCharsFilter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.InputCell;

public class AlipayAccountFragment extends BaseFragment {
	@BindView(R.id.tv_alipay_account_empty)
	TextView mTvEmpty;

	@BindView(R.id.layout_alipay_account_content)
	View mLayoutContent;

	@BindView(R.id.ic_alipay_account_name)
	InputCell mIcName;

	@BindView(R.id.ic_alipay_account_certnum)
	InputCell mIcCertNum;

	@BindView(R.id.tv_alipay_account_error)
	TextView mTvError;

	/**
	 * Confirm button: its enabled state is set by the watcher in setupInputWatchers, and the view
	 * binding routes its clicks to unbindAlipay.
	 */
	@BindView(R.id.btn_alipay_account_confirm)
	Button mBtnUnbind;

	@BindView(R.id.pb_alipay_account)
	ProgressBar mPbLoading;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHideHeaderView(true);
		View v = inflater.inflate(R.layout.fragment_alipay_account, container, false);
		// Fills the @BindView fields from v through AlipayAccountFragment_ViewBinding; the
		// returned Unbinder is not kept.
		ButterKnife.bind(this, v);
		return v;
	}

	@Override
	public void initData() {
		updateTitle(getString(R.string.RevokeAlipay));
		initNavigation();
		// The status request is asynchronous, so the form and the empty text stay in their layout
		// state until handleAuthStatus runs.
		loadAuthStatus();
	}

	private void initNavigation() {
		mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
		mHeaderView.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
	}

	private void loadAuthStatus() {
		// The subscription is dropped once the fragment reaches DESTROY, and results arrive on the
		// main thread because handleAuthStatus changes views.
		AlipayUtil.checkAlipayAuthSet(new boolean[]{}).compose(this.<RedPacketNetworkResponse>bindUntilEvent(FragmentEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RedPacketNetworkResponse>() {
					@Override
					public void accept(RedPacketNetworkResponse resp)
							throws Exception {
						handleAuthStatus(resp);
					}
				});
	}

	private void handleAuthStatus(RedPacketNetworkResponse resp) {
		// The progress bar is hidden on every outcome, before the branch is chosen.
		mPbLoading.setVisibility(View.GONE);
		if (resp.errorCode == 0) {
			// A zero error code is taken to mean the response is an IsAlipayAuthSetResp; any other
			// response type makes this cast throw ClassCastException.
			RedPacketNetworkResponse.IsAlipayAuthSetResp response = (RedPacketNetworkResponse.IsAlipayAuthSetResp) resp;
			if (response.isAlipayAuthSet) {
				//有支付宝账号
				mLayoutContent.setVisibility(View.VISIBLE);
				// The name hint is filled before the filters and the shared watcher are installed
				// on the two fields.
				fillVerifyNameHint();
				setupInputWatchers();
			} else {
				//无绑定支付宝账号
				mTvEmpty.setVisibility(View.VISIBLE);
			}
		} else if (resp.errorCode == ErrorCode.ERR_DELETE_ALIPAY_AUTH_LOCK.getErrorCode()) {
			//支付宝账号已锁定
			AlipayUtil.showRevokedTip((BaseActivity) getActivity());
		} else {
			//其他错误情况
			mTvEmpty.setVisibility(View.VISIBLE);
			// With no server message a generic network-busy dialog is shown; otherwise the
			// server's own text is toasted.
			if (TextUtils.isEmpty(resp.errorMessage)) {
				showDialogOnlyConfirm("", getString(R.string.NetworkBusy), getString(R.string.OK), null);
			} else {
				Toast.makeText(getActivity(), resp.errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setupInputWatchers() {
		final EditText etName = mIcName.getWrapEditText();
		// Limits the name to 5 characters.
		etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

		final EditText etCertNum = mIcCertNum.getWrapEditText();
		// Limits the ID number to 26 characters and passes AllowedCharsFilter the set of digits
		// plus X and x.
		etCertNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(26),
				new AllowedCharsFilter("0123456789Xx")});

		// One watcher serves both fields and reads both fields on every change, so editing either
		// one re-evaluates the button.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when both trimmed values are non-empty; for example,
				// a name of two spaces trims to empty and keeps the button disabled.
				String name = etName.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					mBtnUnbind.setEnabled(false);
				} else {
					String certNum = etCertNum.getText().toString().trim();
					if (TextUtils.isEmpty(certNum)) {
						mBtnUnbind.setEnabled(false);
					} else {
						mBtnUnbind.setEnabled(true);
					}
				}
			}
		};

		mIcName.getWrapEditText().addTextChangedListener(watcher);
		mIcCertNum.getWrapEditText().addTextChangedListener(watcher);
	}

	private void fillVerifyNameHint() {
		// The cached verified name is stored per user: the current uin is appended to the key
		// prefix.
		String verifiedName = PreferenceUtils.getString(SGApplication.getInstance(),
				"KEY_VERIFY_NAME" + UserManager.getInstance().getCurrentUin(), "");
		if (!TextUtils.isEmpty(verifiedName)) {
			// A cached name sets the hint on the inner EditText; the server path below sets it on
			// the InputCell itself.
			mIcName.getWrapEditText().setHint(maskName(verifiedName));
		} else {
			WalletPaymentApi.getInfoBeforeBindingCard().compose(this.<RedPacketNetworkResponse>bindUntilEvent(FragmentEvent.DESTROY))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<RedPacketNetworkResponse>() {
						@Override
						public void accept(RedPacketNetworkResponse response)
								throws Exception {
							// A null or failed response leaves the field without a hint.
							if (response != null && response.errorCode == 0) {
								RedPacketNetworkResponse.GetInfoBeforeBindingCardResp infoResp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
								mIcName.setHint(maskName(infoResp.realName));
							}
						}
					});
		}
	}

	/**
	 * Replaces every character but the last with '*': a five-character name becomes four stars
	 * followed by its last character, and a name of length 0 or 1 gives an empty masked part. The
	 * result is inserted into the VerifyCertNameHint format string.
	 */
	private String maskName(String name) {
		StringBuffer realName = new StringBuffer();
		int nameLen = name.length();
		if (nameLen > 1) {
			for (int i = 0; i < nameLen - 1; i++) {
				realName.append("*");
			}
			realName.append(name.substring(nameLen - 1));
		}
		String tmpName = realName.toString();
		return getString(R.string.VerifyCertNameHint, tmpName);
	}

	@OnClick
	protected void unbindAlipay() {
		// 提交解绑
		showLoadingProgressDialog("");
		// The request carries the trimmed inputs as typed; the input filters above are the only
		// format check on the client.
		RedPacketNetworkRequest.DeleteAlipayAuthReq req =
				new RedPacketNetworkRequest.DeleteAlipayAuthReq();
		req.realName = mIcName.getText().trim();
		req.certNo = mIcCertNum.getText().trim();
		RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {

			@Override
			public void onResponse(RedPacketNetworkResponse resp) {
				// Closes the loading dialog opened above before any branch runs.
				hideLoadingProgressDialog();
				if (resp != null) {
					if (resp.errorCode == 0) {
						// Clears the local auth flag before the screen changes, so UserManager
						// agrees with the server result.
						UserManager.getInstance().setAlipayAuthSet(false);
						Toast.makeText(getActivity(), R.string.AlreadyUnbind, Toast.LENGTH_SHORT).show();
						// 跳转绑定支付宝界面
						AndroidUtilities.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								// The runnable fires after 1500 ms; isAdded stops the start and
								// the finish if the fragment was detached during the wait.
								if (isAdded()) {
									Intent intent = new AppIntent("org.sydetix.dao.money.account.BindAlipayAccountActivity");
									intent.putExtra("extra", false);
									startActivity(intent);
									finishWithResult();
								}
							}
						}, 1500L);
					} else if (resp.errorCode == ErrorCode.ERR_REALNAME_CERTNO_ERROR.getErrorCode()) {
						// A real-name or ID mismatch shows a dialog; any other non-zero code shows
						// no message.
						showDialogOnlyConfirm("", getString(R.string.VerifyCertNumError),
								getString(R.string.OK), null);
					}
				} else {
					// A null response is reported as a busy network.
					Toast.makeText(getActivity(), R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Both callers, back navigation and a successful unbind, report RESULT_OK to the calling
	 * activity.
	 */
	private void finishWithResult() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
}
