package com.almetix.commonrequestauthority;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

class AppRegisterTask extends AppRegister {

	private static AppRegisterTask appRegisterTask = null;
	/**
	 * Starts as the license file parsed by init, and stays null if no file existed then. Every
	 * server response replaces it, even a failed one, and later checks read the replacement.
	 */
	private ResponceLic responceLic;

	/**
	 * The four identifiers are read once in the constructor. hardwareSN is sent on plain register
	 * requests and androidId on verify requests. deviceId, macAddress and androidId are the values
	 * compared with the license's hardware serial.
	 */
	private String hardwareSN = null;
	private String deviceId = "";
	private String macAddress = "";
	private String androidId = "";
	private String hardwareInfo = null;

	private String companySn = "";
	private String licType = "";
	private String productTypeFromCopyRight = "";
	private String expireDate = "";
	private String companyName = "";

	/**
	 * Sent unchanged in every request XML.
	 */
	private String expireRegisterValue = "0";

	private String URL = "http://register.example:8080/iWebRegister/register/app2Register.htm?os=1&UUID=";
	private String V_URL = "http://register.example:8080/iWebRegister/register/app2RegisterVerify.htm?os=1&UUID=";

	private static String registerProductTypeValue;// 注册码中的产品类型
	private static String registerTypeValue;// 注册类型

	private static File file;
	/**
	 * Both start true and are set by checkCompanyIsOK. doLicTypeIsLimit reads them to tell a
	 * mismatch (105) from an expired license (102).
	 */
	private boolean companySNOK = true;
	private boolean hardSnOK = true;

	/**
	 * Set only when excuteRegister is not allowed to fall back to the local file; it is appended
	 * to the value for code 300.
	 */
	private String register_failed_reason;// 请求授权错误时的错误原因

	private static String copyRight;

	private String offlineAuthUrl = "";// 离线授权服务器地址
	private String offLineId = null;// 唯一码

	/**
	 * An empty argument keeps the previous static value, so a later instance built with an empty
	 * licFilePath reuses the earlier path. init runs last because it needs licFilePath and
	 * registerProductTypeValue.
	 */
	private AppRegisterTask(Context context, String copyRight,String licFilePath,
			String registerProductTypeValue, String registerTypeValue,String hardwareInfo,
			String offlineAuthUrl) {
		hardwareSN = CommonMethod.getIMEI(context);
		deviceId = CommonMethod.getDeviceId(context);
		macAddress = CommonMethod.getMacAddress(context);
		androidId = CommonMethod.getAndroidId(context);

		this.hardwareInfo = hardwareInfo;
		
		if (!TextUtils.isEmpty(copyRight)) {
			AppRegisterTask.copyRight = copyRight;
		}
		if (!TextUtils.isEmpty(licFilePath)) {
			AppRegister.licFilePath = licFilePath;
		}
		if (!TextUtils.isEmpty(registerProductTypeValue)) {
			AppRegisterTask.registerProductTypeValue = registerProductTypeValue;
		}
		if (!TextUtils.isEmpty(registerTypeValue)) {
			AppRegisterTask.registerTypeValue = registerTypeValue;
		}

		if (!TextUtils.isEmpty(offlineAuthUrl)) {
			this.offlineAuthUrl = offlineAuthUrl;// 离线授权服务器地址
		}
		init();
	}

