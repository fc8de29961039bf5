/*
 * Checks the login screen's button states: the code button enables only for a full-length phone
 * number and counts down once clicked, and the login button needs both the number and a code. Time
 * moves forward with idleFor on the main looper instead of real waiting.
 */
package com.ralrorix.tianqi.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ralrorix.tianqi.AsyncWork;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void mobileNumberEnablesCodeButtonWhichRunsTheCountdown() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = activity.findViewById(R.id.phoneNum);
        Button codeBtn = activity.findViewById(R.id.authCodeBtn);

        // Seven digits leave the button disabled; the eleven-digit number enables it.
        phone.setText("1380013");
        assertFalse(codeBtn.isEnabled());
        phone.setText("13800138000");
        assertTrue(codeBtn.isEnabled());

        codeBtn.performClick();
        // Waits until the click has disabled the button before moving the clock.
        AsyncWork.waitFor(10, () -> !codeBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the label must be a count of seconds followed by the fixed suffix; any
        // count passes.
        assertTrue(codeBtn.getText().toString().matches("\\d+秒后重新获取"));
        assertFalse(codeBtn.isEnabled());

        // 61 more seconds, 62 in all, must end the countdown, restore the label and enable the
        // button again.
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
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array for the assertion.
        AsyncWork.waitFor(10, () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
