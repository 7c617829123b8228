/*
 * Sets up app-wide state when the process starts. Only in the process named after the package does
 * it initialize the EMChat SDK and the shared MyHXSDKHelper. User name, password and logout are
 * all passed through to that one static helper. getInstance() and applicationContext are null
 * until onCreate has run.
 */
package com.tordara.zhongtui.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.tordara.zhongtui.im.domain.MyHXSDKHelper;

import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application{
	public static MyHXSDKHelper hxSDKHelper = new MyHXSDKHelper();
	
	private static MyApplication instance;
	
	public static String currentUserNick = "";
	public static Context applicationContext;
	public final String PREF_USERNAME = "username";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// These two are assigned before the process check, so they are set in every process of the
		// app, even where SDK setup is skipped.
		applicationContext = this;
		instance = this;
		
		int pid = android.os.Process.myPid();  
	    String processAppName = getAppName(pid);  
	    // 只在以包名为process name的主进程中初始化环信SDK，其他进程直接返回  
	    if (processAppName == null ||!processAppName.equalsIgnoreCase("com.tordara.zhongtui")) {  
	        return;  
	    }  
		Log.d("EMChat Demo", "initialize EMChat SDK");
		EMChat.getInstance().init(applicationContext);
		/**
		 * debugMode == true 时为打开，sdk会在log里输入调试信息
		 */
		EMChat.getInstance().setDebugMode(true);
		// The helper is initialized only after EMChat itself has been initialized and debug mode
		// set.
		hxSDKHelper.onInit(applicationContext);
	}
	
	/** 
	 * 查找指定pid对应的进程名，找不到时返回null
	 * @param pID 进程id
	 * @return 进程名
	 */  
	private String getAppName(int pID) {  
	    // Stays null unless an entry with a matching pid is found and the package lookup for its
	    // name succeeds.
	    String processName = null;  
	    ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();  
	    Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();  
	    PackageManager pm = this.getPackageManager();  
	    while (i.hasNext()) {  
	        ActivityManager.RunningAppProcessInfo info = i.next();  
	        try {  
	            // If getApplicationInfo throws for the matching entry, the loop just moves on to
	            // later entries, none of which can match, so the method ends up returning null.
	            if (info.pid == pID) {  
	                pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));  
	                processName = info.processName;  
	                return processName;  
	            }  
	        } catch (Exception e) {  
	        }  
	    }  
	    return processName;  
	}  

	/**
	 * Returns null before onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}
	
	/**
	 * 获取当前登陆用户名
	 *
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}
	
	/**
	 * 获取密码
	 *
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}
	
	/**
	 * 设置用户名
	 *
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}
	
	/**
	 * 设置密码
	 *
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean isGCM,final EMCallBack emCallBack) {
		// isGCM and the callback are passed unchanged to the helper, which performs the logout and
		// reports to emCallBack.
		hxSDKHelper.logout(isGCM,emCallBack);
	}
	
}
