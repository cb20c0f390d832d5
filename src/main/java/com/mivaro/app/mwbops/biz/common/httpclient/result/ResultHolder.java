/*
 * Contract for types that consume an HTTP response body from an InputStream.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.result;

import java.io.InputStream;

public interface ResultHolder {
	public void read(InputStream is);
}
