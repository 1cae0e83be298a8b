/*
 * Common body for SDK requests. The constructor copies login state, app configuration, device
 * identifiers and build info into public fields. toJson writes those fields to a JSON string, then
 * calls the subclass's fillExtra to add its own keys. Subclasses may overwrite fields after
 * super(context), since nothing is serialized before toJson.
 */
package com.bribeno.newonesdk.model;

import android.content.Context;
import android.os.Build;

import com.valrira.commonlib.util.DeviceInfo;
import com.bribeno.newonesdk.device.SdkLog;
import com.bribeno.newonesdk.pay.storage.AppConfig;
import com.bribeno.newonesdk.pay.storage.LoginState;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest{
	public String uid;
	public String token;
	public String channelId;
	public String appId;
	public boolean netGame;
	public String androidId;
	public String mac;
	public String imei;
	public String imsi;
	public String uuid;
	public String sdkVersionName;
	public String packageName;
	public String appName;
	public String phoneNumber;
	public String manufacturer;
	public String model;
	
	/**
	 * Each value is read once here, so later changes to login state or config are not seen by this
	 * instance.
	 */
	public BaseRequest(Context context) {
		LoginState loginState = LoginState.getLoginState(context);
		this.uid = loginState.uid;
		this.token = loginState.token;
		this.phoneNumber = loginState.phone;
		AppConfig appConfig = AppConfig.getAppConfig(context);
		this.channelId = appConfig.channel;
		this.appId = appConfig.appId;
		this.netGame = appConfig.netgame;
		this.androidId = DeviceInfo.getAndroidId(context);
		this.mac = DeviceInfo.getMacAddress(context);
		this.imei = DeviceInfo.getDeviceId(context);
		this.imsi = DeviceInfo.getImsi(context);
		this.uuid = DeviceInfo.getUuid(context);
		this.sdkVersionName = "1.0.7";
		this.packageName = context.getPackageName();
		this.appName = DeviceInfo.getAppName(context);
		this.manufacturer = Build.MANUFACTURER;
		this.model = Build.MODEL;
	}
	
	public final String toJson() {
		JSONObject targetJson = new JSONObject();
		// Android's JSONObject.put removes the key when the value is null, so null fields are left
		// out of the output.
		try {
			targetJson.put("uid", uid);
			targetJson.put("token", token);
			targetJson.put("channelId", channelId);
			targetJson.put("appId", appId);
			targetJson.put("imei", imei);
			targetJson.put("mac", mac);
			targetJson.put("uuid", uuid);
			targetJson.put("sdkVersionName", sdkVersionName);
			targetJson.put("netgame", netGame);
			targetJson.put("androidId", androidId);
			targetJson.put("packageName", packageName);
			targetJson.put("appName", appName);
			targetJson.put("imsi", imsi);
			targetJson.put("phoneNumber", phoneNumber);
			targetJson.put("model", model);
			// The JSON key is "manufacture", which differs from the field name.
			targetJson.put("manufacture", manufacturer);
			fillExtra(targetJson);
		} catch (Exception e) {
			// If fillExtra or a put throws, the string still holds the keys added before the
			// failure.
			SdkLog.logError("getJson: " + e);
		}
		return targetJson.toString();
	}

	/**
	 * 装配额外的字段
	 */
	public abstract void fillExtra(JSONObject json) throws JSONException;
}
