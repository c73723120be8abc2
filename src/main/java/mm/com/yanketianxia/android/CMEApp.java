/*
 * Keeps a list of open activities so that all of them, or all but one, can be finished together.
 * Each activity must call addActivity and removeActivity itself. On start, image loading is set up
 * before any activity opens.
 */
package mm.com.yanketianxia.android;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

import mm.com.yanketianxia.android.utils.ImageLoaderUtils;

import org.androidannotations.annotations.EApplication;

/**
 * 类说明：Application，保存打开的Activity，启动时初始化图片加载
 */
@EApplication
public class CMEApp extends Application {

	/**
	 * Holds only what addActivity was given. Duplicates are kept, and an entry stays until
	 * removeActivity or exit removes it.
	 */
	private List<Activity> activityList = new LinkedList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载器按本应用的缓存设置初始化
		ImageLoaderUtils.loadImageDefault(this);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭除 keep 以外的所有Activity
	 */
	public void finishOthers(Activity keep) {
		// Loops over a copy so that removeActivity calls made during the loop cannot break the
		// iteration. Finished activities stay in the list until they remove themselves.
		for (Activity activity : new LinkedList<>(activityList)) {
			if (activity != keep) activity.finish();
		}
	}

	/**
	 * 关闭所有Activity
	 */
	public void exit() {
		for (Activity activity : new LinkedList<>(activityList)) {
			activity.finish();
		}
		// Cleared here because finished activities may not have removed themselves yet.
		activityList.clear();
	}
}
