/*
 * Shows selectable contacts for SelectContactsActivity and lets them be filtered by name. setList
 * keeps the full list in filterList and the shown list in list. The Filter searches filterList and
 * replaces list with the matches. Toggling a checkbox updates that contact's check flag and
 * reports it to the activity through addCheckData or delCheckData. notifyItem lets the activity
 * uncheck a contact from outside. All binding is done in the payload overload of onBindViewHolder.
 */
package com.weldatia.yuecoolchat.logic.mine.adapter;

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
import com.weldatia.yuecoolchat.logic.mine.SelectContactsActivity;
import com.weldatia.yuecoolchat.logic.mine.bean.RosterElementMeta;
import com.weldatia.yuecoolchat.logic.more.avatar.AvatarHelper;
import com.weldatia.yuecoolchat.network.http.async.QueryFriendInfo;
import com.weldatia.yuecoolchat.utils.GlideUtil;
import com.weldatia.yuecoolchat.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private AsyncBitmapLoader asyncLoader = null;
    private Context context;
    private List<RosterElementMeta> list = new ArrayList<>();
    /**
     * Holds the full, unfiltered list. Every filter pass starts from it, so an empty query brings
     * back every contact. It stays null until setList is called.
     */
    private List<RosterElementMeta> filterList;
    private static final int HEAD = 1;

    public List<RosterElementMeta> getList() {
        return list;
    }

    /**
     * The checkbox listener casts context to SelectContactsActivity, so checking only works when
     * that activity creates the adapter.
     */
    public ContactsAdapter(Activity context) {
        this.context = context;
        asyncLoader = new AsyncBitmapLoader(AvatarHelper.getUserAvatarSavedDir(context) + "/");
    }

    /**
     * Both fields point to the same list object, so the shown list and the full list are one until
     * a filter publishes results.
     */
    public void setList(List<RosterElementMeta> list) {
        this.list = list;
        this.filterList = list;
        notifyDataSetChanged();
    }

    /**
     * Searches only the shown list, so a contact hidden by the current filter is not found and
     * keeps its flag. user_uid must not be null because equals is called on it. The flag is
     * cleared before the rebind, so when setChecked(false) fires the listener, its guard finds the
     * states equal and the activity is not called back.
     */
    public void notifyItem(String user_uid) {
        for (int i = 0; i < list.size(); i++) {
            if (user_uid.equals(list.get(i).getUser_uid())) {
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
                // By the Filter contract this runs on a worker thread, and it only reads
                // filterList.
                String charString = charSequence.toString();
                List<RosterElementMeta> result;
                // An empty query returns the filterList object itself, not a copy.
                if (charString.isEmpty()) {
                    result = filterList;
                } else {
                    List<RosterElementMeta> filteredList = new ArrayList<>();
                    for (RosterElementMeta item : filterList) {
                        // Matching is a case-sensitive substring test on the nickname, so the
                        // query "an" matches "Dan" but not "ANN".
                        if (item.getNickname().contains(charString)) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            // The cast needs an ArrayList: an empty query publishes filterList itself, so setList
            // must have been given an ArrayList.
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list field is reassigned only here, on the main thread. Positions used
                // afterwards refer to the filtered list.
                list = (ArrayList<RosterElementMeta>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false));
    }

    /**
     * RecyclerView calls this overload for every bind. Payloads are ignored, so a partial update
     * from notifyItem still rebinds the name, avatar and checkbox.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position, @NonNull List<Object> payloads) {
        Holder itemHolder = (Holder) holder;
        RosterElementMeta fir = list.get(position);
        itemHolder.bind(fir);
    }

    /**
     * Left empty because the overload above does all the binding and never calls this one.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Every row has the default view type, so onCreateViewHolder always builds a Holder and the
     * cast in onBindViewHolder holds.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class HeadView extends RecyclerView.ViewHolder {

        public HeadView(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // list is null after setList(null), and also after an empty query while filterList is
        // null.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        ViewGroup layoutOfGotochat = null;
        ViewGroup layoutOfDeleteLover = null;
        TextView viewNickname = null;
        ImageView viewAvadar = null;
        TextView viewOnlineFlag = null;
        TextView viewOfflineFlag = null;
        CheckBox check;


        public Holder(@NonNull View itemView) {
            super(itemView);
            layoutOfGotochat = itemView.findViewById(R.id.roster_list_gotochatFL);
            layoutOfDeleteLover = itemView.findViewById(R.id.roster_list_deleteLL);
            viewNickname = itemView.findViewById(R.id.roster_list_nicknameView);
            viewAvadar = itemView.findViewById(R.id.roster_list_avatarView);
            viewOnlineFlag = itemView.findViewById(R.id.roster_list_statusOnlineFlagView);
            viewOfflineFlag = itemView.findViewById(R.id.roster_list_statusOfflineFlagView);

            check = itemView.findViewById(R.id.check);
            // One listener instance serves every row. It finds the row's contact through the
            // checkbox tag.
            check.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        private void bind(RosterElementMeta contentData) {
            // The tag must be set before setChecked below. If setChecked fires the listener, it
            // then reads this row's contact and not the one the recycled view showed before.
            check.setTag(contentData);

            viewNickname.setText(contentData.getNickname());
            // The placeholder is set first so a recycled row does not show the previous contact's
            // avatar while Glide loads the new one.
            viewAvadar.setImageResource(R.drawable.default_avatar_for_chattingui_40_3x);
            GlideUtil.displayRound(context, AvatarHelper.getUserAvatarDownloadURL(context, contentData.getUser_uid()), viewAvadar, 4, R.drawable.default_avatar_for_chattingui_40_3x);
            check.setChecked(contentData.isCheck());
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RosterElementMeta meta = (RosterElementMeta) buttonView.getTag();

            // This guard drops changes made by bind or notifyItem, where the flag already matches,
            // so the activity hears only user toggles. For example, binding a contact whose flag
            // is true onto an unchecked box fires with isChecked true, but the flag is already
            // true, so nothing is reported.
            if (meta.isCheck() != isChecked) {
                meta.setCheck(isChecked);
                if (isChecked) {
                    ((SelectContactsActivity) context).addCheckData(meta);
                } else {
                    ((SelectContactsActivity) context).delCheckData(meta);
                }
            }
        }
    };

    /**
     * Shows a confirmation dialog only after setContentData has supplied a contact. MessageFormat
     * inserts the nickname as argument 0 of the message.
     */
    private class DeleteOnClickListener implements View.OnClickListener {
        private RosterElementMeta contentData = null;

        public void setContentData(RosterElementMeta contentData) {
            this.contentData = contentData;
        }

        @Override
        public void onClick(View v) {
            if (this.contentData != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(R.string.roster_list_delete_title);
                builder.setMessage(MessageFormat.format(context.getString(R.string.roster_list_delete_confirm_message), contentData.getNickname()));
                builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton(R.string.general_no, null);
                builder.show();
            }
        }
    }

    /**
     * Starts a QueryFriendInfo task for the contact's uid and skips contacts without a uid. It
     * casts context to Activity, which the constructor's parameter type ensures.
     */
    private class HeadIconOnClickListener implements View.OnClickListener {
        private RosterElementMeta contentData = null;

        public void setContentData(RosterElementMeta contentData) {
            this.contentData = contentData;
        }

        @Override
        public void onClick(View v) {
            if (this.contentData != null) {
                if (contentData.getUser_uid() != null) {
                    QueryFriendInfo async = new QueryFriendInfo((Activity) context);
                    async.execute(false, null, contentData.getUser_uid());
                }
            }
        }
    }

    /**
     * Opens a chat with the contact using the intent from IntentFactory.createChatIntent. Nothing
     * happens if no contact has been set.
     */
    private class ContentOnClickListener implements View.OnClickListener {
        private RosterElementMeta contentData = null;

        public void setContentData(RosterElementMeta contentData) {
            this.contentData = contentData;
        }

        @Override
        public void onClick(View v) {
            if (this.contentData != null) {
                context.startActivity(IntentFactory.createChatIntent(context, contentData.getUser_uid()));
            }

        }
    }
}
