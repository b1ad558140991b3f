/*
 * Holds one account's profile, privacy, notification and display settings as a plain record keyed
 * by uin, with most fields public and also reachable through getter and setter pairs named after
 * the fields. No method here does more than read or assign one field. Values enter either through
 * the full constructor, which takes every field but three in declaration order, or through the
 * no-arg constructor, which leaves the declared defaults, six of them true. msgLastOffset is the
 * only volatile field.
 */
package org.sydetix.foundation.db.greendao.bean;

/**
 * No equals or hashCode is overridden, so two configs for the same uin compare by reference.
 */
public class UserConfig {
    /**
     * id and uin are private, so unlike the public fields they are read and written only through
     * their accessors.
     */
    private Long id;
    private long uin;
    /**
     * volatile makes each single read or write visible across threads, but a read followed by a
     * set through getMsgLastOffset and setMsgLastOffset is not atomic, so concurrent updaters can
     * overwrite each other.
     */
    public volatile long msgLastOffset;
    public String nickName;
    public String langCode;
    public String phone; // 手机号码
    public String smallAvatarUrl;
    public String originalAvatarUrl;
    public String email;
    public String qrCodeString;
    public String xianliaoId;
    public byte gender; // 性别
    public boolean isLogin;
    /**
     * This flag and the next four start true only under the no-arg constructor; the full
     * constructor replaces them with its arguments.
     */
    public boolean mEnableFindByPhone = true; // 是否允许手机号搜索
    public boolean mEnableFindByXianLiaoId = true; // 是否允许闲聊号搜索
    public boolean addMeByGroupFlag = true; // 允许或禁止其它人添加我为好友：通过群
    public boolean addMeByQrcodeFlag = true; // 允许或禁止其它人添加我为好友：通过二维码
    public boolean addMeByContactCardFlag = true; // 允许或禁止其它人添加我为好友：通过名片
    public boolean xianliaoIdAlreadySetFlag; //  表示是否已经设置过闲聊号(true:设置过)
    public boolean noticeSwitch;
    public boolean noticeSound;
    public boolean noticeVibrate;
    /**
     * Unlike the other three notice flags, this one defaults to true.
     */
    public boolean noticeShake = true;
    public boolean senderName;
    public boolean loginPwd;//是否设置登录密码
    public boolean payPwd;//是否设置支付密码
    public String background;
    /**
     * Defaults to 0 under the no-arg constructor; the setter enforces no range.
     */
    public int textSize;
    /**
     * The three switchN flags are stored and returned as given, with no meaning applied in this
     * class.
     */
    public boolean switch1;
    public boolean switch2;
    public boolean switch3;
    public String jrmfUid;
    public String jrmfToken;
    /**
     * This field and the two below are not constructor parameters and have no accessors, so an
     * object built by either constructor holds false and null here until they are assigned
     * directly.
     */
    public boolean isAlipayAuthSet; //是否绑定支付宝
    public String alipayUserId; //绑定支付宝账号
    public String alipayUserName;//绑定支付宝用户名

    /**
     * Kept as a plain string and returned as is by getSafePassword; nothing in this class
     * transforms it.
     */
    public String safePassword;
    /**
     * 是否开启账户保护(false:不开启,true:开启)
     */
    public boolean safeProtectState;

    public String smallPhotoUrl;// 像册
    public String originalPhotoUrl;


