/*
 * Main tabbed screen that hosts four tab contents, slides a selection indicator under the tapped
 * tab icon, shows a loading overlay, and runs background network calls. Each call is a NetTask
 * built with a numeric task ID and this activity as its TaskListener: 1 is the update check, 2 is
 * feedback, 3 is the start ping, 4 is the cid request and 5 is activation. Results come back
 * through onTaskResult and onTaskFinished, which branch on that ID and clear the matching task
 * field. The update check and feedback share the netTask field, so starting one cancels the other.
 * A cid result chains straight into the activation call.
 */
package cn.soldedor.dialect.gdh.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.soldedor.dialect.gdh.app.AppConfig;
import cn.soldedor.dialect.gdh.app.DictApplication;
import cn.soldedor.dialect.gdh.c.ActivateParser;
import cn.soldedor.dialect.gdh.d.AppVersion;
import cn.soldedor.dialect.gdh.d.NetTask;
import cn.soldedor.dialect.gdh.d.NetworkUtil;
import cn.soldedor.dialect.gdh.d.ResponseParser;
import cn.soldedor.dialect.gdh.d.StreamUtil;
import cn.soldedor.dialect.gdh.d.TaskListener;
import cn.soldedor.dialect.gdh.d.ToastUtil;
import cn.soldedor.dialect.gdh.d.UpdateInfo;
import cn.soldedor.dialect.gdh.d.UrlBuilder;

import com.qomki.qo.QOMManager;
import com.shgiaf.zsyy.R;

import java.io.ByteArrayOutputStream;

