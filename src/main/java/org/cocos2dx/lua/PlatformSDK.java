/*
 * Connects the game's Lua side to an external login, payment and role-reporting SDK reached
 * through MCApiFactory, and reports device facts such as the screen cutout height. Static fields
 * hold the activity, the logged-in user and the init and login flags, and every method and SDK
 * callback reads or writes them. Results go back to Lua as "name|payload" strings through
 * LuaJavaBridge.pushPlatformFunc, and the payload is usually JSON text. The expected order is
 * initSDK, then _initSDK once the privacy dialog is agreed; a loginSDK call made before init
 * finishes is held in needAutoLogin and replayed when init completes. The login and logout
 * callbacks update isLogin and userId, which gate pay, commitUserInfo and logoutSDK.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.bun.miitmdid.R;
import com.bytedance.hume.readapk.HumeSDK;
import com.mchsdk.open.AuthenticationResult;
import com.mchsdk.open.GPExitResult;
import com.mchsdk.open.GPUserResult;
import com.mchsdk.open.IGPExitObsv;
import com.mchsdk.open.IGPSDKInitObsv;
import com.mchsdk.open.IGPUserObsv;
import com.mchsdk.open.LogoutCallback;
import com.mchsdk.open.MCApiFactory;
import com.mchsdk.open.OrderInfo;
import com.mchsdk.open.PayCallback;
import com.mchsdk.open.ProtocolCallBack;
import com.mchsdk.open.RealNameAuthenticationCallback;
import com.mchsdk.open.RoleInfo;
import com.mchsdk.open.UploadRoleCallBack;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    /**
     * Set by both init and initSDK. The lifecycle forwards and the logout and exit callbacks use
     * it, so one of those two calls must run before them.
     */
    private static Activity mainActivity;

    private static String TAG                  = "xlegend";
    /**
     * Filled from HumeSDK in init. It is sent to Lua both in the onInit payload and in each
     * onLogin payload.
     */
    public static   String channel             = "";
    /**
     * Copied from the login result and attached unchanged to every order built in pay.
     */
    public static   String extra_param         = "";
    /**
     * An empty value means no logged-in user. pay and commitUserInfo return early on it, and
     * onLogout resets it to empty.
     */
    private static  String userId              = "";
    private static  String userToken;
    /**
     * realName and realAge are written only by the login callback and read only by onLogin.
     */
    private static  boolean realName;
    private static  int    realAge;
    /**
     * These order fields are overwritten by each pay call and hold the most recent order's values.
     */
    private static  String productName         = "";
    private static  String goodsName1         = "";
    private static  String goodsId         = "";
    private static  int    price;

    /**
     * Becomes true only in the _initSDK completion callback. loginSDK and showExit branch on it.
     */
    private static boolean sdkInited;

    /**
     * Set when loginSDK arrives before init completes. The init callback checks it and starts the
     * deferred login.
     */
    private static boolean needAutoLogin;
    /**
     * Set by onLogin and cleared by onLogout. loginSDK uses it to skip the SDK round trip, and
     * logoutSDK uses it to decide whether to ask the SDK at all.
     */
    private static boolean isLogin;

    private static String mDeviceId;
    private static String appName;

	//登录回调接口
    private static IGPUserObsv loginCallback = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult userResult) {
            int loginCode = userResult.getmErrCode();
            switch (loginCode) {
                case 1:
                    userId = userResult.getAccountNo();
                    userToken = userResult.getToken();
                    // Every successful login starts at age 18 and not real-name verified. Only
                    // ageStatus 3 lowers the age to 1, and statuses 2 and 3 mark the user as verified.
                    realAge = 18;
                    realName = false;
                    int ageStatus = userResult.getAgeStatus();
                    if (ageStatus == 2 || ageStatus == 3) {
                        realName = true;
                        if (ageStatus == 3) {
                            realAge = 1;
                        }
                    }
                    String birthday = userResult.getBirthday();
                    // Kept for later orders, because pay copies it into each OrderInfo.
                    extra_param = userResult.getExtra_param();
                    Log.w(TAG, "sdk登录成功,userid = " + userId + "，ageStatus = " + ageStatus + "， birthday = " + birthday);
                    onLogin();
                    break;
                case -1:
                    Log.e(TAG, "sdk登录回调：登录失败");
                    break;
                default:
                    break;
            }
        }
    };

    //注销登录回调接口
    private static LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void logoutResult(String s) {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            if ("1".equals(s)) {
                onLogout();
                Log.i(TAG, "sdk注销回调：注销成功");
                MCApiFactory.getMCApi().stopFloating(mainActivity);
            } else {
                Log.e(TAG, "sdk注销回调：注销失败");
            }
        }
    };

    //上传角色信息回调
    private static UploadRoleCallBack uploadRoleCallBack = new UploadRoleCallBack() {
        @Override
        public void onUploadComplete(String s) {
            if ("1".equals(s)) {
                Log.i(TAG, "sdk上传角色回调：上传角色成功");
            } else {
                Log.e(TAG, "sdk上传角色回调：上传角色失败");
            }
        }
    };

    //支付回调
    private static PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(String payResult) {
            if (TextUtils.isEmpty(payResult)) {
                return;
            }
            Log.w(TAG, payResult);
            if ("0".equals(payResult)) {
                Log.i(TAG, "sdk支付回调：支付成功");
            } else {
                Log.e(TAG, "sdk支付回调：支付失败");
            }
        }
    };

    //实名认证回调
    private static RealNameAuthenticationCallback authenticationCallback = new RealNameAuthenticationCallback() {

        @Override
        public void authenticationResult(AuthenticationResult authenticationInfor) {
            int ageStatus = authenticationInfor.AgeStatus;
            String birthday = authenticationInfor.UserBirthday;

            if (ageStatus == 2) {
                Log.i(TAG, "sdk实名认证回调：成功在sdk内进行了实名认证，且已满18周岁，现在游戏可以对该玩家解除相关防沉迷限制,该玩家生日为：" + birthday);
            }
        }
    };

    //退出回调接口
    private static IGPExitObsv mExitObsv = new IGPExitObsv() {
        public void onExitFinish(GPExitResult exitResult) {
            int exitcode = exitResult.mResultCode;
            switch (exitcode) {
                case 1:
                    Log.i(TAG, "退出回调:点击了退出程序确认弹窗中确定按钮");
                    MCApiFactory.getMCApi().stopFloating(mainActivity);
                    mainActivity.finish();
                    // Ends the whole process right after finish(), so no later lifecycle forward
                    // or callback runs.
                    System.exit(0);
                    break;
                case 0:
                    Log.e(TAG, "退出回调:调用退出弹窗失败");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Collects the package version, channel, resource-defined ids and device details into one JSON
     * object and pushes it to Lua as onInit. If the package lookup throws, versionName "" and
     * versionCode 0 are sent.
     */
    public static void init(Activity activity) {
        PlatformSDK.mainActivity = activity;
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        appName = activity.getString(R.string.app_name);
        // The channel can be null or empty. In that case the "channel" key is left out of the init
        // payload instead of being sent blank.
        channel = HumeSDK.getChannel(activity);
        HumeSDK.getVersion();

        JSONObject initData = new JSONObject();
        try {
            initData.put("parentPid", activity.getString(com.sptjlyjq.nshhy.R.string.parent_pid));
            initData.put("pid", activity.getString(com.sptjlyjq.nshhy.R.string.pid));
            if (channel != null && !channel.equals("")) {
                initData.put("channel", channel);
            }
            initData.put("deviceOsVer", Build.VERSION.RELEASE);
            initData.put("deviceProduct", Build.MANUFACTURER);
            initData.put("deviceType", Build.MODEL);
            mDeviceId = "";
            initData.put("deviceId", mDeviceId);
            initData.put("isDebug", activity.getString(com.sptjlyjq.nshhy.R.string.isLocal));
            initData.put("versionName", versionName);
            initData.put("versionCode", versionCode);
            initData.put("packageName", activity.getPackageName());
            initData.put("cpuabi", MyUtil.getCPUABI());
            // On the generic branch the height comes from root window insets, which exist only
            // once the decor view is attached. When they are absent, 0 is sent.
            initData.put("notchHeight", getNotchHeight(activity));//获取刘海高度

            //0:android游戏内的退出ui 【也就是使用游戏的退出ui】 1:使用用sdk的退出ui
            initData.put("showQuitUI", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is the function name, a pipe and the JSON text, for example "onInit|{...}";
        // the Lua side splits it on the pipe.
        LuaJavaBridge.pushPlatformFunc("onInit|" + initData.toString());
        Log.d(TAG, "init successful");
        // Relies on AppActivity.instance already being set when init runs.
        AppActivity.instance.refreshbatterystate();
        // Replays an orientation that statusBarOrientation recorded earlier. Zero means nothing
        // was recorded, so nothing is sent.
        if(_orientation != 0) {
            LuaJavaBridge.pushPlatformFunc("onStatusBarOrientation|" + _orientation);
        }
    }


    /**
     * Does nothing when the isLocal resource is "1". Otherwise, on each call made while sdkInited
     * is still false, it shows the SDK's protocol dialog, and the real SDK init starts only after
     * the user agrees.
     */
    public static void initSDK(final Activity sActivity) {
        mainActivity = sActivity;

        if (!sActivity.getString(com.sptjlyjq.nshhy.R.string.isLocal).equals("1")) {
            if (!sdkInited) {
                MCApiFactory.getMCApi().infoProtectionDialog(sActivity, new ProtocolCallBack() {
                    @Override
                    public void agreeFinish(int agreeResult) {
                        // Screen orientation is set up when the user agrees, before the SDK init
                        // starts.
                        AppActivity.instance.initScreenOrient();

                        _initSDK(sActivity);
                    }
                });
                // The callbacks are registered right away, before the dialog is answered, so they
                // are in place before init or any login can report.
                MCApiFactory.getMCApi().setLoginCallback(loginCallback);
                MCApiFactory.getMCApi().initLogoutCallback(logoutCallback);
                MCApiFactory.getMCApi().initRealNameAuthenticationCallback(authenticationCallback);
            }
        }
    }

    /**
     * Starts the SDK init. Its completion callback tells Lua the quit-UI choice, marks the SDK
     * initialised and runs any login that was deferred.
     */
    public static void _initSDK(Activity activity) {
        MCApiFactory.getMCApi().init(activity, true, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(int initResult) {
                JSONObject resultObj = new JSONObject();
                try {
                    //0:android游戏内的退出ui 【也就是使用游戏的退出ui】 1:使用用sdk的退出ui
                    resultObj.put("showQuitUI", 0);

                    // Sent on every init completion, whether or not the init succeeded.
                    LuaJavaBridge.pushPlatformFunc("changeInfo|" + resultObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Set whatever initResult reports, so a failed init result still counts as
                // initialised.
                sdkInited = true;

                // Replays a login that loginSDK deferred. agreeCollect is called before startlogin
                // only on this path.
                if (needAutoLogin) {
                    MCApiFactory.getMCApi().agreeCollect();
                    MCApiFactory.getMCApi().startlogin(mainActivity);
                }
            }
        });
    }

    /**
     * Has three outcomes. Before init it only records the request. When already logged in it
     * re-sends the cached login to Lua. Otherwise it opens the SDK login, whose result arrives in
     * loginCallback.
     */
    public static void loginSDK(Activity activity) {
        if (null == activity) {
            return;
        }
        if (!sdkInited) {
            needAutoLogin = true;
            Log.i(TAG, "SDK未初始化完成，登录");
            return;
        }

        // Cleared here so that a later init completion does not start a second login.
        needAutoLogin = false;

        // Re-sends the stored userId, token and age data through onLogin without contacting the
        // SDK again.
        if (isLogin) {
            onLogin();
            return;
        }

        MCApiFactory.getMCApi().startlogin(activity);
    }

    /**
     * Only logs; no login is started.
     */
    public static void reloginSDK(Activity activity) {
        Log.i(TAG, "SDK未初始化完成，登录33333");
    }

    public static void checkUpdate(final Activity activity) {
    }

    /**
     * Delegates to AppActivity.instance; the activity argument is not used.
     */
    public static void checkCanPermission(Activity activity, final int phase) {
        AppActivity.instance.checkCanPermission(phase);
    }

    /**
     * Copies the text as plain text under the label "Label". When no clipboard service is
     * returned, nothing is copied and no error is raised.
     */
    public static void copyClipboard(Activity activity, String thecontent) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", thecontent);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Last orientation reported to Lua. Zero means none yet, and init replays any non-zero value.
     */
    private static int _orientation = 0;
    public static void statusBarOrientation(int orientation) {
        // Repeated values are dropped: calling this twice with 1 pushes onStatusBarOrientation|1
        // only once.
        if(_orientation == orientation){return;}
        _orientation = orientation;
        LuaJavaBridge.pushPlatformFunc("onStatusBarOrientation|" + orientation);
    }

    public static void enterWaitingScene() {
        LuaJavaBridge.pushPlatformFunc("onEnterWaiting|true");

    }

    /**
     * Marks the session as logged in and sends the account, token, channel, real-name flag and age
     * to Lua. It is reached from the login callback and from loginSDK when a session already
     * exists.
     */
    public static void onLogin() {
        isLogin = true;
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("account", userId);
            paramsObj.put("token", userToken);
            paramsObj.put("channel", channel);
            paramsObj.put("isRealName", realName);
            paramsObj.put("age", realAge);
            //0:android游戏内的退出ui 【也就是使用游戏的退出ui】 1:使用用sdk的退出ui
            paramsObj.put("showQuitUI", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LuaJavaBridge.pushPlatformFunc("onLogin|" + paramsObj.toString());
    }

    /**
     * Clears only isLogin and userId. The token and age fields stay, but an empty userId already
     * stops pay and commitUserInfo.
     */
    public static void onLogout() {
        isLogin = false;
        userId = "";
        LuaJavaBridge.pushPlatformFunc("onLogout|");
    }

    /**
     * Asks the SDK to log out only when a session exists. The outcome comes back through
     * logoutCallback, which then calls onLogout.
     */
    public static void logoutSDK(Activity activity) {
        if (isLogin) {
            MCApiFactory.getMCApi().loginout(activity);
        }
    }

    /**
     * Before init completes it quits at once instead of showing the SDK dialog. After init the
     * SDK's exit dialog is shown, and mExitObsv handles the answer.
     */
    static void showExit(final Activity activity, boolean thecontent) {
        if (!sdkInited) {
            Log.i(TAG, "初始化结果返回前，直接退出游戏 SDK要求");
            activity.finish();
            System.exit(0);
            return;
        }

        MCApiFactory.getMCApi().exitDialog(activity, mExitObsv);
    }

    /**
     * Runs once the game's own quit dialog is confirmed. It finishes the activity and ends the
     * process without the SDK dialog.
     */
    static void doExit(final Activity activity, boolean thecontent) {
        //游戏的退出弹窗 选则参数:showQuitUI = 0
        Log.i(TAG, "使用游戏的退出UI已经确定了");
        activity.finish();
        System.exit(0);
    }


    /**
     * Does nothing until a user is logged in. A missing "orderId", "desc" or any of the zone, role
     * or guild keys throws JSONException, which is caught, so no order is sent. The keys read with
     * optString or optInt fall back to empty or 0.
     */
    public static void pay(final Activity activity, JSONObject param) {
        if ("".equals(userId)) {
            return;
        }
        try {
            // The value is not used; the call only makes a missing orderId abort the payment.
            param.getString("orderId");

            OrderInfo mOrderInfo = new OrderInfo();

            String extra = param.optString("extra");
            productName = param.optString("goodsName");
            goodsName1 = param.optString("goodsName1");
            goodsId = param.optString("id");
            price = param.optInt("price");


            //商品信息
            mOrderInfo.setProductName(productName);
            mOrderInfo.setProductDesc(param.getString("desc"));
            // The price is multiplied by 100 before it is sent: a price of 6 becomes an amount of
            // 600, and a missing price becomes 0.
            mOrderInfo.setAmount(price * 100);

            //角色信息
            mOrderInfo.setServerName(param.getString("zoneName"));
            mOrderInfo.setGameServerId(param.getString("zoneId"));
            mOrderInfo.setRoleName(param.getString("roleName"));
            mOrderInfo.setRoleId(param.getString("roleId"));
            mOrderInfo.setRoleLevel(param.getString("roleLevel"));
            // The guild name is passed in the goods-reserve field of the order.
            mOrderInfo.setGoodsReserve(param.getString("guildName"));

            // Uses the extra_param saved at login, while the request's own "extra" goes to the
            // extend info.
            mOrderInfo.setExtra_param(extra_param);
            mOrderInfo.setExtendInfo(extra);

            //调用支付接口
            MCApiFactory.getMCApi().pay(activity, mOrderInfo, payCallback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads role data only for subType 3 or 5 and ignores every other value. A missing subType
     * or role key throws JSONException, which is caught and logged.
     */
    public static void commitUserInfo(Activity activity, JSONObject param) {
        if ("".equals(userId)) {
            return;
        }
        try {
            int subType = param.getInt("subType");
            if (subType != 3 && subType !=5) {
                return;
            }

            //创建或者更新角色
            RoleInfo roleInfo = new RoleInfo();

            roleInfo.setServerId(param.getString("zoneId"));
            roleInfo.setServerName(param.getString("zoneName"));
            roleInfo.setRoleName(param.getString("roleName"));
            roleInfo.setRoleId(param.getString("roleId"));
            roleInfo.setRoleLevel(param.getString("roleLevel"));
            // The role's power value is sent as its combat value, and the guild id goes in the
            // player-reserve field.
            roleInfo.setRoleCombat(param.getString("power"));
            roleInfo.setPlayerReserve(param.getString("guildId"));
            // Both accepted subTypes upload the same RoleInfo; the switch that follows adds
            // nothing per case.
            MCApiFactory.getMCApi().uploadRole(roleInfo, uploadRoleCallBack);
            switch (subType) {
                case 3://cp服返回角色信息--角色创建
                    break;
                case 5://cp服返回角色信息--进入游戏
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "【-----原始数据错误-----】");
            e.printStackTrace();
            Log.e(TAG, "【-----end-----】");
        }
    }


    private static void initLogReport() {
    }


    /**
     * The lifecycle forwards pass mainActivity, not an argument, so they need init or initSDK to
     * have run first.
     */
    public static void onResume() {
        MCApiFactory.getMCApi().onResume(mainActivity);
    }

    public static void onRestart() {

    }

    public static void onStart() {

    }

    /**
     * Forwards the result to the SDK unchanged; the activity argument is not used.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        MCApiFactory.getMCApi().onActivityResult(requestCode, resultCode, data);
    }

    public static void onPause() {
        MCApiFactory.getMCApi().onPause(mainActivity);
    }

    public static void onStop() {
        MCApiFactory.getMCApi().onStop(mainActivity);
    }

    public static void onDestroy() {
        MCApiFactory.getMCApi().onDestroy();
    }

    public static void onNewIntent(final Activity activity, Intent intent) {
    }

    public static void onConfigurationChanged(final Activity activity, Configuration newConfig) {
    }

    public static void onSaveInstanceState(final Activity activity, Bundle outState) {
    }

    public static void onBackPressed() {
    }

    public static void switchToolBar(final Activity activity, boolean isShow) {

    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * On API 28 and above it checks whether the root window insets report a DisplayCutout. Below
     * that it compares Build.MANUFACTURER case-insensitively with four vendor strings, calls the
     * matching vendor probe, and falls back to isOtherBrandHasNotch. An empty or null manufacturer
     * gives false.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return activity.getWindow().getDecorView()
                    .getRootWindowInsets().getDisplayCutout() != null;
        }

        String manufacturer = Build.MANUFACTURER;
        if (null == manufacturer) {
            return false;
        } else if ("".equals(manufacturer)) {
            return false;
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return hasNotchHw(activity);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return hasNotchXiaoMi(activity);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasNotchOPPO(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasNotchVIVO(activity);
        } else {
            return isOtherBrandHasNotch(activity);
        }

    }

    /**
     * Returns 0 unless a notch is detected. The height then comes from a vendor-specific source:
     * the status bar height, a reflected system value, a dp conversion or a fixed number. Any
     * other vendor uses the bottom edge of the first cutout rectangle, so a rect ending at y=80
     * returns 80.
     */
    public static int getNotchHeight(Activity activity) {
        int notchHeight = 0;
        // The name is lower-cased here, and each comparison below also ignores case.
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        if (hasNotchInScreen(activity)) {
            if (manufacturer.equalsIgnoreCase("xiaomi")) {
                notchHeight = getSysStatusBarHeight(activity);
            } else if (manufacturer.equalsIgnoreCase("huawei") ||
                    manufacturer.equalsIgnoreCase("honour")) {
                notchHeight = getNotchSizeAtHuawei(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                notchHeight = getNotchSizeAtVivo(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                notchHeight = getNotchSizeAtOppo();
            } else if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")) {
                //手机厂商为锤子
                notchHeight = 82;
            } else {//其他手机
                if (null != activity && null != activity.getWindow()) {
                    View decorView = activity.getWindow().getDecorView();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        WindowInsets windowInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? decorView.getRootWindowInsets() : null;
                        if (null != windowInsets &&
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            DisplayCutout displayCutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? windowInsets.getDisplayCutout() : null;
                            if (null != displayCutout) {
                                List<Rect> rects = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? displayCutout.getBoundingRects() : null;
                                // When any rect is reported, the first rect's bottom is
                                // returned; otherwise the result stays 0.
                                if (null != rects && rects.size() > 0) {
                                    if (null != rects.get(0)) {
                                        return rects.get(0).bottom;
                                    }
                                }
                            }
                        }
                    }

                }

            }
        }
        return notchHeight;
    }


    /**
     * Reports a notch only on API 28 and above, and only when the attached window's insets list at
     * least one cutout rectangle. A null activity, window or insets gives false.
     */
    private static boolean isOtherBrandHasNotch(Activity activity) {
        if (null != activity && null != activity.getWindow()) {
            View decorView = activity.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsets windowInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? decorView.getRootWindowInsets() : null;
                if (null != windowInsets &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? windowInsets.getDisplayCutout() : null;

                    if (null != displayCutout) {
                        List<Rect> rects = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? displayCutout.getBoundingRects() : null;
                        if (null != rects && rects.size() > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * OPPO 刘海屏判断
     **/
     private static boolean hasNotchOPPO(Activity activity) {
        // Asks the package manager for a vendor system feature flag; it returns false when the
        // flag is not declared.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO 刘海屏判断
     */
     private static boolean hasNotchVIVO(Activity activity) {
        // Reflects into a vendor class that exists only on some builds. Any failure, including a
        // missing class, is printed and treated as no notch.
        try {
            Class ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // The target method is static, so the Class object passed as the receiver is ignored.
            return (boolean) method.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 小米 刘海屏判断
     */
     private static boolean hasNotchXiaoMi(Activity activity) {
        try {
            Class proSet = Class.forName("android.os.SystemProperties");
            Method getInt = proSet.getMethod("getInt", String.class, int.class);
            // Reads a system property through reflection with a default of 0. Only a value of
            // exactly 1 counts as a notch.
            int result = (int) getInt.invoke(proSet, "ro.miui.notch", 0);
            return result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 华为 刘海屏判断
     */
     private static boolean hasNotchHw(Activity activity) {
        // Loads a vendor helper through the activity's class loader. Any exception is swallowed
        // silently and gives false.
        boolean hasNotch = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return hasNotch;
    }


    /**
     *  华为 刘海高度
     */
    public static int getNotchSizeAtHuawei(Context context) {
        // Starts with {0, 0} so that every failure path returns 0. On success it returns the
        // second element of the array the vendor helper returns.
        int[] ret = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("NotchScreenUtil", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("NotchScreenUtil", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("NotchScreenUtil", "getNotchSize Exception");
        }
        return ret[1];
    }


    /**
     * Reads the integer system property named by key, with a default of 0. On any other
     * manufacturer, or when reflection fails, it returns 0.
     */
    public static int getNotchSizeAtXiaoMi(Context context, String key) {
        int getint = 0;

        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            try {
                ClassLoader cl = context.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                //获取方法
                Method get = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valArgs = new Object[2];
                valArgs[0] = key;
                valArgs[1] = 0;
                getint = (Integer) get.invoke(SystemProperties, valArgs);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return getint;
    }


    public static int getNotchSizeAtVivo(Context context) {
        // Converts 32 dp to pixels at the current density, for example 96 px at density 3.0.
        return dp2px(context, 32);
    }

    public static int getNotchSizeAtOppo() {
        // A fixed pixel value that does not depend on the device.
        return 80;
    }

    /**
     * dp转px
     */
    private static int dp2px(Context context, int dpValue) {
        // Multiplies by the display density and truncates toward zero: 32 dp at density 1.5 gives
        // 48.0, which becomes 48.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Looks up the framework's status_bar_height dimension by name and returns it in pixels. An id
     * of 0 means it was not found, and the method then returns 0.
     */
    public static int getSysStatusBarHeight(Context activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

}
