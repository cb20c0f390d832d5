/*
 * Static RSA helpers that generate a 1024-bit key pair, rebuild keys from Base64 text, encrypt and
 * decrypt data in blocks, and sign and verify with a signature algorithm that defaults to
 * SHA1WithRSA. The String methods convert between text and bytes using a caller-given charset and
 * apply Base64, then delegate to the byte[] methods that do the cipher work. Keys from
 * getPublicKey and getPrivateKey feed encrypt and verify, or decrypt and sign. Failures surface as
 * RSAException, with the underlying exception as the cause.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.support;

import com.mivaro.app.mwbops.biz.common.httpclient.exception.RSAException;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class RSA {

	/**
	 * * 加密算法RSA
	 */
	protected static final String ALGORITHM = "RSA";
	/**
	 * * 加密算法的默认填充方式 RSA/None/NoPadding|RSA/None/OAEPPadding|RSA/None
	 * /PKCS1Padding|RSA/ECB/PKCS1Padding|RSA/ECB/OAEPWithSHA-1AndMGF1Padding|
	 * RSA
	 * /ECB/OAEPWithSHA-256AndMGF1Padding
	 */
	protected static final String DEFAULT_PADDING_ALGORITHM = "RSA/ECB/PKCS1Padding";
	/**
	 * * 签名算法SHA1WithRSA
	 */
	public static final String DEFAULT_SIGNATURE_ALGORITHM = "SHA1WithRSA";
	/**
	 * * 密钥长度1024
	 */
	protected static final int KEY_SIZE = 1024;
	/**
	 * * 缓冲区大小
	 */
	protected static final int BUFFER_SIZE = 1024 * 10;
	/**
	 * * 分段解密的最大块大小
	 */
	private static final int MAX_DECRYPT_BLOCK = 128;

	/**
	 * * 生成密钥对RSAKeyPair
	 * 
	 * @return key pair
	 * @throws NoSuchAlgorithmException
	 */
	public static KeyPair generateKey() throws NoSuchAlgorithmException {
		// Uses the provider's default RSA generator; each call yields a fresh pair with a 1024-bit
		// modulus.
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGORITHM);
		keyGen.initialize(KEY_SIZE);
		return keyGen.generateKeyPair();
	}

	/**
	 * * 加密
	 * 
	 * @param text
	 *            明文数据
	 * @param charset
	 * @param key
	 *            public key
	 * @param paddingAlgorithm
	 *            加密算法的填充方式
	 * @return base64(cipher text)
	 * @throws RSAException
	 */
	public static String encrypt(String text, String charset, PublicKey key, String paddingAlgorithm)
			throws RSAException {

		// When StringUtil.isBlank reports the padding name as blank, DEFAULT_PADDING_ALGORITHM is
		// used; decrypt applies the same rule.
		if (StringUtil.isBlank(paddingAlgorithm)) {
			paddingAlgorithm = DEFAULT_PADDING_ALGORITHM;
		}

		try {
			byte[] cipherText = encrypt(text.getBytes(charset), key, paddingAlgorithm);
			// The Base64 bytes become a String using the same charset as the plaintext; decrypt
			// reverses this by encoding the text with its charset before Base64 decoding.
			return new String(Base64.encodeBase64(cipherText), charset);
		} catch (Exception e) {
			throw new RSAException("encrypt error", e);

		}
	}

	/**
	 * * 最大分段加密
	 * 
	 * @param inBuff
	 * @param key
	 * @param paddingAlgorithm
	 * @return cipher bytes
	 * @throws RSAException
	 */
	public static byte[] encrypt(byte[] inBuff, PublicKey key, String paddingAlgorithm) throws RSAException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Cipher rsaCipher = Cipher.getInstance(paddingAlgorithm); // the cipher
			rsaCipher.init(Cipher.ENCRYPT_MODE, key);

			// The plaintext is cut into blocks of at most 117 bytes, each encrypted by its own
			// doFinal call, and the cipher blocks are concatenated in order. For example, 300
			// bytes run as 117, 117 and 66, giving three output blocks.
			int inBytesLeft = inBuff.length; // number of bytes left to encrypt
			int maxBlockSize = 117;
			int currLen = 0;
			if (inBytesLeft > maxBlockSize) {
				currLen = maxBlockSize;
			} else {
				currLen = inBytesLeft;
			}
			byte[] outBuff = new byte[MAX_DECRYPT_BLOCK]; // 设定加密数据块大小最大为128byte
			int inOffset = 0; // offset in input buffer (offset)
			while (inBytesLeft > 0) {
				int len = rsaCipher.doFinal(inBuff, inOffset, currLen, outBuff, 0); // 1024位密钥的情况下，outBuff的长度应固定为128
				inOffset += currLen;
				out.write(outBuff, 0, len);
				inBytesLeft -= currLen;
				// The block shrinks to the remainder only once fewer than 117 bytes remain; with
				// exactly 117 left the full size is kept, and with 0 left the loop exits. Empty
				// input skips the loop and returns an empty array.
				if (inBytesLeft < maxBlockSize) {
					currLen = inBytesLeft;
				}
			}

			return out.toByteArray();
		} catch (Exception e) {
			throw new RSAException("encrypt error", e);

		}

	}

	/**
	 * * 解密
	 * 
	 * @param text
	 *            密文数据
	 * @param charset
	 * @param key
	 *            private key
	 * @param paddingAlgorithm
	 *            加密算法的填充方式
	 * @return plain text
	 * @throws RSAException
	 */
	public static String decrypt(String text, String charset, PrivateKey key, String paddingAlgorithm)
			throws RSAException {

		if (StringUtil.isBlank(paddingAlgorithm)) {
			paddingAlgorithm = DEFAULT_PADDING_ALGORITHM;
		}

		try {
			byte[] cipherText = decrypt(Base64.decodeBase64(text.getBytes(charset)), key, paddingAlgorithm);
			return new String(cipherText, charset);
		} catch (Exception e) {
			throw new RSAException("decrypt error", e);
		}

	}

	/**
	 * * 最大分段解密
	 * 
	 * @param encryptedData
	 * @param key
	 * @param paddingAlgorithm
	 * @return plain bytes
	 * @throws RSAException
	 */
	public static byte[] decrypt(byte[] encryptedData, PrivateKey key, String paddingAlgorithm) throws RSAException {

		try {
			Cipher cipher = Cipher.getInstance(paddingAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);

			int inputLen = encryptedData.length;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int offSet = 0;
			byte[] cache;
			int i = 0;

			// 对数据分段解密
			while (inputLen - offSet > 0) {
				if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
					cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
				} else {
					cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
				}
				out.write(cache, 0, cache.length);
				i++;
				offSet = i * MAX_DECRYPT_BLOCK;
			}
			byte[] decryptedData = out.toByteArray();
			out.close();

			return decryptedData;
		} catch (Exception e) {
			throw new RSAException("decrypt error", e);
		}

	}

	/**
	 * * 得到私钥
	 * 
	 * @param key
	 *            密钥字符串（经过base64编码）
	 * @throws RSAException
	 */
	public static PrivateKey getPrivateKey(String key, String charSet) throws RSAException {
		// A null key is rejected before any decoding; the Base64 text must decode to a
		// PKCS#8-encoded RSA private key.
		if (key == null) {
			throw new RSAException("private key is  null");
		}
		try {

			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(Base64.decodeBase64(key.getBytes(charSet)));
			return keyFactory.generatePrivate(privateKeySpec);
		} catch (Exception e) {
			throw new RSAException("getPrivateKey error", e);

		}
	}

	/**
	 * * 得到公钥
	 * 
	 * @param key
	 *            密钥字符串（经过base64编码）
	 * @throws RSAException
	 */
	public static PublicKey getPublicKey(String key, String charSet) throws RSAException {
		// Works like getPrivateKey, but the decoded bytes must be an X.509 SubjectPublicKeyInfo
		// encoding.
		if (key == null) {
			throw new RSAException("pub key is  null");
		}

		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
			EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decodeBase64(key.getBytes(charSet)));
			return keyFactory.generatePublic(publicKeySpec);
		} catch (Exception e) {
			throw new RSAException("getPubKey error", e);

		}
	}

	/**
	 * * 得到待签名的字节流
	 * 
	 * @param content
	 * @param charset
	 * @return bytes to sign
	 * @throws RSAException
	 */
	private static byte[] getDataToSign(String content, String charset) throws RSAException {
		try {
			// A null or empty charset means UTF-8 here; verify has no such default.
			if (null == charset || charset.isEmpty()) {
				charset = "UTF-8";
			}

			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RSAException("Invalid charset: " + charset, e);

		}
	}

	/**
	 * * 签名
	 * 
	 * @param content
	 * @param prikey
	 * @param charset
	 * @param signatureAlgorithm
	 * @return base64 signature
	 * @throws RSAException
	 */
	public static String sign(String content, PrivateKey prikey, String charset, String signatureAlgorithm)
			throws RSAException {
		if (StringUtil.isBlank(signatureAlgorithm)) {
			signatureAlgorithm = DEFAULT_SIGNATURE_ALGORITHM;
		}

		// The signed bytes come from getDataToSign, so sign and verify agree only when verify is
		// given the same charset that produced them here.
		return sign(getDataToSign(content, charset), prikey, signatureAlgorithm);
	}

	/**
	 * * 签名
	 * 
	 * @param content
	 * @param prikey
	 * @param signatureAlgorithm
	 * @return base64 signature
	 * @throws RSAException
	 */
	private static String sign(byte[] content, PrivateKey prikey, String signatureAlgorithm) throws RSAException {
		try {
			Signature signature = Signature.getInstance(signatureAlgorithm);
			signature.initSign(prikey);

			signature.update(content);

			// Base64 output is ASCII, so building the String with the platform default charset
			// gives the same text on ASCII-compatible platforms.
			return new String(Base64.encodeBase64(signature.sign()));
		} catch (InvalidKeyException e) {
			throw new RSAException("Could not sign content", e);
		} catch (NoSuchAlgorithmException e) {
			throw new RSAException("Could not sign content", e);
		} catch (SignatureException e) {
			throw new RSAException("Could not sign content", e);
		}
	}

	/**
	 * * 验签
	 * 
	 * @param encryptData
	 * @param pubkey
	 * @param sign
	 * @param charSet
	 * @param signatureAlgorithm
	 * @return whether the signature is valid
	 * @throws RSAException
	 */
	public static boolean verify(String encryptData, PublicKey pubkey, String sign, String charSet,
			String signatureAlgorithm) throws RSAException {
		// Unlike sign, charSet gets no default here: it encodes both the data and the Base64
		// signature text. A null charSet, like any decoding or key failure, ends up as
		// RSAException.
		if (StringUtil.isBlank(signatureAlgorithm)) {
			signatureAlgorithm = DEFAULT_SIGNATURE_ALGORITHM;
		}

		try {
			Signature signature = Signature.getInstance(signatureAlgorithm);
			signature.initVerify(pubkey);
			signature.update(encryptData.getBytes(charSet));
			// A well-formed signature that does not match returns false; only exceptions, such as
			// a bad key or a bad signature encoding, produce RSAException.
			return signature.verify(Base64.decodeBase64(sign.getBytes(charSet)));
		} catch (Exception e) {
			throw new RSAException("verify error", e);
		}
	}

}
