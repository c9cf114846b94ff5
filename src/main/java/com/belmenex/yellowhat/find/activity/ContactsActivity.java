/*
 * Contact list for the user's class. Teachers come straight from the class info held in the cached
 * user, with no request. Students are fetched by class id and Const.topModelId, then parsed into a
 * second list.
 */
package com.belmenex.yellowhat.find.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.adapter.ContactAdapter;
import com.belmenex.yellowhat.find.unit.Contact;
import com.belmenex.yellowhat.home.adapter.TeacherAdapter;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 */
public class ContactsActivity extends BaseActivity{

    /**
     * Both lists are NoScrollListView, one for teachers and one for students.
     */
    private NoScrollListView teacher_lv,student_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_contacts);
    }

    @Override
    protected void find() {
        DefaultTopView topView=new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "通讯录");
        topView.top_left_ll.setOnClickListener(finishlistener);

        teacher_lv=(NoScrollListView) findViewById(R.id.teacher_lv);
        student_lv=(NoScrollListView) findViewById(R.id.student_lv);
    }

    @Override
    public void setListener() {
    }

    @Override
    protected void initData() {
        // Teacher rows use data already held in the user object, so they appear before the student
        // request returns.
        TeacherAdapter teacherAdapter=new TeacherAdapter(this, Tool.getUser().getClassInfo().getTeachers());
        teacher_lv.setAdapter(teacherAdapter);
        httpDate();
    }

    private void httpDate() {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // The query is the class id of the current user plus the module id from Const.
        params.put("classId", Tool.getUser().getClassInfo().get_id());
        params.put("modelId", Const.topModelId);
        UILApplication.getInstance().getClient().get(this, "/student/list/classId", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handDataLogin(success);
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
                showToast(failure);
            }
        });
    }

    protected void handDataLogin(HttpResult reuslt) {
        // resources is parsed as a JSON array of Contact without checking status. Each call builds
        // a new adapter and replaces the student list.
        List<Contact> mList=JSON.parseArray(reuslt.getResources(),Contact.class);
        ContactAdapter contactAdapter=new ContactAdapter(this, mList);
        student_lv.setAdapter(contactAdapter);
    }

    @Override
    public void onClick(View v) {
    }

}
