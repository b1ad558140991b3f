/*
 * Serves as the single entry point for protobuf requests sent over a layered socket connection.
 * init wires a listener chain in which the socket layer reports to a SecureLayer, that reports to
 * a MessageChannel, and that reports to this object, whose began, onSuccess and onFail callbacks
 * track connection state, post layer events and fetch fresh server addresses after repeated
 * failures. sendRequest checks and throttles each request, wraps it in a SendTask and queues it on
 * the MessageChannel; the stored ProtoCallback receives the result. A single-threaded scheduler
 * runs delayed jobs such as server time sync and the periodic MonitorTask, which reconnects,
 * pings, flushes logs and saves statistics. init must run before the other methods, because the
 * dispatcher and connect state it creates are used throughout.
 */
package org.telegram.net;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.protobuf.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.dialogsync.DialogListFetchTask;
import org.sydetix.business.dialogsync.MsgTaskExecutor;
import org.sydetix.business.event.LayerStateEvent;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.common.CrashLogManager;
import org.sydetix.db.DbMigrator;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.monitor.MonitorEntry;
import org.sydetix.foundation.monitor.MsgMonitor.AbnormalMonitorDBUtils;
import org.sydetix.foundation.monitor.MsgMonitor.ClearAbnormalMonitorInfoTask;
import org.sydetix.foundation.monitor.MsgMonitor.GetNewMsgMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.HttpRecordMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.HttpStatisticsRecord;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayMonitor;
import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.net.http.bean.BaseBean;
import org.sydetix.foundation.net.http.bean.ConfigGatewayBean;
import org.sydetix.foundation.net.http.bean.ConfigNetworkRequest;
import org.sydetix.foundation.net.socket.ConfigGatewayModel;
import org.sydetix.foundation.net.socket.ConnectState;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.address.EscapeDoorModel;
import org.sydetix.foundation.net.socket.address.SocketAddress;
import org.sydetix.foundation.net.socket.address.SocketAddressManager;
import org.sydetix.foundation.net.socket.dispatcher.ArgsRunnable;
import org.sydetix.foundation.net.socket.dispatcher.DispatcherId;
import org.sydetix.foundation.net.socket.dispatcher.SafetyRunnable;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcher;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.net.socket.handler.ChannelHandlerManager;
import org.sydetix.foundation.net.socket.interfaces.ChannelCallback;
import org.sydetix.foundation.net.socket.interfaces.SocketLayer;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.sydetix.protocol.ParserRegistry;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.PhoneFormatUtils;
import org.telegram.net.handler.HeartbeatHandler;
import org.telegram.net.handler.ResponseHandler;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLRpcStructure;

/**
 * 网络请求的访问入口 protobuf 请求/响应 流程 1) 请求包装成SendTask放入发送队列然后出队列发送 2) 提供sendMessage接口
 * 3) 响应通过回调返回
 */
public class SocketManager implements ChannelCallback {

    /**
     * Declared volatile so double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SocketManager instance;
    /**
     * Stays null until startMonitor first runs; being non-null stops a second periodic schedule.
     */
    MonitorTask monitorTask;
    private SocketLayer socketLayer;
    private SecureLayer secureLayer;
    private MessageChannel messageChannel;
    private SocketDispatcher dispatcher;
    /**
     * Shared with the socket, secure and channel layers; it holds the consecutive failure count
     * used in onFail and the isPriorityHttps flag.
     */
    private ConnectState connectState;
    private LayerStateEvent layerState;
    /**
     * Written only by LoginListener; onSuccess reads it to decide whether to start the config
     * refresh.
     */
    private boolean isLogin;
    /**
     * Becomes true only when onSuccess reports layer 3 and false on any onFail, so it reflects the
     * whole chain and not just the socket.
     */
    private volatile boolean connected;
    /**
     * 0 leaves the HTTPS choice to MonitorTask, 1 forces isPriorityHttps off, and any other value
     * forces it on.
     */
    private int forceHttpType;
    /**
     * Milliseconds by which the server clock is ahead of the local clock; it is negative when the
     * server is behind.
     */
    private long serverTimeOffset;

