/*
 * Gateway config reply saying whether new message IPs exist, with their list.
 */
package org.sydetix.foundation.net.http.bean;

import java.util.List;

public class ConfigGatewayBean {
    public boolean hasNewMessageIp; //是否有新的IP接入点
    public List<String> messageIpList;
}
