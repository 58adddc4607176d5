// Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message): the screen a vendor-channel
// push click opens. It hands the click intent to onMessage once the subclass has set itself up.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null && getIntent() != null) {
            onMessage(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    /** Called with the click intent (extra "body" holds the message). Subclasses act on it. */
    public void onMessage(Intent intent) {
    }
}
