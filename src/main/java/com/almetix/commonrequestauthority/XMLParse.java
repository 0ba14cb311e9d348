/*
 * Wraps dom4j for the license XML exchange. It builds a registration request from the element
 * names and values held in an XMLNote, and loads documents from a file path or a string. It can
 * also flatten a parsed document into a map from element name to trimmed text. Aside from the
 * shared single instance, the methods keep no state between calls. Both loaders return null on
 * failure rather than throwing, so callers must check before navigating the result.
 */
package com.almetix.commonrequestauthority;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

class XMLParse {
	private static XMLParse xmlParse = null;
	
	
	private XMLParse(){}
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static XMLParse getXmlParse(){
		if (xmlParse == null){
			xmlParse = new XMLParse();
		}
		return xmlParse;
	}
	
	/**
	 * 生成注册码xml文档.
	 * @param xmlNote 注册码对象
	 * @return 返回XML
	 */
	public  String generateXml(XMLNote xmlNote){
		// Starting from "" means any failure below returns an empty string, never null.
		String XMLStr = "";
		try {
	        Document document=DocumentHelper.createDocument( );
	        document.setXMLEncoding("UTF-8");
			// The request root is the k element (rootElementName) with a single rp child, whereas
			// ResponceLic reads responses at /ks/k/rp.
			Element regElement  = document.addElement(xmlNote.getRootElementName()).addElement(xmlNote.getRegistrParamName());
			// Children are appended in a fixed order: v, ac, csn, os, hsn, hi, tid, rpc, rt, er.
			// Only their text can be changed, through the XMLNote value setters before this call.
			regElement.addElement(xmlNote.getVersionName()).setText(xmlNote.getVersionValue());
			regElement.addElement(xmlNote.getAuthCodeName()).setText(xmlNote.getAuthCodeValue());
			regElement.addElement(xmlNote.getCompanySnName()).setText(xmlNote.getCompanySnValue());
			regElement.addElement(xmlNote.getOsTypeName()).setText(xmlNote.getOsTypeValue());			
			regElement.addElement(xmlNote.getHardSnName()).setText(xmlNote.getHardSnValue());
			regElement.addElement(xmlNote.getHardInfoName()).setText(xmlNote.getHardInfoValue());
			regElement.addElement(xmlNote.getTransactionIdName()).setText(xmlNote.getTransactionIdValue());
			regElement.addElement(xmlNote.getRegisterProductTypeName()).setText(xmlNote.getRegisterProductTypeValue());
			regElement.addElement(xmlNote.getRegisterTypeName()).setText(xmlNote.getRegisterTypeValue());
			regElement.addElement(xmlNote.getExpireRegisterName()).setText(xmlNote.getExpireRegisterValue());		    
		    XMLStr = document.asXML();
		} catch (Exception e) {
			Log.e("AppRegister", "generateXml(...):"+e.toString());
			e.printStackTrace();
		}
		return XMLStr;
	}
	
	/**
	 * 读取注册码文件
	 * @param appRegisterCodePath 注册码存储路径
	 * @return 返回本地文本document 对象
	 */
	public Document getDocumentFromFile(String appRegisterCodePath){
		File file = new File(appRegisterCodePath);
		SAXReader saxReader = new SAXReader();
		Document document = null;
		try {
			// A file that can't be read or parsed yields null; the exception is dropped without
			// logging.
			document = saxReader.read(file);
		} catch (DocumentException e) {
		}
		return document;
	}
	
	
	public Document getDocumentFromString(String str){
		Document document = null;
		try {
			// Malformed text is logged under the AppRegister tag, and null is returned.
			document = DocumentHelper.parseText(str);
		} catch (DocumentException e) {
			Log.e("AppRegister", e.toString());
		}
		return document;
	}
	
