/*
 * Wraps a list of RobotBean entries under the groupRobotList key.
 */
package org.sydetix.foundation.net.http.bean.robotbean;

import java.util.List;

public class GroupRobotListBean {
    public List<RobotBean> groupRobotList;
}
