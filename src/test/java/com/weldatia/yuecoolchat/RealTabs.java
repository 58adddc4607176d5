package com.weldatia.yuecoolchat;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity and TabHost keep the tabs in a list on a TabHost of
 * their own and never start a tab's activity, so PortalActivity would show nothing. These
 * shadows replace them with nothing of their own: the framework's TabActivity, TabHost and
 * LocalActivityManager run as on a device. Use with
 * {@code @Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.NoSdkSandbox.class})}.
 */
public class RealTabs
{
    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup
    {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup
    {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec
    {
    }

    /**
     * LocalActivityManager launches a tab's activity through the ActivityThread, which asks the
     * package manager (a call Robolectric lacks) whether the intent is for the SDK sandbox: it
     * never is here.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox
    {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
        {
            return false;
        }
    }
}
