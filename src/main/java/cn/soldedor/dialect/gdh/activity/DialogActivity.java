package cn.soldedor.dialect.gdh.activity;

/** 情景会话 */
public class DialogActivity extends TabContentActivity {
}
