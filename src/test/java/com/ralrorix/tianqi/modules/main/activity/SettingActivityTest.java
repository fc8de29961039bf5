/*
 * Checks the settings screen: the version label, the update check against a version set on the
 * ServerRule's server, and the rate, about, share and back actions. startWithServerVersion must
 * set the server's version before the activity is built, and checkVersion then clicks the version
 * row and waits for the update dialog. Code 29 is offered as an update and 28 reported as current,
 * while the installed version name shown is 2.8.0.
 */
package com.ralrorix.tianqi.modules.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrorix.tianqi.AsyncWork;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Sets the version code, the name "2.9.0" and the force flag on the server first, then builds
     * and sets up the activity.
     */
    private SettingActivity startWithServerVersion(int versionCode, boolean force) {
        server.get().setVersion(versionCode, "2.9.0", force);
        return Robolectric.setupActivity(SettingActivity.class);
    }

    /**
     * Finds the update dialog by its positive button text rather than by position, so other shown
     * dialogs are passed over.
     */
    private static AlertDialog checkVersion(SettingActivity activity) throws InterruptedException {
        String update = activity.getString(R.string.now_update_button);
        // A one-element array holds the match because the lambda cannot assign a local variable.
        AlertDialog[] found = new AlertDialog[1];
        activity.findViewById(R.id.version_info_view).performClick();
        AsyncWork.waitFor(10, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()
                        && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null
                        && update.contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void newerVersionOffersUpdateWhichEnqueuesDownload() throws Exception {
        SettingActivity activity = startWithServerVersion(29, false);
        assertEquals(activity.getString(R.string.setting_version_label, "2.8.0"),
                ((TextView) activity.findViewById(R.id.setting_version_value)).getText().toString());

        AlertDialog dialog = checkVersion(activity);
        Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, later.getVisibility());
        assertEquals(activity.getString(R.string.next_time_button), later.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the download request
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void forcedUpdateHasOneButtonAndIgnoresBack() throws Exception {
        SettingActivity activity = startWithServerVersion(29, true);
        AlertDialog dialog = checkVersion(activity);
        Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A forced update may either drop the negative button or only hide it; both pass.
        assertTrue(later == null || later.getVisibility() != View.VISIBLE);

        // A full back press, down then up, goes straight to the dialog, which must stay showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sameVersionSaysUpToDate() throws Exception {
        SettingActivity activity = startWithServerVersion(28, false);
        activity.findViewById(R.id.version_info_view).performClick();
        AsyncWork.waitFor(10, () -> ShadowToast.showedToast("已经是最新版本"));
    }

    @Test
    public void rateAboutShareAndBack() throws Exception {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the rating launch fails and the error toast is expected; switching
        // it off again lets later launches be recorded.
        shadowOf(activity.getApplication()).checkActivities(true); // no market app
        activity.findViewById(R.id.ruanJianPingJiaInfoView).performClick();
        assertEquals(activity.getString(R.string.error_open_soft_shop), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);

        activity.findViewById(R.id.aboutUsInfoView).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the same intent the settings screen started.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals(activity.getString(R.string.setting_version_label, "2.8.0"),
                ((TextView) aboutUs.findViewById(R.id.about_app_version)).getText().toString());
        aboutUs.findViewById(R.id.header_left_back_layout).performClick();
        assertTrue(aboutUs.isFinishing());

        activity.findViewById(R.id.shareAppInfoView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent that must carry some text; its content is not
        // checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