	// 校验本地授权文件中的公司信息和硬件信息是否与当前一致，不一致时删除本地授权文件
	private boolean checkCompanyIsOK() {
		// Every false result deletes the license file. That includes a null responceLic and an
		// exception, such as a null serial reaching trim.
		boolean flag = false;
		if (responceLic != null) {
			try {
				companySNOK = responceLic.getCompanySn().trim().equals(companySn.trim());
				hardSnOK = checkHardwareSN(responceLic.getHardSn().trim());
				if (!companySNOK) {
					Log.v("AppRegister", "File companySn:"
							+ responceLic.getCompanySn().trim()
							+ "==App companySn:" + companySn.trim());
				} else if (hardSnOK == false) {
					Log.v("AppRegister", "File hardSn:"
							+ responceLic.getHardSn().trim() + "==App hardSn:" + hardwareSN.trim());
				}
				if (companySNOK && hardSnOK) {
					flag = true;
				}

			} catch (Exception e) {
				Log.v("AppRegister",
						"checkCompanyIsOK failed,error info:" + e.toString());
			}
		}
		if (flag == false) {
			if (file.exists()) {
				file.delete();// 删除无效的授权文件
			}
		}
		return flag;
	}

	/**
	 * True when hw equals any one of deviceId, macAddress or androidId, checked in that order; a
	 * null hw gives false.
	 */
	private boolean checkHardwareSN(String hw) {
		boolean flag = false;
		if (hw != null) {
			flag = hw.equals(deviceId);
			if (!flag) {
				flag = hw.equals(macAddress);
				if (!flag) {
					flag = hw.equals(androidId);
				}
			}
		}
		return flag;
	}
	
	/**
	 * Example: with validTime 12 the result is 200, and with 45 or -1 it is 201. On failure the
	 * file is deleted, and the result is 111 when validTime is -2, otherwise the passed code (102
	 * or 103).
	 */
	private int checkTimeAndCompanyIsValid(boolean isNetConn, int returnValue) {
		int result = returnValue;
		if (checkTimeIsValid(isNetConn)) {
			if (this.validTime <= 30 && this.validTime != -1) {
				result = 200;
			} else {
				result = 201;
			}
		} else {
			if (file.exists()) {
				file.delete();
			}
			if (this.validTime == -2) {
				result = 111;
			} else {
				result = returnValue;
			}
		}
		return result;
	}
	
