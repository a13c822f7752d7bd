/*
 * Static helpers for the SDK: they load the assets config into an ApiConfig, derive a persistent
 * device identifier, hash text with MD5 as hex, and test connectivity. getDeviceId relies on md5
 * to hash the joined hardware values, and checkNetwork backs the network gate that
 * ProgressAsyncTask applies before executing.
 */
package com.evvodor.cohesivesdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvodor.cohesivesdk.ApiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * 工具类用于访问工具方法
	 */


	public static ApiConfig loadConf(Context ctx){
		StringBuilder buffer = new StringBuilder();
		try {
			AssetManager mAM = ctx.getAssets();
			// The whole of cohesive.conf is read from assets with its lines joined and no
			// separators, so the file must hold a single JSON object.
			BufferedReader bf = new BufferedReader(new InputStreamReader(mAM.open("cohesive.conf")));
			String line = null;
			while ((line=bf.readLine())!=null){
				buffer.append(line);
			}
			bf.close();

			JSONObject root =  new JSONObject(buffer.toString());
			ApiConfig config = new ApiConfig();
			config.channelId =  root.optString("ChannelId");
			config.channelAppId = root.optString("CAId");
			config.channelAppKey = root.optString("CAKey");
			
			config.channelAppId2 = root.optString("CAId2");
			config.channelAppkey2 = root.optString("CAKey2");
			
			// The class name is built from the conf file: MainClass "Foo" gives
			// "com.evvodor.cohesivesdk.apimpl.FooSDKImp".
			StringBuilder str = new StringBuilder("com.evvodor.cohesivesdk.apimpl.");
			str.append(root.optString("MainClass"));
			str.append("SDKImp");
			config.mainClass = str.toString();

			return config;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is reached only when reading or parsing fails, so callers get null rather than a
		// partial config.
		return null;
	}
	/**
	 * 获取设备Id
	 */
	public static String getDeviceId(Context context){
		if(context==null){
			return "";
		}
		//第一步从系统Settings读配置
		String did = android.provider.Settings.System.getString(context.getContentResolver(), 
				"SDKdId");
		// The body runs a single time, and break serves as an early exit when an id is already
		// stored.
		do{
			if(did!=null && did.length()!=0){
				break;
			}
			//第二步从手机串号读配置
			String imei = "";
			String simSN = "";
			String BTMAC = "";
			String macAddr = "";
			String androidId = "";
			// Each identifier source sits in its own try block, so one source that fails or is
			// unavailable keeps its empty default while the others still contribute.
			try{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
				imei = tm.getDeviceId();//取出 IMEI 
				simSN = tm.getSimSerialNumber();
			}catch(Exception e){
			}
			try{
				BluetoothAdapter  m_BluetoothAdapter  =  BluetoothAdapter.getDefaultAdapter();                  
				if(m_BluetoothAdapter!=null){
					//设备有蓝牙的话，才取MAC
					BTMAC =  m_BluetoothAdapter.getAddress();//取出蓝牙MAC地址 
				}
			}catch(Exception e){
			}
			try{ 
				WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				macAddr = wifiInf.getMacAddress();
				if(macAddr!=null){
					// Colons are stripped, so a MAC such as AA:BB:CC:11:22:33 becomes
					// AABBCC112233.
					macAddr = macAddr.replace(":", "");
				}
			}catch(Exception e){
			}
			try{
				androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);		
			}catch(Exception e){
				
			}
			//第三步对拼接的串号做MD5，全部为空时用随机UUID
			String figureStr = imei+simSN+BTMAC+macAddr+androidId;
			// The same hardware values always hash to the same id, while the random UUID fallback
			// stays stable only because it is written back afterwards.
			if(!TextUtils.isEmpty(figureStr))
				did = md5(figureStr);
			else
				did = UUID.randomUUID().toString();
			
			//第四步写到系统中
			android.provider.Settings.System.putString(context.getContentResolver(), 
					"SDKdId", did);
			// With the id stored under SDKdId, later calls break at the first check without
			// recomputing it.
			break;
		}while(true);
		return did;
	}
	/**
	 * 获取androidId
	 */
	public static String getAndroidId(Context context){
		return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}


	/**
	 * MD5编码
	 * 
	 * @param text
	 *            待编码的明文
	 * @return 编码后的字符串
	 */
	public static String md5(String text) {
		MessageDigest mMessageDigest = null;
		try {
			mMessageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The text is encoded with the platform default charset, so non-ASCII input is hashed
		// according to that encoding.
		mMessageDigest.update(text.getBytes());
		byte[] md5Data = mMessageDigest.digest();

		String mOutput = new String();
		int tmp = 0;
		// 通过循环将字节转换为16进制
		for (int i = 0; i < md5Data.length; i++) {
			tmp = md5Data[i];
			// 与0xFF进行与运算，得到0~255之间的正数
			if ((tmp & 0xFF) <= 0x0F) {
				mOutput += "0";
			}
			mOutput += Integer.toHexString(tmp & 0xFF);
		}

		// The result is uppercased, so a hashed device id is 32 uppercase hex characters.
		return mOutput.toUpperCase();
	}
	
	/**
	 * 检查网络状态
	 */
	public static boolean checkNetwork(Context ctx) {
		 ConnectivityManager cm = (ConnectivityManager) ctx  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo ni = cm.getActiveNetworkInfo();  
	        // Having no active network counts as offline; otherwise the active network's connected
	        // state decides.
	        return ni != null ? ni.isConnected() : false;  
	}

}
