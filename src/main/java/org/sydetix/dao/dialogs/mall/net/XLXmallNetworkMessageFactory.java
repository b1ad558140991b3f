/*
 * Maps integer command IDs to request and response message classes, and turns a response's JSON
 * text into an object of the class registered for its ID. The constructor fills both tables in one
 * pass. getInstance creates one shared factory on its first call, so the tables are built only
 * when first needed. deserialize looks the ID up in the response table and passes the class to
 * fastjson, which builds the object from the JSON text.
 */
package org.sydetix.dao.dialogs.mall.net;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Each factory holds its own pair of tables, and the constructor is public, so further factories
 * can exist beside the shared one from getInstance.
 */
public class XLXmallNetworkMessageFactory 
{	
	/**
	 * Stays null until the first getInstance call, which stores the factory that every later call
	 * returns.
	 */
	static XLXmallNetworkMessageFactory instance = null;
	
	/**
	 * Command ID to request class, one entry per request type, filled only in the constructor.
	 */
	private Map<Integer, Class<? extends XLXmallNetworkRequest>> requestClasses;
    /**
     * The table deserialize reads: a command ID with no entry here makes deserialize return null
     * instead of an object.
     */
    private Map<Integer, Class<? extends XLXmallNetworkResponse>> responseClasses;

