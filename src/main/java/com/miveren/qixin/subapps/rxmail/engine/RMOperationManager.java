/*
 * Lazily created process-wide singleton that declares mail operations: listing, fetching, sending,
 * deleting, marking read, moving, saving configuration, authorising and searching. The method
 * bodies are empty, so none of them sends a request or calls the callback it receives.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import com.miveren.qixin.subapps.rxmail.model.MailMessage;

import java.util.ArrayList;

public class RMOperationManager {

	/**
	 * Holds the single instance once getInstance has created it.
	 */
	private static RMOperationManager RMOPERATION_INSTANCE;
	
	private RMOperationManager(){
		
	}
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists. The inner
	 * check stops two threads that both saw null from each creating an instance.
	 */
	public static RMOperationManager getInstance(){
		if (RMOPERATION_INSTANCE == null) {
			synchronized(RMOperationManager.class){
				if (RMOPERATION_INSTANCE == null) {
				  RMOPERATION_INSTANCE=new RMOperationManager();
				}
			}
			
		}
		return RMOPERATION_INSTANCE;
	}
	
	
	/**
	 * The callback parameters on the other methods are typed RMHttpCallback<?>, so any result type
	 * is accepted.
	 */
	public void getMailListWithFolderId(int folderId,String sortField,String sortOrder){
		
	}
	
	public void getMailInfoWithMailId(String mailId,RMHttpCallback<?> callback){
		
	}
	
	public void sendMailWithName(String name,MailMessage mailMessage,RMHttpCallback<?> callback){
		
	}
	
	public void deleteMailWithMailIdArray(ArrayList<String> mailIdArray){
		
	}
	
	public void modifyMailReadStatusWithMailIdArray(ArrayList<String> mailIdArray){
		
	}
	
	public void modifyMailFolderWithMailIdArray(ArrayList<String> mailIdArray){
		
	}
	
	/**
	 * 写入配置信息
	 */
	public void saveConfigMessageWithModel(String model){
		
	}
	
	/**
	 * 验证
	 */
	public void AuthorityWithAccount(String Account,String password,String authorization,RMHttpCallback<?> callback){
		
	}
	
	/**
	 * 从服务器读取邮件列表
	 */
	public void questMailListFromNetWithFromId(String fromId,int firstIndex,RMHttpCallback<?> callback){
		
	}
	
	public void searchMailListWithKeyWord(String keyword){
		
	}
	
}
