/*
 * Shows one donation item and its detail before payment. initData parses the item summary from the
 * "publicWelfare" extra and requests /safetyOrder/detail with the "id" extra. A successful reply
 * is stored in donationInfo, and setData then fills the header, the join-way and standard texts,
 * the optional title-sponsor row and the donation list. The confirm button opens
 * DonationPayActivity, passing on the same publicWelfare JSON and the detail's own id. Until the
 * detail has arrived, the button does nothing.
 */
package com.belmenex.yellowhat.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.adapter.DonationAdapter;
import com.belmenex.yellowhat.home.unit.DonationInfo;
import com.belmenex.yellowhat.home.unit.PublicWelfare;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

// 爱心捐赠界面
public class DonationActivity extends BaseActivity {

    private TextView name_tv, company_tv, first_title_tv, second_title_tv,
	    sure_tv, title_merchant_tv;
    private SimpleDraweeView head_iv, title_merchant_iv;

    // 捐赠列表view
    private NoScrollListView donation_lv;

    /**
     * Parsed once in initData from the intent extra, and read by setData for the header.
     */
    private PublicWelfare publicWelfare;
    // 分类数组
    private String[] types;

    private LinearLayout title_merchant_ll;

    /**
     * Stays null until the detail request succeeds; onClick relies on that to ignore the confirm
     * tap before then.
     */
    private DonationInfo donationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	loadView(R.layout.activity_donation);
    }

    // 绑定控件
    @Override
    protected void find() {
	DefaultTopView topView = new DefaultTopView(
		findViewById(R.id.common_top));
	topView.initLeftTop("返回", "爱心捐赠");
	topView.top_left_ll.setOnClickListener(finishlistener);

	name_tv = (TextView) findViewById(R.id.name_tv);
	company_tv = (TextView) findViewById(R.id.company_tv);
	head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);
	first_title_tv = (TextView) findViewById(R.id.first_title_tv);
	second_title_tv = (TextView) findViewById(R.id.second_title_tv);
	title_merchant_iv = (SimpleDraweeView) findViewById(R.id.title_merchant_iv);
	title_merchant_tv = (TextView) findViewById(R.id.title_merchant_tv);
	donation_lv = (NoScrollListView) findViewById(R.id.donation_lv);
	sure_tv = (TextView) findViewById(R.id.sure_tv);
	title_merchant_ll = (LinearLayout) findViewById(R.id.title_merchant_ll);

    }

    // 设置监听
    @Override
    public void setListener() {
	sure_tv.setOnClickListener(this);
    }

    // 初始化数据
    @Override
    protected void initData() {
	// 分类数组赋值
	types = getResources().getStringArray(R.array.publicwelfare);
	// The extra carries JSON text; the raw string is also forwarded unchanged to the pay screen in
	// onClick.
	publicWelfare = JSON.parseObject(
		getIntent().getStringExtra("publicWelfare"),
		PublicWelfare.class);

	// The dialog is closed by whichever callback of httpRequest runs.
	showDialog();
	httpRequest();
    }

    // 设置数据
    private void setData() {
	// goodsStyle is used as an index into the publicwelfare string array, so it must lie within
	// that array's range.
	name_tv.setText("[" + types[publicWelfare.getGoodsStyle()] + "]"
		+ publicWelfare.getTitle());
	company_tv.setText(publicWelfare.getUnitName());
	// The thumbnail is loaded only when a URL is present; otherwise the image view keeps whatever
	// the layout gives it.
	if (StrUtils.isNoNull(publicWelfare.getThumbnailUrl())) {
	    Uri uri = Uri.parse(publicWelfare.getThumbnailUrl());
	    head_iv.setImageURI(uri);
	}

	first_title_tv.setText("爱心参与途径：" + donationInfo.getJoinWay());
	second_title_tv.setText("捐赠标准：" + donationInfo.getDonationStandard());

	// The title-sponsor row is hidden when there is no sponsor name. When it is shown, the name is
	// always set, but the logo is loaded only if its URL is non-empty.
	if (StrUtils.isNull(donationInfo.getTitleUnit())) {
	    title_merchant_ll.setVisibility(View.GONE);
	} else {
	    title_merchant_ll.setVisibility(View.VISIBLE);
	    if (StrUtils.isNoNull(donationInfo.getTitleUnitImgUrl())) {
		Uri uri = Uri.parse(donationInfo.getTitleUnitImgUrl());
		title_merchant_iv.setImageURI(uri);
	    }
	    title_merchant_tv.setText(donationInfo.getTitleUnit());

	}
	// A new adapter is built over the detail's donation list each time setData runs, replacing any
	// earlier one.
	DonationAdapter donationAdapter=new DonationAdapter(this, donationInfo.getDonation());
	donation_lv.setAdapter(donationAdapter);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.sure_tv:
	    // Nothing to pay for until the detail has come.
	    if (donationInfo == null) {
		break;
	    }
	    Intent intent = new Intent(this, DonationPayActivity.class);
	    // The original JSON string is forwarded as received, so the pay screen parses exactly what
	    // this screen parsed.
	    intent.putExtra("publicWelfare",
		    getIntent().getStringExtra("publicWelfare"));
	    // The id passed on is the detail's _id, not the "id" extra this screen received; the pay
	    // screen sends it as safetyOrder_id.
	    intent.putExtra("id", donationInfo.get_id());
	    startActivity(intent);

	    break;

	default:
	    break;
	}

    }

    // 请求Http接口
    private void httpRequest() {

	HashMap<String, String> params = new HashMap<String, String>();
	// The request pairs the fixed topModelId constant with the goods id taken from the "id" extra.
	params.put("topModelId", Const.topModelId);
	params.put("safetyGoods_id", getIntent().getStringExtra("id"));

	UILApplication.getInstance().getClient()
		.get(this, "/safetyOrder/detail", params, new HttpCallBack() {

		    @Override
		    public void onSuccess(HttpResult reuslt) {
			dismissDialog();
			handTextData(reuslt);
		    }

		    @Override
		    public void onFailure(String errString) {
			// On failure donationInfo keeps its previous value, null on first load, so the confirm
			// button stays inert and setData is never reached.
			dismissDialog();
			IToast.showToast(errString);
		    }
		});

    }

    private void handTextData(HttpResult reusltStr) {
	// The detail must be stored before setData, because setData reads donationInfo throughout.
	donationInfo = JSON.parseObject(reusltStr.getResources(),
		DonationInfo.class);
	setData();

    }

}
