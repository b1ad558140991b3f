/*
 * Game catalogue entry holding identity, display text, artwork size and URLs, per-platform package
 * names, schemes and download links, supplier and room settings, and user flags. Its fields are
 * public and most are also exposed through bean-style getters and setters, so callers may use
 * either. It crosses Android component boundaries as a Parcelable, where the Parcel constructor
 * and writeToParcel must walk the fields in the same order. It is also Serializable for Java
 * object streams. The two mode constants are plain int codes that nothing in this class reads.
 */
package org.sydetix.foundation.net.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameBean implements Parcelable, Serializable {

    public long gameId;
    public String gameName;
    public String gameIntroduction;
    public String gameDescription;
    public String iconUrl;
    public int gameCategory;
    public int gameRank;
    public String horizontalPictureUrl;
    public String verticalPictureUrl;
    public int pictureHeight;
    public int pictureWidth;
    public String androidGamePackageName;
    public String iOSGamePackageName;
    public String androidSchemaUrl;
    public String iOSSchemaUrl;
    public String androidWebDownloadUrl;
    public String iOSWebDownloadUrl;
    /**
     * Stored and parcelled as a single byte, so values outside -128..127 cannot be held.
     */
    public byte androidApkDownloadMode;
    public String androidApkDownloadUrl;
    public long supplierId;
    public String appId;
    public int roomCreateMode;
    public String createGameUrl;
    public String promoteStrategy;
    public String agencyAgreement;
    /**
     * isGameInstalled has no accessor in this class; it is read and written as a public field and
     * through the Parcel.
     */
    public boolean isGameInstalled;
    public boolean isAgent;
    public boolean isMyGame;   //是否是我的游戏
    public String developerInformation;//开发者信息
    /**
     * Kept as text; this class never parses it into a date.
     */
    public String lastUpdateTime;    //最后更新时间
    public String disclaimer;    //游戏免责声明


    /**
     * Mode codes 1 and 2; nothing in this class compares a field against them, and being static
     * they are neither parcelled nor serialized.
     */
    public static final int MODE_WEB = 1;
    public static final int MODE_APK = 2;

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so this keeps plain
     * new GameBean() available.
     */
    public GameBean() {
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIntroduction() {
        return gameIntroduction;
    }

    public void setGameIntroduction(String gameIntroduction) {
        this.gameIntroduction = gameIntroduction;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public void setGameDescription(String gameDescription) {
        this.gameDescription = gameDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getGameCategory() {
        return gameCategory;
    }

    public void setGameCategory(int gameCategory) {
        this.gameCategory = gameCategory;
    }

    public int getGameRank() {
        return gameRank;
    }

    public void setGameRank(int gameRank) {
        this.gameRank = gameRank;
    }

    public String getHorizontalPictureUrl() {
        return horizontalPictureUrl;
    }

    public void setHorizontalPictureUrl(String horizontalPictureUrl) {
        this.horizontalPictureUrl = horizontalPictureUrl;
    }

    public String getVerticalPictureUrl() {
        return verticalPictureUrl;
    }

    public void setVerticalPictureUrl(String verticalPictureUrl) {
        this.verticalPictureUrl = verticalPictureUrl;
    }

    public String getAndroidGamePackageName() {
        return androidGamePackageName;
    }

    public void setAndroidGamePackageName(String androidGamePackageName) {
        this.androidGamePackageName = androidGamePackageName;
    }

    public String getiOSGamePackageName() {
        return iOSGamePackageName;
    }

    public void setiOSGamePackageName(String iOSGamePackageName) {
        this.iOSGamePackageName = iOSGamePackageName;
    }

    public String getAndroidSchemaUrl() {
        return androidSchemaUrl;
    }

    public void setAndroidSchemaUrl(String androidSchemaUrl) {
        this.androidSchemaUrl = androidSchemaUrl;
    }

    public String getiOSSchemaUrl() {
        return iOSSchemaUrl;
    }

    public void setiOSSchemaUrl(String iOSSchemaUrl) {
        this.iOSSchemaUrl = iOSSchemaUrl;
    }

    public String getAndroidWebDownloadUrl() {
        return androidWebDownloadUrl;
    }

    public void setAndroidWebDownloadUrl(String androidWebDownloadUrl) {
        this.androidWebDownloadUrl = androidWebDownloadUrl;
    }

    public String getiOSWebDownloadUrl() {
        return iOSWebDownloadUrl;
    }

    public void setiOSWebDownloadUrl(String iOSWebDownloadUrl) {
        this.iOSWebDownloadUrl = iOSWebDownloadUrl;
    }

    public byte getAndroidApkDownloadMode() {
        return androidApkDownloadMode;
    }

    public void setAndroidApkDownloadMode(byte androidApkDownloadMode) {
        this.androidApkDownloadMode = androidApkDownloadMode;
    }

    public String getAndroidApkDownloadUrl() {
        return androidApkDownloadUrl;
    }

    public void setAndroidApkDownloadUrl(String androidApkDownloadUrl) {
        this.androidApkDownloadUrl = androidApkDownloadUrl;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getRoomCreateMode() {
        return roomCreateMode;
    }

    public void setRoomCreateMode(int roomCreateMode) {
        this.roomCreateMode = roomCreateMode;
    }

    public String getCreateGameUrl() {
        return createGameUrl;
    }

    public void setCreateGameUrl(String createGameUrl) {
        this.createGameUrl = createGameUrl;
    }

    public String getPromoteStrategy() {
        return promoteStrategy;
    }

    public void setPromoteStrategy(String promoteStrategy) {
        this.promoteStrategy = promoteStrategy;
    }

    public String getAgencyAgreement() {
        return agencyAgreement;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public void setAgencyAgreement(String agencyAgreement) {
        this.agencyAgreement = agencyAgreement;
    }

    /**
     * This accessor pair names the bean property agent, while the public field is isAgent.
     */
    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public String getDeveloperInformation() {
        return developerInformation;
    }

    public void setDeveloperInformation(String developerInformation) {
        this.developerInformation = developerInformation;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * Parcel stores no field names, so if one read moves (for example pictureHeight before
     * gameRank), every later value shifts and ints, strings and bytes are misread. A new field
     * needs its read placed here at the same position as its write.
     */
    protected GameBean(Parcel in) {
        gameId = in.readLong();
        gameName = in.readString();
        gameIntroduction = in.readString();
        gameDescription = in.readString();
        iconUrl = in.readString();
        gameCategory = in.readInt();
        gameRank = in.readInt();
        horizontalPictureUrl = in.readString();
        verticalPictureUrl = in.readString();
        pictureHeight = in.readInt();
        pictureWidth = in.readInt();
        androidGamePackageName = in.readString();
        iOSGamePackageName = in.readString();
        androidSchemaUrl = in.readString();
        iOSSchemaUrl = in.readString();
        androidWebDownloadUrl = in.readString();
        iOSWebDownloadUrl = in.readString();
        androidApkDownloadMode = in.readByte();
        androidApkDownloadUrl = in.readString();
        supplierId = in.readLong();
        appId = in.readString();
        roomCreateMode = in.readInt();
        createGameUrl = in.readString();
        promoteStrategy = in.readString();
        agencyAgreement = in.readString();
        // Booleans travel as one byte; any nonzero value reads back as true, matching the 1 or 0
        // written for isGameInstalled, isAgent and isMyGame.
        isGameInstalled = in.readByte() != 0;
        isAgent = in.readByte() != 0;
        isMyGame = in.readByte() != 0;
        developerInformation = in.readString();
        lastUpdateTime = in.readString();
        disclaimer = in.readString();
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gameId);
        dest.writeString(gameName);
        dest.writeString(gameIntroduction);
        dest.writeString(gameDescription);
        dest.writeString(iconUrl);
        dest.writeInt(gameCategory);
        dest.writeInt(gameRank);
        dest.writeString(horizontalPictureUrl);
        dest.writeString(verticalPictureUrl);
        dest.writeInt(pictureHeight);
        dest.writeInt(pictureWidth);
        dest.writeString(androidGamePackageName);
        dest.writeString(iOSGamePackageName);
        dest.writeString(androidSchemaUrl);
        dest.writeString(iOSSchemaUrl);
        dest.writeString(androidWebDownloadUrl);
        dest.writeString(iOSWebDownloadUrl);
        dest.writeByte(androidApkDownloadMode);
        dest.writeString(androidApkDownloadUrl);
        dest.writeLong(supplierId);
        dest.writeString(appId);
        dest.writeInt(roomCreateMode);
        dest.writeString(createGameUrl);
        dest.writeString(promoteStrategy);
        dest.writeString(agencyAgreement);
        // true is sent as 1 and false as 0, one byte each.
        dest.writeByte((byte) (isGameInstalled ? 1 : 0));
        dest.writeByte((byte) (isAgent ? 1 : 0));
        dest.writeByte((byte) (isMyGame ? 1 : 0));
        dest.writeString(developerInformation);
        dest.writeString(lastUpdateTime);
        dest.writeString(disclaimer);
    }

    /**
     * Android looks up this public static CREATOR by name when unmarshalling, for example when a
     * GameBean is read back from an Intent extra; it delegates to the Parcel constructor.
     */
    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
