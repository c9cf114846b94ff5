/*
 * Builds the home screen: a title, a set of menu entries, a rotating banner, a one-line attendance
 * text and a list of report entries. initData creates the empty lists and adapters, shows one
 * loading dialog and starts up to three requests. Each response callback dismisses the dialog,
 * parses the resources payload with fastjson and updates the list that its adapter reads. Menu
 * taps and list taps route to activities through jump. reFresh repeats only the requests whose
 * data is still missing, and always repeats the attendance request when a card id exists.
 */
package com.belmenex.yellowhat.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belmenex.yellowhat.home.activity.AttendanceActivity;
import com.belmenex.yellowhat.home.activity.BannerDetailActivity;
import com.belmenex.yellowhat.home.activity.ChatActivity;
import com.belmenex.yellowhat.home.activity.CourseActivity;
import com.belmenex.yellowhat.home.activity.HomeWorkActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareDetailActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareListActivity;
import com.belmenex.yellowhat.home.adapter.InformationAdapter;
import com.belmenex.yellowhat.home.unit.Banner;
import com.belmenex.yellowhat.home.unit.GDText;
import com.belmenex.yellowhat.home.unit.Information;
import com.belmenex.yellowhat.me.activity.NoticeActivty;
import com.belmenex.yellowhat.safe.activity.SafeActivity;
import com.belmenex.yellowhat.view.DefaultTopView;
import com.belmenex.yellowhat.view.NoScrollListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment {
    /**
     * Ten menu entries, each routed in onClick by its view id.
     */
    private LinearLayout menu_0_ll, menu_1_ll, menu_2_ll, menu_3_ll, menu_4_ll, menu_5_ll, menu_6_ll, menu_7_ll, menu_8_ll, menu_9_ll;
    private NoScrollListView list_lv;
    private RollPagerView roll_vp;
    /**
     * Backs informationAdapter. The item click listener reads entry types and chat details from
     * this list by position.
     */
    private List<Information> list;
    private InformationAdapter informationAdapter;
    private TestNormalAdapter testNormalAdapter;
    /**
     * Shared by handTextData and TestNormalAdapter. The pager's page count follows the size of
     * this list.
     */
    private List<Banner> bannerList;
    private TextView gdtext_tv;
    /**
     * Labels indexed by an attendance record's type. They are loaded in initData before any
     * request, so they are ready when the attendance line is built.
     */
    private String[] swipecards;

    @Override
    protected int setContentView() {
        return R.layout.frag_home;
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(view.findViewById(R.id.common_top));
        // The top title shows the school name, or the fixed home label when the user's school has
        // no name.
        if (StrUtils.isNull(Tool.getUser().getSchoolInfo().getSchoolName())) {
            topView.initCenterTop("首页");
        } else {
            topView.initCenterTop(Tool.getUser().getSchoolInfo().getSchoolName());
        }

        list_lv = (NoScrollListView) view.findViewById(R.id.list_lv);
        menu_0_ll = (LinearLayout) view.findViewById(R.id.menu_0_ll);
        menu_1_ll = (LinearLayout) view.findViewById(R.id.menu_1_ll);
        menu_2_ll = (LinearLayout) view.findViewById(R.id.menu_2_ll);
        menu_3_ll = (LinearLayout) view.findViewById(R.id.menu_3_ll);
        menu_4_ll = (LinearLayout) view.findViewById(R.id.menu_4_ll);
        menu_5_ll = (LinearLayout) view.findViewById(R.id.menu_5_ll);
        menu_6_ll = (LinearLayout) view.findViewById(R.id.menu_6_ll);
        menu_7_ll = (LinearLayout) view.findViewById(R.id.menu_7_ll);
        menu_8_ll = (LinearLayout) view.findViewById(R.id.menu_8_ll);
        menu_9_ll = (LinearLayout) view.findViewById(R.id.menu_9_ll);
        roll_vp = (RollPagerView) view.findViewById(R.id.roll_vp);
        gdtext_tv = (TextView) view.findViewById(R.id.gdtext_tv);
    }

    @Override
    public void setListener() {
        menu_0_ll.setOnClickListener(this);
        menu_1_ll.setOnClickListener(this);
        menu_2_ll.setOnClickListener(this);
        menu_3_ll.setOnClickListener(this);
        menu_4_ll.setOnClickListener(this);
        menu_5_ll.setOnClickListener(this);
        menu_6_ll.setOnClickListener(this);
        menu_7_ll.setOnClickListener(this);
        menu_8_ll.setOnClickListener(this);
        menu_9_ll.setOnClickListener(this);

        // Taps route by the tapped entry's type: 0 opens homework, 1 attendance, 2 a chat with the
        // entry's id, image and true name, and 3 the safe screen. Other types do nothing.
        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (list.get(i).getType()) {
                    case 0:
                        jump(HomeWorkActivity.class);
                        break;
                    case 1:
                        jump(AttendanceActivity.class);
                        break;
                    case 2:
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("id", list.get(i).getId());
                        intent.putExtra("head", list.get(i).getImg());
                        intent.putExtra("name", list.get(i).getTruename());
                        getActivity().startActivity(intent);
                        break;
                    case 3:
                        jump(SafeActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        swipecards = getResources().getStringArray(R.array.swipecard);
        // Banner pages advance every 3000 ms, with a 500 ms slide animation.
        roll_vp.setPlayDelay(3000);
        roll_vp.setAnimationDurtion(500);

        // The lists and adapters are created before any request starts, so every callback has a
        // list and adapter to fill.
        bannerList = new ArrayList<>();
        testNormalAdapter = new TestNormalAdapter();
        roll_vp.setAdapter(testNormalAdapter);

        list = new ArrayList<>();
        informationAdapter = new InformationAdapter(getActivity(), list);
        list_lv.setAdapter(informationAdapter);

        // One dialog covers all the requests. The first callback to arrive, success or failure,
        // dismisses it.
        showDialog();

        httpRequest();

        // The attendance line is requested only when the student has a card id, because that id is
        // the request key.
        if (StrUtils.isNoNull(Tool.getUser().getStudentInfo().getCardId())) {
            httpTextRequest();
        }
        httpListRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Banners and report entries are fetched again only while their lists are still empty, because
     * handListData appends rather than replaces. The attendance line is fetched again every time a
     * card id exists.
     */
    @Override
    public void reFresh() {
        if (bannerList != null && bannerList.size() == 0) {
            httpRequest();
        }
        if (list != null && list.size() == 0) {
            httpListRequest();
        }
        if (StrUtils.isNoNull(Tool.getUser().getStudentInfo().getCardId())) {
            httpTextRequest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_0_ll:
                jump(CourseActivity.class);
                break;
            case R.id.menu_1_ll:
                jump(HomeWorkActivity.class);
                break;
            case R.id.menu_2_ll:
                jump(NoticeActivty.class);
                break;
            case R.id.menu_3_ll:
                jump(CirclesActivity.class);
                break;
            case R.id.menu_4_ll:
                jump(ChatActivity.class);
                break;
            case R.id.menu_5_ll:
                jump(AttendanceActivity.class);
                break;
            case R.id.menu_6_ll:
                jump(PublicWelfareDetailActivity.class, "id", Const.YELLOWHATID);
                break;
            case R.id.menu_8_ll:
                jump(PublicWelfareListActivity.class);
                break;
            case R.id.menu_9_ll:
                jump(ContactsActivity.class);
                break;
            // menu_7_ll has no case of its own, so it lands here with any other id and shows the
            // not-yet-available toast.
            default:
                showToast("该功能暂未开通！");
                break;
        }
    }

    /**
     * Fetches banners of type 0 for the configured top model. The school id is added only when the
     * user's school has one.
     */
    private void httpRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        if (!StrUtils.isEmpty(Tool.getUser().getSchoolInfo().get_id())) {
            params.put("schoolId", Tool.getUser().getSchoolInfo().get_id());
        }
        params.put("type", "0");
        UILApplication.getInstance().getClient().get(context, "/banner/list/type", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handTextData(success);
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
                IToast.showToast(failure);
            }
        });
    }

    /**
     * Replaces the whole banner list with the parsed array, then tells the pager to rebuild its
     * pages.
     */
    private void handTextData(HttpResult reusltStr) {
        List<Banner> mList = JSON.parseArray(reusltStr.getResources(), Banner.class);
        bannerList.clear();
        bannerList.addAll(mList);
        testNormalAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for page 1 with size 1, so at most one attendance record comes back for the card.
     */
    private void httpTextRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", Tool.getUser().getStudentInfo().getCardId());
        params.put("topModelId", Const.topModelId);
        params.put("page", "1");
        params.put("size", "1");
        UILApplication.getInstance().getClient().get(context, "/attendance/list/cardId", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handGoodsData(success);
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
                IToast.showToast(failure);
            }
        });
    }

    private void handGoodsData(HttpResult reusltStr) {
        List<GDText> mList = JSON.parseArray(reusltStr.getResources(), GDText.class);
        // When a record is present, the line reads the student's true name, then 于, the formatted
        // send time, a space and swipecards[type]. For example, a record of type 1 ends the line
        // with swipecards[1]. An empty result leaves the previous text in place.
        if (mList.size() > 0) {
            gdtext_tv.setText(Tool.getUser().getStudentInfo().getTruename() + "于" + StrUtils.getJourneyTime(mList.get(0).getSendTime()) + " " + swipecards[mList.get(0).getType()]);
        }
    }

    /**
     * Posts the student id and the top model to fetch the report entries shown in list_lv.
     */
    private void httpListRequest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topModelId", Const.topModelId);
        params.put("studentId", Tool.getUser().getStudentInfo().get_id());
        UILApplication.getInstance().getClient().post(context, "/user/home/reportData", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handListData(success);
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
                IToast.showToast(failure);
            }
        });
    }

    private void handListData(HttpResult reusltStr) {
        List<Information> mList = JSON.parseArray(reusltStr.getResources(), Information.class);
        // Appends to the existing entries rather than replacing them.
        list.addAll(mList);
        informationAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one banner page per bannerList entry, inflating a fresh item_banner view for each
     * page.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {

        @Override
        public View getView(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            SimpleDraweeView banner_iv = (SimpleDraweeView) view.findViewById(R.id.banner_iv);
            // CENTER_INSIDE scales the image to fit inside the page without cropping it.
            banner_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Uri uri = Uri.parse(bannerList.get(position).getImgurl());
            banner_iv.setImageURI(uri);
            // A tap opens BannerDetailActivity with the banner's HTML passed under the "data" key.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(BannerDetailActivity.class, "data", bannerList.get(position).getInfoHtml());
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }
    }
}
