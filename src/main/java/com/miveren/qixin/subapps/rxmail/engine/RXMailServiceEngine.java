/*
 * Builds mail accounts from stored POP3/SMTP configuration rows and uses one shared
 * MessagingController to verify them, sync the inbox, send mail and save attachments. An Account
 * keeps its server details only as store and transport URIs. Sending turns a stored mail record
 * into a MIME message, passes it to the controller, and saves the record back to the database at
 * each callback stage, posting EventBus events for the outcome. State is shared through static
 * fields: the context set by getInstance and RXMailServiceConstants.currentAccount. getInstance
 * must run before any method that uses the context. initMail registers the poll receiver and
 * schedules per-account alarms, and cancelMail undoes both; after a successful verification, a
 * connectivity receiver moves the current account to a different host when the network changes.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBHelper;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailAttachManager;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailGetRemainderCallback;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailSaveAttachmentCallback;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailSendMailCallback;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailVerifyCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Address;
import com.miveren.qixin.subapps.rxmail.engine.plugin.AuthType;
import com.miveren.qixin.subapps.rxmail.engine.plugin.ConnectionSecurity;
import com.miveren.qixin.subapps.rxmail.engine.plugin.InsertableHtmlContent;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Message;
import com.miveren.qixin.subapps.rxmail.engine.plugin.MessagingException;
import com.miveren.qixin.subapps.rxmail.engine.plugin.ServerSettings;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Store;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Transport;
import com.miveren.qixin.subapps.rxmail.engine.plugin.core.MessagingController;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.BinaryTempFileBody;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.MimeBodyPart;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.MimeMessage;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.MimeMultipart;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.MimeUtility;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.TextBody;
import com.miveren.qixin.subapps.rxmail.engine.plugin.internet.TextBodyBuilder;
import com.miveren.qixin.subapps.rxmail.engine.plugin.misc.Attachment;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalKeyStore;
import com.miveren.qixin.subapps.rxmail.engine.plugin.store.LocalStore;
import com.miveren.qixin.subapps.rxmail.service.PollService;
import com.miveren.qixin.subapps.rxmail.service.RXMailPollReceiver;
import com.miveren.qixin.subapps.rxmail.utils.RMConstant;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;

import io.rong.push.PushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.util.MimeUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * One eagerly created instance is returned by getInstance. The attachment list, the receivers and
 * the scheduled alarms live on that instance, while the context and the controller are static.
 */
public class RXMailServiceEngine
{
	/**
	 * Overwritten with the application context on every getInstance call. It stays null until the
	 * first call, so each method that uses it depends on getInstance having run.
	 */
	private static Context context;
	private static final RXMailServiceEngine INSTANCE = new RXMailServiceEngine();


