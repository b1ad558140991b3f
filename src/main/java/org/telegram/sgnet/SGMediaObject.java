/*
 * Defines a family of message payload types, each a plain data holder whose public fields describe
 * one kind of content: images, audio, video, files, locations, contacts, invitations, red packets,
 * transfers, shared cards and chat-record bundles. Every subclass of the abstract base reports a
 * numeric tag from getConstructor, read from its own static field, so code holding only a base
 * reference can tell the concrete type by that number. toJSONString on the base passes the whole
 * concrete object to fastjson. Player, BriefChatMsgItem and ChatMsgItem sit alongside as helper
 * records rather than media objects, and two of them implement Android's Parcelable with a
 * hand-written field order. ShareImage and GifImage extend Image, and AlipayRedPacket extends
 * RedPacket; each inherits its parent's fields but reports its own tag.
 */
package org.telegram.sgnet;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so subclasses can be written with Java object streams. Nested types
 * that travel inside them, such as the list elements in ChatRecord, implement Serializable
 * themselves for the same reason.
 */
public abstract class SGMediaObject implements Serializable{
    /**
     * Every subclass shown answers with its own static constructor field, and the values shown are
     * all distinct; a new subclass needs a value distinct from all of them, or its tag can't
     * identify it.
     */
    abstract public int getConstructor();
    /**
     * Visible only inside this package, unlike its public siblings. It is the only class here that
     * exposes its fields through getters and setters as well as directly.
     */
    static class CommonFile extends SGMediaObject {
        public long fileId;
        public String fileName;
        /**
         * Static and non-final: getConstructor reads it on each call, so assigning it changes the
         * tag of every CommonFile at once. The same holds for each constructor field below.
         */
        public static int constructor = 0x1000;

