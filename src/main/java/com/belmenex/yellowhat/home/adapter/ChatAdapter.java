/*
 * Binds chat messages in a RecyclerView as left or right bubbles. A message whose sender id equals
 * the logged-in user's student info id is drawn on the right beside the user's own avatar. Any
 * other message is drawn on the left beside the avatar URL set through setHead. Both sides share
 * time_tv, which shows the send time formatted by StrUtils.getJourneyTime.
 */
package com.belmenex.yellowhat.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.home.unit.Chat;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.main.adapter.ListBaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatAdapter extends ListBaseAdapter<Chat> {
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Read once at construction, so both the side test and the right avatar use the user as of
     * that moment.
     */
    private User user;
    /**
     * Avatar URL for the other party, shared by every left-side bubble. When it is null or empty,
     * the left avatar view is left as it was.
     */
    private String head;
    public ChatAdapter(Context context) {
        this.context=context;
        mLayoutInflater = LayoutInflater.from(context);
        user= Tool.getUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewUnit=(ViewHolder)holder;
        Chat item=mDataList.get(position);
        // Only one of the two bubble layouts is visible per row; the hidden one keeps whatever
        // text it was last given.
        if(item.getSendUser().getUserId().equals(user.getStudentInfo().get_id())){
            viewUnit.left_rl.setVisibility(View.GONE);
            viewUnit.right_rl.setVisibility(View.VISIBLE);
            viewUnit.right_tv.setText(item.getMsg().getText());
            viewUnit.time_tv.setText(StrUtils.getJourneyTime(item.getSendTime()));
        }else{
            viewUnit.left_rl.setVisibility(View.VISIBLE);
            viewUnit.right_rl.setVisibility(View.GONE);
            viewUnit.left_tv.setText(item.getMsg().getText());
            viewUnit.time_tv.setText(StrUtils.getJourneyTime(item.getSendTime()));
        }
        // Both avatars are set on every bind whatever the side, since only the visible layout
        // shows. An empty URL leaves that view unchanged.
        if(!StrUtils.isEmpty(head)){
            Uri uri=  Uri.parse(head);
            viewUnit.left_head_iv.setImageURI(uri);
        }
        if(!StrUtils.isEmpty(user.getHeadimgurl())){
            Uri uri=  Uri.parse(user.getHeadimgurl());
            viewUnit.right_head_iv.setImageURI(uri);
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView left_head_iv;
        private SimpleDraweeView right_head_iv;
        private RelativeLayout left_rl;
        private RelativeLayout right_rl;
        private TextView left_tv;
        private TextView time_tv;
        private TextView right_tv;

        public ViewHolder(View view) {
            super(view);
            left_head_iv = (SimpleDraweeView) view.findViewById(R.id.left_head_iv);
            right_head_iv = (SimpleDraweeView) view.findViewById(R.id.right_head_iv);
            left_rl = (RelativeLayout) view.findViewById(R.id.left_rl);
            right_rl = (RelativeLayout) view.findViewById(R.id.right_rl);
            left_tv = (TextView) view.findViewById(R.id.left_tv);
            right_tv = (TextView) view.findViewById(R.id.right_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
