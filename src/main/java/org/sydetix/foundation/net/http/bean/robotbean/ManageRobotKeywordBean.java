/*
 * Pairs a partner URL with a string-to-string parameter map for managing robots.
 */
package org.sydetix.foundation.net.http.bean.robotbean;

import java.util.HashMap;

/**
 * 管理机器人的关键字实体
 */
public class ManageRobotKeywordBean {
    public String partnerUrl;
    public HashMap<String, String> paramMap;
}
