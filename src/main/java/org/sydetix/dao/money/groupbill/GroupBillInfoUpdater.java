/*
 * Refreshes stored group-bill chat messages with the latest summary from the server.
 * fetchBriefInfo sends a brief-info request for one bill. On a successful reply it loads that
 * dialog's messages that carry the bill's Groupbill media. For each message it rewrites the result
 * and participant list inside the stored media, saves the message and posts a DialogActionSignal
 * on the default EventBus. A null or failed reply ends without touching the database.
 */
package org.sydetix.dao.money.groupbill;

import io.reactivex.functions.Consumer;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class GroupBillInfoUpdater {
    public static void fetchBriefInfo(long dialogId, long billId) {
        RedPacketNetworkRequest.GetGroupbillBriefInfoReq req = new RedPacketNetworkRequest.GetGroupbillBriefInfoReq();
        req.billId = billId;
        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // A null response or any nonzero errorCode stops here, so stored messages keep
                // their earlier bill data.
                if (response == null || response.errorCode != 0) {
                    return;
                }

                RedPacketNetworkResponse.GetGroupbillBriefInfoResp resp = (RedPacketNetworkResponse.GetGroupbillBriefInfoResp) response;
                // The lookup is keyed by dialogId, billId and the Groupbill media constructor, so
                // only messages for this bill in this dialog are changed.
                DbOperationCenter.getInstance().getMediaMessagesLive(dialogId, billId, SGMediaObject.Groupbill.constructor)
                        .subscribe(new CallbackSubscriber(new Consumer<List<LMessage>>() {
                            @Override
                            public void accept(List<LMessage> messages) throws Exception {
                                updateMessages(messages);
                            }

                            public void updateMessages(List<LMessage> messages) throws Exception {
                                // A null or empty result means nothing is stored for the bill, so
                                // there is nothing to update.
                                if (messages == null || messages.isEmpty()) {
                                    return;
                                }

                                int size = messages.size();
                                for (int i = 0; i < size; i++) {
                                    LMessage message = messages.get(i);
                                    // The stored attribute string is parsed back into a Groupbill
                                    // object, so two fields can be replaced while every other
                                    // field is kept as stored.
                                    SGMediaObject.Groupbill groupbill = (SGMediaObject.Groupbill) SGMediaRegistry.getInstance().
                                            parseMedia(message.mediaConstructor, message.mediaAttribute, false);
                                    groupbill.billResult = resp.billResult;
                                    // The participant list is stored as a JSON string built from
                                    // the server's brief user list, not as a typed list.
                                    groupbill.participateList = JSON.toJSONString(resp.groupBillBriefUserList);
                                    // The whole updated object is serialized again and replaces
                                    // the old attribute string before the message is written.
                                    message.mediaAttribute = JSON.toJSONString(groupbill);
                                    DbOperationCenter.getInstance().updateMessage(message);
                                    // Posted only after the database update, so listeners that
                                    // reload the message see the new data; the signal carries the
                                    // dialog id, code 2 and the updated message.
                                    EventBus.getDefault().post(new DialogActionSignal(message.dialogId, 2, message));
                                }
                            }
                        }));
            }
        });
    }
}
