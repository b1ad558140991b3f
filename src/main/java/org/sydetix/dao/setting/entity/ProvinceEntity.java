/*
 * Plain data holder for a province name and its cities, with a toString that prints both.
 */
package org.sydetix.dao.setting.entity;

import java.util.List;

public class ProvinceEntity{

	public String name;
	public List<CityEntity> cityList;

	@Override
	public String toString() {
		return "ProvinceEntity [name=" + name + ", cityList=" + cityList + "]";
	}
}
