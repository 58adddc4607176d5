/*
 * Shows a single-choice list of app languages and a save button that closes the screen. init
 * builds one Language per entry of getLanguageFullnameMap, in map order, and gives the list to
 * LanguageAdapter. Tapping a language name calls back into onclick, which marks only that position
 * as checked and refreshes the adapter; the activity and adapter share the same list. No language
 * starts checked.
 */
package com.weldatia.yuecoolchat.logic.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.library.StatusBarUtil;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LanguageSettingActivity extends BaseRootActivity implements View.OnClickListener, OnRecyclerMultipleClickListener {
    View il_title;
    TextView widget_title_textView, widget_title_left_generalBtn;
    private RecyclerView rv;
    private LanguageAdapter mAdapter;
    /**
     * Same list object the adapter holds; onclick edits it in place.
     */
    private List<Language> languages;

    @Override
    public void initToolbar() throws Exception {
        setLightStatusBarForM(true);
    }

    @Override
    public void init() throws Exception {
        il_title = findViewById(R.id.il_title);
        StatusBarUtil.setTranslucentForImageView(LanguageSettingActivity.this, 0, il_title);

        widget_title_textView = (TextView) findViewById(R.id.widget_title_textView);
        widget_title_textView.setText("语言");
        rv = (RecyclerView) findViewById(R.id.rv);
        widget_title_left_generalBtn = (TextView) findViewById(R.id.widget_title_left_generalBtn);
        widget_title_left_generalBtn.setOnClickListener(this);

        languages = new ArrayList<>();

        // The abbreviation is kept on each Language and the full name is the shown text; the
        // current map yields a single entry, "zh".
        Map<String, String> languagemap = getLanguageFullnameMap();
        Set<String> keys = languagemap.keySet();
        for (String key : keys) {
            String value = languagemap.get(key);
            Language language = new Language();
            language.setFullName(value);
            language.setAbbreviation(key);
            languages.add(language);
        }

        mAdapter = new LanguageAdapter(languages, this);
        rv.setAdapter(mAdapter);
        widget_title_left_generalBtn.setText(R.string.mine_save);
        widget_title_left_generalBtn.setEnabled(true);
        findViewById(R.id.widget_title_left_backBtn).setOnClickListener(view -> finish());


    }

    @Override
    public void onclick(int pos, int flag) {
        // Checks only the clicked index and clears all others, so at most one is checked; a
        // position of -1 from getAdapterPosition matches no index and clears every entry.
        for (int i = 0; i < languages.size(); i++) {
            if (pos == i) {
                languages.get(i).setCheck(true);
            } else {
                languages.get(i).setCheck(false);
            }
        }

        // Passes the same list back, mainly so notifyDataSetChanged makes every row rebind its
        // checkbox.
        mAdapter.setLanguages(languages);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.widget_title_left_generalBtn:
                // The save button only closes the screen.
                finish();
                break;
        }
    }

    class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
        List<Language> languages;
        private OnRecyclerMultipleClickListener listener;

        public LanguageAdapter(List<Language> languages, OnRecyclerMultipleClickListener mListener) {
            this.listener = mListener;
            this.languages = languages;
        }

        public List<Language> getLanguages() {
            return languages;
        }

        public void setLanguages(List<Language> languages) {
            this.languages = languages;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.bind(languages.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return languages == null ? 0 : languages.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView
                    language_name;
            CheckBox check;
            FrameLayout item;

            public Holder(@NonNull View itemView) {
                super(itemView);

                language_name = itemView.findViewById(R.id.language_name);
                check = itemView.findViewById(R.id.check);
                item = itemView.findViewById(R.id.item);
                // Only the name text reacts to taps, passing flag 0. A tap on the checkbox itself
                // toggles it without going through onclick, and the next rebind restores the model
                // state.
                language_name.setOnClickListener(view -> {
                    if (getAdapter().listener != null) {
                        getAdapter().listener.onclick(getAdapterPosition(), 0);
                    }
                });
            }

            private void bind(Language language) {
                language_name.setText(language.getFullName());
                // Reads the field directly; the checkbox has no listener, so setting it here
                // triggers nothing.
                check.setChecked(language.check);
            }

            private LanguageAdapter getAdapter() {
                return LanguageAdapter.this;
            }
        }
    }

    /**
     * 语言缩写与语言全名映射表
     * @return 语言缩写和全名的映射表
     */
    public static Map<String, String> getLanguageFullnameMap(){
        // LinkedHashMap keeps insertion order, so the list shows languages in the order they are
        // put here.
        Map<String, String> lt = new LinkedHashMap<>();
        lt.put("zh", "简体中文");

        return lt;
    }

    /**
     * One row's data: the full name to show, its abbreviation key, and a checked state set only by
     * onclick.
     */
    class Language {
        String FullName;
        String Abbreviation;
        boolean check;

        public String getFullName() {
            return FullName;
        }

        public void setFullName(String fullName) {
            FullName = fullName;
        }

        public String getAbbreviation() {
            return Abbreviation;
        }

        public void setAbbreviation(String abbreviation) {
            Abbreviation = abbreviation;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_language_setting;
    }
}
