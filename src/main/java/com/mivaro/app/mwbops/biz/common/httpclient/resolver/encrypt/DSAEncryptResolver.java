/*
 * Signs request strings with DSA and writes the signature and sign type into the parameter map.
 * Each key is a NameValuePair whose name is the alias registered in the DSA helper and whose value
 * is a classpath resource holding the key bytes. The setters must run before init, which reads
 * each resource once and registers it. encrypt then signs with the private key found under its
 * alias.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.resolver.encrypt;

import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.DSAException;
import com.mivaro.app.mwbops.biz.common.httpclient.support.DSA;
import com.mivaro.app.mwbops.biz.common.utils.ClassLoaderUtil;
import com.mivaro.app.mwbops.biz.common.utils.io.ByteArrayOutputStream;
import com.mivaro.app.mwbops.biz.common.utils.io.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * DSA加密方式加密解析器,需要预先设置私钥和公钥
 */
public class DSAEncryptResolver implements EncryptResolver {

	private DSA dsa = new DSA();

	private NameValuePair privateKey = new NameValuePair();

	private NameValuePair publicKey = new NameValuePair();

	public void setPrivateKey(NameValuePair privateKey) {
		this.privateKey = privateKey;
	}

	public void setPublicKey(NameValuePair publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public void init() {
		// The public key loads first. If it throws, the private key is not attempted, and any
		// failure is swallowed so startup goes on without preloaded keys.
		try {
			loadPubKey();
			loadPriKey();
		} catch (Exception e) {
			// 预加载公私钥失败时忽略
		}
	}

	private void loadPubKey() throws ResourceNotFoundException {
		try {

			String pubKey = getPublicKey().getName();
			// Loads only when the alias is not yet registered, so repeated init calls read nothing
			// again.
			if (null == dsa.getPublicKey(pubKey)) {
				dsa.setPublicKey(getPublicKey().getName(), readResourceBytes(getPublicKey().getValue()));
			}
		} catch (DSAException dsaE) {
			// Wraps the failure with the resource path so the message shows which key file failed.
			throw new DSAException("Failed to read public key file: " + getPublicKey().getValue(), dsaE);
		}
	}

	private NameValuePair getPrivateKey() {
		return privateKey;
	}

	private NameValuePair getPublicKey() {
		return publicKey;
	}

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

	private byte[] readResourceBytes(String resourceName) throws ResourceNotFoundException, DSAException {

		InputStream istream = null;

		ByteArrayOutputStream baos = null;

		try {
			// Class loader resource names take no leading slash, so "/keys/dsa.pub" becomes
			// "keys/dsa.pub".
			if (resourceName.startsWith("/")) {
				resourceName = resourceName.substring(1);
			}

			istream = ClassLoaderUtil.getResourceAsStream(resourceName);

			baos = new ByteArrayOutputStream();
			StreamUtil.io(istream, baos, false, false);
		} catch (IOException e) {
			// I/O errors become the unchecked DSAException, so callers need no checked handling.
			throw new DSAException("Failed to read key file: " + resourceName, e);
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
				}
			}
		}

		// The project's ByteArrayOutputStream returns an intermediate object whose own toByteArray
		// yields the bytes.
		return baos.toByteArray().toByteArray();
	}

	@Override
	public String encrypt(String target, String charSet) {
		// Signing uses only the private key alias; the public key is loaded but not used in this
		// class.
		return dsa.sign(target,this.getPrivateKey().getName(),charSet);
	}

	@Override
	public void postEncrypted(Map<String, String> paramMap, String signature) {
		paramMap.put(HttpClientConstants.KEY_SIGN, signature);
        paramMap.put(HttpClientConstants.KEY_SIGN_TYPE, SignType.DSA.name());
	}

	@Override
	public boolean isSuit(SignType type) {
		// A null type compares false.
		return SignType.DSA.equals(type);
	}

}
