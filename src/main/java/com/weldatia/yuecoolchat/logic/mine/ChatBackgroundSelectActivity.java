/*
 * Shows a three-column grid of chat background choices through ChatBackgroundSelectAdapter, one
 * cell per list entry. init fills mList with seven identical placeholder strings before attaching
 * the adapter, so the grid shows seven cells built from item_chat_background_select. Each Holder
 * looks up the background image, a second image and a text view once, when its cell is created.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatBackgroundSelectActivity extends BaseRootActivity {

    private RecyclerView rv;
    private ChatBackgroundSelectAdapter mAdapter;
    /**
     * The adapter keeps this same list rather than a copy.
     */
    private List<String> mList = new ArrayList<>();


    @Override
    public int setInflateId() {
        customeTitleBarResId=R.id.title;
        return R.layout.activity_chat_background_select;
    }

    @Override
    public void init() throws Exception {
        getCustomeTitleBar().setText("选择背景");
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        // Seven entries make seven cells: two full rows of three and one cell in a third row.
        for (int i = 0; i < 7; i++) {
            mList.add("s");
        }
        mAdapter = new ChatBackgroundSelectAdapter(mList);
        rv.setAdapter(mAdapter);
    }

    @Override
    public void initToolbar() throws Exception {

    }
    class ChatBackgroundSelectAdapter extends RecyclerView.Adapter<ChatBackgroundSelectAdapter.Holder> {
        private List<String> list;

        public ChatBackgroundSelectAdapter(List<String> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_background_select, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(list.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return list == null ? 0 : list.size();
        }


        public class Holder extends RecyclerView.ViewHolder {

            ImageView chat_bg;
            ImageView chat_bg_no_download;
            TextView chat_bg_download;

            public Holder(@NonNull View itemView) {
                super(itemView);
                chat_bg = itemView.findViewById(R.id.chat_bg);
                chat_bg_no_download = itemView.findViewById(R.id.chat_bg_no_download);
                chat_bg_download = itemView.findViewById(R.id.chat_bg_download);
            }

            public void bind(String item) {
            }
        }


    }
}
