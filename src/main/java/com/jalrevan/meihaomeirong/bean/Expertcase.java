/*
 * Extends BaseBean with one casepic string, read and written through its accessors.
 */
package com.jalrevan.meihaomeirong.bean;

public class Expertcase extends BaseBean{
  private String casepic;

public String getCasepic() {
	return casepic;
}

public void setCasepic(String casepic) {
	this.casepic = casepic;
}
}
