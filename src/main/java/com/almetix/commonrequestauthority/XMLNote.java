package com.almetix.commonrequestauthority;

/**
 * 注册码文档XML的节点名称及其值.
 */
class XMLNote {
    
	/**
	 * 
	 * 根元素名称
	 */
	private String rootNewElementName = "ks";
	
	
	/**
	 * 根元素名称
	 */
	private String rootElementName = "k";
	
	/**
	 * 基本信息元素名称
	 */
	private String basicElementName = "b";
	/**
	 * 版本号
	 */
	private String versionName = "v";
	
	/**
	 * 版本号值
	 */
	private String versionValue = "1.0";
	
	/**
	 * 授权标识
	 */
	private String companySnName = "csn";
	
	/**
	 * 授权标识值
	 */
	private String companySnValue = "abcdefghijklmnopqrABCDEFGHIJKLMNOPQRstuvwxyzSTUVWXYZ0123456789+/=TKVx8+vWTKAY4SzCTIFoUW==";
	
	/**
	 * 硬件特征码
	 */
	private String hardSnName = "hsn";
	
	/**
	 * 硬件特征码值
	 */
	private String hardSnValue = "abcdefghij";
	
	/**
	 * 产品元素名称
	 */
	private String productName = "p";
	
	/**
	 * 产品编码
	 */
	private String productCodeName = "pc";
	
	/**
	 * 产品编码值
	 */
	private String productCodeValue = "";
	
	/**
	 * 产品授权类型
	 */
	private String productAuthorityTypeName = "pt";
	
	/**
	 * 产品授权类型值
	 */
	private String productAuthorityTypeValue = "";
	
	/**
	 * 产品授权过期时间
	 */
	private String productExpireDateName = "ed";
	
	/**
	 * 产品授权过期时间
	 */
	private String productExpireDateValue;
	
	/**
	 * 注册参数元素名称
	 */
	private String registrParamName = "rp";
	
	/**
	 * 授权码
	 */
	private String authCodeName = "ac";
	
	/**
	 * 授权码值
	 */
	private String authCodeValue = "AUTHCODE00000000";
	
	/**
	 * 终端信息
	 */
	private String hardInfoName = "hi";
	
	/**
	 * 终端信息值
	 */
	private String hardInfoValue = "12300000000";
	
	/**
	 * 交易流水号
	 */
	private String transactionIdName = "tid";
	
	/**
	 * 交易流水号值
	 */
	private String transactionIdValue = "201404140213547";
	
	/**
	 * 注册产品标识
	 */
	private String registerProductTypeName = "rpc";
	
	/**
	 * 注册产品标识
	 */
	private String registerProductTypeValue = "1";
	
	/**
	 * 授权码类型
	 */
	private String registerTypeName = "rt";
	
	/**
	 * 授权码类型值
	 */
	private String registerTypeValue = "1";
	
	/**
	 * 授权过期注册标识
	 */
	private String expireRegisterName = "er";
	
	/**
	 * 授权过期注册标识值
	 * 
	 */
	private String expireRegisterValue = "0";
	
	/**
	 * 注册结果element名称
	 */
	private String registrResultName = "rr";
	
	/**
	 * 注册结果标识
	 */
	private String flagName = "f";
	
	/**
	 * 注册结果标识
	 */
	private String flagValue = "";
	
	/**
	 * 错误信息
	 */
	private String errorName = "e";
	
	/**
	 * 错误信息值
	 */
	private String errorValue = "";
	
	/**
	 * 错误类型
	 */
	private String errorTypeName = "et";
	
	/**
	 * 错误类型值
	 */
	private String errorTypeValue = "1";
	
	/**
	 * 操作系统类型
	 */
	private String osTypeName = "os";
	
	/**
	 * 操作系统类型值
	 */
	private String osTypeValue = "1";

	/**
	 * 注册时间
	 */
	private String registerDateName = "rd";
	
	/**
	 * 注册时间设置
	 */
	private String registerDateValue = "";

	/**
	 * rootElementName属性的get方法
	 * @return rootElementName
	 */
	public String getRootElementName() {
		return this.rootElementName;
	}	
	
	/**
	 * basicElementName属性的get方法
	 * @return basicElementName
	 */
	public String getBasicElementName() {
		return this.basicElementName;
	}		
	/**
	 * versionName属性的get方法
	 * @return versionName
	 */
	public String getVersionName() {
		return this.versionName;
	}	
	
	/**
	 * versionValue属性的get方法
	 * @return versionValue
	 */
	public String getVersionValue() {
		return this.versionValue;
	}
	
	/**
	 * versionValue属性的set方法
	 * @param versionValue  设置 versionValue
	 */
	public void setVersionValue(String versionValue) {
		this.versionValue = versionValue;
	}
	
