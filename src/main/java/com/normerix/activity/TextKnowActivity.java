/*
 * Shows a rich-text knowledge item. onCreate decodes the "bean" extra into a StockInfoBean, uses
 * its name as the title and loads its detail HTML, wrapped by getHtmlData, into the WebView; if
 * the bean is missing the page stays blank.
 */
package com.normerix.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.galvorio.bean.StockInfoBean;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;

import educontext.R;

/**
 * 功能：图文知识
 */
public class TextKnowActivity extends DataLoadableActivity {
    private WebView wb;
    private String content,title;
    private StockInfoBean mBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customeTitleBarResId =  R.id.title;
        setContentView(com.guoxuerongmei.app.R.layout.activity_text_know);
        String bean = getIntent().getStringExtra("bean");
        mBean = new Gson().fromJson(bean,StockInfoBean.class);
        if(mBean!=null){
            content = mBean.getDetail();
            title = mBean.getName();
            getCustomeTitleBar().setText(title);
            wb = findViewById(com.guoxuerongmei.app.R.id.wb);
            // With a null base URL, relative resource paths in the detail HTML have no server to
            // resolve against.
            wb.loadDataWithBaseURL(null, getHtmlData(content), "text/html", "utf-8", null);
        }
    }

    /**
     * Adds a fixed-width, non-zoomable viewport and caps images at the screen width while keeping
     * their aspect ratio; a null body is concatenated as the text "null".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>" +
                "</head>";
        return head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object object) {

    }
}
