/*
 * Gives each server test its own stub server, started before and stopped after every test, a blank
 * current user, and a login helper that stores the user from the server's reply.
 */
package com.brirovia.android.controller;

import com.brirovia.android.controller.application.MainApplication;
import com.brirovia.android.utils.EncryptMD5;
import com.brirovia.android.utils.UserInfoUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Base of the tests that talk to the server: a fresh replacement for each test. */
public abstract class ServerTest {

    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
        // A new empty user, so that a user from an earlier test does not survive in the static
        // field.
        MainApplication.mCurrentUserInfoUtils = new UserInfoUtils();
    }

    /** Logs in through LoginV2 and keeps the user, as CacheActivity does. */
    static void logIn(String userName, String password) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("userName", userName);
        // The password is sent as its MD5 hash, and the JSON reply becomes the current user.
        form.put("password", EncryptMD5.MD5(password));
        MainApplication.mCurrentUserInfoUtils = new Gson().fromJson(Host.post("LoginV2", form), UserInfoUtils.class);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }
}
