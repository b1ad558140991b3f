package org.sydetix.foundation.net.http.bean.robotbean;

/**
 * 机器人系统配置信息
 */
public class RobotSystemConfigBean {
    /**
     * false 机器人没有开启
     * true 机器人开启
     */
    public boolean robotSwitch;
}
