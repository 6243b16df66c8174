// Stand-in for the ad SDK's manager, which is not available here: no ad is ever shown, so none is up.
package com.qomki.qo;

/** 广告SDK的替身 */
public final class QOMManager {
    /** 是否有广告显示着 */
    public static boolean inspect() {
        return false;
    }

    /** 返回键交给广告；没有广告，不处理 */
    public static boolean onBackPress() {
        return false;
    }
}
