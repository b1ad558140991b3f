/*
 * Plain key/value pair holding one descriptive entry for a card.
 */
package org.sydetix.dao.goldbean.robot.bean;

public class RobotCardDescBean {
    public String key;
    public String value;
}
