package com.weldatia.yuecoolchat.logic.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.RealTabs;
import com.weldatia.yuecoolchat.StartApp;
import com.weldatia.yuecoolchat.logic.alarm.AlarmsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import localserver.Backend;
import localserver.ImServer;

/**
 * The first job: the splash of a fresh install opens the login screen; an account of the backend
 * logs in over HTTP and IM and the main screen opens with its tabs, the conversation list among
 * them; the next start logs in by itself. A wrong password or an empty account keeps the login
 * screen. The backend and the IM server run here, at the addresses of config.xml.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})
public class LoginJobTest extends AppTests
{
    @BeforeClass
    public static void startIm() throws Exception
    {
        ImServer.start(19903);
    }

    @AfterClass
    public static void stopIm()
    {
        ImServer.stop();
    }

    @Test
    public void loginOpensPortalAndNextStartLogsInBySavedLogin()
    {
        String uid = Backend.store().createUser("login_a", "secret1", "Login A", "1", "13900000101").getString("user_uid");

        Activity login = StartApp.launch();
        assertEquals(LoginActivity.class, login.getClass());
        StartApp.login(login, "login_a", "secret1");
        Activity portal = next(10000);
        assertEquals(PortalActivity.class, portal.getClass());
        assertTrue("IM login", until(() -> Backend.store().isOnline(uid), 10000));

        TabHost tabs = ((PortalActivity) portal).getTabHost();
        tabs.setCurrentTabByTag(portal.getString(R.string.portal_activity_news));
        assertEquals(AlarmsActivity.class, ((PortalActivity) portal).getLocalActivityManager().getCurrentActivity().getClass());

        Activity again = StartApp.launch();
        assertEquals(PortalActivity.class, again.getClass());
    }

    @Test
    public void wrongPasswordOrEmptyAccountStaysOnLogin()
    {
        Backend.store().createUser("login_b", "secret2", "Login B", "1", "13900000102");
        Activity login = StartApp.launch();

        StartApp.login(login, " ", "secret2");
        TextView account = login.findViewById(R.id.login_form_uidEdit);
        assertEquals(login.getString(R.string.login_form_validate_login_name_empty), String.valueOf(account.getError()));

        StartApp.login(login, "login_b", "wrong");
        assertTrue(until(() -> errorShown(login), 10000));
        assertNull(next(500));
        assertTrue(!login.isFinishing());
    }

    private static boolean errorShown(Activity login)
    {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(login.getString(R.string.login_form_error_psw_message));
    }
}