    /**
     * Both tables are built eagerly here, so their full cost is paid once per factory and lookups
     * afterwards are plain hash reads.
     */
    public XLXmallNetworkMessageFactory() {
    	// Entries are grouped by feature (shop setup, addresses, group goods, orders); every key
    	// must stay distinct, since HashMap.put silently replaces the class already stored under
    	// the same key.
    	requestClasses = new HashMap<Integer, Class<? extends XLXmallNetworkRequest>>();
    	//GetOfficialGoodsListReq//官方商品列表
    	requestClasses.put(0x70011000, XLXmallNetworkRequest.GetOfficialGoodsListReq.class);
    	//GetChannelTypeListReq//官方频道列表
    	requestClasses.put(0x70011001, XLXmallNetworkRequest.GetChannelTypeListReq.class);
    	//GetGroupShopApplyStatusReq//获取群店开通状态
    	requestClasses.put(0x70011002, XLXmallNetworkRequest.GetGroupShopApplyStatusReq.class);
    	//ApplyGroupShopFunctionReq//申请开通群店请求
    	requestClasses.put(0x70011003, XLXmallNetworkRequest.ApplyGroupShopFunctionReq.class);
    	//GetFunctionConfigReq//获取群商城商店内处理状态
    	requestClasses.put(0x70011004, XLXmallNetworkRequest.GetFunctionConfigReq.class);
    	//CloseGroupShopFunctionReq//关闭群商店功能
    	requestClasses.put(0x70011005, XLXmallNetworkRequest.CloseGroupShopFunctionReq.class);
    	
    	//AddAddressReq//添加收货地址
    	requestClasses.put(0x70021000, XLXmallNetworkRequest.AddAddressReq.class);
    	//GetAddressListReq//获取收货地址列表
    	requestClasses.put(0x70021001, XLXmallNetworkRequest.GetAddressListReq.class);
    	//UpdateAddressReq//修改收货地址
    	requestClasses.put(0x70021002, XLXmallNetworkRequest.UpdateAddressReq.class);
    	//DeleteAddressReq//删除收货地址
    	requestClasses.put(0x70021003, XLXmallNetworkRequest.DeleteAddressReq.class);
    	
    	//AddOfficialGroupGoodsReq
    	requestClasses.put(0x70031000, XLXmallNetworkRequest.AddOfficialGroupGoodsReq.class);
    	//AddSelfDefinedGroupGoodsReq
    	requestClasses.put(0x70031001, XLXmallNetworkRequest.AddSelfDefinedGroupGoodsReq.class);
    	//GetGroupGoodsListReq
    	requestClasses.put(0x70031002, XLXmallNetworkRequest.GetGroupGoodsListReq.class);
    	//UpdateGroupGoodsReq
    	requestClasses.put(0x70031003, XLXmallNetworkRequest.UpdateGroupGoodsReq.class);
    	//DeleteGroupGoodsReq
    	requestClasses.put(0x70031004, XLXmallNetworkRequest.DeleteGroupGoodsReq.class);
    	//GetGroupGoodsDetailReq
    	requestClasses.put(0x70031005, XLXmallNetworkRequest.GetGroupGoodsDetailReq.class);
    	//QueryCloseGroupShopReq//关闭群商店时查询群商店列表
    	requestClasses.put(0x70031015, XLXmallNetworkRequest.QueryCloseGroupShopReq.class);
    	
    	//SubmitOrderReq//提交订单
    	requestClasses.put(0x70031010, XLXmallNetworkRequest.SubmitOrderReq.class);
    	//ShowOrderReq//订单回显
    	requestClasses.put(0x70031011, XLXmallNetworkRequest.ShowOrderReq.class);
    	//GetMyOrderListByBuyerReq//获取我的订单列表
    	requestClasses.put(0x70031012, XLXmallNetworkRequest.GetMyOrderListByBuyerReq.class);
    	//GetMyOrderListBySellerReq//获取我的客户订单列表
    	requestClasses.put(0x70031013, XLXmallNetworkRequest.GetMyOrderListBySellerReq.class);
    	//GetMyIncomeStatisticsReq//获取我的收入统计
    	requestClasses.put(0x70031014, XLXmallNetworkRequest.GetMyIncomeStatisticsReq.class);
    	
    	//DeleteOrderByBuyerReq//删除订单by买家
    	requestClasses.put(0x70031016, XLXmallNetworkRequest.DeleteOrderByBuyerReq.class);
    	//DeleteOrderBySellerReq//删除订单by卖家
    	requestClasses.put(0x70031017, XLXmallNetworkRequest.DeleteOrderBySellerReq.class);
    	//CancelOrderReq//取消未付款订单
    	requestClasses.put(0x70031018, XLXmallNetworkRequest.CancelOrderReq.class);
    	//SearchOrderListBySellerReq//模糊查询订单列表by卖家商店内
    	requestClasses.put(0x70031019, XLXmallNetworkRequest.SearchOrderListBySellerReq.class);

        // Response keys mix literal IDs and the constructor constants of the response classes.
        // Both are plain int keys, so if a constant ever equals another key, whichever put runs
        // later keeps that slot and the earlier class can no longer be reached.
        responseClasses = new HashMap<Integer, Class<? extends XLXmallNetworkResponse>>();
        //GetOfficialGoodsListResp//获取官方商品列表相应
    	responseClasses.put(0x70018000, XLXmallNetworkResponse.GetOfficialGoodsListResp.class);
    	//GetChannelTypeListResp//获取官方商品类型列表
    	responseClasses.put(0x70018001, XLXmallNetworkResponse.GetChannelTypeListResp.class);
    	//GetGroupShopApplyStatusResp//返回群店开通状态
    	responseClasses.put(0x70018002, XLXmallNetworkResponse.GetGroupShopApplyStatusResp.class);
    	//ApplyGroupShopFunctionResp//返回申请开通群店请求
    	responseClasses.put(0x70018003, XLXmallNetworkResponse.ApplyGroupShopFunctionResp.class);
    	//GetFunctionConfigResp//返回群商城商店内处理状态
    	responseClasses.put(0x70018004, XLXmallNetworkResponse.GetFunctionConfigResp.class);
    	//CloseGroupShopFunctionResp//返回关闭群商店功能
    	responseClasses.put(0x70018005, XLXmallNetworkResponse.CloseGroupShopFunctionResp.class);
    	
    	//AddAddressResp//添加收货地址返回
    	responseClasses.put(XLXmallNetworkResponse.AddAddressResp.constructor, XLXmallNetworkResponse.AddAddressResp.class);
    	//GetAddressListResp//获取收货地址列表返回
    	responseClasses.put(XLXmallNetworkResponse.GetAddressListResp.constructor, XLXmallNetworkResponse.GetAddressListResp.class);
    	//UpdateAddressResp//修改收货地址列表返回
    	responseClasses.put(XLXmallNetworkResponse.UpdateAddressResp.constructor, XLXmallNetworkResponse.UpdateAddressResp.class);
    	//DeleteAddressResp//删除收货地址列表返回
    	responseClasses.put(XLXmallNetworkResponse.DeleteAddressResp.constructor, XLXmallNetworkResponse.DeleteAddressResp.class);
    	
    	//AddOfficialGroupGoodsResp//添加官方商品至群商品列表返回
    	responseClasses.put(0x70038000, XLXmallNetworkResponse.AddOfficialGroupGoodsResp.class);
    	//AddSelfDefinedGroupGoodsResp//添加自定义商品至群商品列表返回
    	responseClasses.put(0x70038001, XLXmallNetworkResponse.AddSelfDefinedGroupGoodsResp.class);
    	//GetGroupGoodsListResp//获取群商品列表返回
    	responseClasses.put(0x70038002, XLXmallNetworkResponse.GetGroupGoodsListResp.class);
    	//UpdateGroupGoodsResp//修改群商品列表返回
    	responseClasses.put(0x70038003, XLXmallNetworkResponse.UpdateGroupGoodsResp.class);
    	//DeleteGroupGoodsResp//删除群商品列表返回
    	responseClasses.put(0x70038004, XLXmallNetworkResponse.DeleteGroupGoodsResp.class);
    	//GetGroupGoodsDetailResp//获取群商品详情返回
    	responseClasses.put(0x70038005, XLXmallNetworkResponse.GetGroupGoodsDetailResp.class);
    	//QueryCloseGroupShopResp//关闭群商店时查询群商品列表返回
    	responseClasses.put(0x70038015, XLXmallNetworkResponse.QueryCloseGroupShopResp.class);
    	
    	//SubmitOrderResp//提交订单返回
    	responseClasses.put(XLXmallNetworkResponse.SubmitOrderResp.constructor, XLXmallNetworkResponse.SubmitOrderResp.class);
    	//ShowOrderResp//订单回显返回
    	responseClasses.put(XLXmallNetworkResponse.ShowOrderResp.constructor, XLXmallNetworkResponse.ShowOrderResp.class);
    	//GetMyOrderListByBuyerResp//获取我的订单列表返回
    	responseClasses.put(XLXmallNetworkResponse.GetMyOrderListByBuyerResp.constructor, XLXmallNetworkResponse.GetMyOrderListByBuyerResp.class);
    	//GetMyOrderListBySellerResp//获取我的客户订单列表返回
    	responseClasses.put(XLXmallNetworkResponse.GetMyOrderListBySellerResp.constructor, XLXmallNetworkResponse.GetMyOrderListBySellerResp.class);
    	//GetMyIncomeStatisticsResp//获取我的收入统计返回
    	responseClasses.put(0x70038014, XLXmallNetworkResponse.GetMyIncomeStatisticsResp.class);
    	
    	//DeleteOrderByBuyerResp//删除订单by买家返回
    	responseClasses.put(0x70038016, XLXmallNetworkResponse.DeleteOrderByBuyerResp.class);
    	//DeleteOrderBySellerResp//删除订单by卖家返回
    	responseClasses.put(0x70038017, XLXmallNetworkResponse.DeleteOrderBySellerResp.class);
    	//CancelOrderResp//取消未付款订单返回
    	responseClasses.put(0x70038018, XLXmallNetworkResponse.CancelOrderResp.class);
    	//SearchOrderListBySellerResp//模糊查询订单列表by卖家商店内返回
    	responseClasses.put(XLXmallNetworkResponse.SearchOrderListBySellerResp.constructor, XLXmallNetworkResponse.SearchOrderListBySellerResp.class);
    }
	
