/*
 * Wraps a MyHuaTiData payload in a data field, in the usual reply shape.
 */
package com.jalrevan.meihaomeirong.bean;

public class MyHuaTiBean {

	private MyHuaTiData data;

	public MyHuaTiData getData() {
		return data;
	}

}
