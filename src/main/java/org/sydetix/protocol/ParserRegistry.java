/*
 * Maps each protocol command id to the protobuf Parser for its message, so packet bodies can be
 * decoded by id and outgoing message types can be turned back into ids. The constructor fills one
 * SparseArray with parsers for both the request and the response of each command, grouped under
 * long-connection, login, user, contact, private chat, group chat and monitor headings. parse
 * looks up a parser by id and decodes bytes with it. getCmdId searches the same table in reverse,
 * by parser object, and describeCmdId formats an id and its parser's class for logs. A static map
 * of request ids, built from enum constant names when the class loads, sits beside the
 * per-instance table, and callers normally share one table through getInstance.
 */
package org.sydetix.protocol;

import android.util.SparseArray;

import com.google.protobuf.Parser;

import java.util.HashMap;
import java.util.Map;

import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLCmd;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLMonitorRpc;
import org.telegram.xlnet.XLPrivateChatRpc;
import org.telegram.xlnet.XLUserRpc;

/**
 * Parser注册表：保存各个cmdId对应的protobuf Parser
 * <p/>用法示例：
 * <p/>// 1. 可根据返回的数据包中的cmdId获得对应的类型parser，通过parseFrom方法解析出用户需要的类，例如：
 * <p/>CreateGroupChatDialogResp p = ParserRegistry.getInstance().parse(buf, cmdId, CreateGroupChatDialogResp.class);
 * <p/>// 2. 获得cmdId对应的parser类名
 * <p/>String className = ParserRegistry.getInstance().describeCmdId(cmdId);
 */

public class ParserRegistry {
    /**
     * 请求类操作码（名称以ReqCmdId结尾）
     */
    private static Map<Integer, XLCmd.CmdId> requestCmdIds = new HashMap<>();

    static {
        // Runs once, when the class is initialised, before any instance exists. It walks every
        // constant of the command enum and keeps only those whose name marks them as requests,
        // keyed by their wire number, so a request id can later be told apart from a response id
        // by a single map lookup.
        for (XLCmd.CmdId cmdId : XLCmd.CmdId.values()) {
            // The test is purely textual. HeartbeatReqCmdId ends with the suffix and is kept,
            // while HeartbeatRespCmdId ends with "RespCmdId" and is skipped. Any constant whose
            // name does not follow the suffix convention is left out, whatever its role on the
            // wire.
            if (cmdId.name().endsWith("ReqCmdId")) {
                // The key is the enum's wire number, the same int used as a key in the parser
                // table, so both structures can be queried with the id read from a packet.
                requestCmdIds.put(cmdId.getNumber(), cmdId);
            }
        }
    } ;

    /**
     * Shared instance created on demand by getInstance. It stays null until the first call. The
     * constructor is public, so other code can still build independent tables that do not share
     * this one.
     */
    static ParserRegistry instance = null;

    /**
     * SparseArray maps primitive int keys to objects without boxing and keeps its keys sorted, so
     * get is a binary search over the ids. The raw Parser type is needed because each value parses
     * a different, unrelated message class. No single type argument fits them all, hence the
     * suppressed rawtypes warning.
     */
    @SuppressWarnings("rawtypes")
    private SparseArray<Parser> parsers = new SparseArray<Parser>();

    /**
     * Returns the shared table and builds it on the first call. The first caller therefore pays
     * for the entire constructor, which registers a few hundred parsers. Every later call returns
     * the same object without rebuilding it.
     */
    public static ParserRegistry getInstance() {
        // A null field means no table has been built yet. Once it is assigned, this branch is
        // skipped and the existing table is reused.
        if (instance == null) {
            instance = new ParserRegistry();
        }
        return instance;
    }

