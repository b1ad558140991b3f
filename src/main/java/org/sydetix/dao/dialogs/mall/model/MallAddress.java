/*
 * Shipping-address model that the address fragments store as fastjson JSON under the "mallAddress"
 * preference. Each field is public and also has a getter and setter. AddressListFragment removes
 * the stored copy, and AddressNewFragment rewrites it, only when its addressId equals the id of
 * the address the server just deleted or updated.
 */
package org.sydetix.dao.dialogs.mall.model;

public class MallAddress {
	/**
	 * Matched with == against the server's AddressVO id; if the stored JSON has no addressId it
	 * stays 0 after parsing.
	 */
	public long addressId; //收货地址ID
	public String realName; //收货人姓名
	public String mobile; //收货人电话
	public String province; //所属省
	public String city; //所属城市
	public String area; //所属县区
	public String detailedAddress; //详细地址

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public long getAddressId() {
		return addressId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}
}