	private static final String FILENAME_PREFIX = "attachment";
	/**
	 * Created when the class loads and shared by every caller. All certification, sync, send, load
	 * and save work goes through it.
	 */
	private static MessagingController mController = new MessagingController();
	/**
	 * Filled by addAttachment; each entry is copied to a temp file before it is added.
	 */
	private List<Attachment> mAttachments;
	/**
	 * Connectivity receiver. It is null while unregistered, and registerNetworkStateReceiver uses
	 * that null check so the receiver is registered at most once.
	 */
	private BroadcastReceiver accountHostChangedReceiver;
	/**
	 * Poll broadcast receiver. initMail registers it on the application context and cancelMail
	 * unregisters it.
	 */
	private RXMailPollReceiver mReceiver;
	/**
	 * Pre-incremented before each use, so the first attachment gets loader id 1.
	 */
	private int mMaxLoaderId;
	public static RXMailServiceEngine getInstance(Context context)
	{
		// Only the application context is stored. This keeps a short-lived caller such as an
		// Activity from being held by the static field.
		RXMailServiceEngine.context = context.getApplicationContext();
		return INSTANCE;
	}
    /**
     * Chooses which builder output buildText returns. createMessage always passes HTML.
     */
    enum SimpleMessageFormat
    {
        TEXT, HTML
    }
	public RXMailServiceEngine()
	{
		// Loader ids start from zero, the attachment list starts empty, and no connectivity
		// receiver is registered yet.
		mMaxLoaderId = 0;
		mAttachments = new ArrayList<>();
		accountHostChangedReceiver = null;
	}
	/**
	 * 获取账号
	 * @param accountName	邮箱全名
	 * @param c				RMDBAccountConfig类
	 * @param password		邮箱密码
	 */
	public Account getAccount(String accountName, RMDBAccountConfig c ,String password)
	{
		// If the config is null, a bare Account is returned with no email, folders or server URIs.
		// A null name or password falls back to the mail address and password stored on the app
		// object.
		Account acct = new Account(context);
		if(c == null){
			LogUtils.debug("when getAccount,config is null ");
			return acct;
		}
		if(accountName==null){
			accountName=RuixinApp.getInstance().getRmmail();
		}
		// Side effect: the global fetch count is overwritten for every later sync. A non-numeric
		// sync count, such as "abc", throws NumberFormatException here, while "50" sets it to 50.
		RXMailServiceConstants.FETCH_COUNT = Integer.valueOf(c.getSynCount());
		if(password==null){
			password=RuixinApp.getInstance().getPassword();
		}
		String userName = splitEmail(accountName)[0];
		AuthType authenticationType = AuthType.PLAIN;
		ConnectionSecurity security = ConnectionSecurity.SSL_TLS_REQUIRED;
		String pop3Name;
		String smtpNameString;
	    acct.setEmail(accountName);
		acct.setName(c.getAccountId());
		acct.setDraftsFolderName("" + context.getString(AppResources.StringRes.rm_mailbox_name_drafts));
		acct.setTrashFolderName("" + context.getString(AppResources.StringRes.rm_mailbox_name_trash));
		acct.setSentFolderName("" + context.getString(AppResources.StringRes.rm_mailbox_name_sent));
		acct.setArchiveFolderName("" + context.getString(AppResources.StringRes.rm_mailbox_name_archive));
		// A network status of exactly 1 selects the outer host names. Any other status selects the
		// inner ones.
		if(RuixinApp.getInstance().getCurrentNetworkStatus() == 1)
		{
			pop3Name 			= c.getPop3OuterName();
			smtpNameString 		= c.getSmtpOuterName();
			LogUtils.debug("=========MAIL 外网=========:");
		}
		else
		{
			pop3Name 			= c.getPop3Name();
			smtpNameString 		= c.getSmtpName();
			LogUtils.debug("=========MAIL 内网=========:");
		}
		LogUtils.debug("email:"+accountName ,"AccountId:"+ c.getAccountId(), "pop3Name:"+pop3Name+",port："+c.getPop3Port(),"smtpNameString:"+smtpNameString+",port："+c.getSmtpPort());

		ConnectionSecurity smtpSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
		// Only the exact string "NO" turns off TLS. A null or any other value, including "no",
		// keeps SSL_TLS_REQUIRED. The same rule applies to SMTP below.
		if("NO".equals(c.getPopSSL()))
		{
			security = ConnectionSecurity.NONE;
		}
		if("NO".equals(c.getSmtpSSL()))
		{
			smtpSecurity = ConnectionSecurity.NONE;
		}
		// Both servers use the full mail address as the login name, PLAIN authentication and no
		// client certificate alias. Integer.parseInt throws NumberFormatException for a port that
		// is empty or not a number.
		ServerSettings recvServer = new ServerSettings("POP3", pop3Name, Integer.parseInt(c.getPop3Port()), security,
				authenticationType, accountName, password, null);
		ServerSettings sendServer = new ServerSettings("SMTP", smtpNameString, Integer.parseInt(c.getSmtpPort()), smtpSecurity,
				authenticationType, accountName, password, null);
		// The Account keeps only these encoded URIs, so changeAccountHost has to decode and
		// re-encode them to change a single field.
		String storeUri = Store.createStoreUri(recvServer);
		String transportUri = Transport.createTransportUri(sendServer);
		acct.setStoreUri(storeUri);
		acct.setTransportUri(transportUri);
		// Sets the automatic check interval to 1 minute.
		acct.setAutomaticCheckIntervalMinutes(1);
	    return acct;
	}

