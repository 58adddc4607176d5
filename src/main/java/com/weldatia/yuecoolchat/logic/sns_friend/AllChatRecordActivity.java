/*
 * Implements a chat-search screen that searches one-to-one chat history, group chat history and
 * the friend roster for the text typed into one box. Each edit queries both message providers,
 * copies matching alarm titles onto the hits, buckets them by uid into ordered maps and hands
 * those to two adapters, one row per conversation. The same text drives a Filter over the roster,
 * whose background step tells a Handler whether to show or hide the friend section. Tapping a row
 * opens that chat directly when there is a single hit, or a record list when there are several,
 * and three buttons open image/video, file and date-based record screens.
 */
package com.weldatia.yuecoolchat.logic.sns_friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.epc.common.util.CommonUtils;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.bean.RosterElementChangeEntity;
import com.weldatia.yuecoolchat.logic.alarm.meta.AlarmDto;
import com.weldatia.yuecoolchat.logic.chat_root.meta.Message;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.logic.sns_group.GroupsActivity;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.CommonsUtils;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;
import com.weldatia.yuecoolchat.utils.OtherUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Owns three RecyclerViews (friends, one-to-one chats, group chats), each inside its own section
 * layout whose visibility is switched by search results, and acts as the click listener for the
 * three record-type buttons.
 */
public class AllChatRecordActivity extends BaseRootActivity implements View.OnClickListener {
    private ChatRecordAdapter mAdapter;
    private ChatRecordAdapter2 mAdapter2;
    private RosterListAdapter mAdapter0;
    private EditText mEditText;
    private RecyclerView rv, rv0, rv2;
    private TextView img, file, time;
    /**
     * Read from the launching intent with a default of 0 and forwarded unchanged to the
     * image/video and file record screens.
     */
    private int type;
    /**
     * Read from the intent with a default of 0 and passed into the chat intent built when a
     * one-to-one row with a single hit is tapped.
     */
    private int pos;
    private LinearLayout chat1, chat2, chat0, other;
    private ArrayListObservable<AlarmDto> alarmDatas;
    /**
     * Full roster list handed to the friend adapter as its unfiltered source; the adapter's
     * visible list is a filtered copy built from it.
     */
    private ArrayListObservable<RosterElementChangeEntity> staticListData = null;// 静态List列表数据源
    /**
     * Receives a what of 1 or 0 from the roster filter to show or hide the friend section; it is
     * assigned only at the end of init, before any text can be typed.
     */
    private Handler h = null;
    private String gname;

