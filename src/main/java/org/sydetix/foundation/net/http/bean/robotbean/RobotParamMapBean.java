/*
 * Holds a single string-to-string parameter map for managing a robot.
 */
package org.sydetix.foundation.net.http.bean.robotbean;

import java.util.HashMap;

/**
 * 管理机器人的HashMap 属性参数
 */
public class RobotParamMapBean {
    public HashMap<String, String> paramMap;
}