	/**
	 * 获取账号
	 * @param c				RMDBAccountConfig类
	 */
	public Account getAccount(RMDBAccountConfig c)
	{
		// Unlike the other overload, this one has no null fallbacks: the name and password come
		// only from the config. The stored password is decrypted with the account id through the
		// crypto helper's cached decrypt.
		Account acct = new Account(context);
		String accountName = c.getAccountName();
		ThreeDesCrypto crypto = ThreeDesCrypto.getInstance();
		String password = crypto.decryptCached(c.getAccountId(), c.getPassword());
		// 获取同步邮件数量
		RXMailServiceConstants.FETCH_COUNT=Integer.valueOf(c.getSynCount());
		String userName = splitEmail(accountName)[0];
		AuthType authenticationType = AuthType.PLAIN;
		ConnectionSecurity security = ConnectionSecurity.SSL_TLS_REQUIRED;
		acct.setEmail(accountName);
		acct.setName(c.getAccountId());
		acct.setDraftsFolderName(context.getString(AppResources.StringRes.rm_mailbox_name_drafts));
		acct.setTrashFolderName(context.getString(AppResources.StringRes.rm_mailbox_name_trash));
		acct.setSentFolderName(context.getString(AppResources.StringRes.rm_mailbox_name_sent));
		acct.setArchiveFolderName(context.getString(AppResources.StringRes.rm_mailbox_name_archive));
		String pop3Name;
		String smtpNameString;
		if(RuixinApp.getInstance().getCurrentNetworkStatus() == 1)
		{
			pop3Name = c.getPop3OuterName();
			smtpNameString = c.getSmtpOuterName();
			LogUtils.debug("=========MAIL 外网=========");
		}
		else
		{
			pop3Name = c.getPop3Name();
			smtpNameString = c.getSmtpName();
			LogUtils.debug("==========MAIL 内网==========");
		}
		LogUtils.debug("pop3Name:"+pop3Name+"，port："+c.getPop3Port()+", smtpNameString:"+smtpNameString+"port："+c.getSmtpPort());
		ConnectionSecurity smtpSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
		// Here equals is called on the config value, so a null SSL flag throws
		// NullPointerException instead of keeping TLS on.
		if(c.getPopSSL().equals("NO"))
		{
			security = ConnectionSecurity.NONE;
		}
		if(c.getSmtpSSL().equals("NO"))
		{
			smtpSecurity = ConnectionSecurity.NONE;
		}
		ServerSettings recvServer = new ServerSettings("POP3", pop3Name, Integer.parseInt(c.getPop3Port()), security,
				authenticationType, accountName, password, null);
		ServerSettings sendServer = new ServerSettings("SMTP", smtpNameString, Integer.parseInt(c.getSmtpPort()), smtpSecurity,
				authenticationType, accountName, password, null);
		String storeUri = Store.createStoreUri(recvServer);
		String transportUri = Transport.createTransportUri(sendServer);
		acct.setStoreUri(storeUri);
		acct.setTransportUri(transportUri);
		acct.setAutomaticCheckIntervalMinutes(1);
		return acct;
	}
	/**
	 * Returns a two-element array. "ann@host" gives ["ann", "host"], and "a@b@c" keeps only "a"
	 * and "b". Without an "@" both entries stay null, and a null email throws
	 * NullPointerException.
	 */
	private static String[] splitEmail(String email)
	{
		String[] emailArray = new String[2];
		if(email.contains("@"))
		{
			String[] array = email.split("@");
			emailArray[0] = array.length > 0 ? array[0] : "";
			emailArray[1] = array.length > 1 ? array[1] : "";
		}
		return emailArray;
	}

	/**
	 * 验证账号(只同步)
	 * @param account 账号信息
	 * @param callback RXMailVerifyCallback回调
	 */
	public void verificationAndSyncEmail(final Account account,final RXMailVerifyCallback callback) {
		// The caller's callback is wrapped. Login results and failures are logged and then
		// forwarded unchanged; only certification success triggers extra work before it is
		// reported.
		mController.checkCertification(account, new RXMailVerifyCallback() {
			@Override
			public void certifiSuccessful() {
				LogUtils.debug(TAG,"verificationAndSyncEmail：certifiSuccessful");
				RMConstant.addAccount(account);
				RXMailServiceConstants.currentAccount = account;
				registerNetworkStateReceiver();
				// The account is stored as current and the connectivity receiver is started before
				// the sync. A network event can arrive at any time after registration, and
				// changeAccountHost reads currentAccount. The caller's callback is handed to the
				// sync, so it may receive sync results as well as the certification success
				// reported next.
				mController.synchronizeMailboxForService(account, "INBOX", true, callback);
				callback.certifiSuccessful();
			}
			
			@Override
			public void certifiFailed(String errorDescription) {
				LogUtils.debug(TAG,"verificationAndSyncEmail：certifiFailed");
				callback.certifiFailed(errorDescription);
			}

			@Override
			public void loginFailed(String errorDescription) {
				LogUtils.debug(TAG,"verificationAndSyncEmail：loginFailed");
				callback.loginFailed(errorDescription);
			}

			@Override
			public void loginSuccessful() {
				LogUtils.debug(TAG,"verificationAndSyncEmail：loginSuccessful");
				callback.loginSuccessful();
			}

			@Override public void noMail(String errorDescription)
			{
				LogUtils.info("verificationAndSyncEmail："+"noMail");
				callback.noMail(errorDescription);
			}

			@Override public void unexpectedError(String errorDescription)
			{
				LogUtils.info("verificationAndSyncEmail："+"unexpectedError");
				callback.unexpectedError(errorDescription);
			}

		});
	}
	
