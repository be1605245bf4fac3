package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Both halves of the Lua bridge: Lua calls callPlatformFunc through luaj, and every answer goes
 * back to the global Lua function onPlatformFunc as a "name|payload" string.
 */
public class LuaJavaBridge {
    private static final String TAG = "LuaJavaBridge";
    private static final String LUA_FUNCTION = "onPlatformFunc";

    public static void pushPlatformFunc(final String msg) {
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(LUA_FUNCTION, msg);
            }
        });
    }

    /**
     * Runs PlatformSDK's static method of that name on the UI thread. It gets AppActivity.instance
     * where it takes an Activity and content as its other argument: a String as it is, an int or
     * boolean parsed, a JSONObject parsed from content.
     */
    public static void callPlatformFunc(final String name, final String content) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Method method : PlatformSDK.class.getDeclaredMethods()) {
                    if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                        invoke(method, content);
                        return;
                    }
                }
                Log.e(TAG, "no PlatformSDK method " + name);
            }
        });
    }

    private static void invoke(Method method, String content) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Activity.class) {
                    args[i] = AppActivity.instance;
                } else if (types[i] == int.class) {
                    args[i] = Integer.parseInt(content);
                } else if (types[i] == boolean.class) {
                    args[i] = Boolean.parseBoolean(content);
                } else if (types[i] == JSONObject.class) {
                    args[i] = new JSONObject(content);
                } else {
                    args[i] = content;
                }
            }
            method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            Log.e(TAG, "callPlatformFunc " + method.getName() + "(" + content + "): " + e);
        }
    }
}
