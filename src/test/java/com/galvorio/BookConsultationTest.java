/*
 * Walks one booking of a text consultation through the app against the local backend, checking
 * both the screens and the stored rows. It seeds a patient account with a wallet, a pay password
 * and two people to consult for, then logs that account in over REST. From there it clicks through
 * the doctor's page, the order form, the patient picker and the pay-password dialog. It ends on
 * the consultation records screen. The wallet balances of patient and doctor and the stored
 * appointment are checked against what the screens did.
 */
package com.galvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import localserver.Backend;

/**
 * Booking a text consultation: from the doctor's page, the patient picked on MyPatientActivity,
 * paid from the wallet behind the pay password, then listed on ConsultationRecordActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BookConsultationTest extends AppTests {

    /**
     * User id of the doctor whose page is opened and whose wallet is expected to receive the fee.
     */
    private static final String DOCTOR = "400002";

    @Test
    public void bookTextConsultationPaidByWallet() throws Exception {
        // a patient with 100 in the wallet, a pay password and one person to consult for
        JSONObject user = Backend.store().createUser("pat1", "pw1234", "小明", "1", "13900000011");
        String uid = user.getString("user_uid");
        // Credits 100 to the new patient's wallet, so the 20 fee later leaves 80.00, which is
        // exactly what the balance assertion expects.
        Backend.store().book(uid, new BigDecimal("100"), 1, null, "充值", 0);
        // Stores the MD5 of "123456" as the pay key; the same six digits are typed into the
        // pay-password dialog further down, so the two must match.
        user.put("payKey", Md5Util.md5("123456"));
        JSONObject patient = new JSONObject();
        patient.put("userId", uid);
        patient.put("name", "张三");
        patient.put("sex", "0");
        patient.put("birthday", "1990-01-01");
        patient.put("phone", "13900000011");
        Backend.store().insert("patients", patient);
        // a second one, whose birthday was written in another form, is listed with age 0
        JSONObject other = (JSONObject) patient.clone();
        // Drops any id the first row carries, so the copy goes in as a second row instead of
        // reusing the first row's id.
        other.remove("id");
        other.fluentPut("name", "李四").put("birthday", "1990/01/01");
        Backend.store().insert("patients", other);
        BigDecimal doctorBefore = Backend.store().balance(DOCTOR);

        LoginInfo2 login = new LoginInfo2();
        login.setLoginName("pat1");
        login.setLoginPsw("pw1234");
        // Logs in over REST and hands the parsed user to the IM client manager, so the screens
        // opened next act as pat1.
        RosterElementEntity me = HttpRestHelper.parseLoginFromServer(JSON.parseObject(
                (String) HttpRestHelper.submitLoginToServer(login).getReturnValue()).getString("authed_info"));
        MyApplication.getInstance(RuntimeEnvironment.getApplication()).getIMClientManager().setLocalUserInfo(me);

        // the doctor's page, opened as the consultation home's list opens it; "图文问诊"
        String doctor = JSON.toJSONString(Backend.store().first("doctors", "userId", DOCTOR));
        // The doctor row is serialised to JSON and passed as the "bean" extra, which is how the
        // page receives its doctor.
        Activity page = Robolectric.buildActivity(DoctorDetailedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorDetailedActivity.class).putExtra("bean", doctor)).setup().get();
        page.findViewById(R.id.btText).performClick();
        Activity form = open(shadowOf(page).getNextStartedActivity());
        assertEquals(OrderDataActivity.class, form.getClass());

        // the patient is picked on MyPatientActivity and handed back
        form.findViewById(R.id.tvName).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        final Activity patients = open(pick);
        final RecyclerView listed = patients.findViewById(R.id.rv);
        // Both inserted patients must be listed; the second row is the one with the slash-form
        // birthday, and it is expected to show age 0.
        await(() -> listed.getChildCount() == 2);
        assertTrue(texts(listed.getChildAt(1)).containsAll(List.of("李四", "0岁")));
        listed.getChildAt(0).performClick();
        // Robolectric does not deliver activity results by itself, so the picker's result intent
        // is handed back to the form by hand.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(patients).getResultIntent());
        assertEquals("13900000011", ((TextView) form.findViewById(R.id.tv3)).getText().toString());

        ((TextView) form.findViewById(R.id.tv2)).setText("110101199001011234");
        ((TextView) form.findViewById(R.id.etDesc)).setText("胃痛三天，饭后加重，夜里也痛");
        // Submitting opens the pay-password dialog, and typing six digits into its first EditText
        // is enough to pay, with no further click.
        form.findViewById(R.id.tvAdd).performClick();
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("123456");
        await(() -> shadowOf(form).peekNextStartedActivity() != null);

        // paid 20 to the doctor, and the consultation is listed, waiting for the doctor
        assertEquals(new BigDecimal("80.00"), Backend.store().balance(uid));
        assertEquals(doctorBefore.add(new BigDecimal("20")), Backend.store().balance(DOCTOR));
        final Activity records = open(shadowOf(form).getNextStartedActivity());
        assertEquals(ConsultationRecordActivity.class, records.getClass());
        final RecyclerView rv = records.findViewById(R.id.rv);
        await(() -> rv.getChildCount() == 1);
        List<JSONObject> booked = Backend.store().where("appointments", "userId", uid);
        assertEquals(1, booked.size());
        // Status "1" means the consultation is booked but the doctor has not yet taken it.
        assertEquals("1", booked.get(0).getString("status"));
        TextView desc = rv.getChildAt(0).findViewById(R.id.tvDesc);
        assertNotNull(desc);
        assertEquals("胃痛三天，饭后加重，夜里也痛", desc.getText().toString());
    }
}
