/*
 * Switches the tab host only after the indicator's slide animation ends, so a tapped tab appears
 * once the slide is over. MainActivity.selectedTab is compared against four
 * com.qomkig.qom.R.string ids, each mapped to a tab tag.
 */
package cn.soldedor.dialect.gdh.activity;

import android.view.animation.Animation;

/** 选中标签层移动结束后显示所选标签 */
class TabMoveListener implements Animation.AnimationListener {
    private final MainActivity activity;

    TabMoveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // selectedTab is read when the animation ends, so its value at that moment decides the
        // tab; any value other than the four listed leaves the current tab unchanged.
        switch (activity.selectedTab) {
            case com.qomkig.qom.R.string.tt_auto_play_cancel_text:
                activity.tabHost.setCurrentTabByTag("tab_tag_daily");
                break;
            case com.qomkig.qom.R.string.tt_comment_num:
                activity.tabHost.setCurrentTabByTag("tab_tag_dialog");
                break;
            case com.qomkig.qom.R.string.tt_comment_score:
                activity.tabHost.setCurrentTabByTag("tab_tag_vocabulary");
                break;
            case com.qomkig.qom.R.string.tt_confirm_download_have_app_name:
                activity.tabHost.setCurrentTabByTag("tab_tag_collect");
                break;
        }
    }

    /**
     * Only the end of the slide matters, so start and repeat do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
