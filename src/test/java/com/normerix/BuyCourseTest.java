/*
 * Covers buying a paid course end to end for a fresh user. The user is given a 200 balance and a
 * pay key, the app is told that a pay password exists, and the login is installed through the
 * app's own HTTP helper. The test then buys course 1 through the password dialog, joins it, and
 * checks that the course appears under "我的学习" and that the empty-state text is gone. Because the
 * steps wait on the detail page's submit button as it changes from buy to join, the button text is
 * what orders them.
 */
package com.normerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.guoxuerongmei.app.R;
import com.normerix.activity.CurriculumDetailActivity;
import com.normerix.activity.KnowledgeActivity;
import com.normerix.activity.MyStudyActivity;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.weldatia.yuecoolchat.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import localserver.Backend;

/**
 * Buying a paid course on its detail page with the pay password (set earlier, so the app has
 * cached that it exists), joining it, and finding it under "我的学习".
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCourseTest extends AppTests {

    @Test
    public void buyPaidCourseThenStudyIt() throws Exception {
        JSONObject user = Backend.store().createUser("stu1", "pw1234", "小红", "0", "13900000021");
        String uid = user.getString("user_uid");
        Backend.store().book(uid, new BigDecimal("200"), 1, null, "充值", 0);
        user.put("payKey", Md5Util.md5("123456"));
        // Records in the app's preferences that a pay password is set, so buying goes to the
        // password dialog instead of asking the user to set one.
        SharedPreferencesUtils.putPws(RuntimeEnvironment.getApplication(), true);
        LoginInfo2 login = new LoginInfo2();
        login.setLoginName("stu1");
        login.setLoginPsw("pw1234");
        MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(
                HttpRestHelper.parseLoginFromServer(JSON.parseObject(
                        (String) HttpRestHelper.submitLoginToServer(login).getReturnValue()).getString("authed_info")));

        // course 1 "论语精读": 99.00, 69.00 for members
        Activity page = Robolectric.buildActivity(CurriculumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurriculumDetailActivity.class).putExtra("id", "1")).setup().get();
        final TextView submit = page.findViewById(R.id.tvSubmit);
        // The course loads asynchronously; "立即购买" shows only once it has loaded and while it is
        // still unbought.
        await(() -> "立即购买".contentEquals(submit.getText()));
        submit.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Entering the six digits is what triggers payment; the button then changes to "加入课程".
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("123456");
        await(() -> "加入课程".contentEquals(submit.getText()));
        // 200 minus 99 leaves 101.00, so the full price was charged and not the 69 member price.
        assertEquals(new BigDecimal("101.00"), Backend.store().balance(uid));

        submit.performClick();
        // Joining writes a learning row, and My Study is built only after that row exists so it
        // lists the course.
        await(() -> Backend.store().first("learning", "userId", uid) != null);
        final Activity study = Robolectric.buildActivity(MyStudyActivity.class).setup().get();
        final RecyclerView rv = study.findViewById(R.id.rv);
        await(() -> rv.getChildCount() == 1);
        assertTrue(texts(rv.getChildAt(0)).contains("论语精读"));
        assertFalse(texts(study.getWindow().getDecorView()).contains("还没有课程"));
        // 去学习 leads to the courses
        study.findViewById(R.id.tvAdd).performClick();
        // Robolectric records the started intent instead of launching it, so the next started
        // activity names the courses screen.
        assertEquals(KnowledgeActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
    }
}
