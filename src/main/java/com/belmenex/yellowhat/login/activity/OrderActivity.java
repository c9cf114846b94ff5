/*
 * Runs the order centre: a single button whose label and enabled state follow the "state" int
 * extra. Pressing it opens the confirmation form for a result, and a successful order there closes
 * this screen as well.
 */
package com.belmenex.yellowhat.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.view.DefaultTopView;

public class OrderActivity extends BaseActivity {
    private int state;
    private Button sure_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_order);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "订购中心");
        topView.top_left_ll.setOnClickListener(finishlistener);

        sure_bt = (Button) findViewById(R.id.sure_bt);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0, the plain order label. States 1 and 12 disable the button,
        // 10 and 11 offer to reorder, and any other value keeps the layout's own text.
        state = getIntent().getIntExtra("state", 0);
        switch (state) {
            case 0:
                sure_bt.setText("订购");
                break;
            case 1:
                sure_bt.setText("订购审核中，请稍后再试");
                sure_bt.setEnabled(false);
                break;
            case 10:
                sure_bt.setText("已退订，点击重新订购");
                break;
            case 11:
                sure_bt.setText("订购失败，点击重新订购");
                break;
            case 12:
                sure_bt.setText("退订失败");
                sure_bt.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                jumpForResult(OrderSureAcivity.class, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the jumpForResult call. The form returns RESULT_OK only after a
        // successful submit, so both screens close together.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