    /**
     * Gives a day string that MonitorTask compares with a stored one so the HTTP status report is
     * written at most once per calendar day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * One thread, so every delayed job, including MonitorTask, runs one at a time and never
     * overlaps another.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * The ids, token and keys below are read from persisted storage when the singleton is built;
     * their setters write changes back.
     */
    private long sessionId = PhoneFormatUtils.loadSessionId();
    private long deviceId = PhoneFormatUtils.loadDeviceId();
    private String sessionToken = PhoneFormatUtils.loadSessionToken();
    private XLRpcStructure.AesKeyAndIV aesKeyAndIv = PhoneFormatUtils.loadAesKeyAndIv();
    private String privateKey = PhoneFormatUtils.loadPrivateKey();
    private String publicKey = PhoneFormatUtils.loadPublicKey();

    /**
     * Set when app setup arrives before the connection is up, so the time sync can wait for the
     * next layer-3 success.
     */
    private AtomicBoolean timeSyncPending = new AtomicBoolean(false);
    /**
     * While true, MonitorTask does not post reconnects for a dropped socket.
     */
    private volatile boolean connectStopped = false;

    /**
     * Blocks a second escape-door fetch while one is running; every outcome of the fetch clears
     * it.
     */
    private volatile boolean escapeDoorRequesting = false;
    private volatile boolean gatewayRequesting = false;
    /**
     * 0 means the count has not been loaded yet, so MonitorTask reads it from the database once
     * after login.
     */
    private long messageCount = 0;


    private SocketManager() {
    }