	/**
	 * 验证账号并同步收件箱
	 * @param account 账号信息
	 * @param callback RXMailVerifyCallback回调
	 */
	public void onlyAndSyncEmail(final Account account,final RXMailVerifyCallback callback) {
		// Unlike verificationAndSyncEmail, this does not add the account to RMConstant or start
		// the connectivity receiver. It syncs with the flag set to false, and certification
		// success is not forwarded directly: the caller hears about it only through the sync
		// callback.
		mController.checkCertification(account, new RXMailVerifyCallback() {
			@Override
			public void certifiSuccessful() {
				LogUtils.info("onlyAndSyncEmail："+"certifiSuccessful");
				RXMailServiceConstants.currentAccount = account;
				mController.synchronizeMailboxForService(account, "INBOX", false, callback);
			}
			
			@Override
			public void certifiFailed(String errorDescription) {
				LogUtils.info("onlyAndSyncEmail："+"certifiFailed");
				callback.certifiFailed(errorDescription);
			}

			@Override
			public void loginFailed(String errorDescription) {
				// Login success and failure are only logged here and never reach the caller.
				LogUtils.info("onlyAndSyncEmail："+"loginFailed");
			}

			@Override
			public void loginSuccessful() {
				LogUtils.info("onlyAndSyncEmail："+"loginSuccessful");
			}

			@Override public void noMail(String errorDescription)
			{
				LogUtils.info("onlyAndSyncEmail："+"noMail");
				callback.noMail(errorDescription);
			}

			@Override public void unexpectedError(String errorDescription)
			{
				LogUtils.info("onlyAndSyncEmail："+"unexpectedError");
				callback.unexpectedError(errorDescription);
			}

		});
	}
	/**
	 * 从服务器加载指定邮件
	 */
	public void downLoadRemainderEmailWithRemoteSynchronous(Account account, String catalog, String mUid, RXMailGetRemainderCallback listener){
		// If the controller is null, the listener gets failure code 2 and no request is made.
		if (mController != null)
		{
			mController.loadMessageForViewRemote(account, catalog, mUid, listener);
		}
		else
		{
			listener.getfailed(2);
		}
	}

