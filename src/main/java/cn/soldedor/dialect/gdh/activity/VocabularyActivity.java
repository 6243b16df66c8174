package cn.soldedor.dialect.gdh.activity;

/** 地道词汇 */
public class VocabularyActivity extends TabContentActivity {
}
