/*
 * Wraps CryptoUtils and SecureFileManager in string helpers and callback-style file-path helpers.
 * The string methods derive a key from a salt, run CryptoUtils' encrypt or decrypt, and carry
 * ciphertext as Base64. The path methods build a SecureFileManager on each call and turn
 * RXSecurityException or any other exception into a fallback value or an onFailed call with the
 * original path. Callbacks run on the calling thread before the method returns, except in
 * downloadAndDecryptFile, where they run when FileTransferUtils reports the copy result.
 */
package com.miveren.qixin.utils;

import android.content.Context;

import com.miveren.qixin.plugin.security.exception.RXSecurityException;
import com.miveren.qixin.f.security.Base64Codec;
import com.miveren.qixin.f.security.CryptoUtils;
import com.miveren.qixin.security.cleanup.DelayedFileDeleter;
import com.miveren.qixin.security.codec.SecurityPaths;
import com.miveren.qixin.security.crypto.SecureFileManager;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;

public class RXCryptoUtils {

	//加密，返回加密后的字符串
	public static String encryptString(String salt, String src){
		// The same salt must be passed to decryptString to recover src.
		String result = "";
		byte[] bytekey = CryptoUtils.deriveKey(salt);
		byte[] bytesrc = src.getBytes();
		byte[] encrypted = CryptoUtils.encrypt3Des(bytekey, bytesrc );
		result = Base64Codec.encode(encrypted);
		return result;
	}

	//解密，返回解密后的字符串
	public static String decryptString(String salt, String src){
		String result = "";
		byte[] bytekey = CryptoUtils.deriveKey(salt);
		byte[] encrypted = Base64Codec.decode(src);;
		// Both directions use the platform default charset for the string bytes.
		result = new String(CryptoUtils.decrypt3Des(bytekey, encrypted));
		return  result;
	}

	//解密文件下载的加密路径，并存入缓存目录，成功即返回缓存目录的真实路径
	public static String decryptSafe(String src, Context context){
		// Any failure leaves result equal to src, so retId 10001, other retIds and other
		// exceptions all return the input path.
		String result = src;
		try {
			SecureFileManager secureFileManager = new SecureFileManager(context);
			result = secureFileManager.decryptAndCache(src, true);
		}catch (RXSecurityException e){
			if (e.getRetId() == 10001){
				result = src;
			}
		}
		catch (Exception e){

		}

		return result;
	}

	public static String decryptOrDefault(String src, String defaultStr, Context context)
	{
		// Returns whatever decryptToCache gives; every exception, whatever retId it carries, ends
		// in defaultStr.
		try {
			SecureFileManager secureFileManager = new SecureFileManager(context);
			return secureFileManager.decryptToCache(src, defaultStr);
		}
		catch (RXSecurityException e){
			if (e.getRetId() == 10001){
				return defaultStr;
			}
		}
		catch (Exception e){

		}

		return defaultStr;
	}

	//解密并缓存，结果通过回调返回
	public static void decryptAsync(final String src, final Context ctx,final DecryptCallback callback){
		// All error branches, whether retId is 10001, 10002 or anything else, call onFailed(src).
		// An exception thrown by onSuccess is caught below as well, which then calls onFailed too.
		try {
			SecureFileManager secureFileManager = new SecureFileManager(ctx);
			String result = secureFileManager.decryptAndCache(src, true);

			callback.onSuccess(result);
		}catch (RXSecurityException e){
			switch (e.getRetId())
			{
				case 10001:
				{
					callback.onFailed(src);

					break;
				}
				case 10002:
				{
					callback.onFailed(src);

					break;
				}
				default:
					callback.onFailed(src);

			}
		}
		catch (Exception e){
			callback.onFailed(src);
		}
	}

	//加密文件，结果通过回调返回
	public static void downloadAndDecryptFile(final String src, final String targetRemotePath, final Context ctx, final boolean fromNetWork, final FileDecryptCallback callback){
		// Copies src into SecurityPaths.securePath under the last segment of targetRemotePath. For
		// example, "a/b/c.dat" gives "c.dat", and a path with no '/' gives the whole string, since
		// lastIndexOf returns -1. Once the copy finishes, src is encrypted into targetRemotePath.
		String fileName = targetRemotePath.substring(targetRemotePath.lastIndexOf('/') + 1);
		final String desFileCache = SecurityPaths.securePath + fileName;
		FileTransferUtils.copyFileAsync(src, desFileCache, false, new FileTransferUtils.OperationCallback() {
			@Override
			public void onFinished() {
				try {
					SecureFileManager secureFileManager = new SecureFileManager(ctx);
					// src, not the copy, is what gets encrypted; DelayedFileDeleter later removes
					// the copy.
					secureFileManager.encryptFile(src,targetRemotePath, fromNetWork);
					new DelayedFileDeleter(ctx, desFileCache).scheduleDelete();
					callback.onSuccess();
				}catch (RXSecurityException e){
					switch (e.getRetId())
					{
						case 10001:
						{
							callback.onFailed();
							break;
						}
						case 10002:
						{
							callback.onFailed();
							break;
						}
						default:
							callback.onFailed();
					}
					LogUtils.log(e);
				}
				catch (Exception e){
					callback.onFailed();
					LogUtils.log(e);
				}
			}

			@Override
			public void onFailed() {
				callback.onFailed();
			}
		});
	}

	//获取对应的真实路径，结果通过回调返回
	public static void decryptAsyncWithService(final String src, final Context ctx,final DecryptCallback callback){
		// Resolves the path with getRealPath instead of decryptAndCache; errors, or an exception
		// from onSuccess, end in onFailed(src).
		try {
			SecureFileManager secureFileManager = new SecureFileManager(ctx);
			String result = secureFileManager.getRealPath(src);

			callback.onSuccess(result);
		}catch (RXSecurityException e){
			switch (e.getRetId())
			{
				case 10001:{
					callback.onFailed(src);

					break;
				}
				case 10002:{
					callback.onFailed(src);

					break;
				}
				default:
					callback.onFailed(src);
			}
		}
		catch (Exception e){
			callback.onFailed(src);
		}
	}

	public interface DecryptCallback
	{
		void onSuccess(String result);
		void onFailed(String result);
	}

	public interface FileDecryptCallback
	{
		void onSuccess();
		void onFailed();
	}



	//含路径分隔符时返回重新拼接的路径，否则返回空串
	public static String normalizeFilePath(String src){
		// Splitting at the last separator and rejoining returns src unchanged whenever it contains
		// one, so "/x/y.txt" gives "/x" + "/" + "y.txt". Without a separator the result is the
		// empty string.
		String  result = "";
		if (src.contains(File.separator)){
			String fileName = src.substring(src.lastIndexOf(File.separator) + 1, src.length());
			result = src.substring(0, src.lastIndexOf(File.separator)) + File.separator + fileName;
		}
		return result;
	}
}
