/*
 * Keeps app settings in the private SharedPreferences file "config" of the running
 * DictApplication. The preferences are fetched on each call, so every method needs
 * DictApplication.onCreate to have run first. Setters use commit, which writes synchronously
 * before returning.
 */
package cn.soldedor.dialect.gdh.app;

import android.content.Context;
import android.content.SharedPreferences;

/** 应用设置，保存在SharedPreferences中 */
public class AppConfig {
    /** 唯一实例 */
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return DictApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** 是否关闭了检测升级 */
    public boolean isUpdateCheckDisabled() {
        return prefs().getBoolean("update_check_disabled", false);
    }

    /** 保存的CID，未获取时为null */
    public String getSavedCid() {
        return prefs().getString("cid", null);
    }

    /** 保存的CID，未获取时为"" */
    public String getCid() {
        String cid = getSavedCid();
        // getSavedCid keeps null for "never fetched", while this version gives "" so that
        // UrlBuilder appends cid= with nothing after it rather than the text "null".
        return cid == null ? "" : cid;
    }

    public void setCid(String cid) {
        prefs().edit().putString("cid", cid).commit();
    }

    /** 上次检测升级的时间，从未检测时为-1 */
    public long getLastUpdateCheckTime() {
        // -1 marks that no check has been recorded yet.
        return prefs().getLong("last_update_check_time", -1);
    }

    public void setLastUpdateCheckTime(long time) {
        prefs().edit().putLong("last_update_check_time", time).commit();
    }
}