	@SuppressWarnings("unchecked")
	public  Map<String, String> parseXML(Document document){
		// A fresh XMLNote supplies the element names, and its value setters act only as scratch
		// space; the map is the only output.
		XMLNote xmlNote = new XMLNote();
		Map<String, String> result = new HashMap<String, String>();		
			try {
				// A null document throws here, and the catch returns the still-empty map.
				Element root = document.getRootElement();
				List<Element> firstLnn = root.elements();
				// For each root child, elementIterator(title) walks every sibling with that name,
				// so repeated names are processed repeatedly. For example, children [b, p, p] make
				// three outer passes, and the two p elements are read twice each; the map ends the
				// same because later puts overwrite.
				for (int i = 0; i < firstLnn.size(); i++) {
					String title = firstLnn.get(i).getName();
					Iterator<Element> twoElements = root.elementIterator(title);
					while(twoElements.hasNext()){
						Element b = twoElements.next();
						// Section names match case-insensitively, but children are looked up by
						// exact name. elementTextTrim returns null for a missing child, and
						// TextUtils.isEmpty treats null and blank alike, so absent or empty
						// children add no key.
						if (title.equalsIgnoreCase(xmlNote.getBasicElementName())){
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getVersionName())))){
								xmlNote.setVersionValue(b.elementTextTrim((xmlNote.getVersionName())));
								result.put(xmlNote.getVersionName(), xmlNote.getVersionValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getCompanySnName())))){
								xmlNote.setCompanySnValue(b.elementTextTrim((xmlNote.getCompanySnName())));
								result.put(xmlNote.getCompanySnName(), xmlNote.getCompanySnValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getHardSnName())))){
								xmlNote.setHardSnValue(b.elementTextTrim((xmlNote.getHardSnName())));
								result.put(xmlNote.getHardSnName(), xmlNote.getHardSnValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getOsTypeName())))){
								xmlNote.setOsTypeValue(b.elementTextTrim((xmlNote.getOsTypeName())));
								result.put(xmlNote.getOsTypeName(), xmlNote.getOsTypeValue());
							}			
							
						}
						if (title.equalsIgnoreCase(xmlNote.getProductName())){
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getProductCodeName())))){
								xmlNote.setProductCodeValue(b.elementTextTrim((xmlNote.getProductCodeName())));
								result.put(xmlNote.getProductCodeName(), xmlNote.getProductCodeValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getProductAuthorityTypeName())))){
								xmlNote.setProductAuthorityTypeValue(b.elementTextTrim((xmlNote.getProductAuthorityTypeName())));
								result.put(xmlNote.getProductAuthorityTypeName(), xmlNote.getProductAuthorityTypeValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getProductExpireDateName())))){
								xmlNote.setProductExpireDateValue(b.elementTextTrim((xmlNote.getProductExpireDateName())));
								result.put(xmlNote.getProductExpireDateName(), xmlNote.getProductExpireDateValue());
							}
						}					
						// Keys v, csn, os and hsn also appear under b, so the section that comes
						// later in document order wins. For example, b with csn "A" followed by rp
						// with csn "B" leaves csn mapped to "B".
						if (title.equalsIgnoreCase(xmlNote.getRegistrParamName())){
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getVersionName())))){
								xmlNote.setVersionValue(b.elementTextTrim((xmlNote.getVersionName())));
								result.put(xmlNote.getVersionName(), xmlNote.getVersionValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getAuthCodeName())))){
								xmlNote.setAuthCodeValue(b.elementTextTrim((xmlNote.getAuthCodeName())));
								result.put(xmlNote.getAuthCodeName(), xmlNote.getAuthCodeValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getCompanySnName())))){
								xmlNote.setCompanySnValue(b.elementTextTrim((xmlNote.getCompanySnName())));
								result.put(xmlNote.getCompanySnName(), xmlNote.getCompanySnValue());
							}
							
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getOsTypeName())))){
								xmlNote.setOsTypeValue(b.elementTextTrim((xmlNote.getOsTypeName())));
								result.put(xmlNote.getOsTypeName(), xmlNote.getOsTypeValue());
							}			
							
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getHardSnName())))){
								xmlNote.setHardSnValue(b.elementTextTrim((xmlNote.getHardSnName())));
								result.put(xmlNote.getHardSnName(), xmlNote.getHardSnValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getHardInfoName())))){
								xmlNote.setHardInfoValue(b.elementTextTrim((xmlNote.getHardInfoName())));
								result.put(xmlNote.getHardInfoName(), xmlNote.getHardInfoValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getTransactionIdName())))){
								xmlNote.setTransactionIdValue(b.elementTextTrim((xmlNote.getTransactionIdName())));
								result.put(xmlNote.getTransactionIdName(), xmlNote.getTransactionIdValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getRegisterProductTypeName())))){
								xmlNote.setRegisterProductTypeValue(b.elementTextTrim((xmlNote.getRegisterProductTypeName())));
								result.put(xmlNote.getRegisterProductTypeName(), xmlNote.getRegisterProductTypeValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getRegisterTypeName())))){
								xmlNote.setRegisterTypeValue(b.elementTextTrim((xmlNote.getRegisterTypeName())));
								result.put(xmlNote.getRegisterTypeName(), xmlNote.getRegisterTypeValue());
							}	
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getExpireRegisterName())))){
								xmlNote.setExpireRegisterValue(b.elementTextTrim((xmlNote.getExpireRegisterName())));
								result.put(xmlNote.getExpireRegisterName(), xmlNote.getExpireRegisterValue());
							}
							
						}
						// The ed key is shared with the p section, so whichever of p or rr is
						// visited last decides its value.
						if (title.equalsIgnoreCase(xmlNote.getRegistrResultName())){
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getFlagName())))){
								xmlNote.setFlagValue(b.elementTextTrim((xmlNote.getFlagName())));;
								result.put(xmlNote.getFlagName(), xmlNote.getFlagValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getErrorName())))){
								xmlNote.setErrorValue(b.elementTextTrim((xmlNote.getErrorName())));
								result.put(xmlNote.getErrorName(), xmlNote.getErrorValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getErrorTypeName())))){
								xmlNote.setErrorTypeValue(b.elementTextTrim((xmlNote.getErrorTypeName())));
								result.put(xmlNote.getErrorTypeName(), xmlNote.getErrorTypeValue());
							}
							if (!TextUtils.isEmpty(b.elementTextTrim((xmlNote.getProductExpireDateName())))){
								xmlNote.setProductExpireDateValue(b.elementTextTrim((xmlNote.getProductExpireDateName())));
								result.put(xmlNote.getProductExpireDateName(), xmlNote.getProductExpireDateValue());
							}
						}
						
					}
				}	

			} catch (Exception e) {
				// On an exception, the entries collected so far are still returned.
				e.printStackTrace();
			}
		
		return result;
	}
	
}
