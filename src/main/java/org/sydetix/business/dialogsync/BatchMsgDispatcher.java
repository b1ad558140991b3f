package org.sydetix.business.dialogsync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.sydetix.business.threading.BatchListener;
import org.sydetix.business.threading.TokenRunnable;
import org.sydetix.business.threading.TokenTaskRunner;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.telegram.net.MessageFactory;
import org.telegram.xlnet.XLRpcStructure;

/**
 * Hands one batch of pulled messages to the token executors: one DialogMessageHandler per dialog,
 * keyed by dialog id, so each dialog's batches are handled in order while different dialogs run in
 * parallel. The listener hears when the whole batch is done.
 */
public class BatchMsgDispatcher {

    private BatchMsgDispatcher() {
    }

    public static BatchMsgDispatcher getInstance() {
        return Holder.instance;
    }

    public void submitBatch(MessageFactory.NetworkRequest reqMsg, Map<String, XLRpcStructure.ReferenceDialogMessage> referenceMap,
                            Map<Long, List<XLRpcStructure.DialogMessage>> msgMap, GetMsgRecord msgRecord, BatchListener listener) {
        List<TokenRunnable> handlers = new ArrayList<>(msgMap.size());
        for (Map.Entry<Long, List<XLRpcStructure.DialogMessage>> entry : msgMap.entrySet()) {
            handlers.add(new DialogMessageHandler(entry.getKey(), reqMsg, referenceMap, entry.getValue(), msgRecord));
        }
        TokenTaskRunner.getInstance().executeAll(handlers, listener);
    }

    private static class Holder {
        static final BatchMsgDispatcher instance = new BatchMsgDispatcher();
    }
}
