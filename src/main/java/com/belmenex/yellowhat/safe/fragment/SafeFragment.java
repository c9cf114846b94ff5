/*
 * Shows a student's safety-card track for one chosen day on an AMap map. initData centres the map
 * on the school, clears it and calls httpFaxLoc(true); once that morning request finishes, whether
 * it succeeded or failed, the afternoon request is fired. Each reply adds its own markers and
 * polyline, blue for the morning and red for the afternoon. Tapping date_ll picks another day and
 * reruns the same chain. reFresh queries the order state, and handOrder keeps it in orderState;
 * any state other than 2 then blocks track requests and drawing, and can prompt the user to order,
 * pay a deposit or pay an annual fee.
 */
package com.belmenex.yellowhat.safe.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseFragment;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.unit.GDText;
import com.belmenex.yellowhat.login.activity.AnnualFeeActivity;
import com.belmenex.yellowhat.login.activity.DepositActivity;
import com.belmenex.yellowhat.login.activity.OrderActivity;
import com.belmenex.yellowhat.login.unit.OrderState;
import com.belmenex.yellowhat.safe.unit.FaxLoc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SafeFragment extends BaseFragment {
	private TextView power_tv,date_tv;
	private LinearLayout date_ll;
	MapView mMapView = null;
	AMap aMap;
	private Polyline morningPolyline;
	private Polyline afternoonPolyline;
	private UiSettings mUiSettings;// 定义一个UiSettings对象
	/**
	 * Stays null until the first order-state reply; the guards in httpFaxLoc and handFaxLoc treat
	 * null the same as state 2 and let requests through.
	 */
	private OrderState orderState;
    /**
     * Indexed by a record's type in handGoodsData to build the marker title suffix.
     */
    private String[] swipecards;
	@Override
	protected int setContentView() {
		return R.layout.frag_safe;
	}

	@Override
	protected void find() {
		power_tv=(TextView) view.findViewById(R.id.power_tv);
        date_tv=(TextView) view.findViewById(R.id.date_tv);
        date_ll=(LinearLayout) view.findViewById(R.id.date_ll);
		mMapView = (MapView) view.findViewById(R.id.map);
		// The map view is created with the fragment's saved state before getMap is called on it.
		mMapView.onCreate(savedInstanceState);
		// The null check means a repeated find on the same fragment keeps the existing map and its
		// UiSettings.
		if (aMap == null) {
			aMap = mMapView.getMap();
		 	mUiSettings = aMap.getUiSettings();// 实例化UiSettings类

		}
	}
	@Override
	public void setListener() {
		date_ll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
        // This text is later read back as the date prefix of every track request's time range.
        date_tv.setText(StrUtils.getNowConsumeHisDate());
        swipecards=getResources().getStringArray(R.array.swipecard);
		if(Tool.getUser().getSchoolInfo()!=null&&Tool.getUser().getSchoolInfo().getPosition()!=null){
			// Position is stored as "longitude,latitude", while LatLng takes latitude first, so
			// "116.4,39.9" becomes LatLng(39.9, 116.4).
			String[] position = Tool.getUser().getSchoolInfo().getPosition().split(",");
			if (position != null && position.length > 1) {
				// 学校位置（经度,纬度）
				LatLng schoolLatLng = new LatLng(Double.valueOf(position[1]), Double.valueOf(position[0]));
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(schoolLatLng).zoom(16).build()));
			}
		}
		// Clearing before the request chain starts removes markers and lines from any earlier
		// drawing.
		aMap.clear();
		httpFaxLoc(true);
	}

	@Override
    public void reFresh() {
        // The order state is only queried for a logged-in user whose school info is present,
        // because handOrder reads the school's goods type.
        if(!Tool.isNoUser()&&Tool.getUser().getSchoolInfo()!=null){
            httpOrder();
        }
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.date_ll:
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month  = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dp = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int myyear, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based: picking the third month gives
                        // monthOfYear 2, written as "3" without zero padding.
                        date_tv.setText(myyear + "-" + (monthOfYear+1) + "-" + dayOfMonth);
                        // The map is cleared and the morning-then-afternoon chain restarts for the
                        // newly shown date.
                        aMap.clear();
						httpFaxLoc(true);
                    }
                }, year, month, day);
                dp.show();
                break;
			default:
				break;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
    private void httpOrder(){
        HashMap<String,Object> params=new HashMap<>();
        params.put("studentId", Tool.getUser().getStudentInfo().get_id());
        params.put("topModelId", Const.topModelId);
        UILApplication.getInstance().getClient().post(getActivity(), "/smsOrder/state/find", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handOrder(success);
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
            }
        });
    }
    /**
     * Dispatches on the returned order state: 0, 10 and 11 offer a jump to a payment page; 1
     * either opens OrderActivity or says the order is in progress; 2 only warns when the student
     * has neither a card id nor a mobile. Any other state shows nothing.
     */
    private void handOrder(HttpResult reusltStr){
		int goodsType=Tool.getUser().getSchoolInfo().getSmsOrder_goods_type();
        orderState=JSON.parseObject(reusltStr.getResources(),OrderState.class);
        // For any state other than 2, the drawn track is removed, since httpFaxLoc and handFaxLoc
        // will also refuse to draw new ones.
        if(orderState.getState()!=2&&aMap!=null){
            aMap.clear();
        }
        switch (orderState.getState()) {
            case 0:
                showJump(0);
                break;
            case 1:
				// With goods type 0, a pending order goes straight to OrderActivity carrying state
				// 1; other goods types only get a notice.
				if(goodsType==0){
					jump(OrderActivity.class,"state",orderState.getState());
				}else {
					show("正在订购中，请耐心等候！");
				}
                break;
            case 2:
                if(!Tool.isNoUser()&& StrUtils.isNull(Tool.getUser().getStudentInfo().getCardId())&&StrUtils.isNull(Tool.getUser().getStudentInfo().getMobile())) {
                    show("已订购成功，请等待系统管理员绑卡和发卡！");
                }
                break;
            case 10:
                showJump(10);
                break;
            case 11:
                showJump(11);
                break;
        }
    }
    /**
     * 请求数据
     */
    private void httpTextRequest(){
        HashMap<String,String> params=new HashMap<>();
        params.put("cardId", Tool.getUser().getStudentInfo().getCardId());
        params.put("topModelId",Const.topModelId);
        // Page 1 with size 1 asks for just a single attendance record for the card.
        params.put("page","1");
        params.put("size","1");
        UILApplication.getInstance().getClient().get(getActivity(), "/attendance/list/cardId", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handGoodsData(success);
            }
            @Override
            public void onFailure(String failure) {
                dismissDialog();
            }
        });
    }

    /**
     * 解析数据
     */
    private void handGoodsData(HttpResult reusltStr){
        LogUtil.e("map######################");
        List<GDText> mList=JSON.parseArray(reusltStr.getResources(), GDText.class);
        // With an empty list, nothing is drawn and the camera stays where it is.
        if(mList.size()>0) {
            String position=mList.get(0).getPosition();
            if(!StrUtils.isNull(position)){
                String []position1=position.split(",");
                if (position1 != null && position1.length > 1) {
                    // Same "longitude,latitude" order as the school position, swapped into
                    // LatLng's latitude-first form.
                    LatLng cardLatLng = new LatLng(Double.valueOf(position1[1]), Double.valueOf(position1[0]));
                    Marker marker=aMap.addMarker(new MarkerOptions().position(cardLatLng)
                            .title(Tool.getUser().getStudentInfo().getTruename()+swipecards[mList.get(0).getType()])
                            .snippet(StrUtils.getJourneyTime(mList.get(0).getSendTime())));
                    marker.showInfoWindow();
                    // Zoom 20 is closer than the 16 used for the school and the tracks, so the
                    // view focuses on this one card position.
                    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(cardLatLng).zoom(20).build()));
                }
            }
        }
    }
    /**
     * A plain notice with a single button that only closes the dialog.
     */
    private void show(String str){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setTitle("提示");
        mBuilder.setMessage(str);
        mBuilder.create().show();
    }
	/**
	 * The state is forwarded to OrderActivity only for goods type 0. Deposit and annual-fee pages
	 * are opened without it.
	 */
	private void showJump(final int state){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		mBuilder.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int goodsType=Tool.getUser().getSchoolInfo().getSmsOrder_goods_type();
			    if(goodsType==0){
					jump(OrderActivity.class,"state",state);
				}else if(goodsType==1){
					jump(DepositActivity.class);
				}else if(goodsType==2){
					jump(AnnualFeeActivity.class);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		mBuilder.setTitle("提示");
		// The message and jump target both follow the school's goods type. A value other than 0, 1
		// or 2 leaves the dialog without a message, and its positive button only dismisses it.
		int goodsType=Tool.getUser().getSchoolInfo().getSmsOrder_goods_type();
		if(goodsType==0){
			mBuilder.setMessage("您的孩子暂未绑定校园安全卡，订购移动电子考勤业务即可免押金绑定，是否跳转到订购页面?");
		}else if(goodsType==1){
			mBuilder.setMessage("您的孩子暂未绑定校园安全卡，交纳押金即可免费绑定，是否跳转到押金支付页面?");
		}else if(goodsType==2){
			mBuilder.setMessage("您的孩子暂未绑定校园安全卡，支付移动电子考勤业务服务费后绑定，是否跳转支付页面?");
		}
		mBuilder.create().show();
	}

	/**
	 * 请求地图数据
	 */
	private void httpFaxLoc(final boolean isMorning){
		// A missing mobile is checked before the order state. Either one stops the request, and
		// the afternoon request is then never chained.
		if(StrUtils.isNull(Tool.getUser().getStudentInfo().getMobile())){
			showToast("该学生没有绑定学生安全卡！");
		}else if(orderState!=null&&orderState.getState()!=2){
			showToast("请订购移动电子考勤业务！");
		}else {
			HashMap<String, Object> params = new HashMap<>();
			params.put("topModelId",Const.topModelId);
			params.put("tnumber", Tool.getUser().getStudentInfo().getMobile());
			// The range is built from the shown date: with date text D, the morning covers "D
			// 0:01" to "D 11:59" and the afternoon "D 12:00" to "D 23:59".
			String nowDate=date_tv.getText().toString();
			if(isMorning) {
				params.put("stime", nowDate+" 0:01");
				params.put("etime", nowDate+" 11:59");
			}else{
				params.put("stime", nowDate+" 12:00");
				params.put("etime", nowDate+" 23:59");
			}
			UILApplication.getInstance().getClient().post(getActivity(), "/attendance/find/faxId", params, new HttpCallBack() {
				@Override
				public void onSuccess(HttpResult success) {
					dismissDialog();
					handFaxLoc(success, isMorning);
					// The afternoon request is started only after the morning reply has been
					// drawn, on failure as well as success, so the two halves never run at the
					// same time.
					if(isMorning){
						httpFaxLoc(false);
					}
				}

				@Override
				public void onFailure(String msg) {
					dismissDialog();
					if(isMorning){
						httpFaxLoc(false);
					}
				}
			});
		}
	}

    /**
     * 解析地图数据
     */
	private void handFaxLoc(HttpResult reusltStr,boolean isMorning) {
	   // The order state is checked again because an order reply may have arrived between sending
	   // the request and getting this answer.
	   if(orderState!=null&&orderState.getState()!=2){
		    showToast("请订购移动电子考勤业务！");
		}else{
			List<FaxLoc> mList=JSON.parseArray(reusltStr.getResources(), FaxLoc.class);
			// A day without track data may come with no resources at all: no points then.
			if(mList==null){
				mList=new ArrayList<>();
			}
			List<LatLng> latLngs=new ArrayList<>();
			LogUtil.e("mList######################"+mList.size());
			if(mList!=null&&mList.size()>0){
				// Battery comes from the first record only; the value "255" is shown as charging,
				// and any other value as a percentage.
				if(mList.get(0).getPower().equals("255")){
					power_tv.setText("安全卡电量：充电中");
				}else{
					power_tv.setText("安全卡电量："+mList.get(0).getPower()+"%");
				}
			}
			if(isMorning) {
				// The first point gets the map_end icon and the last one map_start, with
				// map_default in between. A single-point list gets only map_end, because i == 0 is
				// tested first.
				for (int i = 0; i < mList.size(); i++) {
					LatLng latLng = new LatLng(mList.get(i).getClatitude(), mList.get(i).getClongitude());
					latLngs.add(latLng);
					if (i == 0) {
						aMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_end)))
								.position(latLng)
								.title(mList.get(i).getCreated_time()).snippet(""));
					} else if (i + 1 == mList.size()) {
						aMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_start)))
								.position(latLng)
								.title(mList.get(i).getCreated_time()).snippet(""));
					} else {
						aMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_default)))
								.position(latLng)
								.title(mList.get(i).getCreated_time()).snippet(""));
					}
				}
				// The polyline is added even when the list is empty, in which case it has no
				// points.
				morningPolyline=aMap.addPolyline(new PolylineOptions().addAll(latLngs)
						.width(10).color(Color.argb(255, 100, 149,237)));
				// The camera moves to the first point of the morning track. The afternoon reply
				// arrives later, so its camera move, if it has points, comes after this one.
				if (mList.size() > 0) {
					aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
							.target(new LatLng(mList.get(0).getClatitude(), mList.get(0).getClongitude()))
							.zoom(16).build()));
				}
			}else{
				for(int i=0;i<mList.size();i++) {
					LatLng latLng = new LatLng(mList.get(i).getClatitude(), mList.get(i).getClongitude());
					latLngs.add(latLng);
					if (i == 0) {
						aMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_end_red)))
								.position(latLng)
								.title(mList.get(i).getCreated_time()).snippet(""));
					} else if (i + 1 == mList.size()) {
						aMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_start_red)))
								.position(latLng)
								.title(mList.get(i).getCreated_time()).snippet(""));
					} else {
						aMap.addMarker(new MarkerOptions()
								.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.map_default_red)))
								.position(latLng)
								.title(mList.get(i).getCreated_time()).snippet(""));
					}
				}
				afternoonPolyline=aMap.addPolyline(new PolylineOptions().addAll(latLngs)
						.width(10).color(Color.argb(255, 255, 0, 0)));
				// Centres on the first afternoon point at the same zoom of 16 as the morning
				// track.
				if (mList.size() > 0) {
					aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
							.target(new LatLng(mList.get(0).getClatitude(), mList.get(0).getClongitude()))
							.zoom(16).build()));
				}
			}
		}
    }
}