	/**
	 * 保存附件，未指定目录时保存到当前账号的默认目录
	 */
	public void saveAttachment(Account account, String path, RMDBMailAttach attach, RXMailSaveAttachmentCallback callback){
		// A null or empty path falls back to the current account's cache directory from
		// AccountCacheUtils. The directory is created if it is missing, before the controller
		// writes into it.
		String dirPath = path == null || path.equals("") ? AccountCacheUtils.getCacheDir(RuixinApp.getInstance().getAccountName(), 4, 4352) : path;
		File dir = new File(dirPath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		mController.saveAttachmentForService(account, dir, attach, callback);
	}

	/**
	 * 发送邮件
	 */
	public void sendMail(Account account,RMDBMailInfo mMailInfo,List<RMDBMailAttach> attachs){
		// The raw recipient strings are kept in locals because the record's fields are overwritten
		// with normalized values while the message is built. Each callback that saves the record
		// restores them first, so the database keeps the form the user entered.
		try
		{
			String mReceiver = mMailInfo.getMailReceiver();
			String mCc = mMailInfo.getMailCC();
			String mBcc = mMailInfo.getMailBCC();
			mMailInfo.setMailReceiver(unifiedName(mReceiver));
			mMailInfo.setMailCC(unifiedName(mCc));
			mMailInfo.setMailBCC(unifiedName(mBcc));
			// A folder id of 2 marks the mail as a draft. For drafts, buildText leaves out the
			// separator before the quoted text.
			MimeMessage message = createMessage(mMailInfo.getFolderId()==2,account, mMailInfo,attachs);
			mController.sendMessage(account,
					message,
					new RXMailSendMailCallback(){
						@Override
						public void startSend() {
							// Starts the send by restoring the raw recipients and encrypting the
							// plain and HTML bodies with the account name as key. The record is
							// then saved with the current time, followed by each attachment row.
							// The bodies are encrypted on the same mMailInfo object, so the later
							// success and failure saves also store the encrypted bodies.
							mMailInfo.setMailReceiver(mReceiver);
							mMailInfo.setMailCC(mCc);
							mMailInfo.setMailBCC(mBcc);
							mMailInfo.setMailBody(ThreeDesCrypto.getInstance().encrypt(RuixinApp.getInstance().getAccountName(), mMailInfo.getMailBody()));
							mMailInfo.setMailSummary(mMailInfo.getMailSummary());
							mMailInfo.setMailSummaryHtml(mMailInfo.getMailSummaryHtml());
							mMailInfo.setMailBodyHtml(ThreeDesCrypto.getInstance().encrypt(RuixinApp.getInstance().getAccountName(), mMailInfo.getMailBodyHtml()));
							mMailInfo.setSendTime(System.currentTimeMillis());
							RMDBMailInfoManager.getInstance(context).addOrupdataRecordWithInsert(mMailInfo);// 发送邮件后保存下（正在发送）
							if(attachs!=null){
								for(RMDBMailAttach attach:attachs){
									RMDBMailAttachManager.getInstance(context).addOrupdataRecordWithInsert(attach);
								}
							}
						}

						@Override
						public void sendSuccessful() {
							// Marks the record as sent: send status 1 and folder 3 with a fresh
							// send time. Then it posts event type 3.
							mMailInfo.setSendStatus(1);
							mMailInfo.setFolderId(3);
							mMailInfo.setSendTime(System.currentTimeMillis());
							mMailInfo.setMailReceiver(mReceiver);
							mMailInfo.setMailCC(mCc);
							mMailInfo.setMailBCC(mBcc);
							RMDBMailInfoManager.getInstance(context).addOrupdataRecordWithInsert(mMailInfo);// 发送邮件后保存下（发送成功）
							RXMailEventBus eb = new RXMailEventBus();
							eb.setEventType(3);//发送成功
							EventBus.getDefault().post(eb);
						}

						@Override
						public void sendfailed(String errorDescription) {
							// On failure, the folder and status are left as they were before the
							// send. Only the raw recipients are restored before the record is
							// saved and event type 4 is posted.
							mMailInfo.setMailReceiver(mReceiver);
							mMailInfo.setMailCC(mCc);
							mMailInfo.setMailBCC(mBcc);
							RMDBMailInfoManager.getInstance(context).addOrupdataRecordWithInsert(mMailInfo);// 发送邮件后保存下  （发送失败）
							RXMailEventBus eb = new RXMailEventBus();
							eb.setEventType(4);//发送失败
							EventBus.getDefault().post(eb);
						}

						@Override
						public void loginFailed(String errorDescription) {
							  // A login failure only posts event type 5. The record is not saved
							  // and its recipient fields keep their normalized values.
							  RXMailEventBus eb = new RXMailEventBus();
							  eb.setEventType(5);//登录失败
							  EventBus.getDefault().post(eb);
						}

						@Override public void otherError(String errorDescription)
						{
							// Handled the same way as sendfailed: the raw recipients are restored,
							// the record is saved and event type 4 is posted.
							mMailInfo.setMailReceiver(mReceiver);
							mMailInfo.setMailCC(mCc);
							mMailInfo.setMailBCC(mBcc);
							RMDBMailInfoManager.getInstance(context).addOrupdataRecordWithInsert(mMailInfo);// 发送邮件后保存下  （发送失败）
							RXMailEventBus eb = new RXMailEventBus();
							eb.setEventType(4);//发送失败
							EventBus.getDefault().post(eb);
						}
					});
		}
		catch (MessagingException e)
		{
			// If building the message fails, the exception is only logged. No callback or event
			// runs, and mMailInfo keeps the normalized recipient strings because the restore
			// happens only inside the callbacks.
			LogUtils.debug(e);
		}
    }

	/**
	 * The message is built from the record's fields. The body is a multipart/alternative holding
	 * one text/html part. When there are attachments, that part is nested as the first child of an
	 * outer multipart, followed by one part per attachment.
	 */
	private MimeMessage createMessage(boolean isDraft,Account account, RMDBMailInfo mailInfo, List<RMDBMailAttach> attachs) throws MessagingException{

		String mReceiver = mailInfo.getMailReceiver();
		String mCc = mailInfo.getMailCC();
		String mBcc = mailInfo.getMailBCC();
		String mSenderName = mailInfo.getMailName();
		String mSenderNick = mailInfo.getMailSenderNick();
		String mSubject = mailInfo.getMailTitle();
		// Attachments count only when the list is non-null and has at least one entry. An empty
		// list produces the same message as null.
		boolean mAttachmentInfoLoaded = false;
		if(attachs!=null){
			if(attachs.size()>0)
			mAttachmentInfoLoaded = true;
		}
		final MimeMessage message = new MimeMessage();
		message.addSentDate(new Date());
		message.setFrom(new Address(mSenderName, mSenderNick));
		message.setRecipients(Message.RecipientType.TO, Address.parseUnencoded(mReceiver));
		message.setRecipients(Message.RecipientType.CC, Address.parseUnencoded(mCc));
		message.setRecipients(Message.RecipientType.BCC, Address.parseUnencoded(mBcc));
		message.setSubject(mSubject);
		// The HTML body is generated from the record's stored HTML plus its signature; see
		// buildText.
		TextBody textbody = buildText(mailInfo,isDraft,SimpleMessageFormat.HTML);
		MimeMultipart mp = new MimeMultipart();
		mp.setSubType("alternative");
		mp.addBodyPart(new MimeBodyPart(textbody, "text/html"));
		if (mAttachmentInfoLoaded)
		{
			MimeMultipart mixedMp = new MimeMultipart();
			mixedMp.addBodyPart(new MimeBodyPart(mp));
			addAttachmentsToMessage(mixedMp,attachs);
			message.setBody(mixedMp);
		}
		else
		{
			message.setBody(mp);
		}
		return message;
	}
	// 邮件正文部分设置
	private TextBody buildText(RMDBMailInfo mailInfo, boolean isDraft, SimpleMessageFormat format)
	{
		TextBodyBuilder builder = new TextBodyBuilder("");
		builder.setIncludeQuotedText(true);
		InsertableHtmlContent insertableContent = new InsertableHtmlContent();
		insertableContent.setQuotedContent(new StringBuilder(mailInfo.getMailBodyHtml()));
		builder.setQuotedTextHtml(insertableContent);
		// A separator between the new text and the quoted content is inserted only when the mail
		// is not a draft.
		builder.setInsertSeparator(!isDraft);
		builder.setAppendSignature(true);
		builder.setSignature(mailInfo.getMailSignature()!=null?mailInfo.getMailSignature():"");
		builder.setSignatureBeforeQuotedText(true);
		return format == SimpleMessageFormat.HTML ? builder.buildTextHtml() : builder.buildTextPlain();
	}

	/*
	 * 逗号分隔的各项中含;时只保留;前的部分，最后去掉末尾一个字符
	 */
	private String unifiedName(String name){
		// Null or empty input returns null, not an empty string.
		if(name == null || name.length() < 1){
			return null;
		}
		StringBuffer destStr = new StringBuffer();
		String[] strings = name.split(",");
		for(String str : strings){
			if(str.contains(";") && str.split(";").length > 1){
				destStr.append(str.split(";")[0]+",");
			}else {
				destStr.append(str + ",");
			}
		}
		return destStr.toString().substring(0, destStr.toString().length()-1);
	}
	
	public Attachment saveTmpAttachment(Attachment attachment) {
		File outputFile = null;
		try
		{
			// The content behind attachment.uri is copied into a new temp file in the cache
			// directory whose name starts with "attachment". The same object is updated and
			// returned: on success it gets the file path and COMPLETE, and on IOException it gets
			// a null filename and CANCELLED.
			outputFile = File.createTempFile(FILENAME_PREFIX, null, this.context.getCacheDir());
			// The file is removed when the JVM exits normally.
			outputFile.deleteOnExit();
			InputStream in = this.context.getContentResolver().openInputStream(attachment.uri);
			try
			{
				FileOutputStream out = new FileOutputStream(outputFile);
				try
				{
					IOUtils.copy(in, out);
				}
				finally
				{
					// The nested finally blocks close the output stream and then the input stream,
					// even if the copy fails partway.
					out.close();
				}
			}
			finally
			{
				in.close();
			}
			attachment.filename = outputFile.getAbsolutePath();
			attachment.state = Attachment.LoadingState.COMPLETE;
		}
		catch (IOException ioe)
		{
			LogUtils.debug(ioe);
			attachment.filename = null;
			attachment.state = Attachment.LoadingState.CANCELLED;
		}
		return attachment;
	}

	private void addAttachment(Uri uri, String attachContentType) {
		Uri fileUri = Uri.parse("content://media/external/images/media/5308");
		// A new attachment starts as URI_ONLY with the next loader id. loadAttachmentInfo and
		// saveTmpAttachment then update this same object in place before it is added to
		// mAttachments.
		Attachment attachment = new Attachment();
		attachment.state = Attachment.LoadingState.URI_ONLY;
		attachment.uri = fileUri;
		attachment.contentType = attachContentType;
		attachment.loaderId = ++mMaxLoaderId;
		attachment.filename = fileUri.toString();
		attachment = loadAttachmentInfo(attachment);
		this.saveTmpAttachment(attachment);
		mAttachments.add(attachment);
	}
	private Attachment loadAttachmentInfo(Attachment attachment) {
		Uri uri = attachment.uri;
		String contentType = attachment.contentType;

		ContentResolver contentResolver = this.context.getContentResolver();
		String displayName = null;
		Cursor metadataCursor = contentResolver.query(uri, new String[] {
				OpenableColumns.DISPLAY_NAME,
				OpenableColumns.SIZE
		}, null, null, null);
		long size=-1;
		if (metadataCursor != null) {
			try {
				// If the cursor is empty, moveToFirst returns false, and the name and size keep
				// their fallback values.
				if (metadataCursor.moveToFirst()) {
					displayName = metadataCursor.getString(0);
					size=metadataCursor.getInt(1);
				}
			} finally {
				metadataCursor.close();
			}
		}
		if (displayName == null) {
			displayName = uri.getLastPathSegment();
		}
		if (contentType == null || contentType.indexOf('*') != -1) {
			contentResolver.getType(uri);
		}
		contentType = MimeUtility.getMimeTypeByExtension("aiqing.json");
		if(size <= 0)
		{
			String uriString=uri.toString();
			if(uriString.startsWith("file://"))
			{
				size=new File(uriString.substring(7)).length();
			}
		}

		attachment.contentType = contentType;
		attachment.name = displayName;
		attachment.size = size;
		attachment.state = Attachment.LoadingState.COMPLETE;
		return attachment;
	}
	/**
	 * Each attachment part takes its MIME type from its file name's extension and streams its body
	 * from the stored attachment path. Types that MimeUtil treats as messages get a message temp
	 * body, and all others get a plain temp file body.
	 */
	private void addAttachmentsToMessage(MimeMultipart mp,List<RMDBMailAttach> attachs) throws MessagingException{
		
		for(int i=0,count=attachs.size();i<count;++i)
		{
			RMDBMailAttach attach  = attachs.get(i);
			String bodyType = MimeUtility.getMimeTypeByExtension(attach.getAttachName());
			LocalStore.TempFileBody body = MimeUtil.isMessage(bodyType)?new LocalStore.TempFileMessageBody(attach.getAttachAddress()):new LocalStore.TempFileBody(attach.getAttachAddress());
			MimeBodyPart bp = new MimeBodyPart(body);
			// The header values are folded with CRLF and a space. In Content-Type the name is
			// encoded as an encoded word when needed, while the Content-Disposition filename is
			// written as it is.
			bp.addHeader("Content-Type", String.format("%s;\r\n name=\"%s\""
			,bodyType,EncoderUtil.encodeIfNecessary(attach.getAttachName(), EncoderUtil.Usage.WORD_ENTITY, 7)));
			bp.setEncoding(MimeUtility.getEncodingforType(bodyType));
			// Locale.US keeps the %d size written in ASCII digits whatever the device locale.
			bp.addHeader("Content-Disposition", String.format(Locale.US, "attachment;\r\n filename=\"%s\";\r\n size=%d",
					attach.getAttachName(),
					Long.valueOf(attach.getAttachSize())));
			mp.addBodyPart(bp);
		}
	}
	/**
	 * 取消定时收信并停止推送服务
	 */
	public synchronized void cancelMail(){
		// Each alarm in pendingIntents is cancelled and the push service is stopped. Any exception
		// from stopping the service or unregistering the receiver is logged and then ignored.
		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if(!pendingIntents.isEmpty()){
			for(PendingIntent one : pendingIntents){
				am.cancel(one);
			}
		}
		try {
			Intent i = new Intent(context, PushService.class);
			context.stopService(i);
			// The poll receiver is unregistered only if it was created and the current user has a
			// local default mail config.
			if(mReceiver !=null && RuixinManagerLocator.getInstance().getRmmailManager().getCurrentUserLocalDefaultMailConfig()!=null)
				  context.unregisterReceiver(mReceiver);
		}catch (Exception e){
			LogUtils.debug(e);
		}
	}
	/**
	 * Holds one PendingIntent per polled account. initMail fills it and cancelMail reads it; both
	 * are synchronized on the engine.
	 */
	private List<PendingIntent> pendingIntents = new ArrayList<>();
	/**
	 * 初始化
	 */
	public synchronized void initMail(){
			// The poll receiver is registered first, then the database helper, the key store
			// location and the temp directory for message bodies are set up. Only after that are
			// alarms scheduled for the user's accounts.
			mReceiver = new RXMailPollReceiver();
			IntentFilter mFilter = new IntentFilter("com.miveren.qixin.subapps.rxmail.broadcast.pollreceiver");
			context.getApplicationContext().registerReceiver(mReceiver, mFilter);
			RMDBHelper.getInstance(context);
			File file = context.getDir("KeyStore", Context.MODE_PRIVATE);
			LocalKeyStore.setKeyStoreLocation(file.toString());
			BinaryTempFileBody.setTempDirectory(context.getCacheDir());
			AlarmManager am;
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			List<RMDBAccountConfig> configs;
			// Configs are looked up by the user id stored in the "account" preferences.
			String userId = PreferenceHelper.getInstance("account").getString("userid");
			configs = RMDBAccountConfigManager.getInstance(context).getRecordByAccountId(userId);
			// When there are no configs, the method returns here, but the receiver and storage
			// setup above have already taken place.
			if(configs == null){//退出
				return;
			}
			//刷新邮件列表
			long triggerAtTime = System.currentTimeMillis();
			for (RMDBAccountConfig one : configs){
				  // Only accounts whose update type is the string "0x200" are polled by alarm.
				  if(one.getUpdateType().equals("0x200"))
				{
					Intent i = new Intent(context.getApplicationContext(), PollService.class);
					i.putExtra("AccountId", one.getAccountId());
					// The request code is the hash of the account id string, so each account gets
					// its own PendingIntent. FLAG_UPDATE_CURRENT replaces the AccountId extra when
					// initMail runs again.
					PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), String.valueOf(one.getAccountId()).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
					// An RTC repeating alarm starts at triggerAtTime and repeats every
					// getObtainTime milliseconds. RTC alarms do not wake a sleeping device.
					am.setRepeating(AlarmManager.RTC, triggerAtTime,one.getObtainTime(), pi);
					// Start times are staggered by 5 seconds: three polled accounts start at t,
					// t+5000 and t+10000.
					triggerAtTime = triggerAtTime + 5000;//不要一起跑
					pendingIntents.add(pi);
				}
			}
	}

