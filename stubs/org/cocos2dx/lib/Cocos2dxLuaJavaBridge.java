// Stand-in for the cocos2d-x engine's Lua VM: a call of a global Lua function is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
