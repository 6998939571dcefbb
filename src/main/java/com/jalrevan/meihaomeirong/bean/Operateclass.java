/*
 * Serializable holder of a single cname string, so it can travel in an intent extra.
 */
package com.jalrevan.meihaomeirong.bean;

import java.io.Serializable;

public class Operateclass implements Serializable {

	private String cname;

	public String getCname() {
		return cname;
	}

}
