/*
 * Holds local model classes used by the messaging layer: marker types that carry a static typeId,
 * dialog models built on DialogBase, and small serializable holders. GroupChatDialogDetail is the
 * one with logic. It rebuilds its member map from an RPC member list through SGRPC.toGroupMember,
 * stamping each member with the group's ownerId, and can dump that map to JSON with fastjson.
 */
package org.telegram.sgnet;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.telegram.xlnet.XLGroupChatRpc;

public class SGLocalModels {
    public static class AudioRef {
        public long localId;
        public long dialogId;
        public SGMediaObject.Audio audio;
    }

    public static class SendFailTips {
        /**
         * typeId is static and not final, so there is one value per class, and any assignment
         * changes it for every user.
         */
        public static int typeId = 268500996;

        @Override
        public String toString() {
            return "SendFailTipsNotification{}";
        }
    }

    public static class EncryptTips {
        public static int typeId = 268500993;

        @Override
        public String toString() {
            return "EncryptNotification{}";
        }
    }

    public static class EncryptNotification {
        public static int typeId = 268500998;

        public int status;

        @Override
        public String toString() {
            return "EncryptNotification{}";
        }
    }

    public static class NewFriendTips {
        public static int typeId = 268500997;

        @Override
        public String toString() {
            return "NewFriendTips{}";
        }
    }

    public static class GroupChatDialogDetail extends DialogBase {
        public long noticePostUin;

        /**
         * Keyed by member uid; insertion order follows the RPC list, and a repeated uid keeps its
         * first position but takes the later member.
         */
        public LinkedHashMap<Long, GroupMember> memberMap = new LinkedHashMap<>();
        public long noticePostTime;
        public long updateRobotTime;
        public long qrCodeExpireTime;
        public boolean groupAuthFlag;
        public boolean groupPrivilegeFlag;
        public boolean goldenbeanRewardFlag;
        public boolean groupContactFlag;
        public boolean isUntitled;

        public List<Long> adminIdList = new ArrayList<>();
        /**
         * Starts true, unlike the other flags, which start false.
         */
        public boolean groupShopFlag = true;
        public long ownerId;
        public boolean verified;
        public String xlGroupId;
        public int groupMemberLimit;
        public long createTime;
        public boolean newComplaintFlag;
        public boolean xmallShopFlag;
        public boolean groupMemberMutualAddFriendFromGroupFlag;
        public String robotJson;
        public String noticePostUserAvatar;
        public String notice;
        public int totalMemberNumber;

        /**
         * Clears then refills memberMap, so set ownerId first; any exception, such as a null list,
         * is logged and swallowed, which can leave the map partly filled.
         */
        public void parseMemberList(List<XLGroupChatRpc.GroupMember> memberList) {
            try {
                if (memberMap != null) {
                    memberMap.clear();
                }

                int size = memberList.size();
                for (int i = 0; i < size; i++) {
                    GroupMember item = SGRPC.toGroupMember(memberList.get(i));
                    // The owner id is copied at parse time; changing ownerId later does not update
                    // members already in the map.
                    item.ownerId = ownerId;
                    memberMap.put(item.memberUid, item);
                }
            } catch (Exception e) {
                Log.e("SGLocalRPC", "LGroupChatDialogDetail - parseMemberInfoToList error=", e);
            }
        }

        /**
         * Returns the map as a JSON object keyed by uid, or an empty string if serialization
         * throws.
         */
        public String toMemberJson() {
            String json = "";
            try {
                json = JSON.toJSONString(memberMap);
            } catch (Exception e) {
                Log.e("SGLocalRPC", "LGroupChatDialogDetail - parseMemberInfoToDBJson error=", e);
            }

            return json;
        }
    }

    public static class PayloadInfo implements Serializable {
        /**
         * Text starts as an empty string rather than null.
         */
        public String text = "";
        public long userId;
        public byte type;
    }

    public static class Album {
        public static int typeId = 268500999;

        public String name;
        public String description;
        public String coverUrl;
        public String ownerName;

        /**
         * Returns the shared static typeId, the same for every Album.
         */
        public int getTypeId() {
            return typeId;
        }

        @Override
        public String toString() {
            return "Album{}";
        }
    }

    public static class MediaInfo implements Serializable {
        public long uin;
        public String nickName;
        public String smallAvatarUrl;
        public String alias;
    }

    public static class SimpleDialog extends DialogBase {
    }

    /**
     * Common dialog fields shared by SimpleDialog and GroupChatDialogDetail.
     */
    public static class DialogBase {
        public long dialogId;
        public boolean pinned;
        public boolean muted;

        public String name;
        public String photoUrl;

        public boolean blockFlag;
        public boolean burnAfterReadingFlag;
        public boolean takeScreenshotFlag;
        public String originalAvatarUrl;
        public String qrCodeUrl;
    }
}
