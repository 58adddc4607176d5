/*
 * Shows a checkable contact list with a nickname search and reports each check change to the
 * hosting SeeCircleSelectActivity through addCheckData or delCheckData. setList stores the full
 * list in both list and filterList; filtering swaps list for a subset while filterList stays the
 * source. All holders share a single OnCheckedChangeListener, which finds its contact through the
 * checkbox tag that bind sets before restoring the checked state. The context must be a
 * SeeCircleSelectActivity because the listener casts it to one.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.widget.AsyncBitmapLoader;
import com.selsatec.android.widget.alert.AlertDialog;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.logic.mine.SeeCircleSelectActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.RosterElementMeta;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SeeCircleSelectContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private List<RosterElementMeta> list = new ArrayList<>();
    private Context context;
    private AsyncBitmapLoader asyncLoader = null;
    /**
     * Full list from setList; every filter pass searches this, never the narrowed list, so
     * shortening the query widens the results again.
     */
    private List<RosterElementMeta> filterList;

    private static final int HEAD = 1;

    public SeeCircleSelectContactsAdapter(Activity context) {
        this.context = context;
        this.asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
        // Created in the constructor before any holder exists, because Holder's constructor
        // attaches this same instance to every checkbox.
        onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                RosterElementMeta r = (RosterElementMeta) compoundButton.getTag();
                // bind calls setChecked with the stored state; when it already matches, nothing
                // happens here, so rebinding a recycled row neither adds nor removes a selection.
                // Only a real change flips the flag and tells the activity.
                if (r.isCheck() == b) {
                } else {
                    r.setCheck(b);
                    if (b) {
                        ((SeeCircleSelectActivity) context).addCheckData(r);
                    } else {
                        ((SeeCircleSelectActivity) context).delCheckData(r);
                    }
                }
            }
        };
    }

    public List<RosterElementMeta> getList() {
        return list;
    }

    /**
     * Both fields point to the same list object, so the shown list equals the full list until a
     * filter result replaces it.
     */
    public void setList(List<RosterElementMeta> list) {
        this.list = list;
        this.filterList = list;
        notifyDataSetChanged();
    }

    /**
     * Searches only the currently shown list and stops at the first uid match; uid must be
     * non-null because equals is called on it. The "payload" argument sends the rebind through the
     * payload overload of onBindViewHolder.
     */
    public void notifyItem(String uid) {
        for (int i = 0; i < list.size(); i++) {
            if (uid.equals(list.get(i).getUser_uid())) {
                list.get(i).setCheck(false);
                notifyItemChanged(i, "payload");
                break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<RosterElementMeta> result;
                if (charString.isEmpty()) {
                    result = filterList;
                } else {
                    List<RosterElementMeta> filteredList = new ArrayList<>();
                    for (RosterElementMeta filterEntity : filterList) {
                        if (filterEntity.getNickname().contains(charString)) {
                            filteredList.add(filterEntity);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread and replaces the shown list, so getList and notifyItem
                // afterwards see only the filtered contacts.
                list = (ArrayList<RosterElementMeta>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts, parent, false));
    }

    /**
     * RecyclerView binds through the three-argument overload, which is overridden below without
     * calling this one, so this stays empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //binding is done in the payload overload
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> payloads) {
        // Payloads are ignored: every bind, full or partial, redraws the whole row.
        Holder holder = (Holder) viewHolder;
        holder.bind(list.get(i));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The count is null-safe since setList can store null.
        return list == null ? 0 : list.size();
    }

    /**
     * Starts the friend-info query for the contact's uid; a click before setContentData, or with a
     * null uid, does nothing. The context must be an Activity for the cast.
     */
    private class HeadIconOnClickListener implements View.OnClickListener {
        private RosterElementMeta contentData = null;

        public void setContentData(RosterElementMeta contentData) {
            this.contentData = contentData;
        }

        @Override
        public void onClick(View v) {
            if (this.contentData == null || contentData.getUser_uid() == null) {
                return;
            }
            new QueryFriendInfo((Activity) context).execute(false, null, contentData.getUser_uid());
        }
    }

    /**
     * Asks for confirmation, inserting the contact's nickname into the message through
     * MessageFormat; the negative button just closes the dialog.
     */
    private class DeleteOnClickListener implements View.OnClickListener {
        private RosterElementMeta contentData = null;

        public void setContentData(RosterElementMeta contentData) {
            this.contentData = contentData;
        }

        @Override
        public void onClick(View v) {
            if (this.contentData == null) {
                return;
            }

            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle(R.string.roster_list_delete_title);
            b.setMessage(MessageFormat.format(context.getString(R.string.roster_list_delete_confirm_message), contentData.getNickname()));
            b.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            b.setNegativeButton(R.string.general_no, null);
            b.show();
        }
    }

    /**
     * Opens a chat built by IntentFactory from the stored contact's uid; ignored until data is
     * set.
     */
    private class ContentOnClickListener implements View.OnClickListener {
        private RosterElementMeta contentData = null;

        public void setContentData(RosterElementMeta contentData) {
            this.contentData = contentData;
        }

        @Override
        public void onClick(View v) {
            if (this.contentData == null) {
                return;
            }
            context.startActivity(IntentFactory.createChatIntent(context, contentData.getUser_uid()));
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        ViewGroup layoutOfGotochat = null;
        ViewGroup layoutOfDeleteLover = null;
        TextView viewNickname = null;
        ImageView viewAvadar = null;
        TextView viewOnlineFlag = null, viewOfflineFlag = null;
        CheckBox check;

        public Holder(@NonNull View itemView) {
            super(itemView);
            layoutOfGotochat = (ViewGroup) itemView.findViewById(R.id.roster_list_gotochatFL);
            layoutOfDeleteLover = (ViewGroup) itemView.findViewById(R.id.roster_list_deleteLL);
            viewNickname = (TextView) itemView.findViewById(R.id.roster_list_nicknameView);
            viewAvadar = (ImageView) itemView.findViewById(R.id.roster_list_avatarView);
            viewOnlineFlag = (TextView) itemView.findViewById(R.id.roster_list_statusOnlineFlagView);
            viewOfflineFlag = (TextView) itemView.findViewById(R.id.roster_list_statusOfflineFlagView);

            check = (CheckBox) itemView.findViewById(R.id.check);
            check.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        @SuppressLint("CheckResult")
        private void bind(RosterElementMeta i) {
            // The tag must be set before setChecked, because setChecked can fire the shared
            // listener, which reads the tag; the other order would apply the change to the contact
            // this row showed before.
            check.setTag(i);
            viewNickname.setText(i.getNickname());
            // The default avatar is set first so a recycled row doesn't keep the previous
            // contact's picture while GlideUtil loads; the same drawable is also passed to
            // GlideUtil.
            viewAvadar.setImageResource(R.drawable.default_avatar_for_chattingui_40_3x);
            GlideUtil.displayRound(context, AvatarHelper.getUserAvatarDownloadURL(context, i.getUser_uid()), viewAvadar, 4, R.drawable.default_avatar_for_chattingui_40_3x);
            check.setChecked(i.isCheck());
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public class HeadView extends RecyclerView.ViewHolder {
        public HeadView(@NonNull View itemView) {
            super(itemView);
        }
    }
}
