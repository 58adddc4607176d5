/*
 * Shows one product's detail screen. It reads the product id from the launching intent, fetches
 * the detail from "goods/detail", and fills a picture carousel, a price split into whole and
 * fraction parts, an optional struck-through counter price and an HTML description in a WebView.
 * Tapping check opens a bottom dialog where the user picks up to two specification values and a
 * quantity; each pick looks up the matching product variant to update the price, stock and
 * picture. Confirming packs the chosen variant into an IntentGoodsBean and starts
 * ConfirmOrderActivity. mBean and unit are set only by the network callback, and the dialog reads
 * both, so it can open only after a successful load.
 */
package com.yk.shopping.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.CustomDialog;
import com.yk.shopping.AppConfig;
import com.yk.shopping.R;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.bean.GoodsDetailsBean;
import com.yk.shopping.bean.IntentGoodsBean;
import com.yk.shopping.http.HttpClient;
import com.yk.shopping.httputils.HttpCallback;
import com.yk.shopping.utils.GlideUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsActivity extends BaseActivity {

    private ImageView back;

    /**
     * Product id taken from the "id" intent extra and sent as the "id" parameter of the detail
     * request; the dialog's listener declares its own goodsId that shadows this one.
     */
    private String goodsId;

    private Banner banner;

    private TextView price1, price2, price3;

    private ImageView type;

    private TextView content, num, isShip, city, check;

    private WebView wb;

    /**
     * Stock unit from the loaded info, appended after the stock count in the dialog; it stays null
     * until loadView runs.
     */
    private String unit;

    /**
     * Parsed detail response, null until the request succeeds; check's click handler refuses to
     * open the dialog while it is null.
     */
    private GoodsDetailsBean mBean;

    /**
     * -1 means nothing is chosen. These live on the activity rather than the dialog, so showDig
     * clears them before the dialog is built again.
     */
    private int selectPos1 = -1, selectPos2 = -1;//规格选择位置，支持两个

    @Override
    public int setInflateId() {
        return R.layout.activity_goods_details;
    }

    @Override
    public void init() throws Exception {
        // Read before loadData runs, because the request sends this id.
        goodsId = getIntent().getStringExtra("id");
        initView();
        loadData();
    }

    @Override
    public void initToolbar() throws Exception {

    }

    /**
     * Last dialog shown, kept so onPause can dismiss it.
     */
    private CustomDialog dlg;

    /**
     * Builds a fresh selection dialog each time it is called, so count, stock and the chosen
     * variant start over; only the selection positions live outside the dialog and need the reset
     * below.
     */
    private void showDig() {
        selectPos1 = -1;
        selectPos2 = -1;
        // CustomDialog.show inflates pop_select and hands its root view to onBind, where every
        // widget lookup and listener below is set up.
        dlg = CustomDialog.show(GoodsDetailsActivity.this, R.layout.pop_select, new CustomDialog.OnBindView() {
            TagFlowLayout tflColor, tflSize;

            SimpleDraweeView pic;
            TextView name, popPrice1, popPrice2, popNum;
            //加减
            RelativeLayout rlReduce, rlPlus;
            TextView tvNum;
            TextView sure;
            TextView type1, type2;

            // Chosen quantity, starting at 1; the minus button never takes it below 1, and the
            // plus button never takes it above totalNum.
            int count = 1;

            // Copied from the matched variant on each lookup and read by the confirm button; they
            // stay empty until a first-group value is picked.
            String totalPrice = "", id_2 = "", goodsId = "";
            // Stock of the matched variant; 0 until the first lookup, which makes confirm report
            // no stock and makes plus refuse.
            float totalNum = 0;

            @Override
            public void onBind(CustomDialog dialog, View v) {
                tflColor = v.findViewById(R.id.tflColor);
                pic = v.findViewById(R.id.pic);
                name = v.findViewById(R.id.name);
                popPrice1 = v.findViewById(R.id.popPrice1);
                popPrice2 = v.findViewById(R.id.popPrice2);
                popNum = v.findViewById(R.id.popNum);
                tflSize = v.findViewById(R.id.tflSize);
                rlReduce = v.findViewById(R.id.rlReduce);
                tvNum = v.findViewById(R.id.tvNum);
                rlPlus = v.findViewById(R.id.rlPlus);
                sure = v.findViewById(R.id.sure);
                type1 = v.findViewById(R.id.type1);
                type2 = v.findViewById(R.id.type2);
                pic.setImageURI(mBean.getInfo().getPicUrl());
                name.setText(mBean.getInfo().getName());
                LayoutInflater mInflater = LayoutInflater.from(GoodsDetailsActivity.this);
                // The price is shown in two parts: if it prints as 12.5, popPrice1 gets "12" and
                // popPrice2 gets ".5"; text without a dot gets ".00" appended instead.
                if ((mBean.getInfo().getRetailPrice() + "").contains(".")) {
                    popPrice1.setText((mBean.getInfo().getRetailPrice() + "").split("\\.")[0]);
                    popPrice2.setText("." + (mBean.getInfo().getRetailPrice() + "").split("\\.")[1]);
                } else {
                    popPrice1.setText(mBean.getInfo().getRetailPrice() + "");
                    popPrice2.setText(".00");
                }
                // The first specification group drives tflColor, and its title and tags are made
                // visible only when the product has at least one group.
                if (mBean.getSpecificationList().size() > 0) {
                    type1.setVisibility(View.VISIBLE);
                    tflColor.setVisibility(View.VISIBLE);
                    type1.setText(mBean.getSpecificationList().get(0).getName());
                    // Labels follow the order of the value list, so a tag's position indexes both
                    // mVals1 and getValueList().
                    String[] mVals1 = new String[mBean.getSpecificationList().get(0).getValueList().size()];
                    for (int i = 0; i < mBean.getSpecificationList().get(0).getValueList().size(); i++) {
                        mVals1[i] = mBean.getSpecificationList().get(0).getValueList().get(i).getValue();
                    }
                    tflColor.setAdapter(new TagAdapter<String>(mVals1) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.item_select_type,
                                    tflColor, false);
                            tv.setText(s);
                            return tv;
                        }

                        @Override
                        public void onSelected(int position, View view) {
                            super.onSelected(position, view);
                            TextView tv = (TextView) view;
                            tv.setTextColor(Color.parseColor("#FC2F1C"));
                            tv.setBackgroundResource(R.mipmap.select);
                            selectPos1 = position;
                            // A variant picture replaces the main picture only when it is
                            // non-blank; otherwise the previous picture stays.
                            if (!StringUtils.isTrimEmpty(mBean.getSpecificationList().get(0).getValueList().get(position).getPicUrl())) {
                                pic.setImageURI(mBean.getSpecificationList().get(0).getValueList().get(position).getPicUrl());
                            }
                            GoodsDetailsBean.ProductListBean bean = new GoodsDetailsBean.ProductListBean();
                            //判断第二种规格是否已经选择
                            if (selectPos2 != -1) {
                                bean = getSelectPrice(mBean.getProductList(), mVals1[selectPos1], mBean.getSpecificationList().get(1).getValueList().get(selectPos2).getValue());
                            } else {
                                bean = getSelectPrice(mBean.getProductList(), mVals1[selectPos1]);
                            }
                            if ((bean.getPrice() + "").contains(".")) {
                                popPrice1.setText((bean.getPrice() + "").split("\\.")[0]);
                                popPrice2.setText("." + (bean.getPrice() + "").split("\\.")[1]);
                            } else {
                                popPrice1.setText(bean.getPrice() + "");
                                popPrice2.setText(".00");
                            }
                            // Stock is shown as "库存" plus the number and the unit.
                            popNum.setText("库存" + bean.getNumber() + unit);
                            totalNum = bean.getNumber();
                            // Clamps the quantity to the new stock: with count 5 and stock 3,
                            // count and tvNum become 3. Stock 0 leaves count unchanged.
                            if (totalNum > 0 && count > totalNum) {
                                count = (int) totalNum;
                                tvNum.setText(count + "");
                            }
                            // Kept for the confirm button, which sends these instead of re-running
                            // the lookup.
                            totalPrice = bean.getPrice() + "";
                            id_2 = bean.getId() + "";
                            goodsId = bean.getGoodsId() + "";
                        }

                        @Override
                        public void unSelected(int position, View view) {
                            super.unSelected(position, view);
                            TextView tv = (TextView) view;
                            tv.setTextColor(Color.parseColor("#222222"));
                            tv.setBackgroundResource(R.mipmap.no_select);
                            // Only the position is cleared; the price, stock and ids from the last
                            // pick stay on screen and in the fields.
                            selectPos1 = -1;
                        }
                    });
                }
                // The second group drives tflSize and is shown only when there are at least two
                // groups.
                if (mBean.getSpecificationList().size() > 1) {
                    type2.setVisibility(View.VISIBLE);
                    tflSize.setVisibility(View.VISIBLE);
                    type2.setText(mBean.getSpecificationList().get(1).getName());
                    String[] mVals2 = new String[mBean.getSpecificationList().get(1).getValueList().size()];
                    for (int i = 0; i < mBean.getSpecificationList().get(1).getValueList().size(); i++) {
                        mVals2[i] = mBean.getSpecificationList().get(1).getValueList().get(i).getValue();
                    }
                    tflSize.setAdapter(new TagAdapter<String>(mVals2) {

                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.item_select_type,
                                    tflColor, false);
                            tv.setText(s);
                            return tv;
                        }

                        @Override
                        public void onSelected(int position, View view) {
                            super.onSelected(position, view);
                            TextView tv = (TextView) view;
                            tv.setTextColor(Color.parseColor("#FC2F1C"));
                            tv.setBackgroundResource(R.mipmap.select);
                            selectPos2 = position;
                            // With no first-group value yet, picking here only records the
                            // position; the price updates later, when a first-group value is
                            // chosen and sees selectPos2.
                            if (selectPos1 != -1) {
                                GoodsDetailsBean.ProductListBean bean = getSelectPrice(mBean.getProductList(), mBean.getSpecificationList().get(0).getValueList().get(selectPos1).getValue(), mVals2[selectPos2]);
                                if ((bean.getPrice() + "").contains(".")) {
                                    popPrice1.setText((bean.getPrice() + "").split("\\.")[0]);
                                    popPrice2.setText("." + (bean.getPrice() + "").split("\\.")[1]);
                                } else {
                                    popPrice1.setText(bean.getPrice() + "");
                                    popPrice2.setText(".00");
                                }
                                popNum.setText("库存" + bean.getNumber() + unit);
                                totalNum = bean.getNumber();
                                if (totalNum > 0 && count > totalNum) {
                                    count = (int) totalNum;
                                    tvNum.setText(count + "");
                                }
                                totalPrice = bean.getPrice() + "";
                                id_2 = bean.getId() + "";
                                goodsId = bean.getGoodsId() + "";
                            }
                        }

                        @Override
                        public void unSelected(int position, View view) {
                            super.unSelected(position, view);
                            TextView tv = (TextView) view;
                            tv.setTextColor(Color.parseColor("#222222"));
                            tv.setBackgroundResource(R.mipmap.no_select);
                            // As with the first group, clearing keeps the last matched price and
                            // stock.
                            selectPos2 = -1;
                        }
                    });
                }
                rlReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decrements only above 1, so the quantity floor is 1.
                        if (count > 1) {
                            tvNum.setText(--count + "");
                        }
                    }
                });
                rlPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plus needs a first-group choice, because totalNum, the upper bound, only
                        // comes from a lookup.
                        if (selectPos1 == -1) {
                            ToastUtils.showShort("请先选择规格");
                            return;
                        }
                        // Example: with stock 2 and count 2, the toast is shown and the count
                        // stays 2.
                        if (count < totalNum) {
                            tvNum.setText(++count + "");
                        } else {
                            ToastUtils.showShort("数量已经超过在售的最大数值");
                        }
                    }
                });

                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This runs before the selection check, so before any pick totalNum is
                        // still 0 and this stock message is the one shown.
                        if (totalNum <= 0) {
                            ToastUtils.showShort("无库存，请选择其他产品");
                            return;
                        }
                        // A second-group value is required only when the product has two or more
                        // groups.
                        if (selectPos1 == -1 || (mBean.getSpecificationList().size() > 1 && selectPos2 == -1)) {
                            ToastUtils.showShort("请选择产品规格");
                            return;
                        }
                        //组装规格名称
                        String config = "";
                        if (selectPos1 != -1 && selectPos2 != -1) {
                            config = mBean.getSpecificationList().get(0).getValueList().get(selectPos1).getValue() + ";" + mBean.getSpecificationList().get(1).getValueList().get(selectPos2).getValue() + ";";
                        } else {
                            config = mBean.getSpecificationList().get(0).getValueList().get(selectPos1).getValue() + ";";
                        }
                        //去下单
                        IntentGoodsBean bean = new IntentGoodsBean();
                        bean.setId(id_2);
                        bean.setGoodsId(goodsId);
                        // Uses the chosen first-group value's picture, and falls back to the
                        // product picture when it is blank.
                        if (StringUtils.isTrimEmpty(mBean.getSpecificationList().get(0).getValueList().get(selectPos1).getPicUrl())) {
                            bean.setPic(mBean.getInfo().getPicUrl());
                        } else {
                            bean.setPic(mBean.getSpecificationList().get(0).getValueList().get(selectPos1).getPicUrl());
                        }
                        bean.setName(mBean.getInfo().getName());
                        bean.setSpecification(config);
                        bean.setPrice(totalPrice);
                        // The quantity comes from tvNum's text, which every change to count
                        // updates.
                        bean.setNum(tvNum.getText().toString());
                        Intent intent = new Intent(GoodsDetailsActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("goods", bean);
                        startActivity(intent);
                    }
                });

            }
        }).setAlign(BaseDialog.ALIGN.BOTTOM).setCustomLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Requests the detail for goodsId along with the current user id; the callback parses the data
     * string into mBean.
     */
    private void loadData() {
        HttpClient.getInstance().get("goods/detail", Tag)
                .params("id", goodsId)
                .params("userId", AppConfig.getUid(this))
                .execute(new HttpCallback(this, false) {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // fastjson maps the response into GoodsDetailsBean; a null result skips
                        // loadView, leaving the screen unfilled and check showing "没有数据".
                        mBean = JSONObject.parseObject(data, GoodsDetailsBean.class);
                        if (mBean != null) {
                            loadView(mBean);
                        }
                    }
                });
    }

    private void loadView(GoodsDetailsBean bean) {
        // The counter price is shown struck through only when it is non-zero and differs from the
        // retail price, for example a counter price of 99 beside a retail price of 79.
        if (bean.getInfo().getCounterPrice() != 0 && bean.getInfo().getCounterPrice() != bean.getInfo().getRetailPrice()) {
            price3.setVisibility(View.VISIBLE);
            price3.setText("¥" + bean.getInfo().getCounterPrice());
            price3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Otherwise the view is blanked and removed from the layout.
            price3.setText(" ");
            price3.setVisibility(View.GONE);
        }
        initBanner(bean.getInfo().getGallery());
        content.setText(bean.getInfo().getName() + "");
        // Splits the retail price's text at the dot: "12.5" gives ["12", "5"], shown as "12" and
        // ".5".
        String[] ss = (bean.getInfo().getRetailPrice() + "").split("\\.");
        if (ss.length == 0) {
            price1.setText(bean.getInfo().getRetailPrice() + "");
            price2.setText(".00");
        } else {
            price1.setText(ss[0]);
            price2.setText("." + ss[1]);
        }
        // The detail HTML is wrapped by getHtmlData and loaded with no base URL.
        wb.loadDataWithBaseURL(null, getHtmlData(bean.getInfo().getDetail()), "text/html", "utf-8", null);
        // Set here so the dialog can show the unit after the stock count.
        unit = bean.getInfo().getUnit();
    }

    private void initView() {
        back = findViewById(R.id.back);
        banner = findViewById(R.id.banner);
        price1 = findViewById(R.id.price1);
        price2 = findViewById(R.id.price2);
        price3 = findViewById(R.id.price3);
        type = findViewById(R.id.type);
        content = findViewById(R.id.content);
        num = findViewById(R.id.num);
        isShip = findViewById(R.id.isShip);
        city = findViewById(R.id.city);
        check = findViewById(R.id.check);
        wb = findViewById(R.id.wb);
        // The dialog needs mBean, so it opens only once loading has filled it.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBean != null) {
                    showDig();
                } else {
                    ToastUtils.showShort("没有数据");
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Copies the gallery into a new list and sets up the carousel only when the list has entries;
     * it auto-loops every 3000 ms with a centered circle indicator.
     */
    private void initBanner(List<String> list) {
        List<String> list1 = new ArrayList<>();
        if (list.size() > 0) {
            for (String s : list) {
                list1.add(s);
            }
            banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setAdapter(new BannerImageAdapter<String>(list1) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            // Each page's image is loaded through GlideUtil.displayRound with the
                            // arguments 12 and true.
                            GlideUtil.displayRound(GoodsDetailsActivity.this, data, holder.imageView, 12, true);
                        }
                    })
                    .setIndicator(new CircleIndicator(this))
                    .isAutoLoop(true)
                    .setLoopTime(3000)
                    .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                    .start();
        }
    }

    /**
     * Dismisses the dialog when the screen pauses, for example when confirm starts
     * ConfirmOrderActivity; the selection is not kept, and opening check again builds a new
     * dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dlg != null) {
            dlg.doDismiss();
        }
    }

    /**
     * Wraps the description fragment in a page with a device-width viewport and an img rule
     * capping width at 100%, so wide images scale to the WebView instead of overflowing.
     */
    private String getHtmlData(String bodyHTML) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>"
                + bodyHTML + "</body></html>";
    }

    /**
     * Finds the variant whose first two specifications equal the two chosen values. It scans the
     * whole list, so the last match wins; with no match it returns a new ProductListBean.
     */
    private GoodsDetailsBean.ProductListBean getSelectPrice(List<GoodsDetailsBean.ProductListBean> list, String color, String config) {
        GoodsDetailsBean.ProductListBean bean = new GoodsDetailsBean.ProductListBean();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSpecifications().get(0).equals(color) && list.get(i).getSpecifications().get(1).equals(config)) {
                bean = list.get(i);
            }
        }
        return bean;
    }

    /**
     * Same lookup with only the first specification compared; a product with several variants
     * sharing that first value yields the last one in the list.
     */
    private GoodsDetailsBean.ProductListBean getSelectPrice(List<GoodsDetailsBean.ProductListBean> list, String config) {
        GoodsDetailsBean.ProductListBean bean = new GoodsDetailsBean.ProductListBean();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSpecifications().get(0).equals(config)) {
                bean = list.get(i);
            }
        }
        return bean;
    }

}
