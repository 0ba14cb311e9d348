/*
 * Holds the signed-in mail identity and maps mail domains to preset server settings. A lazily
 * created singleton keeps the current login email in an instance field and the default account id
 * in a static field. getMailConfigByAddr and modifyMailConfigByAddr pick one of five type keys
 * from the ending of an address. getMailConfigByType then fills in the POP3 and SMTP hosts, ports
 * and SSL flags for that key, plus the app's current account name. The two getMailSuffix methods
 * work the other way, turning the logged-in email or a type key into a domain prefixed with '@'.
 */
package com.miveren.qixin.subapps.rxmail.utils;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;

public class RMAccountUtil {

	private static RMAccountUtil accountutil_instance = null;
    /**
     * The field is static, although it is reached through instance methods; setDefaultAccountId
     * writes it through the class.
     */
    private static String defaultAccountId = "";
    private String currentLoginEmail = "";
 
    private RMAccountUtil() {
    }
    
	public static RMAccountUtil getInstance() {
 		// Double-checked creation: the outer test skips locking once the instance exists. The
 		// inner test stops a second thread that also saw null from creating another instance.
 		if (accountutil_instance == null) {
			synchronized (RMAccountUtil.class) {
				if (accountutil_instance == null) {
					accountutil_instance = new RMAccountUtil();
				}
			}
		}
		return accountutil_instance;
	}
 
	/**
	 * Writes into the given config and returns that same object. The first two keys get SSL, with
	 * POP3 on 995 and SMTP on 465; the other three get no SSL, with 110 and 25. An unknown key
	 * leaves all server fields untouched.
	 */
	private RMDBAccountConfig getMailConfigByType(String type,
			RMDBAccountConfig mailAccountConfig) {
		if (type.equals("cnpc")) {
			mailAccountConfig.setPop3Name("mail.corpmail-a.example");
			mailAccountConfig.setPop3OuterName("msg.corpmail-a.example");
			mailAccountConfig.setPop3Port("995");
			mailAccountConfig.setPopSSL("YES");
			mailAccountConfig.setSmtpName("mail.corpmail-a.example");
			mailAccountConfig.setSmtpOuterName("msg.corpmail-a.example");
			mailAccountConfig.setSmtpPort("465");
			mailAccountConfig.setSmtpSSL("YES");

			mailAccountConfig.setPop3OuterName("msg.corpmail-a.example");
		    mailAccountConfig.setSmtpOuterName("msg.corpmail-a.example");
		} 
		else if (type.equals("petrochina")) {
			mailAccountConfig.setPop3Name("mail.corpmail-a.example");
			mailAccountConfig.setPop3OuterName("msg.corpmail-a.example");
			mailAccountConfig.setPop3Port("995");
			mailAccountConfig.setPopSSL("YES");
			mailAccountConfig.setSmtpName("mail.corpmail-a.example");
			mailAccountConfig.setSmtpOuterName("msg.corpmail-a.example");
			mailAccountConfig.setSmtpPort("465");
			mailAccountConfig.setSmtpSSL("YES");
			mailAccountConfig.setPop3OuterName("msg.corpmail-a.example");
		    mailAccountConfig.setSmtpOuterName("msg.corpmail-a.example");
		} 
		else if (type.equals("cnpcint")) {
			mailAccountConfig.setPop3Name("hqmail.corpmail-c.example");
			mailAccountConfig.setPop3OuterName("hqmail.corpmail-c.example");
			mailAccountConfig.setPop3Port("110");
			mailAccountConfig.setPopSSL("NO");
			mailAccountConfig.setSmtpOuterName("hqmail.corpmail-c.example");
			mailAccountConfig.setSmtpName("hqmail.corpmail-c.example");
			mailAccountConfig.setSmtpPort("25");
			mailAccountConfig.setSmtpSSL("NO");
			mailAccountConfig.setPop3OuterName("hqmail.corpmail-c.example");
			mailAccountConfig.setSmtpOuterName("hqmail.corpmail-c.example");
		}  else if (type.equals("bgp")) {
			mailAccountConfig.setPop3Name("10.88.5.16");
			mailAccountConfig.setPop3OuterName("mail.corpmail-d.example");
			mailAccountConfig.setPop3Port("110");
			mailAccountConfig.setPopSSL("NO");
			mailAccountConfig.setSmtpOuterName("mail.corpmail-d.example");
			mailAccountConfig.setSmtpName("10.88.5.16");
			mailAccountConfig.setSmtpPort("25");
			mailAccountConfig.setSmtpSSL("NO");
			mailAccountConfig.setPop3OuterName("mail.corpmail-d.example");
			mailAccountConfig.setSmtpOuterName("mail.corpmail-d.example");
		} else if (type.equals("bgpintl")) {
			mailAccountConfig.setPop3Name("mail.corpmail-e.example");
			mailAccountConfig.setPop3OuterName("mail.corpmail-e.example");
			mailAccountConfig.setPop3Port("110");
			mailAccountConfig.setPopSSL("NO");
			mailAccountConfig.setSmtpOuterName("mail.corpmail-e.example");
			mailAccountConfig.setSmtpName("mail.corpmail-e.example");
			mailAccountConfig.setSmtpPort("25");
			mailAccountConfig.setSmtpSSL("NO");
			mailAccountConfig.setPop3OuterName("mail.corpmail-e.example");
			mailAccountConfig.setSmtpOuterName("mail.corpmail-e.example");
		}
		  // This runs for every key, unmatched ones included, so the account id always follows the
		  // app's current account name.
		  mailAccountConfig.setAccountId(RuixinApp.getInstance().getAccountName());
		return mailAccountConfig;
	}
	
