/*
 * Feeds a list of DeptBean to an AdapterView such as a Spinner, showing each department name in
 * the item_select_spinner layout. The list is kept as the reference passed in, so the caller's
 * later changes appear after a notify call, and a null list shows no rows.
 */
package com.normerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvorio.bean.DeptBean;
import com.guoxuerongmei.app.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; may be null, which getCount treats as empty.
     */
    private List<DeptBean> mList;
    private Context mContext;

    public SpinnerAdapter(List<DeptBean> list,Context context) {
        mList = list;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and overwrites the incoming convertView; with a null
        // parent the layout root's own layout params are not applied.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_spinner,null);
        if (convertView != null) {
            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(mList.get(position).getDeptName());
        }
        return convertView;
    }
}
