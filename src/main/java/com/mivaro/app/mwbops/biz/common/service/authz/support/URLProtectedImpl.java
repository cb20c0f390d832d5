/*
 * Compiles configured URL patterns into Perl5 regexes, each kept with its URL types, then checks a
 * URL against every pattern.
 */
package com.mivaro.app.mwbops.biz.common.service.authz.support;

import java.util.ArrayList;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * 按Ant风格模式判断URL是否受保护<br>
 * urls的每一项为一个模式，其后可跟以空白分隔的URL类型，如 "/secure/** admin user"。
 * 模式中 ** 匹配任意字符，* 匹配除 / 外的任意字符，? 匹配除 / 外的一个字符；模式须匹配整个URL。
 */
public class URLProtectedImpl implements URLProtected {

	private final List<URLPatternHolder> patterns = new ArrayList<URLPatternHolder>();

	public void setUrls(List<String> urls) throws MalformedPatternException {
		Perl5Compiler compiler = new Perl5Compiler();
		// Replaces earlier configuration; a malformed pattern throws partway through, leaving only
		// the entries before it.
		patterns.clear();
		for (String url : urls) {
			String[] parts = url.trim().split("\\s+");
			URLPatternHolder holder = new URLPatternHolder();
			holder.setCompiledPattern(compiler.compile(toRegex(parts[0]), Perl5Compiler.READ_ONLY_MASK));
			for (int i = 1; i < parts.length; i++) {
				holder.addUrlType(parts[i]);
			}
			patterns.add(holder);
		}
	}

	@Override
	public boolean isUrlProtected(String url) {
		return urlMatched(url).isMatched();
	}

	@Override
	public URLMatchedResult urlMatched(String url) {
		if (null == url) {
			return new URLMatchedResult();
		}
		Perl5Matcher matcher = new Perl5Matcher();
		URLMatchedResult result = null;
		for (URLPatternHolder holder : patterns) {
			if (matcher.matches(url, holder.getCompiledPattern())) {
				if (null == result) {
					result = new URLMatchedResult(true);
				}
				// Types from all matching patterns are appended in configuration order, duplicates
				// kept.
				result.getUrlTypeList().addAll(holder.getUrlTypeList());
			}
		}
		return null == result ? new URLMatchedResult() : result;
	}

	private static String toRegex(String antPattern) {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < antPattern.length(); i++) {
			char c = antPattern.charAt(i);
			if (c == '*' && i + 1 < antPattern.length() && antPattern.charAt(i + 1) == '*') {
				regex.append(".*");
				i++;
			} else if (c == '*') {
				regex.append("[^/]*");
			} else if (c == '?') {
				regex.append("[^/]");
			} else {
				regex.append(Perl5Compiler.quotemeta(String.valueOf(c)));
			}
		}
		return regex.toString();
	}
}
