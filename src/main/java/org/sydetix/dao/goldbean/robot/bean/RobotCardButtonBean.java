/*
 * Plain data holder for one card button: its label, a callback schema and a backup URL for each
 * platform.
 */
package org.sydetix.dao.goldbean.robot.bean;

public class RobotCardButtonBean {
    public String cardButtonName;
    public String androidCallbackSchema;
    public String iosCallbackSchema;
    public String iosBackupUrl;
    public String androidBackupUrl;
}
