/*
 * Tests the HTTP client classes against a RecordingHttpServer created before and stopped after
 * each test. They cover form and multipart posts with XML or text answers, failure on a non-200
 * status, MD5 and DSA signing, requests driven by a partner configuration, the sample main and RSA
 * round trips. Each test builds a client and calls initStrategies before sending, then checks what
 * arrived on the wire: camel-case parameter names as lowercase with underscores, the charset as
 * _input_charset on the query, and signatures over the sign parameters sorted by name and joined
 * as name=value pairs with &.
 */
package com.mivaro.app.mwbops.biz.common.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mivaro.app.mwbops.biz.common.RecordingHttpServer;
import com.mivaro.app.mwbops.biz.common.httpclient.config.AbdtractMD5PartnerConfig;
import com.mivaro.app.mwbops.biz.common.httpclient.config.AbstractDSAPartnerConfig;
import com.mivaro.app.mwbops.biz.common.httpclient.config.DSAPartnerConfig;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.PartnerType;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.HttpClientException;
import com.mivaro.app.mwbops.biz.common.httpclient.param.IBizParam;
import com.mivaro.app.mwbops.biz.common.httpclient.param.IFileItem;
import com.mivaro.app.mwbops.biz.common.httpclient.result.StringResultHolder;
import com.mivaro.app.mwbops.biz.common.httpclient.result.XmlResultHolder;
import com.mivaro.app.mwbops.biz.common.httpclient.support.RSA;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {

	private RecordingHttpServer server;

	@Before
	public void start() throws Exception {
		server = new RecordingHttpServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Keys are kept as sent and only values are URL-decoded, so "a=1&b=x%26y" gives a=1 and b=x&y.
	 * Splitting with a limit of 2 keeps any later '=' inside the value.
	 */
	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return form;
	}

	/** A caller's parameters: values, the names to sign, an optional attachment and service. */
	private static IBizParam param(final Map<String, String> values, final String service, final IFileItem file, final String... signParams) {
		// getValueMap returns a new copy on every call, so changes the client makes never reach
		// the caller's map. getReturnUrl is fixed, and a later test expects it to arrive as
		// return_url.
		return new IBizParam() {
			public Map getValueMap() {
				return new HashMap<String, String>(values);
			}

			public String[] getSignParams() {
				return signParams;
			}

			public IFileItem getFileItem() {
				return file;
			}

			public String getServiceName() {
				return service;
			}

			public String[] getCheckParams() {
				return new String[0];
			}

			public String getReturnUrl() {
				return "http://127.0.0.1/back";
			}
		};
	}

	@Test
	public void formPostIsAnsweredByXml() throws Exception {
		// The answer is set before the request goes out. The text/xml type is what leads to the
		// XmlResultHolder cast below, and the text/html default leads to StringResultHolder in the
		// next test.
		server.answer(200, "text/xml; charset=UTF-8",
				"<result><is_success>T</is_success><response><trade><trade_no>42</trade_no></trade></response></result>");
		GenericHttpClient client = new GenericHttpClient();
		client.initStrategies();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tradeNo", "42");
		XmlResultHolder result = (XmlResultHolder) client.executeRequest(params, server.url("/gate"), "UTF-8");

		RecordingHttpServer.Request request = server.take();
		// The charset travels on the query string. The tradeNo parameter arrives in the body as
		// trade_no.
		assertEquals("/gate?_input_charset=UTF-8", request.uri);
		assertEquals("42", form(request.body).get("trade_no"));
		assertTrue(result.getXmlResult().isSuccess());
		assertEquals("42", result.getXmlResult().getResponseMap().get("trade_no"));
	}

	@Test
	public void multipartPostIsAnsweredByText() throws Exception {
		GenericHttpClient client = new GenericHttpClient();
		client.initStrategies();
		// A file part backed by bytes in memory. Its file name and content are both expected
		// inside the multipart body.
		FilePart file = new FilePart("upload", new ByteArrayPartSource("a.txt", "file body".getBytes("UTF-8")));
		StringResultHolder result = (StringResultHolder) client.executeRequest(new HashMap<String, String>(), file, server.url("/gate"), "UTF-8");

		RecordingHttpServer.Request request = server.take();
		assertTrue(request.contentType.startsWith("multipart/form-data"));
		assertTrue(request.body.contains("filename=\"a.txt\"") && request.body.contains("file body"));
		assertEquals("OK", result.getContent());
	}

	@Test(expected = HttpClientException.class)
	public void statusOtherThan200Fails() throws Exception {
		// Status 500 is expected to make executeRequest throw HttpClientException.
		server.answer(500, "text/html; charset=UTF-8", "down");
		GenericHttpClient client = new GenericHttpClient();
		client.initStrategies();
		client.executeRequest(new HashMap<String, String>(), server.url("/gate"), "UTF-8");
	}

	@Test
	public void md5SignsTheSignParams() throws Exception {
		SecurityHttpClient client = new SecurityHttpClient();
		client.configMD5EncryptResolver("secret");
		client.initStrategies();
		Map<String, String> values = new HashMap<String, String>();
		values.put("b", "2");
		values.put("a", "1");
		client.accessAlipay(param(values, null, null, "b", "a"), SignType.MD5, server.url("/gate"), "UTF-8");

		Map<String, String> form = form(server.take().body);
		// The sign parameters b and a are sorted to "a=1&b=2", the key "secret" is appended, and
		// the MD5 hex of that string is the expected sign.
		assertEquals(DigestUtils.md5Hex("a=1&b=2secret"), form.get("sign"));
		assertEquals("MD5", form.get("sign_type"));
	}

	@Test
	public void dsaSignatureVerifiesAndAttachmentGoesMultipart() throws Exception {
		// A new 1024-bit DSA pair is made on each run and written Base64-encoded under
		// target/dsa-keys.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		File dir = new File("target/dsa-keys");
		FileUtils.writeByteArrayToFile(new File(dir, "pri.key"), Base64.encodeBase64(keys.getPrivate().getEncoded()));
		FileUtils.writeByteArrayToFile(new File(dir, "pub.key"), Base64.encodeBase64(keys.getPublic().getEncoded()));
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The context loader is extended with the key directory so that key names resolve as
		// classpath resources. It is restored in finally so later tests see the original loader.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, old));
		try {
			SecurityHttpClient client = new SecurityHttpClient();
			// The key paths are given both with and without a leading slash.
			client.configDSAEncryptResolver(new NameValuePair("pri", "/pri.key"), new NameValuePair("pub", "pub.key"));
			client.initStrategies();
			IFileItem file = new IFileItem("upload", "upload_digest");
			file.setFileName("a.txt");
			file.setBytes("attached".getBytes("UTF-8"));
			Map<String, String> values = new HashMap<String, String>();
			values.put("a", "1");
			client.accessAlipay(param(values, null, file, "a"), SignType.DSA, server.url("/gate"), "UTF-8");
			// A partner configuration pointing at the same files under the name "config". The
			// asserts check that getDsa loads keys equal to the generated pair.
			DSAPartnerConfig config = new AbstractDSAPartnerConfig() {
				public PartnerType getPartnerType() {
					return PartnerType.Monitor;
				}

				public String getPartnerId() {
					return null;
				}

				public String getGateUrl() {
					return null;
				}

				public NameValuePair getPrivateKey() {
					return new NameValuePair("config", "pri.key");
				}

				public NameValuePair getPublicKey() {
					return new NameValuePair("config", "pub.key");
				}
			};
			assertEquals(keys.getPrivate(), config.getDsa().getPrivateKey("config"));
			assertEquals(keys.getPublic(), config.getDsa().getPublicKey("config"));
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}

		// The request was recorded during accessAlipay, so it can be taken after the loader is
		// restored.
		String body = server.take().body;
		assertTrue(body.contains("attached"));
		// (?s) lets . cross line breaks. The pattern skips to the part named sign and the blank
		// line that ends its headers, then captures the value up to the next CR.
		String sign = body.replaceAll("(?s).*name=\"sign\".*?\r\n\r\n([^\r]*)\r\n.*", "$1");
		Signature verifier = Signature.getInstance("SHA1withDSA");
		verifier.initVerify(keys.getPublic());
		// The signed content is "a=1", from the single sign parameter. It is checked with
		// SHA1withDSA against the Base64-decoded sign.
		verifier.update("a=1".getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decodeBase64(sign)));
	}

	@Test
	public void partnerConfigGivesSignTypeGateAndPartner() throws Exception {
		ConfigurableHttpClient client = new ConfigurableHttpClient();
		client.configMD5EncryptResolver("secret");
		client.initStrategies();
		Map<String, String> values = new HashMap<String, String>();
		values.put("alarmContent", "disk full");
		try {
			// An unknown service name must fail. So must a known name like alarm.mwbops before any
			// partner configuration exists.
			client.access(param(values, "no.such", null), "UTF-8");
			fail("unknown service name");
		} catch (HttpClientException expected) {
		}
		try {
			client.access(param(values, "alarm.mwbops", null), "UTF-8");
			fail("no partner config registered");
		} catch (HttpClientException expected) {
		}
		final String gate = server.url("/gate");
		// The instance is not kept, yet the access call below expects its partner id, gate and key
		// to be found.
		new AbdtractMD5PartnerConfig() {
			public PartnerType getPartnerType() {
				return PartnerType.Monitor;
			}

			public String getPartnerId() {
				return "2088";
			}

			public String getGateUrl() {
				return gate;
			}

			public String getMD5key() {
				return "secret";
			}
		};
		// Only partner and service are signed, giving the MD5 of
		// "partner=2088&service=alarm.mwbopssecret", even though alarm_content and return_url are
		// sent as well.
		client.access(param(values, "alarm.mwbops", null, "partner", "service"), "UTF-8");

		Map<String, String> form = form(server.take().body);
		assertEquals("2088", form.get("partner"));
		assertEquals("alarm.mwbops", form.get("service"));
		assertEquals("http://127.0.0.1/back", form.get("return_url"));
		assertEquals("disk full", form.get("alarm_content"));
		assertEquals(DigestUtils.md5Hex("partner=2088&service=alarm.mwbopssecret"), form.get("sign"));
	}

	@Test
	public void mainSendsTheSampleAlarm() throws Exception {
		// main takes the target URL as its only argument. The asserts check fields of the sample
		// alarm in the body.
		GenericHttpClient.main(new String[] { server.url("/monitor-alarmcenter/alarmService/alarmNotice") });

		String body = server.take().body;
		assertTrue(body.contains("\"alarmReceiver\":\"00000000\"") && body.contains("\"receiverPhone\":\"10000000000\""));
	}

	@Test
	public void rsaRoundTripAndSignature() throws Exception {
		KeyPair keys = RSA.generateKey();
		// 200 'x' characters, made by replacing the NULs of a new char array, push the text past
		// one RSA block, so encryption must handle several blocks.
		String text = "一段超过一个加密块长度的明文。" + new String(new char[200]).replace('\0', 'x');
		// The public key is passed as the Base64 of its X.509 encoding and parsed back by
		// getPublicKey.
		String publicKey = Base64.encodeBase64String(keys.getPublic().getEncoded());
		String cipher = RSA.encrypt(text, "UTF-8", RSA.getPublicKey(publicKey, "UTF-8"), null);
		assertEquals(text, RSA.decrypt(cipher, "UTF-8", keys.getPrivate(), null));
		String sign = RSA.sign(text, keys.getPrivate(), "UTF-8", null);
		assertTrue(RSA.verify(text, keys.getPublic(), sign, "UTF-8", null));
		// Appending one character must make verification fail.
		assertTrue(!RSA.verify(text + "!", keys.getPublic(), sign, "UTF-8", null));
	}
}
