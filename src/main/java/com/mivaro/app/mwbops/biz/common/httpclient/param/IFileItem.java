/*
 * Holds one file to send with a request: its form parameter name, its file name, and either
 * preloaded bytes or a File to read. It also holds the file's digest, the digest's parameter name
 * and the digest type, which defaults to MD5. The digest is stored as given and never computed
 * here. Callers set either bytes or a file before calling getBytes.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.param;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 请求报文的文件项抽象,提供设置获取文件项相关信息及获取其字节数据方法
 */
public class IFileItem {
	/**
	 * 请求文件项对应的参数名
	 */
	private String fileParamName;
	/**
	 * 请求文件项对应的文件名称
	 */
	private String fileName;
	/**
	 * 请求文件项
	 */
	private File file;
	/**
	 * 请求文件项对应的字节数据
	 */
	private byte[] bytes;
	/**
	 * 文件摘要字符串
	 */
	private String digest;
	/**
	 * 文件摘要对应的参数名
	 */
	private String digestParamName;
	/**
	 * 文件摘要类型
	 */
	private String digestType;

	/**
	 * @param fileParamName
	 *            表单的文件字段参数名
	 * @param digestParamName
	 *            报文中文件摘要对应的参数名
	 */
	public IFileItem(String fileParamName, String digestParamName) {
		this.fileParamName = fileParamName;
		this.digestParamName = digestParamName;
		this.digestType = "MD5";
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getDigestType() {
		return digestType;
	}

	public void setDigestType(String digestType) {
		this.digestType = digestType;
	}

	public String getFileParamName() {
		return fileParamName;
	}

	public void setFileParamName(String fileParamName) {
		this.fileParamName = fileParamName;
	}

	public String getDigestParamName() {
		return digestParamName;
	}

	public void setDigestParamName(String digestParamName) {
		this.digestParamName = digestParamName;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * 如果bytes属性为空，则从file文件读取，并返回字节数据
	 * @return
	 */
	public byte[] getBytes() {
		// An empty array counts as unset, so a zero-length setBytes falls through to reading the
		// file.
		if (null != bytes && bytes.length > 0) {
			return bytes;
		} else {
			InputStream is = null;
			// Any failure, including a null or unreadable file, returns null instead of throwing,
			// and the stream is closed quietly either way.
			try {
				is = new FileInputStream(this.file);
				return IOUtils.toByteArray(is);
			} catch (Exception e) {
				return null;
			} finally {
				IOUtils.closeQuietly(is);
			}
		}

	}
}