    /**
     * Arguments map one-to-one, in order, onto the fields; swapping two adjacent booleans in the
     * long run of flags would compile and store values in the wrong fields.
     */
    public UserConfig(Long id, long uin, long msgLastOffset, String nickName,
                      String langCode, String phone, String smallAvatarUrl,
                      String originalAvatarUrl, String email, String qrCodeString,
                      String xianliaoId, byte gender, boolean isLogin,
                      boolean mEnableFindByPhone, boolean mEnableFindByXianLiaoId,
                      boolean addMeByGroupFlag, boolean addMeByQrcodeFlag,
                      boolean addMeByContactCardFlag, boolean xianliaoIdAlreadySetFlag,
                      boolean noticeSwitch, boolean noticeSound, boolean noticeVibrate,
                      boolean noticeShake, boolean senderName, boolean loginPwd,
                      boolean payPwd, String background, int textSize, boolean switch1,
                      boolean switch2, boolean switch3, String jrmfUid, String jrmfToken,
                      String safePassword, boolean safeProtectState,
                      String smallPhotoUrl, String originalPhotoUrl) {
        this.id = id;
        this.uin = uin;
        this.msgLastOffset = msgLastOffset;
        this.nickName = nickName;
        this.langCode = langCode;
        this.phone = phone;
        this.smallAvatarUrl = smallAvatarUrl;
        this.originalAvatarUrl = originalAvatarUrl;
        this.email = email;
        this.qrCodeString = qrCodeString;
        this.xianliaoId = xianliaoId;
        this.gender = gender;
        this.isLogin = isLogin;
        this.mEnableFindByPhone = mEnableFindByPhone;
        this.mEnableFindByXianLiaoId = mEnableFindByXianLiaoId;
        this.addMeByGroupFlag = addMeByGroupFlag;
        this.addMeByQrcodeFlag = addMeByQrcodeFlag;
        this.addMeByContactCardFlag = addMeByContactCardFlag;
        this.xianliaoIdAlreadySetFlag = xianliaoIdAlreadySetFlag;
        this.noticeSwitch = noticeSwitch;
        this.noticeSound = noticeSound;
        this.noticeVibrate = noticeVibrate;
        this.noticeShake = noticeShake;
        this.senderName = senderName;
        this.loginPwd = loginPwd;
        this.payPwd = payPwd;
        this.background = background;
        this.textSize = textSize;
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.switch3 = switch3;
        this.jrmfUid = jrmfUid;
        this.jrmfToken = jrmfToken;
        this.safePassword = safePassword;
        this.safeProtectState = safeProtectState;
        this.smallPhotoUrl = smallPhotoUrl;
        this.originalPhotoUrl = originalPhotoUrl;
    }

