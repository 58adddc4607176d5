/*
 * Lists the device's address-book contacts alphabetically with a letter index bar and checkboxes,
 * then sends an SMS invitation to the checked ones. init queries the Contacts provider through
 * getAllContacts and wraps each entry in an unchecked RosterElementMeta. preOperation then sorts
 * that list in place and records in mHeaderList the position where each initial first appears; the
 * floating section headers and the index-bar jump both read that map. The title-bar button checks
 * or unchecks every row, a row tap toggles one row, and tvSure joins the checked phone numbers
 * into a single smsto: URI. Phone numbers are stored in the entity's user_mail field.
 */
package com.weldatia.yuecoolchat.logic.chat_friend;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.WidgetUtils;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.logic.chat_friend.meta.RosterElementMeta;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.FloatingBarItemDecoration;
import com.weldatia.yuecoolchat.logic.chat_friend.utils.IndexBar;
import com.weldatia.yuecoolchat.utils.AvatarUtil;
import com.weldatia.yuecoolchat.utils.OtherUtil;
import com.weldatia.yuecoolchat.utils.ToolKits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContactsMsgInviteActivity extends BaseRootActivity {

    private Button btnOK = null;
    private IndexBar mIndexBar = null;
    private RecyclerView rosterListView = null;
    private LinearLayoutManager mLayoutManager = null;
    private ContactsMsgInviteAdapter adapter = null;
    /**
     * Maps an adapter position to the initial that starts there. It is filled by a forward scan,
     * so iteration order is ascending position. The same map object is passed to the item
     * decoration, which is why preOperation clears and refills it rather than replacing it.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();// 首角标map
    //本地所有联系人
    private List<RosterElementEntity> staticListData = null;
    /**
     * This list is sorted by preOperation and then handed to the adapter by reference, so adapter
     * positions and header positions refer to the same order.
     */
    private List<RosterElementMeta> meta = new ArrayList<>();

    @Override
    public int setInflateId() {
        customeTitleBarResId = R.id.title;
        return R.layout.activity_contacts_msg_invite;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("添加联系人");
        // The button's label doubles as its state: "全选" means the next click checks every row, and
        // "取消" means it unchecks them.
        btnOK = getCustomeTitleBar().getRightGeneralButton();
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setText("全选");
        btnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
        btnOK.setTextColor(getResources().getColor(R.color.white));
        WidgetUtils.setHeight(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 30));
        WidgetUtils.setWidth(getCustomeTitleBar().getRightGeneralButton(), ToolKits.dip2px(this, 62.5f));
        //indexbar
        mIndexBar = findViewById(R.id.mIndexBar);
        //列表
        rosterListView = findViewById(R.id.roster_list_listView);
        mLayoutManager = new LinearLayoutManager(this);
        rosterListView.setLayoutManager(mLayoutManager);
        rosterListView.addItemDecoration(new FloatingBarItemDecoration(this, mHeaderList));
        adapter = new ContactsMsgInviteAdapter(this);
        rosterListView.setAdapter(adapter);
        staticListData = new ArrayList<>();
        // Reading ContactsContract requires the READ_CONTACTS permission to be granted already.
        staticListData.addAll(getAllContacts(getApplicationContext()));
        for (RosterElementEntity entity : staticListData) {
            // A contact with no display name gets the nickname "1", so the row text and the avatar
            // built from the nickname never receive null.
            if (entity.getNickname() == null) {
                entity.setNickname("1");
            }
            RosterElementMeta meta = new RosterElementMeta();
            meta.setEntity(entity);
            meta.setCheck(false);
            this.meta.add(meta);
        }
        // The list is sorted before setList, so the header positions computed here match what the
        // adapter shows.
        preOperation(meta);
        adapter.setList(meta);
        mIndexBar.setOnTouchingLetterChangedListener(new IndexBar.OnTouchingLetterChangeListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Headers are scanned in ascending position and the first one whose letter equals
                // the touched letter wins. A letter with no contacts, for example "Q" when
                // nobody's initial is Q, leaves the list where it is.
                for (Integer index : mHeaderList.keySet()) {
                    if (mHeaderList.get(index).equals(s)) {
                        mLayoutManager.scrollToPositionWithOffset(index, 0);
                        return;
                    }
                }
            }

            @Override
            public void onTouchingStart(String s) {

            }

            @Override
            public void onTouchingEnd(String s) {

            }
        });
        btnOK.setOnClickListener(v -> {
            // Example: the label reads "全选", so check is true; the label becomes "取消" and every
            // row is checked. The next click sees "取消", so check is false and every row is
            // unchecked.
            boolean check = btnOK.getText().equals("全选");
            if (check)
                btnOK.setText("取消");
            else
                btnOK.setText("全选");
            for (RosterElementMeta meta : adapter.getList()) {
                meta.setCheck(check);
            }
            // A full refresh is used because every row's checkbox may have changed.
            adapter.notifyDataSetChanged();
        });
        //发送邀请
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            List<RosterElementMeta> list = new ArrayList<>();
            for (RosterElementMeta meta : adapter.getList()) {
                if (meta.getCheck()) {
                    list.add(meta);
                }
            }
            // With nothing checked, no SMS screen is opened.
            if (list.size() == 0) {
                return;
            }
            String user_mail = "";
            // Numbers are joined with ";" and keep a trailing one, e.g. 123 and 456 give
            // "123;456;". A contact with no number is skipped.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getEntity().getUser_mail() != null) {
                    user_mail += list.get(i).getEntity().getUser_mail() + ";";
                }
            }
            // For example, checked numbers 123 and 456 open the SMS app addressed to
            // "smsto:123;456;".
            sendSms(user_mail);
        });
    }

    private void sendSms(String content) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to those numbers. The
        // sms_body extra pre-fills the text with sms_content formatted with app_name2, followed by
        // the http_host string.
        Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + content));
        it.putExtra("sms_body", getString(R.string.sms_content, getString(R.string.app_name2)) + getString(R.string.http_host));
        startActivity(it);
    }

    @Override
    public void initToolbar() throws Exception {

    }

    /**
     * Builds 27 index letters, A to Z plus "#". For an empty list it only redraws the bar, without
     * setting the letters. Otherwise it sorts with RosterElementMeta.compareTo and records
     * position 0 plus every position whose initial differs, ignoring case, from the previous
     * row's. Example: initials A, A, B, # give headers {0:A, 2:B, 3:#}.
     */
    private void preOperation(List<RosterElementMeta> mAllContactsList) {
        // 清空旧数据
        mHeaderList.clear();
        List<String> navigators = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            navigators.add(c + "");
        }
        navigators.add("#");
        if (mAllContactsList.size() == 0) {
            mIndexBar.requestLayout();
            mIndexBar.postInvalidate();
            return;
        }
        // 根据a-z进行排序源数据
        Collections.sort(mAllContactsList, (o1, o2) -> o1.compareTo(o2));
        // 为首字母创建map以对应的首次出现位置
        addHeaderToList(0, mAllContactsList.get(0).getInitial());
        // Each row is compared with the one before it, so a header marks only the first row of
        // each run of equal initials.
        for (int i = 1; i < mAllContactsList.size(); i++) {
            String header = mAllContactsList.get(i - 1).getInitial();
            if (!header.equalsIgnoreCase(mAllContactsList.get(i).getInitial())) {
                addHeaderToList(i, mAllContactsList.get(i).getInitial());
            }
        }
        // requestLayout then postInvalidate makes the bar measure and redraw with the new letters.
        mIndexBar.setNavigators(navigators);
        mIndexBar.requestLayout();
        mIndexBar.postInvalidate();
    }

    private void addHeaderToList(int position, String header) {
        mHeaderList.put(position, header);
    }

    //获取本地所有联系人
    private ArrayList<RosterElementEntity> getAllContacts(Context context) {
        // For N contacts this runs 1 + 2N queries: one over the Contacts table, then, for each
        // contact, one for its phone rows and one for its nickname rows, both filtered by that
        // contact's _ID.
        ArrayList<RosterElementEntity> phoneList = new ArrayList<>();
        String _id = "";
        ContentResolver resolver = context.getContentResolver();
        //查询contacts表的所有记录
        Cursor contactsCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null,
                null);
        //循环遍历
        while (contactsCursor.moveToNext()) {
            RosterElementEntity entity = new RosterElementEntity();
            //获取联系人ID
            _id = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
            //获取联系人姓名
            String name = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            entity.setNickname(name);
            //查询data表并过滤出电话号码 (根据contact_Id查询data表中的数据，如果mimetype_id类型是phone,说明这个contact_id联系人的记录是电话)
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + _id, null, null);
            //循环遍历
            while (phoneCursor.moveToNext()) {
                //获取电话号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Each phone row overwrites the previous one, so the contact keeps only its last
                // number. Dashes and spaces are stripped, e.g. "12-34 56" becomes "123456".
                entity.setUser_mail(phoneNumber.replace("-", "").replace(" ", ""));
            }
            //查询data表并过滤出备注 (根据mimetype_id过滤 得到结果Cursor,然后从这个cursor对象中获取数据)
            Cursor cursor = resolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.Data._ID, ContactsContract.CommonDataKinds.Nickname.NAME},
                    ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" +
                            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'",
                    new String[]{_id},
                    null);
            if (cursor.moveToFirst()) {
                //取联系人的昵称
                do {
                    String remark = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                    // As with phones, each nickname row overwrites the last, so the final row's
                    // value ends up in userDesc.
                    entity.setUserDesc(remark);
                    Log.i("note:", String.valueOf(remark));
                } while (cursor.moveToNext());
            }
            // The contact is added even when it had no phone row; setUser_mail is then never
            // called for it, and tvSure skips a null number.
            phoneList.add(entity);
            phoneCursor.close();
            cursor.close();
        }
        contactsCursor.close();
        return phoneList;
    }

    //显示头像
    public void displayAddressAvatar(String nickName, ImageView avatar) {
        List<Object> list = new ArrayList<Object>();
        list.add(nickName);
        Bitmap bitmap = AvatarUtil.getBuilder(this)
                // 图片的显示形状  圆形/椭圆
                .setShape(17)
                .setList(list)
                .setTextSize(OtherUtil.dip2px(this, 40))
                .setTextColor(com.weldatia.yuecoolchat.R.color.white)
                .setTextBgColor(Color.parseColor("#4C94FF"))
                .setBitmapSize(OtherUtil.dip2px(this, 60 * 2), OtherUtil.dip2px(this, 60 * 2))
                .create();
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setAntiAlias(true);
        avatar.setImageDrawable(bd);
    }

    /**
     * After setList the adapter holds the activity's meta list itself, so check flags changed here
     * are what the select-all and tvSure handlers read through getList.
     */
    public class ContactsMsgInviteAdapter extends RecyclerView.Adapter<ContactsMsgInviteAdapter.Holder> {
        private List<RosterElementMeta> list = new ArrayList<>();
        private Context context;

        public ContactsMsgInviteAdapter(Context context) {
            this.context = context;
        }

        public void setList(List<RosterElementMeta> list) {
            this.list = list;
        }

        public List<RosterElementMeta> getList() {
            return list;
        }

        @NonNull
        @NotNull
        @Override
        public ContactsMsgInviteAdapter.Holder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            // Reuses the group-member row layout; bind hides that layout's two flag views.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.groupchat_groupmember_list_item, parent, false);
            return new ContactsMsgInviteAdapter.Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull ContactsMsgInviteAdapter.Holder holder, int position) {
            holder.bind(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            ImageView head;
            TextView name;
            TextView tv1, tv2;
            CheckBox cb;
            LinearLayout llView;

            public Holder(@NonNull @NotNull View itemView) {
                super(itemView);
                head = itemView.findViewById(R.id.groupchat_groupmember_list_item_imageView);
                name = itemView.findViewById(R.id.groupchat_groupmember_list_item_nameView);
                tv1 = itemView.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView);
                tv2 = itemView.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView);
                cb = itemView.findViewById(R.id.groupchat_groupmember_list_item_selectCb);
                llView = itemView.findViewById(R.id.llView);
                // A tap flips the checked flag of the row at its current adapter position and
                // rebinds only that row; the CheckBox shows the flag only through bind.
                llView.setOnClickListener(v -> {
                    if (getOuterAdapter().list.get(getAdapterPosition()).getCheck())
                        getOuterAdapter().list.get(getAdapterPosition()).setCheck(false);
                    else
                        getOuterAdapter().list.get(getAdapterPosition()).setCheck(true);
                    getOuterAdapter().notifyItemChanged(getAdapterPosition());
                });
            }

            public void bind(RosterElementMeta rosterElementMeta) {
                // The owner and self flag views of the shared layout do not apply to phone
                // contacts, so they are hidden on every bind.
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                name.setText(rosterElementMeta.getEntity().getNickname());
                cb.setChecked(rosterElementMeta.getCheck());

                displayAddressAvatar(rosterElementMeta.getEntity().getNickname(), head);
            }

            /**
             * Gives the click lambda the enclosing adapter instance so it can reach the list and
             * the notify call.
             */
            private ContactsMsgInviteAdapter getOuterAdapter() {
                return ContactsMsgInviteAdapter.this;
            }

        }

    }


}
