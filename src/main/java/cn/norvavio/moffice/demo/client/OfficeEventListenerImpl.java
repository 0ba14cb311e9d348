/*
 * Implements the office client's event-listener callbacks as an AIDL-style Stub. invoke maps
 * plugin action IDs to IAppOffice calls. isActionAllowed, isViewForbidden and isViewInVisible
 * decide from IAppOffice's hidden lists, and isActionAllowed also checks SettingPreference values.
 * onOpenFile and onSaveFile pass file data through EncryptClass in encrypted or plain mode, chosen
 * by the "EncrptFile" setting. Each callback that needs settings builds a fresh SettingPreference
 * from the service's application context, so a changed setting applies on the next call.
 */
package cn.norvavio.moffice.demo.client;

import android.os.RemoteException;
import android.util.Log;

import cn.norvavio.moffice.client.ActionType;
import cn.norvavio.moffice.client.AllowChangeCallBack;
import cn.norvavio.moffice.client.DialogItem;
import cn.norvavio.moffice.client.OfficeEventListener;
import cn.norvavio.moffice.client.OfficeInputStream;
import cn.norvavio.moffice.client.OfficeOutputStream;
import cn.norvavio.moffice.client.ViewType;
import cn.norvavio.moffice.demo.util.EncryptClass;
import cn.norvavio.moffice.demo.util.SettingPreference;

import com.almetix.iappoffice.IAppOffice;

import java.util.ArrayList;

// 加载这个接口，该接口用于规范和控制移动办公中的各种动作，如打印、打开文件、另存为等
public class OfficeEventListenerImpl extends OfficeEventListener.Stub {

	/**
	 * Supplies the application context for settings lookups and the office service used to dismiss
	 * the plugin dialog; a null service makes invoke and every settings-reading callback throw a
	 * NullPointerException.
	 */
	protected MOfficeClientService service = null;
	/**
	 * Read only by onOpenFile, which returns -1 without reading settings when this is false.
	 */
	private boolean mIsValidPackage = true;

	public OfficeEventListenerImpl(MOfficeClientService service) {
		this.service = service;
	}

	/**
	 * 判断是否处于批注制定批注人模式
	 * 
	 * @param author
	 *            要制定的批注人
	 * @param actionType
	 *            响应的动作类型
	 * @param sp
	 *            设置项
	 * @return true为允许执行，否则不允许
	 */
	private boolean isRevisionMode(String author, ActionType actionType,
			SettingPreference sp) {
		// Allows the action when its per-action setting is true (true by default when unset) or
		// when the stored UserName equals author. Example: with the setting false, a matching
		// author returns true and any other author returns false.
		String username = sp.getSettingParam("UserName", "");
		boolean valid = sp.getSettingParam(actionType.toString(), true);
		boolean rev = username.equals(author);
		return valid || rev;
	}

