/*
 * Gathers device and app identifiers into a string map and reports the active network type, using
 * reflection for per-subscription telephony calls. initProperties takes the application context
 * from SdkManager and adds phone identifiers only when READ_PHONE_STATE is granted, and the wlan0
 * MAC only when INTERNET is granted. It always adds the Android ID and package name, and adds the
 * app label and version unless the package lookup fails. The subscription helpers choose which SIM
 * subscription the IMSI and SIM operator lookups target.
 */
package com.ly.core.nativ;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ly.core.SdkManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

//系统配置管理
public class JniSysConfig {
    /**
     * Checks the permission for this process's own pid and uid, giving PERMISSION_GRANTED or
     * PERMISSION_DENIED; a null permission throws instead of returning.
     */
    static private int checkSelfPermission(Context context, String permission)
    {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Tries the default data, then SMS, then voice, then generic default subscription id, stopping
     * at the first one SubscriptionManager reports as usable. The Class object is passed as
     * receiver, which the invoke ignores because these methods are static. Any reflection failure
     * ends the search and returns the last value read, which stays -1 if the first call failed.
     */
    static private int getSubId()
    {
        int subId = -1;
        try {
            Class<?> SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getDefaultDataSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultDataSubscriptionId");
            subId = (int)getDefaultDataSubscriptionId.invoke(SubscriptionManagerClass);
            if (!isUsableSubIdValue(subId)) {
                Method getDefaultSmsSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultSmsSubscriptionId");
                subId = (int)getDefaultSmsSubscriptionId.invoke(SubscriptionManagerClass);
                if (!isUsableSubIdValue(subId)) {
                    Method getDefaultVoiceSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultVoiceSubscriptionId");
                    subId = (int)getDefaultVoiceSubscriptionId.invoke(SubscriptionManagerClass);
                    if (!isUsableSubIdValue(subId)) {
                        Method getDefaultSubscriptionId = SubscriptionManagerClass.getDeclaredMethod("getDefaultSubscriptionId");
                        subId = (int)getDefaultSubscriptionId.invoke(SubscriptionManagerClass);
                    }
                }
            }
        }
        catch (Throwable ex) {
        }
        return subId;
    }

    /**
     * Returns false when the hidden check cannot be reached, so getSubId moves on to its next
     * candidate.
     */
    static private boolean isUsableSubIdValue(int subId)
    {
        try {
            Class<?> SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method isUsableSubIdValue = SubscriptionManagerClass.getDeclaredMethod("isUsableSubIdValue",int.class);
            return (boolean)isUsableSubIdValue.invoke(SubscriptionManagerClass,subId);
        }
        catch (Throwable ex) {
        }
        return false;
    }

    public static  HashMap<String, String> initProperties()
    {
        Context context = SdkManager.getInstance().getApplicationContext();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // 添加imei
        if (checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //获取IMEI号，IMEI是唯一的设备ID
            String imei = null;
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // Android 10 and later refuse device ids to ordinary apps even with the permission.
            }
            if (imei == null) {
                imei = "";
            }
            hashMap.put("imei", imei);
			//IMSI是唯一分配给每个移动用户的识别码
			Method method = null;
			try {
                // Looks for the per-subscription overload taking an int first, then a long; if
                // neither exists, method stays null and the invoke below throws, which falls back
                // to the no-argument getSubscriberId.
                method = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", new Class[] {int.class});
            } catch (NoSuchMethodException e) {
            }
            if (method == null) {
                try {
                    method = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", new Class[] {long.class});
                } catch (NoSuchMethodException e) {
                }
            }
			String imsi = "";
            try {
				int subId = getSubId();
                imsi = (String) method.invoke(telephonyManager, subId);
            } catch (Exception e) {
                try {
                    imsi = telephonyManager.getSubscriberId();
                } catch (SecurityException refused) {
                    // Refused as the device id is; the SIM operator code is used below.
                }
            }
			// TextUtils.isEmpty treats null and "" alike, so a refused or missing subscriber id is
			// replaced by the SIM operator code (MCC plus MNC), found with the same int-then-long
			// overload search and no-argument fallback.
			if (TextUtils.isEmpty(imsi)) {
				method = null;
				try {
					method = telephonyManager.getClass().getDeclaredMethod("getSimOperator", new Class[] {int.class});
				} catch (NoSuchMethodException e) {
				}
				if (method == null) {
					try {
						method = telephonyManager.getClass().getDeclaredMethod("getSimOperator", new Class[] {long.class});
					} catch (NoSuchMethodException e) {
					}
				}
				try {
					int subId = getSubId();
					imsi = (String) method.invoke(telephonyManager, subId);
				} catch (Exception e) {
					imsi = telephonyManager.getSimOperator();
				}

				// getSimOperator may return null; it is normalized so the imsi value in the map is
				// never null.
				imsi = imsi == null ? "" : imsi;
			}
            hashMap.put("imsi", imsi);
        }
        // 添加wifi mac地址
        if (checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            String wifiMac = "";
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the interface named wlan0, in any letter case, is used; if none exists
                    // or it has no hardware address, the wifiMac key is left out rather than
                    // stored empty.
                    if (!nif.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        continue;
                    }

                    StringBuilder macHex = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two lowercase hex digits with no separators, so a
                        // signed byte -1 gives "ff" and a six-byte address gives a 12-character
                        // string.
                        macHex.append(String.format("%02x", b));
                    }

                    wifiMac = macHex.toString();
                    hashMap.put("wifiMac", wifiMac);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // 添加设备ID
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        hashMap.put("deviceId", androidId);
		// 包名
		String packageName = context.getPackageName();
		hashMap.put("packageName", packageName);

        // 添加应用信息
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Any failure while reading the label or package info skips all three app keys, but
            // the map is still returned. The label may be a resource or a literal string.
            String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            String versionName = packageInfo.versionName;
            // The int field is turned into its decimal string, so 42 becomes "42".
            String versionCode = String.valueOf(packageInfo.versionCode);

            hashMap.put("appName", appName);
            hashMap.put("versionName", versionName);
            hashMap.put("versionCode", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }
    //native实现方法，获取设备属性
    public static native String nativeGetProperty(String type);
    //返回的网络类型将是ConnectivityManager类中定义的常量
    //例如，TYPE_WIFI或TYPE_MOBILE
    public static int getNetState(){
        Context context = SdkManager.getInstance().getApplicationContext();
        // Stays -1 when getActiveNetworkInfo returns null, meaning no active network; otherwise it
        // is replaced by the network's type.
        int retType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null){
            retType = networkInfo.getType();
        }
        return  retType;
    }
}