	/**
	 * Lazy creation: the first call runs the constructor and builds both tables, and every later
	 * call returns that same object without rebuilding anything.
	 */
	public static XLXmallNetworkMessageFactory getInstance() {
		// The null check is what makes only the first call construct; once instance is set, this
		// branch is skipped.
		if (instance == null) {
			instance = new XLXmallNetworkMessageFactory();
		}
		return instance;
	}
	// The cmd ID selects the response type the JSON is parsed into.
    public XLXmallNetworkResponse deserialize(int cmdId, String jsonString, boolean derserializeHead) {
    	// Starts as null and stays null when the lookup fails, so callers must check the result
    	// before using it.
    	XLXmallNetworkResponse response = null;
    	// cmdId is autoboxed to an Integer for the lookup; for example, a cmdId equal to the key
    	// registered with GetGroupGoodsListResp yields that class, while an unregistered value
    	// yields null.
    	Class<? extends XLXmallNetworkResponse> objClass = responseClasses.get(cmdId);
        if (objClass != null) {
            // fastjson matches JSON field names to the properties of objClass and returns a new
            // instance of that exact class, typed here as the common base.
            response = JSON.parseObject(jsonString, objClass);
        } else {
            // Unknown IDs are reported on standard error rather than thrown, so the caller learns
            // of the failure only through the null return.
            System.err.println("fail to deserialize XLXmallNetworkRequest: unknown cmdId=" + cmdId);
        }
        // The caller gets the base type and must cast to the concrete response class that matches
        // the command ID it passed.
        return response;
    }
}
