package org.sydetix.business.dialogsync;

import android.text.TextUtils;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.monitor.MsgMonitor.GetMsgRecord;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * Opens a received message with its dialog's AES key and IV, the reverse of what the sender does
 * before sending: the pre and post content, the media attribute, and the same fields of a
 * referenced message. System notifications (senderCategory 1) are built from the message as it
 * arrives, so they are left as they are. A field that does not decrypt keeps its text, the message
 * is marked decryptFailFlag and the failure is noted in the dialog record.
 */
public class MessageDecryptor {

    public static LMessage decryptMessage(LMessage message, String aesKey, String aesIV, GetMsgRecord.DialogRecord record) {
        if (message.senderCategory != 1) {
            message.msgPreContent = decrypt(message, message.msgPreContent, aesKey, aesIV, record);
            message.msgPostContent = decrypt(message, message.msgPostContent, aesKey, aesIV, record);
            message.mediaAttribute = decrypt(message, message.mediaAttribute, aesKey, aesIV, record);
            associateId(message);
            ReferenceDialogMessage reference = message.referenceMsg;
            if (reference != null) {
                reference.msgPreContent = decrypt(message, reference.msgPreContent, aesKey, aesIV, record);
                reference.msgPostContent = decrypt(message, reference.msgPostContent, aesKey, aesIV, record);
                reference.mediaAttribute = decrypt(message, reference.mediaAttribute, aesKey, aesIV, record);
            }
        }
        message.undisposedFlag = false;
        return message;
    }

    /** The money and gold-bean screens find a message's card by the id of what it carries (getMediaMessagesLive). */
    private static void associateId(LMessage message) {
        int type = message.mediaConstructor;
        if (type != SGMediaObject.RedPacket.constructor && type != SGMediaObject.AlipayRedPacket.constructor
                && type != SGMediaObject.Transfer.constructor && type != SGMediaObject.Groupbill.constructor
                && type != SGMediaObject.RewardGoldenBean.constructor && type != SGMediaObject.DemandGoldenBean.constructor
                && type != SGMediaObject.DonateGoldenBean.constructor) {
            return;
        }
        SGMediaObject media = SGMediaRegistry.getInstance().parseMedia(type, message.mediaAttribute, false);
        if (media instanceof SGMediaObject.RedPacket) {
            message.associateId = ((SGMediaObject.RedPacket) media).redPacketId;
        } else if (media instanceof SGMediaObject.Transfer) {
            message.associateId = ((SGMediaObject.Transfer) media).transferId;
        } else if (media instanceof SGMediaObject.Groupbill) {
            message.associateId = ((SGMediaObject.Groupbill) media).billId;
        } else if (media instanceof SGMediaObject.RewardGoldenBean) {
            message.associateId = ((SGMediaObject.RewardGoldenBean) media).rewardId;
        } else if (media instanceof SGMediaObject.DemandGoldenBean) {
            message.associateId = ((SGMediaObject.DemandGoldenBean) media).demandId;
        } else if (media instanceof SGMediaObject.DonateGoldenBean) {
            message.associateId = ((SGMediaObject.DonateGoldenBean) media).donateId;
        }
    }

    private static String decrypt(LMessage message, String text, String aesKey, String aesIV, GetMsgRecord.DialogRecord record) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String plain = AesUtil.decrypt(text, aesKey, aesIV);
        if (plain == null) {
            message.decryptFailFlag = true;
            record.exceptionList.add("decrypt failed, msgId: " + message.msgId);
            return text;
        }
        return plain;
    }
}
