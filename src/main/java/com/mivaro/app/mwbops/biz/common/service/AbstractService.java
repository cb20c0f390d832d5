/*
 * Base service that gives each subclass a logger named after its runtime class.
 */
package com.mivaro.app.mwbops.biz.common.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务基类<br>
 * Spring设置完属性后调用init()
 */
public abstract class AbstractService extends BeanSupport {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	protected Logger getLogger() {
		return logger;
	}
}
