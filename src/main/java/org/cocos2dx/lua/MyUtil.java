package org.cocos2dx.lua;

import android.os.Build;

public class MyUtil {
    /** The device's first supported ABI. */
    public static String getCPUABI() {
        return Build.SUPPORTED_ABIS[0];
    }
}
