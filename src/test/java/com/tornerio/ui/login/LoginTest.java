/*
 * Tests login through LoginNewActivity. The private logIn launches the screen directly, types the
 * account and password, taps submit and returns whatever screen comes next; when no screen
 * follows, as with a wrong password, the test expects null. The tests then check where login leads
 * and the session state kept in MChatApplication, UserSession and the settings preferences.
 */
package com.tornerio.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.galvanix.ichat.app.MChatApplication;
import com.tornerio.ui.AccountJobsTest;
import com.tornerio.ui.AppHost;
import com.tornerio.ui.AppTest;
import com.tornerio.ui.BindAccountActivity;
import com.tornerio.ui.MainActivity;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.UserSession;

import org.junit.Test;

/** Logging in with an account the server knows. */
public class LoginTest extends AppTest {

    private Activity logIn(String account, String password) {
        Activity login = AppHost.launch(LoginNewActivity.class, null);
        type(login, "telephone", account);
        type(login, "password", password);
        tap(login, "summitUpdate");
        return AppHost.awaitNext(login);
    }

    @Test
    public void boundAccountLogsInToTheMainScreen() {
        // This test reaches the login screen through the app's start screens instead of launching
        // it directly.
        Activity login = AccountJobsTest.openLoginFromStart();
        type(login, "telephone", "13800000001");
        type(login, "password", "123456");
        tap(login, "summitUpdate");
        assertTrue(AppHost.awaitNext(login) instanceof MainActivity);
        assertTrue(MChatApplication.getInstance().isLogin);
        assertEquals("13800000001", UserSession.getInstance().userCustomerName);
        // The password is kept only as its digest, never as typed.
        assertEquals(EncryptUtils.encrypt("123456"), login.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("password", ""));
    }

    @Test
    public void accountWithoutBoundPhoneIsAskedToBindOne() {
        // Seed account 13800000003 has no bound phone, so a correct login leads to the binding
        // screen instead of the main screen.
        assertTrue(logIn("13800000003", "123456") instanceof BindAccountActivity);
    }

    @Test
    public void wrongPasswordStaysLoggedOut() {
        // A wrong password opens no further screen, so awaitNext yields null, and the app stays
        // logged out.
        assertEquals(null, logIn("13800000001", "wrong"));
        assertTrue(!MChatApplication.getInstance().isLogin);
    }
}
