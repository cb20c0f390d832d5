/*
 * Wraps a byte array; toByteArray returns the same array that was passed in.
 */
package com.mivaro.app.mwbops.biz.common.utils.io;

/**
 * 字节数组的持有者
 */
public class ByteArray {

	private final byte[] bytes;

	public ByteArray(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] toByteArray() {
		return bytes;
	}
}
