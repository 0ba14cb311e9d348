/*
 * Decides whether the app may run by decrypting a supplied authorization code and branching on its
 * license type. Unlimited codes pass at once, and trial codes are checked against their expiry
 * date. Time-limited or permanent codes are checked against a local license file, with online
 * registration as the fallback. The constructor reads device identifiers and parses any existing
 * license file into responceLic. doInBackground must reach doAppRegister_hasLicCode first, since
 * later comparisons read the fields it fills. Each path returns a one-entry SparseArray keyed by
 * an AlmetixConstant code, holding a comma-joined tip.
 */
package com.almetix.commonrequestauthority;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.UnsupportedEncodingException;

/** 
 * 文件对象:iApp.lic 
 ** 注册过程: 
 * 1.读取文件---->有否
 *      2.有-->读取licCode-->有否  
 *     3.无-->联网注册-->有否 
 *             4.有-->写文件了
 *             5.无-->显示错误 
 **/
class AlmeTixPermitManage extends AppRegister {
    /**@param copyRight Auth code **/
    private static String copyRight = null;

    /**@obj responceLic is responce object **/
    private ResponceLic responceLic = null;
    
    /** Request URL address **/
    private String URL = "http://register.example:8080/iWebRegister/AppRegister?AuthCode=YOUR_AUTH_CODE&UUID=";

    /**@obj file The local license file **/
    private static File file = null;
    
    /**@param licType License type **/
    private String licType;
    
    /**@param authCode Authorization code in license **/
    private String authCode;
    
    /**@param regDate Registration date **/
    private String regDate;
    
    /**@param expireDate Expire date **/
    private String expireDate;
    
    /**@param register_failed_reason Registration failure cause **/
    private String register_failed_reason;
        
    /**@param hardwareSN Hardware serial number **/
    private static String hardwareSN;
    
    /**@param hardwareInfo Hardware info **/
    private static String hardwareInfo;
        
    /**@param companySn Company code in license **/
    private String companySn;
    
    /**@param companyName Company name in license **/
    private String companyName;
    
    private static AlmeTixPermitManage almeTixPermitManage = null;
 
    /**
     * @Title: getInstance
     * @Description: AlmeTixPermitManage 单例获取
     * @param context 上下文对象
     * @param licRegCode 许可服务器分配的校验码
     * @param licFilePath License 文件路径
     * @return AlmeTixPermitManage 应用注册管理对象
     */
    public static AlmeTixPermitManage getInstance(Context context, String licRegCode, String licFilePath) {
        // The instance is built only on the first call, so the context, code and path passed on
        // any later call are ignored.
        if (almeTixPermitManage == null) {
            almeTixPermitManage = new AlmeTixPermitManage(context, licRegCode, licFilePath);
        }
        return almeTixPermitManage;
    }

    private AlmeTixPermitManage(Context context, String licRegCode, String licFilePath ) {
        hardwareSN = CommonMethod.getIMEI(context);
        hardwareInfo = CommonMethod.getHardwareInfo(context);

        if (!TextUtils.isEmpty(licRegCode)) {
            copyRight = licRegCode;
        }

        // An empty path keeps whatever AppRegister.licFilePath already holds.
        if (!TextUtils.isEmpty(licFilePath)) {
            AppRegister.licFilePath = licFilePath;
        }

        init();
    }

    private void init() {
        // The static file is fixed to this path; later branches call file.exists() on it again. If
        // the file is missing, responceLic stays null until a server reply is parsed.
        file = new File(AppRegister.licFilePath);
        if (file.exists()) {
            String temp = CommonMethod.file2String(file);
            responceLic = CommonMethod.getXMLResponceLic(temp,false,"");
        }
    }
    
