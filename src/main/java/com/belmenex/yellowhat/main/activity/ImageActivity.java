/*
 * Shows one image in a zoomable view, taking its address from the "url" string extra; the title
 * bar's left text closes the screen.
 */
package com.belmenex.yellowhat.main.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.view.DefaultTopView;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImageActivity extends BaseActivity {
    private PhotoDraweeView photo_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_image);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "图片");
        topView.top_left_tv.setOnClickListener(finishlistener);

        photo_iv = (PhotoDraweeView) findViewById(R.id.photo_iv);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
        // The caller must supply "url", since the string is parsed straight into a Uri.
        photo_iv.setPhotoUri(Uri.parse(getIntent().getStringExtra("url")));
    }

    @Override
    public void onClick(View v) {

    }
}
