/*
 * Exercises the doctor's side of consultations against the local backend, with doctor1 logged in
 * over REST and the admin screen as the entry point. Each test changes something through the
 * screens and then reads the stored doctor or appointment row to confirm what was written. The
 * three records tabs are checked as appointments are rejected, accepted and completed. The
 * certification test fills the multi-step form, first fails its submission with the network cut,
 * and then submits for real. The pick helper drives the two-level department and city lists and
 * hands their result back to the form.
 */
package com.galvorio;

import static com.galvorio.NewsJobsTest.opens;
import static com.galvorio.NewsJobsTest.page;
import static com.galvorio.NewsJobsTest.rowOf;
import static com.galvorio.NewsJobsTest.shown;
import static com.galvorio.NewsJobsTest.text;
import static com.galvorio.NewsJobsTest.type;
import static com.galvorio.PatientJobsTest.DOCTOR;
import static com.galvorio.PatientJobsTest.app;
import static com.galvorio.PatientJobsTest.appointment;
import static com.galvorio.PatientJobsTest.login;
import static com.galvorio.PatientJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.AppTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import localserver.Backend;

/**
 * Consultation jobs on the doctor's side: turning a service off, setting prices and durations,
 * rejecting, accepting and completing consultations, and applying for certification.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest extends AppTests {

    @Test
    public void toggleAppointmentService() throws Exception {
        Activity admin = admin();
        CheckBox inquiry = admin.findViewById(R.id.ck1), appointments = admin.findViewById(R.id.ck2);
        // Both services start switched on for doctor1; the test waits for the screen to load that
        // state before toggling.
        await(() -> inquiry.isChecked() && appointments.isChecked());
        appointments.performClick();
        JSONObject doctor = Backend.store().first("doctors", "userId", DOCTOR);
        // Polls the stored doctor row until the backend writes the switch off, while the other
        // service stays on.
        await(() -> "0".equals(doctor.getString("appointmentManagement")));
        assertEquals("1", doctor.getString("inquiryManagement"));
    }

    @Test
    public void setPricesAndDuration() throws Exception {
        Activity prices = opens(admin(), R.id.btn3);
        // The loaded prices screen shows the stored text price of 20 and an audio duration of 15
        // minutes.
        await(() -> "20".equals(text(prices, R.id.etTextPrice)));
        assertEquals("15分钟", text(prices, R.id.tvTime2));
        type(prices, R.id.etTextPrice, "25");
        type(prices, R.id.etVideoPrice, "60");
        // Confirming the duration dialog without choosing anything sets the text-consultation
        // duration to 1 minute.
        prices.findViewById(R.id.tvTime1).performClick();
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("1分钟", text(prices, R.id.tvTime1));
        prices.findViewById(R.id.tvButton).performClick();
        await(prices::isFinishing);
        JSONObject doctor = Backend.store().first("doctors", "userId", DOCTOR);
        // Each field typed or picked lands in its column, while audioTime keeps the 15 shown
        // earlier because that field was left alone.
        assertEquals("25", doctor.getString("imageText"));
        assertEquals(1, doctor.getIntValue("imageTextTime"));
        assertEquals("60", doctor.getString("video"));
        assertEquals(15, doctor.getIntValue("audioTime"));
    }

    @Test
    public void rejectAcceptAndCompleteConsultations() throws Exception {
        String patient = login("pat1", "pw1234");
        // Puts 20 into the doctor's wallet first, so rejecting a paid consultation has funds to
        // refund from.
        Backend.store().book(DOCTOR, new BigDecimal("20"), 6, patient, "问诊付款", 0);
        JSONObject first = appointment(patient, "1"), second = appointment(patient, "1");
        Activity records = opens(admin(), R.id.btn2);
        View tabs = records.findViewById(R.id.tableLayout);
        // Returns the waiting tab's list only once both new appointments are shown in it.
        RecyclerView waiting = await(() -> {
            RecyclerView rv = page(records).findViewById(R.id.recyclerView);
            return rv.getChildCount() == 2 ? rv : null;
        });

        // newest first: reject the first booked, accept the other
        waiting.getChildAt(1).findViewById(R.id.tvCancel).performClick();
        // The list shows the newest first, so child 1 is the first booked one; rejecting it must
        // set status "3" and drop it from the list.
        await(() -> "3".equals(first.getString("status")) && waiting.getChildCount() == 1);
        // The rejection refunds the 20 to the patient, whose balance is then expected to be 20.00.
        assertEquals(new BigDecimal("20.00"), Backend.store().balance(patient));
        waiting.getChildAt(0).findViewById(R.id.tvOk).performClick();
        Intent chat = await(() -> shadowOf(records).getNextStartedActivity());
        assertEquals(ChattingConsultationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", second.getString("status"));

        shown(tabs, "进行中").performClick();
        // On the in-progress tab, the accepted consultation's row carries "已确认"; completing it
        // asks for confirmation before status "4" is stored.
        rowOf(await(() -> shown(page(records), "已确认"))).findViewById(R.id.tvComplete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "4".equals(second.getString("status")));
        // the completed tab reloads on the refresh event
        ViewPager vp = records.findViewById(R.id.vp);
        // The completed tab's list is read through the adapter without showing that tab, to prove
        // it reloads on the refresh event alone.
        RecyclerView done = ((FragmentPagerAdapter) vp.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerView);
        await(() -> done.getAdapter().getItemCount() == 1);
        shown(tabs, "已完成").performClick();
        await(() -> shown(page(records), "已完成"));

        // a new one waits: back on 待接诊, made again as the completed tab's view goes, it is listed
        appointment(patient, "1");
        // Switching back to the waiting tab rebuilds its page, so the test waits for a non-null
        // page before counting its rows.
        shown(tabs, "待接诊").performClick();
        await(() -> page(records) != null && ((RecyclerView) page(records).findViewById(R.id.recyclerView)).getChildCount() == 1);
    }

    @Test
    public void applyForCertification() throws Exception {
        String uid = login("doc2", "pw1234");
        Activity form = open(new Intent(app(), MyDoctorDetailActivity.class));
        type(form, R.id.etName, "赵医生");
        form.findViewById(R.id.ck1).performClick();
        type(form, R.id.tv2, "1980-05-01");
        type(form, R.id.etHospital, "杭州市中医院");
        form.findViewById(R.id.tv3).performClick();
        // The third entry of the title dialog is expected to be stored as positionId "主任医师".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        pick(form, R.id.tv4, "内科", "内科", "消化内科");
        pick(form, R.id.tv5, "北京城区", "浙江省", "杭州市");
        type(form, R.id.etPhone, "13900000044");
        type(form, R.id.etDesc, "从医十年");
        type(form, R.id.etBeGoodAt, "脾胃调理");
        Activity photos = opens(form, R.id.tvNext);
        for (int rl : new int[]{R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4})
            PatientJobsTest.photo(photos, photos.findViewById(rl));
        // with the network down the submission fails: it says so, and the screen stays
        intercepted(c -> {
            throw new java.io.IOException("offline");
        }, () -> {
            // Inside the interceptor every request fails, so the submission ends in the
            // network-error toast.
            photos.findViewById(R.id.tvSubmit).performClick();
            return await(() -> "网络请求错误".equals(PatientJobsTest.toast()));
        });
        // After the failure the photo screen stays open, and a second tap submits for real.
        assertFalse(photos.isFinishing());
        photos.findViewById(R.id.tvSubmit).performClick();
        await(photos::isFinishing);
        // The new certification is stored with status 1, and the picked department, city and title
        // are written into the doctor row.
        JSONObject d = Backend.store().first("doctors", "userId", uid);
        assertEquals(1, d.getIntValue("status"));
        assertEquals("杭州市中医院", d.getString("hospital"));
        assertEquals("主任医师", d.getString("positionId"));
        assertEquals("21", d.getString("deptId"));
        assertEquals("杭州市", d.getString("cityName"));
        assertNotNull(d.getString("reverseSideOfIdCard"));

        // under review: the form leads straight to the state, with nothing to submit
        open(new Intent(app(), MyDoctorDetailActivity.class));
        // While the review is pending, opening the form forwards straight to the state screen,
        // which shows the state and hides submit.
        Activity state = next(5000);
        assertEquals(DoctorAuthenticationActivity.class, state.getClass());
        assertEquals(View.VISIBLE, state.findViewById(R.id.rl).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.tvSubmit).getVisibility());
    }

    /** The doctor's admin screen, as "my consultation" opens it for doctor1. */
    private static Activity admin() throws Exception {
        // Logs in as doctor1 before opening the screen, since the admin screen works on the
        // logged-in doctor.
        login("doctor1", "123456");
        return open(new Intent(app(), DoctorAdminActivity.class));
    }

    /**
     * Picks an entry of the two-level list (department or city) the view opens, once it shows
     * what it loads first, and hands it back.
     */
    private static void pick(Activity form, int view, String loaded, String group, String item) throws Exception {
        form.findViewById(view).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        Activity list = open(started);
        // Waits for the text the list shows after its first load before tapping. The group is
        // tapped in the first list, and the item is awaited in the second list because it loads
        // after the group is chosen.
        await(() -> shown(list.getWindow().getDecorView(), loaded));
        tap(rowOf(shown(list.findViewById(R.id.mRv1), group)));
        tap(rowOf(await(() -> shown(list.findViewById(R.id.mRv2), item))));
        // The list's result is delivered by hand, and the form must then show the chosen item.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(item, text(form, view));
    }
}
