/*
 * Fragment whose view is inflated from a layout holding a com.tencent.smtt WebView. It keeps a
 * reference to that WebView but loads nothing into it, so the screen shows an empty web view.
 */
package com.galvorio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.guoxuerongmei.app.R;
import com.tencent.smtt.sdk.WebView;

import org.jetbrains.annotations.NotNull;

public class NullFragment extends Fragment {

    /**
     * The view with id web, looked up in onCreateView.
     */
    private WebView mWebView;

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment host attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_web_k12, null);
        mWebView = view.findViewById(R.id.web);
        return view;
    }

}
