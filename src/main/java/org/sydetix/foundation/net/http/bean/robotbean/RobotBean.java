/*
 * Describes one robot's identity, display data, parameters, link, keywords and update state, and
 * can be serialized. Two beans count as equal when their robotId strings match; no other field is
 * compared.
 */
package org.sydetix.foundation.net.http.bean.robotbean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RobotBean implements Serializable {
    /**
     * 机器人ID  10000 为默认机器人ID
     */
    public String robotId;
    /**
     * String form of the ID, so compare it with equals against robotId rather than as a number.
     */
    public static final String DEFAULT_ROBOTID = "10000";
    /**
     * 机器人名称
     */
    public String robotName;
    /**
     * 机器人头像地址
     */
    public String robotAvatarUrl;
    /**
     * 机器人描述
     */
    public String robotIntroduction;
    /**
     * 机器人参数集合
     */
    public Map<String, String> paramMap;
    /**
     * H5链接
     */
    public String partnerUrl;
    /**
     * 关键字集合
     */
    public List<String> keywordList;
    /**
     * Two constants follow, TYPE_H5 = 1 and TYPE_KEYWORD = 0, which the comments below label as H5
     * and keyword.
     */
    public int respType;
    /**
     * H5
     */
    public final static int TYPE_H5 = 1;
    /**
     * 关键字
     */
    public final static int TYPE_KEYWORD = 0;

    /**
     * 免责声明
     */
    public String disclaimer;
    /**
     * 创建者公司名称
     */
    public String partnerName;
    /**
     * Timestamp that the POSITIVE flag below is documented as being compared with.
     */
    public long updateTime;
    //1-表示最新时间戳大于本地时间戳
    public final static int POSITIVE = 1;
    /**
     * Starts at POSITIVE (1) whenever the bean is built through its no-argument constructor, so a
     * Gson-parsed reply without upFlag keeps 1.
     */
    public int upFlag = POSITIVE;

    /**
     * Matching works only against another RobotBean; anything else, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RobotBean) {
            RobotBean item = (RobotBean) obj;
            // Compares the other bean's robotId with this one, so a null robotId on the argument
            // throws NullPointerException, while a null on this side simply gives false.
            return item.robotId.equals(robotId);
        }
        return false;
    }
}
