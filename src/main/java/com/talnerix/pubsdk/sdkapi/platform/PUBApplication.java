/*
 * Static hooks an Application forwards its lifecycle calls to. onCreate and attachBaseContext each
 * run their setup once per process, guarded by static flags, then hand off to PUBSDKPlatform;
 * configuration changes are passed on every time. Activity lifecycle callbacks keep a list of live
 * activities so closeAllActivity can finish them.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class PUBApplication {
	private static boolean isInitOnCreate = false;
	private static boolean isInitAttachBaseContext = false;

	/**
	 * Filled on each activity creation and emptied on destruction by the callbacks registered in
	 * onCreate, so it holds the activities not yet destroyed.
	 */
	private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());
	

	static void attachBaseContext(Context context){
		if(!isInitAttachBaseContext){
			isInitAttachBaseContext = true;
			// MultiDex is installed before the platform hook so classes in secondary dex files can
			// load during it.
			MultiDex.install(context);
			PUBSDKPlatform.getInstance().onAppAttachBaseContext(context, context);
		}
	}

	/**
	 * finish only asks each activity to close; entries leave the list later through
	 * onActivityDestroyed.
	 */
	public static void closeAllActivity(){
		for (Activity activity : mActivitys) {
			if (activity != null) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭Android P 弹窗
	 */
	private static void closeAndroidPDialog(){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		try {
			Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Sets mHiddenApiWarningShown on the current ActivityThread to true through
			// reflection; any failure is only printed.
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Every change is passed on, unlike onCreate, which runs once.
	static void onConfigurationChanged(Application application, Configuration configuration){
		PUBSDKPlatform.getInstance().onAppConfigurationChanged(application, configuration);
	}

	static void onCreate(Application application){
		if(!isInitOnCreate){
			isInitOnCreate = true;
			Logger.d("PUBApplication", "onCreate");
			/*禁用 Android P 弹窗*/
			closeAndroidPDialog();
			
			// Registered before onAppCreate so activities created during or after it are tracked.
			registerActivityLifeCallback(application);
			
			PUBSDKPlatform.getInstance().onAppCreate(application);
		}
	}
	
	static void registerActivityLifeCallback(Application application){
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				mActivitys.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				mActivitys.remove(activity);
			}
		});
	}
}
