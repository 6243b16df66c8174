/*
 * Reads the installed package's version name and code through the running DictApplication's
 * PackageManager, and compares version strings one number at a time.
 */
package cn.soldedor.dialect.gdh.d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.soldedor.dialect.gdh.app.DictApplication;

import java.util.Scanner;

/** 安装的版本 */
public final class AppVersion {
    private static PackageInfo info() {
        Context context = DictApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return info().versionName;
    }

    public static int getVersionCode() {
        return info().versionCode;
    }

    /** 逐段按数字比较两个版本号，1.10新于1.9 */
    public static int compare(String a, String b) {
        // Runs of non-digits act as separators, so "1.10" yields 1 then 10 and "1.9" yields 1 then
        // 9.
        Scanner x = new Scanner(a).useDelimiter("\\D+"), y = new Scanner(b).useDelimiter("\\D+");
        int d = 0;
        // A side with no numbers left counts as 0, so "1.0" equals "1". The loop stops at the
        // first unequal pair, so compare("1.10", "1.9") ends on 10 against 9 and returns 1;
        // results are always -1, 0 or 1.
        while (d == 0 && (x.hasNextLong() || y.hasNextLong())) {
            d = Long.compare(x.hasNextLong() ? x.nextLong() : 0, y.hasNextLong() ? y.nextLong() : 0);
        }
        return d;
    }
}