        public long getFileId() {
            return fileId;
        }
        public void setFileId(long fileId) {
            this.fileId = fileId;
        }
        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public int getConstructor() {
            return constructor;
        }		
    }
    /* voice */
    public static class Audio extends SGMediaObject {
        public String audioObjectKey;
        public String extension;
        public long length;
        public static int constructor = 0x10001001;
        public String encryptKey;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            // Prints encryptKey under the label dialogKey, the same label the Image family uses,
            // so a search through logs for the key must use that name.
            return "Audio{"+
            ", audioObjectKey="+audioObjectKey+
            ", extension="+extension+
            ", length="+length+
            ", dialogKey="+encryptKey+
            "}";
        }
    }
    public static class Contact extends SGMediaObject {
        public long uid;
        public String smallAvatarUrl;
        public String nickname;
        public String phoneNumber;
        public String langcode;
        /**
         * A byte, so JSON carries it as a small number; a fresh Contact has 0 here.
         */
        public byte gender;
        public static int constructor = 0x10001002;
        @Override
        public int getConstructor() {
        return constructor;
        }
        @Override
        public String toString() {
            return "Contact{"+
             "uid="+uid+
             ", nickname="+nickname+
             ", phoneNumber="+phoneNumber+
             ", langcode="+langcode+
             ", smallAvatarUrl="+smallAvatarUrl+
             ", gender=" + gender +
            "}";
        }
    }
    /**
     * Carries display strings such as groupTitle and inviteFromNickName beside the numeric ids
     * groupUin and inviteFromUin, so the card's text comes from the payload itself.
     */
    public static class GroupInvitation extends SGMediaObject {
        public long groupUin;
        public String groupTitle;
        public String groupAvatarKey;
        public long inviteFromUin;
        public String inviteFromNickName;
        public int totalMemberCount;
        public long createTime;
        /**
         * Defaults to false on a fresh object; nothing in this class changes it.
         */
        public boolean isAlreadyAccepted;
        public static int constructor = 0x10001003;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            // String concatenation turns a null field into the text null, so an unset title prints
            // as groupTitle='null' and can't be told apart from the literal word.
            return "GroupInvitation{"+
            "groupUin="+groupUin+
            ", groupTitle='"+groupTitle+'\''+
            ", groupAvatarKey='"+groupAvatarKey+'\''+
            ", inviteFromUin="+inviteFromUin+
            ", inviteFromNickName='"+inviteFromNickName+'\''+
            ", totalMemberCount="+totalMemberCount+
            ", createTime="+createTime+
            ", isAlreadyAccepted="+isAlreadyAccepted+
            '}';
        }
    }
    public static class Link extends SGMediaObject {
        public String url;
        public String title;
        public String content;
        public String imageKey;
        public static int constructor = 0x10001004;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "Link{url=" + url +", title=" + title +", content=" + content+", imageKey="+imageKey+"}";
        }
    }
    /* Location*/
    public static class  Location extends SGMediaObject{
        public String thumbnailObjectKey;
        public String title;
        public String desc;
        public int locationType;
        public double lat;
        public double lon;
        /**
         * Written by toJSONString but left out of toString, so logs never show it.
         */
        public String encryptKey;
        public static int constructor =0x10001005;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "Location{" +
                    "thumbnailObjectKey=" + thumbnailObjectKey +
                    ", title=" + title +
                    ", desc=" + desc +
                    ", locationType=" + locationType +"" +
                    ", lat=" + lat +
                    ", lon=" + lon +"}";
        }
    }

    public static class Video extends SGMediaObject{
        /**
         * Kept as a String rather than a number; nothing here checks its format, so callers that
         * need a duration must parse it themselves.
         */
        public String during;
        public String videoObjectKey;
        public String extension;
        public String thumbnailObjectKey;
        public String encryptKey;
        public static int constructor =0x10001006;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            // Prints videoObjectKey under the label originalObjectKey, matching Image's output,
            // and leaves out encryptKey.
            return "Video{"+
                    ",during="+during+
                    ", originalObjectKey="+videoObjectKey+
                    ", extension="+extension +
                    ", thumbnailObjectKey="+thumbnailObjectKey
                    +"}";
        }
    }
    /**
     * AlipayRedPacket extends this class and adds no fields, so any field added here also appears
     * in that subclass's JSON and Java-serialized form.
     */
    public static class RedPacket extends SGMediaObject{
        /**
         * The state field defaults to 0, which matches none of these three values, so a freshly
         * built object compares equal to no listed state.
         */
        public static final byte STATE_RECEIVED = 1;//收到红包
        public static final byte STATE_ALL_RECEIVED = 2;//领完
        public static final byte STATE_EXPIRED = 3;//过期

        public static int constructor =0x10001007;
        public long redPacketId;
        public byte category;
        public long senderId;
        public long destId;
        /**
         * Stored as a boolean, so fastjson writes true or false rather than the 0 or 1 in the
         * note.
         */
        public boolean groupFlag; // 0:单聊 , 1:群聊
        public String blessing;

        public boolean appointedFlag;
        public long appointedId;//专属红包只用这个
        public String appointedName;
        /**
         * Plain strings rather than lists: two recipients become, for example, "101,102", and
         * callers must split them back apart. Nothing here keeps the id list and the name list the
         * same length or in the same order.
         */
        public String appointedIdList;     //  多个以,分割
        public String appointedNameList;   //  多个以,分割
        public byte state;
        public long packetSendTime;

        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            // Leaves out appointedId, appointedName, state and packetSendTime. AlipayRedPacket
            // inherits this method, so its log lines also begin with RedPacket{.
            return "RedPacket{"+
                    "rewardId="+redPacketId+
                    ", category="+category+
                    ", senderId="+senderId+
                    ", destId="+destId+
                    ", groupFlag="+groupFlag+
                    ", blessing='"+blessing+'\''+
                    ", appointedFlag="+appointedFlag+
                    ", appointedIdList="+appointedIdList+
                    ", appointedNameList='"+appointedNameList+'\''+
                    '}';
        }
    }
    public static class ShareLink extends SGMediaObject{
        public static int constructor = 0x10001008;
        public String title;
        public String content;
        public String imageKey;
        public String  targetUrl;
        public String appid;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "ShareLink{"+
                    "title='"+title+'\''+
                    ", content='"+content+'\''+
                    ", imageKey='"+imageKey+'\''+
                    ", targetUrl='"+targetUrl+'\''+
                    ", appid='"+appid+'\''+
                    '}';
        }
    }
    /**
     * Holds the same game's details for both Android and iOS side by side; the class itself never
     * picks one platform's fields over the other's.
     */
    public static class GameInvitation extends SGMediaObject{
        public static int constructor = 0x10001009;
        public long gameId;
        public String gameName;
        public String iconUrl;//游戏图标
        public String originalImageKey;//邀请卡片原始图片

        public String androidGamePackageName;//安卓包名
        public String iOSGamePackageName;//IOS包名
        public String androidSchemaUrl;//安卓启动uri
        public String iOSSchemaUrl;//IOS启动uri
        public String androidWebDownloadUrl;//微投包网页下载链接
        public String iOSWebDownloadUrl;//IOS包下载链接
        public String androidApkDownloadUrl;//通过apk下载时的链接
        public int androidApkDownloadMode;

        public String appId;
        public String openId;/*登录用的openId*/
        public String roomId;/*加入游戏需要的roomId*/
        public String roomToken;/*加入游戏需要的roomToken*/

        public String gameDescription;
        public long inviterUin;
        public String inviterName;
        /**
         * Deprecation only produces compile-time warnings: the field is still public, still
         * printed by toString and still written by toJSONString.
         */
        @Deprecated
        public String inviteUserList;//邀请联系人名单
        public String inviteTitle;//第三方邀请标题
        public String inviteIconUrl;//第三方邀请图标
        public String inviteDesc;//第三方邀请描述
        public String disclaimer;//免责声明
        /**
         * Kept as text, unlike the long createTime in GroupInvitation, so no numeric comparison is
         * possible without parsing.
         */
        public String lastUpdateTime;//最后更新时间
        public String developerInformation;//开发商信息

        public String encryptKey;

        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            // Omits appId, inviteTitle, inviteIconUrl, inviteDesc and encryptKey, so this output
            // does not show every field that toJSONString sends.
            return "GameInvitation{" +
                    "gameId=" + gameId +
                    ", gameName='" + gameName + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", originalImageKey='" + originalImageKey + '\'' +
                    ", androidGamePackageName='" + androidGamePackageName + '\'' +
                    ", iOSGamePackageName='" + iOSGamePackageName + '\'' +
                    ", androidSchemaUrl='" + androidSchemaUrl + '\'' +
                    ", iOSSchemaUrl='" + iOSSchemaUrl + '\'' +
                    ", androidWebDownloadUrl='" + androidWebDownloadUrl + '\'' +
                    ", iOSWebDownloadUrl='" + iOSWebDownloadUrl + '\'' +
                    ", androidApkDownloadUrl='" + androidApkDownloadUrl + '\'' +
                    ", androidApkDownloadMode=" + androidApkDownloadMode +
                    ", openId='" + openId + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", roomToken='" + roomToken + '\'' +
                    ", gameDescription='" + gameDescription + '\'' +
                    ", inviterUin=" + inviterUin +
                    ", inviterName='" + inviterName + '\'' +
                    ", inviteUserList='" + inviteUserList + '\'' +
                    ", disclaimer='" + disclaimer + '\'' +
                    ", lastUpdateTime='" + lastUpdateTime + '\'' +
                    ", developerInformation='" + developerInformation + '\'' +
                    '}';
        }
    }
    /*投票 / 提醒付款*/
    public static class Groupbill extends SGMediaObject{
        public long billId;
        public byte category;// 1=投票  2=提醒付款
        /**
         * A byte with no values defined in this class; a fresh object holds 0.
         */
        public byte billResult;
        public long senderId;  // 发起投票者id
        public long groupId;  // 群Id
        public String descriptionInfo;  // 描述信息
        public String participateList;  // 参与人群成员列表
        public long lastRemindTime;    // 上次提醒时间
        public static int constructor =0x1000100C;
        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Groupbill{" +
                    "billId=" + billId +
                    ", category=" + category +
                    ", billResult=" + billResult +
                    ", senderId=" + senderId +
                    ", groupId=" + groupId +
                    ", descriptionInfo='" + descriptionInfo + '\'' +
                    ", participateList='" + participateList + '\'' +
                    ", lastRemindTime=" + lastRemindTime +
                    '}';
        }
    }
    /**
     * Has the same single text field as VideoChat. The tag from getConstructor is the only thing
     * that tells the two classes apart once they are serialized.
     */
    public static class VoiceChat extends SGMediaObject{
        public String text;
        public static int constructor = 0x1000100D;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "VoiceChat{" +
                    "text='" + text + '\'' +
                    '}';
        }
    }
    /*语音通话 / 视频通话*/
    public static class VideoChat extends SGMediaObject{
        public String text;
        public static int constructor = 0x1000100E;
        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "VideoChat{" +
                    "text='" + text + '\'' +
                    '}';
        }
    }
    /* Share Text */
    public static class ShareText extends SGMediaObject {
        public String title;
        public String text;
        public static int constructor = 0x1000100F;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "ShareText{"+
                    "title='"+title+'\''+
                    "text='"+text+'\''+
                    '}';
        }
    }
    /* ShareImage */
    public static class ShareImage extends SGMediaObject.Image {
        public String title;
        public String text;
        /**
         * Hides Image.constructor rather than replacing it: the two are separate static fields,
         * and only the getConstructor override makes a ShareImage report this one.
         */
        public static int constructor = 0x10001010;
        public String imageUrl;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            // Begins with Image{ like its parent, so a ShareImage and an Image differ in a log
            // only by the extra imageUrl, title and text entries.
            return "Image{" +
                    ", imageUrl="+imageUrl+
                    ", originalObjectKey="+originalObjectKey+
                    ", thumbnailObjectKey="+thumbnailObjectKey+
                    ", extension="+extension +
                    ", width="+width +
                    ", height="+height +
                    ", dialogKey="+encryptKey+
                    ", title="+title+
                    ", text="+text+
                    "}";
        }
    }
    /* 转账 */
    public static class Transfer extends SGMediaObject{
        public long transferId;
        public byte category;
        public long senderId;
        public long destId;
        public String desc;  // 描述信息
        /**
         * A long, so large amounts don't overflow an int; this class doesn't define the unit.
         */
        public long price;
        public static int constructor =0x10001011;
        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Transfer{" +
                    "donateId=" + transferId +
                    ", category=" + category +
                    ", senderId=" + senderId +
                    ", destId=" + destId +
                    ", desc=" + desc +
                    ", price="+ price+
                    '}';
        }
    }
    public static class ThirdImg extends SGMediaObject{
        public String url;
        public String fixedUrl;
        public String extension;
        public int width;//宽
        public int height;//高
        /**
         * An int, so sizes above 2147483647 bytes can't be held, unlike File.size, which is a
         * long.
         */
        public int size;//文件大小
        public static int constructor = 0x10001012;
        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "Transfer{" +
                    "url=" + url +
                    ", fixedUrl=" + fixedUrl +
                    ", extension=" + extension +
                    ", width=" + width +
                    ", height=" + height +
                    ", size=" + size +
                    '}';
        }

    }
    /**
     * Like the other Robot classes and GroupGoods, this class has no toString override, so
     * printing it shows only the class name and a hash.
     */
    public static class  RobotReplyCard extends  SGMediaObject{
        public static  int constructor = 0x10001013;
        public String cardTitle;
        public String description;
        public String partnerAvatarUrl;
        public String bottomAvatarUrl;
        public String bottomTitile;
        public String buttonList;
        public String briefDescription;
        public String msgType;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    public static class  RobotShareImage extends  SGMediaObject{
        public static  int constructor = 0x10001014;
        public String imageUrl;
        /**
         * A boxed Integer, unlike Image's int: an unset width stays null rather than 0, and
         * fastjson leaves null fields out of its output by default.
         */
        public Integer width;
        public Integer height;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    /* 定制分享消息 */
    public static class  RobotShareCard extends SGMediaObject{
        public static  int constructor = 0x10001016;
        public String title;
        public String content;
        public String description;
        public String appImageUrl;
        public String appName;
        public String disclaimer;
        public String contentTitle;
        public String buttonName;
        public String iosCallbackSchema;
        public String androidCallbackSchema;
        public String iosBackupUrl;
        public String androidBackupUrl;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    /* 内部人机战 */
    public static class  RobotShareCombatCard extends SGMediaObject{
        public static  int constructor = 0x10001017;
        public String title;
        public String content;
        public String littleTitle;
        public String appImageUrl;
        public String appName;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    /* 外部人机战 */
    public static class  RobotShareCardWithH5 extends SGMediaObject{
        public static  int constructor = 0x10001018;
        public String title;
        public String content;
        public String robotId;
        public String appImageUrl;
        public String appName;
        public String targetUrl;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /*聊天记录 */
    public static class ChatRecord extends SGMediaObject {
        public String chatTitle;
        public String msgDataFileKey;
        public String encryptKey;
        /**
         * Written both by toJSONString and by Java serialization. Each BriefChatMsgItem holds only
         * a sender id, a nickname, a content string and a media tag.
         */
        public ArrayList<BriefChatMsgItem> msgList;
        /**
         * Excludes detailMsgList from fastjson output only. Java serialization ignores this
         * annotation and still writes the list, which works because ChatMsgItem implements
         * Serializable.
         */
        @JSONField(serialize = false)
        public ArrayList<ChatMsgItem> detailMsgList;
        public static int constructor = 0x10001019;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    /*群邀请*/
    public static class  GroupInviteLink extends SGMediaObject{
        public String link;
        public static int constructor = 0x10001060;
        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Unlike the other toString methods, this one uses no braces and prints only the link.
            return "GroupInviteLink link="+link;
        }
    }
    /**
     * Adds no fields. It reuses every RedPacket field and RedPacket's toString, and differs only
     * in the tag, read from its own static field that hides RedPacket.constructor.
     */
    public static class AlipayRedPacket extends RedPacket{
        public static int constructor = 0x10001037;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    /**
     * Unrelated to RedPacket by type even though the fields are similar: redPacketId is a String
     * here, not a long, so code that handles RedPacket can't take this class.
     */
    public static class JrmfRedPacket extends SGMediaObject{
        public String redPacketName;
        public String redPacketId;
        public String blessing;
        public long senderId;
        public long destId;
        public byte category; // 0=定向红包 ,1=专属红包
        /**
         * Not to be compared with RedPacket.STATE_* constants: by this note, 2 means expired here,
         * while RedPacket.STATE_ALL_RECEIVED is 2.
         */
        public byte state; // 0=初始状态， 1=已领完， 2=过期
        public long packetSendTime;
        public boolean groupFlag;
        public static int constructor = 0x10001038;
        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    /**
     * A helper record, not a media object: it has no tag and no toJSONString, and it moves through
     * Android parcels or Java serialization.
     */
    public static class Player implements Parcelable, Serializable{

        public long uin;
        public String name;
        public String avatarKey;

        public Player(){

        }
        public Player(long uin, String name,String avatarKey){
            this.uin = uin;
            this.name = name;
            this.avatarKey = avatarKey;
        }

        /**
         * Reads in the order writeToParcel writes: a long, then name, then avatarKey. Reordering
         * one side without the other shifts every later value into the wrong field.
         */
        protected Player(Parcel in) {
            uin = in.readLong();
            name = in.readString();
            avatarKey = in.readString();
        }

        /**
         * Android finds this public static final field named CREATOR by reflection to rebuild a
         * Player from a parcel.
         */
        public static final Creator<Player> CREATOR = new Creator<Player>() {
            @Override
            public Player createFromParcel(Parcel in) {
                return new Player(in);
            }

            @Override
            public Player[] newArray(int size) {
                // Returns an array of the given size filled with nulls; the platform fills the
                // slots afterwards.
                return new Player[size];
            }
        };

        @Override
        public String toString() {
            return "Player{" +
                    "uin=" + uin +
                    ", name='" + name + '\'' +
                    ", avatarKey='" + avatarKey + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds no file descriptors, only a long and two strings.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uin);
            dest.writeString(name);
            dest.writeString(avatarKey);
        }
    }
    /*点赞*/
    public static class DonateGoldenBean extends SGMediaObject{
        public long donateId;
        public byte category;
        public long senderId;
        public long destId;
        public String desc;  // 描述信息
        public boolean groupFlag;
        public long beanNum;
        public static int constructor =0x10001058;
        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DonateGoldenBean [donateId=" + donateId +
                    ", category=" + category +
                    ", senderId=" + senderId +
                    ", destId=" + destId +
                    ", desc=" + desc +
                    ", beanNum=" + beanNum + "]";
        }
    }
    /**
     * Has the same field layout as DonateGoldenBean except that demandId replaces donateId. The
     * two classes share no base beyond SGMediaObject, so a change to one does not carry over to
     * the other.
     */
    public static class DemandGoldenBean  extends SGMediaObject{
        public long demandId;
        public byte category;
        public long senderId;
        public long destId;
        public String desc;  // 描述信息
        public boolean groupFlag;
        public long beanNum;
        public static int constructor =0x10001059;
        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "DemandGoldenBean [demandId=" + demandId +
                    ", category=" + category +
                    ", senderId=" + senderId +
                    ", destId=" + destId +
                    ", desc=" + desc +
                    ", beanNum=" + beanNum + "]";
        }
    }
    /* 金币红包 */
    public static class RewardGoldenBean extends SGMediaObject{
        public static final byte STATE_RECEIVED = 1;//收到红包
        public static final byte STATE_ALL_RECEIVED = 2;//领完
        public static final byte STATE_EXPIRED = 3;//过期

        public static int constructor =0x1000105A;
        public long rewardId;
        public byte category;
        public long senderId;
        public long destId;
        public boolean groupFlag; // 0:单聊 , 1:群聊
        public String blessing;

        public boolean appointedFlag;
        public long appointedId;//专属红包只用这个
        public String appointedName;
        public String appointedIdList;     //  多个以,分割
        public String appointedNameList;   //  多个以,分割
        public byte state;

        @Override
        public int getConstructor() {
            return constructor;
        }
        @Override
        public String toString() {
            return "RewardGoldenBean{" +
                    "redPacketId=" + rewardId +
                    ", category=" + category +
                    ", senderId=" + senderId +
                    ", destId=" + destId +
                    ", groupFlag=" + groupFlag +
                    ", blessing='" + blessing + '\'' +
                    ", appointedFlag=" + appointedFlag +
                    ", appointedId=" + appointedId +
                    ", appointedName='" + appointedName + '\'' +
                    ", appointedIdList='" + appointedIdList + '\'' +
                    ", appointedNameList='" + appointedNameList + '\'' +
                    '}';
        }
    }
    public static class GroupGoods  extends SGMediaObject{
        public static int constructor =0x10001020;
        public long groupId;
        public long goodsId;
        public boolean officialFlag;
        public long price;
        public String goodsName;
        public String goodsSmallPhotoUrl;
        /**
         * A byte with no values defined here; a fresh object holds 0.
         */
        public byte displayType;
        public String h5Url;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }
    /**
     * 图片
     */
    public static class Image extends SGMediaObject {

        /**
         * ShareImage and GifImage each declare their own static constructor field that hides this
         * one, so setting Image.constructor does not change their tags.
         */
        public static int constructor = 0x10001000;

        /** 大图Key */
        public String originalObjectKey;

        /** 小图Key */
        public String thumbnailObjectKey;

        /** 图片后缀 */
        public String extension;

        /** 图片宽 */
        public int width;

        /** 图片高 */
        public int height;
        public String encryptKey;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "Image{" +
                    ", originalObjectKey="+originalObjectKey+
                    ", thumbnailObjectKey="+thumbnailObjectKey+
                    ", extension="+extension +
                    ", width="+width +
                    ", height="+height +
                    ", dialogKey="+encryptKey+
                    "}";
        }
    }
    /* GifImage */

    public static class GifImage extends SGMediaObject.Image {
        public static int constructor = 0x1000100B;

        /**
         * Runs after Image's field initializers through the implicit super call and sets
         * thumbnailObjectKey to a non-null empty string. Readers of the field therefore get an
         * empty string instead of null, and fastjson writes the field rather than dropping it.
         */
        public GifImage() {
            thumbnailObjectKey = "";
        }

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            // Leaves out thumbnailObjectKey, which the constructor sets to an empty string, and
            // begins with Image{ like its parent.
            return "Image{" +
                    ", originalObjectKey="+originalObjectKey+
                    ", extension="+extension +
                    ", width="+width +
                    ", height="+height +
                    ", dialogKey="+encryptKey+
                    "}";
        }
    }
    /* File */
    public static class File extends SGMediaObject {
        public static int constructor = 0x1000100A;
        public String title;
        public long size;
        public String extension;
        public String fileKey;
        public boolean fromOtherApp;

        @Override
        public int getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return "File{" +
                "title='" + title + '\'' +
                ", size=" + size +
                ", extension='" + extension + '\'' +
                ", fileKey='" + fileKey + '\'' +
                ", fromOtherApp='" + fromOtherApp + '\'' +
                '}';
        }
    }

    /**
     * Serializable but not Parcelable, unlike ChatMsgItem, and not a media object, so it has no
     * getConstructor; mediaConstructor is a plain int field set by whoever builds the item.
     */
    public static class BriefChatMsgItem implements Serializable {
        public long srcId;
        public int mediaConstructor;
        public String senderNickname;
        public String msgPostContent;
    }
    public static class ChatMsgItem implements Parcelable, Serializable {
        public long msgId;
        public long srcId;
        public long destId;
        public String senderAvatar;
        public String senderNickname;
        public long msgSendTime;
        public String msgPreContent;
        public String msgPostContent;
        public int mediaConstructor;
        /**
         * Kept as one opaque String; this class never parses it.
         */
        public String mediaAttribute;// 媒体文件的相关属性

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes ten values in a fixed order: three longs, two strings, a long, two strings, an
         * int and a string. createFromParcel must read them back in exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(msgId);
            dest.writeLong(srcId);
            dest.writeLong(destId);
            dest.writeString(senderAvatar);
            dest.writeString(senderNickname);
            dest.writeLong(msgSendTime);
            dest.writeString(msgPreContent);
            dest.writeString(msgPostContent);
            dest.writeInt(mediaConstructor);
            dest.writeString(mediaAttribute);
        }

        public static final Creator<ChatMsgItem> CREATOR = new Creator<ChatMsgItem>() {
            @Override
            public ChatMsgItem createFromParcel(Parcel in) {
                // Built through the implicit no-argument constructor and then filled field by
                // field, unlike Player, which reads the parcel in a constructor.
                ChatMsgItem item = new ChatMsgItem();
                item.msgId = in.readLong();
                item.srcId = in.readLong();
                item.destId = in.readLong();
                item.senderAvatar = in.readString();
                item.senderNickname = in.readString();
                item.msgSendTime = in.readLong();
                item.msgPreContent = in.readString();
                item.msgPostContent = in.readString();
                item.mediaConstructor = in.readInt();
                item.mediaAttribute = in.readString();
                return item;
            }

            @Override
            public ChatMsgItem[] newArray(int size) {
                return new ChatMsgItem[size];
            }
        };
    }
    /**
     * fastjson serializes the runtime class, so a ShareImage also writes its inherited Image
     * fields. Static constructor fields are skipped, but public getters such as getConstructor are
     * read as bean properties, so the tag is written under the name constructor. Null fields are
     * left out by default, and detailMsgList is excluded by its annotation.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
