/*
 * Loads service-test.xml once and checks what its authz and pull elements build. For "authz",
 * matching ignores case, /secure/autologin.htm is left out, checkUrlType gives an empty list, a
 * role list or null for unmatched paths, and verifyUrl compares the given role with that list. The
 * pull tests check tool names and scopes, and also check that ContextHandlerInterceptor copies the
 * tools into a view model.
 */
package com.mivaro.app.mwbops.biz.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mivaro.app.mwbops.biz.common.service.authz.AuthzService;
import com.mivaro.app.mwbops.biz.common.service.pull.PullContext;
import com.mivaro.app.mwbops.biz.common.service.pull.PullService;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.servlet.ModelAndView;

/**
 * The authz and pull elements through a Spring XML that uses them.
 */
public class AuthzAndPullTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void load() {
		context = new ClassPathXmlApplicationContext("service-test.xml");
	}

	@AfterClass
	public static void close() {
		context.close();
	}

	@Test
	public void authzFromTheElement() {
		AuthzService authz = context.getBean("authz", AuthzService.class);
		assertTrue(authz.check("/secure/page").isMatched());
		// The upper-case path still matches, so the pattern match for this service ignores case.
		assertTrue(authz.check("/SECURE/Page").isMatched());
		assertFalse(authz.check("/secure/autologin.htm").isMatched());
		assertFalse(authz.check("/open/page").isMatched());
		assertEquals(Collections.emptyList(), authz.checkUrlType("/secure/page"));
		assertEquals(Arrays.asList("admin"), authz.checkUrlType("/secure/admin/users"));
		assertNull(authz.checkUrlType("/open/page"));
		assertTrue(authz.verifyUrl("/secure/admin/users", "admin"));
		assertFalse(authz.verifyUrl("/secure/admin/users", "user"));
		assertTrue(authz.verifyUrl("/secure/page", "user"));

		AuthzService all = context.getBean("allAuthz", AuthzService.class);
		assertTrue(all.check("/anything").isMatched());
		assertFalse(all.check("/public/a").isMatched());
		// Here the upper-case path is matched while /public/a is not, so this service's exclusion
		// is case-sensitive.
		assertTrue(all.check("/PUBLIC/a").isMatched());
	}

	@Test
	public void pullToolsByName() {
		PullService pullService = context.getBean(PullService.class);
		PullContext first = pullService.getContext();
		PullContext second = pullService.getContext();
		assertEquals(new java.util.HashSet<String>(Arrays.asList("shared", "perRequest", "StringUtil", "ArrayUtil", "DateUtil", "homeUri")),
				first.getToolNames());
		// "shared" gives the same object across contexts, while "perRequest" gives one object per
		// PullContext: the same within first, different between first and second.
		assertSame(first.pull("shared"), second.pull("shared"));
		assertSame(first.pull("perRequest"), first.pull("perRequest"));
		assertNotSame(first.pull("perRequest"), second.pull("perRequest"));
		assertTrue(first.pull("StringUtil") instanceof StringUtil);
		assertEquals("http://127.0.0.1/home", pullService.getTools().get("homeUri"));
	}

	@Test
	public void interceptorPutsToolsIntoTheModel() throws Exception {
		ContextHandlerInterceptor interceptor = context.getBean(ContextHandlerInterceptor.class);
		ModelAndView modelAndView = new ModelAndView("view");
		interceptor.postHandle(null, null, null, modelAndView);
		// The model gets all six tools.
		assertEquals(6, modelAndView.getModel().size());
		assertEquals("http://127.0.0.1/home", modelAndView.getModel().get("homeUri"));
		// A null ModelAndView must be accepted without an exception.
		interceptor.postHandle(null, null, null, null);
	}
}
