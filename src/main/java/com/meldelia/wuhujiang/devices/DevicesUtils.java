/*
 * Answers device and network queries from Lua. Each public method except isGpsEnable gathers one
 * value from Android system services, Build or the network interfaces. It puts that value into a
 * one-entry string map under a fixed key and sends it to the Lua callback id through
 * NUtil.sendDataToLua. The activity comes from SDKGameManager and is cast to Cocos2dxActivity for
 * the reply. isGpsEnable instead returns its answer directly, using GameActivity.
 */
package com.meldelia.wuhujiang.devices;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.NUtil;
import com.meldelia.wuhujiang.platform.SDKGameManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DevicesUtils {
	/**
	 * The first four constants are values reported to Lua; networkType is the key they are sent
	 * under.
	 */
	private static final String NETWORK_TYPE_UNKNOWN = "NETWORK_TYPE_UNKNOWN";
	private static final String TYPE_WIMAX = "TYPE_WIMAX";
	private static final String networkType = "networkType";
	private static final String GET_NET_TYPE_ERROR = "GET_NET_TYPE_ERROR";
	private static final String GET_NET_TYPE_EXCEPTION = "GET_NET_TYPE_EXCEPTION";
	/**
	 * GET_NET_TYPE_ERROR stays when there is no connected network or the type matches no labelled
	 * case. GET_NET_TYPE_EXCEPTION replaces it when anything in the try block throws, such as a
	 * null activity.
	 */
	public static void checkNet(int luaCallBack){
		Activity activity = SDKGameManager.getActivity();
		String name = GET_NET_TYPE_ERROR;
		try {
			ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm!=null){
				NetworkInfo nwInfo = cm.getActiveNetworkInfo();
				if(nwInfo!=null && nwInfo.isAvailable() && nwInfo.getState()==NetworkInfo.State.CONNECTED){
					// Mobile connections are split by subtype: each subtype listed down to
					// NETWORK_TYPE_UNKNOWN falls through to report NETWORK_TYPE_UNKNOWN, while
					// eHRPD, iDEN, LTE and any other subtype keep GET_NET_TYPE_ERROR.
					if(nwInfo.getType()==ConnectivityManager.TYPE_MOBILE){
						int subtype = nwInfo.getSubtype();
						switch (subtype) {  
		                case TelephonyManager.NETWORK_TYPE_EDGE: // Current network is  
		                                                            // EDGE  
		                case TelephonyManager.NETWORK_TYPE_EVDO_0: // Current network  
		                                                            // is EVDO rev. 0  
		                case TelephonyManager.NETWORK_TYPE_EVDO_A: // Current network  
		                                                            // is EVDO rev. A  
		                case TelephonyManager.NETWORK_TYPE_GPRS: // Current network is  
		                                                            // GPRS  
		                case TelephonyManager.NETWORK_TYPE_HSDPA: // Current network is  
		                                                            // HSDPA  
		                case TelephonyManager.NETWORK_TYPE_HSPA: // Current network is  
		                                                            // HSPA  
		                case TelephonyManager.NETWORK_TYPE_HSUPA: // Current network is  
		                                                            // HSUPA  
		                case TelephonyManager.NETWORK_TYPE_UMTS: // Current network is  
		                                                            // UMTS  
		                case TelephonyManager.NETWORK_TYPE_CDMA: // Current network is  
		                                                            // CDMA: Either  
		                                                            // IS95A or IS95B  
		                case TelephonyManager.NETWORK_TYPE_1xRTT: // Current network  
		                                                            // is 1xRTT  
		                case TelephonyManager.NETWORK_TYPE_EVDO_B: // Current network  
		                                                            // is EVDO rev.  
		                                                            // B  
		                case TelephonyManager.NETWORK_TYPE_UNKNOWN: // Unknown  
		                    name = NETWORK_TYPE_UNKNOWN;
		                    break;  
		                case TelephonyManager.NETWORK_TYPE_EHRPD: // Current network  
		                                                            // is eHRPD  
		                    break;  
		                case TelephonyManager.NETWORK_TYPE_IDEN: // Current network  
		                                                            // is iDen  
		                    break;  
		                case TelephonyManager.NETWORK_TYPE_LTE: // Current network is  
		                                                            // LTE  
		                    break;  
		                default:
		                	break;  
					}
					}else{
						// Wi-Fi, the listed mobile variants and WiMAX all fall through to report
						// TYPE_WIMAX; dummy, Ethernet and unlisted types keep GET_NET_TYPE_ERROR.
						switch (nwInfo.getType()) {
						case ConnectivityManager.TYPE_DUMMY:
							break;
						case ConnectivityManager.TYPE_ETHERNET:
							break;
						case ConnectivityManager.TYPE_MOBILE:
							break;
						case ConnectivityManager.TYPE_WIFI:
						case ConnectivityManager.TYPE_MOBILE_MMS:
						case ConnectivityManager.TYPE_MOBILE_SUPL:
						case ConnectivityManager.TYPE_MOBILE_DUN:
						case ConnectivityManager.TYPE_MOBILE_HIPRI:
						case ConnectivityManager.TYPE_WIMAX:
							name = TYPE_WIMAX;
							break;
						default:
							break;
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			name = GET_NET_TYPE_EXCEPTION;
		}
		// The reply is sent in every case, including after a caught exception.
		HashMap<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put(networkType, name);
		NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
	}
	private static final String imei ="imei";
	/**
	 * 获取设备IMEI并回传给Lua
	 * @param luaCallBack
	 */
	public static void getDeviceImei(int luaCallBack){
		Activity activity = SDKGameManager.getActivity();
		String name = imei;
		// Without an activity the reply carries an empty string; casting null to Cocos2dxActivity
		// does not throw.
		if(activity==null){
			HashMap<String, String> keyValueMap = new HashMap<String, String>();
			keyValueMap.put(imei, "");
			NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
			return;
		}
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);  
		if(telephonyManager!=null){
			// A null or empty device id leads to the ANDROID_ID fallback below.
			name = telephonyManager.getDeviceId();//设备名
		}  
        // 设备名为空时改用ANDROID_ID作为设备标识  
        String androidId = name;  
        if(name==null || name.isEmpty()){
        	androidId = Settings.Secure.getString(  
                    activity.getContentResolver(), Settings.Secure.ANDROID_ID);  
        }
		HashMap<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put(imei, androidId);
		NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
	}
	private static final String macAddress = "macAddress";
	/**
	 * 获取Mac地址并回传给Lua
	 * @param luaCallBack
	 */
	public static void getDeviceMacAddress(int luaCallBack){
		Activity activity = SDKGameManager.getActivity();
		String name = macAddress;
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		if(wifi!=null){
			// The reply carries whatever the current connection's WifiInfo reports as its MAC
			// address.
			WifiInfo info = wifi.getConnectionInfo();
			if(info!=null){
				name =  info.getMacAddress();
			}
		}
		HashMap<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put(macAddress, name);
		NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
	}
	
	private static final String deviceModel = "deviceModel";
	/**
	 * 获取设备型号并回传给Lua
	 * @param luaCallBack
	 */
	public static void getDeviceModel(int luaCallBack){
		Activity activity = SDKGameManager.getActivity();
		// Build.MODEL needs no service lookup, so the activity is used only to send the reply.
		String name = Build.MODEL;
		HashMap<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put(deviceModel, name);
		NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
	}
	
	private static final String systemVersion = "systemVersion";
	/**
	 * 获取系统版本号并回传给Lua
	 * @param luaCallBack
	 */
	public static void getSystemVersion(int luaCallBack){
		Activity activity = SDKGameManager.getActivity();
		// Build.VERSION.RELEASE is the user-visible version string, for example 8.1.0.
		String name = Build.VERSION.RELEASE;
		HashMap<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put(systemVersion, name);
		NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
	}
	
	private static final String localIp = "localIp";
	/**
	 * 获取本地IP地址并回传给Lua
	 * @param luaCallBack
	 */
	public static void getLocalIpAddress(int luaCallBack){
		Activity activity = SDKGameManager.getActivity();
		String name = "";
		try {
            // Walks every address on every interface and skips loopback and link-local ones; the
            // last match wins, so with both an IPv4 and a global IPv6 address, whichever is listed
            // later is reported.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                    	name = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex){
            // The reply still goes out, carrying the empty string.
            System.out.println(ex.toString());
        }
        HashMap<String, String> keyValueMap = new HashMap<String, String>();
        keyValueMap.put(localIp, name);
        NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
	}
	
	private static final String state = "state";
	/**
	 * 判断网络连接状态
	 * @param luaCallBack
	 */
	public static void getNetWorkState(int luaCallBack) {
		// Stays false when there is no active network.
		boolean bool = false;  
		Activity activity = SDKGameManager.getActivity();
        ConnectivityManager cwjManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);    
        NetworkInfo info = cwjManager.getActiveNetworkInfo();  
        if(info != null){
        	// Unlike checkNet, this does not also require the CONNECTED state.
        	bool = info.isAvailable();
        }  
        HashMap<String, String> keyValueMap = new HashMap<String, String>();
        // The boolean is sent as the text true or false.
        keyValueMap.put(state, String.valueOf(bool));
        NUtil.sendDataToLua((Cocos2dxActivity) activity, luaCallBack, keyValueMap);
	} 
	
    /**
     * Returns directly instead of replying to Lua, and gets the location service from GameActivity
     * rather than SDKGameManager.
     */
    public static boolean isGpsEnable() {
        LocationManager locationManager = (LocationManager) GameActivity.getGameActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; other location providers do not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
