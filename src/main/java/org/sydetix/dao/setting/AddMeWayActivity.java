/*
 * Lets the user turn on or off five ways others can find or add them: by phone number, by XianLiao
 * ID, from group chats, by QR code and by contact card. The switches are first filled from the
 * cached UserConfig, and filled again after a config refresh reports code 0. Tapping a row flips
 * the matching flag: the new value is sent as a request through SocketManager on an io thread, and
 * the response is handled on the main thread. Only an error code of 0 saves the value through
 * UserManager and shows it on the switch; any other code is passed to error handling or shown in a
 * toast. Every subscription here is bound to ActivityEvent.DESTROY, so none outlives the activity.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Components.Switch;
import org.telegram.xlnet.XLUserRpc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AddMeWayActivity extends BaseActivity {

	/**
	 * These switches only display state: this class sets them only in updateSwitches and in the
	 * result handlers, and taps are caught on the lv_addmeway_* rows.
	 */
	@BindView(R.id.switch_addmeway_phone) Switch mSwitchPhone;
	@BindView(R.id.switch_addmeway_xianliaoid) Switch mSwitchXianLiaoId;
	@BindView(R.id.switch_addmeway_groupchat) Switch mSwitchGroupChat;
	@BindView(R.id.switch_addmeway_qrcode) Switch mSwitchQrcode ;
	@BindView(R.id.switch_addmeway_contactcard) Switch mSwitchContactCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_me_way);
		// Binding must come after setContentView and before initView, because updateSwitches
		// writes to the bound switch fields and would find them null otherwise.
		ButterKnife.bind(this);
		initView();
	}

	private void initView(){
		initHeader(getString(R.string.AddMeWay), true);
		// Fills the switches from the cached config straight away; fetchConfig fills them again
		// only if its refresh succeeds.
		updateSwitches();
		fetchConfig();
	}

	/**
	 * Shows the loading state and subscribes to the find-me-by-phone config refresh, which
	 * delivers an error code on the main thread. The loading state is hidden for any code, but the
	 * switches are re-read only when the code is 0.
	 */
	private void fetchConfig(){
		showLoading();
		ConfigRefresher.getFindMeByPhoneNumberConfig().compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ConsumerObserver<Integer>() {
					@Override
					public void onNext(Integer errorCode) {
						hideLoading();
						if(errorCode == 0) {
							updateSwitches();
						}
					}
				});
	}

	/**
	 * Copies five flags from UserManager's current UserConfig onto the switches; when there is no
	 * config, the switches keep whatever they showed before.
	 */
	private void updateSwitches(){
		if(UserManager.getInstance().getUserConfig() != null){
			UserConfig userConfig = UserManager.getInstance().getUserConfig();
			boolean enableFindByPhone = userConfig.getMEnableFindByPhone();
			mSwitchPhone.setChecked(enableFindByPhone);
			boolean enableFindByXianLiaoId = userConfig.getMEnableFindByXianLiaoId();
			mSwitchXianLiaoId.setChecked(enableFindByXianLiaoId);
			boolean isAddMeByGroup = userConfig.getAddMeByGroupFlag();
			mSwitchGroupChat.setChecked(isAddMeByGroup);
			boolean isAddMeByQrCode = userConfig.getAddMeByQrcodeFlag();
			mSwitchQrcode.setChecked(isAddMeByQrCode);
			boolean isAddMeByContactCard = userConfig.getAddMeByContactCardFlag();
			mSwitchContactCard.setChecked(isAddMeByContactCard);
		}
	}

	/**
	 * Sends a tap on one of the five rows to its toggle; any other id falls through and does
	 * nothing.
	 */
	@OnClick({R.id.lv_addmeway_xianliaoid, R.id.lv_addmeway_phone, R.id.lv_addmeway_groupchat, R.id.lv_addmeway_qrcode, R.id.lv_addmeway_contactcard})
	public void clickEvent(View view){
		switch (view.getId()){
			case R.id.lv_addmeway_phone:
				togglePhoneFinding();
				break;
			case R.id.lv_addmeway_xianliaoid:
				toggleXianliaoIdFinding();
				break;
			case R.id.lv_addmeway_groupchat:
				toggleGroupAdd();
				break;
			case R.id.lv_addmeway_qrcode:
				toggleQrcodeAdd();
				break;
			case R.id.lv_addmeway_contactcard:
				toggleContactCardAdd();
				break;
		}
	}

	/**
	 * The requested value is the opposite of what the switch shows now, so a checked switch sends
	 * false. The switch stays as it is until onPhoneConfigResult sees a success, so a failed
	 * request leaves the shown state unchanged.
	 */
	private void togglePhoneFinding(){
		boolean newValue = !mSwitchPhone.isChecked();
		showLoading("");
		// subscribe builds and sends the request, and subscribeOn(Schedulers.io()) runs it on an
		// io thread. The ProtoCallback pushes the response into the emitter, and observeOn moves
		// delivery to the main thread, where views may be touched.
		Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
			@Override
			public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>> emitter) throws Exception {
				XLUserRpc.UpdateFindMeByPhoneNumberConfigReq.Builder req = XLUserRpc.UpdateFindMeByPhoneNumberConfigReq.newBuilder();
				req.setFindMeByPhoneNumberFlag(newValue);
				SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback(){
					@Override
					public void onResult(RpcResponse result) {
						// Every result is passed on, failures included; the consumer decides the
						// outcome from errorCode alone.
						emitter.onNext(result);
					}
				});
			}
		}).subscribeOn(Schedulers.io())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
					@Override
					public void accept(RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp> response) throws Exception {
						onPhoneConfigResult(response, newValue);
					}
				});
	}

	/**
	 * Hides the loading state. On error code 0 it stores the new value in UserManager first, then
	 * shows it on the switch. For any other code, AvatarLoader.handleErrorCode runs first, and a
	 * toast appears only when it returns false: the server's error message if the response carries
	 * a non-empty one, otherwise the NetworkBusy text.
	 */
	private void onPhoneConfigResult(RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp> result, boolean newValue){
		hideLoading();
		if(result.errorCode == 0){
			UserManager.getInstance().setEnableFindByPhone(newValue);
			mSwitchPhone.setChecked(newValue);
		}else {
			if(!AvatarLoader.handleErrorCode(this, result.errorCode)) {
				if (result.response != null && !TextUtils.isEmpty(result.response.getErrorMessage())) {
					Toast.makeText(this, result.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Same request flow as togglePhoneFinding, but for the XianLiao ID flag; the response goes to
	 * onXianliaoIdConfigResult.
	 */
	private void toggleXianliaoIdFinding(){
		boolean newValue = !mSwitchXianLiaoId.isChecked();
		showLoading("");
		Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateFindMeByXianliaoIdConfigResp>>() {
			@Override
			public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateFindMeByXianliaoIdConfigResp>> emitter) throws Exception {
				XLUserRpc.UpdateFindMeByXianliaoIdConfigReq.Builder req = XLUserRpc.UpdateFindMeByXianliaoIdConfigReq.newBuilder();
				req.setFindMeByXianliaoIdFlag(newValue);
				SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback(){
					@Override
					public void onResult(RpcResponse result) {
						emitter.onNext(result);
					}
				});
			}
		}).subscribeOn(Schedulers.io())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateFindMeByXianliaoIdConfigResp>>() {
					@Override
					public void accept(RpcResponse<XLUserRpc.UpdateFindMeByXianliaoIdConfigResp> response) throws Exception {
						onXianliaoIdConfigResult(response, newValue);
					}
				});
	}

	/**
	 * Same handling as onPhoneConfigResult, but a success is saved through
	 * setEnableFindByXianLiaoId and shown on the XianLiao ID switch.
	 */
	private void onXianliaoIdConfigResult(RpcResponse<XLUserRpc.UpdateFindMeByXianliaoIdConfigResp> result, boolean newValue){
		hideLoading();
		if(result.errorCode == 0){
			UserManager.getInstance().setEnableFindByXianLiaoId(newValue);
			mSwitchXianLiaoId.setChecked(newValue);
		}else{
			if(!AvatarLoader.handleErrorCode(this, result.errorCode)) {
				if (result.response != null && !TextUtils.isEmpty(result.response.getErrorMessage())) {
					Toast.makeText(this, result.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	/**
	 * Same request flow as togglePhoneFinding, but for the group-chat flag; the response goes to
	 * onGroupFlagResult.
	 */
	private void toggleGroupAdd(){
		boolean newValue = !mSwitchGroupChat.isChecked();
		showLoading("");
		Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateAddMeByGroupFlagResp>>() {
			@Override
			public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateAddMeByGroupFlagResp>> emitter) throws Exception {
				XLUserRpc.UpdateAddMeByGroupFlagReq.Builder req = XLUserRpc.UpdateAddMeByGroupFlagReq.newBuilder();
				req.setAddMeByGroupFlag(newValue);
				SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback(){
					@Override
					public void onResult(RpcResponse result) {
						emitter.onNext(result);
					}
				});
			}
		}).subscribeOn(Schedulers.io())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateAddMeByGroupFlagResp>>() {
					@Override
					public void accept(RpcResponse<XLUserRpc.UpdateAddMeByGroupFlagResp> response) throws Exception {
						onGroupFlagResult(response, newValue);
					}
				});
	}

	/**
	 * Same handling as onPhoneConfigResult, but a success is saved through setAddMeByGroupFlag and
	 * shown on the group-chat switch.
	 */
	private void onGroupFlagResult(RpcResponse<XLUserRpc.UpdateAddMeByGroupFlagResp> result, boolean newValue){
		hideLoading();
		if(result.errorCode == 0){
			UserManager.getInstance().setAddMeByGroupFlag(newValue);
			mSwitchGroupChat.setChecked(newValue);
		}else{
			if(!AvatarLoader.handleErrorCode(this, result.errorCode)) {
				if (result.response != null && !TextUtils.isEmpty(result.response.getErrorMessage())) {
					Toast.makeText(this, result.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Same request flow as togglePhoneFinding, but for the QR code flag; the response goes to
	 * onQrcodeFlagResult.
	 */
	private void toggleQrcodeAdd(){
		boolean newValue = !mSwitchQrcode.isChecked();
		showLoading("");
		Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateAddMeByQrcodeFlagResp>>() {
			@Override
			public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateAddMeByQrcodeFlagResp>> emitter) throws Exception {
				XLUserRpc.UpdateAddMeByQrcodeFlagReq.Builder req = XLUserRpc.UpdateAddMeByQrcodeFlagReq.newBuilder();
				req.setAddMeByQrcodeFlag(newValue);
				SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback(){
					@Override
					public void onResult(RpcResponse result) {
						emitter.onNext(result);
					}
				});
			}
		}).subscribeOn(Schedulers.io())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateAddMeByQrcodeFlagResp>>() {
					@Override
					public void accept(RpcResponse<XLUserRpc.UpdateAddMeByQrcodeFlagResp> response) throws Exception {
						onQrcodeFlagResult(response, newValue);
					}
				});
	}

	/**
	 * Same handling as onPhoneConfigResult, but a success is saved through setAddMeByQrcodeFlag
	 * and shown on the QR code switch.
	 */
	private void onQrcodeFlagResult(RpcResponse<XLUserRpc.UpdateAddMeByQrcodeFlagResp> result, boolean newValue){
		hideLoading();
		if(result.errorCode == 0){
			UserManager.getInstance().setAddMeByQrcodeFlag(newValue);
			mSwitchQrcode.setChecked(newValue);
		}else{
			if(!AvatarLoader.handleErrorCode(this, result.errorCode)) {
				if (result.response != null && !TextUtils.isEmpty(result.response.getErrorMessage())) {
					Toast.makeText(this, result.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


	/**
	 * Same request flow as togglePhoneFinding, but for the contact-card flag; the response goes to
	 * onContactCardFlagResult.
	 */
	private void toggleContactCardAdd(){
		boolean newValue = !mSwitchContactCard.isChecked();
		showLoading("");
		Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateAddMeByContactCardFlagResp>>() {
			@Override
			public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateAddMeByContactCardFlagResp>> emitter) throws Exception {
				XLUserRpc.UpdateAddMeByContactCardFlagReq.Builder req = XLUserRpc.UpdateAddMeByContactCardFlagReq.newBuilder();
				req.setAddMeByContactCardFlag(newValue);
				SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback(){
					@Override
					public void onResult(RpcResponse result) {
						emitter.onNext(result);
					}
				});
			}
		}).subscribeOn(Schedulers.io())
				.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateAddMeByContactCardFlagResp>>() {
					@Override
					public void accept(RpcResponse<XLUserRpc.UpdateAddMeByContactCardFlagResp> response) throws Exception {
						onContactCardFlagResult(response, newValue);
					}
				});
	}

	/**
	 * Same handling as onPhoneConfigResult, but a success is saved through
	 * setAddMeByContactCardFlag and shown on the contact-card switch.
	 */
	private void onContactCardFlagResult(RpcResponse<XLUserRpc.UpdateAddMeByContactCardFlagResp> result, boolean newValue){
		hideLoading();
		if(result.errorCode == 0){
			UserManager.getInstance().setAddMeByContactCardFlag(newValue);
			mSwitchContactCard.setChecked(newValue);
		}else{
			if(!AvatarLoader.handleErrorCode(this, result.errorCode)) {
				if (result.response != null && !TextUtils.isEmpty(result.response.getErrorMessage())) {
					Toast.makeText(this, result.response.getErrorMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The home button closes the screen; any other menu item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
