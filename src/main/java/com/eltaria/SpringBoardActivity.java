/*
 * Reads the incoming call flag and invitation from the launching intent, opens the voice and video
 * chat screen with them, and closes itself straight away.
 */
package com.eltaria;

import com.guoxuerongmei.app.R;
import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.base.BaseActivity;
import com.weldatia.yuecoolchat.utils.IntentFactory;

public class SpringBoardActivity extends BaseActivity {
     private String token;
     private boolean isCall=false;
     private String localInvitation;

    @Override
    public void initToolbar() throws Exception {

    }

    @Override
    public void init() throws Exception {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);

        // Missing extra means an outgoing call, so this defaults to false.
        isCall=getIntent().getBooleanExtra("RecCall",false);
        localInvitation=getIntent().getStringExtra("localInvitation");
        startActivity(IntentFactory.createVoiceAndVideoChatIntent(this,isCall,localInvitation));
        // Finishing here keeps this screen from staying under the chat screen when the user goes
        // back.
        finish();
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_spring_board;
    }
}
