package com.ray.manager.communication.email;

import static com.ray.manager.communication.CommKit.ACCOUNT;
import static com.ray.manager.communication.CommKit.said;
import static com.ray.manager.communication.CommKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.EmailSetting;
import com.ray.manager.communication.email.db.RayEmailAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import javax.mail.internet.MimeMessage;

/**
 * Email jobs 9-14 against GreenMail (SMTP and IMAPS on this machine, reached through the mail.*
 * system properties the connectors read). The email app is the messages menu's slot 6 (hold
 * down-left); with the local account "ann" as well, the app first asks which account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EmailJobsTest {
    private static final String EMAIL = "hold:ur hold:dl", ANN = EMAIL + " down down select";

    private Phone phone;
    private GreenMail mail;
    private ServerSetup smtp;
    private GreenMailUser ray, ann;

    /** The app on the phone's mail server (the Google account's mailbox, its token the password), ann's mailbox, and (local) ann's account when asked. */
    private void start(boolean withAnn) throws Exception {
        phone = CommKit.start();
        mail = phone.mail();
        smtp = mail.getSmtp().getServerSetup();
        ray = mail.getUserManager().getUser(ACCOUNT);
        ann = mail.setUser("ann@gmail.com", "ann", "secret");
        if (withAnn) {  // added earlier in the email settings (see the settings test)
            RayEmailAccount a = new RayEmailAccount();
            a.setUserName("ann");
            a.setPassword("secret");
            a.setEmail("ann@gmail.com");
            a.setType("gmail.com");
            EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(phone.app());
            db.openDB();
            db.insert(a);
            db.closeDB();
        }
        phone.said();
    }

    @After
    public void stop() {
        if (mail != null) mail.stop();
    }

    private void deliver(GreenMailUser to, String from, String subject, String body) {
        to.deliver(GreenMailUtil.createTextEmail(to.getEmail(), from, subject, body, smtp));
    }

    private MimeMessage received(int n) {
        assertTrue(mail.waitForIncomingEmail(5000, n));
        MimeMessage[] all = mail.getReceivedMessages();
        return all[all.length - 1];
    }

    @Test
    public void googleAccountOpensTheAppAndItsInboxListsTwentyMailsAPage() throws Exception {
        start(false);
        for (int i = 1; i <= 22; i++) deliver(ray, "bob@work.com", "mail " + i, "body " + i);
        phone.steps(EMAIL);
        assertTrue(phone.top() instanceof RayEmailActivity);
        assertTrue(phone.screen(), phone.screen().startsWith("star slots: 0=<email_inbox> 1=<settings>"));
        phone.steps("hold:up");
        assertEquals(21, ((com.ray.framework.v3.activity.RayElementPage) phone.page()).getNumberOfElements());  // 20 and "more"
        phone.steps("up up select");
        assertTrue(phone.screen(), phone.screen().startsWith("list of 2, current #0: \"bob@work.com: mail "));
    }

    @Test
    public void aMailWithoutSenderIsListedWithTheOthers() throws Exception {
        start(false);
        deliver(ray, "bob@work.com", "Lunch", "At noon?");
        MimeMessage draft = GreenMailUtil.createTextEmail(ACCOUNT, "bob@work.com", "Draft", "unsent", smtp);
        draft.removeHeader("From");
        ray.deliver(draft);
        phone.steps(EMAIL + " hold:up");
        assertEquals(2, ((com.ray.framework.v3.activity.RayElementPage) phone.page()).getNumberOfElements());
    }

    @Test
    public void mailIsReadRepliedToAndDeleted() throws Exception {
        start(true);
        deliver(ann, "bob@work.com", "Lunch", "At noon?");
        phone.steps(ANN + " hold:up down select hold:up");
        assertTrue(said(phone).contains("At noon?"));
        phone.steps("hold:up hold:ul");  // stop reading, reply
        type(phone, "Yes");
        MimeMessage reply = received(1);
        assertEquals("Re: Lunch", reply.getSubject());
        assertEquals("bob@work.com", reply.getAllRecipients()[0].toString());
        assertTrue(said(phone).contains("email_sent_success"));
        phone.steps("hold:down hold:up");  // delete, confirm
        assertTrue(phone.screen(), phone.screen().startsWith("list of 0"));
        assertTrue(ann.getEmail(), mail.getManagers().getImapHostManager().getInbox(ann).getMessages().get(0)
                .getFlags().contains(javax.mail.Flags.Flag.DELETED));
    }

    @Test
    public void manageScreenWithoutAMessageIndexOpensWithoutCrashing() throws Exception {
        start(true);
        deliver(ann, "bob@work.com", "Lunch", "At noon?");
        phone.steps(ANN + " hold:up");  // ann's inbox; its intent carries her account, but no message index
        phone.send(new Intent(phone.app(), EmailManage.class).putExtras(phone.top().getIntent()));
        assertNull(phone.crash());
        assertTrue(phone.top() instanceof EmailManage);
    }

    @Test
    public void newMailIsComposedAndSent() throws Exception {
        start(true);
        phone.steps(ANN + " hold:ul");
        type(phone, "Hello");
        type(phone, "How are you");
        type(phone, "bob@work.com");
        MimeMessage sent = received(1);
        assertEquals("Hello", sent.getSubject());
        assertEquals("ann@gmail.com", sent.getFrom()[0].toString());
        assertTrue(GreenMailUtil.getBody(sent).contains("How are you"));
        assertTrue(said(phone).contains("email_sent_success"));
    }

    @Test
    public void mailUnsentWhileOfflineIsSentWhenTheNetworkReturns() throws Exception {
        start(true);
        EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(phone.app());
        db.openDB();
        EmailSetting annFirst = new EmailSetting();  // ann is the default account (as email settings set it)
        annFirst.setField("default_account");
        annFirst.setValue("ann@gmail.com");
        db.insert(annFirst);
        db.closeDB();
        mail.stop();  // the network is down
        phone.steps(EMAIL + " hold:ul");
        type(phone, "Later");
        type(phone, "Queued");
        type(phone, "bob@work.com");
        assertTrue(said(phone).contains("email_sent_later"));
        mail = new GreenMail(new ServerSetup[] {smtp});
        mail.start();
        mail.setUser("ann@gmail.com", "ann", "secret");
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", up));
        phone.steps("wait:200");
        assertNotNull(phone.service(SendOutgoingMailService.class));
        assertEquals("Later", received(1).getSubject());
        for (int i = 0; i < 50 && outgoing() != null; i++) Thread.sleep(100);
        assertNull(outgoing());
    }

    private Object outgoing() {
        EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(phone.app());
        db.openDB();
        Object[] out = db.getAllOutgoingMessages();
        db.closeDB();
        return out;
    }

    @Test
    public void settingsAddALocalAccountMakeItDefaultAndDeleteIt() throws Exception {
        start(false);
        phone.steps(EMAIL + " hold:down down down down select");
        assertTrue(said(phone).contains("set_user"));
        type(phone, "ann");
        type(phone, "secret");
        assertTrue(said(phone).contains("account_added_success"));
        assertTrue(phone.page() instanceof RayEmailPage);  // back on the menu, now of ann's account
        phone.steps("hold:down down select down down select");  // set default account: ann
        EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(phone.app());
        db.openDB();
        assertEquals("ann@gmail.com", db.getSettingByField("default_account").getValue());
        db.closeDB();
        phone.steps("up select down select hold:up");  // delete account: ann, confirm
        db.openDB();
        assertNull(db.getAllAccounts());
        db.closeDB();
    }
}
