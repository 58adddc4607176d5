/*
 * Shows a vertical month calendar spanning the months that hold chat history with one friend or
 * group, and opens that chat's full history at the day the user picks. init reads the intent
 * extras, then loadDate fills messages and timeList from the local history provider. init uses
 * those lists to size and position the calendar, and hands timeList to it as the marked days. The
 * type extra picks both the history source and the screen opened: 0 means a one-to-one chat, any
 * other value a group.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.maning.calendarlibrary.MNCalendarVertical;
import com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener;
import com.maning.calendarlibrary.model.MNCalendarVerticalConfig;
import com.x52im.rainbowchat.http.logic.dto.TimeToolKit;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 搜索聊天记录
 */
public class ChatRecordTimeSelectActivity extends BaseRootActivity {
    /**
     * Id of the friend or group whose history is loaded; gname is only passed on in the group
     * case.
     */
    private String friendUIDForInit; //msg:群id  gname: 群名称
    private String gname;
    private int type;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private MNCalendarVertical mnCalendarVertical;//自定义日历控件
    private List<Message> messages = new ArrayList<>();//聊天记录
    private List<Date> timeList = new ArrayList<>();//查找聊天记录获取

    private Context context;
    /**
     * Passed through unchanged to the one-to-one history intent.
     */
    private int pos;

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_chat_record_time_select;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("查找聊天记录");
        friendUIDForInit = getIntent().getStringExtra("friendUIDForInit");
        type = getIntent().getIntExtra("type", 0);
        pos = getIntent().getIntExtra("pos", 0);
        gname = getIntent().getStringExtra("gname");
        context = this;
        mnCalendarVertical = findViewById(R.id.mnCalendarVertical);

        loadDate();//获取所有日期
        Calendar date = Calendar.getInstance();
        // Number of months the calendar shows; it stays 1 when there is no history, and the
        // calendar then starts from the current time.
        int month = 1;
        if(messages.size() > 0){
            // Treats the first message as the earliest and the last as the latest. Example: first
            // in November (getMonth 10), last in February of the next year (getMonth 1): 1 + 1*12
            // + 1 - 10 = 4 months.
            date.setTimeInMillis(messages.get(0).getDate());
            Date startDate = TimeUtils.millis2Date(messages.get(0).getDate());
            Date endDate = TimeUtils.millis2Date(messages.get(messages.size() - 1).getDate());
            // 跨年时也要计入年份差
            month += (endDate.getYear() - startDate.getYear()) * 12 + endDate.getMonth() - startDate.getMonth();
        }

        mnCalendarVertical.setOnCalendarRangeChooseListener(new OnCalendarRangeChooseListener() {
            @Override
            public void onRangeDate(Date startDate, Date endDate) {
                // Only the start of the chosen range is used; its millisecond value becomes a
                // formatted time string for a one-to-one chat, or a plain number string for a
                // group.
                long time = TimeUtils.date2Millis(startDate);
                if(type == 0)
                    startActivity(IntentFactory.createChatAllIntent(context,
                            friendUIDForInit, pos, false, 0, TimeToolKit.getTimeStringAutoShort2(TimeToolKit.getDateTime(time), true, true)));//查询出来的全部聊天记录
                else
                    startActivity(IntentFactory.createGroupChatAllIntent(context, friendUIDForInit, gname, time + ""));
            }
        });

        MNCalendarVerticalConfig config = new MNCalendarVerticalConfig.Builder()
                .setMnCalendar_showLunar(false)
                .setMnCalendar_countMonth(month)
                .setCurrentCalendar(date)
                .setMessage(timeList)
                .build();

        mnCalendarVertical.setConfig(config);
    }

    /**
     * 获取有聊天记录的日期
     */
    private void loadDate(){
        // Replaces messages with the provider's history, so this must run before init reads
        // messages; timeList gets one Date per message, so several messages on one day add several
        // entries.
        if(type == 0)
            messages = MyApplication.getInstance(this).getIMClientManager().getMessagesProvider().getHistoryToUser(this, friendUIDForInit);
        else
            messages = MyApplication.getInstance(this).getIMClientManager().getGroupsProvider().getHistoryToUser(this, friendUIDForInit);
        if(messages.size() > 0){
            for(Message message : messages){
                timeList.add(TimeToolKit.getDateTime(message.getDate()));
            }
        }
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