    /**
     * Fills the table in one pass. Each key is the wire number of a command enum constant, and
     * each value is the parser returned by the generated static parser() of the matching message
     * class. Insertion order does not affect lookups, because SparseArray sorts by key. If the
     * same key is put twice, the later value replaces the earlier one. A command that has no put
     * here cannot be decoded by parse and makes getCmdId throw.
     */
    public ParserRegistry() {

        //long connection
        parsers.put(XLCmd.CmdId.HeartbeatReqCmdId.getNumber(), XLBaseRpc.HeartbeatReq.parser());
        // Requests and responses are both registered. The same table therefore decodes packets
        // travelling in either direction, and it lets getCmdId resolve the id for a request
        // message before it is sent.
        parsers.put(XLCmd.CmdId.HeartbeatRespCmdId.getNumber(), XLBaseRpc.HeartbeatResp.parser());
        parsers.put(XLCmd.CmdId.HandshakeReqCmdId.getNumber(), XLBaseRpc.HandshakeReq.parser());
        parsers.put(XLCmd.CmdId.HandshakeRespCmdId.getNumber(), XLBaseRpc.HandshakeResp.parser());
        parsers.put(XLCmd.CmdId.ConfirmHandshakeReqCmdId.getNumber(), XLBaseRpc.ConfirmHandshakeReq.parser());
        parsers.put(XLCmd.CmdId.ConfirmHandshakeRespCmdId.getNumber(), XLBaseRpc.ConfirmHandshakeResp.parser());
        // Commands the server starts on its own, such as this session-killed notice and the
        // sign-out notice below, appear only with a Resp id. There is no matching Req entry in
        // this table.
        parsers.put(XLCmd.CmdId.SessionKilledNotificationRespCmdId.getNumber(), XLBaseRpc.SessionKilledNotificationResp.parser());
        parsers.put(XLCmd.CmdId.SystemCurrentTimeMillisReqCmdId.getNumber(), XLBaseRpc.SystemCurrentTimeMillisReq.parser());
        parsers.put(XLCmd.CmdId.SystemCurrentTimeMillisRespCmdId.getNumber(), XLBaseRpc.SystemCurrentTimeMillisResp.parser());
        parsers.put(XLCmd.CmdId.SignOutNotificationRespCmdId.getNumber(), XLBaseRpc.SignOutNotificationResp.parser());
        // This entry sits under the long-connection heading but uses a class from the user RPC
        // file. The headings are comments only; the message class for a key is decided solely by
        // the put call.
        parsers.put(XLCmd.CmdId.UserSelfFreezeToLoginRespCmdId.getNumber(), XLUserRpc.UserSelfFreezeToLoginResp.parser());
        // The web QR code pair is registered with base RPC classes, while the scan and confirm
        // steps for the same flow are registered further down with user RPC classes.
        parsers.put(XLCmd.CmdId.CreateWebQrcodeReqCmdId.getNumber(), XLBaseRpc.CreateWebQrcodeReq.parser());
        parsers.put(XLCmd.CmdId.CreateWebQrcodeRespCmdId.getNumber(), XLBaseRpc.CreateWebQrcodeResp.parser());


        //Login
        parsers.put(XLCmd.CmdId.CheckForNewVersionReqCmdId.getNumber(), XLLoginRpc.CheckForNewVersionReq.parser());
        // Login-stage commands, registered as request and response pairs from the login RPC
        // classes. Every pair here uses two distinct enum constants, one per direction, so each
        // direction decodes to its own message type.
        parsers.put(XLCmd.CmdId.CheckForNewVersionRespCmdId.getNumber(), XLLoginRpc.CheckForNewVersionResp.parser());
        parsers.put(XLCmd.CmdId.GetCountryListReqCmdId.getNumber(), XLLoginRpc.GetCountryListReq.parser());
        parsers.put(XLCmd.CmdId.GetCountryListRespCmdId.getNumber(), XLLoginRpc.GetCountryListResp.parser());
        parsers.put(XLCmd.CmdId.ValidatePasscodeWithSignOutStatusReqCmdId.getNumber(), XLLoginRpc.ValidatePasscodeWithSignOutStatusReq.parser());
        parsers.put(XLCmd.CmdId.ValidatePasscodeWithSignOutStatusRespCmdId.getNumber(), XLLoginRpc.ValidatePasscodeWithSignOutStatusResp.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswdByTokenWithSignOutStatusReqCmdId.getNumber(), XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusReq.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswdByTokenWithSignOutStatusRespCmdId.getNumber(), XLLoginRpc.OverwritePasswdByTokenWithSignOutStatusResp.parser());
        parsers.put(XLCmd.CmdId.SendCodeWithSignOutStatusReqCmdId.getNumber(), XLLoginRpc.SendCodeWithSignOutStatusReq.parser());
        parsers.put(XLCmd.CmdId.SendCodeWithSignOutStatusRespCmdId.getNumber(), XLLoginRpc.SendCodeWithSignOutStatusResp.parser());
        parsers.put(XLCmd.CmdId.AuthSignIn2ReqCmdId.getNumber(), XLLoginRpc.AuthSignIn2Req.parser());
        parsers.put(XLCmd.CmdId.AuthSignIn2RespCmdId.getNumber(), XLLoginRpc.AuthSignIn2Resp.parser());
        parsers.put(XLCmd.CmdId.LoginBySmsCode2ReqCmdId.getNumber(), XLLoginRpc.LoginBySmsCode2Req.parser());
        parsers.put(XLCmd.CmdId.LoginBySmsCode2RespCmdId.getNumber(), XLLoginRpc.LoginBySmsCode2Resp.parser());
        parsers.put(XLCmd.CmdId.SendAppLogWithSignOutStatusReqCmdId.getNumber(), XLLoginRpc.SendAppLogWithSignOutStatusReq.parser());
        parsers.put(XLCmd.CmdId.SendAppLogWithSignOutStatusRespCmdId.getNumber(), XLLoginRpc.SendAppLogWithSignOutStatusResp.parser());
        parsers.put(XLCmd.CmdId.GetVerificationCodeToRecoverPasswordReqCmdId.getNumber(), XLLoginRpc.GetVerificationCodeToRecoverPasswordReq.parser());
        parsers.put(XLCmd.CmdId.GetVerificationCodeToRecoverPasswordRespCmdId.getNumber(), XLLoginRpc.GetVerificationCodeToRecoverPasswordResp.parser());
        parsers.put(XLCmd.CmdId.GetRecoverPasswordVerificationInfoReqCmdId.getNumber(), XLLoginRpc.GetRecoverPasswordVerificationInfoReq.parser());
        parsers.put(XLCmd.CmdId.GetRecoverPasswordVerificationInfoRespCmdId.getNumber(), XLLoginRpc.GetRecoverPasswordVerificationInfoResp.parser());
        parsers.put(XLCmd.CmdId.RecoverPasswordReqCmdId.getNumber(), XLLoginRpc.RecoverPasswordReq.parser());
        parsers.put(XLCmd.CmdId.RecoverPasswordRespCmdId.getNumber(), XLLoginRpc.RecoverPasswordResp.parser());

        // A second run of login-stage pairs covering validation and overwrite steps for a
        // forgotten password. They follow the same request-then-response pattern as the block
        // above.
        parsers.put(XLCmd.CmdId.ValidateBankCardInfoWithForgetPasswordReqCmdId.getNumber(), XLLoginRpc.ValidateBankCardInfoWithForgetPasswordReq.parser());
        parsers.put(XLCmd.CmdId.ValidateBankCardInfoWithForgetPasswordRespCmdId.getNumber(), XLLoginRpc.ValidateBankCardInfoWithForgetPasswordResp.parser());
        parsers.put(XLCmd.CmdId.ValidateMobileWithForgetPasswordReqCmdId.getNumber(), XLLoginRpc.ValidateMobileWithForgetPasswordReq.parser());
        parsers.put(XLCmd.CmdId.ValidateMobileWithForgetPasswordRespCmdId.getNumber(), XLLoginRpc.ValidateMobileWithForgetPasswordResp.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswordAfterValidationReqCmdId.getNumber(), XLLoginRpc.OverwritePasswordAfterValidationReq.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswordAfterValidationRespCmdId.getNumber(), XLLoginRpc.OverwritePasswordAfterValidationResp.parser());


        //User
        parsers.put(XLCmd.CmdId.UserFrozenToLoginRespCmdId.getNumber(), XLUserRpc.UserFrozenToLoginResp.parser());
        // Above this, the frozen-to-login entry has only a response id. From here on, the user
        // section is again made of request and response pairs built from the user RPC classes.
        parsers.put(XLCmd.CmdId.AuthLogOutReqCmdId.getNumber(), XLUserRpc.AuthLogOutReq.parser());
        parsers.put(XLCmd.CmdId.AuthLogOutRespCmdId.getNumber(), XLUserRpc.AuthLogOutResp.parser());
        parsers.put(XLCmd.CmdId.UpdateUserNickNameReqCmdId.getNumber(), XLUserRpc.UpdateUserNickNameReq.parser());
        parsers.put(XLCmd.CmdId.UpdateUserNickNameRespCmdId.getNumber(), XLUserRpc.UpdateUserNickNameResp.parser());
        parsers.put(XLCmd.CmdId.UpdateUserAvatarReqCmdId.getNumber(), XLUserRpc.UpdateUserAvatarReq.parser());
        parsers.put(XLCmd.CmdId.UpdateUserAvatarRespCmdId.getNumber(), XLUserRpc.UpdateUserAvatarResp.parser());
        parsers.put(XLCmd.CmdId.GetUserProfilesByUidsReqCmdId.getNumber(), XLUserRpc.GetUserProfilesByUidsReq.parser());
        parsers.put(XLCmd.CmdId.GetUserProfilesByUidsRespCmdId.getNumber(), XLUserRpc.GetUserProfilesByUidsResp.parser());
        parsers.put(XLCmd.CmdId.UpdateUserEmailReqCmdId.getNumber(), XLUserRpc.UpdateUserEmailReq.parser());
        parsers.put(XLCmd.CmdId.UpdateUserEmailRespCmdId.getNumber(), XLUserRpc.UpdateUserEmailResp.parser());
        parsers.put(XLCmd.CmdId.UpdateUserGenderReqCmdId.getNumber(), XLUserRpc.UpdateUserGenderReq.parser());
        parsers.put(XLCmd.CmdId.UpdateUserGenderRespCmdId.getNumber(), XLUserRpc.UpdateUserGenderResp.parser());
        parsers.put(XLCmd.CmdId.UpdateApnsTokenReqCmdId.getNumber(), XLUserRpc.UpdateApnsTokenReq.parser());
        parsers.put(XLCmd.CmdId.UpdateApnsTokenRespCmdId.getNumber(), XLUserRpc.UpdateApnsTokenResp.parser());
        parsers.put(XLCmd.CmdId.UpdateUserPasswordReqCmdId.getNumber(), XLUserRpc.UpdateUserPasswordReq.parser());
        parsers.put(XLCmd.CmdId.UpdateUserPasswordRespCmdId.getNumber(), XLUserRpc.UpdateUserPasswordResp.parser());
        parsers.put(XLCmd.CmdId.GetFindMeByPhoneNumberConfigReqCmdId.getNumber(), XLUserRpc.GetFindMeByPhoneNumberConfigReq.parser());
        parsers.put(XLCmd.CmdId.GetFindMeByPhoneNumberConfigRespCmdId.getNumber(), XLUserRpc.GetFindMeByPhoneNumberConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateFindMeByPhoneNumberConfigReqCmdId.getNumber(), XLUserRpc.UpdateFindMeByPhoneNumberConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateFindMeByPhoneNumberConfigRespCmdId.getNumber(), XLUserRpc.UpdateFindMeByPhoneNumberConfigResp.parser());
        parsers.put(XLCmd.CmdId.GetAlertConfigReqCmdId.getNumber(), XLUserRpc.GetAlertConfigReq.parser());
        parsers.put(XLCmd.CmdId.GetAlertConfigRespCmdId.getNumber(), XLUserRpc.GetAlertConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGlobalMuteConfigReqCmdId.getNumber(), XLUserRpc.UpdateGlobalMuteConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGlobalMuteConfigRespCmdId.getNumber(), XLUserRpc.UpdateGlobalMuteConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateSoundAlertConfigReqCmdId.getNumber(), XLUserRpc.UpdateSoundAlertConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateSoundAlertConfigRespCmdId.getNumber(), XLUserRpc.UpdateSoundAlertConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateVibrationAlertConfigReqCmdId.getNumber(), XLUserRpc.UpdateVibrationAlertConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateVibrationAlertConfigRespCmdId.getNumber(), XLUserRpc.UpdateVibrationAlertConfigResp.parser());
        parsers.put(XLCmd.CmdId.HelpFriendRecoverPasswordReqCmdId.getNumber(), XLUserRpc.HelpFriendRecoverPasswordReq.parser());
        parsers.put(XLCmd.CmdId.HelpFriendRecoverPasswordRespCmdId.getNumber(), XLUserRpc.HelpFriendRecoverPasswordResp.parser());
        parsers.put(XLCmd.CmdId.SendCodeWithSignInStatusReqCmdId.getNumber(), XLUserRpc.SendCodeWithSignInStatusReq.parser());
        parsers.put(XLCmd.CmdId.SendCodeWithSignInStatusRespCmdId.getNumber(), XLUserRpc.SendCodeWithSignInStatusResp.parser());
        parsers.put(XLCmd.CmdId.ValidatePasscodeWithSignInStatusReqCmdId.getNumber(), XLUserRpc.ValidatePasscodeWithSignInStatusReq.parser());
        parsers.put(XLCmd.CmdId.ValidatePasscodeWithSignInStatusRespCmdId.getNumber(), XLUserRpc.ValidatePasscodeWithSignInStatusResp.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswdByPasscodeWithSignInStatusReqCmdId.getNumber(), XLUserRpc.OverwritePasswdByPasscodeWithSignInStatusReq.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswdByPasscodeWithSignInStatusRespCmdId.getNumber(), XLUserRpc.OverwritePasswdByPasscodeWithSignInStatusResp.parser());
        parsers.put(XLCmd.CmdId.ResetPasscodeWithSignInStatusReqCmdId.getNumber(), XLUserRpc.ResetPasscodeWithSignInStatusReq.parser());
        parsers.put(XLCmd.CmdId.ResetPasscodeWithSignInStatusRespCmdId.getNumber(), XLUserRpc.ResetPasscodeWithSignInStatusResp.parser());
        parsers.put(XLCmd.CmdId.UserHelpGetVerificationCodeReqCmdId.getNumber(), XLUserRpc.UserHelpGetVerificationCodeReq.parser());
        parsers.put(XLCmd.CmdId.UserHelpGetVerificationCodeRespCmdId.getNumber(), XLUserRpc.UserHelpGetVerificationCodeResp.parser());
        parsers.put(XLCmd.CmdId.UserHelpGetHelpingUserListReqCmdId.getNumber(), XLUserRpc.UserHelpGetHelpingUserListReq.parser());
        parsers.put(XLCmd.CmdId.UserHelpGetHelpingUserListRespCmdId.getNumber(), XLUserRpc.UserHelpGetHelpingUserListResp.parser());
        parsers.put(XLCmd.CmdId.UserHelpRecoverPasswordReqCmdId.getNumber(), XLUserRpc.UserHelpRecoverPasswordReq.parser());
        parsers.put(XLCmd.CmdId.UserHelpRecoverPasswordRespCmdId.getNumber(), XLUserRpc.UserHelpRecoverPasswordResp.parser());
        parsers.put(XLCmd.CmdId.ValidateByBankCardInfoReqCmdId.getNumber(), XLUserRpc.ValidateByBankCardInfoReq.parser());
        parsers.put(XLCmd.CmdId.ValidateByBankCardInfoRespCmdId.getNumber(), XLUserRpc.ValidateByBankCardInfoResp.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswordByBankCardInfoReqCmdId.getNumber(), XLUserRpc.OverwritePasswordByBankCardInfoReq.parser());
        parsers.put(XLCmd.CmdId.OverwritePasswordByBankCardInfoRespCmdId.getNumber(), XLUserRpc.OverwritePasswordByBankCardInfoResp.parser());
        parsers.put(XLCmd.CmdId.GetLostPasswordFriendListReqCmdId.getNumber(), XLUserRpc.GetLostPasswordFriendListReq.parser());
        parsers.put(XLCmd.CmdId.GetLostPasswordFriendListRespCmdId.getNumber(), XLUserRpc.GetLostPasswordFriendListResp.parser());
        parsers.put(XLCmd.CmdId.SearchUserReqCmdId.getNumber(), XLUserRpc.SearchUserReq.parser());
        parsers.put(XLCmd.CmdId.SearchUserRespCmdId.getNumber(), XLUserRpc.SearchUserResp.parser());
        parsers.put(XLCmd.CmdId.IsPasswdSetReqCmdId.getNumber(), XLUserRpc.IsPasswdSetReq.parser());
        parsers.put(XLCmd.CmdId.IsPasswdSetRespCmdId.getNumber(), XLUserRpc.IsPasswdSetResp.parser());
        parsers.put(XLCmd.CmdId.ScanWebQrcodeReqCmdId.getNumber(), XLUserRpc.ScanWebQrcodeReq.parser());
        parsers.put(XLCmd.CmdId.ScanWebQrcodeRespCmdId.getNumber(), XLUserRpc.ScanWebQrcodeResp.parser());
        // The entries ending in ToWebResp, here and in the lines that follow, add a third response
        // id for the same operation with its own message class. None of them has a matching
        // request entry.
        parsers.put(XLCmd.CmdId.ScanWebQrcodeToWebRespCmdId.getNumber(), XLUserRpc.ScanWebQrcodeToWebResp.parser());
        parsers.put(XLCmd.CmdId.ClickOKReqCmdId.getNumber(), XLUserRpc.ClickOKReq.parser());
        parsers.put(XLCmd.CmdId.ClickOKRespCmdId.getNumber(), XLUserRpc.ClickOKResp.parser());
        parsers.put(XLCmd.CmdId.ClickOKToWebRespCmdId.getNumber(), XLUserRpc.ClickOKToWebResp.parser());
        parsers.put(XLCmd.CmdId.AppForceWebLogoutReqCmdId.getNumber(), XLUserRpc.AppForceWebLogoutReq.parser());
        parsers.put(XLCmd.CmdId.AppForceWebLogoutRespCmdId.getNumber(), XLUserRpc.AppForceWebLogoutResp.parser());
        parsers.put(XLCmd.CmdId.GetWebLoginStatusReqCmdId.getNumber(), XLUserRpc.GetWebLoginStatusReq.parser());
        parsers.put(XLCmd.CmdId.GetWebLoginStatusRespCmdId.getNumber(), XLUserRpc.GetWebLoginStatusResp.parser());
        parsers.put(XLCmd.CmdId.AuthLogoutToWebRespCmdId.getNumber(), XLUserRpc.AuthLogoutToWebResp.parser());
        parsers.put(XLCmd.CmdId.AppForceWebLogoutToWebRespCmdId.getNumber(), XLUserRpc.AppForceWebLogoutToWebResp.parser());
        parsers.put(XLCmd.CmdId.AuthLogOutSetPasswordReqCmdId.getNumber(), XLUserRpc.AuthLogOutSetPasswordReq.parser());
        parsers.put(XLCmd.CmdId.AuthLogOutSetPasswordRespCmdId.getNumber(), XLUserRpc.AuthLogOutSetPasswordResp.parser());
        parsers.put(XLCmd.CmdId.IsRegisteredByPhoneNumReqCmdId.getNumber(), XLUserRpc.IsRegisteredByPhoneNumReq.parser());
        parsers.put(XLCmd.CmdId.IsRegisteredByPhoneNumRespCmdId.getNumber(), XLUserRpc.IsRegisteredByPhoneNumResp.parser());
        parsers.put(XLCmd.CmdId.UpdateUserPhoneNumReqCmdId.getNumber(), XLUserRpc.UpdateUserPhoneNumReq.parser());
        parsers.put(XLCmd.CmdId.UpdateUserPhoneNumRespCmdId.getNumber(), XLUserRpc.UpdateUserPhoneNumResp.parser());
        parsers.put(XLCmd.CmdId.GetForceLogoutDeleteAllLocalMessagesConfigReqCmdId.getNumber(), XLUserRpc.GetForceLogoutDeleteAllLocalMessagesConfigReq.parser());
        parsers.put(XLCmd.CmdId.GetForceLogoutDeleteAllLocalMessagesConfigRespCmdId.getNumber(), XLUserRpc.GetForceLogoutDeleteAllLocalMessagesConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateForceLogoutDeleteAllLocalMessagesConfigReqCmdId.getNumber(), XLUserRpc.UpdateForceLogoutDeleteAllLocalMessagesConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateForceLogoutDeleteAllLocalMessagesConfigRespCmdId.getNumber(), XLUserRpc.UpdateForceLogoutDeleteAllLocalMessagesConfigResp.parser());
        parsers.put(XLCmd.CmdId.GetRestrictionLoginByPasscodeConfigReqCmdId.getNumber(), XLUserRpc.GetRestrictionLoginByPasscodeConfigReq.parser());
        parsers.put(XLCmd.CmdId.GetRestrictionLoginByPasscodeConfigRespCmdId.getNumber(), XLUserRpc.GetRestrictionLoginByPasscodeConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateRestrictionLoginByPasscodeConfigReqCmdId.getNumber(), XLUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateRestrictionLoginByPasscodeConfigRespCmdId.getNumber(), XLUserRpc.UpdateRestrictionLoginByPasscodeConfigResp.parser());
        // The key constant's name and the message class name differ in form, but the pairing is
        // made only by this call. Lookups use the number, so the names need not match for parse or
        // getCmdId to work.
        parsers.put(XLCmd.CmdId.UpdateXianliaoIdReqReqCmdId.getNumber(), XLUserRpc.UpdateXianliaoIdReq.parser());
        parsers.put(XLCmd.CmdId.UpdateXianliaoIdRespCmdId.getNumber(), XLUserRpc.UpdateXianliaoIdResp.parser());
        parsers.put(XLCmd.CmdId.UpdateFindMeByXianliaoIdConfigReqCmdId.getNumber(), XLUserRpc.UpdateFindMeByXianliaoIdConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateFindMeByXianliaoIdConfigRespCmdId.getNumber(), XLUserRpc.UpdateFindMeByXianliaoIdConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateUserPhotoReqCmdId.getNumber(), XLUserRpc.UpdateUserPhotoReq.parser());
        parsers.put(XLCmd.CmdId.UpdateUserPhotoRespCmdId.getNumber(), XLUserRpc.UpdateUserPhotoResp.parser());
        parsers.put(XLCmd.CmdId.DeleteUserPhotoReqCmdId.getNumber(), XLUserRpc.DeleteUserPhotoReq.parser());
        parsers.put(XLCmd.CmdId.DeleteUserPhotoRespCmdId.getNumber(), XLUserRpc.DeleteUserPhotoResp.parser());
        parsers.put(XLCmd.CmdId.UpdateAddMeByGroupFlagReqCmdId.getNumber(), XLUserRpc.UpdateAddMeByGroupFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdateAddMeByGroupFlagRespCmdId.getNumber(), XLUserRpc.UpdateAddMeByGroupFlagResp.parser());
        parsers.put(XLCmd.CmdId.UpdateAddMeByQrcodeFlagReqCmdId.getNumber(), XLUserRpc.UpdateAddMeByQrcodeFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdateAddMeByQrcodeFlagRespCmdId.getNumber(), XLUserRpc.UpdateAddMeByQrcodeFlagResp.parser());
        parsers.put(XLCmd.CmdId.UpdateAddMeByContactCardFlagReqCmdId.getNumber(), XLUserRpc.UpdateAddMeByContactCardFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdateAddMeByContactCardFlagRespCmdId.getNumber(), XLUserRpc.UpdateAddMeByContactCardFlagResp.parser());
        parsers.put(XLCmd.CmdId.UpdatePokeNotifyConfigReqCmdId.getNumber(), XLUserRpc.UpdatePokeNotifyConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdatePokeNotifyConfigRespCmdId.getNumber(), XLUserRpc.UpdatePokeNotifyConfigResp.parser());
        // These friend-apply entries use contact RPC classes even though they sit in the user
        // section. Only the class passed here matters to the table.
        parsers.put(XLCmd.CmdId.GetFriendApplyListReqCmdId.getNumber(), XLContactRpc.GetFriendApplyListReq.parser());
        parsers.put(XLCmd.CmdId.GetFriendApplyListRespCmdId.getNumber(), XLContactRpc.GetFriendApplyListResp.parser());
        parsers.put(XLCmd.CmdId.DeleteFriendApplyReqCmdId.getNumber(), XLContactRpc.DeleteFriendApplyReq.parser());
        parsers.put(XLCmd.CmdId.DeleteFriendApplyRespCmdId.getNumber(), XLContactRpc.DeleteFriendApplyResp.parser());
        parsers.put(XLCmd.CmdId.AddUserConfigReqCmdId.getNumber(), XLUserRpc.AddUserConfigReq.parser());
        parsers.put(XLCmd.CmdId.AddUserConfigRespCmdId.getNumber(), XLUserRpc.AddUserConfigResp.parser());
        parsers.put(XLCmd.CmdId.GetUserConfigReqCmdId.getNumber(), XLUserRpc.GetUserConfigReq.parser());
        parsers.put(XLCmd.CmdId.GetUserConfigRespCmdId.getNumber(), XLUserRpc.GetUserConfigResp.parser());
        // Gateway IP list lookup, registered like any other request and response pair. Decoding
        // its reply therefore needs nothing beyond the table itself.
        parsers.put(XLCmd.CmdId.GetGatewayIpListReqCmdId.getNumber(), XLUserRpc.GetGatewayIpListReq.parser());
        parsers.put(XLCmd.CmdId.GetGatewayIpListRespCmdId.getNumber(), XLUserRpc.GetGatewayIpListResp.parser());


        //contact
        parsers.put(XLCmd.CmdId.ScanUserQrcodeReqCmdId.getNumber(), XLContactRpc.ScanUserQrcodeReq.parser());
        // Contact commands, each a request and response pair from the contact RPC classes. The
        // heading's first put, for the QR code scan request, precedes this response entry.
        parsers.put(XLCmd.CmdId.ScanUserQrcodeRespCmdId.getNumber(), XLContactRpc.ScanUserQrcodeResp.parser());
        parsers.put(XLCmd.CmdId.DelContactsReqCmdId.getNumber(), XLContactRpc.DelContactsReq.parser());
        parsers.put(XLCmd.CmdId.DelContactsRespCmdId.getNumber(), XLContactRpc.DelContactsResp.parser());
        parsers.put(XLCmd.CmdId.BlockContactsReqCmdId.getNumber(), XLContactRpc.BlockContactsReq.parser());
        parsers.put(XLCmd.CmdId.BlockContactsRespCmdId.getNumber(), XLContactRpc.BlockContactsResp.parser());
        parsers.put(XLCmd.CmdId.GetBlocksReqCmdId.getNumber(), XLContactRpc.GetBlocksReq.parser());
        parsers.put(XLCmd.CmdId.GetBlocksRespCmdId.getNumber(), XLContactRpc.GetBlocksResp.parser());
        parsers.put(XLCmd.CmdId.AddFriendReqCmdId.getNumber(), XLContactRpc.AddFriendReq.parser());
        parsers.put(XLCmd.CmdId.AddFriendRespCmdId.getNumber(), XLContactRpc.AddFriendResp.parser());
        parsers.put(XLCmd.CmdId.UpdateContactAliasReqCmdId.getNumber(), XLContactRpc.UpdateContactAliasReq.parser());
        parsers.put(XLCmd.CmdId.UpdateContactAliasRespCmdId.getNumber(), XLContactRpc.UpdateContactAliasResp.parser());
        parsers.put(XLCmd.CmdId.SaveGroupChatToContactReqCmdId.getNumber(), XLContactRpc.SaveGroupChatToContactReq.parser());
        parsers.put(XLCmd.CmdId.SaveGroupChatToContactRespCmdId.getNumber(), XLContactRpc.SaveGroupChatToContactResp.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupContactReqCmdId.getNumber(), XLContactRpc.DeleteGroupContactReq.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupContactRespCmdId.getNumber(), XLContactRpc.DeleteGroupContactResp.parser());
        parsers.put(XLCmd.CmdId.GetGroupContactListReqCmdId.getNumber(), XLContactRpc.GetGroupContactListReq.parser());
        parsers.put(XLCmd.CmdId.GetGroupContactListRespCmdId.getNumber(), XLContactRpc.GetGroupContactListResp.parser());
        parsers.put(XLCmd.CmdId.GetConfirmedContactsReqCmdId.getNumber(), XLContactRpc.GetConfirmedContactsReq.parser());
        parsers.put(XLCmd.CmdId.GetConfirmedContactsRespCmdId.getNumber(), XLContactRpc.GetConfirmedContactsResp.parser());
        parsers.put(XLCmd.CmdId.GetMobileContactsReqCmdId.getNumber(), XLContactRpc.GetMobileContactsReq.parser());
        parsers.put(XLCmd.CmdId.GetMobileContactsRespCmdId.getNumber(), XLContactRpc.GetMobileContactsResp.parser());
        parsers.put(XLCmd.CmdId.ImportContactsXianliaoReqCmdId.getNumber(), XLContactRpc.ImportContactsXianliaoReq.parser());
        parsers.put(XLCmd.CmdId.ImportContactsXianliaoRespCmdId.getNumber(), XLContactRpc.ImportContactsXianliaoResp.parser());
        parsers.put(XLCmd.CmdId.AddFriendNewReqCmdId.getNumber(), XLContactRpc.AddFriendNewReq.parser());
        parsers.put(XLCmd.CmdId.AddFriendNewRespCmdId.getNumber(), XLContactRpc.AddFriendNewResp.parser());


        //private chat
        parsers.put(XLCmd.CmdId.NewMessageNotificationRespCmdId.getNumber(), XLPrivateChatRpc.NewMessageNotificationResp.parser());
        // Server pushes for private chat, such as new-message notices and typing indicators, have
        // only a Resp id. Their parsers serve incoming packets only.
        parsers.put(XLCmd.CmdId.NewMessagePushRespCmdId.getNumber(), XLPrivateChatRpc.NewMessagePushResp.parser());
        parsers.put(XLCmd.CmdId.StartTypingPrivateChatMessagePushRespCmdId.getNumber(), XLPrivateChatRpc.StartTypingPrivateChatMessagePushResp.parser());
        parsers.put(XLCmd.CmdId.EndTypingPrivateChatMessagePushRespCmdId.getNumber(), XLPrivateChatRpc.EndTypingPrivateChatMessagePushResp.parser());



        // Private chat operations the client starts, such as send, reply, delete and audio calls,
        // registered as request and response pairs from the private chat RPC classes.
        parsers.put(XLCmd.CmdId.SendPrivateChatMessageReqCmdId.getNumber(), XLPrivateChatRpc.SendPrivateChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.SendPrivateChatMessageRespCmdId.getNumber(), XLPrivateChatRpc.SendPrivateChatMessageResp.parser());
        parsers.put(XLCmd.CmdId.ReplyPrivateChatMessageReqCmdId.getNumber(), XLPrivateChatRpc.ReplyPrivateChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.ReplyPrivateChatMessageRespCmdId.getNumber(), XLPrivateChatRpc.ReplyPrivateChatMessageResp.parser());
        parsers.put(XLCmd.CmdId.DeletePrivateChatDialogReqCmdId.getNumber(), XLPrivateChatRpc.DeletePrivateChatDialogReq.parser());
        parsers.put(XLCmd.CmdId.DeletePrivateChatDialogRespCmdId.getNumber(), XLPrivateChatRpc.DeletePrivateChatDialogResp.parser());
        parsers.put(XLCmd.CmdId.GetPrivateChatDialogDetailReqCmdId.getNumber(), XLPrivateChatRpc.GetPrivateChatDialogDetailReq.parser());
        parsers.put(XLCmd.CmdId.GetPrivateChatDialogDetailRespCmdId.getNumber(), XLPrivateChatRpc.GetPrivateChatDialogDetailResp.parser());
        parsers.put(XLCmd.CmdId.GetDialogListReqCmdId.getNumber(), XLPrivateChatRpc.GetDialogListReq.parser());
        parsers.put(XLCmd.CmdId.GetDialogListRespCmdId.getNumber(), XLPrivateChatRpc.GetDialogListResp.parser());
        parsers.put(XLCmd.CmdId.GetNewMessageReqCmdId.getNumber(), XLPrivateChatRpc.GetNewMessageReq.parser());
        parsers.put(XLCmd.CmdId.GetNewMessageRespCmdId.getNumber(), XLPrivateChatRpc.GetNewMessageResp.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogStickyConfigReqCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogStickyConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogStickyConfigRespCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogStickyConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogMuteConfigReqCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogMuteConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogMuteConfigRespCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogMuteConfigResp.parser());
        parsers.put(XLCmd.CmdId.DeletePrivateChatMessageReqCmdId.getNumber(), XLPrivateChatRpc.DeletePrivateChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.DeletePrivateChatMessageRespCmdId.getNumber(), XLPrivateChatRpc.DeletePrivateChatMessageResp.parser());
        parsers.put(XLCmd.CmdId.DeletePrivateChatHistoryReqCmdId.getNumber(), XLPrivateChatRpc.DeletePrivateChatHistoryReq.parser());
        parsers.put(XLCmd.CmdId.DeletePrivateChatHistoryRespCmdId.getNumber(), XLPrivateChatRpc.DeletePrivateChatHistoryResp.parser());
        parsers.put(XLCmd.CmdId.GetBriefDialogListReqCmdId.getNumber(), XLPrivateChatRpc.GetBriefDialogListReq.parser());
        parsers.put(XLCmd.CmdId.GetBriefDialogListRespCmdId.getNumber(), XLPrivateChatRpc.GetBriefDialogListResp.parser());
        parsers.put(XLCmd.CmdId.EnterPrivateChatReqCmdId.getNumber(), XLPrivateChatRpc.EnterPrivateChatReq.parser());
        parsers.put(XLCmd.CmdId.EnterPrivateChatRespCmdId.getNumber(), XLPrivateChatRpc.EnterPrivateChatResp.parser());
        parsers.put(XLCmd.CmdId.LeavePrivateChatReqCmdId.getNumber(), XLPrivateChatRpc.LeavePrivateChatReq.parser());
        parsers.put(XLCmd.CmdId.LeavePrivateChatRespCmdId.getNumber(), XLPrivateChatRpc.LeavePrivateChatResp.parser());
        parsers.put(XLCmd.CmdId.TakePrivateChatScreenshotReqCmdId.getNumber(), XLPrivateChatRpc.TakePrivateChatScreenshotReq.parser());
        parsers.put(XLCmd.CmdId.TakePrivateChatScreenshotRespCmdId.getNumber(), XLPrivateChatRpc.TakePrivateChatScreenshotResp.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogBurnAfterReadingConfigReqCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogBurnAfterReadingConfigRespCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogBurnAfterReadingConfigResp.parser());
        parsers.put(XLCmd.CmdId.GetDialogKeyReqCmdId.getNumber(), XLPrivateChatRpc.GetDialogKeyReq.parser());
        parsers.put(XLCmd.CmdId.GetDialogKeyRespCmdId.getNumber(), XLPrivateChatRpc.GetDialogKeyResp.parser());
        parsers.put(XLCmd.CmdId.StartPrivateAudioCallReqCmdId.getNumber(), XLPrivateChatRpc.StartPrivateAudioCallReq.parser());
        parsers.put(XLCmd.CmdId.StartPrivateAudioCallRespCmdId.getNumber(), XLPrivateChatRpc.StartPrivateAudioCallResp.parser());
        parsers.put(XLCmd.CmdId.AnswerPrivateAudioCallReqCmdId.getNumber(), XLPrivateChatRpc.AnswerPrivateAudioCallReq.parser());
        parsers.put(XLCmd.CmdId.AnswerPrivateAudioCallRespCmdId.getNumber(), XLPrivateChatRpc.AnswerPrivateAudioCallResp.parser());
        parsers.put(XLCmd.CmdId.RejectPrivateAudioCallReqCmdId.getNumber(), XLPrivateChatRpc.RejectPrivateAudioCallReq.parser());
        parsers.put(XLCmd.CmdId.RejectPrivateAudioCallRespCmdId.getNumber(), XLPrivateChatRpc.RejectPrivateAudioCallResp.parser());
        parsers.put(XLCmd.CmdId.CancelPrivateAudioCallReqCmdId.getNumber(), XLPrivateChatRpc.CancelPrivateAudioCallReq.parser());
        parsers.put(XLCmd.CmdId.CancelPrivateAudioCallRespCmdId.getNumber(), XLPrivateChatRpc.CancelPrivateAudioCallResp.parser());
        parsers.put(XLCmd.CmdId.EndPrivateAudioCallReqCmdId.getNumber(), XLPrivateChatRpc.EndPrivateAudioCallReq.parser());
        parsers.put(XLCmd.CmdId.EndPrivateAudioCallRespCmdId.getNumber(), XLPrivateChatRpc.EndPrivateAudioCallResp.parser());
        parsers.put(XLCmd.CmdId.TimeOutPrivateAudioCallReqCmdId.getNumber(), XLPrivateChatRpc.TimeOutPrivateAudioCallReq.parser());
        parsers.put(XLCmd.CmdId.TimeOutPrivateAudioCallRespCmdId.getNumber(), XLPrivateChatRpc.TimeOutPrivateAudioCallResp.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogTakeScreenshotConfigReqCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateChatDialogTakeScreenshotConfigRespCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateChatDialogTakeScreenshotConfigResp.parser());
        parsers.put(XLCmd.CmdId.StartTypingPrivateChatReqCmdId.getNumber(), XLPrivateChatRpc.StartTypingPrivateChatReq.parser());
        parsers.put(XLCmd.CmdId.StartTypingPrivateChatRespCmdId.getNumber(), XLPrivateChatRpc.StartTypingPrivateChatResp.parser());
        parsers.put(XLCmd.CmdId.EndTypingPrivateChatReqCmdId.getNumber(), XLPrivateChatRpc.EndTypingPrivateChatReq.parser());
        parsers.put(XLCmd.CmdId.EndTypingPrivateChatRespCmdId.getNumber(), XLPrivateChatRpc.EndTypingPrivateChatResp.parser());
        parsers.put(XLCmd.CmdId.SendPrivateChatArrivalAckReqCmdId.getNumber(), XLPrivateChatRpc.SendPrivateChatArrivalAckReq.parser());
        parsers.put(XLCmd.CmdId.SendPrivateChatArrivalAckRespCmdId.getNumber(), XLPrivateChatRpc.SendPrivateChatArrivalAckResp.parser());
        parsers.put(XLCmd.CmdId.RecallPrivateChatMessageReqCmdId.getNumber(), XLPrivateChatRpc.RecallPrivateChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.RecallPrivateChatMessageRespCmdId.getNumber(), XLPrivateChatRpc.RecallPrivateChatMessageResp.parser());
        // Fetching new messages from the web side has its own request and response pair with
        // separate message classes, distinct from the plain GetNewMessage pair above.
        parsers.put(XLCmd.CmdId.GetNewMessageFromWebReqCmdId.getNumber(), XLPrivateChatRpc.GetNewMessageFromWebReq.parser());
        parsers.put(XLCmd.CmdId.GetNewMessageFromWebRespCmdId.getNumber(), XLPrivateChatRpc.GetNewMessageFromWebResp.parser());


        //group chat
        parsers.put(XLCmd.CmdId.StartTypingGroupChatMessagePushRespCmdId.getNumber(), XLGroupChatRpc.StartTypingGroupChatMessagePushResp.parser());
        // Typing pushes for group chat are response-only, as in the private chat section. Regular
        // group operations start with the create pair on the next line.
        parsers.put(XLCmd.CmdId.EndTypingGroupChatMessagePushRespCmdId.getNumber(), XLGroupChatRpc.EndTypingGroupChatMessagePushResp.parser());
        parsers.put(XLCmd.CmdId.CreateGroupChatDialogReqCmdId.getNumber(), XLGroupChatRpc.CreateGroupChatDialogReq.parser());
        parsers.put(XLCmd.CmdId.CreateGroupChatDialogRespCmdId.getNumber(), XLGroupChatRpc.CreateGroupChatDialogResp.parser());
        // The delete-group-member response is registered here and again further down with the same
        // key and the same parser class. The later put replaces this value with an equal one, so
        // the table ends up with a single entry for this id either way.
        parsers.put(XLCmd.CmdId.DeleteGroupChatUserRespCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatUserResp.parser());
        parsers.put(XLCmd.CmdId.AddGroupChatUserNewReqCmdId.getNumber(), XLGroupChatRpc.AddGroupChatUserNewReq.parser());
        parsers.put(XLCmd.CmdId.AddGroupChatUserNewRespCmdId.getNumber(), XLGroupChatRpc.AddGroupChatUserNewResp.parser());
        parsers.put(XLCmd.CmdId.EditGroupTitleReqCmdId.getNumber(), XLGroupChatRpc.EditGroupTitleReq.parser());
        parsers.put(XLCmd.CmdId.EditGroupTitleRespCmdId.getNumber(), XLGroupChatRpc.EditGroupTitleResp.parser());
        parsers.put(XLCmd.CmdId.EditGroupNoticeReqCmdId.getNumber(), XLGroupChatRpc.EditGroupNoticeReq.parser());
        parsers.put(XLCmd.CmdId.EditGroupNoticeRespCmdId.getNumber(), XLGroupChatRpc.EditGroupNoticeResp.parser());
        parsers.put(XLCmd.CmdId.AddGroupChatAdminReqCmdId.getNumber(), XLGroupChatRpc.AddGroupChatAdminReq.parser());
        parsers.put(XLCmd.CmdId.AddGroupChatAdminRespCmdId.getNumber(), XLGroupChatRpc.AddGroupChatAdminResp.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatAdminReqCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatAdminReq.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatAdminRespCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatAdminResp.parser());
        parsers.put(XLCmd.CmdId.EditGroupAliasReqCmdId.getNumber(), XLGroupChatRpc.EditGroupAliasReq.parser());
        parsers.put(XLCmd.CmdId.EditGroupAliasRespCmdId.getNumber(), XLGroupChatRpc.EditGroupAliasResp.parser());
        parsers.put(XLCmd.CmdId.DeleteAndLeaveGroupChatDialogReqCmdId.getNumber(), XLGroupChatRpc.DeleteAndLeaveGroupChatDialogReq.parser());
        parsers.put(XLCmd.CmdId.DeleteAndLeaveGroupChatDialogRespCmdId.getNumber(), XLGroupChatRpc.DeleteAndLeaveGroupChatDialogResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogBurnAfterReadingConfigReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogBurnAfterReadingConfigRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogBurnAfterReadingConfigResp.parser());
        parsers.put(XLCmd.CmdId.JoinGroupChatByQrcodeEntryNewReqCmdId.getNumber(), XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.parser());
        parsers.put(XLCmd.CmdId.JoinGroupChatByQrcodeEntryNewRespCmdId.getNumber(), XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp.parser());
        parsers.put(XLCmd.CmdId.JoinGroupChatByInvitationLinkNewReqCmdId.getNumber(), XLGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.parser());
        parsers.put(XLCmd.CmdId.JoinGroupChatByInvitationLinkNewRespCmdId.getNumber(), XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatDialogReqCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatDialogReq.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatDialogRespCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatDialogResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupAuthFlagReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupAuthFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupAuthFlagRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupAuthFlagResp.parser());
        parsers.put(XLCmd.CmdId.GetGroupInvitationListReqCmdId.getNumber(), XLGroupChatRpc.GetGroupInvitationListReq.parser());
        parsers.put(XLCmd.CmdId.GetGroupInvitationListRespCmdId.getNumber(), XLGroupChatRpc.GetGroupInvitationListResp.parser());
        parsers.put(XLCmd.CmdId.AgreeJoinGroupChatReqCmdId.getNumber(), XLGroupChatRpc.AgreeJoinGroupChatReq.parser());
        parsers.put(XLCmd.CmdId.AgreeJoinGroupChatRespCmdId.getNumber(), XLGroupChatRpc.AgreeJoinGroupChatResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogTakeScreenshotConfigReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogTakeScreenshotConfigRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogTakeScreenshotConfigResp.parser());
        parsers.put(XLCmd.CmdId.VerifyGroupChatInvitationLinkNewReqCmdId.getNumber(), XLGroupChatRpc.VerifyGroupChatInvitationLinkNewReq.parser());
        parsers.put(XLCmd.CmdId.VerifyGroupChatInvitationLinkNewRespCmdId.getNumber(), XLGroupChatRpc.VerifyGroupChatInvitationLinkNewResp.parser());
        parsers.put(XLCmd.CmdId.ScanGroupQrcodeNewReqCmdId.getNumber(), XLGroupChatRpc.ScanGroupQrcodeNewReq.parser());
        parsers.put(XLCmd.CmdId.ScanGroupQrcodeNewRespCmdId.getNumber(), XLGroupChatRpc.ScanGroupQrcodeNewResp.parser());
        parsers.put(XLCmd.CmdId.SendGroupChatMessageReqCmdId.getNumber(), XLGroupChatRpc.SendGroupChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.SendGroupChatMessageRespCmdId.getNumber(), XLGroupChatRpc.SendGroupChatMessageResp.parser());
        parsers.put(XLCmd.CmdId.ReplyGroupChatMessageReqCmdId.getNumber(), XLGroupChatRpc.ReplyGroupChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.ReplyGroupChatMessageRespCmdId.getNumber(), XLGroupChatRpc.ReplyGroupChatMessageResp.parser());
        parsers.put(XLCmd.CmdId.ForwardMessageToGroupChatReqCmdId.getNumber(), XLGroupChatRpc.ForwardMessageToGroupChatReq.parser());
        parsers.put(XLCmd.CmdId.ForwardMessageToGroupChatRespCmdId.getNumber(), XLGroupChatRpc.ForwardMessageToGroupChatResp.parser());
        parsers.put(XLCmd.CmdId.GetGroupChatDialogDetailNewReqCmdId.getNumber(), XLGroupChatRpc.GetGroupChatDialogDetailNewReq.parser());
        parsers.put(XLCmd.CmdId.GetGroupChatDialogDetailNewRespCmdId.getNumber(), XLGroupChatRpc.GetGroupChatDialogDetailNewResp.parser());
        parsers.put(XLCmd.CmdId.GetGroupChatHistoryMessageReqCmdId.getNumber(), XLGroupChatRpc.GetGroupChatHistoryMessageReq.parser());
        parsers.put(XLCmd.CmdId.GetGroupChatHistoryMessageRespCmdId.getNumber(), XLGroupChatRpc.GetGroupChatHistoryMessageResp.parser());
        parsers.put(XLCmd.CmdId.TakeGroupChatScreenshotReqCmdId.getNumber(), XLGroupChatRpc.TakeGroupChatScreenshotReq.parser());
        parsers.put(XLCmd.CmdId.TakeGroupChatScreenshotRespCmdId.getNumber(), XLGroupChatRpc.TakeGroupChatScreenshotResp.parser());
        parsers.put(XLCmd.CmdId.EnterGroupChatReqCmdId.getNumber(), XLGroupChatRpc.EnterGroupChatReq.parser());
        parsers.put(XLCmd.CmdId.EnterGroupChatRespCmdId.getNumber(), XLGroupChatRpc.EnterGroupChatResp.parser());
        parsers.put(XLCmd.CmdId.LeaveGroupChatReqCmdId.getNumber(), XLGroupChatRpc.LeaveGroupChatReq.parser());
        parsers.put(XLCmd.CmdId.LeaveGroupChatRespCmdId.getNumber(), XLGroupChatRpc.LeaveGroupChatResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogStickyConfigReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogStickyConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogStickyConfigRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogStickyConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogMuteConfigReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogMuteConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogMuteConfigRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogMuteConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogBlockConfigReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogBlockConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupChatDialogBlockConfigRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupChatDialogBlockConfigResp.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatHistoryReqCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatHistoryReq.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatHistoryRespCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatHistoryResp.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatUserReqCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatUserReq.parser());
        // This repeats the delete-group-member response entry made near the top of the group
        // section, so the stored parser for this id is unchanged by it.
        parsers.put(XLCmd.CmdId.DeleteGroupChatUserRespCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatUserResp.parser());
        parsers.put(XLCmd.CmdId.DeleteInvitationReqCmdId.getNumber(), XLGroupChatRpc.DeleteInvitationReq.parser());
        parsers.put(XLCmd.CmdId.DeleteInvitationRespCmdId.getNumber(), XLGroupChatRpc.DeleteInvitationResp.parser());
        parsers.put(XLCmd.CmdId.GetGroupQuitListReqCmdId.getNumber(), XLGroupChatRpc.GetGroupQuitListReq.parser());
        parsers.put(XLCmd.CmdId.GetGroupQuitListRespCmdId.getNumber(), XLGroupChatRpc.GetGroupQuitListResp.parser());
        parsers.put(XLCmd.CmdId.DuplicateGroupChatDialogReqCmdId.getNumber(), XLGroupChatRpc.DuplicateGroupChatDialogReq.parser());
        parsers.put(XLCmd.CmdId.DuplicateGroupChatDialogRespCmdId.getNumber(), XLGroupChatRpc.DuplicateGroupChatDialogResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMemberMutualAddFriendFromGroupFlagReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMemberMutualAddFriendFromGroupFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMemberMutualAddFriendFromGroupFlagRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMemberMutualAddFriendFromGroupFlagResp.parser());
        parsers.put(XLCmd.CmdId.GetNewSharingGroupMessageReqCmdId.getNumber(), XLGroupChatRpc.GetNewSharingGroupMessageReq.parser());
        parsers.put(XLCmd.CmdId.GetNewSharingGroupMessageRespCmdId.getNumber(), XLGroupChatRpc.GetNewSharingGroupMessageResp.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatMessageReqCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupChatMessageRespCmdId.getNumber(), XLGroupChatRpc.DeleteGroupChatMessageResp.parser());
        parsers.put(XLCmd.CmdId.RecallGroupChatMessageReqCmdId.getNumber(), XLGroupChatRpc.RecallGroupChatMessageReq.parser());
        parsers.put(XLCmd.CmdId.RecallGroupChatMessageRespCmdId.getNumber(), XLGroupChatRpc.RecallGroupChatMessageResp.parser());
        parsers.put(XLCmd.CmdId.StartTypingGroupChatReqCmdId.getNumber(), XLGroupChatRpc.StartTypingGroupChatReq.parser());
        parsers.put(XLCmd.CmdId.StartTypingGroupChatRespCmdId.getNumber(), XLGroupChatRpc.StartTypingGroupChatResp.parser());
        parsers.put(XLCmd.CmdId.EndTypingGroupChatReqCmdId.getNumber(), XLGroupChatRpc.EndTypingGroupChatReq.parser());
        parsers.put(XLCmd.CmdId.EndTypingGroupChatRespCmdId.getNumber(), XLGroupChatRpc.EndTypingGroupChatResp.parser());
        parsers.put(XLCmd.CmdId.SendGroupChatArrivalAckReqCmdId.getNumber(), XLGroupChatRpc.SendGroupChatArrivalAckReq.parser());
        parsers.put(XLCmd.CmdId.SendGroupChatArrivalAckRespCmdId.getNumber(), XLGroupChatRpc.SendGroupChatArrivalAckResp.parser());
        parsers.put(XLCmd.CmdId.OwnershipTransferReqCmdId.getNumber(), XLGroupChatRpc.OwnershipTransferReq.parser());
        parsers.put(XLCmd.CmdId.OwnershipTransferRespCmdId.getNumber(), XLGroupChatRpc.OwnershipTransferResp.parser());
        parsers.put(XLCmd.CmdId.AddTagToGroupMemberReqCmdId.getNumber(), XLGroupChatRpc.AddTagToGroupMemberReq.parser());
        parsers.put(XLCmd.CmdId.AddTagToGroupMemberRespCmdId.getNumber(), XLGroupChatRpc.AddTagToGroupMemberResp.parser());
        parsers.put(XLCmd.CmdId.QueryGroupMemberTagListReqCmdId.getNumber(), XLGroupChatRpc.QueryGroupMemberTagListReq.parser());
        parsers.put(XLCmd.CmdId.QueryGroupMemberTagListRespCmdId.getNumber(), XLGroupChatRpc.QueryGroupMemberTagListResp.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupMemberTagReqCmdId.getNumber(), XLGroupChatRpc.DeleteGroupMemberTagReq.parser());
        parsers.put(XLCmd.CmdId.DeleteGroupMemberTagRespCmdId.getNumber(), XLGroupChatRpc.DeleteGroupMemberTagResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMemberLimitReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMemberLimitReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMemberLimitRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMemberLimitResp.parser());
        parsers.put(XLCmd.CmdId.QueryUpdateGroupMemberLimitResultReqCmdId.getNumber(), XLGroupChatRpc.QueryUpdateGroupMemberLimitResultReq.parser());
        parsers.put(XLCmd.CmdId.QueryUpdateGroupMemberLimitResultRespCmdId.getNumber(), XLGroupChatRpc.QueryUpdateGroupMemberLimitResultResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupPrivilegeFlagReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupPrivilegeFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupPrivilegeFlagRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupPrivilegeFlagResp.parser());
        parsers.put(XLCmd.CmdId.SendGroupChatPokeReqCmdId.getNumber(), XLGroupChatRpc.SendGroupChatPokeReq.parser());
        parsers.put(XLCmd.CmdId.SendGroupChatPokeRespCmdId.getNumber(), XLGroupChatRpc.SendGroupChatPokeResp.parser());
        // The private chat poke pair is placed among the group entries. It still maps to private
        // chat RPC classes, because only the classes in the call decide the mapping.
        parsers.put(XLCmd.CmdId.SendPrivateChatPokeReqCmdId.getNumber(), XLPrivateChatRpc.SendPrivateChatPokeReq.parser());
        parsers.put(XLCmd.CmdId.SendPrivateChatPokeRespCmdId.getNumber(), XLPrivateChatRpc.SendPrivateChatPokeResp.parser());
        parsers.put(XLCmd.CmdId.GetGroupChatFunctionConfigReqCmdId.getNumber(), XLGroupChatRpc.GetGroupChatFunctionConfigReq.parser());
        parsers.put(XLCmd.CmdId.GetGroupChatFunctionConfigRespCmdId.getNumber(), XLGroupChatRpc.GetGroupChatFunctionConfigResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMessageLifetimeFlagReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMessageLifetimeFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMessageLifetimeFlagRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMessageLifetimeFlagResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMessageLifetimeReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMessageLifetimeReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupMessageLifetimeRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupMessageLifetimeResp.parser());
        // The private message lifetime flag pair also sits in the group block but uses private
        // chat RPC classes. The group lifetime pairs just above it use group chat classes.
        parsers.put(XLCmd.CmdId.UpdatePrivateMessageLifetimeFlagReqCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateMessageLifetimeFlagReq.parser());
        parsers.put(XLCmd.CmdId.UpdatePrivateMessageLifetimeFlagRespCmdId.getNumber(), XLPrivateChatRpc.UpdatePrivateMessageLifetimeFlagResp.parser());
        parsers.put(XLCmd.CmdId.UpdateXlGroupIdReqCmdId.getNumber(), XLGroupChatRpc.UpdateXlGroupIdReq.parser());
        parsers.put(XLCmd.CmdId.UpdateXlGroupIdRespCmdId.getNumber(), XLGroupChatRpc.UpdateXlGroupIdResp.parser());


        //monitor
        parsers.put(XLCmd.CmdId.SendAppLogWithSignInStatusReqCmdId.getNumber(), XLMonitorRpc.SendAppLogWithSignInStatusReq.parser());
        // Log upload for a signed-in user uses monitor RPC classes. The signed-out variant is
        // registered earlier with login RPC classes under a separate id pair.
        parsers.put(XLCmd.CmdId.SendAppLogWithSignInStatusRespCmdId.getNumber(), XLMonitorRpc.SendAppLogWithSignInStatusResp.parser());


        // These last entries follow no heading. Message compression checks use private chat
        // classes and the shop config pair uses group chat classes, with keys assigned like every
        // other entry.
        parsers.put(XLCmd.CmdId.CheckMessageCompressReqCmdId.getNumber(), XLPrivateChatRpc.CheckMessageCompressReq.parser());
        parsers.put(XLCmd.CmdId.CheckMessageCompressRespCmdId.getNumber(), XLPrivateChatRpc.CheckMessageCompressResp.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupShopConfigReqCmdId.getNumber(), XLGroupChatRpc.UpdateGroupShopConfigReq.parser());
        parsers.put(XLCmd.CmdId.UpdateGroupShopConfigRespCmdId.getNumber(), XLGroupChatRpc.UpdateGroupShopConfigResp.parser());



    }

