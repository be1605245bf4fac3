/*
 * Drives AppActivity under Robolectric through the entries the program itself uses: the activity
 * lifecycle and LuaJavaBridge.callPlatformFunc. It checks two records: the MCApi log lines show
 * what reached the SDK, and the "Lua" log lines show what was pushed. Each test resets
 * PlatformSDK's static fields and the system properties, catches exits, and starts a fresh
 * activity. Every step is followed by running the main looper, because MCApi answers by posting to
 * it.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import com.mchsdk.open.LogoutCallback;
import com.mchsdk.open.MCApiFactory;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

/** Each job of the platform layer, reached as the program reaches it: Android, then Lua's calls. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    /**
     * Price 6 is expected in the SDK order as amount=600. Renaming zoneId, as one test does,
     * leaves the order without a needed key.
     */
    private static final String ORDER = "{\"orderId\":\"o1\",\"goodsName\":\"Gems\",\"desc\":\"60 gems\",\"price\":6,"
            + "\"zoneName\":\"S1\",\"zoneId\":\"1\",\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleLevel\":\"10\",\"guildName\":\"G\"}";
    /**
     * Ends open after "subType": so each test appends a digit and the closing brace.
     */
    private static final String ROLE = "{\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleName\":\"Hero\",\"roleId\":\"r1\","
            + "\"roleLevel\":\"10\",\"power\":\"999\",\"guildId\":\"g1\",\"subType\":";

    private static Integer exitStatus;
    private ActivityController<AppActivity> controller;

    @Before
    public void launch() throws Exception {
        // PlatformSDK's state is static and outlives a test: each starts from a fresh process's.
        set("sdkInited", false);
        set("needAutoLogin", false);
        set("isLogin", false);
        set("userId", "");
        set("realName", false);
        set("_orientation", 0);
        // These properties steer MCApi's login account and age and HumeSDK's channel; clearing
        // them makes "unset" the default.
        System.clearProperty("mchsdk.account");
        System.clearProperty("mchsdk.ageStatus");
        System.clearProperty("hume.channel");
        exitStatus = null;
        // Turns System.exit into a recorded status plus a SecurityException, so an exit path
        // neither kills the JVM nor goes unseen.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        // setup creates, starts and resumes the activity. The idle then delivers MCApi's posted
        // answers, such as the agreed privacy dialog and the finished init.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    @After
    public void removeSecurityManager() {
        System.setSecurityManager(null);
    }

    private static void set(String field, Object value) throws Exception {
        // Uses reflection on PlatformSDK's private statics; a renamed field fails with
        // NoSuchFieldException.
        Field f = PlatformSDK.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the step, then the main looper; a System.exit on the way is only recorded in exitStatus. */
    private static void run(Runnable step) {
        try {
            step.run();
            shadowOf(getMainLooper()).idle();
        } catch (RuntimeException e) {
            // An exit's SecurityException can come wrapped by LuaJavaBridge, so any
            // RuntimeException is accepted once an exit was recorded. Without a recorded exit, the
            // exception fails the test.
            if (exitStatus == null) {
                throw e;
            }
        }
    }

    private static void idle() {
        run(() -> { });
    }

    /** A call from Lua, as luaj makes it. */
    private static void call(String name, String content) {
        // The idle after the call delivers whatever the call posted, such as MCApi's answers.
        run(() -> LuaJavaBridge.callPlatformFunc(name, content));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached Lua's onPlatformFunc. */
    private static List<String> pushes() {
        List<String> pushes = new ArrayList<>();
        for (String msg : logs("Lua")) {
            // Strips the wrapper: "onPlatformFunc(onLogout|)" becomes "onLogout|".
            pushes.add(msg.substring("onPlatformFunc(".length(), msg.length() - 1));
        }
        return pushes;
    }

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    private static JSONObject lastPush(String name) throws Exception {
        String push = last(pushes());
        assertTrue(push, push.startsWith(name + "|"));
        return new JSONObject(push.substring(name.length() + 1));
    }

    private static void login(String account) {
        // MCApi.startlogin reads this property when it is called, so the property must be set
        // before the call.
        System.setProperty("mchsdk.account", account);
        call("loginSDK", "");
    }

    private static boolean sdkLogged(String prefix) {
        // MCApi logs each call under its tag, beginning with the method name.
        for (String msg : logs("MCApi")) {
            if (msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startAgreesPrivacyAndInitsTheSdk() {
        assertEquals(List.of("infoProtectionDialog", "onResume", "init"), logs("MCApi"));
        // the start's rotation 0 is a first 0, and dropped
        assertEquals(List.of("changeInfo|{\"showQuitUI\":0}"), pushes());
    }

    @Test
    public void initSendsDeviceAndAppThenBatteryThenEarlierOrientation() throws Exception {
        System.setProperty("hume.channel", "c1");
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The broadcast is sticky, so refreshbatterystate's registerReceiver(null, ...) finds it.
        // Level 40 of scale 50 is expected as 80, and charging as true.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        controller.get().sendStickyBroadcast(battery);
        // Sent before init. The test expects it to be pushed again, last, after onInit and the
        // battery state.
        call("statusBarOrientation", "3");
        call("init", "");
        List<String> pushes = pushes();
        assertEquals("onBatteryState|{\"level\":80,\"charging\":true}", pushes.get(pushes.size() - 2));
        assertEquals("onStatusBarOrientation|3", last(pushes));
        // Counting back from the end: the orientation push, then the battery push, then onInit.
        JSONObject init = new JSONObject(pushes.get(pushes.size() - 3).substring("onInit|".length()));
        assertEquals("c1", init.getString("channel"));
        assertEquals("0", init.getString("parentPid"));
        assertEquals("", init.getString("deviceId"));
        assertEquals("0", init.getString("isDebug"));
        assertEquals("1.0", init.getString("versionName"));
        assertEquals(1, init.getInt("versionCode"));
        assertEquals("com.sptjlyjq.nshhy", init.getString("packageName"));
        assertFalse(init.getString("cpuabi").isEmpty());
        assertEquals(0, init.getInt("showQuitUI"));
    }

    @Test
    public void loginSendsTheAccount() throws Exception {
        System.setProperty("hume.channel", "c1");
        call("init", "");
        login("alice");
        JSONObject login = lastPush("onLogin");
        assertEquals("alice", login.getString("account"));
        assertFalse(login.getString("token").isEmpty());
        assertEquals("c1", login.getString("channel"));
        assertFalse(login.getBoolean("isRealName"));
        // With ageStatus unset, MCApi reports 0. The test expects that as age 18 and not
        // real-named.
        assertEquals(18, login.getInt("age"));
    }

    @Test
    public void loginBeforeInitIsStartedByInitAndNotRepeatedOnceLoggedIn() throws Exception {
        set("sdkInited", false);
        // With sdkInited false, the login waits: startlogin is not logged until a new activity's
        // start initialises the SDK.
        login("bob");
        assertFalse(sdkLogged("startlogin"));
        // A second activity replaces AppActivity.instance. Its start brings agreeCollect and the
        // waiting login's onLogin push.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        assertTrue(sdkLogged("agreeCollect"));
        assertEquals("bob", lastPush("onLogin").getString("account"));
        call("loginSDK", "");
        // A repeat loginSDK while logged in no longer reaches the SDK, yet it is answered with a
        // second onLogin push.
        assertEquals(1, logs("MCApi").stream().filter(m -> m.startsWith("startlogin")).count());
        assertEquals(2, pushes().stream().filter(p -> p.startsWith("onLogin|")).count());
    }

    @Test
    public void loginOfAMinorIsRealNamedAtAge1AndFailedLoginSendsNothing() throws Exception {
        // Without an account, MCApi answers with a failed login. Only the start's changeInfo push
        // remains, so the size stays 1.
        call("loginSDK", "");
        assertEquals(1, pushes().size());
        System.setProperty("mchsdk.ageStatus", "3");
        login("kid");
        JSONObject login = lastPush("onLogin");
        assertTrue(login.getBoolean("isRealName"));
        assertEquals(1, login.getInt("age"));
        call("logoutSDK", "");
        System.clearProperty("mchsdk.ageStatus");
        // With the property cleared, Integer.getInteger falls back to 0 and the login is not
        // real-named.
        login("unverified");
        assertFalse(lastPush("onLogin").getBoolean("isRealName"));
    }

    @Test
    public void realNameAnswerOfAnAdultIsLogged() {
        // ageStatus 2 goes through the real-name callback; the test checks its answer only in the
        // xlegend log.
        System.setProperty("mchsdk.ageStatus", "2");
        login("adult");
        assertTrue(logs("xlegend").stream().anyMatch(m -> m.contains("已满18周岁")));
    }

    @Test
    public void logoutStopsFloatingAndPayThenDoesNothing() {
        login("alice");
        call("logoutSDK", "");
        assertEquals("onLogout|", last(pushes()));
        // stopFloating is still the last SDK log after pay and commitUserInfo, which shows that
        // neither reached the SDK once logged out.
        assertEquals("stopFloating", last(logs("MCApi")));
        call("pay", ORDER);
        call("commitUserInfo", ROLE + "5}");
        assertEquals("stopFloating", last(logs("MCApi")));
    }

    @Test
    public void logoutOnlyWhileLoggedInAndOnlyOnAnswer1() throws Exception {
        call("logoutSDK", "");
        assertFalse(sdkLogged("loginout"));
        login("alice");
        // Reads the callback PlatformSDK registered with MCApi, so the test can hand it answers
        // MCApi itself never gives. Only MCApi's own answer "1" logs out.
        Field callback = PlatformSDK.class.getDeclaredField("logoutCallback");
        callback.setAccessible(true);
        ((LogoutCallback) callback.get(null)).logoutResult("");
        ((LogoutCallback) callback.get(null)).logoutResult("0");
        assertFalse(pushes().contains("onLogout|"));
    }

    @Test
    public void payHandsTheOrderToTheSdkAndLogsItsAnswer() {
        login("alice");
        call("pay", ORDER);
        // In the expected SDK order, price 6 becomes amount=600, guildName lands in goodsReserve,
        // and PlatformSDK's extra_param is carried along.
        assertEquals("pay {productName=Gems, productDesc=60 gems, amount=600, serverName=S1, gameServerId=1, "
                + "roleName=Hero, roleId=r1, roleLevel=10, goodsReserve=G, extra_param=" + PlatformSDK.extra_param
                + ", extendInfo=}", last(logs("MCApi")));
        // MCApi answers -1 unless told otherwise. answerNextPay("0") changes only the next
        // payment, whose answer is also logged under xlegend.
        assertTrue(last(logs("xlegend")).contains("支付失败"));
        MCApiFactory.getMCApi().answerNextPay("0");
        call("pay", ORDER);
        assertTrue(last(logs("xlegend")).contains("支付成功"));
    }

    @Test
    public void payLoggedOutOrWithoutAKeySendsNoOrder() {
        // The first payment is made logged out, the second logged in but with zoneId renamed;
        // neither may reach MCApi.
        call("pay", ORDER);
        login("alice");
        call("pay", ORDER.replace("zoneId", "zone"));
        assertFalse(sdkLogged("pay"));
    }

    @Test
    public void roleUploadOnlyForSubTypes3And5() {
        login("alice");
        // subType 4 uploads nothing, while 3, like 5 in the test's name, uploads.
        call("commitUserInfo", ROLE + "4}");
        assertFalse(sdkLogged("uploadRole"));
        call("commitUserInfo", ROLE + "3}");
        assertEquals("uploadRole {serverId=1, serverName=S1, roleName=Hero, roleId=r1, roleLevel=10, "
                + "roleCombat=999, playerReserve=g1}", last(logs("MCApi")));
    }

    @Test
    public void exitDialogAnswer1Quits() {
        MCApiFactory.getMCApi().answerNextExit(1);
        call("showExit", "true");
        assertTrue(controller.get().isFinishing());
        assertEquals(Integer.valueOf(0), exitStatus);
    }

    @Test
    public void exitDialogAnswer0KeepsPlayingButDoExitAndExitBeforeInitQuit() throws Exception {
        call("showExit", "true");
        assertFalse(controller.get().isFinishing());
        assertNull(exitStatus);
        call("doExit", "true");
        assertEquals(Integer.valueOf(0), exitStatus);
        exitStatus = null;
        set("sdkInited", false);
        // Before init, showExit quits without asking, so the exitDialog count below stays at 1,
        // from the first call.
        call("showExit", "true");
        assertEquals(Integer.valueOf(0), exitStatus);
        assertEquals(1, logs("MCApi").stream().filter(m -> m.equals("exitDialog")).count());
    }

    @Test
    public void copyClipboardPutsTheText() {
        call("copyClipboard", "hello");
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rotationChangesReachLuaOnceAndWaitingSceneIsAnswered() {
        // setRotation on the shadow display is expected to reach the display listener on the idle
        // that follows.
        ShadowDisplay display = shadowOf(controller.get().getWindowManager().getDefaultDisplay());
        display.setRotation(3);
        idle();
        // The same rotation again is expected to be pushed only once.
        display.setRotation(3);
        idle();
        display.setRotation(1);
        idle();
        call("enterWaitingScene", "");
        List<String> pushes = pushes();
        assertEquals(List.of("onStatusBarOrientation|3", "onStatusBarOrientation|1", "onEnterWaiting|true"),
                pushes.subList(1, pushes.size()));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void initWithoutChannelOrCutoutAndTheNotchBrandRules() throws Exception {
        call("init", "");
        // Index 0 is the start's changeInfo push, so index 1 is onInit.
        JSONObject init = new JSONObject(pushes().get(1).substring("onInit|".length()));
        assertFalse(init.has("channel"));
        assertEquals(0, init.getInt("notchHeight"));
        assertEquals(96, PlatformSDK.getNotchSizeAtVivo(controller.get()));
        assertEquals(0, PlatformSDK.getNotchSizeAtHuawei(controller.get()));
        // another brand's single cutout rect gives its bottom
        ViewRootImpl root = controller.get().getWindow().getDecorView().getViewRootImpl();
        // A copy of the window's current insets state, altered below and fed back.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        // A cutout with a top inset of 80 and one bounding rect spanning 120 to 200 across and 0
        // to 80 down.
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(120, 0, 200, 80), null, null));
        // Feeding the state to the insets controller makes the window report that cutout.
        root.getInsetsController().onStateChanged(state);
        idle();
        assertEquals(80, PlatformSDK.getNotchHeight(controller.get()));
    }

    @Test
    public void permissionAnsweredAtOnceWhenGrantedElseAfterTheRequest() {
        call("checkCanPermission", "2");
        // Robolectric denies the permission by default, so the check requests it with phase 2 as
        // the request code.
        assertEquals(2, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        controller.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("onCheckPermission|{\"phase\":2,\"granted\":false}", last(pushes()));
        // The permission is granted now, so phase 1 is answered at once without a request.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("checkCanPermission", "1");
        assertEquals("onCheckPermission|{\"phase\":1,\"granted\":true}", last(pushes()));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // subList skips the start's infoProtectionDialog. After onResume and init, each lifecycle
        // step adds its own MCApi call.
        controller.pause().stop().destroy();
        List<String> calls = logs("MCApi");
        assertEquals(List.of("onResume", "init", "onPause", "onStop", "onDestroy"), calls.subList(1, calls.size()));
    }

    @Test
    public void luaCallThatDoesNotParseOrIsUnknownChangesNothing() {
        login("alice");
        int pushed = pushes().size();
        // Bad JSON and a non-number each fail while the bridge builds arguments, and an unknown
        // name finds no method. Each case gives one LuaJavaBridge log and no push.
        call("pay", "{not json");
        call("checkCanPermission", "two");
        call("noSuchMethod", "");
        assertEquals(pushed, pushes().size());
        assertFalse(sdkLogged("pay"));
        assertEquals(3, logs("LuaJavaBridge").size());
    }
}
