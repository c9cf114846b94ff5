/*
 * Shows the class timetable. initData shows a progress dialog and requests the course list for the
 * current user's class. The callback closes the dialog on both outcomes. On success the response
 * is parsed into Course objects and given to the table view that find bound. On failure the error
 * text is shown as a toast.
 */
package com.belmenex.yellowhat.home.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.unit.Course;
import com.belmenex.yellowhat.view.CourseTableView;
import com.belmenex.yellowhat.view.DefaultTopView;

import java.util.HashMap;
import java.util.List;

// 课表Activity
public class CourseActivity extends BaseActivity {

    private CourseTableView courseTableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	loadView(R.layout.activity_course);
    }

    @Override
    protected void find() {
	DefaultTopView topView = new DefaultTopView(
		findViewById(R.id.common_top));
	topView.initLeftTop("返回", "课程表");
	topView.top_left_ll.setOnClickListener(finishlistener);

	courseTableView = (CourseTableView) findViewById(R.id.ctv);

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void initData() {
	showDialog();
	httpTextRequest();

    }

    @Override
    public void onClick(View v) {

    }



    // 请求普通接口
    private void httpTextRequest() {

	HashMap<String, String> params = new HashMap<String, String>();
	// The class ID is the only query parameter, and it is read from the stored user's student info
	// rather than from the intent.
	params.put("classId", Tool.getUser().getStudentInfo().getClassId());

	UILApplication.getInstance().getClient()
		.get(this, "/course/list/classId", params, new HttpCallBack() {

		    @Override
		    public void onSuccess(HttpResult reuslt) {
			// Both callbacks dismiss first, so the dialog opened in initData is closed whichever
			// way the request ends.
			dismissDialog();
			handGoodsData(reuslt);
		    }

		    @Override
		    public void onFailure(String errString) {
			dismissDialog();
			IToast.showToast(errString);
		    }
		});
    }

    private void handGoodsData(HttpResult reusltStr) {
	// The resources string is read as a JSON array, with each element mapped to a Course; the
	// whole list replaces what the table view shows.
	List<Course> mList = JSON.parseArray(reusltStr.getResources(),
		Course.class);
	courseTableView.updateCourseViews(mList);
    }
}
