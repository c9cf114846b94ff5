/*
 * Shows the signed-in user's avatar, name and mobile number, and routes taps on two header rows
 * and six menu rows to other screens. find must run before setListener and initData, because both
 * use the view fields it fills. Every tap goes through one onClick switch on the view id.
 * Switching students reads the stored "users" list, and logging out clears the stored "user"
 * value, so the stored values carry the account state. showListAlertDialog writes the chosen entry
 * under that same "user" key.
 */
package com.belmenex.yellowhat.me.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.BindActivity;
import com.belmenex.yellowhat.login.activity.LogInActivity;
import com.belmenex.yellowhat.login.activity.LoginFlashActivity;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.me.activity.InsuranceActivity;
import com.belmenex.yellowhat.me.activity.ParentActivity;
import com.belmenex.yellowhat.me.activity.StudetActivity;
import com.belmenex.yellowhat.safe.activity.SafeActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MeFragment extends BaseFragment {

	private RelativeLayout student_rl, parent_rl;
	private TextView name_tv, school_tv;
	private SimpleDraweeView head_iv;
	/**
	 * menu_4_ll has no case of its own in onClick, so a tap on it reaches the default branch.
	 */
	private LinearLayout menu_1_ll, menu_2_ll, menu_3_ll, menu_4_ll, menu_5_ll, menu_6_ll;

	@Override
	protected int setContentView() {
		return R.layout.frag_me;
	}

	@Override
	protected void find() {
		// Each view is looked up from view, the fragment's inflated root, so this only works after
		// the layout from setContentView is in place.
		student_rl = (RelativeLayout) view.findViewById(R.id.student_rl);
		parent_rl = (RelativeLayout) view.findViewById(R.id.parent_rl);
		head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		school_tv = (TextView) view.findViewById(R.id.school_tv);
		menu_1_ll = (LinearLayout) view.findViewById(R.id.menu_1_ll);
		menu_2_ll = (LinearLayout) view.findViewById(R.id.menu_2_ll);
		menu_3_ll = (LinearLayout) view.findViewById(R.id.menu_3_ll);
		menu_4_ll = (LinearLayout) view.findViewById(R.id.menu_4_ll);
		menu_5_ll = (LinearLayout) view.findViewById(R.id.menu_5_ll);
		menu_6_ll = (LinearLayout) view.findViewById(R.id.menu_6_ll);
	}

	@Override
	public void setListener() {
		// The fragment itself is the listener for all eight rows, so the ids handled in onClick
		// must match the ids registered here.
		student_rl.setOnClickListener(this);
		parent_rl.setOnClickListener(this);
		menu_1_ll.setOnClickListener(this);
		menu_2_ll.setOnClickListener(this);
		menu_3_ll.setOnClickListener(this);
		menu_4_ll.setOnClickListener(this);
		menu_5_ll.setOnClickListener(this);
		menu_6_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// This uses the user's own avatar, name and mobile, not the nested student info that the
		// safety screen shows.
		User user = Tool.getUser();

		// The avatar is set only when StrUtils.isNoNull accepts the URL; otherwise the view keeps
		// what the layout gives it.
		if (StrUtils.isNoNull(user.getHeadimgurl())) {
			Uri uri = Uri.parse(user.getHeadimgurl());
			head_iv.setImageURI(uri);
		}

		name_tv.setText(user.getTruename());
		// school_tv shows the mobile number here.
		school_tv.setText(user.getMobile());
	}

	@Override
	public void reFresh() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.student_rl:
			jump(StudetActivity.class);
			break;
		case R.id.parent_rl:
			jump(ParentActivity.class);
			break;
		case R.id.menu_1_ll:
			jump(InsuranceActivity.class);
			break;
		case R.id.menu_2_ll:
			jump(BindActivity.class);
			break;
		case R.id.menu_3_ll:
			jump(SafeActivity.class);
			break;
		case R.id.menu_5_ll:
			// The stored "users" string is parsed as a JSON array of User. With two entries, size
			// 2 > 1 opens the switch screen; with one entry only the toast is shown.
			List<User> mList = JSON.parseArray(UILApplication.getInstance()
					.getStrValue("users"), User.class);
			if (mList.size() > 1) {
				jump(LoginFlashActivity.class);
				// Finishing the host activity means Back from the new screen does not return to
				// the tab screen of the current account.
				getActivity().finish();
			} else {
				showToast("没有可切换的学生！");
			}
			break;
		case R.id.menu_6_ll:
			showLogOut();
			break;
		default:
			// Reached by menu_4_ll and by any other registered id without a case.
			showToast("暂未开通！");
			break;
		}

	}

	/**
	 * 切换学生
	 */
	public void showListAlertDialog(final List<User> mList) {

		// Builds one label per user from the nested student's name, so the tapped index maps
		// straight back to mList.
		String[] items = new String[mList.size()];

		for (int i = 0; i < mList.size(); i++) {
			items[i] = mList.get(i).getStudentInfo().getTruename();
		}

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
		alertBuilder.setTitle("请选择学生");
		// Not cancelable, so the dialog closes only when an entry is picked.
		alertBuilder.setCancelable(false);
		alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {
				dialog.dismiss();
				// The chosen user is saved as JSON under "user" before TabMainActivity opens, with
				// "push" set to false.
				UILApplication.getInstance().saveValue("push", false);
				UILApplication.getInstance().saveValue("user", JSON.toJSONString(mList.get(index)));
				jump(TabMainActivity.class);
			}
		});
		alertBuilder.create().show();
	}

	/**
	 * 退出提示
	 */
	private void showLogOut() {
		// Only the positive button clears the stored user and leaves; the negative button just
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The stored user is emptied before the login screen opens.
				UILApplication.getInstance().saveValue("user", "");
				jump(LogInActivity.class);
				getActivity().finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setTitle("退出提示");
		builder.setMessage("请问您是否确定退出当前帐号！");
		builder.create().show();
	}

}
