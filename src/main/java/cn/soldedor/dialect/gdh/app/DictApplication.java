/*
 * Stores the running Application in a static field set in onCreate, and AppConfig, AppVersion and
 * NetworkUtil use it as their Context; getInstance gives null before that point. It also collects
 * each activity passed to addActivity in a list that nothing in this class removes from.
 */
package cn.soldedor.dialect.gdh.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** 应用程序，记录打开的Activity */
public class DictApplication extends Application {
    /** 运行中的实例 */
    private static DictApplication instance;
    /** 打开的Activity */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DictApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