	/*
	 * 根据actionID执行对应的插件动作
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener#invoke(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public int invoke(String actionID, String data) throws RemoteException {
		Log.d("OfficeEventListener", "invoke enter! actionID = " + actionID);
		// Runs before the dispatch, so the plugin dialog is dismissed even when actionID matches
		// no branch.
		service.getOfficeService().dismissWriterDialog(DialogItem.DI_PLUGIN);
		// Putting the constant first means a null actionID falls through every branch instead of
		// throwing.
		if ("insertHandwrite".equals(actionID)) {
			Log.d("OfficeEventListener", "invoke call showHandwrite");
			IAppOffice.showHandwrite(service);

		} else if ("showSignature".equals(actionID)) {
			IAppOffice.showSignature(service.getApplicationContext());

		} else if ("insertISignature".equals(actionID)) {

			IAppOffice.insertISignature(service.getApplicationContext());
	
		} else if ("verifyISignature".equals(actionID)) {

			IAppOffice.verifySignature();

		} else if ("acceptAllRevision".equals(actionID)) {
			// Revision mode is exited after accepting all revisions, and the deny branch does the
			// same.
			IAppOffice.acceptAllRevision();
			IAppOffice.exitReviseMode();

		} else if ("denyAllRevision".equals(actionID)) {
			IAppOffice.denyAllRevision();
			IAppOffice.exitReviseMode();

		} else if ("enterReviseMode".equals(actionID)) {
			IAppOffice.enterReviseMode();

		} else if ("exitReviseMode".equals(actionID)) {
			IAppOffice.exitReviseMode();

		} else if ("saveAsPDF".equals(actionID)) {
			// The two save-as branches differ only in the format argument, PDF here and DOC below.
			IAppOffice.saveDocumentAs("", "PDF", "", "");

		} else if ("saveDocumentAs".equals(actionID)) {
			IAppOffice.saveDocumentAs("", "DOC", "", "");

		} else if ("saveAndExit".equals(actionID)) {
			IAppOffice.saveAndExit(true);

		} else if ("closeDocument".equals(actionID)) {
			IAppOffice.closeDocument();

		} else if ("clearAllHandwrite".equals(actionID)) {
			IAppOffice.clearAllHandwrite();
		}


		// Returns 0 whether or not actionID matched a branch.
		return 0;
	}


	/*
	 * 设置是否响应动作，响应动作可以是菜单动作，也可以是按钮动作
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener#isActionAllowed(java.lang.String,
	 * cn.norvavio.moffice.client.ActionType)
	 */
	@Override
	public boolean isActionAllowed(String path, ActionType actionType)
			throws RemoteException {
		Log.d("OfficeEventListener", "isActionAllowed:"
				+ actionType.toString());
		SettingPreference sp = new SettingPreference(service
				.getApplicationContext());
		// An empty hidden list returns true at once, so the revision and path filters below apply
		// only when at least one action is hidden.
		ArrayList<ActionType> types = IAppOffice.getMenuHiddenList();
		if (types.size() == 0)
			return true;
		for (ActionType actionType_iter : types) {
			Log.v("iappoffice", "actionType:" + actionType_iter.name());
			// Any hidden type equal to actionType denies the action outright.
			if (actionType.equals(actionType_iter))
				return false;
		}
		//根据类型过滤
		if (actionType.equals(ActionType.AT_EDIT_REVISION)) {
			// The file path is passed as the author, so revision editing depends on path equalling
			// the stored UserName.
			return isRevisionMode(path, actionType, sp);
		}
		boolean valid = sp.getSettingParam(actionType.toString(), true);
		String atPath = sp.getSettingParam("at_path", "/");
		// 为过滤文件路径而添加
		boolean rev = (!path.startsWith(atPath) && !path.equals(""));
		return valid || rev;
	}

	/*
	 * 是否禁用该菜单
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener#isViewForbidden(java.lang.String,
	 * cn.norvavio.moffice.client.ViewType)
	 */
	@Override
	public boolean isViewForbidden(String key, ViewType viewType)
			throws RemoteException {
		// Uses the same hidden-view list as isViewInVisible, so any view in it is both forbidden
		// and invisible; key is not consulted.
		ArrayList<ViewType> types = IAppOffice.getViewHiddenList();
		if (types.size() == 0)
			return false;
		for (ViewType viewType_iter : types) {
			if (viewType.equals(viewType_iter))
				return true;
		}
		return false;
	}

	/*
	 * 是否隐藏该菜单
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener#isViewInVisible(java.lang.String,
	 * cn.norvavio.moffice.client.ViewType)
	 */
	@Override
	public boolean isViewInVisible(String key, ViewType viewType)
			throws RemoteException {
		// Same list and loop as isViewForbidden.
		ArrayList<ViewType> types = IAppOffice.getViewHiddenList();
		if (types.size() == 0)
			return false;
		for (ViewType viewType_iter : types) {
			if (viewType.equals(viewType_iter))
				return true;
		}
		return false;
	}

