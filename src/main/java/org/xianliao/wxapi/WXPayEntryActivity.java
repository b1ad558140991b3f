package org.xianliao.wxapi;

/**
 * WeChat Pay calls this screen back with the result of a payment (a recharge or a VIP purchase).
 * It handles the response as WXEntryActivity does: posted on EventBus, then this screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
