/*
 * Settings screen that shows the installed version name and routes taps on its rows to actions:
 * going back, checking for a newer version, opening the store page for rating, opening the about
 * screen and sharing the app as text. The version check runs checkVersionWorker through
 * executeTask. Its execute step fetches the latest VersionInfo, and its callback compares version
 * codes and shows an update dialog when the server's code is higher. Accepting the dialog calls
 * downloadNewVersion, which queues the APK with the system DownloadManager and records the
 * returned download id in the app preferences.
 */
package com.ralrorix.tianqi.modules.main.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.utils.ApplicationUtils;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.model.VersionInfo;
import com.ralrorix.tianqi.modules.user.service.VersionService;
import com.ralrorix.tianqi.utils.AlertUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;

    private View versionInfoView;

    private TextView versionCodeTxt;
    private View pingjiaInfoView;

    private View aboutInfoView;

    private View shareAPPInfoView;

    private VersionService versionService = new VersionService();

    /**
     * 获取最新的版本信息
     */
    private AsyncWorker<VersionInfo> checkVersionWorker = new AsyncWorker<VersionInfo>() {
        @Override
        public VersionInfo execute() throws Exception {

            // Runs in the worker's execute step; the callback only receives the returned
            // VersionInfo, which may be null.
            return versionService.getNewVersionInfo();
        }

        @Override
        public void callback(final VersionInfo versionInfo) throws Exception {
            // A null result ends the check silently, with no dialog and no "already latest" toast.
            if (versionInfo != null) {
                // Compares integer version codes, not names. Installed 12 against server 13 opens
                // the dialog, while 13 against 13, or a lower server code, falls through to the
                // toast.
                ApplicationUtils applicationUtils = ApplicationUtils
                        .getInstance(SettingActivity.this);

                // 判断是否有新版本
                if (applicationUtils.getAppVersionCode() < versionInfo
                        .getVersionCode()) { // 版本号较大表示有新版，下载新版
                    AlertDialog alertDialog;
                    // The optional branch passes a second button with a null listener. The forced
                    // branch uses the one-button form, so declining is not offered.
                    if (!versionInfo.isForce()) {
                        alertDialog = AlertUtils.alert(SettingActivity.this,
                                versionInfo.getUpgradePoint(),
                                R.string.now_update_button,
                                R.string.next_time_button,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                            int i) {
                                        // Both listeners check the URL before calling
                                        // downloadNewVersion, so an empty URL makes the tap do
                                        // nothing.
                                        if (StringUtils.isNotEmpty(versionInfo
                                                .getApkUrl())) {
                                            downloadNewVersion(versionInfo
                                                    .getApkUrl());
                                        }
                                    }
                                }, null);
                    }
                    else {
                        alertDialog = AlertUtils.alert(SettingActivity.this,
                                versionInfo.getUpgradePoint(),
                                R.string.now_update_button,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                            int i) {
                                        if (StringUtils.isNotEmpty(versionInfo
                                                .getApkUrl())) {
                                            downloadNewVersion(versionInfo
                                                    .getApkUrl());
                                        }
                                    }
                                });
                    }

                    // Both dialog kinds become non-cancelable, so outside taps and back do not
                    // dismiss the prompt; keylistener also consumes the first back press.
                    alertDialog.setCancelable(false);
                    alertDialog.setOnKeyListener(keylistener);
                }
                else {
                    makeToast("已经是最新版本");
                }
            }
        }
    };

    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returns true, consuming the event, only for a back key event whose repeat count is
            // 0. Other keys and repeated back events go to the dialog's normal handling.
            return keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0;
        }
    };

    /**
     * 下载新版本,带进度条
     * 
     * @param apkUrl
     */
    private void downloadNewVersion(String apkUrl) {
        // A null or empty URL only shows a failure toast and queues nothing.
        if (StringUtils.isEmpty(apkUrl)) {
            makeToast("下载失败");
        }
        else {
            // 通知栏下载
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            Uri uri = Uri.parse(apkUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // 设置允许使用的网络类型，这里只允许wifi
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

            // 下载时及下载完成后，通知栏都显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 显示下载界面
            request.setVisibleInDownloadsUi(true);
            // Marks the file as an Android package instead of leaving its type to be inferred from
            // the URL.
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();// 设置可用被扫描

            request.setTitle("下载");
            request.setDescription(getString(R.string.app_name) + "正在下载");
            // 应用外部文件目录下的Download文件夹
            request.setDestinationInExternalFilesDir(SettingActivity.this,
                    Environment.DIRECTORY_DOWNLOADS, "RalroRixDown");

            // enqueue returns an id right away while the system service does the download, so the
            // toast confirms queuing, not completion.
            long refernece = downloadManager.enqueue(request);
            makeToast(getString(R.string.app_name) + "开始下载");

            // Keeps the id in preferences through helper, so the queued download can be identified
            // after this method returns.
            helper.getPreferences().setDownloadId(refernece);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);

        ((TextView) findViewById(R.id.title)).setText("设置");

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);

        versionInfoView = findViewById(R.id.version_info_view);
        versionInfoView.setOnClickListener(this);

        versionCodeTxt = (TextView) findViewById(R.id.setting_version_value);

        pingjiaInfoView = findViewById(R.id.ruanJianPingJiaInfoView);
        pingjiaInfoView.setOnClickListener(this);

        aboutInfoView = findViewById(R.id.aboutUsInfoView);
        aboutInfoView.setOnClickListener(this);

        shareAPPInfoView = findViewById(R.id.shareAppInfoView);
        shareAPPInfoView.setOnClickListener(this);

        ApplicationUtils applicationUtils = ApplicationUtils
                .getInstance(this);
        // Shows the version name through the setting_version_label format string, while the update
        // check compares version codes instead.
        versionCodeTxt.setText(getString(R.string.setting_version_label,
                applicationUtils.getAppVersionName()));
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id. Each row was registered with this listener in
        // onCreate.
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;

            case R.id.version_info_view:
                // The result is handled later in checkVersionWorker's callback, not here.
                executeTask(checkVersionWorker); // 提交异步任务
                break;

            case R.id.ruanJianPingJiaInfoView: // 软件评分
                try {
                    // A market: URI needs an app that handles it. Without one, startActivity
                    // throws ActivityNotFoundException, which the catch turns into a toast and a
                    // log entry.
                    Uri uri = Uri.parse("market://details?id="
                            + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (Exception e) {
                    makeToast(R.string.error_open_soft_shop);
                    LogUtils.e("", e.getMessage());
                }
                break;

            case R.id.aboutUsInfoView:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;

            case R.id.shareAppInfoView: // 分享安卓APP给好友
                // A plain-text share wrapped in a chooser, so the user picks the target app each
                // time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "APP推荐");
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "【云犀天气】一款超过8000万用户使用的天气软件，精准定位及时推送，分钟级天气预报，实时监测阴晴雨雪，有了云犀天气，让您从容应对各类天气状况。http://t.cn/RK9Xlnz");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "分享APP给好友"));
                break;

            default:
                break;
        }
    }

}
