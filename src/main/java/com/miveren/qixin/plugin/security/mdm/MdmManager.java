/*
 * Coordinates device management for the signed-in user. It fetches a DeviceStatus from the notify
 * API, falling back to the Gson JSON kept in deviceCache under MDM_INFO_KEY. checkAndEnforce then
 * acts on that status: it locks through the MdmLockable, wipes through the DataCleaner, rewrites
 * and reports the status through syncStatus, and finally shows a dialog or ends the process. Other
 * methods report device and push-token details, bind or unbind the device and fetch the device
 * list, each using the current user id from the account interface. The constructor creates the
 * collaborators, and setters can replace them.
 */
package com.miveren.qixin.plugin.security.mdm;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.f.device.DeviceCache;
import com.miveren.qixin.f.device.permission.ContextPermissionChecker;
import com.miveren.qixin.f.device.permission.PermissionChecker;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.plugin.mdm.MdmBindHandler;
import com.miveren.qixin.plugin.security.mdm.lock.MdmLockable;
import com.miveren.qixin.plugin.security.mdm.store.MdmInfoStore;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.ui.activity.MDMDialogActivity;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PhoneUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MdmManager {

    private static final String TAG = "MDM";

    private boolean checked = false;
    private Context context;
    private DeviceCache deviceCache;
    private PermissionChecker permissionChecker;
    /**
     * The serial number is read once at construction, and checkAndEnforce and fetchDeviceStatus
     * query status with it. The upload and list methods instead read DeviceUtils.getDeviceSn again
     * on each call.
     */
    private String deviceSn;
    private MdmLockable lockable;
    private DataCleaner dataCleaner;
    private BindCallback bindCallback;

    /**
     * Builds the cache, the permission checker and the bind handler from the given context, and
     * reads the device serial once; lockable and dataCleaner are stored as passed.
     */
    public MdmManager(Context context, MdmLockable lockable, DataCleaner dataCleaner) {
        this.context = context;
        deviceCache = new MdmInfoStore(context);
        permissionChecker = new ContextPermissionChecker(context);
        deviceSn = DeviceUtils.getDeviceSn();
        this.lockable = lockable;
        this.dataCleaner = dataCleaner;
        bindCallback = new MdmBindHandler(this.context);
    }

    /**
     * Reads the user id stored by saveUploadedUserId, and returns an empty string when nothing is
     * stored. The key appends AppUtils.getKeySuffix to a fixed prefix, so both methods must build
     * it the same way.
     */
    private String getUploadedUserId() {
        String key = "uploadDeviceInfo" + AppUtils.getKeySuffix();
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    private void showMdmDialog(String message, String operation) {
        Intent intentAlert = new Intent(context, MDMDialogActivity.class);
        intentAlert.putExtra("message",message);
        intentAlert.putExtra("operation", operation);
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and Android
        // rejects startActivity from a non-Activity context without this flag.
        intentAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentAlert);

    }

    private void saveUploadedUserId(String userId) {
        String key = "uploadDeviceInfo" + AppUtils.getKeySuffix();
        // apply writes asynchronously: the value is visible in memory at once but reaches disk
        // later.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, userId)
                .apply();
    }

    /**
     * 上传设备信息
     */
    public void uploadDeviceInfo() {
        // Reports this device's details with no user id and an empty push token. Unlike
        // uploadPushToken, it records nothing locally. Network and service errors are only logged.
        Map<String, String> params = new HashMap<>();
        params.put("device_sn", DeviceUtils.getDeviceSn());
        params.put("device_push", "");
        params.put("device_name", DeviceUtils.getDeviceName());
        params.put("app_version", AppUtils.getAppVersionName());
        params.put("device_type", DeviceUtils.getDeviceName());
        params.put("device_brand", PhoneUtils.getBrand());
        params.put("device_model", PhoneUtils.getModel());
        params.put("device_os", PhoneUtils.getOsVersion());
        params.put("is_root", DeviceUtils.isRooted() ? "1" : "0");
        try {
            ApiRegistry.getInstance().getNotifyApi().uploadDeviceInfo(params);
        } catch (IOException e) {
            LogUtils.error(e.getMessage(), e);
        } catch (ServiceErrorException e) {
            LogUtils.error(e.getMessage(), e);
        }
    }

    /**
     * 解绑mdm设备
     * @param devicePush
     * @param callback
     */
    public void unbindDevice(@NonNull String devicePush,
                             ResultCallback<RuixinResponse> callback) {
        // Unbinding is reported for the logged-in user through reportDeviceState. bindDevice
        // passes the same argument values to reportDeviceEvent instead. The result arrives through
        // callback.
        String jid = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        ApiRegistry.getInstance().getNotifyApi().reportDeviceState(jid, devicePush, 2, "", 1, callback);
    }

    /**
     * 缓存设备状态：清除状态1置为0，锁定状态3置为0，锁定状态1时将传入状态改为2；有处理时上报服务器
     *
     * @param status
     */
    public void syncStatus(DeviceStatus status) {
        // Works on a clone so the cache can hold a normalized copy while the caller's object keeps
        // its values, apart from the lock change below.
        DeviceStatus state = (DeviceStatus) status.clone();
        boolean isChanged = false;

        // A clean state of 1 is cached as 0, so a later fallback to the cache will not trigger the
        // wipe again; the caller's object still reads 1.
        if (state.getCleanState() == 1) {
            state.setCleanState(0);
            isChanged = true;
        }

        // Here the caller's object is changed, not the clone: its lock state 1 becomes 2, while
        // the cached copy keeps 1. For example, input lock 1 and clean 0 caches lock 1, leaves the
        // caller with lock 2 and sends a report.
        if (state.getLockState() == 1) {
            status.setLockState(2);
            isChanged = true;
        }

        // A lock state of 3 is cached as 0, while the caller's object keeps 3.
        if (state.getLockState() == 3) {
            state.setLockState(0);
            isChanged = true;
        }

        // The cache is rewritten on every call, even when no rule fired.
        deviceCache.put(MDM_INFO_KEY, new Gson().toJson(state));

        // update response
        if (isChanged) {
            // Sends the three session ids only when one of the rules above fired. A status with
            // clean 0 and lock 0 or 2 is cached but not reported.
            ApiRegistry.getInstance().getNotifyApi().isDeviceAllowed(state.getLockSessionId(), state.getCleanSessionId(), state.getBindSessionId());
        }
    }

    /**
     * 设备绑定
     * @param devicePush
     * @param callback
     */
    public void bindDevice(@NonNull String devicePush,
                           ResultCallback<RuixinResponse> callback) {
        String jid = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        // Binding is reported for the logged-in user with the same fixed arguments that
        // unbindDevice passes to reportDeviceState.
        ApiRegistry.getInstance().getNotifyApi().reportDeviceEvent(jid, devicePush, 2, "", 1, callback);
    }

    /**
     * 检查设备，使用当前登陆账户check
     *
     * @return
     */
    public boolean checkDevice() {
        // Uses the dialog path rather than process exit, for the logged-in user.
        return checkAndEnforce(true, RuixinManagerLocator.getInstance().getAccountInterface().userId());
    }

    /**
     * 检查设备
     *
     * @param jid
     * @return
     */
    public boolean checkDevice(String jid) {
        return checkAndEnforce(true, jid);
    }

    /**
     * 检查设备
     *
     * @param finish
     * @return
     */
    public boolean checkDevice(boolean finish) {
        // With finish false, a pending clean or lock ends the process through System.exit instead
        // of showing the dialog.
        return checkAndEnforce(finish, RuixinManagerLocator.getInstance().getAccountInterface().userId());
    }

    /**
     * 如果有必要，检查状态并相应处理
     *
     * @param jid 用户jid用于查询清除/锁定状态
     */
    public boolean checkAndEnforce(boolean finishAndKill, String jid) {
        LogUtils.info("loginSuccessed-- mdm check and Lock or clean");
        boolean isLockOrClear = false;
        // The server status is preferred, and a null result falls back to the last cached JSON. If
        // the cached value is null too, Gson returns null and the method returns false without
        // acting.
        DeviceStatus status = ApiRegistry.getInstance().getNotifyApi().getDeviceStatus(jid, deviceSn);
        if (status == null) {
            status = new Gson().fromJson(deviceCache.get(MDM_INFO_KEY), new TypeToken<DeviceStatus>() {
            }.getType());
        }

        if (status != null) {
            // Lock states 1 and 2 both call lock(); 3 and any other value do not.
            if (status.getLockState() == 1 || status.getLockState() == 2) {
                lockable.lock();
                isLockOrClear = true;
            }

            // Only clean state 1 wipes. Locking and wiping are independent, so a status with both
            // pending runs both.
            if (status.getCleanState() == 1) {
                dataCleaner.clean();
                isLockOrClear = true;
            }

            // syncStatus turns lock state 1 into 2 on this object, so the checks below see 2
            // instead of 1. Trace: server lock 1 and clean 0 call lock(), change lock to 2, then
            // show the lock dialog with LOCK_DEVICE.
            syncStatus(status);
            if (finishAndKill) {
                if (status.getCleanState() == 1 || status.getLockState() == 1 || status.getLockState() == 2) {
                    String message = "";
                    String operation = "";
                    // A pending clean wins when the dialog text is chosen: with clean 1 and lock
                    // 2, the clear message and CLEAN_DEVICE are shown.
                    if (status.getCleanState() == 1) {
                        message = context.getResources().getString(AppResources.StringRes.mdm_clear_message_string);
                        operation= MDMOperationType.CLEAN_DEVICE.getOperation();
                    } else if (status.getLockState() == 2) {
                        message = context.getResources().getString(AppResources.StringRes.mdm_lock_message_string);
                        operation= MDMOperationType.LOCK_DEVICE.getOperation();
                    }
                    showMdmDialog(message, operation);
                }
            } else {
                if (status.getCleanState() == 1
                        || status.getLockState() == 1 || status.getLockState() == 2) {
                    // Terminates the whole process right after the lock or wipe, so nothing after
                    // this call runs for those states.
                    System.exit(0);
                }
            }
        }

        // True when a lock or a clean was triggered, on either the dialog path or the exit path.
        return isLockOrClear;
    }

    public void cleanData() {
        // Unlike checkAndEnforce, this accepts a null cleaner and then does nothing.
        if (dataCleaner != null) {
            dataCleaner.clean();
        }
    }

    public DeviceCache getDeviceCache() {
        return deviceCache;
    }

    public DataCleaner getDataCleaner() {
        return dataCleaner;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList(ResultCallback<DeviceListInfo> callback) {
        // Asks fetchDevicePolicy for the logged-in user and a freshly read serial; the
        // DeviceListInfo result arrives through callback.
        String jid = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        String sn = DeviceUtils.getDeviceSn();
        ApiRegistry.getInstance().getNotifyApi().fetchDevicePolicy(jid, sn, callback);
    }

    public MdmLockable getLockable() {
        return lockable;
    }

    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 无论设备状态如何强行执行加锁
     */
    @MainThread
    public void lockDevice() {
        // Locks without checking any status, and does nothing if no lockable is set.
        if (lockable != null) {
            lockable.lock();
        }
    }

    /**
     * @return 是否设备状态为清除
     */
    public boolean isCleanPending() {
        // Each call makes a network fetch through fetchDeviceStatus, falling back to the cache on
        // failure.
        DeviceStatus status = fetchDeviceStatus();
        return status != null && status.getCleanState() == 1;
    }

    /**
     * @return 是否设备状态为锁定
     */
    public boolean isLockPending() {
        DeviceStatus status = fetchDeviceStatus();
        // Only lock state 1 counts here, so a status of 2 returns false even though
        // checkAndEnforce locks for it.
        return status != null && status.getLockState() == 1;
    }

    /**
     * On success the raw server status is cached as is, without the normalizing done by
     * syncStatus. A null response is turned into an IOException so it takes the same cache
     * fallback. That fallback is itself null when the cached value is null.
     */
    public DeviceStatus fetchDeviceStatus() {
        DeviceStatus status;
        try {
            String jid = RuixinManagerLocator.getInstance().getAccountInterface().userId();
            status = ApiRegistry.getInstance().getNotifyApi().getDeviceStatus(jid, deviceSn);
            if (status != null) {
                deviceCache.put(MDM_INFO_KEY, new Gson().toJson(status));
            } else {
                throw new IOException("resp fail");
            }
        } catch (IOException e) {
            status = new Gson().fromJson(deviceCache.get(MDM_INFO_KEY), new TypeToken<DeviceStatus>() {
            }.getType());
            LogUtils.error( e);
        }

        return status;
    }

    /**
     * Each setter replaces the value that every later call uses; setDeviceSn also changes the
     * serial used for status queries.
     */
    public void setDeviceCache(DeviceCache deviceCache) {
        this.deviceCache = deviceCache;
    }

    public void setDataCleaner(DataCleaner dataCleaner) {
        this.dataCleaner = dataCleaner;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setLockable(MdmLockable lockable) {
        this.lockable = lockable;
    }

    public void setPermissionChecker(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    /**
     * 上传用户推送token
     */
    public void uploadPushToken(String devicePush) {
        // Reports device details and the push token for the logged-in user, together with the
        // login time from the server clock, the carrier, the app name, the channel and the
        // versions.
        String jid = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        Map<String, String> params = new HashMap<>();
        params.put("jid", jid);
        params.put("device_sn", DeviceUtils.getDeviceSn());
        params.put("device_push", devicePush);
        params.put("device_name", DeviceUtils.getDeviceName());
        params.put("app_version", AppUtils.getAppVersionName());
        params.put("device_type", DeviceUtils.getDeviceName());
        params.put("device_brand", PhoneUtils.getBrand());
        params.put("device_model", PhoneUtils.getModel());
        params.put("device_os", PhoneUtils.getOsVersion());
        params.put("last_login_time", String.valueOf(ServerTimeHelper.getInstance().getServerTimeSeconds()));
        params.put("is_root", DeviceUtils.isRooted() ? "1" : "0");
        //添加运营商字段
        String type = PhoneUtils.getOperatorName();
        // The operator name is matched against three carrier substrings in turn, and the first
        // match wins, giving 2, 1 or 3. Any other name, and an empty or null one, is sent as 4.
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("联通")) {
                type = "2";
            } else if (type.contains("移动")) {
                type = "1";
            } else if (type.contains("电信")) {
                type = "3";
            } else {
                type = "4";
            }
        } else {
            type = "4";
        }
        params.put("operator", type);
        //添加应用名称
        params.put("app_name", RuixinApp.getContext().getResources().getString(RuixinApp.getContext().getApplicationInfo().labelRes));
        //app渠道
        params.put("app_channel", RuixinApp.getContext().getString(AppResources.StringRes.version_channel));
        //app内部版本号
        params.put("version_in", "" + PhoneUtils.getVersionCode(RuixinApp.getContext().getPackageName(), RuixinApp.getContext()));
        //app外部版本号
        params.put("version_out", PhoneUtils.getVersionName(RuixinApp.getContext().getPackageName(), RuixinApp.getContext()));
        try {
            // The user id is saved after the call inside the same try, so only a call that returns
            // without exception marks it as uploaded; an IOException or ServiceErrorException
            // skips the save and is only logged.
            ApiRegistry.getInstance().getNotifyApi().reportDeviceInfo(params);
            //保存本用户已经成功上传推送信息
            saveUploadedUserId(jid);
        } catch (IOException e) {
            LogUtils.error(e.getMessage(), e);
        } catch (ServiceErrorException e) {
            LogUtils.error(e.getMessage(), e);
        }
    }

    /**
     * Cache key for the Gson JSON of the last DeviceStatus. syncStatus and fetchDeviceStatus write
     * it, and checkAndEnforce and fetchDeviceStatus read it as their fallback.
     */
    public static final String MDM_INFO_KEY = "mdm_info";

    /**
     * Operation names passed to MDMDialogActivity in the operation extra; checkAndEnforce uses
     * CLEAN_DEVICE and LOCK_DEVICE.
     */
    public enum MDMOperationType {
        BIND_DEVICE("bindDevice"),
        UNBIND_DEVICE("unbindDevice"),
        CLEAN_DEVICE("deleteData"),
        LOCK_DEVICE("lockDevice"),
        CLEAN_OVER("cleanOver");

        private String operation;

        MDMOperationType (String operation) {
            this.operation = operation;
        }

        public String getOperation() {
            return operation;
        }

        /**
         * Enum constants are shared across the process, so changing a value here changes it for
         * every later user of that constant.
         */
        public void setOperation(String operation) {
            this.operation = operation;
        }
    }

}
