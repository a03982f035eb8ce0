/*
 * Application object that holds the process-wide singleton and the business service, and tracks
 * every open activity through the lifecycle callbacks so that exit can close them all. getInstance
 * and getBizService return null until onCreate has run, because that is the only place both
 * statics are set. The activity list grows in onActivityCreated and shrinks in
 * onActivityDestroyed.
 */
package com.xz.ydls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xz.base.util.soundfile.CheapMP3;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.service.BizService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application
 */
public class GlobalApp extends Application implements Application.ActivityLifecycleCallbacks {
	private static GlobalApp mInstance;
	private static BizService mBizService;
	private User mUser;
	private CheapMP3 mCheapSoundFile;
	/** 打开中的界面 */
	private List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// BizService registers itself with the default EventBus in its constructor, and
		// onTerminate unregisters it.
		mBizService = new BizService(this);
		// Only activities created after this registration are added to mActivities.
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onTerminate() {
		EventBus.getDefault().unregister(mBizService);
		super.onTerminate();
	}

	public static GlobalApp getInstance() {
		return mInstance;
	}

	public static BizService getBizService() {
		return mBizService;
	}

	public void setUser(User user) {
		mUser = user;
	}

	public void setCheapSoundFile(CheapMP3 cheapSoundFile) {
		mCheapSoundFile = cheapSoundFile;
	}

	/**
	 * 退出应用：关闭所有界面并结束进程
	 */
	public void exit() {
		// Iterates over a copy, so removals by onActivityDestroyed cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		// Ends the whole process once each tracked activity has been asked to finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		mActivities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		mActivities.remove(activity);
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
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
