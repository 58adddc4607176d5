package com.weldatia.yuecoolchat;

import static com.weldatia.yuecoolchat.AppTests.next;
import static com.weldatia.yuecoolchat.AppTests.settle;
import static com.weldatia.yuecoolchat.AppTests.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.weldatia.yuecoolchat.logic.launch.AppStart;
import com.weldatia.yuecoolchat.service.GeniusService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import localserver.Backend;
import localserver.ImServer;

/**
 * The start, on this machine: starts the local backend and IM server (stubs/server, at the
 * addresses of config.xml), boots the app from its manifest under Robolectric, opens the launcher
 * AppStart, lets the splash move on and prints the screen it reaches (activity and visible texts,
 * with a screenshot under target/). Given an account and a password, it logs in through
 * LoginActivity and prints the screen that opens.
 * <pre>mvn -B -q test-compile exec:exec -Dapp.args="admin admin123"</pre>
 */
public class StartApp
{
    public static void main(String[] args)
    {
        String[] words = String.join(" ", args).trim().split("\\s+");
        if (words.length >= 2)
        {
            System.setProperty("start.account", words[0]);
            System.setProperty("start.password", words[1]);
        }
        // The log (Robolectric's and the libraries' warnings and traces) goes to a file; the screen to stdout.
        File log = new File(System.getProperty("start.out", "target"), "start.log");
        log.getParentFile().mkdirs();
        try
        {
            System.setErr(new PrintStream(new FileOutputStream(log), true, "UTF-8"));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        Result r = new JUnitCore().run(Run.class);
        for (Failure f : r.getFailures())
            System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, inside Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp", shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})
    public static class Run
    {
        @Test
        public void start() throws Exception
        {
            Backend.start(18080);
            ImServer.start(19903);
            try
            {
                Activity screen = launch();
                String account = System.getProperty("start.account");
                if (account != null && screen.findViewById(R.id.login_form_submigBtn) != null)
                {
                    login(screen, account, System.getProperty("start.password"));
                    Activity next = next(10000);
                    if (next != null)
                        screen = next;
                }
                settle(1000);
                print(screen);
            }
            finally
            {
                ImServer.stop();
                Backend.stop();
            }
        }
    }

    /**
     * Opens the launcher as the home screen does and follows the splash to the screen it opens.
     * Robolectric runs no service on bindService: the app's bound service is made here and its
     * binder handed out, as the system would.
     */
    public static Activity launch()
    {
        GeniusService service = Robolectric.setupService(GeniusService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GeniusService.class), service.onBind(null));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ; // a start begins with no screen on its way
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), AppStart.class);
        Activity splash = Robolectric.buildActivity(AppStart.class, launcher).setup().get();
        Activity next = next(10000);
        return next != null ? next : splash;
    }

    /** Types the account and password into LoginActivity, ticks the agreement and presses login. */
    public static void login(Activity loginScreen, String account, String password)
    {
        ((EditText) loginScreen.findViewById(R.id.login_form_uidEdit)).setText(account);
        ((EditText) loginScreen.findViewById(R.id.login_form_passwordEdit)).setText(password);
        ((CheckBox) loginScreen.findViewById(R.id.ck)).setChecked(true);
        loginScreen.findViewById(R.id.login_form_submigBtn).performClick();
    }

    private static void print(Activity a) throws Exception
    {
        Activity tab = a instanceof ActivityGroup ? ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity() : null;
        System.out.println("Screen: " + a.getClass().getName() + (tab != null ? " (tab: " + tab.getClass().getName() + ")" : ""));
        System.out.println("Texts: " + texts(a.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing())
            System.out.println("Dialog: " + texts(d.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File(System.getProperty("start.out", "target"), "start-" + a.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
