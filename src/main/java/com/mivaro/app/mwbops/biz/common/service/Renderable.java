package com.mivaro.app.mwbops.biz.common.service;

/**
 * 标签渲染接口
 * 
 *
 */
public interface Renderable {
	/**
	 * 客户端渲染标签
	 * 
	 * @return
	 */
	String render();
}
