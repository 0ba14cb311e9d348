/*
 * Decrypts a license response in the constructor and spreads its parts into string fields that
 * callers read back through the getters. When regOut is true, the text goes through IOSAES and is
 * searched as XML for the rp entry whose rpc equals productTypeStr. Otherwise it goes through
 * Crypto and is split on semicolons. Any exception is printed and swallowed, so a failed parse
 * leaves the object half filled rather than failing construction.
 */
package com.almetix.commonrequestauthority;

import android.util.Log;

import org.dom4j.Node;

/**
 * 解析返回的授权码.
 */
class ResponceLic extends CommonMethod {


    @SuppressWarnings("unused")
	private String companySn = "";	//授权标识
	@SuppressWarnings("unused")
	private String errorMsg;	// 错误信息
	@SuppressWarnings("unused")
	private String expireDate;	// 过期时间
	@SuppressWarnings("unused")
	private String hardSn = "";	// 硬件唯一标识
	@SuppressWarnings("unused")
	private String licCode;	    // 授权码
	@SuppressWarnings("unused")
	private String licType;		// 授权类型
	@SuppressWarnings("unused")
	private String productType;	// 产品类型
	@SuppressWarnings("unused")
	private String regDate;		// 注册时间
	@SuppressWarnings("unused")
	private String responseLic;	// 解密后的授权码
	private String result;		// 注册结果需判断是否注册成功
	/**
	 * String.split treats this as a regex, and ";" matches literally; split also drops trailing
	 * empty fields, which is why every index below is guarded by a length check.
	 */
	private static final String regx = ";";

	/**
	 * 解析授权码.
	 *
	 * @param responseLic
	 *            授权码字符串
	 * @param regOut
	 *            为true时按XML解析授权码，否则按分号分隔解析
	 * @param productTypeStr
	 *            产品类型
	 */
	public ResponceLic(String responseLic, boolean regOut, String productTypeStr) {

		Base64 bs64 = new Base64();
		bs64.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
		boolean flag;
		try {
			if (regOut) {
				this.responseLic = IOSAES.decrypt(responseLic, "LICENSE_AES_KEY_", 0);
				
				// The XPath embeds productTypeStr unquoted, so "2" yields /ks/k/rp[rpc=2];
				// getDocumentFromString returns null on bad XML, and the NullPointerException that
				// follows lands in the catch below.
				final Node node = XMLParse
						.getXmlParse()
						.getDocumentFromString(this.responseLic)
						.selectSingleNode(
								"/ks/k/rp[rpc="
										+ productTypeStr + "]");
				// With no matching rp, every field keeps its initial value: companySn and hardSn
				// stay "", the rest stay null.
				flag = (node != null);
				if (flag) {
					this.productType = node
							.selectSingleNode("rpc")
							.getText();
					this.licType = node.selectSingleNode("rt")
							.getText();
					this.companySn = node.selectSingleNode("csn")
							.getText();
					this.hardSn = node.selectSingleNode("hsn").getText();
					this.hardSn = new String(Base64
							.decode(this.hardSn), "utf-8");
					// The result fields come from the rr element beside rp under the same k; a
					// missing child makes selectSingleNode return null, and the exception leaves
					// the fields set so far in place.
					this.result = node.getParent()
							.selectSingleNode("rr/f")
							.getText();
					this.errorMsg = node.getParent()
							.selectSingleNode("rr/e")
							.getText();
					// The error text arrives Base64-encoded and is decoded as UTF-8, like hsn
					// above.
					this.errorMsg = new String(Base64
							.decode(this.errorMsg), "utf-8");
					this.expireDate = node.getParent()
							.selectSingleNode("rr/ed").getText();
					this.regDate = node.getParent()
							.selectSingleNode("rr/rd")
							.getText();
				}
			} else {

                this.responseLic = Crypto.Decrypt(responseLic, "LICENSE_AES_KEY_");
				 Log.e("wmm", "responceLicCode decrypted");
				final String[] licInfo = this.responseLic.split(regx);

				// Field order is result;error;companySn;licCode;hardSn;licType;regDate;expireDate,
				// with error and hardSn Base64-encoded; for example "1;X" gives licInfo length 2,
				// so fields 2 to 7 all become "". These two decode with the platform default
				// charset, not UTF-8.
				this.result = licInfo.length > 0 ? licInfo[0] : "";
				this.errorMsg = licInfo.length > 1 ? new String(Base64
                        .decode(licInfo[1])) : "";
				this.companySn = licInfo.length > 2 ? licInfo[2] : "";
				this.licCode = licInfo.length > 3 ? licInfo[3] : "";
				this.hardSn = licInfo.length > 4 ? new String(Base64
						.decode(licInfo[4])) : "";
				this.licType = licInfo.length > 5 ? licInfo[5] : "";
				this.regDate = licInfo.length > 6 ? licInfo[6] : "";
				this.expireDate = licInfo.length > 7 ? licInfo[7] : "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getLicCode() {
		return licCode;
	}

	public void setLicCode(String licCode) {
		this.licCode = licCode;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getCompanySn() {
		return companySn;
	}

	public void setCompanySn(String companySn) {
		this.companySn = companySn;
	}

	public String getHardSn() {
		return hardSn;
	}

	public void setHardSn(String hardSn) {
		this.hardSn = hardSn;
	}

	public String getLicType() {
		return licType;
	}

	public void setLicType(String licType) {
		this.licType = licType;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
}
