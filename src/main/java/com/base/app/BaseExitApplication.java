/*
 * An abstract contract for recording open activities and closing them together, by instance or by
 * name. Implementations decide how activities are stored, what exitApp's type selects, and how the
 * top activity's name is found.
 */
package com.base.app;

import android.app.Activity;
import android.content.Context;

/**
 * 应用退出管理：记录打开的 Activity，统一关闭
 */
public abstract class BaseExitApplication {

    public abstract void addActivity(Activity activity);

    public abstract void removeActivity(Activity activity);

    public abstract void removeActivity(String name);

    public abstract void clearActivities();

    public abstract void exitApp(int type);

    public abstract String getTopActivity(Context context);
}
