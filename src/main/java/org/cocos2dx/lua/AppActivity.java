/*
 * Connects the Android activity to PlatformSDK and to Lua. onCreate stores the activity in a
 * static field and starts PlatformSDK. Each lifecycle and result callback runs the framework's
 * handling first, then the same call on PlatformSDK. The public methods read the battery, the
 * display rotation and the storage permission, and push "name|JSON" strings to Lua through
 * LuaJavaBridge.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Display;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts PlatformSDK and hands Android's lifecycle calls on to it.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Holds the latest created activity and is null until the first onCreate; LuaJavaBridge runs
     * both of its directions through it.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initSDK, since any push made while the SDK starts goes through instance.
        instance = this;
        PlatformSDK.initSDK(this);
    }

    /** Pushes the battery's level and whether it charges to Lua. */
    public void refreshbatterystate() {
        // A null receiver registers nothing and returns the last sticky battery broadcast; when
        // none exists yet the result is null and nothing is pushed.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        // Multiplying first keeps integer precision: level 40 of scale 50 gives 4000 / 50 = 80,
        // where 40 / 50 would be 0. A missing level counts as 0 and a missing scale as 100.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Only the charging status counts, so a full battery reports false.
        boolean charging = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING;
        LuaJavaBridge.pushPlatformFunc("onBatteryState|{\"level\":" + level + ",\"charging\":" + charging + "}");
    }

    /** Sensor landscape; from now on the display's rotation goes to PlatformSDK whenever it changes. */
    public void initScreenOrient() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        DisplayManager.DisplayListener listener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
            }

            @Override
            public void onDisplayRemoved(int displayId) {
            }

            @Override
            public void onDisplayChanged(int displayId) {
                PlatformSDK.statusBarOrientation(getWindowManager().getDefaultDisplay().getRotation());
            }
        };
        ((DisplayManager) getSystemService(DISPLAY_SERVICE)).registerDisplayListener(listener, null);
        // Sends the current rotation at once. Later changes arrive on the calling thread's looper,
        // because the handler passed above is null.
        listener.onDisplayChanged(Display.DEFAULT_DISPLAY);
    }

    /** Asks for the storage permission when it is missing; the phase's answer goes to Lua. */
    public void checkCanPermission(int phase) {
        // When the permission is denied, the phase becomes the request code, so
        // onRequestPermissionsResult hands the same phase back to Lua.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pushPermission(phase, true);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, phase);
        }
    }

    private void pushPermission(int phase, boolean granted) {
        LuaJavaBridge.pushPlatformFunc("onCheckPermission|{\"phase\":" + phase + ",\"granted\":" + granted + "}");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result is pushed with its request code as the phase. Only the first permission's
        // answer is read, and an empty array, as after a cancelled request, gives false.
        pushPermission(requestCode, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformSDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformSDK.onSaveInstanceState(this, outState);
    }

    /** Back does not finish the game: Lua quits through showExit or doExit. */
    @Override
    public void onBackPressed() {
        // Without super, the framework's default finish never runs here.
        PlatformSDK.onBackPressed();
    }
}
