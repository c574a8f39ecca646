/*
 * Collects device, app, network and user details in one shared singleton and hands them to
 * XDataBean. initialize stores the Activity and, on the first call only, loads config from assets,
 * requests phone-state permission, reads identifiers, network state and an emulator flag, then
 * starts the user-info load. That load's callback fills the user fields and calls
 * reportDeviceInfo, which reads battery, brightness, screen size and time zone and passes
 * everything in one positional setData call. Most fields start as "" or "0", and the getters map
 * null back to those defaults.
 */
package com.brabevel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.brabevel.sdk.utils.LogUtil;
import com.brabevel.yysdk.bean.XDataBean;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息工具类
 */
public class DeviceInfoManager implements PermissionHelper.PermissionCallback {

    public static  String channelId = "";
    @SuppressLint("StaticFieldLeak")
    public static DeviceInfoManager instance = new DeviceInfoManager();

    public Activity activity;
    /**
     * Static, so once initialize has run the reads are skipped on every later call and only
     * activity is updated.
     */
    public static boolean isFirstRun = true;

    public String sdkVersion = "1.5.7";

    public String imei = "";
    public String imsi = "";
    //游戏包名
    public String packageName = "";
    public String versionName = "";
    public String userAgent = "";
    public String macAddress = "";
    public String localIp = "";

    public String userId = "";

