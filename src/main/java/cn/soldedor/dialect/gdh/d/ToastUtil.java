/*
 * Keeps only the latest toast in a static field so cancel can hide it. show drops the reference to
 * the earlier toast without cancelling it, and cancel with none held does nothing.
 */
package cn.soldedor.dialect.gdh.d;

import android.content.Context;
import android.widget.Toast;

/** 显示提示，保留最后一个以便取消 */
public final class ToastUtil {
    /** 最后显示的提示 */
    private static Toast toast;

    public static void show(Context context, int resId) {
        toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