    public static SocketManager getInstance() {
        // The first check skips locking on the common path; the second, under the lock, stops two
        // threads from both creating an instance.
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public void init(Context applicationContext) {
        try {
            dispatcher = SocketDispatcherImpl.getInstance();
            connectState = new ConnectState(SGApplication.appContext);
            // Restores the saved connection state before the layers are built, so they start from
            // it.
            connectState.deserialize();
            ChannelHandlerManager channelHandlerManager = ChannelHandlerManager.newInstance();
            // Handlers are added in order, so each incoming frame reaches ResponseHandler before
            // HeartbeatHandler.
            channelHandlerManager.addLast(new ResponseHandler()).addLast(new HeartbeatHandler());

            socketLayer = SocketLayerImpl.getInstance();
            socketLayer.init(applicationContext, channelHandlerManager, dispatcher, connectState);

            secureLayer = new SecureLayer(dispatcher, connectState);
            messageChannel = new MessageChannel(dispatcher, connectState);
            // Forms the callback chain: socket events reach the secure layer, then the message
            // channel, then this object's began/onSuccess/onFail.
            socketLayer.registerListener(secureLayer);
            secureLayer.registerListener(messageChannel);
            messageChannel.registerListener(this);
            // Clears old abnormal-monitor records 10 seconds after init, away from startup work.
            scheduler.schedule(SafetyRunnable.wrapper(new ClearAbnormalMonitorInfoTask(applicationContext)), 10,
                    TimeUnit.SECONDS);

            // These tasks run when the matching ids are posted to the dispatcher elsewhere.
            dispatcher.register(DispatcherId.LoginChange, new LoginListener());
            dispatcher.register(DispatcherId.AppSetup, new AppSetupTask());
            dispatcher.register(DispatcherId.CheckCompressMsg, new CompressCheckTask());
            dispatcher.register(DispatcherId.CalibrateServerTime, new TimeCalibrateTask());
            // MessageSender reads the stored login state, so a user still logged in from the last
            // run is not held back as logged out.
            dispatcher.post(DispatcherId.LoginCheck);

            // Restores the persisted forced mode and applies it to connectState, which must
            // already exist at this point.
            forceHttpType = SharedPrefs.getInt(SGApplication.appContext, "TYPE_FORCE_HTTP", 0);
            setForceHttpType(forceHttpType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startConnect() {
        // Cleared before posting so MonitorTask may reconnect again once the start request is
        // under way.
        connectStopped = false;
        dispatcher.post(DispatcherId.SocketStartConnectServer);
    }

    public void stopConnect() {
        // Set before posting so MonitorTask stops scheduling reconnects right away.
        connectStopped = true;
        dispatcher.post(DispatcherId.SocketStopConnectServer);
    }

    private void scheduleTimeSync() {
        // Runs 500 ms later on the scheduler thread, not on the caller's thread.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                syncServerTime();
                checkCompressMsg();
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a time request and stores the difference on success; a failed reply leaves the old
     * offset in place.
     */
    private void syncServerTime() {
        XLBaseRpc.SystemCurrentTimeMillisReq.Builder builder = XLBaseRpc.SystemCurrentTimeMillisReq.newBuilder();
        MessageFactory.NetworkRequest reqMsg = MessageFactory.create(builder.build());
        SocketManager.getInstance().sendRequest(reqMsg, new ProtoCallback<Message>() {
            @Override
            public void onResult(RpcResponse<Message> response) {
                if (response.errorCode == 0) {
                    XLBaseRpc.SystemCurrentTimeMillisResp resp = (XLBaseRpc.SystemCurrentTimeMillisResp) response.getResponse();
                    // The offset ignores round-trip time; for example, server 1,000,500 and local
                    // 1,000,000 give +500 ms.
                    serverTimeOffset = resp.getCurrentTimeMillis() - System.currentTimeMillis();
                    LogUtils.debug(" 获取服务器时间: " + resp.getCurrentTimeMillis() + " 成功 与本地时间差值: " + serverTimeOffset);
                }
            }
        });
    }

    public long getServerTime() {
        // With an offset of +500 and a local time of 2,000,000, the result is 2,000,500; before
        // any sync the offset is 0, so this is just local time.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    private void checkCompressMsg() {
    }

    /**
     * Sends up to five heartbeats to check the link, with none at all while a database migration
     * runs.
     */
    public void testNetwork() {
        if (DbMigrator.isMigrating()) {
            return;
        }
        // Emits 1 to 5 at 1, 3, 5, 7 and 9 seconds after subscribing, on the single RxJava
        // scheduler.
        Flowable.intervalRange(1L, 5L, 1L, 2L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(new FlowableSubscriber<Long>() {
                    org.reactivestreams.Subscription subscription;

                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        subscription = s;
                        // Values are requested one at a time, so a new tick is only delivered
                        // after the last heartbeat has been sent.
                        subscription.request(1L);
                        LogUtils.debug(" ------------------- start testNetwork ----------------");
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendHeartbeat(aLong);
                    }

                    public void sendHeartbeat(Long pingId) {
                        if (DbMigrator.isMigrating()) {
                            // Cancels the remaining ticks if a migration begins partway through
                            // the test.
                            subscription.cancel();
                            return;
                        }
                        LogUtils.debug(" -------------------  testNetwork : " + pingId);
                        XLBaseRpc.HeartbeatReq.Builder heartBeatBuilder = XLBaseRpc.HeartbeatReq.newBuilder();
                        heartBeatBuilder.setPingId(pingId);
                        heartBeatBuilder.setDisconnectDelay(60L);
                        // Sent through sendMessage, so each heartbeat is marked as allowed before
                        // login.
                        SocketManager.this.sendMessage(heartBeatBuilder.build(), new ProtoCallback() {
                            @Override
                            public void onResult(RpcResponse response) {
                                if (response != null && response.errorCode == 0) {
                                    LogUtils.debug(" -------------------  testNetwork : test ok");
                                    // The first heartbeat with error code 0 ends the test, so
                                    // later ticks are not sent.
                                    subscription.cancel();
                                }
                            }
                        });
                        // Asks for the next tick even after a cancel, which has already stopped
                        // the stream.
                        subscription.request(1L);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.debug(" -------------------  testNetwork error: " + Log.getStackTraceString(t));
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug(" -------------------  testNetwork finish");
                    }
                });
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public LayerStateEvent getLayerState() {
        return layerState;
    }

    public MessageChannel getMessageChannel() {
        return messageChannel;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void began(int layer) {
        LogUtils.debug(" --> began -------> " + layer);
        layerState = new LayerStateEvent(layer, 0);
        switch (layer) {
            case 1:
            case 2:
                org.greenrobot.eventbus.EventBus.getDefault().post(layerState);
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onSuccess(int layer) {
        LogUtils.debug(" --> onSuccess -------> " + layer);
        layerState = new LayerStateEvent(layer, 1);
        switch (layer) {
            case 1:
            case 2:
                org.greenrobot.eventbus.EventBus.getDefault().post(layerState);
                break;
            case 3:
                connected = true;
                break;
        }

        if (layer == 3) {
            if (timeSyncPending.get()) {
                // Runs a time sync that app setup deferred while the connection was down.
                scheduleTimeSync();
                // Cleared after scheduling, so at most one deferred sync runs per setup request.
                timeSyncPending.compareAndSet(true, false);
            }
            if (isLogin) {
                ConfigRefresher.startRefresh();
            }

            // After 500 ms a logged-in user gets a new-message check and a sync run on the
            // reconnected channel.
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    if (UserManager.isLogin()) {
                        MsgTaskExecutor.getInstance().onNewMessageNotification((XLPrivateChatRpc.NewMessageNotificationResp) null);
                        MsgTaskExecutor.getInstance().runSyncTask();
                    }
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onFail(int layer, Object e) {
        LogUtils.debug(" --> onFail -------> " + layer);
        this.connected = false;
        layerState = new LayerStateEvent(layer, 2);
        switch (layer) {
            case 1:
            case 2:
                org.greenrobot.eventbus.EventBus.getDefault().post(layerState);
                if (connectState.continueFailedCounts > 7) {
                    if (NetworkUtils.isNetworkAvailable(SGApplication.appContext)) {
                        switchToEscapeDoor();
                    }
                } else if (connectState.continueFailedCounts >= 5) {
                    if (NetworkUtils.isNetworkAvailable(SGApplication.appContext)) {
                        requestGatewayList();
                    }
                }
                break;
            case 3:
                break;
        }

    }

    /**
     * Fetches addresses from the configured escape-door URLs and hands them to the address
     * manager; with no URLs, or a fetch already running, it only logs.
     */
    private void switchToEscapeDoor() {
        List<String> escapeDoorUrl = SocketAddressManager.getInstance(SGApplication.appContext).getEscapeDoorUrl();
        if (escapeDoorUrl != null && escapeDoorUrl.size() > 0 && !escapeDoorRequesting) {
            escapeDoorRequesting = true;
            EscapeDoorModel.getEscapeSocketAddressList(escapeDoorUrl).subscribe(new io.reactivex.functions.Consumer<List<SocketAddress>>() {
                @Override
                public void accept(List<SocketAddress> socketAddresses) throws Exception {
                    escapeDoorRequesting = false;
                    // The new list goes to the address manager with type 2; the gateway path
                    // passes 1.
                    SocketAddressManager.getInstance(SGApplication.appContext).updateAddressList(socketAddresses, 2);
                    String log = LogUtils.debug(" 启用逃生门地址: \n"
                            + JSON.toJSONString(SocketLayerImpl.getInstance().getConnectState()) + "\n逃生门地址："
                            + JSON.toJSONString(socketAddresses) + "\n" + "localIp: "
                            + NetworkUtils.getLocalIp(SGApplication.appContext));
                    LogManager.getInstance().log("NettyEndpoint", log);
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Cleared on error as well, so a failed fetch does not block later attempts.
                    escapeDoorRequesting = false;
                }
            }, new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    // Also cleared on completion, which covers a source that ends without
                    // emitting.
                    escapeDoorRequesting = false;
                }
            });
        } else {
            LogUtils.debug(" 逃生门地址: " + escapeDoorUrl + " isEscapeDoorRequesting: " + escapeDoorRequesting);
        }
    }

    private void requestGatewayList() {
        // Runs only for a logged-in user, since the request carries the current uin, device id and
        // session id.
        if (!gatewayRequesting && UserManager.isLogin()) {
            ConfigNetworkRequest.GetMessageIpListReq request = new ConfigNetworkRequest.GetMessageIpListReq();
            request.deviceId = SocketManager.getInstance().getDeviceId();
            request.sessionId = SocketManager.getInstance().getSessionId();
            request.uin = UserManager.getInstance().getCurrentUin();
            Observable<BaseBean<ConfigGatewayBean>> observable = ConfigGatewayModel
                    .getNewGateway(SGApplication.appContext, request);
            // A null observable means no request was made, so the flag stays clear and a later
            // failure can try again.
            if (observable != null) {
                gatewayRequesting = true;
                observable.subscribe(new io.reactivex.functions.Consumer<BaseBean<ConfigGatewayBean>>() {
                    @Override
                    public void accept(BaseBean<ConfigGatewayBean> gatewayBean) throws Exception {
                        gatewayRequesting = false;
                        LogUtils.debug("网关服务器Resp: " + JSON.toJSONString(gatewayBean));

                        // The address list is replaced only when the gateway reports new
                        // addresses; otherwise the reply is just logged.
                        if (gatewayBean.data.hasNewMessageIp) {
                            List<SocketAddress> addressList = AuthLayer.parseAddresses(gatewayBean.data.messageIpList);
                            LogUtils.debug(" 网关服务器获取到新网关: " + JSON.toJSONString(addressList));
                            SocketAddressManager.getInstance(SGApplication.appContext).updateAddressList(addressList,
                                    1);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        gatewayRequesting = false;
                    }
                });
            }
        }
    }

    /**
     * Wrapped in SafetyRunnable before scheduling, so callers pass plain runnables.
     */
    public void scheduleDelayed(Runnable runnable, int cycle, TimeUnit timeUnit) {
        scheduler.schedule(SafetyRunnable.wrapper(runnable), cycle, timeUnit);
    }

    /**
     * True when an hour or more has passed since the last clear, or when the day index has
     * changed. A stored value of 0 counts as far in the past, so the first check is true; a clear
     * at 23:50 followed by a check at 00:05 is also true because the day changed.
     */
    private boolean needClearMsgLifetime() {

        long lastClearMsgLifeTime = SharedPrefs.getLong(SGApplication.appContext, "lastClearMsgLifeTime", 0);
        long lastDay = LocaleController.getDayIndex(lastClearMsgLifeTime);
        long today = LocaleController.getDayIndex(getServerTime());
        return getServerTime() - lastClearMsgLifeTime >= 60 * 60 * 1000 || lastDay != today;
    }

    public void setForceHttpType(int forceHttpType) {
        // Stored first so MonitorTask's automatic HTTPS check sees the new mode on its next run.
        this.forceHttpType = forceHttpType;
        if (forceHttpType != 0) {
            // For example, 1 sets isPriorityHttps to false and 2 sets it to true, while 0 leaves
            // the current value alone.
            connectState.isPriorityHttps = forceHttpType != 1;
        }
        LogUtils.debug(" setForceHttpType ----> isPriorityHttps: " + connectState.isPriorityHttps);
    }

    public boolean isPriorityHttps() {
        return connectState.isPriorityHttps;
    }

    /**
     * Starts the monitor 60 seconds from now and then every 120 seconds; later calls do nothing.
     */
    public void startMonitor() {
        if (monitorTask == null) {
            monitorTask = new MonitorTask();
            scheduler.scheduleAtFixedRate(monitorTask, 60, 120, TimeUnit.SECONDS);
        }
    }

    /**
     * This differs from sendRequestMessage only in setting the request's beforeLoginReq flag.
     */
    public boolean sendMessage(Message req, ProtoCallback callback) {
        MessageFactory.NetworkRequest reqMsg = MessageFactory.create(req);
        reqMsg.beforeLoginReq = true;
        return sendRequest(reqMsg, callback);
    }

    public boolean sendRequestMessage(Message req, ProtoCallback callback) {
        MessageFactory.NetworkRequest reqMsg = MessageFactory.create(req);
        return sendRequest(reqMsg, callback);
    }

    /**
     * Returns false without calling the callback for an unknown type id (-1). A throttled request
     * also returns false, but the callback gets SEND_TOO_OFTEN_ERR. Otherwise it returns whether
     * the task entered the send queue.
     */
    public boolean sendRequest(MessageFactory.NetworkRequest reqMsg, ProtoCallback<Message> callback) {
        boolean ret = false;
        if (reqMsg.typeId == -1) {
            String log = LogUtils.debug(reqMsg.logTag, "不支持的消息类型！！！！！！\n req: " + reqMsg.message.toString());
            LogManager.getInstance().appendLog("NettyEndpoint", log);

            return ret;
        }

        // The throttle sees both the type id and the message, so its decision can depend on
        // content as well as command.
        if (RequestThrottle.getInstance().shouldIntercept(reqMsg.typeId, reqMsg.message)) {
            LogUtils.info(reqMsg.logTag,
                    " 发送太频繁: cmdId: " + ParserRegistry.getInstance().describeCmdId(reqMsg.typeId) + " req: "
                            + reqMsg + "  " + DensityUtils.getDebugInfo());
            MsgTaskExecutor.getInstance().postCallback(callback, ErrorCode.SEND_TOO_OFTEN_ERR);
            return ret;
        }

        /*
		 * make a message
		 */
        SendTask message = new SendTask(reqMsg);
        message.cmdId = reqMsg.typeId;
        message.callback = callback;
        // Every request sent through this path is marked for encryption.
        message.encryptReq = true;
        // Stamped with the uin current at send time, which lets the task be linked to the account
        // that sent it.
        message.uin = UserManager.getInstance().getCurrentUin();

        // Queuing is the only work done here; sending and the callback happen later on the
        // channel.
        ret = messageChannel.pushSendQueue(message);

        if (!ret) {
            LogUtils.debug(reqMsg.logTag, "[sendRequest] ready sending insert sendQueue failed !!! " + ParserRegistry.getInstance().describeCmdId(reqMsg.typeId) + " req=" + message);
        }
        return ret;
    }

    public void setDeviceId(long deviceId) {
        // Persisted at once so the value survives a restart; the field initializer reloads it.
        this.deviceId = deviceId;
        PhoneFormatUtils.saveDeviceId(deviceId);
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
        PhoneFormatUtils.saveSessionId(sessionId);
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getAuthToken() {
        return sessionToken;
    }

    /**
     * The session key of the current connection, from the handshake.
     */
    public String getAuthKey() {
        return AuthLayer.getInstance().getAuthKey();
    }


    /**
     * Stores the value in memory and persists it; clearAuth passes null here.
     */
    public void setAesKeyAndIv(XLRpcStructure.AesKeyAndIV value) {
        this.aesKeyAndIv = value;
        PhoneFormatUtils.saveAesKeyAndIv(aesKeyAndIv);
    }

    /**
     * Both keys are replaced and persisted together, so they never come from two different calls.
     */
    public void setKeys(String privateKey, String publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        PhoneFormatUtils.savePrivateKey(privateKey);
        PhoneFormatUtils.savePublicKey(publicKey);
    }

    /**
     * Zeros both ids and nulls the keys in memory and in storage; the session token and the time
     * offset are left as they are.
     */
    public void clearAuth() {
        this.setDeviceId(0);
        this.setSessionId(0);
        this.setKeys(null, null);
        this.setAesKeyAndIv(null);
    }

    /**
     * Each run repairs the connection, flushes and uploads logs, and for a logged-in user saves
     * monitor data and makes periodic checks. The catch stops an exception from reaching the
     * scheduled executor.
     */
    private class MonitorTask implements Runnable {
        @Override
        public void run() {
            try {
                if (DbMigrator.isMigrating()) {
                    return;
                }
                // The socket is down and no stop was requested, so a reconnect is posted using the
                // socket layer's next back-off interval.
                if (socketLayer != null && !socketLayer.isConnected() && !connectStopped) {
                    DispatcherCommand.postDispatcherReconnect(dispatcher, socketLayer.getNextConnectInterval(false),
                            false, TaskId.Socket, "MonitorTask");
                }

                // The socket is up but the chain above it never reported success, so the handshake
                // is requested again.
                if (socketLayer != null && socketLayer.isConnected() && !isConnected()) {
                    DispatcherCommand.postDispatcherReHandshake(dispatcher, 2, false,
                            "MonitorTask");
                }

                if (isConnected()) {
                    // A ping is sent only when one is due and none is already in flight.
                    if (!AuthLayer.getInstance().isPinging() && AuthLayer.getInstance().isPingDue()) {
                        try {
                            LogUtils.debug("-------------------> 手动发送ping包");
                            AuthLayer.getInstance().sendPing();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Copies the tags so the loop walks a snapshot and not a set that other threads
                // may change.
                List<String> tags = new ArrayList<>(LogManager.getInstance().getTags());
                if (tags != null && tags.size() > 0) {
                    for (String tag : tags) {
                        if (!TextUtils.isEmpty(tag)) {
                            String log = LogManager.getInstance().takeLog(tag);
                            if (!TextUtils.isEmpty(log)) {
                                LogUtils.info(tag, "=======上报======\n" + log);
                                CrashLogManager.getInstance().writeDebugLog(tag, log);
                            }
                        }
                    }
                }

                List<MonitorEntry> tagList = LogManager.getInstance().getCompletedEntries();
                for (MonitorEntry tag : tagList) {
                    if (!TextUtils.isEmpty(tag.getTag())) {
                        String log = LogManager.getInstance().flushEntry(tag);
                        String s;
                        // A report tag, when set, overrides the entry's own tag as the log label.
                        if (tag.getReportTag() == null) {
                            s = tag.getTag();
                        } else {
                            s = tag.getReportTag();
                        }
                        if (!TextUtils.isEmpty(log)) {
                            LogUtils.info(s, "=======上报======\n" + log);
                            CrashLogManager.getInstance().writeDebugLog(s, log);
                        }
                    }
                }

                // Upload runs after the logs above are written, so this cycle's logs can be
                // included.
                CrashLogManager.getInstance().checkAndUpload(1);

                String log = LogManager.getInstance().flushAll();
                if (!TextUtils.isEmpty(log)) {
                    LogUtils.write(log);
                }

                // Gateway addresses are refreshed over the live connection when AuthLayer says an
                // update is due.
                if (isConnected() && AuthLayer.getInstance().isGatewayUpdateDue()) {
                    try {
                        AuthLayer.getInstance().sendGatewayIpListReq();
                    } catch (Exception ex) {
                        LogUtils.debug("NettyEndpoint", "[monitor]  updateDCSettings msg err", ex);
                    }
                }

                if (UserManager.isLogin()) {
                    RedPackDisplayMonitor.getInstance().saveToDB(SGApplication.getInstance());
                    HttpRecordMonitor.getInstance().saveToDB(SGApplication.getInstance());
                    GetNewMsgMonitor.getInstance().saveToDB(SGApplication.getInstance());
                    String last = SharedPrefs.getString(SGApplication.appContext, "LastReportHttpStatus", "");
                    String today = dateFormat.format(new Date(System.currentTimeMillis()));
                    // An empty or older stored day triggers one full HTTP status report, and the
                    // marker is then set to today.
                    if (TextUtils.isEmpty(last) || !last.equals(today)) {
                        HttpStatisticsRecord record = AbnormalMonitorDBUtils.getAllHttpRequestStatus(-1L, 0L);
                        if (record != null) {
                            CrashLogManager.getInstance().writeDebugLog("NetHttpStatus", JSON.toJSONString(record));
                        }
                        SharedPrefs.putString(SGApplication.appContext, "LastReportHttpStatus", today);
                    }

                    // The HTTPS choice is made automatically only when no forced mode is set.
                    if (forceHttpType == 0) {
                        long lastCheckTime = SharedPrefs.getLong(SGApplication.appContext, "LastCheckHttp", 0);
                        // Checked at most every 10 minutes, using HTTP statistics from the last 2
                        // hours; with no record, HTTPS priority is turned off.
                        if (System.currentTimeMillis() - lastCheckTime > 10 * 60 * 1000) {
                            HttpStatisticsRecord record = AbnormalMonitorDBUtils
                                    .getAllHttpRequestStatus(System.currentTimeMillis() - 2 * 60 * 60 * 1000,
                                            System.currentTimeMillis());
                            if (record != null && record.isPriorityHttps()) {
                                connectState.isPriorityHttps = true;
                            } else {
                                connectState.isPriorityHttps = false;
                            }
                            SharedPrefs.putLong(SGApplication.appContext, "LastCheckHttp", System.currentTimeMillis());
                            LogUtils.info(" ----> isPriorityHttps: " + connectState.isPriorityHttps + "  "
                                    + JSON.toJSONString(record));
                        }
                    }

                    // Loaded once; a count above 100,000 is also written to the debug log.
                    if (messageCount == 0) {
                        messageCount = DbOperationCenter.getInstance().getMessageCount();
                        if (messageCount > 100000) {
                            CrashLogManager.getInstance().writeDebugLog("LMsgCounts", " lmessageCount: " + messageCount);
                        }
                    }

                    if (needClearMsgLifetime()) {
                        // The fetch task runs 3 seconds later, and the time is saved at once so
                        // the next run does not schedule it again.
                        scheduleDelayed(new DialogListFetchTask(), 3, TimeUnit.SECONDS);
                        SharedPrefs.putLong(SGApplication.appContext, "lastClearMsgLifeTime", getServerTime());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Boolean argument from the dispatcher wins; with no argument the stored login state
     * decides. A login while connected starts the config refresh.
     */
    private class LoginListener implements ArgsRunnable {
        @Override
        public void run(Object... args) {
            if (args != null && args.length != 0) {
                isLogin = (Boolean) args[0];
            } else if (UserManager.isLogin()) {
                isLogin = true;
            } else {
                isLogin = false;
            }
            LogUtils.debug(" LoginListenerRunnable  isLogin: " + isLogin);
            if (isLogin && SocketManager.this.isConnected()) {
                ConfigRefresher.startRefresh();
            }
        }
    }

    private class CompressCheckTask implements Runnable {
        @Override
        public void run() {
            // Runs the compression check only while connected.
            if (isConnected()) {
                checkCompressMsg();
            }
        }
    }

    /**
     * Refreshes network info, then syncs time at once if connected, or sets the pending flag so
     * onSuccess syncs after the next connect.
     */
    private class AppSetupTask implements Runnable {
        @Override
        public void run() {
            NetworkUtils.refreshNetworkInfo(SGApplication.appContext);
            if (isConnected()) {
                scheduleTimeSync();
            } else {
                timeSyncPending.compareAndSet(false, true);
            }
        }
    }

    private class TimeCalibrateTask implements Runnable {
        @Override
        public void run() {
            // Recalibrates only when connected; a request while disconnected is dropped and not
            // deferred.
            if (isConnected()) {
                syncServerTime();
            }
        }
    }

}
