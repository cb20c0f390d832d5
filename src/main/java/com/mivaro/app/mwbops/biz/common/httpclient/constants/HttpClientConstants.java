/*
 * Header names, content types and request parameter names shared by the HTTP client. KEY_ENCODING
 * and VALUE_DEFAULT_ENCODING are what SecurityHttpClient writes into every request map before
 * signing.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.constants;

/**
 * HTTP请求相关常量类
 *
 */
public abstract class HttpClientConstants {
    //http请求头中Content-Type属性名
    public static String KEY_CONTENT_TYPE = "Content-Type";

    //http请求类型
    public final static String CONTENT_TYPE_ZIP_FILE = "application/octet-stream;";
    public final static String CONTENT_TYPE_TEXT = "text/html;";
    public final static String CONTENT_TYPE_XML = "text/xml;";
    /**
     * Joins the form-encoded type with the text type, giving "application/x-www-form-urlencoded;
     * text/html;".
     */
    public final static String HEAD_CONTENT_TYPE_TEXT = "application/x-www-form-urlencoded; " + CONTENT_TYPE_TEXT;
    
    /* 以下key可以被重复深入引用 */
    /**
     * 字符编码
     */
    public static final String KEY_ENCODING = "_input_charset";

    /** 默认字符编码 */
    public static final String VALUE_DEFAULT_ENCODING = "UTF-8";

    /**
     * 签名方式
     */
    public static final String KEY_SIGN_TYPE = "sign_type";

    /**
     * 密文
     */
    public static final String KEY_SIGN = "sign";  
    
    /**
     * 服务
     */
    public static final String KEY_SERVICE = "service";

    /**
     * 合作伙伴
     */
    public static final String KEY_PARTNER = "partner";
    /**
     * 返回地址
     */
    public static final String KEY_RETURN_URL = "return_url";
    /**
     * 摘要算法
     */
    public static final String KEY_FILE_DIGEST_TYPE = "file_digest_type";
}
