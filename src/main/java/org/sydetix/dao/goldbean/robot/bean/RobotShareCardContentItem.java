/*
 * Plain data holder pairing one share-card image URL with its description text.
 */
package org.sydetix.dao.goldbean.robot.bean;

public class RobotShareCardContentItem {
    public String imageUrl;
    public String imageDesc;
}
