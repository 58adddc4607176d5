/*
 * Drives the patient-side consultation screens under Robolectric against the local store behind
 * Backend.store(), checking both what the screens show and the rows the store ends up holding.
 * Before each test, signIn creates or reuses the user, gives it a pay key and installs the login
 * as the app's local user. Helpers then seed patients, appointments, addresses and prescriptions
 * straight into the store before the screens that read them are opened, and waits go through await
 * because loads finish asynchronously. Several assertions read a row object fetched before the
 * screen changed it, so they pass only if the store updates rows in place. The static helpers
 * login, appointment, tap, back, photo and toast are not private, and CourseJobsTest reuses photo.
 */
package com.galvorio;

import static com.galvorio.NewsJobsTest.opens;
import static com.galvorio.NewsJobsTest.page;
import static com.galvorio.NewsJobsTest.rowOf;
import static com.galvorio.NewsJobsTest.shown;
import static com.galvorio.NewsJobsTest.text;
import static com.galvorio.NewsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.guoxuerongmei.app.R;
import com.selsatec.framework.dto.LoginInfo2;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.http.utils.Md5Util;
import com.weldatia.yuecoolchat.network.http.HttpRestHelper;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import localserver.Backend;
import localserver.Clinic;

/**
 * Consultation jobs on the patient's side: finding a doctor by department and by name, managing
 * patients and delivery addresses, uploading a prescription and paying its order, cancelling a
 * consultation and rating a finished one.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientJobsTest extends AppTests {

    /**
     * Doctor id stored on every appointment() row; cancelConsultation credits this account and
     * then checks its balance.
     */
    static final String DOCTOR = "400002";
    /**
     * Set by signIn before each test; store lookups and seeded rows are keyed by it.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        uid = login("pat1", "pw1234");
    }

    @Test
    public void findDoctorByDepartmentThenByName() throws Exception {
        // Adds a doctor that only the name search below should return; the department list must
        // still show exactly one row.
        Backend.store().insert("doctors", JSON.parseObject("{userId:'400009',name:'李医生',positionId:'主治医师',deptId:'22',status:3}"));
        Activity speed = open(new Intent(app(), SpeedConsultationActivity.class));
        // tap waits after each click because these lists accept one tap a second; the department
        // row is tapped first, then the sub-department row.
        tap(rowOf(await(() -> shown(speed.findViewById(R.id.mRv1), "内科"))));
        tap(rowOf(await(() -> shown(speed.findViewById(R.id.mRv2), "消化内科"))));
        Activity list = next(5000);
        RecyclerView rv = list.findViewById(R.id.rv);
        // A child count of exactly one shows that the list holds only that department's doctor;
        // the full-width space matches how the row joins name and title.
        await(() -> rv.getChildCount() == 1 && shown(rv, "王医生　主任医师") != null);

        Activity search = opens(list, R.id.mSearchLl);
        // Typing one character is enough to narrow the search to the doctor inserted above.
        type(search, R.id.et, "李");
        RecyclerView found = search.findViewById(R.id.rv);
        await(() -> found.getChildCount() == 1 && shown(found, "李医生　主治医师") != null);
    }

    @Test
    public void addThenEditPatient() throws Exception {
        Activity list = opens(open(new Intent(app(), MyConsultationActivity.class)), R.id.btn1);
        Activity form = opens(list, R.id.tvAdd);
        form.findViewById(R.id.tv1).performClick();
        // tv1 opens a choice dialog and item 0 is picked; the store check below expects it to save
        // the relationship "本人".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(form, R.id.etName, "张三");
        form.findViewById(R.id.ck1).performClick();
        type(form, R.id.tv2, "1990-01-01");
        type(form, R.id.etPhone, "13900000022");
        form.findViewById(R.id.tvAdd).performClick();
        // The form finishes only once the save has gone through, so waiting for that orders the
        // store checks after it.
        await(form::isFinishing);
        RecyclerView rv = list.findViewById(R.id.rv);
        // back replays pause and resume, as when the form closes over the list, and the list must
        // then show the new patient.
        back(list);
        await(() -> rv.getChildCount() == 1);
        // The tip counts saved patients against a cap of 20, so one patient reads "(1/20)".
        assertEquals("已添加的患者(1/20)", text(list, R.id.tvTip));
        // p is kept and read again after the edit, so the final phone check sees the change only
        // because the store updates this same object.
        JSONObject p = Backend.store().first("patients", "userId", uid);
        assertEquals("本人", p.getString("relationship"));

        rv.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        Activity edit = next(5000);
        assertEquals("张三", text(edit, R.id.etName));
        type(edit, R.id.etPhone, "13900000033");
        edit.findViewById(R.id.tvAdd).performClick();
        await(edit::isFinishing);
        // Editing must update the existing patient rather than add a second one, so the count
        // stays at 1.
        assertEquals(1, Backend.store().where("patients", "userId", uid).size());
        assertEquals("13900000033", p.getString("phone"));
    }

    @Test
    public void addThenEditAddress() throws Exception {
        Activity list = open(new Intent(app(), ConsultationAddressActivity.class));
        Activity form = opens(list, R.id.addAddress);
        type(form, R.id.mNameEt, "张三");
        type(form, R.id.mPhoneEt, "13900000022");
        // The field is tapped on every poll until a dialog with "确定" shows, because the picker
        // opens only after the province list has loaded; the returned button accepts the
        // preselected region.
        await(() -> { // the region picker opens once the province list is read
            form.findViewById(R.id.mCityEt).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            return picker == null ? null : shown(picker.getWindow().getDecorView(), "确定");
        }).performClick();
        type(form, R.id.mCityDetailsEt, "天河路1号");
        form.findViewById(R.id.addAddress).performClick();
        await(form::isFinishing);
        JSONObject a = Backend.store().first("addresses", "userId", uid);
        assertFalse(a.getString("province").isEmpty());
        // The field shows province, city and county joined with no separator, so it must equal the
        // three stored parts concatenated.
        assertEquals(text(form, R.id.mCityEt), a.getString("province") + a.getString("city") + a.getString("county"));

        RecyclerView rv = list.findViewById(R.id.rv);
        back(list);
        await(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.edit).performClick();
        Activity edit = next(5000);
        assertEquals("天河路1号", text(edit, R.id.mCityDetailsEt));
        // ck toggles the default flag, which the list then shows through ivType and the store
        // through isDefault on the same object a.
        edit.findViewById(R.id.ck).performClick();
        edit.findViewById(R.id.addAddress).performClick();
        await(edit::isFinishing);
        back(list);
        await(() -> rv.getChildAt(0).findViewById(R.id.ivType).getVisibility() == View.VISIBLE);
        assertTrue(a.getBooleanValue("isDefault"));
    }

    @Test
    public void uploadPrescription() throws Exception {
        // Seeds one default address so the picker list below has exactly one row.
        address();
        Activity form = open(new Intent(app(), PrescriptionActivity.class));
        form.findViewById(R.id.rlAddAddress).performClick();
        // Robolectric only records started activities, so the test opens the address list itself
        // and later hands its result back to the form with receiveResult.
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity addresses = open(pick);
        RecyclerView rv = addresses.findViewById(R.id.rv);
        await(() -> rv.getChildCount() == 1);
        // Tapping the row sets the list's result intent, which carries the chosen address to the
        // form.
        rv.getChildAt(0).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertTrue(text(form, R.id.tvNameAndPhone).startsWith("张三"));

        type(form, R.id.et1, "高血压，需续开降压药");
        photo(form, form.findViewById(R.id.addImg));
        type(form, R.id.et2, "无过敏史");
        form.findViewById(R.id.tvAdd).performClick();
        await(form::isFinishing);
        JSONObject p = Backend.store().first("prescriptions", "userId", uid);
        assertEquals("高血压，需续开降压药", p.getString("desc"));
        assertEquals("张三", p.getJSONObject("address").getString("name"));
        // The stored field is named imagaUrl; a non-null value shows that the picked photo was
        // uploaded and its path saved.
        assertNotNull(p.get("imagaUrl"));
        assertEquals("上传成功", toast());
    }

    @Test
    public void payPrescriptionOrder() throws Exception {
        // Credits the user 100 as a "充值" entry, enough for the 35 order.
        Backend.store().book(uid, new BigDecimal("100"), 1, null, "充值", 0);
        JSONObject p = prescription();
        Activity detail = payOrder();
        assertEquals("￥35.00", text(detail, R.id.tvMoney));
        // 123456 is the pay password that login stored as payKey; 100 minus 35 leaves 65.00 and
        // the order status moves from "2" to "3".
        pay(detail, "123456");
        await(detail::isFinishing);
        assertEquals("3", p.getString("status"));
        assertEquals(new BigDecimal("65.00"), Backend.store().balance(uid));
    }

    @Test
    public void prescriptionPaymentRefused() throws Exception {
        // Only 10 is credited, which is less than the 35 price.
        Backend.store().book(uid, new BigDecimal("10"), 1, null, "充值", 0);
        JSONObject p = prescription();
        Activity detail = payOrder();
        // A wrong password gives "密码错误", then the right one gives "余额不足"; neither attempt charges
        // anything, so the balance stays 10.00, the status stays "2" and the screen stays open.
        pay(detail, "654321");
        await(() -> "密码错误".equals(toast()));
        pay(detail, "123456");
        await(() -> "余额不足".equals(toast()));
        assertFalse(detail.isFinishing());
        assertEquals("2", p.getString("status"));
        assertEquals(new BigDecimal("10.00"), Backend.store().balance(uid));
    }

    @Test
    public void cancelConsultation() throws Exception {
        // Credits the doctor 20 as the user's consultation payment, so cancelling has a payment to
        // refund.
        Backend.store().book(DOCTOR, new BigDecimal("20"), 6, uid, "问诊付款", 0);
        JSONObject a = appointment(uid, "1");
        // The doctor's balance is read after the seeding, so the check below compares only the
        // refund.
        BigDecimal doctorBefore = Backend.store().balance(DOCTOR);
        RecyclerView rv = records().findViewById(R.id.rv);
        // Status "1" is set on the only row, and the test expects that row to offer tvCancel.
        rv.getChildAt(0).findViewById(R.id.tvCancel).performClick();
        await(() -> shown(rv, "已取消"));
        // After cancelling, the appointment moves to "3", the user gets back the 20 (0 becomes
        // 20.00) and the doctor loses 20.
        assertEquals("3", a.getString("status"));
        assertEquals(new BigDecimal("20.00"), Backend.store().balance(uid));
        assertEquals(doctorBefore.subtract(new BigDecimal("20")), Backend.store().balance(DOCTOR));
    }

    @Test
    public void rateFinishedConsultation() throws Exception {
        // Status "4" is the row the test expects to offer tvComment.
        JSONObject a = appointment(uid, "4");
        Activity records = records();
        RecyclerView rv = records.findViewById(R.id.rv);
        rv.getChildAt(0).findViewById(R.id.tvComment).performClick();
        Activity rate = next(5000);
        // All four checks are ticked, so the stored praiseRate must be 4.
        for (int ck : new int[]{R.id.ck1, R.id.ck2, R.id.ck3, R.id.ck4})
            rate.findViewById(ck).performClick();
        type(rate, R.id.et, "回复及时，很耐心");
        rate.findViewById(R.id.tvSubmit).performClick();
        await(rate::isFinishing);
        // The comment row is linked to the appointment through orderId, which takes the
        // appointment's id.
        JSONObject c = Backend.store().first("doctorComments", "orderId", a.getString("id"));
        assertEquals(4, c.getIntValue("praiseRate"));
        assertEquals("回复及时，很耐心", c.getString("comment"));
        back(records);
        // After resume, both the appointment's comment flag and the row's hidden tvComment must
        // show that the rating was saved.
        await(() -> a.getBooleanValue("comment") && rv.getChildAt(0).findViewById(R.id.tvComment).getVisibility() == View.GONE);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the user in (made if new; pay password 123456) as the local user; returns the uid. */
    static String login(String name, String psw) throws Exception {
        // Reuses the account if the store already has that login name and creates it otherwise.
        JSONObject user = Backend.store().findUser(name);
        if (user == null)
            user = Backend.store().createUser(name, psw, "小明", "1", "13900000011");
        // Stores the hash of "123456" as the pay key, which is why pay() succeeds with that
        // password.
        user.put("payKey", Md5Util.md5("123456"));
        LoginInfo2 login = new LoginInfo2();
        login.setLoginName(name);
        login.setLoginPsw(psw);
        // Logs in through the app's own HTTP helper, parses authed_info from the reply and
        // installs it as the local user, so later app requests are made as this user.
        MyApplication.getInstance(app()).getIMClientManager().setLocalUserInfo(HttpRestHelper.parseLoginFromServer(JSON.parseObject(
                (String) HttpRestHelper.submitLoginToServer(login).getReturnValue()).getString("authed_info")));
        return user.getString("user_uid");
    }

    /** A consultation of the user's patient with the doctor, paid 20, in the status given. */
    static JSONObject appointment(String uid, String status) {
        // The patient row is inserted first, and its generated id becomes the appointment's
        // patientId.
        JSONObject p = JSON.parseObject("{name:'张三',sex:'0',birthday:'1990-01-01'}");
        p.put("userId", uid);
        // money 20 matches the 20 that cancelConsultation books for the doctor, and comment starts
        // false so the rating test can see it flip.
        JSONObject a = JSON.parseObject("{typeOfConsultation:'1',desc:'胃痛三天',money:'20',comment:false,doctorId:'" + DOCTOR + "'}");
        a.put("userId", uid);
        a.put("patientId", Backend.store().insert("patients", p).getString("id"));
        a.put("status", status);
        // Returns the stored row object itself, so a test holding it sees later status changes
        // made by the store.
        return Backend.store().insert("appointments", a);
    }

    /** Taps a row of a list that takes one tap a second (app-wide), and lets the second pass. */
    static void tap(View row) {
        row.performClick();
        // settle(1100) waits just past the one-second window so the next tap on the same list
        // counts.
        settle(1100);
    }

    /** Comes back to a screen another one covered. */
    static void back(Activity a) {
        // Pausing and then resuming the screen runs its resume path again, as when a screen on top
        // of it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /** Picks a photo through the image picker the view opens. */
    public static void photo(Activity screen, View button) throws Exception {
        // Both permissions are granted before the click, so the button does not stop to ask for
        // them.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        button.performClick();
        // Polls until the screen has started the picker and returns that recorded intent.
        Intent picker = await(() -> shadowOf(screen).getNextStartedActivity());
        // A small file in the app's cache dir stands for the picked image, and its path is
        // returned as the selection.
        File f = File.createTempFile("photo", ".png", app().getCacheDir());
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The result carries the path list under the picker's selection-path extra, which the
        // screen reads back as the chosen photo.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(f.getPath()))));
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the first TextView of the toast's own view; if there is no toast, no own view or
        // no TextView, it falls back to the shadow's plain toast text.
        TextView v = t == null || t.getView() == null ? null : first(t.getView(), TextView.class);
        return v == null ? ShadowToast.getTextOfLatestToast() : v.getText().toString();
    }

    private JSONObject address() {
        JSONObject a = JSON.parseObject("{name:'张三',tel:'13900000022',province:'广东省',city:'广州市',county:'天河区',addressDetail:'天河路1号',isDefault:true}");
        a.put("userId", uid);
        return Backend.store().insert("addresses", a);
    }

    /** A prescription order of the user, priced 35 by the review, so it waits for payment. */
    private JSONObject prescription() {
        // orderId M1 is the label payOrder searches for, and status "1" is the state in which the
        // review takes the order.
        JSONObject p = JSON.parseObject("{desc:'高血压',supplement:'无',imagaUrl:'/files/seed/a1.png',orderId:'M1',status:'1'}");
        p.put("userId", uid);
        p.put("address", address());
        // reviewPrescription prices the order at 35 and returns the reviewed row, which is the
        // object the tests hold and check.
        return Clinic.reviewPrescription(Backend.store().insert("prescriptions", p).getIntValue("id"), "35");
    }

    /** The order waiting for payment, opened from the "待支付" tab of the user's orders. */
    private Activity payOrder() throws Exception {
        // btn3 of the consultation hub leads to the user's orders, where the "待支付" tab holds the
        // reviewed prescription.
        Activity orders = opens(open(new Intent(app(), MyConsultationActivity.class)), R.id.btn3);
        shown(orders.getWindow().getDecorView(), "待支付").performClick();
        // page(orders) is the orders screen's current page, and M1 is looked for there once
        // loaded.
        rowOf(await(() -> shown(page(orders), "M1"))).performClick();
        return next(5000);
    }

    private static void pay(Activity detail, String password) {
        // tvAdd opens the password dialog; no confirm tap follows, because filling its EditText is
        // what the tests then wait on.
        detail.findViewById(R.id.tvAdd).performClick();
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(password);
    }

    /** The user's consultation records, as the hub opens them, once listed. */
    private static Activity records() throws Exception {
        // btn2 of the hub leads to the records; exactly one row is expected because each test
        // seeds a single appointment.
        Activity records = opens(open(new Intent(app(), MyConsultationActivity.class)), R.id.btn2);
        await(() -> ((RecyclerView) records.findViewById(R.id.rv)).getChildCount() == 1);
        return records;
    }
}
