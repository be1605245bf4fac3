// Stand-in for the channel SDK (sign-in, billing, privacy, real-name and exit dialogs, floating
// view), which no registry serves. It logs each call with what it was handed and answers later on
// the main thread, as a real dialog answers after a tap: the privacy dialog is agreed, init
// finishes, a login signs in as the account in the system property mchsdk.account (none: a failed
// login), a payment stays unpaid and the exit dialog answers 0 unless a test's own call says
// otherwise for the next one.
package com.mchsdk.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class MCApi {
    private static final String TAG = "MCApi";

    private IGPUserObsv loginCallback;
    private LogoutCallback logoutCallback;
    private RealNameAuthenticationCallback realNameCallback;
    private String nextPayResult;
    private int nextExitCode;

    private void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** For a test: the next payment answers this instead of unpaid ("0" is paid). */
    public void answerNextPay(String payResult) {
        nextPayResult = payResult;
    }

    /** For a test: the next exit dialog answers this code instead of 0. */
    public void answerNextExit(int exitCode) {
        nextExitCode = exitCode;
    }

    public void infoProtectionDialog(Activity activity, ProtocolCallBack callBack) {
        Log.i(TAG, "infoProtectionDialog");
        answer(() -> callBack.agreeFinish(1));
    }

    public void setLoginCallback(IGPUserObsv callback) {
        loginCallback = callback;
    }

    public void initLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public void initRealNameAuthenticationCallback(RealNameAuthenticationCallback callback) {
        realNameCallback = callback;
    }

    public void init(Activity activity, boolean isLandscape, IGPSDKInitObsv callback) {
        Log.i(TAG, "init");
        answer(() -> callback.onInitFinish(1));
    }

    public void agreeCollect() {
        Log.i(TAG, "agreeCollect");
    }

    public void startlogin(Activity activity) {
        String account = System.getProperty("mchsdk.account");
        int ageStatus = Integer.getInteger("mchsdk.ageStatus", 0);
        Log.i(TAG, "startlogin account=" + account + " ageStatus=" + ageStatus);
        answer(() -> {
            if (account == null) {
                loginCallback.onFinish(new GPUserResult(-1, null, null, 0, null));
                return;
            }
            loginCallback.onFinish(new GPUserResult(1, account, UUID.randomUUID().toString(), ageStatus,
                    "session-" + UUID.randomUUID()));
            realNameCallback.authenticationResult(new AuthenticationResult(ageStatus, null));
        });
    }

    public void loginout(Activity activity) {
        Log.i(TAG, "loginout");
        answer(() -> logoutCallback.logoutResult("1"));
    }

    public void pay(Activity activity, OrderInfo order, PayCallback callback) {
        String result = nextPayResult == null ? "-1" : nextPayResult;
        nextPayResult = null;
        Log.i(TAG, "pay " + order);
        answer(() -> callback.callback(result));
    }

    public void uploadRole(RoleInfo role, UploadRoleCallBack callBack) {
        Log.i(TAG, "uploadRole " + role);
        answer(() -> callBack.onUploadComplete("1"));
    }

    public void exitDialog(Activity activity, IGPExitObsv callback) {
        int code = nextExitCode;
        nextExitCode = 0;
        Log.i(TAG, "exitDialog");
        answer(() -> callback.onExitFinish(new GPExitResult(code)));
    }

    public void stopFloating(Activity activity) {
        Log.i(TAG, "stopFloating");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
