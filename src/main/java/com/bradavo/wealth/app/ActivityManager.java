/*
 * Keeps a process-wide list of live activities. BaseActivity adds each one in onCreate and removes
 * it in onDestroy. Other code can ask whether an activity of a class is alive, or finish all
 * others.
 */
package com.bradavo.wealth.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有存活的界面
 */
public class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getActivityManager() {
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 是否有该类的界面存在
     */
    public boolean isExistOneActivity(Class<?> cls) {
        for (Activity activity : mActivities) {
            // Exact class match: a subclass of cls does not count.
            if (activity.getClass().equals(cls)) return true;
        }
        return false;
    }

    /**
     * 关闭除该类以外的所有界面
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        // Loops over a copy so the loop is not disturbed if mActivities changes while activities
        // finish. Every activity of cls is kept, not just one.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.getClass().equals(cls)) activity.finish();
        }
    }
}
