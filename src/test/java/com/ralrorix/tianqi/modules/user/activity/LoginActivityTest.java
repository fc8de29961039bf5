package com.ralrorix.tianqi.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Runs the executor's work and what it posts back, until the condition holds (10 s at most). */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("background work did not finish");
    }

    @Test
    public void mobileNumberEnablesCodeButtonWhichRunsTheCountdown() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = activity.findViewById(R.id.phoneNum);
        Button codeBtn = activity.findViewById(R.id.authCodeBtn);

        phone.setText("1380013");
        assertFalse(codeBtn.isEnabled());
        phone.setText("13800138000");
        assertTrue(codeBtn.isEnabled());

        codeBtn.performClick();
        waitFor(() -> !codeBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(codeBtn.getText().toString().matches("\\d+秒后重新获取"));
        assertFalse(codeBtn.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(activity.getString(R.string.login_get_validate_btn), codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());
    }

    @Test
    public void loginWithNumberAndCodeOpensMainScreen() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Button loginBtn = activity.findViewById(R.id.loginBtn);
        ((EditText) activity.findViewById(R.id.phoneNum)).setText("13800138000");
        assertFalse(loginBtn.isEnabled());
        ((EditText) activity.findViewById(R.id.validate_code_et)).setText("1234");
        assertTrue(loginBtn.isEnabled());

        loginBtn.performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
