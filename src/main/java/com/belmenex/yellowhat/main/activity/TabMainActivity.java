/*
 * Hosts the app's four-tab main screen and runs start-up checks before and alongside it. onCreate
 * finds the views, then initData does several things in order: it checks the storage permission
 * and, once it is granted, asks the server for a newer version. It also registers the push alias
 * and tags when a saved "push" flag is unset, fills the ViewPager with four fragments, and prompts
 * for notification access. Tab buttons and pager swipes keep the same selected state on the button
 * and label pairs. Permission, settings and update prompts chain into one another through request
 * codes 321 and 123.
 */
package com.belmenex.yellowhat.main.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;
import com.belmenex.yellowhat.base.CloseMe;
import com.belmenex.yellowhat.base.FixedSpeedScroller;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.NetUtil;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.fragment.FindFragment;
import com.belmenex.yellowhat.home.fragment.HomeFragment;
import com.belmenex.yellowhat.main.adapter.MachinePagerAdapter;
import com.belmenex.yellowhat.main.services.UpdateAPKService;
import com.belmenex.yellowhat.main.unit.AppVersion;
import com.belmenex.yellowhat.me.fragment.MeFragment;
import com.belmenex.yellowhat.safe.fragment.SafeFragment;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click listener for the four tab containers, so onClick branches on the view id.
 */
