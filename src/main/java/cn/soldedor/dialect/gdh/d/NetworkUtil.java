/*
 * Reports whether the system has an active network that is connected, using the running
 * DictApplication to get the ConnectivityManager; no active network gives false.
 */
package cn.soldedor.dialect.gdh.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.soldedor.dialect.gdh.app.DictApplication;

/** 网络状态 */
@SuppressWarnings("deprecation")
public final class NetworkUtil {
    /** 是否有已连接的网络 */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DictApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
