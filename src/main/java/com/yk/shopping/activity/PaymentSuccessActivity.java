/*
 * Confirms a payment: it reads the amount string from the "id" extra and splits it at the dot into
 * a whole part and a fractional part for two text views. The back text and the header icon both
 * close the screen, and "see" opens MyOrderActivity.
 */
package com.yk.shopping.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yk.shopping.R;
import com.yk.shopping.base.BaseActivity;
import com.yk.shopping.utils.LaunchUtil;

public class PaymentSuccessActivity extends BaseActivity {

    private TextView back;
    private ImageView mLeftImg;
    private TextView mTitle;
    private TextView see;
    private TextView price1;
    private TextView price2;
    private String price;

    @Override
    public void init() throws Exception {
        // The amount arrives under the "id" key and must be non-null, because contains and split
        // are called on it straight away.
        price = getIntent().getStringExtra("id");
        see = (TextView) findViewById(R.id.see);
        back = (TextView) findViewById(R.id.back);
        price1 = (TextView) findViewById(R.id.price1);
        price2 = (TextView) findViewById(R.id.price2);
        mLeftImg = (ImageView) findViewById(R.id.mLeftImg);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mTitle.setText("支付成功");
        price.split("\\.");
        // For example, "12.5" shows "12" and ".5", and "30" shows "30" and ".00"; the fractional
        // part is shown as given, without padding.
        if (price.contains(".")) {
            price1.setText(price.split("\\.")[0]);
            price2.setText("." + price.split("\\.")[1]);

        } else {
            price1.setText(price);
            price2.setText(".00");

        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the launch keeps this screen out of the back stack, so leaving
                // the order list does not return here.
                LaunchUtil.launch(PaymentSuccessActivity.this, MyOrderActivity.class);
                finish();
            }
        });
    }

    @Override
    public int setInflateId() {
        return R.layout.activity_payment_successs;
    }

    @Override
    public void initToolbar() throws Exception {

    }
}
