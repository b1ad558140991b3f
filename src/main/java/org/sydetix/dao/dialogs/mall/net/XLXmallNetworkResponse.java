/*
 * Defines the response objects for the xmall HTTP calls. XLXmallNetworkClient gets instances of
 * the nested subclasses from its message factory on success. On failure it builds an anonymous
 * subclass carrying only errorCode and errorMessage, and either object goes to the callback. Each
 * subclass reports a fixed command id from getConstructor and holds public data fields. Shared
 * value types such as GoodsDetail, AddressVO, OrderVO and OrderItemDetailVO are reused across
 * several responses.
 */
package org.sydetix.dao.dialogs.mall.net;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public abstract class XLXmallNetworkResponse {
    /**
     * Defaults to 0 when nothing assigns it; the client's failure path sets it to
     * ErrorCode.SEND_ERR's code.
     */
    public int errorCode;
    public String errorMessage;

    /**
     * The client's failure response returns 0 here, a value no nested subclass uses, so 0
     * identifies a locally built error response.
     */
    public abstract int getConstructor();

    /**
     * toJSONString and toString return the same fastjson output; the client logs toString on
     * success.
     */
    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    //所有返回响应体
    /**
     * 查看所有商品列表
     */
    public static class GetOfficialGoodsListResp extends XLXmallNetworkResponse {
        /**
         * Pairs with GetOfficialGoodsListReq; the list reuses GoodsDetail, as
         * GetGroupGoodsListResp does.
         */
        public static final int constructor = 0x7001_8000;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public List<GoodsDetail> officialGoodsList;
    }

    /**
     * One entry of GetChannelTypeListResp; channelType is a byte, the same type
     * SubmitOrderReq.channelType and ShowOrderResp.channelType use.
     */
    public static class ChannelType {
        public byte channelType;
        public String channelName;
    }

    /**
     * 查看渠道列表
     */
    public static class GetChannelTypeListResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7001_8001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public List<ChannelType> channelTypeList;
    }

    /**
     * 查询群开通/关闭集市状态
     */
    public static class GetGroupShopApplyStatusResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7001_8002;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public byte handleStatus;   //处理状态
    }

    /**
     * 开通集市
     */
    public static class ApplyGroupShopFunctionResp extends XLXmallNetworkResponse {
        /**
         * No data beyond the inherited errorCode and errorMessage; the same holds for every other
         * response with no fields of its own.
         */
        public static final int constructor = 0x7001_8003;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 使用功能前获取开通集市设置的各项配置
     */
    public static class GetFunctionConfigResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7001_8004;

        @Override
        public int getConstructor() {
            return constructor;
        }
        /**
         * groupShopSwitch is a primitive boolean and the two limits are ints, so they read false
         * and 0 unless assigned.
         */
        public boolean groupShopSwitch;
        public int applyGroupShopCreateDaysLimit;
        public int applyGroupShopMemberLimit;
        public long supportUid;
        public String supportNickName;
        public String supportSmallAvatarUrl;

    }

    /**
     * 关闭集市
     */
    public static class CloseGroupShopFunctionResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7001_8005;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 新增地址
     */
    public static class AddAddressResp extends XLXmallNetworkResponse {
        /**
         * Unlike the final constants elsewhere, this is a non-final static int, and getConstructor
         * returns its current value; the same holds for the other address responses,
         * SubmitOrderResp, ShowOrderResp and the order list and search responses.
         */
        public static int constructor = 0x7002_8000;

        @Override
        public int getConstructor() {
            return constructor;
        }
        public long addressId;
    }

    /**
     * Implements Serializable, as GoodsDetail does; its fields match AddAddressReq plus addressId,
     * all primitives or Strings.
     */
    public static class AddressVO implements Serializable {
        public long addressId;  //地址ID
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
    public static class GetAddressListResp extends XLXmallNetworkResponse {
        public static int constructor = 0x7002_8001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public List<AddressVO> addressList;
    }

    /**
     * 编辑地址
     */
    public static class UpdateAddressResp extends XLXmallNetworkResponse {
        public static int constructor = 0x7002_8002;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 删除地址
     */
    public static class DeleteAddressResp extends XLXmallNetworkResponse {
        public static int constructor = 0x7002_8003;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 为群添加官方商品
     */
    public static class AddOfficialGroupGoodsResp extends XLXmallNetworkResponse {
        /**
         * Returns groupGoodsId, as AddSelfDefinedGroupGoodsResp does, so both add paths report an
         * id the same way.
         */
        public static final int constructor = 0x7003_8000;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupGoodsId;
    }

    /**
     * 群（主）新增自定义商品
     */
    public static class AddSelfDefinedGroupGoodsResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8001;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long groupGoodsId;
    }

    /**
     * 查看群集市商品列表
     */
    public static class GetGroupGoodsListResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8002;

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * Custom and official goods come back in two separate lists of the same GoodsDetail type.
         */
        public List<GoodsDetail> selfDefinedGoodsList;  //用户自定义商品
        public List<GoodsDetail> officialGoodsList;
    }

    /**
     * 查看群集市商品的详细信息
     */
    public static class GetGroupGoodsDetailResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8005;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public XLXmallNetworkResponse.GoodsDetail goodsDetail;
    }

    /**
     * Shared by the official list, both group lists and the detail response; its description field
     * is named differently from goodsDescription in the goods requests, so the two carry different
     * JSON keys.
     */
    public static class GoodsDetail implements Serializable {
        public long goodsId;
        public boolean officialFlag;   //是否官方商品
        public boolean validFlag;   //是否有效
        /**
         * The id that AddOfficialGroupGoodsReq and DeleteGroupGoodsReq send as officialGoodsId,
         * separate from goodsId.
         */
        public long officialGoodsId;
        public byte displayType;    //显示类型
        public String h5Url;
        public String goodsSmallPhotoUrl;
        public String goodsBigPhotoUrl;
        public String goodsName;
        public long price; //价格
        public long freight;  //运费
        public long goldenbeanNum; //所需金豆的数量
        public long sellUserId; //卖家用户
        public long commission;
        public int soldNumber;
        public String description;
        public List<String> descPhotoUrlList;     //描述照片的URL列表
    }

    /**
     * 群（主）修改商品
     */
    public static class UpdateGroupGoodsResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8003;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 群主删除商品
     */
    public static class DeleteGroupGoodsResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8004;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 提交订单
     */
    public static class SubmitOrderResp extends XLXmallNetworkResponse {
        public static int constructor = 0x7003_8010;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public String orderNo;  //订单ID
    }


    /**
     * 显示订单信息，给出订单详细信息
     */
    public static class ShowOrderResp extends XLXmallNetworkResponse {
        public static int constructor = 0x7003_8011;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public String orderNo;  //订单ID
        /**
         * 订单状态信息
         */
        @Deprecated
        public byte orderStatus;    //订单状态

        public String orderStatusStr;

        /**
         * 收货地址信息
         */
        public String province;
        public String city;
        public String area;
        public String detailedAddress;
        public String mobile;
        public String realName;

        /**
         * 卖家信息
         */
        public long sellUserId; //卖家用户
        /**
         * Seller fields here use the sell prefix while OrderVO uses seller, so the same data has
         * different field and JSON names in the two classes.
         */
        public String sellNickname; //卖家昵称
        public String sellSmallAvatarUrl;   //卖家小头像URL

        /**
         * 买家信息
         */
        public long buyerUserId; //买家用户
        public String buyerNickname; //买家昵称
        public String buyerSmallAvatarUrl;   //买家小头像URL

        /**
         * 订单的项目
         */
        public byte channelType;   //渠道类型

        /**
         * Amounts are longs with no unit conversion in this class.
         */
        public long orderTotalAmount;    //订单价格合计
        public long payAmount;  //实际支付

        public long totalCommission;    //返佣
        public long totalGoldenbeanNum; //总计赠送金豆

        /**
         * Times are raw longs; this class applies no time zone or unit conversion.
         */
        public long submitOrderTime;    //下单时间
        public long payTime;            //支付时间
        public long balanceTime;        //开始结算时间

        /**
         * 商品内容明细
         */
        public List<OrderItemDetailVO> orderItemDetailList;
    }

    /**
     * One line item in ShowOrderResp and OrderVO; unlike the requests' OrderItemVO it also carries
     * display fields, price, commission and bean count.
     */
    public static class OrderItemDetailVO {
        public long goodsId;    //商品ID
        public long type;    //商品类型
        public int goodsNum;
        public String goodsSmallPhotoUrl;
        public String goodsBigPhotoUrl;
        public String goodsName;
        public long price; //价格
        public long commission;  //返佣
        public long goldenbeanNum; //所需金豆的数量
    }

    /**
     * 我的收入统计
     */
    public static class GetMyIncomeStatisticsResp extends XLXmallNetworkResponse {
        /**
         * Income totals are longs and payment counts are ints, each given for today, yesterday, 7
         * days and 30 days.
         */
        public static final int constructor = 0x7003_8014;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public long totalIncome;    //总收入
        public long estimateIncomeToday;
        public long estimateIncomeYesterday;
        public long estimateIncomeIn7days;
        public long estimateIncomeIn30days;
        public int payNumToday;
        public int payNumYesterday;
        public int payNumIn7days;
        public int payNumIn30days;
    }

    /**
     * 群主关闭集市前，检查是否有未完成的订单
     */
    public static class QueryCloseGroupShopResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8015;

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * The answer to QueryCloseGroupShopReq; nothing in this class interprets the two values.
         */
        public boolean flag;
        public int needOrderFinishedDays;
    }

    /**
     * Summary row shared by the buyer list, seller list and search responses; it has
     * totalGoodsNum, which ShowOrderResp lacks, but no address or time fields.
     */
    public static class OrderVO {
        public String orderNo;
        @Deprecated
        public byte orderStatus; //订单状态
        public String orderStatusStr;
        /**
         * 卖家信息
         */
        public long sellerUserId; //卖家用户
        public String sellerNickname; //卖家昵称
        public String sellerSmallAvatarUrl;   //卖家小头像URL

        /**
         * 买家信息
         */
        public long buyerUserId; //买家用户
        public String buyerNickname; //买家昵称
        public String buyerSmallAvatarUrl;   //买家小头像URL

        public long payAmount;  //实际支付

        public List<OrderItemDetailVO> orderItemDetailList;    //订单项目列表
        public int totalGoodsNum; //商品总数
        public long totalCommission;    //返佣
        public long totalGoldenbeanNum; //总计赠送金豆
    }

    /**
     * 显示所有订单，给出订单简要信息
     */
    public static class GetMyOrderListByBuyerResp extends XLXmallNetworkResponse {
        /**
         * Buyer and seller lists share OrderVO and differ only in command id.
         */
        public static int constructor = 0x7003_8012;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public List<OrderVO> orderList;
    }

    /**
     * 显示所有订单，给出订单简要信息
     */
    public static class GetMyOrderListBySellerResp extends XLXmallNetworkResponse {
        public static int constructor = 0x7003_8013;

        @Override
        public int getConstructor() {
            return constructor;
        }

        public List<OrderVO> orderList;
    }

    /**
     * 删除买家订单
     */
    public static class DeleteOrderByBuyerResp extends XLXmallNetworkResponse {
        /**
         * No fields of its own, like DeleteOrderBySellerResp and CancelOrderResp.
         */
        public static final int constructor = 0x7003_8016;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 删除卖家订单
     */
    public static class DeleteOrderBySellerResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8017;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 取消订单
     */
    public static class CancelOrderResp extends XLXmallNetworkResponse {
        public static final int constructor = 0x7003_8018;

        @Override
        public int getConstructor() {
            return constructor;
        }
    }

    /**
     * 按订单号查询卖家订单
     */
    public static class SearchOrderListBySellerResp extends XLXmallNetworkResponse {
        public static int constructor = 0x7003_8019;

        @Override
        public int getConstructor() {
            return constructor;
        }

        /**
         * Returns OrderVO rows for the requested order numbers, in the same shape as the buyer and
         * seller order lists.
         */
        public List<OrderVO> orderList;
    }

}
