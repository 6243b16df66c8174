package cn.soldedor.dialect.gdh.d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.soldedor.dialect.gdh.app.DictApplication;

/** 安装的版本 */
public final class AppVersion {
    private static PackageInfo info() {
        Context context = DictApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return info().versionName;
    }

    public static int getVersionCode() {
        return info().versionCode;
    }
}
