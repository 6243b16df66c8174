package cn.soldedor.dialect.gdh.activity;

/** 每日一句 */
public class DailyActivity extends TabContentActivity {
}
