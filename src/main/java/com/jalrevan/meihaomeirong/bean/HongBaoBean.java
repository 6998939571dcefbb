/*
 * Wraps a HongBaoSetting in a data field, matching a reply whose payload sits under data.
 */
package com.jalrevan.meihaomeirong.bean;

public class HongBaoBean {

	private HongBaoSetting data;

	public HongBaoSetting getData() {
		return data;
	}

}
