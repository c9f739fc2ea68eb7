/*
 * Keeps one static, process-wide list of open activities so the app can finish them in bulk and
 * then end the process, and it reports which task is in the foreground. Activities enter through
 * addActivity and leave through removeActivity(Activity). removeActivity(String) and
 * clearActivities finish activities, and exitApp runs clearActivities before it calls System.exit.
 * Every instance shares the list, including the one getInstance creates on first use.
 */
package com.galnebex.client.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.base.app.BaseExitApplication;
import com.galnebex.client.activity.DDBossMainActivity;

import java.util.LinkedList;
import java.util.List;

public class DDExitApplication extends BaseExitApplication {

    private static DDExitApplication instance;

    /**
     * Static and shared by all instances; duplicates can be added, since add does no containment
     * check.
     */
    private static List<Activity> activityList = new LinkedList<>();

    public static DDExitApplication getInstance() {
        if (instance == null)
            instance = new DDExitApplication();
        return instance;
    }

    /**
     * 添加Activity到容器中
     */
    @Override
    public void addActivity(Activity activity) {
        if (activity != null) {
            activityList.add(activity);
        }
    }

    /**
     * 从容器中删除该Activity
     */
    @Override
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityList.remove(activity);
        }
    }

    /**
     * 发现容器中有名字等于name的类,删除
     */
    @Override
    public void removeActivity(String name) {
        // Finishes each tracked activity whose fully qualified class name equals name, skipping
        // any that are already finishing, but leaves them in the list.
        for (Activity activity : activityList) {
            if (activity.getClass().getName().equals(name)) {
                // 发现该activity，删除
                if (!activity.isFinishing())
                    activity.finish();
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    @Override
    public void clearActivities() {
        if (activityList == null) {
            return;
        }
        // Finishes every tracked activity except DDBossMainActivity, matched by its class name.
        for (Activity activity : activityList)
            if (activity != null
                    && !activity.getClass().getName()
                    .equals(DDBossMainActivity.class.getName())) {
                activity.finish();
            }
        // Empties the whole list, so a DDBossMainActivity that was left running is no longer
        // tracked.
        activityList.clear();
    }

    /**
     * 真正退出应用程序
     */
    @Override
    public void exitApp(int type) {
        clearActivities();
        // Type 1 kills the process by its pid and then calls System.exit(1); any other value exits
        // with status 0.
        if (type == 1) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            System.exit(0);
        }
    }

    /**
     * 当前activity是否在最前台
     */
    public static boolean isTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the foreground one; if none is returned the method gives
        // false.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if (context.getPackageName().equals(
                    tasksInfo.get(0).topActivity.getPackageName()))
                return true;
        }
        return false;
    }

    @Override
    public String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            return tasksInfo.get(0).topActivity.getClassName();
        }
        // Empty string when no running task is reported.
        return "";
    }

}