    /**
     * Decodes a packet body into the message type registered for cmdId, or returns null. The class
     * argument is never read; it only fixes T for the caller. Because the cast to T is unchecked
     * and erased, passing a class that differs from the registered message does not fail here. A
     * ClassCastException then appears where the caller assigns the result.
     */
    public <T> T parse(byte bytes[], int cmdId, Class<T> c) {
        // Starts as null, and stays null both for an unknown id and for bytes that fail to decode.
        // Callers cannot tell those two cases apart from the return value.
        T result = null;
        // Binary search on the int key. An id that was never put yields null rather than an
        // exception.
        Parser parser = parsers.get(cmdId);
        // Only a registered id reaches parseFrom; all other ids take the error branch below.
        if (parser != null) {
            try {
                // parseFrom reads the whole array as one serialized message. Malformed or
                // truncated input, or a null array, makes it throw, which the catch below absorbs.
                result = (T) parser.parseFrom(bytes);
            } catch (Throwable throwable) {
                // Every Throwable is caught, including errors as well as exceptions. The stack
                // trace is printed and the method goes on to return null.
                throwable.printStackTrace();
            }
        } else {
            // The log line carries the numeric id so the missing registration can be matched to an
            // enum constant. No exception is raised for an unknown id.
            System.err.println("[ERROR] parser NOT found in XLClassStore: cmdId=" + cmdId);
        }
        // Holds the decoded message, or null if the id was unknown or decoding threw.
        return result;
    }

