/*
 * Replays a file of Lua calls against the real activity under Robolectric. It runs the main looper
 * after the start and after each call so that posted answers are delivered. A System.exit stops
 * the replay and is printed rather than failing the run.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches AppActivity, then each line "name|content" of the file named by
 * -Dcalls goes to the Lua→Java entry, as the game's Lua scripts would call it.
 * mvn -q test -Dtest=LuaConsole -Dcalls=FILE [-Dmchsdk.account=NAME] [-Dhume.channel=NAME]
 */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Every check passes except exit, which throws so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the game called System.exit(" + status + ")");
            }
        });
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            shadowOf(getMainLooper()).idle();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                // Limit 2 keeps any later '|' inside the content; a line with no '|' gives empty
                // content.
                String[] call = line.split("\\|", 2);
                System.out.println("Lua -> " + line);
                LuaJavaBridge.callPlatformFunc(call[0], call.length > 1 ? call[1] : "");
                shadowOf(getMainLooper()).idle();
            }
        } catch (RuntimeException e) {
            Throwable cause = e;
            // The exit may arrive wrapped, because LuaJavaBridge rethrows a method's failure
            // inside a RuntimeException, so the cause chain is searched.
            while (!(cause instanceof SecurityException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (!(cause instanceof SecurityException)) {
                throw e;
            }
            System.out.println(cause.getMessage());
        } finally {
            // Cleared in finally so it never outlives this run.
            System.setSecurityManager(null);
        }
    }
}
