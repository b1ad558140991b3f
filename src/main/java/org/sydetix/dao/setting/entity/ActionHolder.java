/*
 * Mutable holder for a single int action value, set at construction.
 */
package org.sydetix.dao.setting.entity;

public class ActionHolder {
	public int action;

	public ActionHolder(int action) {
		this.action = action;
	}
}
