/*
 * Phone-number login screen. Two text watchers keep the get-code and login buttons enabled only
 * while the input is usable, and a VCodeTimeService countdown drives the get-code button's state
 * and label after a code request. Both button handlers submit an AsyncWorker through executeTask.
 * The code worker's callback starts the countdown, and the login worker's callback opens
 * MainActivity.
 */
package com.ralrorix.tianqi.modules.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.android.mvc.VCodeTimeService;
import com.ralrorix.core.android.utils.InputValidateUtils;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.modules.main.activity.MainActivity;

public class LoginActivity extends BaseActivity {
    private Button getValidateBtn;
    private EditText mobileNumberEt;
    private EditText validateCodeEt;
    private Button loginBtn;
    /**
     * Its listener is attached in onCreate, before any timer can be started.
     */
    private VCodeTimeService codeTimeService = new VCodeTimeService();

    /**
     * Both are captured from the fields in onLoginClick just before loginWorker is submitted.
     */
    String mobileNumber;
    String validateCode ;

    private TextWatcher phoneNumberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (InputValidateUtils.isMobileNo(s.toString())) {
                getValidateBtn.setEnabled(true);
            } else {
                getValidateBtn.setEnabled(false);
            }
            // The login button follows the number too.
            validateCodeTextWatcher.afterTextChanged(validateCodeEt.getText());
        }
    };

    private TextWatcher validateCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the number field directly, so this watcher gives the right result when called
            // from the phone watcher with the code field's current text.
            String userName = mobileNumberEt.getText().toString();
            // 都满足时
            if (InputValidateUtils.isMobileNo(userName) && StringUtils.isNotEmpty(s.toString())) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        loginBtn = findButtonById(R.id.loginBtn);
        getValidateBtn = findButtonById(R.id.authCodeBtn);
        mobileNumberEt = findEditTextById(R.id.phoneNum);
        // The phone watcher reads validateCodeEt, which is assigned two lines later. This works
        // because watchers fire only on later text changes.
        mobileNumberEt.addTextChangedListener(phoneNumberTextWatcher);

        validateCodeEt = findEditTextById(R.id.validate_code_et);
        validateCodeEt.addTextChangedListener(validateCodeTextWatcher);

        codeTimeService.setOnTimeListener(onVCodeTimeListener);
    }

    @Override
    protected boolean showTitle() {
        return false;
    }


    private VCodeTimeService.OnVCodeTimeListener onVCodeTimeListener =
            new VCodeTimeService.OnVCodeTimeListener() {
                @Override
                public void onReset() { // 初始化
                    getValidateBtn.setEnabled(false);
                }

                @Override
                public void onTimeOut() { // 获取验证码时间过去
                    getValidateBtn.setEnabled(true);
                    getValidateBtn.setText(R.string.login_get_validate_btn);
                }

                @Override
                public void timeRemaining(int remaining) { // 剩余时间
                    getValidateBtn.setEnabled(false);
                    // Each call keeps the button disabled and shows the remaining value through
                    // login_get_validate_remaining_format.
                    getValidateBtn.setText(getString(R.string.login_get_validate_remaining_format,
                            remaining));
                }
            };




    //获取验证码，响应点击事件
    public void onGetValidateCodeClick(View view) {

        // The countdown starts only in the worker's callback, after its execute step has returned.
        executeTask(getLoginCodeWorker); // 提交异步任务
    }

    //获取验证码异步任务
    private AsyncWorker<Void> getLoginCodeWorker = new AsyncWorker<Void>() {
        @Override
        public Void execute() throws Exception {
            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            codeTimeService.startTimer(); // 启动验证码超时Timer定时器
        }
    };

    //    登录响应事件
    public void onLoginClick(View view) {
        // Reads the field values on the UI thread before the worker is submitted and keeps them in
        // mobileNumber and validateCode.
        mobileNumber = mobileNumberEt.getText().toString();
        validateCode = validateCodeEt.getText().toString();
        executeTask(loginWorker); // 提交异步任务
    }

    // 登录异步任务
    private AsyncWorker<Void> loginWorker = new AsyncWorker<Void>() {

        @Override
        public Void execute() throws Exception {
            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            // This activity is not finished here, so it stays on the back stack under
            // MainActivity.
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
        }
    };

}
