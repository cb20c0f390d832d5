/*
 * Template for registered mail handlers: sendMail asks the shared Velocity mail service to send
 * the mail named by getMailId, with getMailAttrs as template data, and its callback copies
 * getToAddress onto the builder. Subclasses must supply the id and attributes; with the default
 * null or an empty array, the builder keeps the recipients it already holds.
 */
package com.mivaro.app.mwbops.biz.common.service.mail;

import com.mivaro.app.mwbops.biz.common.service.mail.support.MailTransportHandler;
import com.mivaro.app.mwbops.biz.common.service.mail.support.SimpleVelocityMailService;
import com.mivaro.app.mwbops.biz.common.service.mail.support.VelocityMailBuilder;

import java.util.Map;

import javax.annotation.Resource;

/**
 * 发送邮件处理模板类
 */
public abstract class AbstractSendMailHandler implements SendMailHandler {
    @Resource(name = "simpleVelocityMailService")
    private SimpleVelocityMailService simpleVelocityMailService;

    @Override
    public void sendMail() {
        simpleVelocityMailService.send(getMailId(), new MailTransportHandler() {
            @Override
            public void prepareMessage(VelocityMailBuilder builder) {
                final String[] toAddressList = getToAddress();
                if (null != toAddressList && toAddressList.length > 0) {
                    builder.setToAddress(toAddressStr(toAddressList));
                }
            }
        }, getMailAttrs());
    }

    public abstract String getMailId();

    /**
     * 收件人地址，默认null
     */
    protected String[] getToAddress() {
        return null;
    }

    private String toAddressStr(final String[] toAddressList) {
        StringBuilder sb = new StringBuilder();
        for (String toAddress : toAddressList) {
            sb.append(toAddress).append(";");
        }
        // Drops the trailing separator: ["a","b"] builds "a;b;" and returns "a;b"; the caller
        // never passes an empty array.
        return sb.substring(0, sb.length() - 1);
    }

    public abstract Map getMailAttrs();
}