	private boolean checkTimeIsValid(boolean isNetConn) {
		boolean flag = false;
		// isNetConn为false时，先检测授权文件的公司信息
		if (isNetConn || checkCompanyIsOK()) {
			if (responceLic != null) {
				long validDays;
				String currentTime = CommonMethod.getNowTime("yyyy/MM/dd");// 本机时间
				String currentXmlTime = CommonMethod.getXMLTime(responceLic, licType);
				String currentRegisterTime = CommonMethod.getXMLRegisterDate(responceLic, licType);
				if (AppRegister.DEBUG) {
					Log.v("AppRegister", "currentTime" + currentTime
							+ "====xmlTime:" + currentXmlTime);
				}
				// 注册码中类型不是时间注册
				if (currentXmlTime.equals("true")) {
					// A time value of "true" means the license is not time-limited, and -1 marks
					// unlimited days for every caller.
					this.validTime = -1;
					flag = true;
				} else {
					validDays = CommonMethod.getDays(currentXmlTime, currentTime,currentRegisterTime);
					if (validDays == -2) {
						this.validTime = -2;
					}
					if (AppRegister.DEBUG) {
						Log.v("AppRegister", "validDays:" + validDays);
					}
					// A result of 0, or a negative other than -2, leaves validTime unchanged and
					// returns false.
					if (validDays >= 1) {
						flag = true;
						this.validTime = validDays;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 有注册码的流程
	 * 
	 * @param hasLicCodeCopyRight
	 */
	private SparseArray<String> doAppRegister_hasLicCode(String hasLicCodeCopyRight) {
		SparseArray<String> sa = new SparseArray<String>();
		int returnValue = 110;
		String key = "<LIC_CODE_AES_KEY>";
		try {
			String decopyRight = IOSAES.decrypt(hasLicCodeCopyRight, key, 0);
			if (!TextUtils.isEmpty(decopyRight)) {
				Node node = XMLParse.getXmlParse().getDocumentFromString(decopyRight);
				if (node != null) {
					// selectSingleNode returns null for a missing path, so getText throws and the
					// catch below keeps whatever fields were already set.
					companySn = node.selectSingleNode("/k/b/csn").getText();
					companyName = CommonMethod.getUnitName(companySn);
					// The product type is placed into the XPath predicate unchanged, to select the
					// matching product block.
					licType = node.selectSingleNode("/k/p[pc=" + registerProductTypeValue + "]/pt").getText();
					expireDate = node.selectSingleNode("/k/p[pc=" + registerProductTypeValue + "]/ed").getText();
					productTypeFromCopyRight = registerProductTypeValue;// 获取copyRight中的产品类型
					registerTypeValue = licType;
					
					offLineId = node.selectSingleNode("/k/p[pc=" + registerProductTypeValue + "]/ssn").getText();
				}
			}
		} catch (Exception e) {
			Log.e("AppRegister", "doAppRegister_hasLicCode(...) error:" + e.toString());
		}
		if (AppRegister.DEBUG) {
			Log.v("AppRegister", "licType:" + licType + ",expireDate:" + expireDate + ",companyName:" + companyName);
		}
		String value = "";
		if (!TextUtils.isEmpty(licType)) {
			value += getAuthorizationType(licType) + ",";
			value += companyName + ",";
			// Type "2" is accepted as 202 with no date check.
			if (licType.equals("2")) {
				returnValue = 202;
			} else if (licType.equals("3")) {
				// Example: 10 days left gives 200 with value "type,company,10", while 0 days gives
				// 100. If validTime is already -1 from an earlier check, the 100 branch is
				// skipped.
				long validDays = CommonMethod.getDays(expireDate.replaceAll("-", "/"), CommonMethod.getNowTime("yyyy/MM/dd"));
				if (AppRegister.DEBUG) {
					Log.v("AppRegister", "validDays:" + validDays);
				}
				if ((validDays < 1) && (this.validTime != -1)) {
					returnValue = 100;
				} else {
					this.validTime = validDays;// 此处为返回给前台的天数
					if (this.validTime <= 30 && this.validTime != -1) {
						returnValue = 200;
					} else {
						returnValue = 201;
					}
					value += this.validTime;
				}
			} else if (licType.equals("1")) {
				// Types 1 and 0 return the nested result directly, so the value built above is
				// dropped.
				sa = doLimitOrForeverCode();
				return sa;
			} else if (licType.equals("0")) {
				if (TextUtils.isEmpty(offLineId)) {
					if (AppRegister.DEBUG) {
						Log.i("AppRegister", "永久许可，唯一码为空，走正常授权流程");
					}
					sa = doLimitOrForeverCode();
					return sa;
				} else {
					if (AppRegister.DEBUG) {
						Log.i("AppRegister", "唯一码不为空，可能执行离线授权");
					}
					sa = doOffLineAuth(offLineId, companyName);
					return sa;
				}
			}
		}
		sa.put(returnValue, value);
		return sa;
	}
	
	/**
	 * 执行离线授权校验
	 * 
	 * @param offlineId
	 * @param companyName
	 * @return
	 */
	private SparseArray<String> doOffLineAuth(String offlineId, String companyName) {
		SparseArray<String> saOffline = new SparseArray<String>();
		int returnValue = 301;
		String reason = "";
		if (!TextUtils.isEmpty(offlineId)) {
			if (!TextUtils.isEmpty(offlineAuthUrl)) {
				String offlineIdStr = "";
				try {
					byte[] companyNameByte = companyName.getBytes("UTF-8");
					// The company name is UTF-8 encoded into single-line Base64 and passed as the
					// username query parameter.
					companyName = android.util.Base64.encodeToString(companyNameByte, android.util.Base64.NO_WRAP);
					
					offlineIdStr = excuteOffLineRegister(offlineAuthUrl + "?username=" + companyName);
				} catch (UnsupportedEncodingException e) {
					Log.e("AppRegister", "doOffLineAuth:" + e.toString());
				}
				if (!TextUtils.isEmpty(offlineIdStr)) {
					if (offlineId.equals(offlineIdStr)) {
						returnValue = 203;
					} else {
						if (AppRegister.DEBUG) {
							Log.i("AppRegister", "不匹配:" + offlineId + "===" + offlineIdStr);
						}
						reason = "离线授权检测不通过";
					}
				} else {
					reason = "离线授权服务器返回数据为空，请检查网络后重试";
				}
			} else {
				reason = "离线授权服务器地址为空";
			}
		} else {
			reason = "离线授权唯一码为空";
		}
		saOffline.put(returnValue, reason);
		return saOffline;
	}

	/**
	 * Sends an empty POST with a 3 s connect and 5 s read timeout and returns the body as text.
	 * Any exception, including a non-success status surfacing from getInputStream, yields null.
	 */
	private String excuteOffLineRegister(String offlineAuthUrl) {
		String str = null;
		HttpURLConnection connection;
		try {
			java.net.URL url = new java.net.URL(offlineAuthUrl);
			connection = (HttpURLConnection) url.openConnection();// 建立连接
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(5000);
			
			String strr = CommonMethod.InputStream2String(connection.getInputStream());
			str = strr;
		} catch (Exception e) {
			Log.e("AppRegister", "requestAuthority(...) error:" + e.toString());
		}
		return str;
	}

	/**
	 * 联网请求授权，再根据结果判断授权是否过期
	 * 
	 * @return 结果码及对应信息
	 */
	private SparseArray<String> doAppRegister_hasLicCode_and_noLicFile() {
		SparseArray<String> sa = new SparseArray<String>();
		int code_key;
		// Without a network the code is 106 and no request is made.
		if (CommonMethod.checkNetConnected()) {
			// Passing false makes a failed request end as 300 with the server's reason rather than
			// falling back to the file.
			code_key = excuteRegister(false);
		} else {
			code_key = 106;
		}
		String value = "";
		value += getAuthorizationType(licType) + ",";
		value += companyName + ",";
		// Only 200, 201 and 300 get a suffix; other codes such as 102 or 111 keep just
		// "type,company,".
		switch (code_key) {
		case 200:
			value += this.validTime;
			break;
		case 201:
			value += this.validTime;
			break;
		case 300:
			value += register_failed_reason;
			break;
		}
		if (AppRegister.DEBUG) {
			Log.v("AppRegister", "doAppRegister_hasLicCode_and_noLicFile(),"
					+ "code==" + code_key + ",value==" + value);
		}
		sa.put(code_key, value);
		return sa;
	}

	/**
	 * 根据本地授权文件判断授权是否过期
	 * 
	 * @return
	 */
	private SparseArray<String> doAppRegister_hasLicCode_and_hasLicFile() {
		SparseArray<String> sa = new SparseArray<String>();
		int code_key;
		String value = "";
		// init loaded responceLic even though the file exists; 109 reports that it could not be
		// parsed.
		if (responceLic != null) {
			code_key = doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(licType);
			if (AppRegister.DEBUG) {
				Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile,"
						+ "code_key==" + code_key);
			}
			switch (code_key) {
			case 200:
				value += getAuthorizationType(licType) + ",";
				value += CommonMethod.getUnitName(responceLic.getCompanySn())
						+ ",";
				value += this.validTime;
				break;
			case 201:
				value += getAuthorizationType(licType) + ",";
				value += CommonMethod.getUnitName(responceLic.getCompanySn())
						+ ",";
				value += this.validTime;
				break;
			case 300:
				value += register_failed_reason;
				break;
			}
		} else {
			if (AppRegister.DEBUG) {
				Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile"
						+ "() responceLic is null");
			}
			code_key = 109;
			value = "本地授权文件异常，请手动删除后再操作！";
		}
		sa.put(code_key, value);
		return sa;
	}

	/**
	 * 判断是否过期：期限注册判断授权期限，永久注册判断公司及硬件信息是否一致
	 * 
	 * @param licTypeValue
	 * @return
	 */
	private int doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(
			String licTypeValue) {
		// Reached only after doLimitOrForeverCode matched licType with the file, so only "1" and
		// "0" are expected; anything else gives 0 with an empty value.
		int code_key = 0;
		if (licTypeValue.equals("1")) {// 期限注册
			code_key = doLicTypeIsLimit();
		} else if (licTypeValue.equals("0")) {// 永久注册
			code_key = doLicTypeIsForever();
		} else {
			if (AppRegister.DEBUG) {
				Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType "
						+ "is other");
			}
			code_key = 0;
		}
		return code_key;
	}

	// 注册码为期限注册，本地授权文件存在时调用，校验授权期限
	private int doLicTypeIsLimit() {
		int code_key;
		// Passing false makes checkTimeIsValid verify company and hardware first.
		if (checkTimeIsValid(false)) {
			if (this.validTime <= 30 && this.validTime != -1) {
				code_key = 200;
			} else {
				code_key = 201;
			}
		} else {
			if (this.validTime == -2) {
				code_key = 111;
				if (file.exists()) {
					file.delete();
				}
			} else {
				if (companySNOK && hardSnOK) {
					code_key = 102;
					if (file.exists()) {
						file.delete();// 删除无效的授权文件
					}
				} else {
					// No delete is needed here because checkCompanyIsOK already removed the file
					// on mismatch.
					code_key = 105;
				}
			}
		}
		return code_key;
	}

	// 注册码为永久注册，本地授权文件存在时调用，校验公司及硬件信息
	private int doLicTypeIsForever() {
		int code_key;
		// A forever license needs only matching company and hardware, and reports unlimited days
		// as -1.
		if (checkCompanyIsOK()) {
			this.validTime = -1;
			code_key = 201;
		} else {
			code_key = 105;
		}
		return code_key;
	}

	/**
	 * 本地授权文件存在且其产品类型和授权类型与注册码一致时校验本地文件，否则重新请求授权
	 * 
	 * @return
	 */
	private SparseArray<String> doLimitOrForeverCode() {
		if (AppRegister.DEBUG) {
			Log.v("AppRegister", "file.exists()==" + file.exists());
		}
		// file.exists is checked now, while responceLic was loaded in init, so a file deleted
		// since then leads to a new registration.
		if (file.exists()) {// 如果本地文件存在
			if (responceLic != null) {
				// The product type is compared ignoring case, and the license type exactly.
				if (registerProductTypeValue
						.equalsIgnoreCase(responceLic.getProductType())
						&& licType.equals(responceLic.getLicType())) {
					if (AppRegister.DEBUG) {
						Log.v("AppRegister", "解码成功:" + registerProductTypeValue
										+ "---" + responceLic.getProductType()
										+ ",and licType is " + licType + "---"
										+ responceLic.getLicType());
					}
					return doAppRegister_hasLicCode_and_hasLicFile();
				} else {// 产品类型或授权类型不一致
					if (AppRegister.DEBUG) {
						Log.v("AppRegister",
								"file.exists,and responceLic is not null,but match failed: "
										+ "productTypeValue is "
										+ registerProductTypeValue + "---"
										+ responceLic.getProductType()
										+ ",and licType is " + licType + "---"
										+ responceLic.getLicType());
					}
					return doAppRegister_hasLicCode_and_noLicFile();
				}
			} else {
				if (AppRegister.DEBUG) {
					Log.v("AppRegister", "file.exists,but responceLic is null ");
				}
				return doAppRegister_hasLicCode_and_noLicFile();
			}
		} else {// 本地文件不存在
			return doAppRegister_hasLicCode_and_noLicFile();
		}
	}

	private void init() {
		// On a new instance responceLic stays null when the file is missing.
		file = new File(AppRegister.licFilePath);
		if (file.exists()) {
			String decryptedResult = CommonMethod.file2String(file);
			responceLic = CommonMethod.getXMLResponceLic(decryptedResult, true, registerProductTypeValue);
		}
	}

	// 请求授权
	private int excuteRegister(boolean readLocalLicWhenRegisterFailed) {
		if (AppRegister.DEBUG) {
			Log.d("AppRegister", "hardSn = " + hardwareSN + ", androidId = " + androidId);
		}
		// The first call is a verify request that sends androidId; its outcome picks the next
		// request. "true" leads to a register request that still sends androidId, anything else to
		// one that sends hardwareSN.
		String result = resultForRequestAuthority("true","false");
		
		if (AppRegister.DEBUG) {
			Log.i("AppRegister", "判断是否注册过，result = " + result);
		}
		if (result.equals("true")) {
			result = resultForRequestAuthority("false", "true");
		} else {
			result = resultForRequestAuthority("false", "false");
		}
		if (result.equals("true")) {
			// After success, isNetConn=false makes the new server license pass the company and
			// hardware check before its dates count.
			return checkTimeAndCompanyIsValid(false, 102);
		} else {
			int value;
			// With the fallback the local file is rechecked and the default code is 103; without
			// it the reason is kept and 300 returned.
			if (readLocalLicWhenRegisterFailed) {
				Log.i("AppRegister", "failed:" + result
						+ ",and read the local file.");
				value = checkTimeAndCompanyIsValid(false, 103);
			} else {
				register_failed_reason = result;
				value = 300;
			}
			return value;
		}
	}
	
	public static AppRegisterTask getInstance(Context context,
			String copyRight, String licFilePath, String registerProductTypeValue, String registerTypeValue,
			String hardware,String offlineAuthUrl) {
		if (appRegisterTask == null || 
				!AppRegisterTask.copyRight.equals(copyRight) ||
				!AppRegisterTask.registerProductTypeValue.equals(registerProductTypeValue) ) {
			appRegisterTask = new AppRegisterTask(context, copyRight, licFilePath, registerProductTypeValue,
					registerTypeValue,hardware, offlineAuthUrl);
		}
		return appRegisterTask;
	}

	// 向服务器请求注册或校验，注册成功时更新本地授权文件
	private String resultForRequestAuthority(String isVerify, String excuteVerify) {
		// Returns "true" on success, the server's error message on a refusal, a fixed message for
		// an empty response and "" when an exception is thrown.
		String result = "true";
		Base64 base64Excute = new Base64();
		base64Excute.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
        try {
        	XMLNote xmlNote = new XMLNote();
			xmlNote.setVersionValue("2.0");
			xmlNote.setAuthCodeValue("<AUTH_CODE>");
			xmlNote.setCompanySnValue(this.companySn);
			// Verify requests and the register that follows a successful verify send androidId;
			// only a register after a failed verify sends hardwareSN.
			if (isVerify.equals("true") || excuteVerify.equals("true")) {
				xmlNote.setHardSnValue(Base64.encode(androidId.getBytes("UTF-8")));
			} else {
				xmlNote.setHardSnValue(Base64.encode(hardwareSN.getBytes("UTF-8")));
			}
			xmlNote.setOsTypeValue("1");
			xmlNote.setHardInfoValue(Base64.encode(hardwareInfo.getBytes("UTF-8")));
			xmlNote.setTransactionIdValue(CommonMethod.getNowTime("yyyyMMddHHmmsss"));
			xmlNote.setRegisterProductTypeValue(registerProductTypeValue);
			xmlNote.setRegisterTypeValue(registerTypeValue);
			xmlNote.setExpireRegisterValue(this.expireRegisterValue);
			
			String xml = XMLParse.getXmlParse().generateXml(xmlNote);
			byte encryptXmlByte[] = IOSAES.encrypt(xml, "<APP_AES_KEY>", 0);
			
			String encryptXml = new String(encryptXmlByte,"UTF-8");
			
			// A verify request uses V_URL and never writes the file; the URL ends with a timestamp
			// as the UUID value.
			String registerAndVerify = isVerify.equals("true")?V_URL:URL;
			registerAndVerify += CommonMethod.getNowTime("yyyyMMddHHmmsss");
			
			String newRespGet = CommonMethod.requestAuthority(encryptXml, registerAndVerify, "requestStr=");
			int count = 0;
			// The loop makes up to 10 extra attempts with a 1 s sleep after each, so at most 11
			// requests are sent. An interrupt stops the retries.
			while (count < 10 && TextUtils.isEmpty(newRespGet)) {
				newRespGet = CommonMethod.requestAuthority(encryptXml, registerAndVerify, "requestStr=");
				try {
					Thread.sleep(1000);
					count++;
				} catch (InterruptedException e) {
					break;
				}
			}
			if (TextUtils.isEmpty(newRespGet)) {
				result = "服务器返回注册数据为空";
			}else{
				responceLic = new ResponceLic(
						newRespGet,
						true,
						this.registerProductTypeValue);
				String ressult = responceLic.getResult();
				if (ressult.equals("1")) {// 注册成功
					if (AppRegister.DEBUG) {
						Log.v("AppRegister", "注册成功！过期日期:" + responceLic.getExpireDate());
					}
					// Only register requests update the license file.
					if(isVerify.equals("false")){
						try {
							if(!new File(licFilePath).exists()){
								// The response is stored as received; the merge below decrypts it
								// with the same key.
								CommonMethod.writeBytes2File(licFilePath, newRespGet.getBytes("UTF-8"));
							}else{
								String decryptedResult = IOSAES.decrypt(CommonMethod.file2String(new File(licFilePath)), "<APP_AES_KEY>", 0);
								if(decryptedResult!=null){
									Document xmdDoc = XMLParse.getXmlParse().getDocumentFromString(decryptedResult);
									Node node = xmdDoc.selectSingleNode("/ks/k/rp[rpc=" + productTypeFromCopyRight + "]");
									boolean xmlIsExist = (node==null)?false:true;
									if(xmlIsExist == false){
										String decryptedStr = IOSAES.decrypt(newRespGet, "<APP_AES_KEY>", 0);
										Node node1 = XMLParse.getXmlParse().getDocumentFromString(decryptedStr).selectSingleNode("/ks/k");
										xmdDoc.getRootElement().add((Element)node1.clone());
									}else if (xmlIsExist) {
										Node typeNode = node.selectSingleNode("rt");
										typeNode.setText(responceLic.getLicType());
										node.getParent().selectSingleNode("rr/rd").setText(responceLic.getRegDate());
										node.getParent().selectSingleNode("rr/ed").setText(responceLic.getExpireDate());
									}
									CommonMethod.writeBytes2File(licFilePath, IOSAES.encrypt(xmdDoc.asXML(), "<APP_AES_KEY>", 0));
								}else{
									// If the existing file cannot be decrypted, it is overwritten
									// with the new response.
									CommonMethod.writeBytes2File(licFilePath, newRespGet.getBytes("UTF-8"));
								}
							}
						} catch (Exception e1) {
							// Write failures are only printed, so the method still returns "true".
							e1.printStackTrace();
						}
					}
				} else {// 注册失败
					result = responceLic.getErrorMsg();
					Log.e("AppRegister","注册失败！错误信息:" + result);
				}
			}
			
		} catch (UnsupportedEncodingException e1) {
			result = "";
			e1.printStackTrace();
		} catch (Exception e1) {
			result = "";
			e1.printStackTrace();
		}
		return result;
	}

	@Override
	protected SparseArray<String> doInBackground(Void... params) {
		if (!TextUtils.isEmpty(copyRight)) {
			if (DEBUG) {
				Log.v("AppRegister", "doAppRegister(...) has licCode");
			}
			return doAppRegister_hasLicCode(copyRight);
		} else {
			SparseArray<String> sa = new SparseArray<String>();
			sa.put(107, "");
			return sa;
		}
	}
}