	public void startPollService()
	{
		Intent service = new Intent(context, PollService.class);
		// From Android O onward, the service is started with startForegroundService, and the
		// platform then requires it to call startForeground soon after starting.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			LogUtils.debug("startForegroundService","PollService");
			context.startForegroundService(service);
		}else
			context.startService(service);
	}

	private static final String TAG = "RXMailServiceEngine";
    /**
     * Returns a receiver for connectivity changes. It acts only when a network is connected: a
     * mobile connection switches to a fixed host, and any other connection is probed first.
     */
    private BroadcastReceiver accountHostChangedReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // 设置数据连接
                            changeAccountHost("gateway.example");
                        } else {
                            wifiIsInnerNetwork();
                            // 设置网络连接
                        }
                    }
                }
            }
        };
    }

    // 能访问内网配置地址时使用内网邮件服务器，否则使用外网服务器
    private void wifiIsInnerNetwork() {
        // The request has a 3-second connect timeout and is enqueued, so both callbacks run on an
        // OkHttp thread, not the main thread.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3000, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder().url("http://" + AppEnvConfig.innerNetworkHost + "/sdk/client/v_2_1_0/config.json").get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure such as a timeout or an unreachable host selects the same host as a
                // mobile connection.
                changeAccountHost("gateway.example");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, even an error status, counts as reachable. The body is closed
                // to release the connection, and the other host is chosen.
                response.close();
                changeAccountHost("intranet.example");
            }
        });
    }

    /**
     * The store and transport URIs are decoded and rebuilt with only the host replaced; type,
     * port, security, credentials and certificate alias are kept. Both servers get the same host.
     * currentAccount must be set, or this throws NullPointerException.
     */
    private void changeAccountHost(String host) {
        LogUtils.debug("changeAccountHost()," +"host" + host);
        Account account = RXMailServiceConstants.currentAccount;
        String storeUriStr = account.getStoreUri();
        String transportUriStr = account.getTransportUri();
        ServerSettings decodeStoreUri = Store.decodeStoreUri(storeUriStr);
        ServerSettings decodeTransportSettings = Transport.decodeTransportUri(transportUriStr);
        ServerSettings decodeStoreUri1 = new ServerSettings(decodeStoreUri.type, host, decodeStoreUri.port, decodeStoreUri.connectionSecurity,
                decodeStoreUri.authenticationType, decodeStoreUri.username, decodeStoreUri.password, decodeStoreUri.clientCertificateAlias);
        ServerSettings decodeTransportSettings1 = new ServerSettings(decodeTransportSettings.type, host, decodeTransportSettings.port,
                decodeTransportSettings.connectionSecurity, decodeTransportSettings.authenticationType, decodeTransportSettings.username,
                decodeTransportSettings.password, decodeTransportSettings.clientCertificateAlias);
        String storeUri = Store.createStoreUri(decodeStoreUri1);
        String transportUri = Transport.createTransportUri(decodeTransportSettings1);
        account.setStoreUri(storeUri);
        account.setTransportUri(transportUri);
        RXMailServiceConstants.currentAccount = account;
    }

    private void registerNetworkStateReceiver() {
        // Registers the receiver only once. If registration throws, the field goes back to null so
        // a later call can try again.
        if (accountHostChangedReceiver == null) {
            try {
                accountHostChangedReceiver = accountHostChangedReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(accountHostChangedReceiver, intentFilter);
            } catch (Exception e1) {
                accountHostChangedReceiver = null;
            }
        }
    }

    private void unRegisterNetworkStateReceiver() {
        // The field is cleared whether or not unregistering throws, so
        // registerNetworkStateReceiver can register a fresh receiver later.
        if (accountHostChangedReceiver != null) {
            try {
                context.unregisterReceiver(accountHostChangedReceiver);
                accountHostChangedReceiver = null;
            } catch (Exception e) {
                LogUtils.error("取消网络状态监听失败", e);
                accountHostChangedReceiver = null;
            }
        }
    }
}
