/*
 * Starts the module by loading the Spring context from applicationContext.xml, then blocks the
 * main thread forever so its services keep running.
 */
package com.mivaro.app.mwbops.biz.common;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 启动本模块的服务：装载applicationContext.xml并保持运行
 */
public class Bootstrap {

	public static void main(String[] args) throws InterruptedException {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		context.registerShutdownHook();
		Thread.currentThread().join();
	}
}
