/*
 * Turns platform result messages into JSON for the script side. handleMessage uses msg.what as a
 * row index into events, builds an object with code, event, value and tip, and passes it to
 * PlatformToolCallback. PlatformToolInit creates this handler on the UI thread and stores it in
 * GamePlatform, so messages sent to GamePlatform's handler are handled here on that thread.
 */
package com.selsalin.platform;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selsalin.tank.perfectfight.Perfectfight;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformToolHandler extends Handler {
	/**
	 * Each row holds the event name, the tip text and the default value. Row order must match the
	 * codes in GamePlatformConfig, from 0 for LOGIN_SUCCESS to 13 for TRIALTOREG_GAMESERVER_ERROR.
	 */
	String[][] events = new String[][] {
		{"LOGIN_SUCCESS",        "登录成功",          "trim"},            //登录成功
		{"LOGIN_VISITOR_SUCCESS","免注册登陆成功: ",  "trim"},            //免注册登陆成功
		{"LOGIN_CANCEL",         "取消登录",          ""},             //取消登录
		{"LOGIN_NOT_EXIST",      "用户名不存在",       ""},             //用户名不存在
		{"LOGIN_TRIAL_SUCCESS",  "试玩ID: ",         "trim"},            //试玩ID
		{"LOGIN_PASSWORD_ERROR", "密码错误",          ""},             //密码错误
		{"LOGIN_FREEZED",        "账号被冻结",         ""},             //账号被冻结
		
		{"CONSUME_SUCCESS",      "", 	             "value"},        // 消费成功
		{"CONSUME_FAIL",         "消费失败",                   ""}, 				 // 消费失败
		
		{"ACTIVE_OK",            "激活成功",                   ""},// 激活
		
		{"REG_ALREADY_EXIST",    "用户名已存在",        	""},  	// 注册
		{"REG_PORTALS_ERROR",    "平台注册失败",           	""},     // 注册
		
		{"TRIALTOREG_DUPLICATE",  "用户名已存在", 			""},//	用户名已存在
		{"TRIALTOREG_GAMESERVER_ERROR",  "游戏服务器验证失败", ""},//    游戏服务器验证失败
	};
	
	@Override
	public void handleMessage(Message msg) {
		int code = msg.what;
		String event;
		String tip;
		String value;
		Log.d("tank", "handleMessage msg.what=" + code);
		JSONObject o = new JSONObject();
		event = events[code][0];
		tip = events[code][1];
		value = events[code][2];
		// A message object replaces the default value; for example, what=7 with obj 100 sends
		// event CONSUME_SUCCESS with value "100" and an empty tip.
		if(msg.obj != null){
			value = msg.obj.toString();
		}					
		try {
			o.put("code",code);
			o.put("event", event);
			o.put("value", value);
			o.put("tip", tip);
			Perfectfight.getInstance().callLuaFunctionByString("PlatformToolCallback", o.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
