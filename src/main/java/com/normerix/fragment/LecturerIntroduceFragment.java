/*
 * Shows a lecturer's name and an introduction text, both passed in as arguments, in two TextViews;
 * no data is fetched and row clicks do nothing. onCreateView binds the views, and initView then
 * copies the "name" and "type" arguments into them.
 */
package com.normerix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.guoxuerongmei.app.R;
import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.yk.shopping.httputils.HttpUtil;
import com.weldatia.yuecoolchat.MyApplication;
import com.weldatia.yuecoolchat.utils.OnRecyclerMultipleClickListener;

public class LecturerIntroduceFragment extends Fragment implements OnRecyclerMultipleClickListener {

    public String Tag;
    private TextView tvName;
    private TextView tvContent;
    private String type;
    private String name;
    private RosterElementEntity localUserInfo;

    /**
     * The name goes to tvName, and the type string is what tvContent displays, so callers pass the
     * introduction text as type.
     */
    public static LecturerIntroduceFragment newInstance(String name, String type) {
        LecturerIntroduceFragment fragment = new LecturerIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lecturer_introduce, null);
        Tag = getClass().getSimpleName();
        localUserInfo = MyApplication.getInstance(getActivity()).getIMClientManager().getLocalUserInfo();
        tvName = view.findViewById(R.id.tvName);
        tvContent = view.findViewById(R.id.tvContent);
        initView();
        return view;
    }

    public void initView() {
        type = getArguments().getString("type");
        name = getArguments().getString("name");
        tvName.setText(name);
        tvContent.setText(type);

    }

    @Override
    public void onclick(int position, int value) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests tagged with this class's simple name are cancelled when the view is destroyed.
        HttpUtil.cancel(Tag);
    }


}
