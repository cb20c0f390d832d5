/*
 * Signs by hashing the target string with a shared secret appended, then writes the signature and
 * sign type MD5 into the parameter map.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.resolver.encrypt;

import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;
import com.mivaro.app.mwbops.biz.common.httpclient.support.MD5Util;

import java.util.Map;

/**
 * MD5加密方式加密解析器,需要预先设置MD5密钥
 * 
 */
public class MD5EncryptResolver implements EncryptResolver {

    private String MD5Key;

    public String getMD5Key() {
        return MD5Key;
    }

    public void setMD5Key(String MD5Key) {
        this.MD5Key = MD5Key;
    }

    /**
     * 无需预加载
     */
    @Override
    public void init() {
    }

    @Override
    public String encrypt(String target, String charSet) {
        // The key is appended, not prepended: target "a=1&b=2" with key "k" hashes "a=1&b=2k" in
        // the given charset.
        return MD5Util.getMD5(target + this.MD5Key, charSet);
    }

    @Override
    public void postEncrypted(Map<String, String> paramMap, String signature) {
        paramMap.put(HttpClientConstants.KEY_SIGN, signature);
        paramMap.put(HttpClientConstants.KEY_SIGN_TYPE, SignType.MD5.name());
    }

    @Override
    public boolean isSuit(SignType type) {
        // A null type gives false.
        return SignType.MD5.equals(type);
    }

}
