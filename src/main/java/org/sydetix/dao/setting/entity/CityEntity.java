/*
 * Plain data holder for a city name and its untyped district list, printable through toString.
 */
package org.sydetix.dao.setting.entity;

import java.util.List;

public class CityEntity{

	public String name;
	public List<Object> districtList;

	@Override
	public String toString() {
		return "CityEntity [name=" + name + ", districtList=" + districtList
				+ "]";
	}
	
}
