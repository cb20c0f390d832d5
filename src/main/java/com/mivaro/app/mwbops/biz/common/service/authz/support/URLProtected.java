/*
 * Tells whether a URL is protected and gives its match result.
 */
package com.mivaro.app.mwbops.biz.common.service.authz.support;

public interface URLProtected {

	public boolean isUrlProtected(String url);

	public URLMatchedResult urlMatched(String url);

}
