/*
 * Records the bean name Spring assigns and whether initialization has run. Spring calls
 * setBeanName and then afterPropertiesSet, which hands off to init, the hook that subclasses
 * override.
 */
package com.mivaro.app.mwbops.biz.common.service;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;

/**
 * bean 支持类<br>
 * 实现 Bean 的生命周期和bean命名
 * 
 *
 */
public abstract class BeanSupport implements BeanNameAware, InitializingBean {

	private String beanName;
	private boolean isInitialized;

	/**
	 * 初始化操作
	 * 
	 * @throws Exception
	 */
	protected void init() throws Exception {
		// A subclass that overrides init must call super.init(), otherwise isInitialized keeps
		// returning false.
		this.isInitialized = true;
	}

	/**
	 * 判断当前 bean 是否已经初始化完成
	 * 
	 * @return 是返回 true，否则返回 false
	 */
	protected boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		init();
	}

	@Override
	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getBeanName() {
		return beanName;
	}
}