    public String userName = "";
    public String userToken = "";
    public String androidId = "";
    public String networkType = "";
    public String wifiIp = "";
    public String wifiSsid = "";
    /**
     * Stays -1 until checkEmulator runs, then becomes 0 when no heuristic matches and 1 when any
     * does.
     */
    public int emulatorFlag = -1;
    /**
     * These four keep "0" unless loadOtherConfig reads them from otherconfig.json.
     */
    public String vendorId = "0";
    public String productId = "0";
    public String statisticsAppId = "0";
    public String statisticsAppName = "0";

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getMacFromInterfaces() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if ("wlan0".equals(ni.getName()) || "eth0".equals(ni.getName())) {
                    // 只取wlan0或eth0网卡的MAC地址
                    byte[] mac = ni.getHardwareAddress();
                    if (mac == null || mac.length == 0) {
                        return null;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits plus a colon, so {0x0A, 0x1B}
                        // gives "0A:1B:"; the trailing colon is then dropped and the text
                        // lowercased to "0a:1b".
                        stringBuilder.append(String.format("%02X:", b));
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    return stringBuilder.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 获取imei
     * @return
     */
    public String getImei(){
        return (imei==null?"":imei);
    }

    /**
     * 获取imsi
     * @return
     */
    public String getImsi(){
        return (imsi==null?"":imsi);
    }

    /**
     * 获取ip
     * @return
     */
    public String getLocalIp(){
        return (localIp==null?"":localIp);
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces in enumeration order, or
     * null when there is none or the interfaces cannot be listed.
     */
    public String findLocalIp() {
        try {
            for (NetworkInterface intf : Collections.list (NetworkInterface.getNetworkInterfaces ())) {
                for (InetAddress inetAddress: Collections.list (intf.getInetAddresses ())) {
                    // 跳过loopback地址
                    if (!inetAddress.isLoopbackAddress ()) {
                        String addr= inetAddress.getHostAddress ();
                        // 只返回IPv4地址
                        if (InetAddressUtils.isIPv4Address (addr)) {
                            return addr;
                        }
                    }
                }
            }
        } catch(SocketException ex){
            LogUtil.e("getLocalIpAddressException:%s",ex.toString());
        }
        return null;
    }

    /**
     * 获取macAddress
     * @return
     */
    public String getMacAddress(){
        return (macAddress==null?"":macAddress);
    }

    /**
     * 获取userId
     * @return
     */
    public String getUserId(){
        return (userId==null?"":userId);
    }

    public String getPackageName(){
        return (packageName==null?"":packageName);
    }

    public String getProductId(){
        return (productId==null?"0":productId);
    }

    public String getSdkVersion(){
        return sdkVersion;
    }

    public String getStatisticsAppId(){
        return (statisticsAppId==null?"0":statisticsAppId);
    }

    public String getStatisticsAppName(){
        return (statisticsAppName==null?"0":statisticsAppName);
    }

    public String getUserAgent(){
        return (userAgent==null?"":userAgent);
    }

    public String getTimestamp(){
        // Takes the first 10 digits of the 13-digit millisecond clock, which are the whole seconds
        // since the epoch.
        return String.valueOf(System.currentTimeMillis()).substring(0, 10);
    }

    public String getUserName(){
        return (userName==null?"":userName);
    }

    public String getUserToken(){
        return (userToken==null?"":userToken);
    }

    public String getVendorId(){
        return (vendorId==null?"0":vendorId);
    }

    /**
     * Picks the first candidate longer than five characters in the order IMEI, MAC (skipping the
     * 02:00:00:00:00:00 placeholder), user id and Android id, and otherwise the persisted or newly
     * created id from getOrCreateDeviceId. The result can change once later reads fill a
     * higher-priority field.
     */
    public String getDeviceId(){
        String did="";
        if(imei!=null&& imei.length()>5){
            did = imei;
        }else if(macAddress!=null&&macAddress.length()>5&&!"02:00:00:00:00:00".equals(macAddress)){
            did = macAddress;
        }else if(userId!=null&&userId.length()>5){
            did = userId;
        }else if(androidId!=null&&androidId.length()>5){
            did = androidId;
        }else{
            did = getOrCreateDeviceId();
        }
        return did;
    }

    public String getVersionName(){
        return versionName;
    }

    public final void readAndroidId() {
        // Falls back to the persisted id when the setting is null or shorter than two characters,
        // so androidId is not left empty after this runs.
        androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);//设备标识符
        if(androidId==null||androidId.length()<2){
            androidId = getOrCreateDeviceId();
        }
    }

    public final void readUserAgent(final Activity activity){
        // WebView must be created on the UI thread, so userAgent is filled later and may still be
        // "" if a report runs first.
        activity.runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                userAgent =  (new WebView(activity)).getSettings().getUserAgentString();
            }
        });
    }

    public final void readVersionName(Activity activity){
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void requestPhoneState(Activity activity){
        // Below API 23 permissions are granted at install, so the ids are read at once; otherwise
        // the request is sent and this object is registered as the PermissionCallback for that
        // permission.
        if(Build.VERSION.SDK_INT < 23){
            refreshTelephony();
        }else{
            PermissionHelper.requestPermission(activity,Manifest.permission.READ_PHONE_STATE,1);
            PermissionHelper.registerPermissionCallback(activity,Manifest.permission.READ_PHONE_STATE,this);
        }
    }

    @SuppressLint("HardwareIds")
    public final void readTelephonyIds() {
        // On these versions imei and imsi keep their initial "" values, so getDeviceId moves on to
        // the MAC and later candidates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;// Android 10起普通应用不能读取设备号和IMSI
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        imsi = tm.getSubscriberId();
    }

    public final void readPackageName(Activity activity ) {
        packageName = activity.getPackageName();
    }

    /**
     * Returns the id stored in AccountPrefs when it is longer than five characters; otherwise
     * builds "r_" plus the decimal text of a random double below 1,000,000 plus the 10-digit
     * seconds, stores it and returns it. AccountPrefs.init must have run first.
     */
    public final String getOrCreateDeviceId() {
        String did =AccountPrefs.getDeviceId();
        if(did.length()>5){
            return AccountPrefs.getDeviceId();
        }else{
            did = "r_"+Math.random()*1000000+ getTimestamp();
            AccountPrefs.setDeviceId(did);
        }
        return did;
    }

    public void readMacAddress(Activity activity) {
        if(activity==null){
            // With no Activity the common placeholder is stored, which getDeviceId treats as
            // having no MAC.
            macAddress = "02:00:00:00:00:00";
            return ;
        }
        // Before API 23 the WifiManager address is used; from 23 on, the network interfaces are
        // tried first and WifiManager only when they yield nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = readWifiMac(activity);
        }else {
            macAddress = getMacFromInterfaces();
            if(TextUtils.isEmpty(macAddress)){
                macAddress = readWifiMac(activity);
            }
        }
    }

    public void readNetworkInfo(){
        try {
            //获取系统的网络服务
            Context context = activity;

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            //获取移动网络连接状态
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Mobile is checked before WiFi, so with both connected the type is "4G" and only
            // localIp is set; with neither connected, every network field keeps its earlier value.
            if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()){
                //如果是移动网络连接
                networkType = "4G";
                localIp = findLocalIp();
                System.out.println("本地ip-----"+localIp);

            } else if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){
                networkType = "WIFI";
                //获取WiFi服务
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // On WiFi localIp is cleared and the address goes into wifiIp instead, converted
                // from the int that WifiInfo returns.
                localIp = "";
                wifiIp = intToIp(ipAddress);
                wifiSsid = wifiInfo.getSSID();
                System.out.println("wifi_ip地址为------"+localIp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lowest byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1.
     */
    public static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public void checkEmulator(){//检测是否模拟器

        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        // Counts as an emulator sign when no installed activity can handle a dial intent.
        boolean canTel = intent.resolveActivity(activity.getPackageManager()) != null;

        // A single match is enough, including a build signed with test-keys or a network operator
        // named "android".
        boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                || !canTel;
        emulatorFlag = 0;
        if(isEmulator){
            emulatorFlag = 1;
        }
    }

    public final void loadUserData(){
        // The report is sent from this callback after the three user fields are set, so it carries
        // the loaded user data.
        new UserInfoLoader(new UserInfoLoader.UserInfoCallback(){
            @Override
            public void onUserInfo(@NonNull UserInfoResult userResponse) {
                userId = userResponse.userId;
                userName = userResponse.userName;
                userToken = userResponse.userToken;
                reportDeviceInfo();
            }}).loadUserInfo(activity);
    }

    public final void loadOtherConfig(){
        String content = AssetReader.read(activity,"otherconfig.json");
        try {
            // getString throws when a key is missing, so keys read before the missing one keep
            // their new values, the rest stay "0", and the exception is only logged.
            JSONObject json = new JSONObject(content);
            vendorId = json.getString("vId");
            productId= json.getString("pId");
            statisticsAppId= json.getString("statisticsAppId");
            statisticsAppName= json.getString("statisticsAppName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfo(String... permissions) {

    }

    @Override
    public void onWarn(String... permissions) {

    }

    @Override
    public void refreshTelephony() {
        readTelephonyIds();
    }

    public void reportDeviceInfo(){
        //获取手机所在时区
        TimeZone tz = TimeZone.getDefault();
        // For example, "TimeZone   UTC Timezon id :: UTC" on a device set to UTC.
        String tzStr = "TimeZone   "+tz.getDisplayName(false, TimeZone.SHORT) +" Timezon id :: " +tz.getID();
        //电量
        BatteryManager batteryManager = (BatteryManager)activity.getSystemService(Context.BATTERY_SERVICE);
        // Battery capacity as a percentage from 0 to 100.
        int currentLevel = batteryManager .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        //屏幕亮度
        int brightness = -1;
        ContentResolver contentResolver = activity.getContentResolver();
        // brightness stays -1 when the setting is absent.
        try {
            brightness = Settings.System.getInt(contentResolver,Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.e("亮度获取失败");
        }

        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getSize gives the app's usable display size in pixels, which can exclude system bars.
        display.getSize(point);
        int width = point.x;
        int height = point.y;

        // The arguments are positional, so their order must match setData's parameters exactly;
        // Build.MODEL fills three of the slots.
        XDataBean.getInstance().setData(
                AppConstants.gameId,
                getDeviceId(),
                getImei(),
                getImsi(),
                getUserId(),
                getUserName(),
                getUserToken(),
                getMacAddress(),
                Build.BRAND,
                Build.MODEL,
                Build.SUPPORTED_ABIS[0], //手机CPU指令集名称
                androidId,
                Build.MODEL,
                android.os.Build.VERSION.RELEASE, //获取手机的版本
                getSdkVersion(),
                channelId,
                getPackageName(),
                networkType,
                tzStr,
                currentLevel, //电量百分比
                wifiIp,
                brightness,  //亮度
                height,
                width,
                getUserAgent(),
                wifiSsid,
                emulatorFlag,
                Build.MODEL,
                getVendorId(),
                getProductId());
    }

    /**
     * The activity is stored on every call, but the reads run only once per process because
     * isFirstRun is static. loadOtherConfig comes first so the vendor and product ids are set
     * before the report, and loadUserData comes last because its callback triggers the report.
     */
    public void initialize(Activity activity){
        this.activity = activity;
        if(isFirstRun){
            loadOtherConfig();
            requestPhoneState(activity);
            readPackageName(activity);
            readVersionName(activity);
            readUserAgent(activity);
            readMacAddress(activity);
            readNetworkInfo();
            readAndroidId();
            checkEmulator();
            loadUserData();
            isFirstRun = false;
        }
    }

    /**
     * Returns the WifiManager MAC only when ACCESS_WIFI_STATE is granted; a null context, a
     * missing permission or any error gives "".
     */
    public static String readWifiMac(Context context) {
        if (context == null) {
            return "";
        }

        try {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            boolean hasPermission = hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
            if (hasPermission) {
                return wifiManager.getConnectionInfo().getMacAddress();
            } else {
                return "";
            }
        } catch (Throwable exception) {

        }

        return "";
    }

    /**
     * From API 23, checkSelfPermission is called through reflection and any failure counts as
     * denied; earlier versions ask PackageManager about this package. A null context is always
     * denied.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0才用动态权限
            try {

                Class<?> contextClass = Class.forName("android.content.Context");
                Method checkSelfPermission = contextClass.getMethod("checkSelfPermission", new Class[]{String.class});
                int result = (int) checkSelfPermission.invoke(context, new Object[]{permission});
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            } catch (Throwable exception) {
                hasPermission = false;
            }
        } else {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }

        return hasPermission;
    }
}