	/*
	 * 监听关闭文档事件，与 {@link #onOpenFile(String, OfficeOutputStream)} 配套使用
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener#onCloseFile()
	 */
	@Override
	public int onCloseFile() throws RemoteException {
		// Only logs and reports 0.
		Log.d("OfficeEventListener", "onCloseFile");
		return 0;
	}

	/*
	 * 监听打开文档事件，与 {@link #onSaveFile(OfficeInputStream, String)} 配套使用
	 * 
	 * @param path
	 *            开发者指定的路径
	 * 
	 * @param out
	 *            将数据写入到out中
	 * 
	 * @return 打开的响应码
	 * @see cn.norvavio.moffice.client.OfficeEventListener#onOpenFile(java.lang.String,
	 *      cn.norvavio.moffice.client.OfficeOutputStream)
	 */
	@Override
	public int onOpenFile(String path, OfficeOutputStream out)
			throws RemoteException {
		Log.d("OfficeEventListener", "onOpenFile");
		if(!mIsValidPackage)
			return -1;
		SettingPreference sp = new SettingPreference(service
				.getApplicationContext());
		// Plain mode is used unless "EncrptFile" is set. The EncryptClass return code becomes this
		// callback's result.
		boolean bEncrpt = sp.getSettingParam("EncrptFile", false);
		if(bEncrpt) 
			return EncryptClass.encryptOpenFile(path, out);
		else
			return EncryptClass.normalOpenFile(path, out);
	}

	/**
	 * The callback is not stored.
	 */
	@Override
	public void setAllowChangeCallBack(AllowChangeCallBack allowChangeCallBack)
			throws RemoteException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener.Stub#setText(java.lang.CharSequence)
	 */
	@Override
	public void setText(CharSequence text) throws RemoteException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener.Stub#getText()
	 */
	@Override
	public CharSequence getText() throws RemoteException {

		// Returns null text, consistent with hasText returning false.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener.Stub#hasText()
	 */
	@Override
	public boolean hasText() throws RemoteException {

		return false;
	}

	/*
	 * 监听保存文件，例如文件另存为，与 onOpenFile(String,OfficeOutputStream) 配套使用
	 * 
	 * @see cn.norvavio.moffice.client.OfficeEventListener#onSaveFile(cn.norvavio.moffice.client.OfficeInputStream,
	 * java.lang.String)
	 */
	@Override
	public int onSaveFile(OfficeInputStream in, String path)
			throws RemoteException {
		Log.d("OfficeEventListener", "onSaveFile");
		SettingPreference sp = new SettingPreference(service
				.getApplicationContext());
		// Reads the same key as onOpenFile, so save and open use matching modes only while the
		// setting stays unchanged between them.
		boolean bEncrpt = sp.getSettingParam("EncrptFile", false);
		if (bEncrpt)
			return EncryptClass.encryptSaveFile(in, path);
		else
			return EncryptClass.normalSaveFile(in, path);
	}

	/**
	 * Returns true for any filename and signature without inspecting them.
	 */
	@Override
	public boolean isValidPackage(String filename, String signature)
			throws RemoteException {
		return true;
	}

	/**
	 * Performs nothing for any action ID.
	 */
	@Override
	public void onMenuAtion(String actionID, String data)
			throws RemoteException {

	}

	@Override
	public String getMenuText(String actionID, String info)
			throws RemoteException {
		// Returns null for every action ID.
		return null;
	}

	/**
	 * 判断当前是光标还是区域模式，当前总是返回false
	 * 
	 * @param path
	 * @param actionType
	 * @throws RemoteException
	 */
	private boolean isCursorMode(String path, ActionType actionType) throws RemoteException {
		// Returns false for any arguments.
		return false;
	}

	@Override
	public int printFileSave(String data, String signature)
			throws RemoteException {
		// Returns 0 without reading data or signature.
		return 0;
	}
}
