package cn.soldedor.dialect.gdh.activity;

/** 收藏 */
public class CollectActivity extends TabContentActivity {
}
