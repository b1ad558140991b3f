/*
 * Defines the request bodies for the xmall HTTP calls. Each concrete request is a nested subclass
 * that adds its own public fields and returns a fixed command id from getConstructor.
 * XLXmallNetworkClient.send fills the shared identity fields, uses getConstructor for routing and
 * sends toString's JSON as the body, so field names become JSON keys and renaming a field changes
 * what is sent. A response in XLXmallNetworkResponse uses the same prefix and low digits with 1
 * replaced by 8, e.g. request 0x7003_1010 pairs with response 0x7003_8010.
 */
package org.sydetix.dao.dialogs.mall.net;

import com.alibaba.fastjson.JSON;

import java.util.List;

public abstract class XLXmallNetworkRequest {
    /**
     * Set by XLXmallNetworkClient.send from the account manager's current uin; any earlier value
     * is replaced.
     */
    public long uin;
    public long deviceId;
    public long sessionId;
    /**
     * send does not touch this field; it is serialized with whatever value the caller assigned, 0
     * by default.
     */
    public long messageSeq;

    /**
     * Returns the command id that send turns into the routing string; each subclass returns its
     * own static constant.
     */
    public abstract int getConstructor();

    @Override
    public String toString() {
        // Serializes with fastjson, so the public fields of the concrete subclass and the four
        // inherited ones all go into the body.
        return JSON.toJSONString(this);
    }

    //所有请求体
    /**
     * 查看所有商品列表
     */
    public static class GetOfficialGoodsListReq extends XLXmallNetworkRequest {
        /**
         * Paged listing; pageNo and pageSize are sent as set, 0 when left unassigned.
         */
        public static final int constructor = 0x7001_1000;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public int pageNo;
        public int pageSize;
    }

    /**
     * 查看渠道列表
     */
    public static class GetChannelTypeListReq extends XLXmallNetworkRequest {
        /**
         * Carries no fields of its own; only the four inherited fields are sent.
         */
        public static final int constructor = 0x7001_1001;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 查询群开通/关闭集市状态
     */
    public static class GetGroupShopApplyStatusReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7001_1002;

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * closeFlag is a primitive boolean, so it is sent as false unless set.
         */
        public long groupId;
        public boolean closeFlag;
    }

    /**
     * 开通集市
     */
    public static class ApplyGroupShopFunctionReq extends XLXmallNetworkRequest {
        /**
         * Same fields as CloseGroupShopFunctionReq; only the command id tells the two apart.
         */
        public static final int constructor = 0x7001_1003;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public long ownerId;
    }

    /**
     * 使用功能前获取开通集市设置的各项配置
     */
    public static class GetFunctionConfigReq extends XLXmallNetworkRequest {
        /**
         * No fields of its own, like GetChannelTypeListReq.
         */
        public static final int constructor = 0x7001_1004;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 关闭集市
     */
    public static class CloseGroupShopFunctionReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7001_1005;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public long ownerId;
    }

    /**
     * 新增地址
     */
    public static class AddAddressReq extends XLXmallNetworkRequest {
        /**
         * Same address fields as UpdateAddressReq minus addressId; String fields left null are
         * omitted under fastjson's default settings.
         */
        public static final int constructor = 0x7002_1000;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public String realName;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String detailedAddress;
        public String postcode;
    }

