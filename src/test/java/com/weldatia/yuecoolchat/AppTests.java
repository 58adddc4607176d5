package com.weldatia.yuecoolchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpUtil;
import com.weldatia.yuecoolchat.logic.bean.AppConfigBean;
import com.weldatia.yuecoolchat.logic.mine.bean.UserBase;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import net.x52im.mobileimsdk.android.core.LocalDataSender;

import org.junit.After;
import org.junit.Assert;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.Backend;

/**
 * What the app's tests and StartApp share: the local backend at the address of config.xml (started
 * for a test class, with a fresh store for each test), waits that run the main looper while the
 * background calls work, and looks into the screens.
 */
public abstract class AppTests
{
    @BeforeClass
    public static void startBackend() throws Exception
    {
        Backend.start(18080);
    }

    @AfterClass
    public static void stopBackend()
    {
        Backend.stop();
    }

    @Before
    public void freshStore()
    {
        Backend.reset();
    }

    /**
     * Lets the HTTP calls and image loads still on their way land in this test: one landing in the
     * next test's set-up would lay out a screen of this one while no application exists.
     */
    @After
    public void drainCalls()
    {
        until(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0, 3000);
        settle(200);
    }

    /**
     * Runs the main looper's due work (the clock stands) until done gives a non-null, non-false
     * value, and returns it; fails after 10 s.
     */
    public static <T> T await(Callable<T> done) throws Exception
    {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            shadowOf(Looper.getMainLooper()).idle();
            T v = done.call();
            if (v != null && !Boolean.FALSE.equals(v))
                return v;
        }
        throw new AssertionError("timed out; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the steps with the interceptor on every server call of the app, then takes it off again. */
    public static <T> T intercepted(okhttp3.Interceptor interceptor, Callable<T> steps) throws Exception
    {
        okhttp3.OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(interceptor).build());
        try
        {
            return steps.call();
        }
        finally
        {
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    /** Runs the main looper (and lets background threads work) until done says so, for at most maxMs. */
    public static boolean until(BooleanSupplier done, long maxMs)
    {
        for (long t = 0; t < maxMs; t += 50)
        {
            if (done.getAsBoolean())
                return true;
            step();
        }
        return done.getAsBoolean();
    }

    /**
     * Runs the main looper (and lets background threads work) until the app starts a screen, for
     * at most maxMs; returns that screen, created and resumed, or null when none was started.
     */
    public static Activity next(long maxMs)
    {
        for (long t = 0; t < maxMs; t += 50)
        {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null)
                return open(parcelled(started));
            step();
        }
        return null;
    }

    /**
     * A copy of a started intent through a Parcel, as the system makes at startActivity: its extras
     * no longer share objects that the starting screen changes afterwards.
     */
    private static Intent parcelled(Intent started)
    {
        Parcel p = Parcel.obtain();
        try
        {
            started.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        }
        finally
        {
            p.recycle();
        }
    }

    /** The user a REST login (as LoginActivity sends it) hands back. */
    public static RosterElementEntity restLogin(String name, String psw)
    {
        LoginInfo2 li = new LoginInfo2();
        li.setLoginName(name);
        li.setLoginPsw(psw);
        return HttpRestHelper.parseLoginFromServer(JSON.parseObject((String) HttpRestHelper.submitLoginToServer(li).getReturnValue()).getString("authed_info"));
    }

    /** Sends the IM login of im's local user; the reference gets the login's answer when it comes. */
    public static AtomicReference<Object> imLogin(IMClientManager im)
    {
        RosterElementEntity me = im.getLocalUserInfo();
        AtomicReference<Object> loggedIn = new AtomicReference<>();
        im.getBaseEventListener().setLoginOkForLaunchObserver((o, arg) -> loggedIn.set(arg));
        new LocalDataSender.SendLoginDataAsync(me.getUser_uid(), me.getToken())
        {
            @Override
            protected void fireAfterSendLogin(int code)
            {
            }
        }.execute();
        return loggedIn;
    }

    /** Loads the app config and uid's user base into im, as the start screens do. */
    public static void loadConfigAndUserBase(IMClientManager im, String uid)
    {
        HttpUtil.getAppConfig("tt", new HttpCallback()
        {
            @Override
            public void onSuccess(int code, String msg, String data)
            {
                im.setAppConfigBean(JSON.parseObject(data, AppConfigBean.class));
            }
        });
        HttpUtil.getUserBase(uid, "Tag", new HttpCallback()
        {
            @Override
            public void onSuccess(int code, String msg, String data)
            {
                im.setUserBase(new Gson().fromJson(data, UserBase.class));
            }
        });
    }

    /** A finger pulling up 300 px at the end of a list inside a pull-to-load layout, the list scrolled to its end first. */
    public static void pullUp(RecyclerView list)
    {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(100);
        View pull = list;
        while (!(pull instanceof RefreshLayout))
            pull = (View) pull.getParent();
        int bottom = pull.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        for (int dy = 0; dy <= 300; dy += 20)
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, dy == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, bottom - dy, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, bottom - 300, 0));
    }

    /** Two pull-ups at a list's end: the first shows all n rows, the second, at the last page, no more. */
    public static void pagedByPullUp(RecyclerView list, int n)
    {
        pullUp(list);
        Assert.assertTrue(until(() -> list.getAdapter().getItemCount() == n, 5000));
        pullUp(list);
        settle(1000);
        Assert.assertEquals(n, list.getAdapter().getItemCount());
    }

    /** Runs the main looper for ms, letting background threads work. */
    public static void settle(long ms)
    {
        for (long t = 0; t < ms; t += 50)
            step();
    }

    private static void step()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try
        {
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** The screen a started intent names, created and resumed. */
    public static Activity open(Intent started)
    {
        try
        {
            Class<? extends Activity> c = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, started).setup().get();
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the type in a view tree (depth first), or null. */
    public static <T extends View> T first(View v, Class<T> type)
    {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View v)
    {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out)
    {
        if (!v.isShown())
            return;
        if (v instanceof TextView)
        {
            CharSequence s = ((TextView) v).getText();
            if (s != null && s.length() > 0)
                out.add((((TextView) v).getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        ? "••••" : s.toString());
            else if (((TextView) v).getHint() != null)
                out.add("[" + ((TextView) v).getHint() + "]");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }
}
