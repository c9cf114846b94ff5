/*
 * Builds the discovery tab: menu entries that each open another screen, plus two thumbnails whose
 * images and homework badge come from the server. initData and reFresh both post the logged-in
 * student's id to the centerData endpoint. A successful response is parsed into a NewMessage, and
 * handSendData applies it to the views that find created. So find has to run before any response
 * is handled, and setListener before clicks reach onClick, which maps each clicked view id to a
 * target screen.
 */
package com.belmenex.yellowhat.find.fragment;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.activity.CirclesActivity;
import com.belmenex.yellowhat.find.activity.ContactsActivity;
import com.belmenex.yellowhat.find.unit.NewMessage;
import com.belmenex.yellowhat.home.activity.CourseActivity;
import com.belmenex.yellowhat.home.activity.HomeWorkActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareDetailActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareListActivity;
import com.belmenex.yellowhat.view.BadgeView;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

/**
 * 发现
 */
public class FindFragment extends BaseFragment {
	private LinearLayout menu_0_ll;// 学生圈
	private RelativeLayout menu_1_rl;// 通讯录
	private RelativeLayout menu_2_rl;// 课程表
	private RelativeLayout menu_3_rl;// 捐助
	private RelativeLayout menu_4_rl;// 好帮手
	private RelativeLayout menu_5_rl;// 学生体检
	private RelativeLayout menu_6_rl;// 学籍
	private RelativeLayout homework_rl;// 作业
	
	private SimpleDraweeView head_iv;// 学生头像
	private SimpleDraweeView homework_iv;// 作业图像
	private BadgeView headBadge;
	/**
	 * homeworkBadge shows the homework count that handSendData sets from each response.
	 */
	private BadgeView homeworkBadge;

	@Override
	protected int setContentView() {
		return R.layout.frag_find;
	}

	@Override
	protected void find() {
		new DefaultTopView(view.findViewById(R.id.common_top)).initCenterTop("发现");
		menu_0_ll = (LinearLayout) view.findViewById(R.id.menu_0_ll);
		menu_1_rl = (RelativeLayout) view.findViewById(R.id.menu_1_rl);
		menu_2_rl = (RelativeLayout) view.findViewById(R.id.menu_2_rl);
		menu_3_rl = (RelativeLayout) view.findViewById(R.id.menu_3_rl);
		menu_4_rl = (RelativeLayout) view.findViewById(R.id.menu_4_rl);
		menu_5_rl = (RelativeLayout) view.findViewById(R.id.menu_5_rl);
		menu_6_rl = (RelativeLayout) view.findViewById(R.id.menu_6_rl);
		homework_rl= (RelativeLayout) view.findViewById(R.id.homework_rl);
		head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
		homework_iv = (SimpleDraweeView) view.findViewById(R.id.homework_iv);
		// Each badge is built with the host activity as context and bound to its thumbnail through
		// setTargetView, so it has to follow the findViewById calls above.
		headBadge = new BadgeView(getActivity());
		headBadge.setTargetView(head_iv);
		homeworkBadge = new BadgeView(getActivity());
		homeworkBadge.setTargetView(homework_iv);
	}

	@Override
	public void setListener() {
		menu_0_ll.setOnClickListener(this);
		menu_1_rl.setOnClickListener(this);
		menu_2_rl.setOnClickListener(this);
		menu_3_rl.setOnClickListener(this);
		menu_4_rl.setOnClickListener(this);
		menu_5_rl.setOnClickListener(this);
		menu_6_rl.setOnClickListener(this);
		homework_rl.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The first load and every refresh send the same request, so a refresh re-reads both the
		// count and the images.
		httpSendRequest();
	}

	@Override
	public void reFresh() {
		httpSendRequest();
	}

	/**
	 * Sends the current student's id. Tool.getUser() must return a user with student info, or
	 * building the parameters throws before any request is made. Both callbacks close the loading
	 * dialog; a failure only shows its message as a toast and leaves the badge and images as they
	 * were.
	 */
	private void httpSendRequest() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studentId", Tool.getUser().getStudentInfo().get_id());
		UILApplication.getInstance().getClient().post(getActivity(), "/user/find/centerData",
				params, new HttpCallBack() {
					@Override
					public void onSuccess(HttpResult success) {
						dismissDialog();
						handSendData(success);
					}

					@Override
					public void onFailure(String failure) {
						dismissDialog();
						IToast.showToast(failure);
					}
				});
	}

	/**
	 * Applies one parsed response. With homework_len 3 the badge reads 3 and is shown; with 0 it
	 * is hidden, so an old count disappears on refresh. Each image is replaced only when its URL
	 * string passes StrUtils.isNull, so an empty value keeps the image shown before.
	 */
	private void handSendData(HttpResult success) {
		// fastjson fills NewMessage through its setters, so the JSON keys must match field names
		// such as homework_len.
		NewMessage newMessage = JSON.parseObject(success.getResources(), NewMessage.class);
		if (newMessage.getHomework_len() > 0) {
			homeworkBadge.setBadgeCount(newMessage.getHomework_len());
			homeworkBadge.setVisibility(View.VISIBLE);
		} else if (homeworkBadge != null) {
			homeworkBadge.setVisibility(View.GONE);
		}
		if(!StrUtils.isNull(newMessage.getFeed_img())){
			Uri feedImgUri = Uri.parse(newMessage.getFeed_img());
			head_iv.setImageURI(feedImgUri);
		}
		if(!StrUtils.isNull(newMessage.getHomework_img())){
			Uri homeworkImgUri = Uri.parse(newMessage.getHomework_img());
			homework_iv.setImageURI(homeworkImgUri);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_0_ll:// 学生圈
			jump(CirclesActivity.class);
			break;
		case R.id.homework_rl:// 作业
			jump(HomeWorkActivity.class);
			break;
		case R.id.menu_1_rl:// 通讯录
			jump(ContactsActivity.class);
			break;
		case R.id.menu_2_rl:// 课程表
			jump(CourseActivity.class);
			break;
		case R.id.menu_3_rl:// 捐助
			jump(PublicWelfareListActivity.class);
			break;
		case R.id.menu_4_rl:// 好帮手
			// Passes extra id set to Const.YELLOWHATID, so this entry opens one fixed detail item
			// instead of the list that menu_3_rl opens.
			jump(PublicWelfareDetailActivity.class,"id",Const.YELLOWHATID);
			break;
		case R.id.menu_5_rl:// 学生体检
			showToast("暂未开通");
			break;
		case R.id.menu_6_rl:// 学籍
			showToast("暂未开通");
			break;
		}
	}
}