/**
 * Covers the deprecated TabActivity base class and the Resources.getDrawable(int) call in
 * createTabSpec.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener, TaskListener {
    TabHost tabHost;
    /** 选中标签层 */
    private RelativeLayout indicatorLayout;
    /** 每日一句标签 */
    private RelativeLayout dailyTabLayout;
    /** 情景会话标签 */
    private RelativeLayout dialogTabLayout;
    /** 地道词汇标签 */
    private RelativeLayout vocabularyTabLayout;
    /** 收藏标签 */
    private RelativeLayout collectTabLayout;
    /** 每日一句 */
    ImageView dailyTabIcon;
    /** 情景会话 */
    ImageView dialogTabIcon;
    /** 地道词汇 */
    ImageView vocabularyTabIcon;
    /** 收藏 */
    ImageView collectTabIcon;
    /** 读取圈 */
    private View loadingView;
    /**
     * Paired with loadingView: showLoading sets its text and hideLoading clears it.
     */
    private TextView loadingText;

    /**
     * The static indicator tagged "first" that onCreate centres inside the initially selected tab
     * layout, before any layout sizes are known.
     */
    private ImageView selectIndicator;

    /**
     * Set in placeIndicator from the measured "first" indicator; onClick uses half of it to centre
     * the moving indicator under an icon.
     */
    private int indicatorWidth;

    private int indicatorHeight;

    /**
     * Left position at which the moving indicator was first placed; every translation is measured
     * from this origin.
     */
    private int indicatorOffset;

    /**
     * Current horizontal translation of the moving indicator relative to indicatorOffset; it is
     * the start value of the next slide animation.
     */
    private int currentOffset;

    /** tab内容 */
    private Intent dailyIntent;
    private Intent dialogIntent;
    private Intent vocabularyIntent;
    private Intent collectIntent;

    /**
     * Holds a 1-based tab number only until onCreate runs, which maps it to the matching icon's
     * view ID; from then on it is compared with clicked view IDs.
     */
    int selectedTab = 1;

    /**
     * Becomes true after the first click swaps the static indicator for the movable one, so
     * placeIndicator runs at most once.
     */
    private boolean indicatorPlaced = false;

    /** 检测升级和意见反馈的异步连接 */
    NetTask netTask = null;
    /** 启动接口的异步连接 */
    private NetTask startTask = null;
    /** 激活接口的异步连接 */
    private NetTask activateTask = null;
    /** 获取cid接口的异步连接 */
    private NetTask cidTask = null;

    /**
     * Receives message 1 from onTaskResult when a newer version is reported.
     */
    private final Handler handler = new MainHandler(this);

    /**
     * Builds a tab whose indicator combines the label string and icon drawable, with the given
     * Intent's activity as its content.
     */
    private TabHost.TabSpec createTabSpec(String tag, int resLabel, int resIcon, Intent content) {
        return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
    }

    /**
     * Only acts when the overlay is visible, and then clears its text as well.
     */
    private void hideLoading() {
        if (this.loadingView.getVisibility() == View.VISIBLE) {
            this.loadingView.setVisibility(View.INVISIBLE);
            this.loadingText.setText(null);
        }
    }

    /**
     * The argument is a string resource ID, which is why it goes to setText(int).
     */
    private void showLoading(int type) {
        if (loadingView.getVisibility() == View.INVISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadingText.setText(type);
    }

    /**
     * Needs a completed layout pass, because the width, height and left/top values of the "first"
     * icon are all zero before that; onClick calls it only on the first tap.
     */
    private void placeIndicator(RelativeLayout layout) {
        ImageView icon = layout.findViewWithTag("first");
        indicatorWidth = icon.getWidth();
        indicatorHeight = icon.getHeight();
        // Each margin adds the icon's position inside its tab layout to that layout's own
        // position, placing the copy at the same spot one level up in indicatorLayout.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
        layoutParam.leftMargin = icon.getLeft() + ((RelativeLayout) icon.getParent()).getLeft();
        layoutParam.topMargin = icon.getTop() + ((RelativeLayout) icon.getParent()).getTop();
        // Equals the leftMargin above and becomes the zero point for later TranslateAnimation
        // offsets.
        indicatorOffset = icon.getLeft() + ((RelativeLayout) icon.getParent()).getLeft();
        ImageView selectImage = new ImageView(this);
        selectImage.setTag("move");
        selectImage.setImageResource(R.drawable.topbar_select);
        selectImage.setPadding(1, 0, 1, 0);
        indicatorLayout.addView(selectImage, layoutParam);

        // Removing the static icon leaves only the "move" copy, which onClick looks up by tag.
        layout.removeView(icon);
    }

    /** 显示升级内容对话框 */
    void showUpdateDialog() {
        // The dialog text comes from the update.txt asset, with "@version" replaced by the
        // installed version name.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_content));
        String content = "";
        try {
            // If the asset cannot be read, the exception is swallowed and the dialog shows an
            // empty body.
            content = StreamUtil.readString(getAssets().open("update.txt"));
            content = content.replace("@version", AppVersion.getVersionName());
        } catch (Exception e) {
        }
        AlertDialog dialog = builder.create();
        View view = View.inflate(this, R.layout.setting_help, null);
        ((TextView) view.findViewById(com.qomkig.qom.R.string.tt_request_permission_descript_location)).setText(content);
        // Zero spacing lets the inflated layout fill the dialog edge to edge.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setButton(getString(R.string.ok), new UpdateDialogClickListener(this));
        dialog.show();
    }

    /** 发送意见反馈 */
    void sendFeedback(String content, String contact) {
        // Any pending update check or earlier feedback request is cancelled first, because both
        // use the single netTask field.
        if (netTask != null) {
            netTask.cancel(true);
            netTask = null;
        }
        showLoading(R.string.send_feedback_ing);
        netTask = new NetTask(this, 2);
        netTask.execute(UrlBuilder.buildFeedbackUrl(content, contact));
    }

    /**
     * Does nothing when update checks are disabled in AppConfig; otherwise it replaces any running
     * netTask.
     */
    private void checkUpdate(String tag) {
        if (!AppConfig.getInstance().isUpdateCheckDisabled()) {
            if (netTask != null) {
                netTask.cancel(true);
                netTask = null;
            }
            // Only a check started from the menu shows the overlay. The automatic check from
            // onCreate passes "" and stays silent.
            if ("menu".equals(tag)) {
                showLoading(R.string.checking_update);
            }
            // The tag travels with the task and returns as params[0] in onTaskResult, which
            // decides whether to show the "no update" toast.
            Object[] params = {tag};
            netTask = new NetTask(this, 1, params);
            // The query carries the installed version code and the stored cid.
            String url = "http://client.lexicon.example/update.php?type=gdh&version=" + AppVersion.getVersionCode()
                    + "&cid=" + AppConfig.getInstance().getCid();
            netTask.execute(url);
        }
    }

    /**
     * Clears the field of whichever task the ID names; only the update check (1) and feedback (2)
     * also hide the overlay, since only they can show it.
     */
    @Override
    public final void onTaskFinished(int reason, int taskId) {
        if (taskId == 1) {// 检测升级
            hideLoading();
            netTask = null;
        } else if (taskId == 2) {// 发送意见反馈
            hideLoading();
            netTask = null;
        } else if (taskId == 3) {// 启动接口
            startTask = null;
        } else if (taskId == 4) {// 获取CID接口
            cidTask = null;
        } else if (taskId == 5) {// 激活接口
            activateTask = null;
        }
    }

    /**
     * Dispatches a response body by task ID; baos holds the raw bytes read by the NetTask.
     */
    @Override
    public final void onTaskResult(ByteArrayOutputStream baos, int taskId, Object[] params) {
        if (taskId == 1) {// 检测升级
            hideLoading();
            netTask = null;
            UpdateInfo ui = new UpdateInfo();
            ui.parse(baos.toString());
            String version = ui.getVersion();
            String appVersion = AppVersion.getVersionName();
            // Versions are compared number by number.
            if (version != null && AppVersion.compare(version, appVersion) > 0) {
                // Calling handleMessage directly runs MainHandler's code at once on the current
                // thread, not through the message queue.
                Message msg = new Message();
                msg.what = 1;
                handler.handleMessage(msg);
            } else {
                // A menu check with no newer version gets a toast; the automatic check passes ""
                // here and shows nothing.
                if ("menu".equals(params[0])) {
                    ToastUtil.cancel();
                    ToastUtil.show(this, R.string.system_no_update);
                }
            }
        } else if (taskId == 2) {// 发送意见反馈
            netTask = null;
            hideLoading();
            // Only a "status" value equal to OK, ignoring case and surrounding spaces, counts as
            // success; anything else shows the failure toast.
            String status = ResponseParser.getValue(baos.toString(), "status").trim();
            if ("OK".equalsIgnoreCase(status)) {
                ToastUtil.cancel();
                ToastUtil.show(this, R.string.send_feedback_success);
            } else {
                ToastUtil.cancel();
                ToastUtil.show(this, R.string.send_feedback_fail);
            }
        } else if (taskId == 3) {// 启动接口
            startTask = null;
        } else if (taskId == 4) {// 获取CID接口
            cidTask = null;
            ActivateParser cp = new ActivateParser();
            // Activation starts only when parsing succeeds and yields a cid, and the cid is saved
            // before the activation call so later URLs can use it.
            if (cp.parse(baos.toString()) && cp.getCid() != null) {
                // 保存CID
                AppConfig.getInstance().setCid(cp.getCid());
                // 开始激活
                if (activateTask != null) {
                    activateTask.cancel(true);
                    activateTask = null;
                }
                activateTask = new NetTask(this, 5);
                activateTask.execute(UrlBuilder.buildStatUrl("D/PHONE/AND/GDH/ACTIVATE"));
            }
        } else if (taskId == 5) {// 激活接口
            activateTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        // selected stays false when the tapped icon is already the selected one, so re-tapping a
        // tab starts no animation.
        boolean selected = false;
        int newLeft = 0;
        // Deferred to the first click because placeIndicator needs measured views, which are not
        // ready during onCreate.
        if (!indicatorPlaced) {
            switch (selectedTab) {
                case com.qomkig.qom.R.string.tt_auto_play_cancel_text: {
                    placeIndicator(dailyTabLayout);
                    break;
                }
                case com.qomkig.qom.R.string.tt_comment_num: {
                    placeIndicator(dialogTabLayout);
                    break;
                }
                case com.qomkig.qom.R.string.tt_comment_score: {
                    placeIndicator(vocabularyTabLayout);
                    break;
                }
                case com.qomkig.qom.R.string.tt_confirm_download_have_app_name: {
                    placeIndicator(collectTabLayout);
                    break;
                }
            }
            indicatorPlaced = true;
        }
        // Always the copy added by placeIndicator, which has run by this point.
        ImageView selectImage = indicatorLayout.findViewWithTag("move");
        switch (v.getId()) {
            case com.qomkig.qom.R.string.tt_auto_play_cancel_text: {
                if (selectedTab != com.qomkig.qom.R.string.tt_auto_play_cancel_text) {
                    selected = true;
                    int offset = dailyTabIcon.getLeft();
                    int width = dailyTabIcon.getWidth();
                    // Centres the indicator under the icon: for example, a tab layout at left 160,
                    // an icon at left 20 with width 80, and an indicator width of 60 give 160 + 20
                    // + 40 - 30 = 190.
                    newLeft = ((RelativeLayout) dailyTabIcon.getParent()).getLeft() + offset + width / 2 - indicatorWidth / 2;
                    selectedTab = com.qomkig.qom.R.string.tt_auto_play_cancel_text;
                }
                break;
            }
            case com.qomkig.qom.R.string.tt_comment_num: {
                if (selectedTab != com.qomkig.qom.R.string.tt_comment_num) {
                    selected = true;
                    int offset = dialogTabIcon.getLeft();
                    int width = dialogTabIcon.getWidth();
                    newLeft = ((RelativeLayout) dialogTabIcon.getParent()).getLeft() + offset + width / 2 - indicatorWidth / 2;
                    selectedTab = com.qomkig.qom.R.string.tt_comment_num;
                }
                break;
            }
            case com.qomkig.qom.R.string.tt_comment_score: {
                if (selectedTab != com.qomkig.qom.R.string.tt_comment_score) {
                    selected = true;
                    int offset = vocabularyTabIcon.getLeft();
                    int width = vocabularyTabIcon.getWidth();
                    newLeft = ((RelativeLayout) vocabularyTabIcon.getParent()).getLeft() + offset + width / 2 - indicatorWidth / 2;
                    selectedTab = com.qomkig.qom.R.string.tt_comment_score;
                }
                break;
            }
            case com.qomkig.qom.R.string.tt_confirm_download_have_app_name: {
                if (selectedTab != com.qomkig.qom.R.string.tt_confirm_download_have_app_name) {
                    selected = true;
                    int offset = collectTabIcon.getLeft();
                    int width = collectTabIcon.getWidth();
                    newLeft = ((RelativeLayout) collectTabIcon.getParent()).getLeft() + offset + width / 2 - indicatorWidth / 2;
                    selectedTab = com.qomkig.qom.R.string.tt_confirm_download_have_app_name;
                }
                break;
            }
        }
        if (selected) {
            // Slides from the previous translation to the new one relative to indicatorOffset.
            // With newLeft 190 and indicatorOffset 30, the end value and the new currentOffset are
            // both 160.
            TranslateAnimation animation = new TranslateAnimation(currentOffset, newLeft - indicatorOffset, 0, 0);
            currentOffset = newLeft - indicatorOffset;
            animation.setDuration(200);
            // A TranslateAnimation does not move the view's layout position, so fillAfter keeps
            // the indicator drawn at its end point; the next animation starts from currentOffset
            // to match.
            animation.setFillAfter(true);
            selectImage.bringToFront();
            selectImage.startAnimation(animation);
            // TabMoveListener receives this activity.
            animation.setAnimationListener(new TabMoveListener(this));
        }

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // A cid is requested only when none has been saved; its result (task 4) then triggers
        // activation.
        if (AppConfig.getInstance().getSavedCid() == null) {
            if (cidTask != null) {
                cidTask.cancel(true);
                cidTask = null;
            }
            cidTask = new NetTask(this, 4);
            cidTask.execute("http://client.lexicon.example/getcid.php?ref=e");
        }
        dailyIntent = new Intent(MainActivity.this, DailyActivity.class);
        dialogIntent = new Intent(MainActivity.this, DialogActivity.class);
        vocabularyIntent = new Intent(MainActivity.this, VocabularyActivity.class);
        collectIntent = new Intent(MainActivity.this, CollectActivity.class);

        // Tabs are added in daily, dialog, vocabulary, collect order.
        tabHost = getTabHost();

        tabHost.addTab(createTabSpec("tab_tag_daily", R.string.daily, R.drawable.radio_daily, dailyIntent));
        tabHost.addTab(createTabSpec("tab_tag_dialog", R.string.dialog, R.drawable.radio_dialog, dialogIntent));
        tabHost.addTab(createTabSpec("tab_tag_vocabulary", R.string.vocabulary, R.drawable.radio_vocabulary, vocabularyIntent));
        tabHost.addTab(createTabSpec("tab_tag_collect", R.string.collect, R.drawable.radio_collect, collectIntent));

        loadingView = findViewById(com.qomkig.qom.R.string.tt_permission_denied);
        loadingText = findViewById(com.qomkig.qom.R.string.tt_request_permission_descript_external_storage);

        indicatorLayout = findViewById(com.qomkig.qom.R.string.tt_ad);
        dailyTabLayout = findViewById(com.qomkig.qom.R.string.tt_app_name);
        dialogTabLayout = findViewById(com.qomkig.qom.R.string.tt_cancel);
        vocabularyTabLayout = findViewById(com.qomkig.qom.R.string.tt_comment_num_backup);
        collectTabLayout = findViewById(com.qomkig.qom.R.string.tt_confirm_download);

        dailyTabIcon = findViewById(com.qomkig.qom.R.string.tt_auto_play_cancel_text);
        dailyTabIcon.setOnClickListener(this);

        dialogTabIcon = findViewById(com.qomkig.qom.R.string.tt_comment_num);
        dialogTabIcon.setOnClickListener(this);

        vocabularyTabIcon = findViewById(com.qomkig.qom.R.string.tt_comment_score);
        vocabularyTabIcon.setOnClickListener(this);

        collectTabIcon = findViewById(com.qomkig.qom.R.string.tt_confirm_download_have_app_name);
        collectTabIcon.setOnClickListener(this);

        // Centres the static indicator in whichever tab layout it joins below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        selectIndicator = new ImageView(this);
        selectIndicator.setTag("first");
        selectIndicator.setImageResource(R.drawable.topbar_select);

        // With the default selectedTab of 1, the indicator goes into the daily tab and selectedTab
        // becomes the daily icon's view ID.
        switch (selectedTab) {
            case 1: {
                dailyTabLayout.addView(selectIndicator, params);
                selectedTab = com.qomkig.qom.R.string.tt_auto_play_cancel_text;
                break;
            }
            case 2: {
                dialogTabLayout.addView(selectIndicator, params);
                selectedTab = com.qomkig.qom.R.string.tt_comment_num;
                break;
            }
            case 3: {
                vocabularyTabLayout.addView(selectIndicator, params);
                selectedTab = com.qomkig.qom.R.string.tt_comment_score;
                break;
            }
            case 4: {
                collectTabLayout.addView(selectIndicator, params);
                selectedTab = com.qomkig.qom.R.string.tt_confirm_download_have_app_name;
                break;
            }
        }

        AppConfig ac = AppConfig.getInstance();
        long lastCheckUpdateTime = ac.getLastUpdateCheckTime();
        // -1 means no check has been recorded, so the first launch checks at once without testing
        // the network.
        if (lastCheckUpdateTime == -1) {
            ac.setLastUpdateCheckTime(System.currentTimeMillis());
            checkUpdate("");
        } else if (lastCheckUpdateTime + 43200000L < System.currentTimeMillis() && NetworkUtil.isNetworkAvailable()) {// 距上次检测超过12小时
            ac.setLastUpdateCheckTime(System.currentTimeMillis());
            checkUpdate("");
        }

        // The start ping (task 3) is sent on every creation, and its response is discarded apart
        // from clearing startTask.
        if (startTask != null) {
            startTask.cancel(true);
            startTask = null;
        }
        startTask = new NetTask(this, 3);
        startTask.execute(UrlBuilder.buildStatUrl("D/PHONE/AND/GDH/START"));
        // Registers this activity with the application object.
        DictApplication.getInstance().addActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item IDs 1 and 2 are the values onOptionsItemSelected checks.
        menu.add(0, 1, 0, R.string.check_update);
        menu.add(0, 2, 0, R.string.feedback);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {// 检测升级
            checkUpdate("menu");
        } else {// 意见反馈
            View view = View.inflate(this, R.layout.feedback, null);
            new AlertDialog.Builder(this).setTitle(R.string.feedback).setView(view)
                    .setPositiveButton(R.string.ok, new FeedbackClickListener(this, view)).show();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While QOMManager.inspect() is true, the back key-down is consumed here so the default
        // back handling does not run on key-down.
        if (keyCode == KeyEvent.KEYCODE_BACK && QOMManager.inspect()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On key-up the decision passes to QOMManager.onBackPress(), whose return value reports
        // whether the event was handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && QOMManager.inspect()) {
            return QOMManager.onBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pause and resume are both forwarded to StatAgent, after the superclass call.
        super.onPause();
        com.stat.agent.StatAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.stat.agent.StatAgent.onResume(this);
    }
}
