package com.tordara.zhongtui;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stub API server (stubs/server/StubServer.java, a test source root) in the test JVM
 * before the first test; surefire names this listener. The server's threads end with the JVM.
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // StubServer sits in the default package, which a named package can only reach by name.
        Class.forName("StubServer").getMethod("start").invoke(null);
    }
}
