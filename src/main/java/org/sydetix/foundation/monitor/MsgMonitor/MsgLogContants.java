package org.sydetix.foundation.monitor.MsgMonitor;

/**
 * Numeric codes for log and control message kinds. Codes 3, 4 and 5 match the TYPE constants of
 * RedPackDisplayRecord, HttpRecord and HttpStatisticsRecord.
 */
public class MsgLogContants {
    public static final transient int TYPE_NET_CHECK = 1;               //打印网络检测日志
    public static final transient int TYPE_GET_NEW_MSG = 2;             //打印拉取新消息日志
    public static final transient int TYPE_RED_PACK = 3;                //打印红包日志
    public static final transient int TYPE_HTTP = 4;                    //打印http请求的接口、结果日志
    public static final transient int TYPE_HTTP_STATISTICS = 5;         //打印http统计日志
    public static final transient int TYPE_FORCE_HTTP = 6;              //打印网络强制Http切换日志
    public static final transient int TYPE_UPLOAD_DB = 7;               //打印上传DB日志

    public static final transient int TYPE_LOG = 100;             //打印全部日志
    public static final transient int TYPE_UPLOAD_LOG = 101;      //上传日志上服务器

    public static final transient int TYPE_CHANGE_CONFIG = 99;    //发送消息修改配置文件
}
