/*
 * Converts XL RPC messages into the local greenDAO beans used for storage and display: dialog
 * messages, referenced messages, group members and group contacts. Each converter builds a new
 * bean and copies fields one by one; none reads shared state. toGroupContactList applies
 * toGroupContact to a list, and GroupChatDialogDetail.parseMemberList relies on toGroupMember.
 * Country is a plain holder with a readable toString.
 */
package org.telegram.sgnet;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLRpcStructure;

public class SGRPC {

    /**
     * Copies the dialog message's fields and derives the formatted send date; any other bean
     * fields keep their defaults.
     */
    public static LMessage toLMessage(XLRpcStructure.DialogMessage xlDialogMessage) {
        LMessage msg = new LMessage();
        msg.msgId = xlDialogMessage.getMsgId();
        msg.localId = xlDialogMessage.getLocalId();
        // Casts to byte keep only the low eight bits: a status of 3 stays 3, but 257 becomes 1 and
        // 200 becomes -56; the same holds for the two category casts below.
        msg.msgStatus = (byte) xlDialogMessage.getMsgStatus();
        msg.srcUin = xlDialogMessage.getSrcId();
        msg.destUin = xlDialogMessage.getDestId();
        msg.isOut = xlDialogMessage.getIsOut();
        msg.senderCategory = (byte) xlDialogMessage.getSenderCategory();
        msg.msgCategory = (byte) xlDialogMessage.getMsgCategory();
        msg.msgPreContent = xlDialogMessage.getMsgPreContent();
        msg.msgPostContent = xlDialogMessage.getMsgPostContent();
        msg.mediaFlag = xlDialogMessage.getMediaFlag();
        msg.mediaConstructor = xlDialogMessage.getMediaConstructor();
        msg.mediaAttribute = xlDialogMessage.getMediaAttribute();
        msg.msgSendTime = xlDialogMessage.getMsgSendTime();
        msg.burnAfterReadingFlag = xlDialogMessage.getBurnAfterReadingFlag();
        msg.atFlag = xlDialogMessage.getAtFlag();
        msg.replyFlag = xlDialogMessage.getReplyFlag();
        msg.referenceFlag = xlDialogMessage.getReferenceFlag();
        msg.msgIdReferenced = xlDialogMessage.getMsgIdReferenced();
        msg.sharingGroupFlag = xlDialogMessage.getSharingGroupFlag();
        msg.groupMsgSeqno = xlDialogMessage.getSeqno();

        // Must follow the msgSendTime assignment, since the date string is formatted from the
        // copied field.
        msg.msgSendTimeDate = DensityUtils.formatDate(msg.msgSendTime);

        return msg;
    }


    /**
     * Copies a narrower set than toLMessage: it adds source and destination names but carries no
     * status, flags, local id or sequence number.
     */
    public static ReferenceDialogMessage toReferenceDialogMessage(XLRpcStructure.ReferenceDialogMessage xlRefMsg) {
        ReferenceDialogMessage msg = new ReferenceDialogMessage();
        msg.msgId = xlRefMsg.getMsgId();
        msg.srcUin = xlRefMsg.getSrcId();
        msg.srcName = xlRefMsg.getSrcName();
        msg.destUin = xlRefMsg.getDestId();
        msg.destName = xlRefMsg.getDestName();
        msg.msgPreContent = xlRefMsg.getMsgPreContent();
        msg.msgPostContent = xlRefMsg.getMsgPostContent();
        msg.mediaFlag = xlRefMsg.getMediaFlag();
        msg.mediaConstructor = xlRefMsg.getMediaConstructor();
        msg.mediaAttribute = xlRefMsg.getMediaAttribute();
        msg.msgSendTime = xlRefMsg.getMsgSendTime();

        return msg;
    }


    /**
     * Leaves ownerId unset; parseMemberList fills it in from the group detail afterward.
     */
    public static GroupMember toGroupMember(XLGroupChatRpc.GroupMember xlMember) {
        GroupMember member = new GroupMember();
        member.memberUid = xlMember.getMemberUid();
        member.memberName = xlMember.getMemberName();
        member.memberAlias = xlMember.getMemberAlias();
        member.memberSmallAvatarUrl = xlMember.getMemberSmallAvatarUrl();
        member.referenceUid = xlMember.getReferenceUid();
        member.joinTime = xlMember.getJoinTime();
        member.admin = xlMember.getAdmin();
        member.referenceNickName = xlMember.getReferenceNickName();
        member.joinChannel = xlMember.getJoinChannel();
        member.mobile = xlMember.getMobile();
        member.wxUsername = xlMember.getWxUsername();
        member.aliUsername = xlMember.getAliUsername();
        member.other1 = xlMember.getOhter1();
        member.other2 = xlMember.getOther2();
        member.lastOnlineTime = xlMember.getLastOnlineTime();

        return member;
    }

    /**
     * Copies only id, member count, title and avatar URL list.
     */
    public static GroupContact toGroupContact(XLContactRpc.GroupContact groupContact) {
        GroupContact mGroupContact = new GroupContact();
        mGroupContact.groupId = groupContact.getGroupId();
        mGroupContact.totalMemberNumber = groupContact.getTotalMemberNumber();
        mGroupContact.groupTitle = groupContact.getGroupTitle();
        mGroupContact.groupMemberSmallAvatarUrlList = groupContact.getGroupMemberSmallAvatarUrlList();
        return mGroupContact;
    }

    /**
     * Keeps input order; an empty list gives an empty list, and a null list throws
     * NullPointerException from the for-each loop.
     */
    public static ArrayList<GroupContact> toGroupContactList(List<XLContactRpc.GroupContact> groupContacts) {
        ArrayList<GroupContact> arrayList = new ArrayList<>();
        for (XLContactRpc.GroupContact groupContact : groupContacts) {
            arrayList.add(toGroupContact(groupContact));
        }
        return arrayList;
    }


    /**
     * Country record whose toString quotes the three string fields and prints the id bare.
     */
    public static class Country {
        public long countryId;
        public String nativeName;
        public String englishName;
        public String langCode;

        @Override
        public String toString() {
            return "Country{" +
                    "countryId=" + countryId +
                    ", nativeName='" + nativeName + '\'' +
                    ", englishName='" + englishName + '\'' +
                    ", langCode='" + langCode + '\'' +
                    '}';
        }
    }

}
