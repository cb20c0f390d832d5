/*
 * Sends a one-off mail whose id, recipients and template data are given as arguments, through the
 * same Velocity mail service and callback logic as the abstract handler, with no subclass or
 * registration.
 */
package com.mivaro.app.mwbops.biz.common.service.mail;

import com.mivaro.app.mwbops.biz.common.service.mail.support.MailTransportHandler;
import com.mivaro.app.mwbops.biz.common.service.mail.support.SimpleVelocityMailService;
import com.mivaro.app.mwbops.biz.common.service.mail.support.VelocityMailBuilder;

import java.util.Map;

import javax.annotation.Resource;

public class SimpleSendMailHandler {
    @Resource(name = "simpleVelocityMailService")
    private SimpleVelocityMailService simpleVelocityMailService;

    public void sendMail(String mailId, final String[] toAddressList, Map context) {
        simpleVelocityMailService.send(mailId, new MailTransportHandler() {
            @Override
            public void prepareMessage(VelocityMailBuilder builder) {
                // Null or empty recipients leave in place the builder's stored recipients, which
                // an earlier send with this id may have set; otherwise the recipients are joined
                // like "a;b".
                if (null != toAddressList && toAddressList.length > 0) {
                    builder.setToAddress(toAddressStr(toAddressList));
                }
            }
        }, context);
    }

    private String toAddressStr(final String[] toAddressList) {
        StringBuilder sb = new StringBuilder();
        for (String toAddress : toAddressList) {
            sb.append(toAddress).append(";");
        }
        return sb.substring(0, sb.length() - 1);
    }
}
