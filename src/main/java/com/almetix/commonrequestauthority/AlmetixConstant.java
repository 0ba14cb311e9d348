package com.almetix.commonrequestauthority;

/**
 * 常量
 * 
 **/
interface AlmetixConstant {
    
    /**
     * Permit Success Code by xml
     */
    public final String PERMIT_SUCCESS_CODE = "1";

    // 第一组(GroupA)
    /**
     * Probation Time  is Invalid
     */
    public final int PROBATION_TIME_INVALID = 100;
    
    /**
     * Net Error and Local Res Invalid
     */
    public final int NET_ERROR_AND_TIME_INVALID = 101;

    /**
     * After Register,Time is Invalid
     */
    public final int AFTER_REGISTER_TIME_INVALID = 102;

    /**
     * File Time Invalid
     */
    public final int FILE_TIME_INVALID = 103;

    /**
     * Not surport net and Register failed
     */
    public final int REGISTER_FAILED = 104;

    // 第二组(GroupB)
    /**
     * Company Code Invalid
     */
    public final int COMPANY_ERROR = 105;

    /**
     * Not surport net
     */
    public final int NET_ERROR = 106;

    /**
     * Not find the auth code
     */
    public final int COPYRIGHTISNULL = 107;

    /**
     * Local License is Invalid
     */
    public final int LOCAL_LIC_FILE_ERROR = 109;

    /**
     * auth code isError
     */
    public final int COPYRIGHTISERROR = 110;

    /**
     * before register, Time is Invalid
     */
    public final int BEFORE_REGISTER_TIME_INVALID = 111;

    // 第三组(GroupC)
    int READTIMEOUT = 5000;
    int CONNECTTIMEOUT = 3000;
    public final String PING_URL = "http://register.example:8080/iWebRegister";
    public final String LICTYPE_LIMIT = "1";// 限时
    public final String LICTYPE_UNLIMIT = "2";// 不限时
    public final String LICTYPE_FOREVER = "0";// 永久
    public final String LICTYPE_PROBATION = "3";// 试用
    public final String PASSWORD = "REQUEST_KEY_16CH";
    public final String CODE_PASSWORD = "CODE_KEY_16CHARS";
    public final String LOCAL_LICFILEPATH = "iApp.lic";

    // 第四组(GroupD)
    /**
     * SUCCESS code_key tips code_valude
     */
    public final int SUCCESS_VALIDTIMEANDCOMPANY = 200;

    /**
     * SUCCESS code_key tips code_valude
     */
    public final int SUCCESS_COMPANY = 201;

    /**
     * SUCCESS code_key tips code_valude
     */
    public final int SUCCESS_UNLIMIT_TYPE = 202;

    /**
     * SUCCESS code_key tips code_valude
     */
    public final int SUCCESS_OFFLINIPASS = 203;

    /**
     * ERROR code_key tips code_valude
     */
    public final int FAILED_REASON = 300;

    // 第五组(GroupE)
    /**
     * ERROR code_key tips code_valude
     */
    public final int OFFLINIFAILED = 301;
    
    /**
     * ERROR PRODUCT ID NOT MATCH
     */
    public final int PRODUCT_MATCH_FAILED = 108;

    /** time format*/
    public final String TIMEFORMAT = "yyyy/MM/dd";
}
