/*
 * Holds DSA public and private keys in two concurrent maps keyed by name and signs text with a
 * named private key. Keys arrive as Base64 text bytes, are decoded and turned into key objects
 * through KeyFactory, and replace any earlier key of the same name. sign() looks up the private
 * key, signs the text's bytes in the given charset with SHA1withDSA, and returns the signature as
 * Base64.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.support;

import com.mivaro.app.mwbops.biz.common.httpclient.exception.DSAException;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.NoSuchKeyPairException;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;

/**
 * 按名字保存的DSA公私钥，签名算法为SHA1withDSA<br/>
 * 密钥文件的内容为Base64编码的密钥（公钥X.509，私钥PKCS#8）
 */
public class DSA {

	private static final String ALGORITHM = "DSA";

	private static final String SIGNATURE_ALGORITHM = "SHA1withDSA";

	private final Map<String, PublicKey> publicKeys = new ConcurrentHashMap<String, PublicKey>();

	private final Map<String, PrivateKey> privateKeys = new ConcurrentHashMap<String, PrivateKey>();

	/**
	 * @return 未知名字时为null
	 */
	public PublicKey getPublicKey(String name) {
		// The null check comes first because ConcurrentHashMap.get throws on a null key.
		return null == name ? null : publicKeys.get(name);
	}

	/**
	 * @return 未知名字时为null
	 */
	public PrivateKey getPrivateKey(String name) {
		return null == name ? null : privateKeys.get(name);
	}

	public void setPublicKey(String name, byte[] keyFile) throws DSAException {
		try {
			// A null name also ends in DSAException, since ConcurrentHashMap rejects null keys and
			// the catch wraps every exception, including bad Base64 or key data.
			publicKeys.put(name, KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decodeBase64(keyFile))));
		} catch (Exception e) {
			throw new DSAException("Invalid public key: " + name, e);
		}
	}

	public void setPrivateKey(String name, byte[] keyFile) throws DSAException {
		try {
			privateKeys.put(name, KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(keyFile))));
		} catch (Exception e) {
			throw new DSAException("Invalid private key: " + name, e);
		}
	}

	/**
	 * @return Base64编码的签名
	 * @throws NoSuchKeyPairException 没有该名字的私钥时
	 */
	public String sign(String content, String privateKeyName, String charset) throws DSAException {
		PrivateKey privateKey = getPrivateKey(privateKeyName);
		if (null == privateKey) {
			// Thrown before the try block, so it reaches the caller unwrapped.
			throw new NoSuchKeyPairException("No private key named: " + privateKeyName);
		}
		try {
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(privateKey);
			// An unknown charset name surfaces as a DSAException wrapping
			// UnsupportedEncodingException.
			signature.update(content.getBytes(charset));
			// Base64 output contains only ASCII characters, so decoding it as US-ASCII loses
			// nothing.
			return new String(Base64.encodeBase64(signature.sign()), "US-ASCII");
		} catch (Exception e) {
			throw new DSAException("Could not sign content", e);
		}
	}
}