	/**
	 * companySnName属性的get方法
	 * @return companySnName
	 */
	public String getCompanySnName() {
		return this.companySnName;
	}
	
	/**
	 * companySnValue属性的get方法
	 * @return companySnValue
	 */
	public String getCompanySnValue() {
		return this.companySnValue;
	}
	
	/**
	 * companySnValue属性的set方法
	 * @param companySnValue  设置 companySnValue
	 */
	public void setCompanySnValue(String companySnValue) {
		this.companySnValue = companySnValue;
	}
	
	/**
	 * hardSnName属性的get方法
	 * @return hardSnName
	 */
	public String getHardSnName() {
		return this.hardSnName;
	}
	
	/**
	 * hardSnValue属性的get方法
	 * @return hardSnValue
	 */
	public String getHardSnValue() {
		return this.hardSnValue;
	}
	
	/**
	 * hardSnValue属性的set方法
	 * @param hardSnValue  设置 hardSnValue
	 */
	public void setHardSnValue(String hardSnValue) {
		this.hardSnValue = hardSnValue;
	}	
	
	/**
	 * registrParamName属性的get方法
	 * @return registrParamName
	 */
	public String getRegistrParamName() {
		return this.registrParamName;
	}	
	
	/**
	 * productName属性的get方法
	 * @return productName
	 */
	public String getProductName() {
		return this.productName;
	}		
	
	/**
	 * productCodeName属性的get方法
	 * @return productCodeName
	 */
	public String getProductCodeName() {
		return this.productCodeName;
	}
	
	/**
	 * productCodeValue属性的get方法
	 * @return productCodeValue
	 */
	public String getProductCodeValue() {
		return this.productCodeValue;
	}
	
	/**
	 * productCodeValue属性的set方法
	 * @param productCodeValue  设置 productCodeValue
	 */
	public void setProductCodeValue(String productCodeValue) {
		this.productCodeValue = productCodeValue;
	}
	
	/**
	 * productAuthorityTypeName属性的get方法
	 * @return productAuthorityTypeName
	 */
	public String getProductAuthorityTypeName() {
		return this.productAuthorityTypeName;
	}	
	
	/**
	 * productAuthorityTypeValue属性的get方法
	 * @return productAuthorityTypeValue
	 */
	public String getProductAuthorityTypeValue() {
		return this.productAuthorityTypeValue;
	}	
	
	/**
	 * productAuthorityTypeValue属性的set方法
	 * @param productAuthorityTypeValue  设置 productAuthorityTypeValue
	 */
	public void setProductAuthorityTypeValue(String productAuthorityTypeValue) {
		this.productAuthorityTypeValue = productAuthorityTypeValue;
	}
	
	public void setProductExpireDateValue(String productExpireDateValue) {
		this.productExpireDateValue = productExpireDateValue;
	}
	
	public String getProductExpireDateValue() {
		return productExpireDateValue;
	}
	
	public String getProductExpireDateName() {
		return productExpireDateName;
	}
	
	/**
	 * authCodeName属性的get方法
	 * @return authCodeName
	 */
	public String getAuthCodeName() {
		return this.authCodeName;
	}
	
	/**
	 * authCodeValue属性的get方法
	 * @return authCodeValue
	 */
	public String getAuthCodeValue() {
		return this.authCodeValue;
	}
	
	/**
	 * authCodeValue属性的set方法
	 * @param authCodeValue  设置 authCodeValue
	 */
	public void setAuthCodeValue(String authCodeValue) {
		this.authCodeValue = authCodeValue;
	}	
	
	/**
	 * hardInfoName属性的get方法
	 * @return hardInfoName
	 */
	public String getHardInfoName() {
		return this.hardInfoName;
	}
	
	/**
	 * hardInfoValue属性的get方法
	 * @return hardInfoValue
	 */
	public String getHardInfoValue() {
		return this.hardInfoValue;
	}
	
	/**
	 * hardInfoValue属性的set方法
	 * @param hardInfoValue  设置 hardInfoValue
	 */
	public void setHardInfoValue(String hardInfoValue) {
		this.hardInfoValue = hardInfoValue;
	}
	
	/**
	 * transactionIdName属性的get方法
	 * @return transactionIdName
	 */
	public String getTransactionIdName() {
		return this.transactionIdName;
	}
	
	/**
	 * transactionIdValue属性的get方法
	 * @return transactionIdValue
	 */
	public String getTransactionIdValue() {
		return this.transactionIdValue;
	}
	
	/**
	 * transactionIdValue属性的set方法
	 * @param transactionIdValue  设置 transactionIdValue
	 */
	public void setTransactionIdValue(String transactionIdValue) {
		this.transactionIdValue = transactionIdValue;
	}	
	
