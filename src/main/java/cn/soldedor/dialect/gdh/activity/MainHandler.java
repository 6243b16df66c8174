/*
 * Turns a message whose what is 1 into MainActivity.showUpdateDialog and ignores every other code.
 * Binding to the main looper makes that call run on the UI thread, whichever thread sends the
 * message.
 */
package cn.soldedor.dialect.gdh.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** MainActivity的消息处理：1 显示升级对话框 */
class MainHandler extends Handler {
    private final MainActivity activity;

    MainHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.showUpdateDialog();
        }
    }
}
