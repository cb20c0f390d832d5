/*
 * After each handled request, copies every entry of a context into the Spring MVC model so views
 * can read it. The entries come from the injected PullService's context when there is one,
 * otherwise from a new MappedContext.
 */
package com.mivaro.app.mwbops.biz.common.service;

import com.mivaro.app.mwbops.biz.common.service.context.Context;
import com.mivaro.app.mwbops.biz.common.service.context.support.MappedContext;
import com.mivaro.app.mwbops.biz.common.service.context.support.PullableMappedContext;
import com.mivaro.app.mwbops.biz.common.service.pull.PullService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * ContextService Interceptor<br>
 * 将 ContextService 获取的数据放入模型中
 * 
 *
 */
public class ContextHandlerInterceptor extends HandlerInterceptorAdapter {

	@Autowired
	private PullService pullService;

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		Context context = null;
		// If the field was not injected, a new MappedContext stands in so the loop below still has
		// a context to read.
		if (null != pullService) {
			context = new PullableMappedContext(pullService.getContext());
		} else {
			context = new MappedContext();
		}
		// Handlers that write the response themselves leave ModelAndView null; the context is
		// still built above, but nothing is copied.
		if (modelAndView == null) {
			return;
		}
		for (String key : context.keySet()) {
			modelAndView.addObject(key, context.get(key));
		}
	}
}
