/*
 * Base for DSA partner configs. On construction, after the parent registers the instance, it reads
 * the public and then the private key file from the classpath into its DSA holder. Each key is
 * stored under the name of its pair and is read only if no key of that name is present. Load
 * errors are swallowed, so a config can exist without its keys. getPublicKey and getPrivateKey run
 * inside this constructor, before subclass fields are initialised.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.config;

import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.DSAException;
import com.mivaro.app.mwbops.biz.common.httpclient.support.DSA;
import com.mivaro.app.mwbops.biz.common.utils.ClassLoaderUtil;
import com.mivaro.app.mwbops.biz.common.utils.io.ByteArrayOutputStream;
import com.mivaro.app.mwbops.biz.common.utils.io.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * DSA形式合作伙伴配置抽象
 * 
 */
public abstract class AbstractDSAPartnerConfig extends AbstractPartnerConfig implements DSAPartnerConfig {
	
	private DSA dsa = new DSA();
	
	public AbstractDSAPartnerConfig() {
		// 装载公私钥文件
		try {
			// 如果出错了，不处理
			loadPubKey();
			// Skipped whenever loading the public key threw, since both calls share one try.
			loadPriKey();
		} catch (Exception e) {
		}
	}
	
	public final DSA getDsa() {
		return dsa;
	}

	public final void setDsa(DSA dsa) {
		this.dsa = dsa;
	}

	/**
	 * 装载公钥文件
	 * 
	 * @throws ResourceNotFoundException
	 */
	private void loadPubKey() throws ResourceNotFoundException {
		try {
			String pubKey = getPublicKey().getName();
			// A key already held under this name is reused and its file is not read again.
			if (null == dsa.getPublicKey(pubKey)) {
				dsa.setPublicKey(getPublicKey().getName(), readResourceBytes(getPublicKey().getValue()));
			}
		} catch (DSAException dsaE) {
			throw new DSAException("Failed to read public key file: " + getPublicKey().getValue(), dsaE);
		}
	}

	/**
	 * 装载私钥文件
	 * 
	 * @throws ResourceNotFoundException
	 */
	private void loadPriKey() throws ResourceNotFoundException {
		try {
			String priKey = getPrivateKey().getName();
			if (null == dsa.getPrivateKey(priKey)) {
				dsa.setPrivateKey(getPrivateKey().getName(), readResourceBytes(getPrivateKey().getValue()));
			}
		} catch (DSAException dsaE) {
			throw new DSAException("Failed to read private key file: " + getPrivateKey().getValue(), dsaE);
		}
	}

	/**
	 * 读取资源文件并转成字节数组
	 * 
	 * @param resourceName
	 * @return 资源文件对应的字节数组
	 * @throws ResourceNotFoundException
	 * @throws DSAException
	 */
	private byte[] readResourceBytes(String resourceName) throws ResourceNotFoundException, DSAException {
		InputStream istream = null;
		ByteArrayOutputStream baos = null;

		try {
			/**
			 * 如果用户通过ClassUtils.getClassLoader().getResource
			 * ().getFile()的方法获取了key文件的路径，并通过方法入参传递进来时
			 * 
			 * 需要对文件名称进行处理再进行以下代码的io
			 */
			if (resourceName.startsWith("/")) {
				// Class loader resource names carry no leading slash, so "/keys/pub.key" becomes
				// "keys/pub.key".
				resourceName = resourceName.substring(1);
			}

			istream = ClassLoaderUtil.getResourceAsStream(resourceName);
			baos = new ByteArrayOutputStream();
			// 从is类中读取文件到os中
			StreamUtil.io(istream, baos, false, false);
		} catch (IOException e) {
			throw new DSAException("Failed to read key file: " + resourceName, e);
		} finally {
			// Only the input stream needs closing, since the output buffer lives in memory; a
			// close error is ignored.
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
					/**
					 * Ignore close exception
					 */
				}
			}
		}

		return baos.toByteArray().toByteArray();
	}
	
	@Override
	public SignType getSignType() {
		return SignType.DSA;
	}

}
