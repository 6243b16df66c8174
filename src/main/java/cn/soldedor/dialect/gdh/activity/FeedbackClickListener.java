/*
 * Reads the feedback dialog's content and contact fields when its positive button is pressed and
 * passes both strings to MainActivity.sendFeedback. The view must be the inflated dialog layout
 * that holds both feedback ids, because findViewById returns null for an id it lacks and the cast
 * would then throw.
 */
package cn.soldedor.dialect.gdh.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.shgiaf.zsyy.R;

/** 意见反馈对话框的确定：发送内容和联系方式 */
class FeedbackClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    /** 反馈对话框的内容 */
    private final View view;

    FeedbackClickListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String content = ((TextView) view.findViewById(R.id.feedback_content)).getText().toString();
        String contact = ((TextView) view.findViewById(R.id.feedback_contact)).getText().toString();
        activity.sendFeedback(content, contact);
    }
}