    @SuppressWarnings("rawtypes")
    public int getCmdId(Parser parser) {
        // indexOfValue is a linear scan that compares values with ==, not equals. The caller must
        // therefore pass the very Parser object that was put into the table, as returned by the
        // message class's parser(). If several keys held the same object, the scan runs from the
        // lowest key and returns that one.
        int index = parsers.indexOfValue(parser);
        // -1 means the parser object is not in the table. Unlike parse, this direction throws
        // instead of returning a sentinel, so an unregistered outgoing message type stops the send
        // with a RuntimeException.
        if(index == -1){
            throw new RuntimeException("error： send msg type exception!!!");
        }
        // Converts the index found by the scan back to its key, which is the wire command id for
        // that parser.
        return parsers.keyAt(index);
    }

    /**
     * Builds a multi-line description of an id for logging. For an id of 255 it yields a newline,
     * then "cmdId: 255(0xff)", then a "cmdName: " line with the parser's class name or "null".
     */
    public String describeCmdId(int cmdId) {
        StringBuilder sb = new StringBuilder();

        // The leading newline starts the description on a fresh line when it is appended to an
        // existing log message.
        sb.append("\n");
        sb.append("cmdId: ");
        sb.append(cmdId);
        sb.append("(0x");
        // toHexString treats the int as unsigned. A negative id such as -1 therefore prints as
        // ffffffff, while 255 prints as ff.
        sb.append(Integer.toHexString(cmdId));
        sb.append(")\n");

        sb.append("cmdName: ");
        // For an unknown id get returns null and "null" is written in place of a class name. The
        // name written is the class of the Parser object itself, not the message class it produces.
        Parser parser = parsers.get(cmdId);
        sb.append(parser != null ? parser.getClass().getName() : "null");
        sb.append("\n");

        // Returns the assembled text without touching the table; only the id and the current
        // lookup result appear in it.
        return sb.toString();
    }
}
