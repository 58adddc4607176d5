// Stand-in for LFilePicker (com.leon.lfilepickerlibrary.ui.LFilePickerActivity): browses external storage for files.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a folder of external storage, folders first: tapping a folder opens it, tapping a file
 * marks or unmarks it, and the confirm button returns the marked files' paths as "paths".
 */
public class LFilePickerActivity extends Activity {

    public static final String RESULT_PATHS = "paths";

    private final ArrayList<String> mSelected = new ArrayList<>();
    private final List<File> mEntries = new ArrayList<>();
    private File mRoot;
    private File mCurrent;
    private TextView mPathView;
    private Button mConfirm;
    private ArrayAdapter<File> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mPathView = new TextView(this);
        mPathView.setPadding(pad, pad, pad, pad);
        root.addView(mPathView);

        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, mEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                if (file.isDirectory()) {
                    view.setText("📁 " + file.getName());
                } else {
                    boolean marked = mSelected.contains(file.getAbsolutePath());
                    view.setText((marked ? "☑ " : "☐ ") + file.getName());
                }
                return view;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else {
                    String path = file.getAbsolutePath();
                    if (!mSelected.remove(path)) {
                        mSelected.add(path);
                    }
                    mAdapter.notifyDataSetChanged();
                    updateConfirm();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        Button up = new Button(this);
        up.setText("上一级");
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        bar.addView(up, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mConfirm = new Button(this);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putStringArrayListExtra(RESULT_PATHS, mSelected);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        bar.addView(mConfirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);

        mRoot = Environment.getExternalStorageDirectory();
        open(mRoot);
        updateConfirm();
    }

    private void open(File dir) {
        mCurrent = dir;
        mPathView.setText(dir.getAbsolutePath());
        mEntries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> sorted = new ArrayList<>(Arrays.asList(files));
            java.util.Collections.sort(sorted, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : sorted) {
                if (!file.isHidden()) {
                    mEntries.add(file);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void goUp() {
        File parent = mCurrent.getParentFile();
        if (mCurrent.equals(mRoot) || parent == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            open(parent);
        }
    }

    @Override
    public void onBackPressed() {
        goUp();
    }

    private void updateConfirm() {
        mConfirm.setText("确定(" + mSelected.size() + ")");
        mConfirm.setEnabled(!mSelected.isEmpty());
    }
}
