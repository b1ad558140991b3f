package org.telegram.messenger;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.ErrorCode;

/**
 * Error codes the screens compare with, and the addresses of the app's web pages.
 */
public class AppConstants {

    /** Given to a request that got no answer in time. */
    public static final int REQUEST_TIMEOUT = ErrorCode.SEND_TIMEOUT_ERR.getErrorCode();
    /** Given when a request could not be sent at all. */
    public static final int NETWORK_ERROR = ErrorCode.SEND_ERR.getErrorCode();
    /** Server-side failure; the screens ask the user to try again later. */
    public static final int NETWORK_BUSY = ErrorCode.ERR_UNKNOWN_ERROR.getErrorCode();
    /** Local result of an operation that failed before the server answered. */
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Base address of the web pages. No host is written into the app: it is the setting "web.url"
     * the app stores in its preferences, as it stores the server addresses (empty when none is stored).
     */
    public static final String WEB_URL = SharedPrefs.getString(SGApplication.appContext, "web.url", "");
    public static final String TERMS_URL = WEB_URL + "/terms";
    public static final String HELP_URL = WEB_URL + "/help";
    public static final String USER_MANUAL_URL = WEB_URL + "/manual";
    public static final String SAFETY_CENTER_URL = WEB_URL + "/safety";
    public static final String APPEAL_URL = WEB_URL + "/appeal";
    public static final String REPORT_URL = WEB_URL + "/report";
    public static final String GROUP_COMPLAINT_URL = WEB_URL + "/report/group";
    public static final String SHARE_LINK_URL = WEB_URL + "/share";
    public static final String USER_SHARE_URL = WEB_URL + "/share/user";
    public static final String GROUP_SHARE_URL = WEB_URL + "/share/group";
    public static final String GROUP_LINK_URL = WEB_URL + "/join/group";
    public static final String ALIPAY_HELP_URL = WEB_URL + "/help/alipay";
    public static final String CHARM_HELP_URL = WEB_URL + "/help/charm";
    public static final String VIP_HELP_URL = WEB_URL + "/help/vip";
    public static final String VIP_MANUAL_URL = WEB_URL + "/manual/vip";

    /** Ids of the clickable parts of chat notifications. */
    public static class ChatConstants {
        /** The "group management" link; clicking it opens the group's management screen. */
        public static final long GROUP_MANAGE_ID = 1;
        /** The suffix of a join request notice, which leads to group management. */
        public static final long APPLY_JOIN_TEXT_ID = GROUP_MANAGE_ID;
        /** Ids from here on are user ids; smaller ids are the action texts above. */
        public static final long USER_ID_START = 10000;
    }
}
