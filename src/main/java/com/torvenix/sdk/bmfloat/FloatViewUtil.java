/*
 * Keeps an app-wide count of activities that have started and not yet stopped, by registering one
 * shared lifecycle callback with the Application. register and unRegister add and remove that same
 * object, do nothing below API level 14, and print any exception instead of throwing it.
 */
package com.torvenix.sdk.bmfloat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

public class FloatViewUtil {

    /**
     * 已启动且未停止的Activity数量
     */
    public static int appCount = 0;

    /**
     * One shared instance, so unRegister removes the very object that register added.
     */
    public static ActivityCallback callback = new ActivityCallback() ;


    public static void register(Application application) {
        // 14 is the API level where activity lifecycle callbacks were added to Application.
        if(Build.VERSION.SDK_INT >= 14) {
            try {
                application.registerActivityLifecycleCallbacks(callback);
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    }

    public static void unRegister(Application application) {
        if(Build.VERSION.SDK_INT >= 14) {
            try {
                application.unregisterActivityLifecycleCallbacks(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    static class ActivityCallback implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Paired with the decrement in onActivityStopped; no other callback changes the count.
            appCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            appCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
