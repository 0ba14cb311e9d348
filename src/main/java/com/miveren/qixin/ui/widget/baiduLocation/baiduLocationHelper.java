/*
 * Obtains one device location through the Baidu location SDK and hands the result to whichever
 * JavaScript bridge callback has been registered. A caller first installs a client and a callback
 * with initBaiduLocation. It then calls getLocationPermission, which either requests missing
 * runtime permissions or goes straight to startLocation. startLocation registers the shared
 * listener, applies the options from initLocationClient and (re)starts the client. When a result
 * arrives, the listener builds a text report for the log, invokes the callbacks and stops the
 * client. The client and both callback fields live on the process-wide singleton, so every caller
 * shares them.
 */
package com.miveren.qixin.ui.widget.baiduLocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.miveren.qixin.subapps.pubsub.js.RXOpenAPIPlugin;
import com.miveren.qixin.subapps.pubsub.js.X5RXOpenAPIPlugin;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class baiduLocationHelper {

    /**
     * Request code passed to requestPermissions, so the host activity's onRequestPermissionsResult
     * can recognise this request among others.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 500;

    /**
     * Created eagerly at class load, so getInstance returns this same object for the life of the
     * process.
     */
    private static baiduLocationHelper INSTANCE = new baiduLocationHelper();

    private LocationClient mLocationClient;
    /**
     * Callback for the plain WebView bridge; each initBaiduLocation overload sets only its own
     * field, so both callbacks can be non-null at once and both will fire.
     */
    private RXOpenAPIPlugin.OpenAPICallback mOpenAPICallback;
    private X5RXOpenAPIPlugin.OpenAPICallback mX5OpenAPICallback;



    public static baiduLocationHelper getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new baiduLocationHelper();
        }
        return INSTANCE;
    }

    /**
     * Replaces the shared client and the WebView callback but leaves any X5 callback set earlier
     * in place.
     */
    public void initBaiduLocation(LocationClient mLocationClient, RXOpenAPIPlugin.OpenAPICallback mOpenAPICallback) {
        this.mLocationClient = mLocationClient;
        this.mOpenAPICallback = mOpenAPICallback;
    }

    /**
     * Same as the other overload but for the X5 bridge callback; the WebView callback set earlier
     * stays untouched.
     */
    public void initBaiduLocation(LocationClient mLocationClient, X5RXOpenAPIPlugin.OpenAPICallback mX5OpenAPICallback) {
        this.mLocationClient = mLocationClient;
        this.mX5OpenAPICallback = mX5OpenAPICallback;
    }

    /**
     * 监听函数，有新位置的时候，格式化成字符串并输出到日志，同时回调给调用方
     */
    public BDLocationListener mListener = new BDLocationListener() {

        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            LogUtils.printLog("baidu map onConnectHotSpotMessage : " + connectWifiMac + " : " + hotSpotState);
            LogUtils.printWithTag("baidu map onConnectHotSpotMessage", connectWifiMac);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only null and TypeServerError are filtered out, so other failure types such as
            // TypeNetWorkException still reach the callbacks and stop the client below.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nlocType : ");// 定位类型
                sb.append(location.getLocType());
                sb.append("\nlocType description : ");// 对应的定位类型说明
                sb.append(location.getLocTypeDescription());
                sb.append("\nlatitude : ");// 纬度
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");// 经度
                sb.append(location.getLongitude());
                sb.append("\nradius : ");// 半径
                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");// 国家码
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");// 国家名称
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");// 城市编码
                sb.append(location.getCityCode());
                sb.append("\ncity : ");// 城市
                sb.append(location.getCity());
                sb.append("\nDistrict : ");// 区
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");// 街道
                sb.append(location.getStreet());
                sb.append("\naddr : ");// 地址信息
                sb.append(location.getAddrStr());
                sb.append("\nUserIndoorState: ");// 返回用户室内外判断结果
                sb.append(location.getUserIndoorState());
                sb.append("\nDirection(not all devices have value): ");
                sb.append(location.getDirection());// 方向
                sb.append("\nlocationdescribe: ");
                sb.append(location.getLocationDescribe());// 位置语义化信息
                sb.append("\nPoi: ");// POI信息
                // POI names are joined with a trailing separator, e.g. two POIs named A and B
                // append "A;B;", and nothing is appended when the list is null or empty.
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = location.getPoiList().get(i);
                        sb.append(poi.getName() + ";");
                    }
                }
                // The branch chosen by locType only adds type-specific fields and a description
                // line to the log report; it does not affect what the callbacks receive.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());// 速度
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());// 卫星数目
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());// 海拔高度
                    sb.append("\ngps status : ");
                    sb.append(location.getGpsAccuracyStatus());// gps质量判断
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");
                    LogUtils.printLog("baidu map onReceiveLocation : TypeGpsLocation : " + sb.toString());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    if (location.hasAltitude()) {// 如果有海拔高度
                        sb.append("\nheight : ");
                        sb.append(location.getAltitude());
                    }
                    sb.append("\noperationers : ");// 运营商信息
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                    LogUtils.printLog("baidu map onReceiveLocation : TypeNetWorkLocation : " + sb.toString());
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                    LogUtils.printLog("baidu map onReceiveLocation : TypeOffLineLocation : " + sb.toString());
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                    LogUtils.printLog("baidu map onReceiveLocation : TypeServerError : " + sb.toString());
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                    LogUtils.printLog("baidu map onReceiveLocation : TypeNetWorkException : " + sb.toString());
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    LogUtils.printLog("baidu map onReceiveLocation : TypeCriteriaException : " + sb.toString());
                }
                // The callbacks get the raw BDLocation object, not the formatted string, so the
                // report built above is for logging only.
                if (null != mOpenAPICallback) {
                    mOpenAPICallback.successcCallback(location);
                }

                if (null != mX5OpenAPICallback) {
                    mX5OpenAPICallback.successcCallback(location);
                }

                // Stopping after the first accepted result makes each startLocation deliver one
                // fix instead of continuous updates.
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
                Log.i("baidu map", sb.toString());
                LogUtils.printLog("baidu map onReceiveLocation : " + location.getLocType() + " : " + sb.toString());
            } else if(null != location) {
                LogUtils.printLog("baidu map onReceiveLocation error : location type is " + location.getLocType());
            }else {
                LogUtils.printLog("baidu map onReceiveLocation : location is null");
            }
        }

    };

    /**
     * Builds a fresh option set on each call with high-accuracy mode, bd09ll coordinates, GPS on,
     * and the address, POI list and location description requested. The Wi-Fi cache timeout is 5 *
     * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public LocationClientOption initLocationClient() {
        LocationClientOption option = new LocationClientOption();
        // 高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回百度经纬度坐标
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // 使用gps
        option.setOpenGps(true);
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setIsNeedAddress(true);// 当设置为true可以获取地址信息
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);// 位置语义化信息
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        // 收集Crash信息
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        // WIFI缓存有效时间，单位毫秒
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        return option;
    }

    /**
     * Creates the client lazily from the application context when none was installed through
     * initBaiduLocation, so the client does not hold on to an activity.
     */
    public void startLocation(Context context) {
        if (null == mLocationClient) {
            mLocationClient = new LocationClient(context.getApplicationContext());
        }
        // The listener registered is the singleton's, so results always go to the callbacks stored
        // on INSTANCE.
        mLocationClient.registerLocationListener(getInstance().mListener); // 注册监听函数
        LocationClientOption option = getInstance().initLocationClient();
        mLocationClient.setLocOption(option);
        // A client that is already running is stopped first, so start() begins a new request with
        // the options just set.
        if(mLocationClient.isStarted()){
            mLocationClient.stop();
        }
        mLocationClient.start(); // 启动定位
    }

    /**
     * On API 23 and above, collects whichever of the four permissions are not yet granted. If any
     * are missing, it requests them with LOCATION_PERMISSION_REQUEST and does not start here.
     * Otherwise it starts at once. Below API 23 permissions are granted at install time, so it
     * always starts directly. The context must be an Activity whenever a request is needed.
     */
    public void getLocationPermission(PermissionHelper mPermissionHelper, Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (!mPermissionHelper.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!mPermissionHelper.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!mPermissionHelper.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!mPermissionHelper.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Example: if only READ_PHONE_STATE is missing, the list has one entry and a
            // one-element array is requested.
            if (list.size() > 0) {
                String[] permissions = new String[list.size()];
                list.toArray(permissions);
                ((Activity)context).requestPermissions(permissions, LOCATION_PERMISSION_REQUEST);
            } else {
                startLocation(context);
            }
        } else {
            startLocation(context);
        }
    }
}
