/*
 * Copies one stream into another, then flushes the target.
 */
package com.mivaro.app.mwbops.biz.common.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 流工具类
 */
public class StreamUtil {

	/**
	 * 从输入流复制到输出流，按参数决定是否关闭两端
	 */
	public static void io(InputStream in, OutputStream out, boolean closeIn, boolean closeOut) throws IOException {
		try {
			IOUtils.copy(in, out);
			out.flush();
		} finally {
			if (closeIn) {
				IOUtils.closeQuietly(in);
			}
			if (closeOut) {
				IOUtils.closeQuietly(out);
			}
		}
	}
}
