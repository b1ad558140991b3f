/*
 * Wraps the wallet and red-packet server calls behind static helpers. Most methods fill one
 * request object from RedPacketNetworkRequest (or, once, WalletProtocolRegistry) and pass it to
 * RedPacketHttpClient.sendRedPacketRequest with the caller's RedPacketCallback, encrypting any pay
 * password through CryptoUtils first. Six methods instead wrap the callback in an Observable
 * subscribed on the io scheduler, so the response becomes a single emitted value; the config and
 * limit fetches also write the results into SharedPrefs. State shared between calls is the
 * pay-password flag in UserManager and the per-user verification name and number cached in
 * SharedPrefs. checkPayPasswordThenRun chains getInfoBeforeBindingCard and then
 * checkPayPasswordSet on the main thread, so a Runnable only runs for a verified user who has a
 * pay password.
 */
package org.sydetix.dao.money.account.api;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.setting.entity.BankCardInfo;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.sydetix.wallet.WalletProtocolRegistry;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

/**
 * Holds no fields and only static methods, so it keeps no state of its own between calls; anything
 * remembered lives in UserManager or SharedPrefs.
 */
public class WalletPaymentApi {

    // Emits 3 when a pay password is set, 2 when it is not, 4 when the request failed.
    public static Observable<Byte> checkPayPasswordSet() {

        // The emitter is captured by the network callback and gets exactly one onNext per
        // subscription, either from the local check or from the response. It is not completed
        // here, so subscribers should act on the first value rather than wait for completion.
        return Observable.create(new ObservableOnSubscribe<Byte>() {
            @Override
            public void subscribe(final ObservableEmitter<Byte> emitter) throws Exception {

                // Fast path: a non-null UserConfig whose payPwd is true emits 3 with no network
                // request. A null config or a false flag is not taken as final and falls through
                // to the server query.
                UserConfig userConfig = UserManager.getInstance().getUserConfig();
                if (null != userConfig && userConfig.payPwd) {

                    emitter.onNext(Byte.valueOf((byte) 3));
                } else {
                    RedPacketNetworkRequest.IsPayPasswdSetReq req = new RedPacketNetworkRequest.IsPayPasswdSetReq();
                    RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                        @Override
                        public void onResponse(RedPacketNetworkResponse response) {

                            // Success means a non-null response with errorCode 0. The cast assumes
                            // the client answers this request with an IsPayPasswdSetResp.
                            if (response != null && response.errorCode == 0) {
                                RedPacketNetworkResponse.IsPayPasswdSetResp resp = (RedPacketNetworkResponse.IsPayPasswdSetResp) response;
                                byte state;
                                if (resp.isPayPasswdSet) {
                                    // Stores the server's answer in UserManager in both branches,
                                    // so the local flag follows the latest successful query
                                    // whether the password is set or not.
                                    UserManager.getInstance().setPayPwd(true);
                                    state = (byte) 3;
                                } else {
                                    UserManager.getInstance().setPayPwd(false);
                                    state = (byte) 2;
                                }
                                emitter.onNext(Byte.valueOf(state));
                            } else {
                                // Both a null response and any nonzero errorCode land here;
                                // UserManager is left untouched, so a failed check never clears a
                                // flag that is already stored.
                                emitter.onNext(Byte.valueOf((byte) 4));
                            }

                        }
                    });

                }
            }
        }).subscribeOn(Schedulers.io());


    }

    /**
     * Only builds and wires the dialog; it is returned unshown, and the caller decides when to
     * display it.
     */
    public static PayPasswordDialog createPayPwdDialog(Context context, PayPasswordDialog.PasswordCallback callback) {
        PayPasswordDialog dialog = new PayPasswordDialog(context);


        dialog.setPasswordCallback(callback);

        return dialog;

    }

    /**
     * Takes no arguments; the server decides which number receives the code, and the response goes
     * straight to the caller's callback.
     */
    public static void sendSmsCode(RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.SendSmsCodeReq req = new RedPacketNetworkRequest.SendSmsCodeReq();
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * The SMS code is sent as given, without the CryptoUtils encryption applied to pay passwords
     * in this class.
     */
    public static void validateSmsCode(String smsCode, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.ValidateSmsCodeReq req = new RedPacketNetworkRequest.ValidateSmsCodeReq();
        req.smsCode = smsCode;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Sends an empty request; whatever the response holds is left to the callback to read.
     */
    public static void getIdBeforeWithdraw(RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.GetIdBeforeWithdrawReq req = new RedPacketNetworkRequest.GetIdBeforeWithdrawReq();
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Nothing is sent until the Observable is subscribed. The password is encrypted inside
     * subscribe, so that work also happens on the io thread, once per subscription.
     */
    public static Observable<RedPacketNetworkResponse.WxWithdrawResp> withdrawToWx(final long withdrawId, final long withdrawAmount, final String payPassword) {


        return Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse.WxWithdrawResp>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse.WxWithdrawResp> emitter) throws Exception {

                RedPacketNetworkRequest.WxWithdrawReq req = new RedPacketNetworkRequest.WxWithdrawReq();
                req.withdrawId = withdrawId;
                req.withdrawAmount = withdrawAmount;
                req.payPasswd = CryptoUtils.encrypt(payPassword);
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        // The cast runs before the null check. Casting null is allowed in Java,
                        // but a non-null response of another type would throw ClassCastException
                        // here.
                        RedPacketNetworkResponse.WxWithdrawResp resp = (RedPacketNetworkResponse.WxWithdrawResp) response;
                        // A null response is replaced by an empty WxWithdrawResp with errorCode
                        // Integer.MIN_VALUE, so subscribers always get a non-null object and can
                        // test errorCode alone. Non-null error responses pass through unchanged.
                        if (null == resp) {
                            resp = new RedPacketNetworkResponse.WxWithdrawResp();
                            resp.errorCode = Integer.MIN_VALUE;
                        }

                        emitter.onNext(resp);
                    }
                });

            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * pageNo and pageSize are forwarded without range checks; the server's response goes to the
     * callback.
     */
    public static void getAccountDetailList(int pageNo, int pageSize, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.GetAccountDetailListReq req = new RedPacketNetworkRequest.GetAccountDetailListReq();
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * endTime bounds the list together with the paging values; the next three methods have the
     * same shape and differ only in the request class they send.
     */
    public static void getPacketRevList(long endTime, int pageNo, int pageSize, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.GetPacketRevListReq req = new RedPacketNetworkRequest.GetPacketRevListReq();
        req.endTime = endTime;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    public static void getPacketSendList(long endTime, int pageNo, int pageSize, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.GetPacketSendListReq req = new RedPacketNetworkRequest.GetPacketSendListReq();
        req.endTime = endTime;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Sends its own request type, so results come from a separate list from getPacketRevList even
     * with identical arguments.
     */
    public static void getPacketRevListFromAlipay(long endTime, int pageNo, int pageSize, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.GetPacketRevListFromAlipayReq req = new RedPacketNetworkRequest.GetPacketRevListFromAlipayReq();
        req.endTime = endTime;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    public static void getPacketSendListFromAlipay(long endTime, int pageNo, int pageSize, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.GetPacketSendListFromAlipayReq req = new RedPacketNetworkRequest.GetPacketSendListFromAlipayReq();
        req.endTime = endTime;
        req.pageNo = pageNo;
        req.pageSize = pageSize;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * The caller's rowId goes into bankCardRowId, the same field name withdrawToH5 fills.
     */
    public static void updateCardProvinceAndCity(long rowId, String province, String city, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.UpdateCardProvinceAndCityReq req = new RedPacketNetworkRequest.UpdateCardProvinceAndCityReq();
        req.bankCardRowId = rowId;
        req.province = province;
        req.city = city;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Unlike withdrawToWx this is callback based, and the password is encrypted on the caller's
     * thread before sending.
     */
    public static void withdrawToH5(long withdrawId, long withdrawAmount, String passwd, long rowId, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.H5WithdrawReq req = new RedPacketNetworkRequest.H5WithdrawReq();
        req.withdrawId = withdrawId;
        req.withdrawAmount = withdrawAmount;
        req.payPasswd = CryptoUtils.encrypt(passwd);
        req.bankCardRowId = rowId;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Only the new password is encrypted; validStr is sent as given.
     */
    public static void resetPaymentPassword(String psd, String validStr, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.ResetPaymentPasswordReq req = new RedPacketNetworkRequest.ResetPaymentPasswordReq();
        req.targetPaymentPassword = CryptoUtils.encrypt(psd);
        req.validStr = validStr;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * amount and the payType byte are passed through unchecked.
     */
    public static void depositFromH5(long amount, byte type, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.H5DepositReq req = new RedPacketNetworkRequest.H5DepositReq();
        req.depositAmount = amount;
        req.payType = type;
        // The return address is a fixed constant, not a parameter, so every deposit made through
        // this method carries the same one.
        req.inJumpUrl = "app://payapp.example";
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    public static void getPaymentChannelConfig(RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.GetPaymentChannelConfigReq req = new RedPacketNetworkRequest.GetPaymentChannelConfigReq();
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * On success writes thirteen values, ten booleans and three strings, then emits true; on
     * failure nothing is written and false is emitted.
     */
    public static Observable<Boolean> fetchPacketConfig() {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {


                RedPacketNetworkRequest.GetPacketConfigReq req = new RedPacketNetworkRequest.GetPacketConfigReq();
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        if (response != null && response.errorCode == 0) {
                            RedPacketNetworkResponse.GetPacketConfigResp resp = (RedPacketNetworkResponse.GetPacketConfigResp) response;
                            // Keys are literal strings, so any code that reads these settings must
                            // use exactly the same text, prefix included.
                            SharedPrefs.putBoolean(SGApplication.appContext, "RedPacketConfig.KEY_REDPACKET_MENU_SWITCH", resp.redPacketMenuSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "RedPacketConfig.KEY_PRIVATE_REDPACKET_SWITCH", resp.privateRedPacketSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "RedPacketConfig.KEY_PRIVATE_TRANSFER_SWITCH", resp.privateMoneyTransferSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "RedPacketConfig.KEY_GROUP_REDPACKET_SWITCH", resp.groupRedPacketSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "RedPacketConfig.KEY_GROUP_BILL_SWITCH", resp.groupBillSwitch);
                            SharedPrefs.putString(SGApplication.appContext, "Config.KEY_ME_GAME_TITLE", resp.game);
                            SharedPrefs.putString(SGApplication.appContext, "Config.KEY_ME_PROMOTION", resp.promotionPlatform);
                            SharedPrefs.putString(SGApplication.appContext, "Config.KEY_REDPACKET_TITLE", resp.redPacketMenuName);
                            // Key text and response field differ here: KEY_APP_SWITCH stores
                            // gameSwitch and KEY_PROMOTION_SWITCH stores gameItemDisplay.
                            SharedPrefs.putBoolean(SGApplication.appContext, "OtherConfig.KEY_APP_SWITCH", resp.gameSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "OtherConfig.KEY_PROMOTION_SWITCH", resp.gameItemDisplay);
                            SharedPrefs.putBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_ROBOT_ENTRY", resp.robotSwitch);
                            SharedPrefs.putBoolean(SGApplication.appContext, "GoldBeanConfig.KEY_ROBOT_NEW_ENTRY", resp.robotSwitchNew);
                            SharedPrefs.putBoolean(SGApplication.appContext, "Config.KEY_JRMF_REDPACKET_SWITCH", resp.jrmfWallet);

                            // Posted only after every key has been written, and before onNext, so
                            // event listeners run once the new values are stored.
                            // fetchRedPacketMoneyLimit posts the same ActionPayloadEvent code 2.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ActionPayloadEvent(2));
                            emitter.onNext(true);
                        } else {
                            // A null or failed response leaves the earlier stored values in place,
                            // so readers keep seeing the last good configuration.
                            emitter.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());


    }

    /**
     * On success stores ten long limits (private, group, group random, privilege and privilege
     * random, each with min and max) plus one boolean, then posts event code 2 and emits true.
     */
    public static Observable<Boolean> fetchRedPacketMoneyLimit() {


        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {


                RedPacketNetworkRequest.GetRedPacketMoneyLimitReq req = new RedPacketNetworkRequest.GetRedPacketMoneyLimitReq();
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        if (response != null && response.errorCode == 0) {
                            RedPacketNetworkResponse.GetRedPacketMoneyLimitResp resp = (RedPacketNetworkResponse.GetRedPacketMoneyLimitResp) response;
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_PRIVATE_MIN", resp.privateMin);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_PRIVATE_MAX", resp.privateMax);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_GROUP_MIN", resp.groupMin);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_GROUP_MAX", resp.groupMax);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_GROUP_RANDOM_MIN", resp.groupRandomMin);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_GROUP_RANDOM_MAX", resp.groupRandomMax);
                            // Keys are spelled PRIVILIEGE; readers must use this exact spelling or
                            // they will find no stored value.
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_PRIVILIEGE_MIN", resp.privilegeMin);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_PRIVILIEGE_MAX", resp.privilegeMax);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_PRIVILIEGE_RANDOM_MIN", resp.privilegeRandomMin);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_PRIVILIEGE_RANDOM_MAX", resp.privilegeRandomMax);
                            SharedPrefs.putBoolean(SGApplication.appContext, "Config.KEY_ALIPAY_REDPACKET_SWITCH", resp.alipayRedPacket);

                            org.greenrobot.eventbus.EventBus.getDefault().post(new ActionPayloadEvent(2));
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());


    }

    /**
     * Stores only the two withdraw limits. Unlike the other two fetches it posts no
     * ActionPayloadEvent, so listeners of that event are not told about these values.
     */
    public static Observable<Boolean> fetchWithdrawMoneyLimit() {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {


                RedPacketNetworkRequest.GetWithdrawMoneyLimitReq req = new RedPacketNetworkRequest.GetWithdrawMoneyLimitReq();
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse response) {
                        if (response != null && response.errorCode == 0) {
                            RedPacketNetworkResponse.GetWithdrawMoneyLimitResp resp = (RedPacketNetworkResponse.GetWithdrawMoneyLimitResp) response;
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_WITHDRAW_MIN", resp.withdrawMin);
                            SharedPrefs.putLong(SGApplication.appContext, "MoneyLimitConfig.KEY_WITHDRAW_MAX", resp.withdrawMax);
                            emitter.onNext(true);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                });

            }
        }).subscribeOn(Schedulers.io());


    }

    // Uses the locally cached verification data if present, otherwise asks the server and caches the result.
    public static Observable<RedPacketNetworkResponse> getInfoBeforeBindingCard() {

        return Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse> emitter) throws Exception {
                // The cache keys end with the current uin, so each signed-in user has separate
                // entries; a missing entry reads as an empty string.
                String verifyName = SharedPrefs.getString(SGApplication.getInstance(), "KEY_VERIFY_NAME" + UserManager.getInstance().getCurrentUin(), "");
                String verifyNum = SharedPrefs.getString(SGApplication.getInstance(), "KEY_VERIFY_NUMBER" + UserManager.getInstance().getCurrentUin(), "");

                // Both values must be non-empty to skip the network. The built response mimics a
                // server success with firstBindingFlag false, so callers handle the cached and
                // remote cases the same way.
                if (!TextUtils.isEmpty(verifyName) && !TextUtils.isEmpty(verifyNum)) {
                    RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = new RedPacketNetworkResponse.GetInfoBeforeBindingCardResp();
                    resp.errorCode = ErrorCode.SUCCESS.getErrorCode();
                    resp.firstBindingFlag = false;
                    resp.realName = verifyName;
                    resp.certNo = verifyNum;
                    emitter.onNext(resp);
                } else {



                    RedPacketNetworkRequest.GetInfoBeforeBindingCardReq req = new RedPacketNetworkRequest.GetInfoBeforeBindingCardReq();
                    RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                        @Override
                        public void onResponse(RedPacketNetworkResponse response) {

                            // A null response becomes an empty GetInfoBeforeBindingCardResp with
                            // errorCode Integer.MIN_VALUE, so the single emission is never null
                            // and is of the expected type.
                            if (response == null) {
                                response = new RedPacketNetworkResponse.GetInfoBeforeBindingCardResp();
                                response.errorCode = Integer.MIN_VALUE;
                            } else if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                                // Caches only when firstBindingFlag is false. If the server sends
                                // an empty name or number, the check at the top fails again next
                                // time and the server is asked anew.
                                if (!resp.firstBindingFlag) {
                                    SharedPrefs.putString(SGApplication.getInstance(), "KEY_VERIFY_NAME" + UserManager.getInstance().getCurrentUin(), resp.realName);
                                    SharedPrefs.putString(SGApplication.getInstance(), "KEY_VERIFY_NUMBER" + UserManager.getInstance().getCurrentUin(), resp.certNo);
                                }
                            }

                            // Reached in all three cases: the null sentinel, a success, or a
                            // server error passed through with its own code and message.
                            emitter.onNext(response);
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());


    }

    /**
     * cardId and amount are sent as given; the response goes straight to the callback.
     */
    public static void quickPaySign(long cardId, long amount, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.QuickPaySignReq req = new RedPacketNetworkRequest.QuickPaySignReq();
        req.cardId = cardId;
        req.amount = amount;

        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    public static void quickPayTrade(long depositId, String smsCode, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.QuickPayTradeReq req = new RedPacketNetworkRequest.QuickPayTradeReq();
        req.depositId = depositId;
        // The caller's smsCode is sent in the request's verificationCode field.
        req.verificationCode = smsCode;

        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * entity must be non-null; its bankCard and idCard fields fill cardNo and idCardNo. Unlike
     * firstBindingBankCard, no card type, region or branch is sent.
     */
    public static void quickPayWithNewCard(long amount, BankCardInfo entity, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.QuickPayWithNewCardReq req = new RedPacketNetworkRequest.QuickPayWithNewCardReq();
        req.cardNo = entity.bankCard;
        req.bankName = entity.bankName;
        req.realName = entity.realName;
        req.idCardNo = entity.idCard;
        req.mobile = entity.mobile;
        req.amount = amount;

        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Validates a code against an explicit mobile number, where validateSmsCode sends only the
     * code.
     */
    public static void validateSmsCodeByMobile(String mobile, String smsCode, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.ValidateSmsCodeByMobileReq req = new RedPacketNetworkRequest.ValidateSmsCodeByMobileReq();
        req.mobile = mobile;
        req.smsCode = smsCode;

        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * entity must be non-null; nine of its fields are copied into the request along with validStr
     * and the encrypted password.
     */
    public static void firstBindingBankCard(BankCardInfo entity, String validStr, String paymentPsd, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.FirstBindingBankCardReq req = new RedPacketNetworkRequest.FirstBindingBankCardReq();
        req.cardNo = entity.bankCard;
        req.bankName = entity.bankName;
        req.cardType = entity.cardType;
        req.province = entity.province;
        req.city = entity.city;
        req.branch = entity.branch;
        req.realName = entity.realName;
        req.mobile = entity.mobile;
        // The request's certNo is filled from the entity's idCard, and validStr must come from
        // an earlier SMS validation.
        req.certNo = entity.idCard;
        req.validStr = validStr;
        // Encrypted on the caller's thread, as in the other callback-based methods here.
        req.paymentPasswd = CryptoUtils.encrypt(paymentPsd);

        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    // Runs the given action only once the user is verified and has a pay password; otherwise leads them to set these up.
    public static void checkPayPasswordThenRun(final BaseActivity context, final String setPayPasswordMsg, final boolean hideLoadingDialogBeforeRunnable, final Runnable runnable) {

        // Loading is shown first. Every path below hides it again except pay password set with
        // hideLoadingDialogBeforeRunnable false; in that case the runnable is expected to hide it.
        context.showLoading();
        // Binding to ActivityEvent.DESTROY disposes the chain if the activity is destroyed
        // mid-request, so no dialog or toast touches a dead activity. observeOn moves the handlers
        // to the main thread for UI work.
        WalletPaymentApi.getInfoBeforeBindingCard()
                .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {


                        // Items arrive through a raw Consumer, so they are cast back to the
                        // response type here.
                        handleResponse((RedPacketNetworkResponse) o);


                    }

                    public void handleResponse(RedPacketNetworkResponse response) throws Exception {
                        // getInfoBeforeBindingCard never emits null, because it swaps null for a
                        // sentinel, so reading errorCode here is always possible.
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp resp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
                            // A true firstBindingFlag means the user has not been verified yet.
                            // The runnable is not run; the user is offered the verification screen
                            // and must trigger the action again afterwards.
                            if (resp.firstBindingFlag) {
                                context.hideLoading();
                                context.showConfirmDialog("", LocaleController.getString("must_verify", R.string.must_verify),
                                        LocaleController.getString("to_verify", R.string.to_verify), LocaleController.getString("Cancel", R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                                context.dismissConfirmDialog();

                                                // The target activity is named by a string, so
                                                // renaming that class is not caught at compile time.
                                                Intent intent = new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity");
                                                context.startActivity(intent);

                                            }
                                        });
                            } else {


                                // The second check starts only after verification passes, and it
                                // is also bound to DESTROY.
                                WalletPaymentApi.checkPayPasswordSet()
                                        .compose(context.bindUntilEvent(ActivityEvent.DESTROY))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object o) throws Exception {


                                                handleState((Byte) o);


                                            }

                                            public void handleState(Byte state) throws Exception {

                                                // Byte is unboxed for the comparison. Only 2, 3 and
                                                // 4 are emitted, so each possible value has one
                                                // branch below.
                                                if (state == 3) {
                                                    if (hideLoadingDialogBeforeRunnable) {
                                                        context.hideLoading();
                                                    }
                                                    // A null runnable is allowed; the check then only
                                                    // confirms that verification and the password are in
                                                    // place.
                                                    if (null != runnable) {
                                                        runnable.run();
                                                    }
                                                } else if (state == 2) {
                                                    context.hideLoading();
                                                    // Shows the caller's message; confirming opens the
                                                    // SMS step of pay-password setup, and the runnable
                                                    // is not run.
                                                    context.showConfirmDialog("", setPayPasswordMsg,
                                                            context.getString(R.string.OK), context.getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                                                                @Override
                                                                public void onConfirm() {

                                                                    context.dismissConfirmDialog();

                                                                    Intent intent = new AppIntent("org.sydetix.dao.money.account.PayPasswordSmsActivity");
                                                                    // The extra is a byte, so the receiving screen must
                                                                    // read it as a byte to get mode 1.
                                                                    intent.putExtra("PayPasswordParams.Mode", (byte) 1);
                                                                    context.startActivity(intent);

                                                                }
                                                            });
                                                } else if (state == 4) {
                                                    // State 4 covers both a null response and a server
                                                    // error from checkPayPasswordSet; the user sees only
                                                    // a generic busy message.
                                                    context.hideLoading();


                                                    Toast.makeText(context, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        } else {
                            // Any non-success from the verification lookup ends here. The
                            // Integer.MIN_VALUE sentinel for a null response is reported the same
                            // way, with the generic text if its errorMessage is empty.
                            context.hideLoading();
                            if (TextUtils.isEmpty(response.errorMessage)) {
                                Toast.makeText(context, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    /**
     * Sends an empty request; the callback reads the result from the response.
     */
    public static void isWxpayAuthSet(RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.IsWxpayAuthSetReq req = new RedPacketNetworkRequest.IsWxpayAuthSetReq();
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * code is sent as given, while the password is encrypted first.
     */
    public static void wxpayAuthAndGetUserInfo(String code, String psd, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.WxpayAuthAndGetUserInfoReq req = new RedPacketNetworkRequest.WxpayAuthAndGetUserInfoReq();
        req.code = code;
        req.payPassword = CryptoUtils.encrypt(psd);
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Only the encrypted password is sent.
     */
    public static void deleteWxpayAuth(String psd, RedPacketCallback moneyRequestDelegate) {
        RedPacketNetworkRequest.DeleteWxpayAuthReq req = new RedPacketNetworkRequest.DeleteWxpayAuthReq();
        req.payPassword = CryptoUtils.encrypt(psd);
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);
    }

    /**
     * Uses the request type from WalletProtocolRegistry rather than RedPacketNetworkRequest, but
     * still sends it through RedPacketHttpClient to the caller's callback.
     */
    public static void sendAmount(long amount, RedPacketCallback moneyRequestDelegate){
        WalletProtocolRegistry.WithdrawRequest req = new WalletProtocolRegistry.WithdrawRequest();
        req.withdrawId = amount;
        RedPacketHttpClient.sendRedPacketRequest(req, moneyRequestDelegate);

    }

    /**
     * Fetches one record by detailId, where getAccountDetailList fetches a page of them.
     */
    public static void getAccountDetail(long detailId, RedPacketCallback delegate){
        RedPacketNetworkRequest.GetAccountDetailReq req = new RedPacketNetworkRequest.GetAccountDetailReq();
        req.detailId = detailId;
        RedPacketHttpClient.sendRedPacketRequest(req, delegate);
    }

}
