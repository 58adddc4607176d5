/*
 * Drives the patient's consultation chat against a local IM server and a raw IM peer that stands
 * in for doctor1's client. Each test first starts the server, logs the patient in over REST and
 * IM, and connects the doctor's peer. It then tears all of these down again in the reverse order.
 * The test moves one appointment through the statuses "1", "2" and "4" by calling the backend's
 * REST endpoint directly. After each step it reopens the chat from the records screen to see
 * whether the input bar is offered. While the consultation is accepted, a sent message is checked
 * both as it reaches the doctor's peer and as the server stores it.
 */
package com.galvorio;

import static com.galvorio.PatientJobsTest.app;
import static com.galvorio.PatientJobsTest.appointment;
import static com.galvorio.PatientJobsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.guoxuerongmei.app.R;
import com.weldatia.yuecoolchat.AppTests;
import com.weldatia.yuecoolchat.IMClientManager;
import com.weldatia.yuecoolchat.MyApplication;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import localserver.Backend;
import localserver.ImPeer;
import localserver.ImServer;

/**
 * The consultation chat, opened from the patient's consultation records: before the doctor accepts
 * the consultation the chat has no input bar; once accepted (status "2") the patient writes and the
 * doctor gets the text; once finished the input bar is gone again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationChatJobTest extends AppTests {

    private ImPeer doctor;
    private String uid;

    @Before
    public void signIn() throws Exception {
        // The IM server, the patient's IM login and the doctor's peer must all use this same port.
        ImServer.start(19903);
        uid = login("pat1", "pw1234");
        IMClientManager im = MyApplication.getInstance(app()).getIMClientManager();
        AtomicReference<Object> loggedIn = imLogin(im);
        await(loggedIn::get);
        doctor = new ImPeer(19903, PatientJobsTest.DOCTOR, restLogin("doctor1", "123456").getToken());
    }

    @After
    public void signOut() throws Exception {
        // Gives pending traffic a moment before closing the peer, then releases the SDK singleton
        // before the server stops, so the next test's setup logs in again from scratch.
        settle(200);
        doctor.close();
        ClientCoreSDK.getInstance().release();
        ImServer.stop();
    }

    @Test
    public void chatIsOpenOnlyWhileTheDoctorHasTheConsultation() throws Exception {
        // A new appointment still waiting for the doctor: its chat opens, but the input bar has to
        // be gone.
        JSONObject a = appointment(uid, "1");
        View bar = chatOf(a).findViewById(R.id.rl_bottom);
        await(() -> bar.getVisibility() == View.GONE);

        doctorSets(a, "2");
        Activity chat = chatOf(a);
        await(() -> chat.findViewById(R.id.rl_bottom).isShown());
        ((EditText) chat.findViewById(R.id.chatting_list_view_msgEdit)).setText("医生您好，胃还是痛");
        chat.findViewById(R.id.chatting_list_view_sendBtn).performClick();
        JSONObject body = null;
        // Polls the doctor's peer for up to 100 rounds of at least 100 ms each. It skips packets
        // whose dataContent does not carry ty 0, until the sent text turns up.
        for (int i = 0; i < 100 && body == null; i++) {
            settle(100);
            JSONObject p = doctor.next(3, 50);
            if (p != null && JSON.parseObject(p.getString("dataContent")).getIntValue("ty") == 0)
                body = JSON.parseObject(p.getString("dataContent"));
        }
        assertEquals("医生您好，胃还是痛", body.getString("m"));
        assertEquals(uid, body.getString("f"));
        // The server also keeps the message in the doctor's history, with the patient as its
        // sender.
        JSONObject kept = Backend.store().historyOf(PatientJobsTest.DOCTOR, 0).get(0);
        assertEquals("医生您好，胃还是痛", kept.getString("msg_content"));
        assertEquals(uid, kept.getString("user_uid"));

        doctorSets(a, "4");
        View closed = chatOf(a).findViewById(R.id.rl_bottom);
        await(() -> closed.getVisibility() == View.GONE);
    }

    /** The doctor moves the consultation on (accepts it: "2", finishes it: "4"). */
    private static void doctorSets(JSONObject appointment, String status) throws Exception {
        // Calls the backend's REST endpoint directly, as the doctor's app would, and requires a
        // JSON status of 200.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18080/api/doctor/upConsultation?id="
                + appointment.getString("id") + "&status=" + status).openStream()) {
            assertEquals(200, JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getIntValue("status"));
        }
    }

    /** Opens the chat of the consultation from the records screen's button. */
    private static Activity chatOf(JSONObject appointment) throws Exception {
        // The records screen is opened anew on every call, so its rows reflect the appointment's
        // current status.
        Activity records = open(new Intent(app(), ConsultationRecordActivity.class));
        RecyclerView rv = records.findViewById(R.id.rv);
        View row = await(() -> {
            for (int i = 0; i < rv.getChildCount(); i++)
                if (texts(rv.getChildAt(i)).contains(appointment.getString("desc")) && rv.getChildAt(i).findViewById(R.id.tvOk).isShown())
                    return rv.getChildAt(i);
            return null;
        });
        // Waits a little over a second after the row appears before tapping its button.
        settle(1100);
        row.findViewById(R.id.tvOk).performClick();
        Activity chat = next(2000);
        assertTrue(chat instanceof ChattingConsultationActivity);
        return chat;
    }
}
