// Stand-in for HumeSDK, which reads the channel that an ad platform's package carries. The
// channel is the system property hume.channel; unset, null, as for a package without one.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return System.getProperty("hume.channel");
    }

    public static String getVersion() {
        return "stand-in";
    }
}