    /**
     * request authority server with the registration info
     * @Title: resultForRequestAuthority
     * @param ext the value request to authority server
     */
    private String resultForRequestAuthority(String... ext) {
        // Stays empty when the server gives no reply or any exception is thrown, so callers see an
        // empty string as a refusal with no reason.
        String result = "";
        Base64 base64 = new Base64();
        String base64Code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        base64.setBase64Table(base64Code);
        
        String userInfoArr = "";
        // The payload is a list with each field ending in ';': company number and auth code in
        // plain text, then the Base64 of hardware serial, hardware info, current time and each
        // extra value. For example, two extras give eight fields.
        userInfoArr += companySn + ";";// 单位编号
        userInfoArr += authCode + ";";// 注册码
        try {
            userInfoArr += Base64.encode(hardwareSN.getBytes("UTF-8")) + ";";// 硬件序列号
            userInfoArr += Base64.encode(hardwareInfo.getBytes("UTF-8")) + ";";// 硬件信息
            userInfoArr += Base64.encode(CommonMethod.getNowTime("yyyyMMddHHmmsss").getBytes("UTF-8")) + ";";

            if (ext != null) {
                for (String string : ext) {
                    userInfoArr += Base64.encode(string.getBytes("UTF-8")) + ";";
                }
            }
            // The whole list is encrypted with PASSWORD before sending, and the current timestamp
            // is appended to the end of URL.
            userInfoArr = Crypto.Encrypt(userInfoArr, PASSWORD);
            String url = URL + CommonMethod.getNowTime("yyyyMMddHHmmsss");
            String response = CommonMethod.requestAuthority(userInfoArr, url,"");

            if (!TextUtils.isEmpty(response)) {
                // responceLic is replaced by the parsed reply even when the reply reports failure,
                // so later checks in the same pass read the server reply instead of the file
                // contents.
                responceLic = new ResponceLic(response,false,"");
                String status = responceLic.getResult();
                // Only a result of "1" counts as success; the raw reply then becomes the license
                // file, which init parses on the next construction.
                if (status.equals("1")) {
                    result = "true";
                    CommonMethod.writeBytes2File(AppRegister.licFilePath, response.getBytes("UTF-8"));
                } else {
                    result = responceLic.getErrorMsg();
                }
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected SparseArray<String> doInBackground(Void... args) {

        if (!TextUtils.isEmpty(copyRight)) {
            if (DEBUG)
                Log.v("AppRegister", "doAppRegister(...) has licCode");
            return doAppRegister_hasLicCode(copyRight);
        }else{
        	SparseArray<String> sparse = new SparseArray<String>();
        	sparse.put(AlmetixConstant.COPYRIGHTISNULL, "");
        	return sparse;
        }
    }

    /**
     * 注册之前时间是否有效 
     * @param isForever 是否是永久的
     **/
    private boolean checkTimeIsValid(boolean isForever) {
        // Passes only when responceLic exists and either isForever is true or company, code and
        // hardware all match.
        boolean isstatus = false;
        if (isForever || checkCompanyIsOK()) {
            if (responceLic != null) {
                String currentTime = CommonMethod.getNowTime(TIMEFORMAT);
                String xmlTime = CommonMethod.getXMLTime(responceLic,responceLic.getLicType());
                if (DEBUG) {
                    Log.v("AppRegister", "currentTime" + currentTime + "====xmlTime:" + xmlTime);
                }
                // getXMLTime returning "true" marks a license with no expiry, recorded as
                // validTime -1.
                if (xmlTime.equals("true")) {
                    validTime = -1;
                } else {
                    long days = CommonMethod.getDays(xmlTime, currentTime);
                    if (DEBUG) {
                        Log.v("AppRegister", "validDays:" + days);
                    }
                    // Fewer than 1 day from getDays fails the check and leaves validTime
                    // unchanged; otherwise validTime holds the day count.
                    if (days < 1) {
                        return isstatus;
                    }
                    validTime = days;
                }
                isstatus = true;
            }
        }
        return isstatus;
    }

    /**
     * 注册后 判断时间及企业是否合格
     * @param isForever 是否是永久的
     * @param code code_KEY 验证码
     **/
    private int checkTimeAndCompanyIsValid(boolean isForever, int code) {
        // Thirty days or fewer left gives the warning code SUCCESS_VALIDTIMEANDCOMPANY (e.g.
        // validTime 12), while more days or -1 gives SUCCESS_COMPANY. A failed check returns the
        // caller's code unchanged.
        if (checkTimeIsValid(isForever)) {
            if (validTime <= 30 && validTime != -1)// 30天警戒
                return SUCCESS_VALIDTIMEANDCOMPANY;
            else
                return SUCCESS_COMPANY;
        } else {
            return code;
        }
    }

    /**
     * 判断现有企业的注册信息跟Lic文件的企业注册信息是否一致
     **/
    private boolean checkCompanyIsOK() {
        // Compares the license file's companySn, licCode and hardSn with the values parsed from
        // the code and the device serial, all trimmed. It requires doAppRegister_hasLicCode to
        // have filled companySn and authCode, and a null responceLic gives false.
        boolean isOK = false;
        if (responceLic != null) {
            boolean isCompanySn = responceLic.getCompanySn().trim().equals(companySn.trim());
            boolean isLicCode = responceLic.getLicCode().trim().equals(authCode.trim());
            boolean isHardSn = responceLic.getHardSn().trim().equals(hardwareSN.trim());
            // t1 records only the first mismatch, tested in the order company, code, hardware, so
            // at most one detail line is logged.
            char t1 = 0;
            if (!isCompanySn) {
                t1 = 1;
            } else if (!isLicCode) {
                t1 = 2;
            } else if (!isHardSn) {
                t1 = 3;
            }
            switch (t1) {
            case 0:
                break;
            case 1:
                Log.v("AppRegister", "File companySn:" + responceLic.getCompanySn().trim() + "==App companySn:" + companySn.trim());
                break;
            case 2:
                Log.v("AppRegister", "File licCode:" + responceLic.getLicCode().trim() + "==App licCode:" + authCode.trim());
                break;
            case 3:
                Log.v("AppRegister", "File hardSn:" + responceLic.getHardSn().trim() + "==App hardSn:" + hardwareSN.trim());
                break;
            }
            Log.v("AppRegister", "File companySn:" + isCompanySn + isLicCode + isHardSn);
            if (isCompanySn && isLicCode && isHardSn)
                isOK = true;
        }
        return isOK;
    }

    /**
     * has licCode 
     * @param copyRight by App
     **/
    private SparseArray<String> doAppRegister_hasLicCode(String copyRight) {
        String tips = "";
        int code = COPYRIGHTISERROR;
        SparseArray<String> map = new SparseArray<String>();
        try {
            String copyRight_deCode = Crypto.Decrypt(copyRight, CODE_PASSWORD);
            // The decrypted text is split on ';' as licType;authCode;regDate;expireDate;companySn,
            // and missing trailing fields become empty. For example, three fields leave expireDate
            // and companySn empty.
            String[] splits = copyRight_deCode.split(";");
            licType = splits.length > 0 ? splits[0] : "";
            authCode = splits.length > 1 ? splits[1] : "";
            regDate = splits.length > 2 ? splits[2] : "";
            expireDate = splits.length > 3 ? splits[3] : "";
            companySn = splits.length > 4 ? splits[4] : "";
            companyName = CommonMethod.getUnitName(companySn);
            Log.e("AppRegister", "doAppRegister_hasLicCode(...)");
        } catch (Exception e) {
            Log.e("AppRegister", "doAppRegister_hasLicCode(...) error:" + e.toString());
        }

        if (DEBUG) {
            Log.v("AppRegister", "licType:" + licType + ",authCode:" + authCode + ",regDate:" + regDate + ",expireDate:" + expireDate);
        }

        if (!TextUtils.isEmpty(licType)) {
            tips = getAuthorizationType(licType) + ",";
            tips += companyName + ",";

            if (licType.equals(LICTYPE_UNLIMIT)) {// 不限时
                // Unlimited codes pass without checking any date or file.
                code = SUCCESS_UNLIMIT_TYPE;
            } else if (licType.equals(LICTYPE_PROBATION)) {// 试用 有效天数
                // Dashes in expireDate become slashes to match the yyyy/MM/dd current time. For
                // example, 45 days gives SUCCESS_COMPANY with a tip ending ",45", 10 days gives
                // SUCCESS_VALIDTIMEANDCOMPANY, and 0 or less gives PROBATION_TIME_INVALID.
                long days = CommonMethod.getDays(expireDate.replaceAll("-", "/"), CommonMethod.getNowTime("yyyy/MM/dd"));
                if (DEBUG) {
                    Log.v("AppRegister", "validDays:" + days);
                }
                if (days >= 1) {
                    validTime = days;
                    if (validTime <= 30 && validTime != -1)// 30天警戒
                        code = SUCCESS_VALIDTIMEANDCOMPANY;
                    else
                        code = SUCCESS_COMPANY;
                    tips += validTime;
                } else {
                    code = PROBATION_TIME_INVALID;
                }
            } else if (licType.equals(LICTYPE_LIMIT) || licType.equals(LICTYPE_FOREVER)) {// 限时或者永久
                if (DEBUG)
                    Log.v("AppRegister", "file.exists()==" + file.exists());
                // Time-limited and permanent codes return the map built by the file or online
                // branch, discarding the tip built above.
                if (file.exists()) {
                    return doAppRegister_hasLicCode_and_hasLicFile();
                } else {
                    return doAppRegister_hasLicCode_and_noLicFile();
                }
            }
        }
        map.put(code, tips);
        return map;
    }

    /**
     * has licCode and has licFile
     **/
    private SparseArray<String> doAppRegister_hasLicCode_and_hasLicFile() {
        // Code and tip stay 0 and empty when the file existed but parsed to null.
        SparseArray<String> map = new SparseArray<String>();
        int code = 0;
        String tips = "";
        if (responceLic != null) {
            String licType = responceLic.getLicType();
            // The license type here is read from the file, not the code; an empty one leads to
            // online registration.
            if (!TextUtils.isEmpty(licType)) {// 有xml 有licType
                if (DEBUG)
                    Log.v("AppRegister", "has exts and has file,the licType==" + licType);
                code = doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(licType);
            } else {
                code = doAppRegister_hasLicCode_and_hasLicFile_and_noLicType();
            }

            if (DEBUG) {
                Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile,code_key==" + code);
            }
            // These tips use the file's type and company, unlike the no-file branch, which uses
            // the values from the code; other codes leave the tip empty.
            switch (code) {
            case SUCCESS_VALIDTIMEANDCOMPANY:
                tips = getAuthorizationType(responceLic.getLicType()) + ",";
                tips += CommonMethod.getUnitName(responceLic.getCompanySn()) + ",";
                tips += validTime;
                break;
            case SUCCESS_COMPANY:
                tips = getAuthorizationType(responceLic.getLicType()) + ",";
                tips += CommonMethod.getUnitName(responceLic.getCompanySn()) + ",";
                tips += validTime;
                break;
            case FAILED_REASON:
                tips = register_failed_reason + "";
                break;
            }
        } else {
            if (DEBUG)
                Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile() responceLic is null");
        }
        map.put(code, tips);
        return map;
    }

    /**
     * has file && has licType
     * @param licType 许可类型
     **/
    private int doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType(String licType) {
        int code = 0;
        // Types other than limited and permanent return 0.
        if (licType.equals(LICTYPE_LIMIT)) {
            code = doLicTypeIsLimit();
        } else if (licType.equals(LICTYPE_FOREVER)) {
            code = doLicTypeIsForever();
        } else {
            Log.v("AppRegister", "doAppRegister_hasLicCode_and_hasLicFile_and_hasLicType is other");
        }
        return code;
    }

    /**
     * has file && no licType
     **/
    private int doAppRegister_hasLicCode_and_hasLicFile_and_noLicType() {
        int code = 0;
        // Registers with existFile false, so a server refusal yields FAILED_REASON rather than a
        // recheck of the file.
        if (CommonMethod.checkNetConnected()) {
            code = excuteRegister(false);
        } else {
            code = NET_ERROR;
        }
        return code;
    }

    /**
     * no file && has licCode
     **/
    private SparseArray<String> doAppRegister_hasLicCode_and_noLicFile() {
        SparseArray<String> map = new SparseArray<String>();
        int code = 0;
        if (CommonMethod.checkNetConnected()) {
            code = excuteRegister(false);
        } else {
            code = NET_ERROR;
        }
        // The tip uses the type and company parsed from the code; NET_ERROR and
        // AFTER_REGISTER_TIME_INVALID keep only "type,company,".
        String tips = getAuthorizationType(licType) + ",";
        tips += companyName + ",";
        switch (code) {
        case SUCCESS_VALIDTIMEANDCOMPANY:
            tips += validTime;
            break;
        case SUCCESS_COMPANY:
            tips += validTime;
            break;
        case FAILED_REASON:
            tips += register_failed_reason;
            break;
        }
        if (DEBUG)
            Log.v("AppRegister", "doAppRegister_hasLicCode_and_noLicFile(),code==" + code + ",value==" + tips);
        map.put(code, tips);
        return map;
    }

    /**
     * 执行注册
     * @param existFile boolean 是否存在的  
     **/
    private int excuteRegister(boolean existFile) {
        int code = 0;
        // Sends two fixed extra values. A "true" result means the reply was accepted and saved; it
        // is then checked with the company match required, giving AFTER_REGISTER_TIME_INVALID if
        // its time is not valid.
        String result2 = resultForRequestAuthority("ext1","ext2");
        if (result2.equals("true")) {
            code = checkTimeAndCompanyIsValid(false, AFTER_REGISTER_TIME_INVALID);
        } else {
            // After a refusal with an existing file, responceLic is rechecked with
            // FILE_TIME_INVALID as the fallback; without a file, the refusal text is kept in
            // register_failed_reason for the tip.
            if (existFile) {
                Log.i("AppRegister", "failed:" + result2 + ",and read the local file.");
                code = checkTimeAndCompanyIsValid(false, FILE_TIME_INVALID);
            } else {
                register_failed_reason = result2;
                code = FAILED_REASON;
            }
        }
        return code;
    }

    /**
     *  licType==1 has licfile && limit_time
     **/
    private int doLicTypeIsLimit() {
        int code = 0;
        // A license with at least one valid day and a matching company needs no network; otherwise
        // it re-registers online, or returns NET_ERROR when offline.
        if (checkTimeIsValid(false)) {
            if (validTime <= 30 && validTime != -1)
                code = SUCCESS_VALIDTIMEANDCOMPANY;
            else
                code = SUCCESS_COMPANY;
        } else {
            if (CommonMethod.checkNetConnected()) {
                code = excuteRegister(true);
            } else {
                code = NET_ERROR;
            }
        }
        return code;
    }

    /**
     * licType==0 has licfile && forever_time
     */
    private int doLicTypeIsForever() {
        int code = 0;
        // Permanent licenses skip the date check; only the company, code and hardware match is
        // required, and validTime -1 marks no expiry.
        if (checkCompanyIsOK()) {
            validTime = -1;
            code = SUCCESS_COMPANY;
        } else {
            code = COMPANY_ERROR;
        }
        return code;
    }
}