    /**
     * 地址簿列表
     */
    public static class GetAddressListReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7002_1001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public int pageNo;
        public int pageSize;
    }

    /**
     * 编辑地址
     */
    public static class UpdateAddressReq extends XLXmallNetworkRequest {
        /**
         * addressId selects the entry to change; the other fields mirror AddAddressReq.
         */
        public static final int constructor = 0x7002_1002;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long addressId;
        public String realName;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String detailedAddress;
        public String postcode;
    }

    /**
     * 删除地址
     */
    public static class DeleteAddressReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7002_1003;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long addressId;
    }

    /**
     * 为群添加官方商品
     */
    public static class AddOfficialGroupGoodsReq extends XLXmallNetworkRequest {
        /**
         * Sends only two ids, whereas AddSelfDefinedGroupGoodsReq sends every goods attribute.
         */
        public static final int constructor = 0x7003_1000;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public long officialGoodsId;
    }

    /**
     * 群（主）新增自定义商品
     */
    public static class AddSelfDefinedGroupGoodsReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public byte displayType;    //显示类型
        public String h5Url;        //URL
        public String goodsSmallPhotoUrl;   //商品小图URL
        public String goodsBigPhotoUrl;     //商品大图URL
        public String goodsName;    //商品名
        /**
         * Money and bean amounts are longs sent as whole numbers; this class applies no scaling.
         */
        public long freight;  //运费
        public long price; //价格
        public long goldenbeanNum; //所需金豆的数量
        public String goodsDescription; //商品描述
        /**
         * Sent as a JSON array; a null list is omitted under fastjson's default settings.
         */
        public List<String> descPhotoUrlList;     //描述照片的URL列表
    }

    /**
     * 查看群集市商品列表
     */
    public static class GetGroupGoodsListReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1002;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
    }

    /**
     * 群（主）修改商品
     */
    public static class UpdateGroupGoodsReq extends XLXmallNetworkRequest {
        /**
         * Carries the same goods attributes as AddSelfDefinedGroupGoodsReq plus goodsId to pick
         * the item.
         */
        public static final int constructor = 0x7003_1003;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public long goodsId;    //商品ID
        public byte displayType;    //显示类型
        public String h5Url;        //URL
        public String goodsSmallPhotoUrl;   //商品小图URL
        public String goodsBigPhotoUrl;     //商品大图URL
        public String goodsName;    //商品名
        public long freight;  //运费
        public long price; //价格
        public long goldenbeanNum; //所需金豆的数量
        public String goodsDescription; //商品描述
        public List<String> descPhotoUrlList;     //描述照片的URL列表
    }

    /**
     * 查看群集市商品的详细信息
     */
    public static class GetGroupGoodsDetailReq extends XLXmallNetworkRequest {
        /**
         * Its command id 0x7003_1005 comes after DeleteGroupGoodsReq's 0x7003_1004 although
         * declared before it, so look ids up by value, not by position.
         */
        public static final int constructor = 0x7003_1005;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long goodsId;    //商品ID
        public long groupId;
    }

    /**
     * 群主删除商品
     */
    public static class DeleteGroupGoodsReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1004;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public long goodsId;    //商品ID
        /**
         * Carries both goodsId and officialGoodsId, matching the two id fields in
         * XLXmallNetworkResponse.GoodsDetail.
         */
        public long officialGoodsId;   //官方商品ID
    }

    /**
     * 提交订单
     */
    public static class SubmitOrderReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1010;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        /**
         * Each OrderItemVO gives one goods id and quantity; the list is serialized as an array of
         * objects.
         */
        public List<XLXmallNetworkRequest.OrderItemVO> orderItemList;
        public byte channelType;   //渠道类型
        /**
         * totalAmount is supplied by the caller and is not computed from orderItemList here.
         */
        public long totalAmount;  //该订单的应支付总金额
        public long addressId;     //地址ID
    }

    /**
     * 群主关闭集市前，检查是否有未完成的订单
     */
    public static class QueryCloseGroupShopReq extends XLXmallNetworkRequest {
        /**
         * Pairs with QueryCloseGroupShopResp, whose flag and needOrderFinishedDays carry the
         * answer.
         */
        public static final int constructor = 0x7003_1015;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
    }

    /**
     * 查询我的收入统计
     */
    public static class GetMyIncomeStatisticsReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1014;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
    }

    /**
     * 显示所有订单，给出订单简要信息
     */
    public static class GetMyOrderListByBuyerReq extends XLXmallNetworkRequest {
        /**
         * Buyer and seller order lists take identical fields and differ only in command id
         * (0x7003_1012 vs 0x7003_1013).
         */
        public static final int constructor = 0x7003_1012;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public byte orderStatus;    //订单状态
        public int pageNo;
        public int pageSize;
    }

    /**
     * 显示所有订单，给出订单简要信息
     */
    public static class GetMyOrderListBySellerReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1013;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public byte orderStatus;    //订单状态
        public int pageNo;
        public int pageSize;
    }

    /**
     * 删除买家订单
     */
    public static class DeleteOrderByBuyerReq extends XLXmallNetworkRequest {
        /**
         * Buyer and seller deletes share groupId plus orderNo and differ only in command id.
         */
        public static final int constructor = 0x7003_1016;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public String orderNo;    //订单ID
    }

    /**
     * 删除卖家订单
     */
    public static class DeleteOrderBySellerReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1017;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public String orderNo;    //订单ID
    }

    /**
     * 取消订单
     */
    public static class CancelOrderReq extends XLXmallNetworkRequest {
        /**
         * Order numbers are Strings here, as in the responses' orderNo fields.
         */
        public static final int constructor = 0x7003_1018;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupId;
        public String orderNo;    //订单ID
    }

    /**
     * 按订单号查询卖家订单
     */
    public static class SearchOrderListBySellerReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1019;

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * Takes a list of order numbers rather than a single orderNo and, like ShowOrderReq, has
         * no groupId.
         */
        public List<String> orderNos;
    }

    /**
     * 显示订单信息，给出订单详细信息
     */
    public static class ShowOrderReq extends XLXmallNetworkRequest {
        public static final int constructor = 0x7003_1011;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public String orderNo;    //订单ID
    }

    /**
     * One line of SubmitOrderReq.orderItemList, a goods id and its quantity; it does not extend
     * XLXmallNetworkRequest and has no command id.
     */
    public static class OrderItemVO {
        public long goodsId;
        public int goodsNum;
    }


}