public class TabMainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Pairs of button and text label share an index: index n stands for pager page n-1, and
	 * exactly one pair is marked selected at a time.
	 */
	private Button main_1_bt, main_2_bt, main_3_bt, main_4_bt;
	private TextView main_1_tv, main_2_tv, main_3_tv, main_4_tv;
	private LinearLayout main_1_ll, main_2_ll, main_3_ll, main_4_ll;

	private RelativeLayout main_3_rl;

	private ViewPager main_vp;
	private List<BaseFragment> fragList;
	private MachinePagerAdapter adapter;

	/**
	 * Only the first entry, storage, is checked before the update request and after returning from
	 * settings, but all three are requested together.
	 */
	private String[] permissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE", "android.permission.CAMERA" };
	/**
	 * Holds the most recent "go to app settings" dialog so onActivityResult can dismiss it once
	 * the permission is granted.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fresco is set up before the layout is inflated, because Fresco's views need it
		// initialized before they are created.
		Fresco.initialize(this);

		setContentView(R.layout.activity_tabmain);
		// The order matters: initData uses the views found by initUi, and setListener attaches to
		// the pager after initData has given it an adapter.
		initUi();
		initData();
		setListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.e("onNewIntent#####################");
		// getIntent still returns the intent that first started this activity, because setIntent
		// is not called, so the restart relaunches with the original extras.
		reStartActivity();
	}

	private void InitArg() {
	}

	/**
	 * 初始化控件
	 */
	private void initUi() {
		main_1_ll = (LinearLayout) findViewById(R.id.main_1_ll);
		main_2_ll = (LinearLayout) findViewById(R.id.main_2_ll);
		main_3_ll = (LinearLayout) findViewById(R.id.main_3_ll);
		main_4_ll = (LinearLayout) findViewById(R.id.main_4_ll);

		main_1_bt = (Button) findViewById(R.id.main_1_bt);
		main_2_bt = (Button) findViewById(R.id.main_2_bt);
		main_3_bt = (Button) findViewById(R.id.main_3_bt);
		main_4_bt = (Button) findViewById(R.id.main_4_bt);

		main_1_tv = (TextView) findViewById(R.id.main_1_tv);
		main_2_tv = (TextView) findViewById(R.id.main_2_tv);
		main_3_tv = (TextView) findViewById(R.id.main_3_tv);
		main_4_tv = (TextView) findViewById(R.id.main_4_tv);

		main_3_rl = (RelativeLayout) findViewById(R.id.main_3_rl);

		main_vp = (ViewPager) findViewById(R.id.main_vp);
		// A limit of 5 is above the four pages, so every fragment stays alive once created, and
		// swiping back only calls reFresh instead of rebuilding the fragment.
		main_vp.setOffscreenPageLimit(5);
	}

	private void showDialogTipUserRequestPermission() {
		// The dialog cannot be cancelled, so the user must either request the permissions again or
		// close the screen with "取消".
		new AlertDialog.Builder(this).setTitle("权限不可用")
				.setMessage("由于校安通需要获取存储空间和相机权限；\n否则，您将无法正常使用校安通")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						startRequestPermission();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TabMainActivity.this.finish();
					}
				}).setCancelable(false).show();
	}

	private void startRequestPermission() {
		// Request code 321 ties this request to the branch in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, permissions, 321);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Only the first result, storage, decides the outcome. A denial with no rationale to
			// show means the system will not ask again, so the user is sent to app settings; a
			// plain denial closes the activity.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

				boolean b = shouldShowRequestPermissionRationale(permissions[0]);
				if (!b) {
					showDialogTipUserGoToAppSettting();
				} else {
					finish();
				}
			} else {
				Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 初始化数据 */
	private void initData() {
		// Below API 23, permissions are granted at install time, so the update check runs at once.
		// On newer versions it is skipped here while storage is denied, and granting later does
		// not trigger it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionState = ContextCompat.checkSelfPermission(this, permissions[0]);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				showDialogTipUserRequestPermission();

			} else {
				httpUpdate();
			}
		} else {
			httpUpdate();
		}

		// The "push" flag is saved by mAliasCallback on success, so the alias and tags are
		// registered again on each launch until one registration works.
		if (!UILApplication.getInstance().getBooleanValue("push")) {
			setAlias();
		} else {
			LogUtil.e("setAlias#############" + true);
		}

		fragList = new ArrayList<>();
		fragList.add(new HomeFragment());
		fragList.add(new SafeFragment());
		fragList.add(new FindFragment());
		fragList.add(new MeFragment());

		adapter = new MachinePagerAdapter(getSupportFragmentManager(), fragList);
		main_vp.setAdapter(adapter);
		main_vp.setCurrentItem(0);

		main_1_bt.setSelected(true);
		main_2_bt.setSelected(false);
		main_3_bt.setSelected(false);
		main_4_bt.setSelected(false);

		main_1_tv.setSelected(true);
		main_2_tv.setSelected(false);
		main_3_tv.setSelected(false);
		main_4_tv.setSelected(false);

		LogUtil.e("isNotificationEnabled###########" + isNotificationEnabled(this));
		// The result is false both when notifications are blocked and when the reflective lookup
		// fails, so either case shows this prompt.
		if (!isNotificationEnabled(this)) {
			AlertDialog.Builder _Builder = new AlertDialog.Builder(this);
			_Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					goToSet();
					dialog.dismiss();
				}
			});
			_Builder.setTitle("通知设置");
			_Builder.setMessage("请打开允许通知的权限，否则收不到关键信息的通知！");
			_Builder.setCancelable(false);
			// The prompt has no negative button and cannot be cancelled, so the only way out is to
			// open the settings screen.
			_Builder.create().show();
		}
	}

	/**
	 * 跳转到系统设置界面
	 */
	private void goToSet() {
		if (Build.VERSION.SDK_INT >= 1) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent("android.settings.SETTINGS");
			startActivity(intent);
		}
	}

	/**
	 * 添加事件监听
	 */
	private void setListener() {
		main_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps the tab highlight in sync with swipes, and calls reFresh on the newly
				// shown fragment. fragList order, Home, Safe, Find, Me, matches positions 0 to 3.
				switch (position) {
				case 0:
					main_1_bt.setSelected(true);
					main_2_bt.setSelected(false);
					main_3_bt.setSelected(false);
					main_4_bt.setSelected(false);

					main_1_tv.setSelected(true);
					main_2_tv.setSelected(false);
					main_3_tv.setSelected(false);
					main_4_tv.setSelected(false);
					LogUtil.e("onPageSelected##########" + 0);
					fragList.get(0).reFresh();
					break;
				case 1:
					main_1_bt.setSelected(false);
					main_2_bt.setSelected(true);
					main_3_bt.setSelected(false);
					main_4_bt.setSelected(false);

					main_1_tv.setSelected(false);
					main_2_tv.setSelected(true);
					main_3_tv.setSelected(false);
					main_4_tv.setSelected(false);
					fragList.get(1).reFresh();
					break;
				case 2:
					main_1_bt.setSelected(false);
					main_2_bt.setSelected(false);
					main_3_bt.setSelected(true);
					main_4_bt.setSelected(false);

					main_1_tv.setSelected(false);
					main_2_tv.setSelected(false);
					main_3_tv.setSelected(true);
					main_4_tv.setSelected(false);
					fragList.get(2).reFresh();
					break;
				case 3:
					main_1_bt.setSelected(false);
					main_2_bt.setSelected(false);
					main_3_bt.setSelected(false);
					main_4_bt.setSelected(true);

					main_1_tv.setSelected(false);
					main_2_tv.setSelected(false);
					main_3_tv.setSelected(false);
					main_4_tv.setSelected(true);
					fragList.get(3).reFresh();
					break;
				case 4:
					main_1_bt.setSelected(false);
					main_2_bt.setSelected(false);
					main_3_bt.setSelected(false);
					main_4_bt.setSelected(false);

					main_1_tv.setSelected(false);
					main_2_tv.setSelected(false);
					main_3_tv.setSelected(false);
					main_4_tv.setSelected(false);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		main_1_ll.setOnClickListener(this);
		main_2_ll.setOnClickListener(this);
		main_3_ll.setOnClickListener(this);
		main_4_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A tap sets the highlight directly and then moves the pager. setCurrentItem also fires
		// onPageSelected, which sets the same state again and calls reFresh on the fragment.
		switch (v.getId()) {
		case R.id.main_1_ll:

			main_1_bt.setSelected(true);
			main_2_bt.setSelected(false);
			main_3_bt.setSelected(false);
			main_4_bt.setSelected(false);

			main_1_tv.setSelected(true);
			main_2_tv.setSelected(false);
			main_3_tv.setSelected(false);
			main_4_tv.setSelected(false);
			main_vp.setCurrentItem(0);
			break;

		case R.id.main_2_ll:

			main_1_bt.setSelected(false);
			main_2_bt.setSelected(true);
			main_3_bt.setSelected(false);
			main_4_bt.setSelected(false);

			main_1_tv.setSelected(false);
			main_2_tv.setSelected(true);
			main_3_tv.setSelected(false);
			main_4_tv.setSelected(false);
			main_vp.setCurrentItem(1);
			break;

		case R.id.main_3_ll:

			main_1_bt.setSelected(false);
			main_2_bt.setSelected(false);
			main_3_bt.setSelected(true);
			main_4_bt.setSelected(false);

			main_1_tv.setSelected(false);
			main_2_tv.setSelected(false);
			main_3_tv.setSelected(true);
			main_4_tv.setSelected(false);
			main_vp.setCurrentItem(2);
			break;

		case R.id.main_4_ll:

			main_1_bt.setSelected(false);
			main_2_bt.setSelected(false);
			main_3_bt.setSelected(false);
			main_4_bt.setSelected(true);

			main_1_tv.setSelected(false);
			main_2_tv.setSelected(false);
			main_3_tv.setSelected(false);
			main_4_tv.setSelected(true);
			main_vp.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always falls outside the window.
	 */
	private long time1 = 0;

	/** 处理双击返回事件 */
	public void doback() {
		long time2 = System.currentTimeMillis();
		// Two presses within 3000 ms exit. For example, a press at 10000 stores 10000 and shows
		// the hint; a press at 12000 gives 2000, which is not above 3000, so the app closes. A
		// press at 14000 instead gives 4000 and only resets the window.
		if (time2 - time1 > 3000) {
			time1 = time2;
			IToast.showToast("再按一次退出程序");
		} else {
			// CloseMe.close runs before this activity finishes.
			CloseMe.close();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// The back key is fully consumed here by returning true, so the default back behaviour
		// never runs on this screen.
		case KeyEvent.KEYCODE_BACK:
			doback();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * 设置ViewPager滑动速度(使用反射)
	 */
	private void setViewPagerScrollSpeed() {

		try {
			Field mScroller;
			// Replaces ViewPager's private scroller field with a FixedSpeedScroller. If the field
			// cannot be found or set, the exception is swallowed and the default scroller stays in
			// place.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(main_vp.getContext());
			mScroller.set(main_vp, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}

	}

	/** 消息：设置标签 */
	private static final int MSG_SET_ALIAS = 1001;

	/** 设置Alias和Tag */
	private void setAlias() {
		// 得到别名参数
		String alias = Tool.getUser().get_id();

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Receives the JPush result. Code 0 stores the "push" flag so later launches skip
	 * registration. Code 6002 re-posts the same alias to mHandler after 60000 ms, and that run
	 * rebuilds the tags. Any other code is only logged, so registration is tried again on the next
	 * launch.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				UILApplication.getInstance().saveValue("push", true);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				// 延迟60秒来调用Handler设置别名
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}

			LogUtil.e("logs############" + logs);
			LogUtil.e("isPushStopped############" + JPushInterface.isPushStopped(getApplicationContext()));
		}
	};

	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity, the main
	 * thread, and both the first and the delayed retry registrations run there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Tags are the student, class and school ids, each added only when both the info
				// object and its id are non-null. The set drops equal ids, and an empty set is
				// still sent.
				Set<String> tagSet = new HashSet<String>();

				if (Tool.getUser().getStudentInfo() != null && Tool.getUser().getStudentInfo().get_id() != null) {
					String _id = Tool.getUser().getStudentInfo().get_id();
					tagSet.add(_id);
				}

				if (Tool.getUser().getClassInfo() != null && Tool.getUser().getClassInfo().get_id() != null) {
					String _id = Tool.getUser().getClassInfo().get_id();
					tagSet.add(_id);
				}

				if (Tool.getUser().getSchoolInfo() != null && Tool.getUser().getSchoolInfo().get_id() != null) {
					String _id = Tool.getUser().getSchoolInfo().get_id();
					tagSet.add(_id);
				}

				// 调用JPush API设置Alias
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, tagSet, mAliasCallback);
				break;

			default:
			}
		}
	};

	private boolean isNotificationEnabled(Context context) {
		String CHECK_OP_NO_THROW = "checkOpNoThrow";
		String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

		AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class appOpsClass = null;
		// 通过反射调用 AppOpsManager.checkOpNoThrow 查询通知权限
		try {
			// Looks up checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection. The
			// static field is read through get, so its argument is ignored. Any failure, including
			// a missing method or field, is caught, and the method returns false.
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
					String.class);
			Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

			int value = (Integer) opPostNotificationValue.get(Integer.class);
			// The check counts as enabled only when the mode equals MODE_ALLOWED; every other mode
			// counts as disabled.
			return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** 检查版本更新 */
	private void httpUpdate() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		LogUtil.e("params###########" + params.toString());
		// The server is told which app to report on. Only onSuccess acts on the reply; a failure
		// is silently dropped, so no update prompt appears.
		params.put("appName", "xat_parent_android");

		UILApplication.getInstance().getClient().post(this, "/version/check", params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult success) {
				handUpdateData(success);
			}

			@Override
			public void onFailure(String failure) {
			}
		});

	}

	// 处理更新 //

	protected void handUpdateData(HttpResult reuslt) {

		// The response's resources string is parsed as JSON into an AppVersion holding verNum,
		// verName and url.
		AppVersion version = JSON.parseObject(reuslt.getResources(), AppVersion.class);
		checkUpdate(version);

	}

	private void checkUpdate(final AppVersion version) {
		int newVer = version.getVerNum();
		int oldVer = Tool.getVersionCode(this);
		// Compares the server's integer version number with the installed version code. For
		// example, 12 against 11 shows the prompt, while 11 against 11 or lower shows nothing.
		// Declining only closes the dialog, and the prompt returns on the next launch.
		if (newVer > oldVer) {
			AlertDialog.Builder _Builder = new AlertDialog.Builder(this);
			_Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkNetWorkAndUpdate(version);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			_Builder.setTitle("版本更新");
			_Builder.setMessage("发现新版本" + version.getVerName() + ",请问是否马上升级？");
			_Builder.create().show();
		}

	}

	private void checkNetWorkAndUpdate(final AppVersion version) {
		// On Wi-Fi the download starts straight away. Otherwise a warning about mobile data is
		// shown, where the "确定" button starts the download and "取消" only closes the dialog.
		if (NetUtil.isWifiAvailable(this)) {
			updateVersion(version);
		} else {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("检查到新版本")
					.setMessage(Html.fromHtml("<p>发现您尚未处于WiFi网络环境，下载升级会耗费您的流量。</p><p>您确定要下载并升级吗？</p>"))
					.setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateVersion(version);
						}
					}).show();
		}

	}

	// 开启服务-下载新版本文件并安装
	private void updateVersion(AppVersion version) {
		Intent intent = new Intent(this, UpdateAPKService.class);
		// The download address is passed to UpdateAPKService under the "url" extra.
		intent.putExtra("url", version.getUrl());
		startService(intent);// 通过服务下载新版本
	}

	/** 当存储状态未授权--提示用户手动前往应用-授权中开启 */
	private void showDialogTipUserGoToAppSettting() {
		// Like the first permission prompt, this dialog cannot be cancelled, and "取消" closes the
		// activity, so the screen stays only while the user keeps heading to settings.
		dialog = new AlertDialog.Builder(this).setTitle("权限不可用")
				.setMessage("请在-应用设置-权限-中，允许校安通使用存储权限来保存用户数据，和允许使用相机")
				.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 前往应用设置 接收结果
						goToAppSetting();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TabMainActivity.this.finish();
					}
				}).setCancelable(false).show();
	}

	/** 跳转到应用详情设置界面去设置权限，返回后在 onActivityResult 中获取结果 */
	private void goToAppSetting() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		// The package: URI opens this app's own details page rather than the general settings
		// list.
		intent.setData(uri);
		// 发起 界面跳转-接收回调结果
		startActivityForResult(intent, 123);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从设置界面调回当前界面
		if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int permissionState = ContextCompat.checkSelfPermission(this, permissions[0]);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				showDialogTipUserGoToAppSettting();
			} else {
				// Clicking the dialog's button usually dismisses it already, so the isShowing
				// check avoids acting on a dialog that is no longer shown.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void reStartActivity() {
		Intent intent = getIntent();
		// The activity finishes before the same intent starts a fresh instance, so its whole
		// start-up sequence, including the permission and update checks, runs again.
		finish();
		startActivity(intent);
	}
}