	public String getCurrentLoginEmail() {
		return currentLoginEmail;
	}
	public String getDefaultAccountId() {
		return defaultAccountId;
	}
	
	public String getAccountType(String mailAddr) {
		// 取 @ 之后第一个点之前的部分
		String accountType = mailAddr.substring(mailAddr.indexOf("@") + 1,
				mailAddr.indexOf(".", mailAddr.indexOf("@")));
		return accountType;
	}

	/**
	 * Starts from a new config, so an address matching none of the five suffixes gets it back
	 * unfilled, without even the account id.
	 */
	public RMDBAccountConfig getMailConfigByAddr(String mailAddr) {
		RMDBAccountConfig mailAccountConfig = new RMDBAccountConfig();
		if (mailAddr.endsWith("corpmail-a.example")) {
			mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType("cnpc", mailAccountConfig);
		}else  if (mailAddr.endsWith("corpmail-b.example")) {
			mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType("petrochina", mailAccountConfig);
		} else if (mailAddr.endsWith("corpmail-c.example")) {
			mailAccountConfig = RMAccountUtil .getInstance().getMailConfigByType("cnpcint", mailAccountConfig);
		} else if (mailAddr.endsWith("corpmail-d.example")) {
		    mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType( "bgp", mailAccountConfig);
		}else if (mailAddr.endsWith("corpmail-e.example")) {
		    mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType( "bgpintl", mailAccountConfig);
		}
		return mailAccountConfig;
	}
	
	public String getMailSuffix()
	{
		 // Matches with contains, not endsWith, so the first hit in this order wins. Returns an
		 // empty string when no domain matches.
		 String email = RuixinApp.getInstance().getEmail();
		 String domainName = "";
		if (email.contains("corpmail-b.example")) {
			domainName = "@corpmail-b.example";
		} else if (email.contains("corpmail-a.example")) {
			domainName  = "@corpmail-a.example";
		} else if (email.contains("corpmail-c.example")) {
			domainName  = "@corpmail-c.example";
		} else if (email.contains("corpmail-d.example")) {
			domainName  = "@corpmail-d.example";
		} else if (email.contains("corpmail-e.example")) {
			domainName  = "@corpmail-e.example";
		}
		return domainName;
	}
	
	/**
	 * The inverse of the key choice in getMailConfigByAddr: each type key maps back to its domain
	 * with a leading '@'. An unknown key gives an empty string.
	 */
	public String getMailSuffix( String accountType)
	{
		String domainName = "";
		if (accountType.equals("cnpc")) {
			domainName = "@corpmail-a.example";
		}else if (accountType.equals("petrochina")) {
			domainName = "@corpmail-b.example";
		}else if (accountType.equals("cnpcint")) {
			domainName = "@corpmail-c.example";
		}else if (accountType.equals("bgp")) {
			domainName = "@corpmail-d.example";
		}else if (accountType.equals("bgpintl")) {
			domainName = "@corpmail-e.example";
		}
		return domainName;
	}

	/**
	 * Uses the same suffix selection as getMailConfigByAddr but fills the caller's config. An
	 * unmatched address gets that config back unchanged.
	 */
	public RMDBAccountConfig modifyMailConfigByAddr(String mailAddr, RMDBAccountConfig mailAccountConfig) {
		if (mailAddr.endsWith("corpmail-a.example")) {
			mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType("cnpc", mailAccountConfig);
		}else  if (mailAddr.endsWith("corpmail-b.example")) {
			mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType("petrochina", mailAccountConfig);
		} else if (mailAddr.endsWith("corpmail-c.example")) {
			mailAccountConfig = RMAccountUtil .getInstance().getMailConfigByType("cnpcint", mailAccountConfig);
		} else if (mailAddr.endsWith("corpmail-d.example")) {
		    mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType( "bgp", mailAccountConfig);
		}else if (mailAddr.endsWith("corpmail-e.example")) {
		    mailAccountConfig = RMAccountUtil.getInstance().getMailConfigByType( "bgpintl", mailAccountConfig);
		}
		return mailAccountConfig;
	}
	
	
    
	public void setCurrentLoginEmail(String login_email) {
		this.currentLoginEmail = login_email;
	}
	
	public void setDefaultAccountId(String defaultAccountId) {
		RMAccountUtil.defaultAccountId = defaultAccountId;
	}
}
