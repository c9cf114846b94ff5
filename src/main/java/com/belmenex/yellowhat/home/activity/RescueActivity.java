/*
 * Collects a rescue application made of four text fields and up to nine photos chosen through
 * MultiImageSelectorActivity, then uploads the photos and posts the form. Tapping the grid's add
 * slot opens the picker, and onActivityResult replaces photoList with the selection and brings the
 * grid's Photo list in line with it. The send button validates the form, stamps a new uploadTag
 * and starts one UploadFileTask per photo. Each task reports to the shared Handler, which collects
 * the returned image records in photoUrlList and calls httpDate once there is one per photo. A
 * successful post sets RESULT_OK and closes the screen.
 */
package com.belmenex.yellowhat.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.base.UploadFileTask;
import com.belmenex.yellowhat.find.adapter.PhotoAdapter;
import com.belmenex.yellowhat.find.unit.ImgUrl;
import com.belmenex.yellowhat.find.unit.Photo;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 申请救助
 */
public class RescueActivity extends BaseActivity {
    private EditText title_et;
    private EditText people_et;
    private EditText objective_et;
    private EditText content_et;
    private NoScrollGridView pic_gv;
    /**
     * Local paths of the current picker selection. These are the files uploaded, and the list is
     * handed back to the picker so it opens with them preselected.
     */
    private ArrayList<String> photoList;
    /**
     * Image records parsed from upload results for the current send, appended in the order results
     * reach the handler and cleared at the start of each send.
     */
    private ArrayList<ImgUrl> photoUrlList;
    String uploadFile = "";
    private PhotoAdapter photoAdapter;
    /**
     * Backing list of the photo grid: the selected photos first, then an add-slot entry whose
     * isNull() opens the picker.
     */
    private List<Photo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_rescue);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initTop("返回", "申请救助", "发送");
        topView.top_left_ll.setOnClickListener(finishlistener);
        topView.top_right_tv.setOnClickListener(this);

        content_et=(EditText) findViewById(R.id.content_et);
        title_et=(EditText) findViewById(R.id.title_et);
        people_et=(EditText) findViewById(R.id.people_et);
        objective_et=(EditText) findViewById(R.id.objective_et);

        pic_gv= (NoScrollGridView)findViewById(R.id.pic_gv);

    }

    public void setListener() {
        pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add-slot entry reacts; tapping a photo already chosen does nothing
                // here.
                if (list.get(position).isNull()) {
                    // 打开选择,本次允许选择的数量
                    Intent intent = new Intent(RescueActivity.this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    // Nine matches the grid's photo limit, and request code 99 below is the one
                    // onActivityResult checks.
                    intent.putExtra("max_select_count", 9);
                    intent.putExtra("select_count_mode", 1);
                    intent.putStringArrayListExtra("default_list", photoList);
                    startActivityForResult(intent, 99);
                }
            }
        });
    }

    protected void initData() {
        photoUrlList=new ArrayList<ImgUrl>();
        photoList=new ArrayList<String>();
        list = new ArrayList<Photo>();
        // Seed entry with an empty path, used as the add slot. New photos are inserted in front of
        // it, so it stays last.
        Photo photo = new Photo();
        photo.setLocadPathUrl("");
        list.add(photo);
        photoAdapter = new PhotoAdapter(this, list);
        pic_gv.setAdapter(photoAdapter);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right_tv:
               // Fields are checked in screen order, then the photos; the first empty one gets a
               // toast (a field also focus), and nothing is sent.
               if(StrUtils.isNull(title_et.getText().toString().trim())){
                 showToast("请填写标题！");
                    title_et.requestFocus();
                }else if(StrUtils.isNull(people_et.getText().toString().trim())){
                   showToast("请填写救助对象！");
                    people_et.requestFocus();
                }else if(StrUtils.isNull(objective_et.getText().toString().trim())){
                   showToast("请填写救助目标！");
                    objective_et.requestFocus();
                }else  if(StrUtils.isNull(content_et.getText().toString().trim())){
                   showToast("请填写具体详情！");
                   content_et.requestFocus();
                }else if(photoList.size()==0){
                   showToast("请上传图片！");
                }else {
                   showDialog();
                   photoUrlList.clear();
                   // A fresh tag per send lets the handler ignore results from uploads started by
                   // an earlier send, so a retry does not mix old URLs into the new count.
                   uploadTag = System.currentTimeMillis();
                   for (int i = 0; i < photoList.size(); i++) {
                       uploadFile = photoList.get(i);
                       if (uploadFile != null && uploadFile.length() > 0) {
                           UploadFileTask uploadFileTask = new UploadFileTask(this, hand, uploadTag);
                           uploadFileTask.execute(uploadFile);
                       }
                   }
               }


                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            LogUtil.e("path################" + JSON.toJSONString(path));
            photoList.clear();
            // photoList mirrors the picker's latest selection and is what gets uploaded; the grid
            // drops the photos deselected there and gains paths it does not already hold.
            photoList.addAll(path);
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked; the isNull() test keeps the add slot.
            for (int j = list.size() - 1; j >= 0; j--) {
                if (!list.get(j).isNull() && !path.contains(list.get(j).getLocadPathUrl())) {
                    list.remove(j);
                }
            }
            for (int i = 0; i < path.size(); i++) {
                boolean isHave = false;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getLocadPathUrl().equals(path.get(i))) {
                        isHave = true;
                    }
                }
                if (!isHave) {
                    Photo photo = new Photo();
                    photo.setLocadPathUrl(path.get(i));
                    photo.setNull(false);
                    // Inserted at the front so the add slot remains last; e.g. a list [A, add] and
                    // a selection [A, B] give [B, A, add].
                    list.add(0, photo);
                }

            }
            // at nine photos the trailing "add" placeholder is dropped
            if(list.size()==10){
                list.remove(9);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    private Long uploadTag;
    /**
     * Receives upload results: what 1 carries the server's JSON under "result", and -1 marks a
     * failure. Both carry an uploadTag, and any message whose tag differs from the current one is
     * ignored.
     */
    private Handler hand = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bund = msg.getData();// 附带的数据下面传
            switch (msg.what) {
                case 1:
                    if (bund.getLong("uploadTag") == uploadTag) {
                        ImgUrl imgUrl = JSON.parseObject(bund.getString("result"), ImgUrl.class);
                        photoUrlList.add(imgUrl);
                        // The post starts only when every photo has a result; with three photos,
                        // it runs on the third success.
                        if (photoList.size() == photoUrlList.size()) {
                            httpDate();
                        }
                    }

                    break;
                case -1:
                    if (bund.getLong("uploadTag") == uploadTag) {
                        // Closing the dialog lets the user press send again, which clears
                        // photoUrlList and issues a new tag.
                        dismissDialog();
                        showToast("图片上传失败，发送失败，请重试！");
                    }

                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Posts to /safetyGoods/personApply with the current user's id and real name. Validation
     * trimmed the fields, but the text sent here is untrimmed.
     */
    private void httpDate(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("applyUserId",Tool.getUser().get_id());
        params.put("applyTureName",Tool.getUser().getTruename());
        params.put("title",title_et.getText().toString());
        params.put("object",people_et.getText().toString());
        params.put("target",objective_et.getText().toString());
        params.put("goods_detail",content_et.getText().toString());

        // Joins the URLs by prefixing each with a comma and then dropping the first character:
        // ["a", "b"] gives ",a,b" and then "a,b". At least one URL is needed, because substring(1)
        // of an empty string throws.
        String urls="";
        for(int i=0;i<photoUrlList.size();i++){
             urls=urls+","+photoUrlList.get(i).getImg_url();
        }
        params.put("imagesUrl",urls.substring(1));
        UILApplication.getInstance().getClient().post(this, "/safetyGoods/personApply", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult reuslt) {
                dismissDialog();
                handDataLogin(reuslt);
            }

            @Override
            public void onFailure(String err) {
                dismissDialog();
                showToast(err);
            }
        });
    }

    /**
     * The response body is not inspected. Any success shows the confirmation, returns RESULT_OK to
     * the caller and closes the screen.
     */
    protected void handDataLogin(HttpResult reuslt) {
        showToast("申请发送成功，请等待相关工作人员的联系！");
        setResult(RESULT_OK);
        finish();
    }
}
