/*
 * Keeps one process-wide map of device, user and channel values that setData rebuilds and
 * getHashMap hands out as copies. Both methods lock on the single instance, so a reader never sees
 * a half-written map and never iterates it while it is being written.
 */
package com.brabevel.yysdk.bean;

import java.util.HashMap;

/**
 * 设备信息，随每个请求提交
 */
public class XDataBean {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final XDataBean instance = new XDataBean();
    private final HashMap<String, Object> data = new HashMap<>();

    public static XDataBean getInstance() {
        return instance;
    }

    public synchronized void setData(String gameId, String deviceId, String imei, String imsi, String userId,
                                     String userName, String userToken, String mac, String brand, String model,
                                     String cpuAbi, String androidId, String deviceName, String osVersion,
                                     String sdkVersion, String channelId, String packageName, String network,
                                     String timeZone, int battery, String wifiIp, int brightness, int height,
                                     int width, String userAgent, String wifiSsid, int emulator, String product,
                                     String vestId, String planId) {
        data.put("game_id", gameId);
        data.put("device_id", deviceId);
        data.put("imei", imei);
        data.put("imsi", imsi);
        data.put("user_id", userId);
        data.put("user_name", userName);
        data.put("user_token", userToken);
        data.put("mac", mac);
        data.put("brand", brand);
        data.put("model", model);
        data.put("cpu_abi", cpuAbi);
        data.put("android_id", androidId);
        data.put("device_name", deviceName);
        data.put("os_version", osVersion);
        data.put("sv", sdkVersion);
        data.put("channel_id", channelId);
        data.put("package_name", packageName);
        data.put("network", network);
        data.put("time_zone", timeZone);
        data.put("battery", battery);
        data.put("wifi_ip", wifiIp);
        data.put("brightness", brightness);
        data.put("screen_height", height);
        data.put("screen_width", width);
        data.put("user_agent", userAgent);
        data.put("wifi_ssid", wifiSsid);
        data.put("is_emulator", emulator);
        data.put("product", product);
        data.put("vest_id", vestId);
        data.put("plan_id", planId);
        // Each call writes all thirty keys first, so a value that is null now overwrites an older
        // one and is then removed: with a null imei, "imei" is absent rather than mapped to null.
        // The int arguments are boxed and never removed.
        data.values().removeIf(v -> v == null);
    }

    public synchronized HashMap<String, Object> getHashMap() {
        // A shallow copy, so callers may add or remove keys without touching the shared map.
        return new HashMap<>(data);
    }
}