	/**
	 * registerProductTypeName属性的get方法
	 * @return registerProductTypeName
	 */
	public String getRegisterProductTypeName() {
		return this.registerProductTypeName;
	}
	
	/**
	 * registerProductTypeValue属性的get方法
	 * @return registerProductTypeValue
	 */
	public String getRegisterProductTypeValue() {
		return this.registerProductTypeValue;
	}
	
	/**
	 * registerProductTypeValue属性的set方法
	 * @param registerProductTypeValue  设置 registerProductTypeValue
	 */
	public void setRegisterProductTypeValue(String registerProductTypeValue) {
		this.registerProductTypeValue = registerProductTypeValue;
	}	
	
	/**
	 * registerTypeName属性的get方法
	 * @return registerTypeName
	 */
	public String getRegisterTypeName() {
		return this.registerTypeName;
	}
	
	/**
	 * registerTypeValue属性的get方法
	 * @return registerTypeValue
	 */
	public String getRegisterTypeValue() {
		return this.registerTypeValue;
	}
	
	/**
	 * registerTypeValue属性的set方法
	 * @param registerTypeValue  设置 registerTypeValue
	 */
	public void setRegisterTypeValue(String registerTypeValue) {
		this.registerTypeValue = registerTypeValue;
	}	
	
	/**
	 * expireRegisterName属性的get方法
	 * @return expireRegisterName
	 */
	public String getExpireRegisterName() {
		return this.expireRegisterName;
	}
	
	/**
	 * expireRegisterValue属性的get方法
	 * @return expireRegisterValue
	 */
	public String getExpireRegisterValue() {
		return this.expireRegisterValue;
	}
	
	/**
	 * expireRegisterValue属性的set方法
	 * @param expireRegisterValue  设置 expireRegisterValue
	 */
	public void setExpireRegisterValue(String expireRegisterValue) {
		this.expireRegisterValue = expireRegisterValue;
	}
	
	/**
	 * registrResultName属性的get方法
	 * @return registrResultName
	 */
	public String getRegistrResultName() {
		return this.registrResultName;
	}	
	
	/**
	 * flagName属性的get方法
	 * @return flagName
	 */
	public String getFlagName() {
		return this.flagName;
	}
	
	/**
	 * flagValue属性的get方法
	 * @return flagValue
	 */
	public String getFlagValue() {
		return this.flagValue;
	}
	
	/**
	 * flagValue属性的set方法
	 * @param flagValue  设置 flagValue
	 */
	public void setFlagValue(String flagValue) {
		this.flagValue = flagValue;
	}	
	
	/**
	 * errorName属性的get方法
	 * @return errorName
	 */
	public String getErrorName() {
		return this.errorName;
	}
	
	/**
	 * errorValue属性的get方法
	 * @return errorValue
	 */
	public String getErrorValue() {
		return this.errorValue;
	}
	
	/**
	 * errorValue属性的set方法
	 * @param errorValue  设置 errorValue
	 */
	public void setErrorValue(String errorValue) {
		this.errorValue = errorValue;
	}	
	
	/**
	 * errorTypeName属性的get方法
	 * @return errorTypeName
	 */
	public String getErrorTypeName() {
		return this.errorTypeName;
	}
	
	/**
	 * errorTypeValue属性的get方法
	 * @return errorTypeValue
	 */
	public String getErrorTypeValue() {
		return this.errorTypeValue;
	}
	
	/**
	 * errorTypeValue属性的set方法
	 * @param errorTypeValue  设置 errorTypeValue
	 */
	public void setErrorTypeValue(String errorTypeValue) {
		this.errorTypeValue = errorTypeValue;
	}	
	
	/**
	 * newRootElementName属性的get方法
	 * @return newRootElementName
	 */
	public String getNewRootElementName() {
		return this.rootNewElementName;
	}	
	
	/**
	 * newRootElementName属性的set方法
	 * @param newRootElementName  设置 newRootElementName
	 */
	public void setNewRootElementName(String newRootElementName) {
		this.rootNewElementName = newRootElementName;
	}	
	
	public String getOsTypeName() {
		return osTypeName;
	}
	
	public String getOsTypeValue() {
		return osTypeValue;
	}
	
	public void setOsTypeValue(String osTypeValue) {
		this.osTypeValue = osTypeValue;
	}
	
	public String getRegisterDateName() {
		return registerDateName;
	}
	
	public void setRegisterDateName(String registerDateName) {
		this.registerDateName = registerDateName;
	}
	
	public String getRegisterDateValue() {
		return registerDateValue;
	}
	
	public void setRegisterDateValue(String registerDateValue) {
		this.registerDateValue = registerDateValue;
	}
}
