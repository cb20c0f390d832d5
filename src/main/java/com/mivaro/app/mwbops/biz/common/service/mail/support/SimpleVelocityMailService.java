/*
 * Renders and sends HTML mail one call at a time: send takes the builder registered under the id,
 * lets the callback change it, and fills a multipart MIME message with the builder's sender,
 * recipients, date and subject. The body is the builder's Velocity template merged with
 * attributes, and the message goes out through the injected JavaMailSender.
 */
package com.mivaro.app.mwbops.biz.common.service.mail.support;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.annotation.Resource;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.ui.velocity.VelocityEngineUtils;
import org.springframework.web.servlet.view.velocity.VelocityConfigurer;

public class SimpleVelocityMailService {

    @Resource(name = "mailSender")
    private JavaMailSender mailSender;

    @Resource(name = "velocityConfigurer")
    private VelocityConfigurer velocityConfigurer;


    /**
     * Does nothing when the builder registered for mailId is missing or is not a
     * VelocityMailBuilder. The handler changes the registered builder itself, so its changes carry
     * into later sends with the same id; sends run one at a time, so no other send changes the
     * builder in between. A failed send throws MailSendException with its cause.
     */
    public synchronized void send(final String mailId, final MailTransportHandler handler, final Map attributes) {
        MailBuilder mb = MailBuilder.getMailBuilder(mailId);
        if (mb instanceof VelocityMailBuilder) {
            VelocityMailBuilder vmb = (VelocityMailBuilder) mb;

            if (null != handler) {
                handler.prepareMessage(vmb);
            }

            MimeMessage message = mailSender.createMimeMessage();

            // 注册邮件内容类型处理器
            MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
            // Maps each MIME type to a JavaMail content handler in the global activation command
            // map before any content is set, so these entries apply to the whole process.
            mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
            mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
            mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
            mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
            mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
            CommandMap.setDefaultCommandMap(mc);

            try {
                // The helper is multipart and uses the builder's charset; sender and subject
                // become Base64 ("B") encoded words in that charset, so non-ASCII headers survive.
                MimeMessageHelper helper = new MimeMessageHelper(message, true, vmb.getCharset());

                helper.setFrom(MimeUtility.encodeText(vmb.getFrom(), vmb.getCharset(), "B"));

                // Recipients arrive as one semicolon-joined string: "a;b" gives two addresses,
                // each parsed alone, and a malformed one throws AddressException, a
                // MessagingException that is wrapped below.
                String[] toList = vmb.getToAddress().split(";");
                InternetAddress[] toInternetAddress = new InternetAddress[toList.length];

                for (int i = 0; i < toList.length; i++) {
                    toInternetAddress[i] = new InternetAddress(toList[i]);
                }

                helper.setTo(toInternetAddress);

                helper.setSentDate(vmb.getSentDate());
                helper.setSubject(MimeUtility.encodeText(vmb.getSubject(), vmb.getCharset(), "B"));
                // 添加邮件内容
                if (null != attributes && !attributes.isEmpty()) {
                    // A non-empty attributes argument replaces the builder's attributes for this
                    // send only; either way, getText reads the template as UTF-8.
                    helper.setText(getText(vmb.getTemplate(), attributes), true);
                } else {
                    helper.setText(getText(vmb.getTemplate(), vmb.getAttributes()), true);
                }
                // 发送邮件
                mailSender.send(message);
            } catch (MessagingException e) {
                throw new MailSendException("Failed to send mail " + mailId, e);
            } catch (UnsupportedEncodingException e) {
                throw new MailSendException("Failed to send mail " + mailId, e);
            } catch (Exception e) {
                // Catches everything else, including the sender's own MailException, so callers
                // only ever see MailSendException.
                throw new MailSendException("Failed to send mail " + mailId, e);
            }
        }
    }

    /**
     * Merges through the configurer's engine; the attributes map becomes the Velocity context.
     */
    public String getText(String template, Map attributes) {
        return VelocityEngineUtils.mergeTemplateIntoString(velocityConfigurer.getVelocityEngine(), template, "UTF-8", attributes);
    }
}
