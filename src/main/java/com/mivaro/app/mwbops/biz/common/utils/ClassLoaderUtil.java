/*
 * Opens a classpath resource and throws IOException when the resource is missing, rather than
 * returning null.
 */
package com.mivaro.app.mwbops.biz.common.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类装载工具类
 */
public class ClassLoaderUtil {

	/**
	 * 从当前线程的ClassLoader（没有时用本类的ClassLoader）读取资源
	 * 
	 * @throws IOException 资源不存在时
	 */
	public static InputStream getResourceAsStream(String resourceName) throws IOException {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// A thread can have no context loader, so the loader that defined this class is used
		// instead.
		if (null == classLoader) {
			classLoader = ClassLoaderUtil.class.getClassLoader();
		}
		InputStream istream = classLoader.getResourceAsStream(resourceName);
		if (null == istream) {
			throw new IOException("Resource not found: " + resourceName);
		}
		return istream;
	}
}
