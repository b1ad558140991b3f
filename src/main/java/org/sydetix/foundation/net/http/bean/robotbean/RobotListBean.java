/*
 * Wraps a list of RobotBean entries under the robotList key.
 */
package org.sydetix.foundation.net.http.bean.robotbean;

import java.util.List;

public class RobotListBean {
    public List<RobotBean> robotList;
}
