// Stand-in for the app's server (not the real API): the JUnit rule that tests share it through.
package com.alsavia.mall.server;

import org.junit.rules.ExternalResource;

/**
 * Starts the server stand-in once per JVM (on first use, shared by every test; it stops when the
 * JVM ends) and loads the seed again before each test, so each test starts from the same data:
 *
 * <pre>
 *   &#64;Rule public final ServerRule server = new ServerRule();
 * </pre>
 *
 * (or as a {@code @ClassRule} plus {@link #resetNow()} where a class wants one reset for all).
 */
public class ServerRule extends ExternalResource {

    @Override
    protected void before() {
        startShared();
        MallServer.reset();
    }

    /** Starts the shared server if it isn't running yet. */
    public static void startShared() {
        MallServer.start();
    }

    /** Loads the seed again now. */
    public static void resetNow() {
        startShared();
        MallServer.reset();
    }

    /** The last SMS code the server "sent" to the phone (Sms/* endpoints), or null. */
    public static String lastSmsCode(String phone) {
        startShared();
        return MallServer.lastSmsCode(phone);
    }

    /** A session for a seed user (as a login gives): {"token","uid","uguid"}. */
    public static com.alibaba.fastjson.JSONObject session(String phone) {
        startShared();
        return MallServer.session(phone);
    }

    /** A table of the store as it is now (JSONArray), or a single record (JSONObject). */
    public static Object table(String name) {
        startShared();
        return MallServer.table(name);
    }
}
