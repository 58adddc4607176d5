/*
 * Builds the discovery screen: fixed entries open the shop, friend-circle and short-video screens,
 * and a list fetched from the user/finds endpoint fills a RecyclerView through the inner adapter.
 * Tapping a list item hides the list, the title bar and two of the fixed entries, shows the llWeb
 * panel and calls initWeb, which configures the WebView and loads the item's address. The panel's
 * cancel button restores those views. mWebView is assigned only once an item has been opened, so
 * onDestroy checks it for null. The adapter is a non-static inner class, so its holders call the
 * activity's findViewById and initWeb directly.
 */
package com.weldatia.yuecoolchat.logic.find;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;
import com.evnora.activity.ShortVideoActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yk.shopping.activity.MainActivity;
import com.weldatia.yuecoolchat.R;
import com.weldatia.yuecoolchat.base.BaseRootActivity;
import com.weldatia.yuecoolchat.bean.MucTitle;
import com.weldatia.yuecoolchat.http.HttpCallback;
import com.weldatia.yuecoolchat.http.HttpClient;
import com.weldatia.yuecoolchat.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class FindActivity extends BaseRootActivity {
    /**
     * Assigned in initWeb, not initView, so it stays null until the first list item is tapped.
     */
    private WebView              mWebView;
    private RecyclerView        webRv;
    private LinearLayout         viewShop = null;
    private ExclusiveServiceAdapter mAdapter;

    @Override
    public int setInflateId() {
        // Assigned before the layout id is returned, so the title-bar id is ready when init looks
        // the view up for StatusBarUtil and getCustomeTitleBar.
        customeTitleBarResId = R.id.main_alarms_list_titleBar;
        return R.layout.main_find_list_view;
    }

    @Override
    public void init() throws Exception {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(customeTitleBarResId));
        getCustomeTitleBar().setLeftBackButtonVisible(false);
        initView();
        setTitle("发现");
        goHomeOnBackPressed = true;
    }

    @Override
    public void initToolbar() throws Exception {
    }

   private void initView(){
       viewShop = findViewById(R.id.find_ll_shop);
       mAdapter = new ExclusiveServiceAdapter(this);
       webRv = findViewById(R.id.webRv);
       webRv.setLayoutManager(new LinearLayoutManager(this));
       webRv.setAdapter(mAdapter);
       viewShop.setOnClickListener((view) -> {
           startActivity(new Intent(this, MainActivity.class));
       });
       findViewById(R.id.find_ll_friends_circle).setOnClickListener((view) -> {
           startActivity(new Intent(this, FriendCircleActivity.class));
       });
       findViewById(R.id.find_ll_video).setOnClickListener((view) -> {
           startActivity(new Intent(this, ShortVideoActivity.class));
       });
       // Runs after the adapter is attached to webRv, so onSuccess can hand its parsed list
       // straight to mAdapter.
       loadWebData();
   }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void loadWebData()
    {
        // Only onSuccess is handled here, so the list keeps whatever data it already had unless a
        // response arrives.
        HttpClient.getInstance().post("user/finds", "ss").execute(new HttpCallback()
        {
            @Override
            public void onSuccess(int code, String msg, String json)
            {
                // The body must be a JSON array of MucTitle objects; the parsed list replaces the
                // adapter's data as a whole rather than being appended.
                List<MucTitle> list= JSONObject.parseArray(json, MucTitle.class);
                mAdapter.setData(list);
            } });
    }

    /**
     * Called on every item tap, so the listeners and WebView settings below are applied again each
     * time a page is opened.
     */
    private void initWeb(final String mUrl,String title){
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        // The cancel handler reverses exactly the visibility changes made in the holder's click
        // listener, so the two sets of views must be kept in step when either is edited.
        findViewById(R.id.cancel).setOnClickListener(v -> {
            findViewById(R.id.webRv).setVisibility(View.VISIBLE);
            findViewById(R.id.llWeb).setVisibility(View.GONE);
            findViewById(R.id.main_alarms_list_titleBar).setVisibility(View.VISIBLE);
            findViewById(R.id.find_ll_friends_circle).setVisibility(View.VISIBLE);
            findViewById(R.id.find_ll_video).setVisibility(View.VISIBLE);
        });
        findViewById(R.id.more).setOnClickListener(v -> {
            mWebView.reload();
        });
        // The title and buttons are already set when this check runs, so an empty or null address
        // leaves the panel open with its title but loads nothing and skips the settings.
        mWebView=(WebView)findViewById(R.id.web);
        if (mUrl==null||mUrl.length()==0){
            return;
        }
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 1: never allow mixed content
            settings.setMixedContentMode(1);
        }
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件。
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        // -1: default cache mode
        settings.setCacheMode(-1);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Replaces the WebView client on each open; every navigation inside the page passes
        // through this override.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // 0: unknown hit test type
                if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == 0) {
                    Log.e("重定向", "重定向: "+hitTestResult.getType()+" && EXTRA（）"+hitTestResult.getExtra()+"------");
                    Log.e("重定向", "GetURL: "+webView.getUrl()+"\ngetOriginalUrl()"+webView.getOriginalUrl());
                    Log.d("重定向", "URL: "+ s);
                }
                // Web URLs stay inside this WebView; returning true tells it the navigation has
                // already been handled by the loadUrl call.
                if (s.startsWith("http://")||s.startsWith("https://")) {

                    webView.loadUrl(s);
                    return true;
                }else {
                    // Any other scheme, such as tel: or an app-specific link, goes to the system
                    // as a browsable VIEW intent; clearing the component and selector leaves only
                    // the URI to decide which app receives it.
                    try {
                        // 以下固定写法
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(s));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return  true;
                }

            }

        });
        mWebView.loadUrl(mUrl);
    }

    /**
     * mData starts as an empty list so getItemCount is 0 before loadWebData delivers; setData
     * swaps in the caller's list reference rather than copying it.
     */
    public class ExclusiveServiceAdapter extends RecyclerView.Adapter<ExclusiveServiceAdapter.Holder> {
        private List<MucTitle> mData = new ArrayList<>();
        private Context context;
        public ExclusiveServiceAdapter(Context context) {
             this.context = context;
        }
        public void setData(List<MucTitle> data) {
            mData = data;
            notifyDataSetChanged();
        }

        public List<MucTitle> getmData() {
            return mData;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_page_manager, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind(mData.get(position),position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class Holder extends RecyclerView.ViewHolder{
            SimpleDraweeView head;
            TextView            name;

            Holder(View itemView) {
                super(itemView);
                head=itemView.findViewById(R.id.head);
                name=itemView.findViewById(R.id.name);
            }

            public void bind(MucTitle i,int position) {
               name.setText(i.getName());
               GlideUtil.display(context,i.getImgUrl(),head);
               // Each bind replaces the row's listener, so a recycled row opens the item it now
               // shows; after rebinding to position 3, a tap uses that item's address and name.
               itemView.setOnClickListener((view) -> {
                         findViewById(R.id.webRv).setVisibility(View.GONE);
                         findViewById(R.id.llWeb).setVisibility(View.VISIBLE);
                         findViewById(R.id.main_alarms_list_titleBar).setVisibility(View.GONE);
                         initWeb(i.getAddressUrl(),i.getName());
                          findViewById(R.id.find_ll_friends_circle).setVisibility(View.GONE);
                         findViewById(R.id.find_ll_video).setVisibility(View.GONE);
               });
            }

        }
    }

}
