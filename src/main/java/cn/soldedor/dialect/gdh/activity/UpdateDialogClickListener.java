/*
 * Opens the download page by starting a VIEW intent for its http address when the update dialog's
 * button is pressed; the dialog and which arguments are not used. Android throws
 * ActivityNotFoundException if no app can handle the intent.
 */
package cn.soldedor.dialect.gdh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** 升级对话框的确定：打开下载页 */
class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    UpdateDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://client.lexicon.example/download.php?type=gdh")));
    }
}
