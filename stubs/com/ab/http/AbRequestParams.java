// Stands in for the AndBase library's AbRequestParams (written from its callers): ordered form fields and files;
// a null value is dropped.
package com.ab.http;

import java.io.File;
import java.util.LinkedHashMap;

public class AbRequestParams {

	final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) {
		fileParams.put(key, file);
	}
}