    /**
     * Leaves every field at its declared default: null id, 0 for uin and msgLastOffset, the six
     * flags declared true set to true, and everything else false, 0 or null.
     */
    public UserConfig() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUin() {
        return this.uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public long getMsgLastOffset() {
        return this.msgLastOffset;
    }

    /**
     * A plain volatile write that accepts any value, including one lower than the current offset.
     */
    public void setMsgLastOffset(long msgLastOffset) {
        this.msgLastOffset = msgLastOffset;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLangCode() {
        return this.langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmallAvatarUrl() {
        return this.smallAvatarUrl;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    public String getOriginalAvatarUrl() {
        return this.originalAvatarUrl;
    }

    public void setOriginalAvatarUrl(String originalAvatarUrl) {
        this.originalAvatarUrl = originalAvatarUrl;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQrCodeString() {
        return this.qrCodeString;
    }

    public void setQrCodeString(String qrCodeString) {
        this.qrCodeString = qrCodeString;
    }

    public String getXianliaoId() {
        return this.xianliaoId;
    }

    public void setXianliaoId(String xianliaoId) {
        this.xianliaoId = xianliaoId;
    }

    public byte getGender() {
        return this.gender;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    /**
     * The accessor keeps the Is prefix of the field in its name instead of the isLogin() form.
     */
    public boolean getIsLogin() {
        return this.isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * The leading m of the field name becomes an upper-case M in the accessor names.
     */
    public boolean getMEnableFindByPhone() {
        return this.mEnableFindByPhone;
    }

    public void setMEnableFindByPhone(boolean mEnableFindByPhone) {
        this.mEnableFindByPhone = mEnableFindByPhone;
    }

    public boolean getMEnableFindByXianLiaoId() {
        return this.mEnableFindByXianLiaoId;
    }

    public void setMEnableFindByXianLiaoId(boolean mEnableFindByXianLiaoId) {
        this.mEnableFindByXianLiaoId = mEnableFindByXianLiaoId;
    }

    public boolean getXianliaoIdAlreadySetFlag() {
        return this.xianliaoIdAlreadySetFlag;
    }

    public void setXianliaoIdAlreadySetFlag(boolean xianliaoIdAlreadySetFlag) {
        this.xianliaoIdAlreadySetFlag = xianliaoIdAlreadySetFlag;
    }

    public boolean getNoticeSwitch() {
        return this.noticeSwitch;
    }

    public void setNoticeSwitch(boolean noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public boolean getNoticeSound() {
        return this.noticeSound;
    }

    public void setNoticeSound(boolean noticeSound) {
        this.noticeSound = noticeSound;
    }

    public boolean getNoticeVibrate() {
        return this.noticeVibrate;
    }

    public void setNoticeVibrate(boolean noticeVibrate) {
        this.noticeVibrate = noticeVibrate;
    }

    public boolean getNoticeShake() {
        return this.noticeShake;
    }

    public void setNoticeShake(boolean noticeShake) {
        this.noticeShake = noticeShake;
    }

    public boolean getSenderName() {
        return this.senderName;
    }

    public void setSenderName(boolean senderName) {
        this.senderName = senderName;
    }

    public boolean getLoginPwd() {
        return this.loginPwd;
    }

    public void setLoginPwd(boolean loginPwd) {
        this.loginPwd = loginPwd;
    }

    public boolean getPayPwd() {
        return this.payPwd;
    }

    public void setPayPwd(boolean payPwd) {
        this.payPwd = payPwd;
    }

    public String getBackground() {
        return this.background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean getSwitch1() {
        return this.switch1;
    }

    public void setSwitch1(boolean switch1) {
        this.switch1 = switch1;
    }

    public boolean getSwitch2() {
        return this.switch2;
    }

    public void setSwitch2(boolean switch2) {
        this.switch2 = switch2;
    }

    public boolean getSwitch3() {
        return this.switch3;
    }

    public void setSwitch3(boolean switch3) {
        this.switch3 = switch3;
    }

    public String getJrmfUid() {
        return this.jrmfUid;
    }

    public void setJrmfUid(String jrmfUid) {
        this.jrmfUid = jrmfUid;
    }

    public String getJrmfToken() {
        return this.jrmfToken;
    }

    public void setJrmfToken(String jrmfToken) {
        this.jrmfToken = jrmfToken;
    }

    /**
     * The three add-me accessors sit apart from the other flag accessors but read and write the
     * same public fields.
     */
    public boolean getAddMeByGroupFlag() {
        return this.addMeByGroupFlag;
    }

    public void setAddMeByGroupFlag(boolean addMeByGroupFlag) {
        this.addMeByGroupFlag = addMeByGroupFlag;
    }

    public boolean getAddMeByQrcodeFlag() {
        return this.addMeByQrcodeFlag;
    }

    public void setAddMeByQrcodeFlag(boolean addMeByQrcodeFlag) {
        this.addMeByQrcodeFlag = addMeByQrcodeFlag;
    }

    public boolean getAddMeByContactCardFlag() {
        return this.addMeByContactCardFlag;
    }

    public void setAddMeByContactCardFlag(boolean addMeByContactCardFlag) {
        this.addMeByContactCardFlag = addMeByContactCardFlag;
    }

    public String getSafePassword() {
        return safePassword;
    }

    public void setSafePassword(String safePassword) {
        this.safePassword = safePassword;
    }

    public boolean getSafeProtectState() {
        return safeProtectState;
    }

    /**
     * Stores the flag only; nothing here checks that safePassword is set when protection is
     * switched on.
     */
    public void setSafeProtectState(boolean safeProtectState) {
        this.safeProtectState = safeProtectState;
    }

    /**
     * smallPhotoUrl and originalPhotoUrl are independent, and setting one does not touch the
     * other.
     */
    public String getSmallPhotoUrl() {
        return smallPhotoUrl;
    }

    public void setSmallPhotoUrl(String smallPhotoUrl) {
        this.smallPhotoUrl = smallPhotoUrl;
    }

    public String getOriginalPhotoUrl() {
        return originalPhotoUrl;
    }

    public void setOriginalPhotoUrl(String originalPhotoUrl) {
        this.originalPhotoUrl = originalPhotoUrl;
    }
}
