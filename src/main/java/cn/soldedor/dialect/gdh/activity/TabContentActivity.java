/*
 * Gives each tab page a single TextView showing the activity's title, which by default is its
 * label; the four subclasses add nothing, so that title is the page's only content.
 */
package cn.soldedor.dialect.gdh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** 标签内容：显示标签名称（清单中的label） */
public class TabContentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getTitle());
        setContentView(text);
    }
}
