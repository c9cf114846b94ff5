/*
 * Shows the cached user's student profile and lets the user replace the student's photo. The
 * profile covers photo, name, school, student number, birthday, sex, class and a teacher list.
 * initData loads string arrays and the user, then setDate fills each view, turning numeric sex and
 * grade codes into text by array index. Tapping the photo opens a single-image picker whose result
 * is previewed at once and handed to UploadHeadTask with the Handler hand and the tag 1024L. The
 * task reports back through hand, which closes the progress dialog and toasts only for messages
 * carrying that same tag.
 */
package com.belmenex.yellowhat.me.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UploadHeadTask;
import com.belmenex.yellowhat.home.adapter.TeacherAdapter;
import com.belmenex.yellowhat.login.activity.BindActivity;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 学生详情信息
 */
public class StudetActivity extends BaseActivity {
    private SimpleDraweeView head_iv;
    private TextView name_tv;
    private TextView school_tv;
    private TextView name2_tv;
    private TextView schoolNum_tv;
    private TextView birth_tv;
    private TextView sex_tv;
    private TextView nation_tv;
    private TextView schoolName_tv;
    private TextView class_tv;
    private NoScrollListView teacher_lv;
    //基本数据
    private String[] sexs;
    private String[] schools;
    private String[] grades;
    private String[] subjects;
    private User user;

    /**
     * Created along with the activity, so messages are handled on the UI thread where dialogs and
     * toasts can be shown. what 1 means success and -1 failure; a message with any other uploadTag
     * is ignored and leaves the dialog open.
     */
    private Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bund = msg.getData();
            switch (msg.what) {
                case 1:
                    if (bund.getLong("uploadTag") == 1024L) {
                        dismissDialog();
                        showToast("头像修改成功");
                    }
                    break;
                case -1:
                    if (bund.getLong("uploadTag") == 1024L) {
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_student);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "学生信息");
        topView.top_left_tv.setOnClickListener(finishlistener);

        head_iv = (SimpleDraweeView) findViewById(R.id.head_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        school_tv = (TextView) findViewById(R.id.school_tv);
        name2_tv = (TextView) findViewById(R.id.name2_tv);
        schoolNum_tv = (TextView) findViewById(R.id.schoolNum_tv);
        birth_tv = (TextView) findViewById(R.id.birth_tv);
        sex_tv = (TextView) findViewById(R.id.sex_tv);
        nation_tv = (TextView) findViewById(R.id.nation_tv);
        schoolName_tv = (TextView) findViewById(R.id.schoolName_tv);
        class_tv = (TextView) findViewById(R.id.class_tv);
        teacher_lv = (NoScrollListView) findViewById(R.id.teacher_lv);
    }

    /**
     * 设置数据
     */
    private void setDate() {
        Uri uri;
        // Only a non-empty URL replaces the image; otherwise the view keeps whatever the layout
        // gives it.
        if (StrUtils.isNoNull(user.getStudentInfo().getHeadimgurl())) {
            uri = Uri.parse(user.getStudentInfo().getHeadimgurl());
            head_iv.setImageURI(uri);
        }

        name_tv.setText(user.getStudentInfo().getTruename());
        school_tv.setText(user.getSchoolInfo().getSchoolName());
        name2_tv.setText(user.getStudentInfo().getTruename());
        schoolNum_tv.setText(user.getStudentInfo().getStudentNum());
        birth_tv.setText(StrUtils.getCurrDate(user.getStudentInfo().getBrithDay()));
        // The sex code is used directly as an index: a code of 1 shows the second entry of
        // R.array.sex, and a code outside the array throws.
        sex_tv.setText(sexs[user.getStudentInfo().getSex()]);
        nation_tv.setText("");

        schoolName_tv.setText(user.getSchoolInfo().getSchoolName());
        // The grade code picks the grade label, then the class name and 班 are appended; grade 2
        // with class name "3" gives grades[2] followed by "3班".
        class_tv.setText(grades[user.getClassInfo().getGrade()]+user.getClassInfo().getClassName()+"班");

        TeacherAdapter teacherAdapter = new TeacherAdapter(this,user.getClassInfo().getTeachers());
        teacher_lv.setAdapter(teacherAdapter);

    }

    @Override
    public void setListener() {
        head_iv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The arrays must be loaded before setDate runs, since it indexes sexs and grades.
        sexs = getResources().getStringArray(R.array.sex);
        schools=getResources().getStringArray(R.array.school);
        grades=getResources().getStringArray(R.array.grade);
        subjects=getResources().getStringArray(R.array.subject);
        // The cached user must carry student, school and class info, because setDate dereferences
        // all three without null checks.
        user = Tool.getUser();
        setDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_iv:
                // The picker runs in single-selection mode with the camera option, so at most one
                // path comes back.
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", true);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 1);
                // 设置模式
                intent.putExtra("select_count_mode", 1);
                // Request code 99 has to match the check in onActivityResult.
                startActivityForResult(intent, 99);
                break;

            case R.id.top_right_tv:
                jump(BindActivity.class);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through without touching the photo.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra("select_result");
            LogUtil.e("path################" + JSON.toJSONString(path));
            head_iv.setImageURI(Uri.parse("file://" + path.get(0)));
            showDialog();
            // The tag 1024L is the value the handler compares against; changing one means changing
            // the other.
            UploadHeadTask uploadFileTask = new UploadHeadTask(this, hand, 1024L);
            uploadFileTask.execute(new String[]{path.get(0)});
        }
    }
}