    @Override
    public int setInflateId() {
        // The base class reads this id to find the title view, so it is set before the layout id
        // is returned.
        customeTitleBarResId = R.id.title;
        return R.layout.activity_all_chat_record;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("搜索");
        // Both ints fall back to 0 when the caller did not supply them; gname stays null in that
        // case.
        type = getIntent().getIntExtra("type", 0);
        pos = getIntent().getIntExtra("pos", 0);
        gname = getIntent().getStringExtra("gname");
        mAdapter = new ChatRecordAdapter();
        mAdapter2 = new ChatRecordAdapter2(this);
        mAdapter0 = new RosterListAdapter(this);

        findViewById(R.id.time).setOnClickListener(this);
        findViewById(R.id.img).setOnClickListener(this);
        findViewById(R.id.file).setOnClickListener(this);
        rv0 = findViewById(R.id.rv0);
        rv0.setLayoutManager(new LinearLayoutManager(this));
        rv0.setAdapter(mAdapter0);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        rv2 = (RecyclerView) findViewById(R.id.rv2);
        rv2.setLayoutManager(new LinearLayoutManager(this));
        rv2.setAdapter(mAdapter2);
        chat1 = (LinearLayout) findViewById(R.id.chat1);
        chat2 = (LinearLayout) findViewById(R.id.chat2);
        chat0 = (LinearLayout) findViewById(R.id.chat0);

        // Single search box; its current text is also read when rows are bound, for highlighting,
        // and when they are clicked, to forward the query.
        mEditText = (EditText) findViewById(R.id.sns_add_friend_form_strict_uidEdit);
        other = (LinearLayout) findViewById(R.id.other);
        // Hidden at start and again on every search, so it is never shown by this screen.
        other.setVisibility(View.GONE);
        // 取得长列表的Ta数据源
        staticListData = MyApplication.getInstance(this).getIMClientManager().getFriendsListProvider().getRosterData(this, false);
        // Only the adapter's source list is set here; its visible list stays empty, so no friends
        // appear until a non-empty filter runs.
        mAdapter0.setList(staticListData.getDataList());//列表框架

        // Alarm entries supply display titles: a message whose uid equals an alarm's data id takes
        // that alarm's title.
        alarmDatas = MyApplication.getInstance(this).getIMClientManager().getAlarmsProvider().getAlarmsData();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Starts a roster filter on every keystroke; afterTextChanged starts another one
                // with the same text for non-empty input.
                mAdapter0.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query clears the whole result area, while a non-empty one reruns both
                // history queries and the roster filter from scratch.
                String str = s.toString();

                if (!StringUtils.isEmpty(str)) {
                    rv.setVisibility(View.VISIBLE);
                    other.setVisibility(View.GONE);
                    // Asks the messages provider for one-to-one history matching the typed text;
                    // the returned Message objects have their titles changed in place just below.
                    List<Message> data = MyApplication.getInstance(AllChatRecordActivity.this).getIMClientManager().getMessagesProvider().getAllHistoryToUser(AllChatRecordActivity.this, str);
                    // Nested scan over alarms and hits: with A alarms and M hits this performs A×M
                    // comparisons, and when several alarms share a data id the last one in the
                    // alarm list wins the title.
                    for (AlarmDto alarmDto : alarmDatas.getDataList()) {
                        for (Message message : data) {
                            if (alarmDto.getDataId().equals(message.getUid())) {
                                message.setTitle(alarmDto.getTitle());
                            }
                        }
                    }
                    // LinkedHashMap keeps keys in insertion order, which is what lets the adapter
                    // map a row position to an entry by counting through the entries.
                    LinkedHashMap<Long, List<Message>> map = new LinkedHashMap<>();
                    // Fills the map with lists of hits keyed by the getUid value. For example,
                    // three hits from uid 100 followed by one from uid 200 produce two entries,
                    // 100 with three messages and 200 with one, shown as two rows.
                    CommonsUtils.listGroup2Map(data, map, Message.class, "getUid");
                    mAdapter.setData(map);
                    // The section header is shown only when at least one one-to-one message
                    // matched; an empty result hides the whole section.
                    if (data.size() > 0) {
                        chat1.setVisibility(View.VISIBLE);
                    } else {
                        chat1.setVisibility(View.GONE);
                    }

                    // Same pipeline for group history: query the groups provider, copy alarm
                    // titles onto the hits, group them by uid and show the group section only when
                    // there are results.
                    List<Message> datas = MyApplication.getInstance(AllChatRecordActivity.this).getIMClientManager().getGroupsProvider().getAllHistoryToUser(AllChatRecordActivity.this, str);

                    for (AlarmDto alarmDto : alarmDatas.getDataList()) {
                        for (Message message : datas) {
                            if (alarmDto.getDataId().equals(message.getUid())) {
                                message.setTitle(alarmDto.getTitle());
                            }
                        }
                    }

                    LinkedHashMap<Long, List<Message>> map2 = new LinkedHashMap<>();
                    CommonsUtils.listGroup2Map(datas, map2, Message.class, "getUid");
                    mAdapter2.setData(map2);
                    if (datas.size() > 0) {
                        chat2.setVisibility(View.VISIBLE);
                    } else {
                        chat2.setVisibility(View.GONE);
                    }

                    // Runs the roster filter again after the chat sections are rebuilt; its result
                    // arrives later through publishResults and the Handler.
                    mAdapter0.getFilter().filter(s.toString());
                } else {
                    // Empty input hides every section, including the friend section, because the
                    // filter sends no Handler message for an empty query.
                    rv.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                    chat1.setVisibility(View.GONE);
                    chat2.setVisibility(View.GONE);
                    chat0.setVisibility(View.GONE);
                }

            }
        });

        // A Handler built without a Looper argument is bound to the thread that runs init, so
        // messages sent from the filter's worker thread are handled there and can touch views.
        h = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // A what of 0 means no friend nickname matched; any other value shows the friend
                // section.
                switch (msg.what) {
                    case 0:
                        chat0.setVisibility(View.GONE);
                        break;
                    default:
                        chat0.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img:
                // The image/video and file screens both receive the type from this screen's
                // intent; the date screen below is started with no extras.
                Intent i = new Intent(AllChatRecordActivity.this, ChatRecordImgAndVideoActivity.class);
                i.putExtra("type", type);
                startActivity(i);
                break;
            case R.id.file:
                Intent i2 = new Intent(AllChatRecordActivity.this, ChatRecordFileActivity.class);
                i2.putExtra("type", type);
                startActivity(i2);
                break;
            case R.id.time:
                startActivity(new Intent(AllChatRecordActivity.this, ChatRecordTimeSelectActivity.class));
                break;
        }
    }

    @Override
    public void initToolbar() throws Exception {

    }

    /**
     * Shows one row per conversation for one-to-one search hits, reading its data from an ordered
     * map of uid to the matching messages.
     */
    public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.Holder> {
        private Map<Long, List<Message>> mData = new LinkedHashMap<>();

        /**
         * Replaces the whole map and redraws every row; the map passed in is kept directly, not
         * copied.
         */
        public void setData(Map<Long, List<Message>> mData) {
            this.mData = mData;
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_all_search, parent, false));
        }

        /**
         * Walks the entry set until the counter reaches the row's position, so binding row n
         * visits n+1 entries; this depends on the map keeping a stable order between getItemCount
         * and binding.
         */
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Set<Map.Entry<Long, List<Message>>> entrys = mData.entrySet();
            int index = 0;
            for (Map.Entry<Long, List<Message>> entry : entrys) {
                if (index++ == position) {
                    holder.bind(entry.getValue());
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Holds the views of the shared search-row layout; the flag and pin views exist in that
         * layout but are always hidden for search results.
         */
        public class Holder extends RecyclerView.ViewHolder {
            ImageView main_alarms_list_item_iconView;
            TextView main_alarms_list_item_titleView;
            TextView main_alarms_list_item_msgView;
            TextView main_alarms_list_item_dateView;
            TextView main_alarms_list_item_flagNumView;
            ImageView main_alarms_list_item_alwayTopIconView;

            Holder(View v) {
                super(v);
                main_alarms_list_item_iconView = (ImageView) v.findViewById(R.id.main_alarms_list_item_iconView);
                main_alarms_list_item_titleView = (TextView) v.findViewById(R.id.main_alarms_list_item_titleView);
                main_alarms_list_item_msgView = (TextView) v.findViewById(R.id.main_alarms_list_item_msgView);
                main_alarms_list_item_dateView = (TextView) v.findViewById(R.id.main_alarms_list_item_dateView);
                main_alarms_list_item_flagNumView = (TextView) v.findViewById(R.id.main_alarms_list_item_flagNumView);
                main_alarms_list_item_alwayTopIconView = (ImageView) v.findViewById(R.id.main_alarms_list_item_alwayTopIconView);
            }

            /**
             * Binds one conversation; the list is assumed non-empty because title, date, avatar
             * and uid are all taken from its first message.
             */
            public void bind(List<Message> m) {
                itemView.setOnClickListener(v -> {
                    // Hides the soft keyboard, using the window token of the main content view,
                    // before leaving this screen.
                    InputMethodManager imm = (InputMethodManager) getAdapter().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getAdapter().getActivity().findViewById(R.id.main_content).getWindowToken(), 0);
                    }
                    // One hit opens the chat screen at that message's date; several hits open
                    // ChatRecordActivity with type 0 for one-to-one and the current query, so that
                    // screen can list them.
                    if (m.size() == 1) {
                        getAdapter().getActivity().startActivity(IntentFactory.createChatAllIntent(getAdapter().getActivity(),
                                m.get(0).getUid(), pos, false, 0L, m.get(0).getDateHuman()));
                    } else {
                        Intent i = new Intent(getAdapter().getActivity(), ChatRecordActivity.class);
                        i.putExtra("friendUIDForInit", m.get(0).getUid());
                        i.putExtra("type", 0);
                        i.putExtra("allText", getActivity().mEditText.getText().toString());
                        getAdapter().getActivity().startActivity(i);
                    }
                });
                // Rows are recycled, so the default icon is set on every bind before any avatar
                // download replaces it; when no avatar URL exists the default stays.
                main_alarms_list_item_flagNumView.setVisibility(View.GONE);
                main_alarms_list_item_alwayTopIconView.setVisibility(View.GONE);
                main_alarms_list_item_iconView.setImageResource(R.drawable.main_alarms_chat_message_icon);
                String url = AvatarHelper.getUserAvatarDownloadURL(AllChatRecordActivity.this, m.get(0).getUid());
                if (url != null) {
                    GlideUtil.display(AllChatRecordActivity.this, url, R.drawable.main_alarms_chat_message_icon, main_alarms_list_item_iconView);
                }
                main_alarms_list_item_titleView.setText(m.get(0).getTitle());
                main_alarms_list_item_dateView.setText(m.get(0).getDateHuman());
                String s;
                // Example: a single hit shows "sender:text", while three hits show "3条相关的记录", the
                // count followed by a fixed suffix.
                if (m.size() == 1) {
                    s = m.get(0).getSenderDisplayName() + ":" + m.get(0).getText();
                } else {
                    s = m.size() + "条相关的记录";
                }
                // Highlights occurrences of the current query inside the row text in a fixed blue.
                int searchColor = Color.parseColor("#4C94FF");
                SpannableString spannableString = OtherUtil.matcherSearchTitle(searchColor, s, mEditText.getText().toString());
                main_alarms_list_item_msgView.setText(spannableString);


            }

            private ChatRecordAdapter getAdapter() {
                return ChatRecordAdapter.this;
            }
        }

        final AllChatRecordActivity getActivity() {
            return AllChatRecordActivity.this;
        }
    }

    /**
     * Group counterpart of ChatRecordAdapter: same ordered-map data, same row layout and position
     * lookup, but group avatars and group chat screens.
     */
    public class ChatRecordAdapter2 extends RecyclerView.Adapter<ChatRecordAdapter2.Holder> {
        private Map<Long, List<Message>> mData = new LinkedHashMap<>();
        /**
         * Built in the constructor from the avatar save directory; the rows below load avatars
         * through GlideUtil instead.
         */
        private AsyncBitmapLoader asyncLoader = null;

        public ChatRecordAdapter2(Context context) {
            asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDirHasSlash(context));
        }

        public void setData(Map<Long, List<Message>> mData) {
            this.mData = mData;
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_all_search, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Position lookup by counting through the ordered entries, as in the one-to-one
            // adapter.
            Set<Map.Entry<Long, List<Message>>> entrys = mData.entrySet();
            int index = 0;
            for (Map.Entry<Long, List<Message>> entry : entrys) {
                if (index++ == position) {
                    holder.bind(entry.getValue());
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            ImageView main_alarms_list_item_iconView;
            TextView main_alarms_list_item_titleView;
            TextView main_alarms_list_item_msgView;
            TextView main_alarms_list_item_dateView;
            TextView main_alarms_list_item_flagNumView;
            ImageView main_alarms_list_item_alwayTopIconView;

            Holder(View v) {
                super(v);
                main_alarms_list_item_iconView = (ImageView) v.findViewById(R.id.main_alarms_list_item_iconView);
                main_alarms_list_item_titleView = (TextView) v.findViewById(R.id.main_alarms_list_item_titleView);
                main_alarms_list_item_msgView = (TextView) v.findViewById(R.id.main_alarms_list_item_msgView);
                main_alarms_list_item_dateView = (TextView) v.findViewById(R.id.main_alarms_list_item_dateView);
                main_alarms_list_item_flagNumView = (TextView) v.findViewById(R.id.main_alarms_list_item_flagNumView);
                main_alarms_list_item_alwayTopIconView = (ImageView) v.findViewById(R.id.main_alarms_list_item_alwayTopIconView);
            }

            /**
             * Binds one group conversation; the first message supplies the group uid, the title
             * used as group name, and the date.
             */
            public void bind(List<Message> m) {
                itemView.setOnClickListener(v -> {
                    InputMethodManager imm = (InputMethodManager) getAdapter().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getAdapter().getActivity().findViewById(R.id.main_content).getWindowToken(), 0);
                    }
                    // A single hit opens the group chat with the group uid, title and the raw date
                    // converted to a string; several hits open ChatRecordActivity with type 1, the
                    // query and the group name.
                    if (m.size() == 1) {
                        getAdapter().getActivity().startActivity(IntentFactory.createGroupChatAllIntent(getAdapter().getActivity(),
                                m.get(0).getUid(), m.get(0).getTitle(), m.get(0).getDate() + ""));
                    } else {
                        Intent i = new Intent(getAdapter().getActivity(), ChatRecordActivity.class);
                        i.putExtra("friendUIDForInit", m.get(0).getUid());
                        i.putExtra("type", 1);
                        i.putExtra("allText", getActivity().mEditText.getText().toString());
                        i.putExtra("gname", m.get(0).getTitle());
                        getAdapter().getActivity().startActivity(i);
                    }
                });
                main_alarms_list_item_flagNumView.setVisibility(View.GONE);
                main_alarms_list_item_alwayTopIconView.setVisibility(View.GONE);
                main_alarms_list_item_iconView.setImageResource(R.drawable.main_alarms_chat_message_icon);
                String msg = null;
                // The group avatar URL comes from the group helper; when it is null the default
                // icon set above is kept.
                String url = GroupsActivity.getGroupAvatarDownloadURL(AllChatRecordActivity.this, m.get(0).getUid());
                if (url != null) {
                    GlideUtil.display(AllChatRecordActivity.this, url, R.drawable.main_alarms_chat_message_icon, main_alarms_list_item_iconView);
                }
                main_alarms_list_item_titleView.setText(m.get(0).getTitle());
                main_alarms_list_item_dateView.setText(m.get(0).getDateHuman());
                // Same row text as the one-to-one list: "sender:text" for one hit, or the hit
                // count with the fixed suffix for several.
                if (m.size() == 1) {
                    msg = m.get(0).getSenderDisplayName() + ":" + m.get(0).getText();
                } else {
                    msg = m.size() + "条相关的记录";
                }
                int searchColor = Color.parseColor("#4C94FF");
                SpannableString spannableString = OtherUtil.matcherSearchTitle(searchColor, msg, mEditText.getText().toString());
                main_alarms_list_item_msgView.setText(spannableString);
            }

            private ChatRecordAdapter2 getAdapter() {
                return ChatRecordAdapter2.this;
            }
        }

        final AllChatRecordActivity getActivity() {
            return AllChatRecordActivity.this;
        }
    }

    /**
     * Friend results: keeps the full roster as the filter source and a separate visible list that
     * is replaced on each filter result.
     */
    private class RosterListAdapter extends RecyclerView.Adapter<RosterListAdapter.Holder> implements Filterable {
        private Context context;
        private AsyncBitmapLoader asyncLoader = null;
        /**
         * Visible rows; starts empty and is swapped for each filter result.
         */
        private List<RosterElementChangeEntity> list = new ArrayList<>();
        /**
         * Unfiltered roster source that every filter pass scans.
         */
        private List<RosterElementChangeEntity> commonList = new ArrayList<>();
        /**
         * Last constraint seen by the filter; it is written on the filter's worker thread.
         */
        private String charString;

        public RosterListAdapter(Activity context) {
            this.context = context;
            asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
        }

        public List<RosterElementChangeEntity> getList() {
            return list;
        }

        public List<RosterElementChangeEntity> getCommonList() {
            return commonList;
        }

        /**
         * Sets only the filter source and redraws, so the visible list does not change until a
         * filter runs.
         */
        public void setList(List<RosterElementChangeEntity> list) {
            this.commonList = list;
            MyApplication.getInstance(AllChatRecordActivity.this).getIMClientManager().getFriendsListProvider();
            notifyDataSetChanged();
        }

        /**
         * Returns a new Filter on each call, so every keystroke gets its own filter instance.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // An empty query yields an empty result and sends no Handler message; a
                    // non-empty query keeps friends whose nickname contains it as an exact,
                    // case-sensitive substring, so "An" matches "Anna" but not "anna".
                    charString = charSequence.toString();
                    List<RosterElementChangeEntity> result;
                    if (charString.isEmpty()) {
                        result = new ArrayList<>();
                    } else {
                        List<RosterElementChangeEntity> filtered = new ArrayList<>();
                        for (RosterElementChangeEntity u : commonList) {
                            // getNickname must not return null for any roster entry, since
                            // contains is called on it directly.
                            if (u.getNickname().contains(charString)) {
                                filtered.add(u);
                            }
                        }
                        result = filtered;
                        // Tells the Handler whether the friend section should be visible: 1 when
                        // at least one nickname matched, 0 otherwise.
                        android.os.Message msg = new android.os.Message();
                        if (filtered.size() > 0) {
                            msg.what = 1;
                        } else {
                            msg.what = 0;
                        }
                        h.sendMessage(msg);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the thread that owns the filter; the result list replaces the
                    // visible list wholesale before redrawing.
                    list = (ArrayList<RosterElementChangeEntity>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(list.get(position));
        }

        @Override
        public int getItemCount() {
            // Guards against a null visible list, counting it as zero rows.
            return list == null ? 0 : list.size();
        }

        /**
         * Opens the friend's profile by starting a QueryFriendInfo task; it does nothing unless
         * both the entity and its user uid are set.
         */
        private class HeadIconOnClickListener implements View.OnClickListener {
            private RosterElementEntity contentData = null;

            public void setContentData(RosterElementEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(View v) {
                if (contentData != null && contentData.getUser_uid() != null) {
                    new QueryFriendInfo((Activity) context).execute(false, null, contentData.getUser_uid());
                }
            }
        }

        /**
         * Opens a one-to-one chat with the bound friend's uid when an entity has been set.
         */
        private class ContentOnClickListener implements View.OnClickListener {
            private RosterElementEntity contentData = null;

            public void setContentData(RosterElementEntity contentData) {
                this.contentData = contentData;
            }

            @Override
            public void onClick(View v) {
                if (contentData != null) {
                    Intent i = IntentFactory.createChatIntent(AllChatRecordActivity.this, contentData.getUser_uid());
                    startActivity(i);
                }
            }
        }

        /**
         * Holds the views of one roster row; the delete layout and the online and offline flag
         * views are looked up but not changed by bind.
         */
        public class Holder extends RecyclerView.ViewHolder {
            ViewGroup layoutOfGotochat = null;
            ViewGroup layoutOfDeleteLover = null;
            TextView viewNickname = null;
            ImageView viewAvadar = null;
            TextView viewOnlineFlag = null;
            TextView viewOfflineFlag = null;

            public Holder(@NonNull View itemView) {
                super(itemView);
                layoutOfGotochat = (ViewGroup) itemView.findViewById(R.id.roster_list_gotochatFL);
                layoutOfDeleteLover = (ViewGroup) itemView.findViewById(R.id.roster_list_deleteLL);
                viewNickname = (TextView) itemView.findViewById(R.id.roster_list_nicknameView);
                viewAvadar = (ImageView) itemView.findViewById(R.id.roster_list_avatarView);
                viewOnlineFlag = (TextView) itemView.findViewById(R.id.roster_list_statusOnlineFlagView);
                viewOfflineFlag = (TextView) itemView.findViewById(R.id.roster_list_statusOfflineFlagView);
            }

            /**
             * Creates fresh click listeners per bind so a recycled row always acts on the friend
             * it now shows, and also stores each listener as its view's tag.
             */
            private void bind(RosterElementEntity rosterElementEntity) {
                viewNickname.setText(rosterElementEntity.getNickname());
                // 进入聊天界面的点击事件
                ContentOnClickListener contentOnClickListener = new ContentOnClickListener();
                contentOnClickListener.setContentData(rosterElementEntity);
                layoutOfGotochat.setOnClickListener(contentOnClickListener);
                layoutOfGotochat.setTag(contentOnClickListener);
                // 查看好友信息的点击事件
                HeadIconOnClickListener headIconOnClickListener = new HeadIconOnClickListener();
                headIconOnClickListener.setContentData(rosterElementEntity);
                viewAvadar.setOnClickListener(headIconOnClickListener);
                viewAvadar.setTag(headIconOnClickListener);
                // 先重置为默认头像
                viewAvadar.setImageResource(R.drawable.default_avatar_for_chattingui_40_3x);
                // Avatar loading is attempted only when the friend has a non-empty avatar file
                // name; otherwise the default image set just above remains.
                if (!CommonUtils.isStringEmpty(rosterElementEntity.getUserAvatarFileName(), true)) {
                    // loadBitmap returns an already-cached bitmap at once, otherwise null, and
                    // later calls back with the downloaded image scaled to 197 by 197.
                    Bitmap cachedImage = asyncLoader.loadBitmap(viewAvadar, AvatarHelper.getUserAvatarDownloadURL(context, rosterElementEntity.getUser_uid()), rosterElementEntity.getUserAvatarFileName(), new AsyncBitmapLoader.ImageCallBack() {
                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                            // After a late download the whole list is redrawn, which rebinds rows
                            // and lets the cached bitmap be picked up through the branch below.
                            notifyDataSetChanged();
                        }
                    }, 197, 197);
                    // A cached bitmap is shown through Glide with rounded corners of radius 4
                    // instead of the plain default avatar.
                    if (cachedImage != null) {
                        GlideUtil.displayRound(context, cachedImage, viewAvadar, 4, false);
                    }
                }
            }
        }
    }
}
