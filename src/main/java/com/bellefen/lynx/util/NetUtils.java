/*
 * Static helpers for the server address and the device's Wi-Fi state. The server address comes
 * from the lynx.url system property, which has a fixed default. The Wi-Fi helpers each look up
 * WifiManager from the given context and return false or null when that service is absent.
 * getGatewayIp turns the DHCP gateway into dotted-quad text and logs the DHCP server address.
 */
package com.bellefen.lynx.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.bellefen.lynx.common.utils.LogUtils;

import java.util.List;

public final class NetUtils {

	private static String url;

	public static String getUrl() {
		if (url == null) {
			// The address comes from the setting lynx.url, cached until updateUrl reads it again.
			url = System.getProperty("lynx.url", "http://192.168.43.1:8080");
		}
		return url;
	}

	public static void updateUrl() {
		url = System.getProperty("lynx.url", "http://192.168.43.1:8080");
	}

	/**
	 * 判断WIFI是否已开启
	 *
	 * @param context
	 *            Context
	 *
	 * @return true 已开启 false 未开启
	 */
	public static boolean getWiFiEnabledStatus(Context context) {

		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			return wm.isWifiEnabled();
		} else {
			return false;
		}
	}

	public static WifiInfo getConnectionWiFiInfo(Context context) {

		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			return wm.getConnectionInfo();
		} else {
			return null;
		}
	}


	/**
	 * Returns null, not an empty list, when WifiManager is unavailable.
	 */
	public static List<ScanResult> getWiFiScanResult(Context context){
		List<ScanResult> scanResultList = null;
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			scanResultList = wm.getScanResults();
		}
		return scanResultList;
	}
	
	public static String getGatewayIp(Context context) {
		String gateway = null;
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager gives a null dhcpInfo, so the method returns null.
		DhcpInfo dhcpInfo = wm==null?null:wm.getDhcpInfo();
		LogUtils.d("NetUtils", "getGatewayIp ---> dhcpInfo = " + dhcpInfo);
		if (dhcpInfo != null) {
			// Addresses are stored little-endian, lowest byte first
			long ip = dhcpInfo.gateway;
			StringBuffer sb = new StringBuffer();
			// The int is sign-extended when widened to long, but each byte is masked with 0xFF
			// after shifting, so negative values still print right. Example: 0x0100A8C0 gives the
			// low bytes 192, 168, 0 and 1, which reads as 192.168.0.1.
			sb.append(String.valueOf((int) (0xFFL & ip)));
			sb.append('.');
			sb.append(String.valueOf((int) (0xFFL & ip >> 8)));
			sb.append('.');
			sb.append(String.valueOf((int) (0xFFL & ip >> 16)));
			sb.append('.');
			sb.append(String.valueOf((int) (0xFFL & ip >> 24)));
			gateway = sb.toString();
			
			// The server address is decoded the same way but is only logged, never returned.
			long serverAddress = dhcpInfo.serverAddress;
			StringBuffer serverAddressSb = new StringBuffer();
			serverAddressSb.append(String.valueOf((int) (0xFFL & serverAddress)));
			serverAddressSb.append('.');
			serverAddressSb.append(String.valueOf((int) (0xFFL & serverAddress >> 8)));
			serverAddressSb.append('.');
			serverAddressSb.append(String.valueOf((int) (0xFFL & serverAddress >> 16)));
			serverAddressSb.append('.');
			serverAddressSb.append(String.valueOf((int) (0xFFL & serverAddress >> 24)));
			Log.i("NetUtils", "serverAddress = " + serverAddressSb.toString());
		}
		return gateway;
	}

	/**
	 * Both bounds are exclusive, in MHz. 2412 gives true, while 2400 and 2500 give false.
	 */
	public static boolean is24GHz(int freq) {
		return freq > 2400 && freq < 2500;
	}

	public static boolean is5GHz(int freq) {
		// Both bounds are exclusive. 5180 gives true, while 4900 and 5900 give false.
		return freq > 4900 && freq < 5900;
	}

}
