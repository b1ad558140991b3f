/*
 * Public mutable state record pairing an enabled flag with a count and a long time value.
 */
package org.sydetix.dao.setting.entity;

public class SettingState {
	public boolean enabled;
	public int count;
	public long time;
}
