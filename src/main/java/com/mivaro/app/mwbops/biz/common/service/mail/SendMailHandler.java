/*
 * Declares one no-argument action that sends a mail.
 */
package com.mivaro.app.mwbops.biz.common.service.mail;

/**
 * 发送邮件处理类标准接口
 */
public interface SendMailHandler {
    void sendMail();
}
