/*
 * Maps integer constructor ids of the wallet protocol to the classes that represent its
 * notifications, requests and responses. It also defines those classes and two senders for deposit
 * requests. The three maps are filled once in the private constructor, which the holder class runs
 * the first time getInstance is called. Each class reports its id through getConstructor, so a map
 * key and that method must stay equal for a lookup to give the right type.
 */
package org.sydetix.wallet;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.xlnet.XLNotificationObject;

public class WalletProtocolRegistry {
    /**
     * These maps are public and mutable, so any caller can add or replace entries after
     * construction.
     */
    public HashMap<Integer, Class<? extends XLNotificationObject>> notificationClasses = new HashMap<>();
    public Map<Integer, Class<? extends RedPacketNetworkRequest>> requestClasses = new HashMap<>();
    public Map<Integer, Class<? extends RedPacketNetworkResponse>> responseClasses = new HashMap<>();

    private WalletProtocolRegistry() {

        //提现
        notificationClasses.put(WithdrawApplyNotify.constructorId, WithdrawApplyNotify.class);
        notificationClasses.put(WithdrawSuccessNotify.constructorId, WithdrawSuccessNotify.class);
        notificationClasses.put(WithdrawFailureNotify.constructorId, WithdrawFailureNotify.class);
        // Request and EmptyResponse ids are written as literals here and again in each class's
        // getConstructor, so changing one needs the other.
        requestClasses.put(805441649, WithdrawRequest.class);

        responseClasses.put(DepositResponse.constructorId, DepositResponse.class);
        requestClasses.put(805441651, DepositStatusRequest.class);
        responseClasses.put(805470323, EmptyResponse.class);
    }

    public static WalletProtocolRegistry getInstance() {
        return WalletProtocolRegistry.SingletonHolder.INSTANCE;
    }

    /**
     * The JVM loads this class only when getInstance first touches it, which gives one lazily
     * built instance without locking.
     */
    static class SingletonHolder {
        static final WalletProtocolRegistry INSTANCE = new WalletProtocolRegistry();
    }

    //-------------------------------------------------提现---------------------------------------------------------

    public static class WithdrawApplyNotify extends XLNotificationObject.InvisibleNotify {
        /**
         * Withdraw application notice. It does not implement HandleNotify, so unlike the success
         * and failure notices it is not posted to EventBus here.
         */
        public static int constructorId = 805437468;
        public long applyId;
        public long withdrawAmount;
        public String reason;

        @Override
        public int getConstructor() {
            return constructorId;
        }

        @Override
        public String getText() {
            return LocaleController.getString("WithdrawApplyNotification", R.string.WithdrawApplyNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

    }

    /**
     * Success notice that posts itself on the default EventBus when handled, and subscribers
     * receive it by type along with withdrawId, withdrawAmount and reason.
     */
    public static class WithdrawSuccessNotify extends XLNotificationObject.InvisibleNotify implements XLNotificationObject.HandleNotify {
        public static int constructorId = 805437469;
        public long withdrawId;
        public long withdrawAmount;
        public String reason;

        @Override
        public int getConstructor() {
            return constructorId;
        }

        @Override
        public String getText() {
            return LocaleController.getString("WithdrawSuccessNotification", R.string.WithdrawSuccessNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        @Override
        public void handleNotification(long uin) {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Follows the same flow as the success notice, delivered as a distinct type so subscribers can
     * tell the two outcomes apart.
     */
    public static class WithdrawFailureNotify extends XLNotificationObject.InvisibleNotify implements XLNotificationObject.HandleNotify {
        public static int constructorId = 805437470;
        public long withdrawId;
        public long withdrawAmount;
        public String reason;

        @Override
        public int getConstructor() {
            return constructorId;
        }

        @Override
        public String getText() {
            return LocaleController.getString("WithdrawFailureNotification", R.string.WithdrawFailureNotification);
        }

        @Override
        public int getDisplayType() {
            return 11200;
        }

        @Override
        public void handleNotification(long uin) {
            EventBus.getDefault().post(this);
        }
    }

    public static class WithdrawRequest extends RedPacketNetworkRequest {
        public long withdrawId;

        @Override
        public int getConstructor() {
            return 805441649;
        }
    }

//----------------------------------------发起微信充值---------------------------------------------------------

    public static void sendWxDeposit(long amount, RedPacketCallback moneyRequestDelegate) {
        // Fills a WxDepositReq with the amount and sends it, and the reply is passed to
        // moneyRequestDelegate.
        RedPacketNetworkRequest.WxDepositReq wxDepositRsp = new RedPacketNetworkRequest.WxDepositReq();
        wxDepositRsp.depositAmount = amount;
        RedPacketHttpClient.sendRedPacketRequest(wxDepositRsp, moneyRequestDelegate);
    }

    public static void sendDepositStatus(long depositId, int code) {
        DepositStatusRequest statusReq = new DepositStatusRequest();
        statusReq.depositId = depositId;
        // The int code is sent as a string, so 0 becomes "0". No callback is passed, so this
        // method gives its caller no result.
        statusReq.code = code + "";
        RedPacketHttpClient.sendRedPacketRequest(statusReq, null);
    }

    /**
     * Response carrying depositId, registered in responseClasses under its constructorId.
     */
    public static class DepositResponse extends RedPacketNetworkResponse {
        public static int constructorId = 805470321;
        public long depositId;

        @Override
        public int getConstructor() {
            return constructorId;
        }
    }

    public static class DepositStatusRequest extends RedPacketNetworkRequest {
        public long depositId;
        public String code;

        @Override
        public int getConstructor() {
            return 805441651;
        }
    }

    /**
     * Response with no fields, registered under 805470323.
     */
    public static class EmptyResponse extends RedPacketNetworkResponse {
        @Override
        public int getConstructor() {
            return 805470323;
        }
    }
}
