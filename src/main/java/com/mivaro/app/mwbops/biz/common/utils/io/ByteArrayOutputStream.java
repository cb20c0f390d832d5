/*
 * An in-memory OutputStream. Each toByteArray call takes a copy of the JDK buffer written so far,
 * so later writes do not change earlier results.
 */
package com.mivaro.app.mwbops.biz.common.utils.io;

import java.io.OutputStream;

/**
 * 内存输出流，toByteArray()返回{@link ByteArray}
 */
public class ByteArrayOutputStream extends OutputStream {

	private final java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();

	@Override
	public void write(int b) {
		buffer.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		buffer.write(b, off, len);
	}

	public ByteArray toByteArray() {
		return new ByteArray(buffer.toByteArray());
	}
}
