/*
 * Binds social feed posts to RecyclerView rows and handles the row actions: toggling an action
 * menu, liking, and deleting with a confirmation dialog. Each post's menu state is stored on the
 * post itself, so it survives row recycling, and each change redraws through notifyDataSetChanged.
 * Like and delete results come back asynchronously through HttpCallBack. They look the post up
 * again by id through indexOf before changing mDataList. A progress dialog held in one shared
 * field is shown before each request and dismissed in both callbacks.
 */
package com.belmenex.yellowhat.find.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.IToast;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.base.StrUtils;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.unit.Circles;
import com.belmenex.yellowhat.find.unit.Comment;
import com.belmenex.yellowhat.find.unit.Like;
import com.belmenex.yellowhat.home.adapter.PicAdapter;
import com.belmenex.yellowhat.main.adapter.ListBaseAdapter;
import com.belmenex.yellowhat.view.CustomProgressDialog;
import com.belmenex.yellowhat.view.NoScrollGridView;
import com.belmenex.yellowhat.view.NoScrollListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

/**
 * Binds Circles feed posts to item_circles rows. Tapping comment is not handled here: the host
 * handler gets message what=1 with the post "id", and later calls setComment with that post's
 * row from indexOf.
 */
public class CirclesAdapter extends ListBaseAdapter<Circles> {
    private Context context;
    private Handler hand;
    private String[] subjects;
    private CustomProgressDialog dialog;
    private LayoutInflater mLayoutInflater;
    /**
     * The handler receives the comment-tap messages sent from onBindViewHolder.
     */
    public CirclesAdapter(Context context, Handler hand) {
        this.context = context;
        this.hand = hand;
        mLayoutInflater = LayoutInflater.from(context);
        subjects = context.getResources().getStringArray(R.array.subject);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take the parent's layout params
        // while RecyclerView does the attaching.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_circles, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewUnit = (ViewHolder) holder;
        // Each listener below captures this position and item, so taps act on the row as it was
        // when bound.
        final Circles item = mDataList.get(position);
        PicAdapter picAdapter = new PicAdapter(context, item.getImgUrls());
        viewUnit.pic_gv.setAdapter(picAdapter);
        // Sets the grid width from the image count, capped at three columns: one image gives 1
        // column, two give 2, and five give 3 columns across two rows.
        if(item.getImgUrls().size()>2){
            viewUnit.pic_gv.setNumColumns(3);
        } else {
            viewUnit.pic_gv.setNumColumns(item.getImgUrls().size());
        }
        viewUnit.name_tv.setText(item.getTruename());
        viewUnit.time_tv.setText(StrUtils.getJourneyTime(item.getSendTime()));
        viewUnit.content_tv.setText(item.getInfo());
        // An empty URL clears the avatar, so a recycled row does not keep the previous post's
        // picture.
        if (StrUtils.isNull(item.getHeadimgurl())) {
            viewUnit.head_iv.setImageURI((Uri) null);
        } else {
            Uri uri = Uri.parse(item.getHeadimgurl());
            viewUnit.head_iv.setImageURI(uri);
        }
        if (item.getLike() == null || item.getLike().size() <= 0) {
            viewUnit.like_tv.setVisibility(View.GONE);
        } else {
            String likeStr = "";
            // Each name gets a leading comma, so likers A and B build ",A,B", and substring(1)
            // below trims it to "A,B".
            for (int i = 0; i < item.getLike().size(); i++) {
                likeStr = likeStr + "," + item.getLike().get(i).getTruename();
            }
            if(likeStr.length()>0){
                viewUnit.like_tv.setVisibility(View.VISIBLE);
                viewUnit.like_tv.setText(likeStr.substring(1));
            }else{
                viewUnit.like_tv.setVisibility(View.GONE);
            }
        }

        // A fresh CommentAdapter is built on every bind. Posts with no comments hide the list, so
        // a recycled row never shows another post's comments.
        if(item.getComment()!=null && item.getComment().size()>0){
            viewUnit.comment_lv.setVisibility(View.VISIBLE);
            CommentAdapter comm = new CommentAdapter(context, item.getComment());
            viewUnit.comment_lv.setAdapter(comm);
        }else{
            viewUnit.comment_lv.setVisibility(View.GONE);
        }
        // Menu visibility lives on the post rather than the view, so an open menu stays open when
        // the row scrolls away and back.
        if (mDataList.get(position).isVisibility()) {
            viewUnit.menu_ll.setVisibility(View.VISIBLE);
        } else {
            viewUnit.menu_ll.setVisibility(View.GONE);
        }


        // The delete action appears only when the post's userId matches the signed-in student's
        // id.
        if( item.getUserId().equals(Tool.getUser().getStudentInfo().get_id())){
            viewUnit.del_tv.setVisibility(View.VISIBLE);
        }else{
            viewUnit.del_tv.setVisibility(View.GONE);
        }

        viewUnit.del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.e("del_tv#######################");
                showDeleteDialog(item.get_id());
            }
        });
        viewUnit.menu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips this post's menu flag and redraws every row so the change shows.
                mDataList.get(position).setVisibility(!mDataList.get(position).isVisibility());
                notifyDataSetChanged();
            }
        });
        viewUnit.love_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loveHttpRequest(item.get_id());
            }
        });
        viewUnit.comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The post's menu is closed before the comment request is handed to the host
                // handler.
                mDataList.get(position).setVisibility(false);
                notifyDataSetChanged();

                Message msg = new Message();
                msg.what = 1;
                Bundle bund = new Bundle();
                bund.putString("id", item.get_id());
                msg.setData(bund);
                hand.sendMessage(msg);
            }
        });
    }

    /**
     * pos is the post's row from indexOf (-1 once it is gone: then nothing is added), and that
     * item's comment list must be non-null. The bind code tolerates null, but add here does not.
     */
    public void setComment(int pos, Comment comment){
        if (pos < 0) {
            return;
        }
        mDataList.get(pos).getComment().add(comment);

        notifyDataSetChanged();
    }

    /**
     * The request only runs from the positive button. Both buttons cancel the dialog first.
     */
    private void showDeleteDialog(final String feed_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                delHttpRequest(feed_id);
            }
        }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        builder.setTitle("提示");// 设置对话框标题
        builder.setMessage("请问您是否确定删除该条内容？");// 设置显示的内容
        builder.create().show();

    }

    /**
     * Posts /feed/delete with the post id and the student id. On success the post's row is
     * removed; on failure a toast shows the message.
     */
    protected void delHttpRequest(final String feed_id) {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("feed_id", feed_id);
        params.put("userId", Tool.getUser().getStudentInfo().get_id());
        UILApplication.getInstance().getClient().post(context, "/feed/delete", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handDelData(success, indexOf(feed_id));
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
                IToast.showToast(failure);
            }
        });
    }

    /**
     * The response body is not read. Any success removes the post's row, looked up again by its id
     * (-1 once it is gone).
     */
    private void handDelData(HttpResult success, int position) {
        // A negative index means the post was already removed, so only the redraw runs.
        if (position >= 0) {
            mDataList.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Row of the post, or -1 when it is no longer listed: rows move when another delete or a
     * reload ends while a request runs, so a position taken before it may be stale.
     */
    public int indexOf(String feed_id) {
        // Linear scan by id that returns the first match.
        for (int i = 0; i < mDataList.size(); i++) {
            if (feed_id.equals(mDataList.get(i).get_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the current user's id, name and head image URL along with the post id. A success then
     * adds the like to the local list.
     */
    protected void loveHttpRequest(final String feed_id) {
        showDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("feed_id", feed_id);
        params.put("userId", Tool.getUser().get_id());
        params.put("truename", Tool.getUser().getTruename());
        params.put("headimgurl", Tool.getUser().getHeadimgurl());
        UILApplication.getInstance().getClient().post(context, "/feed/like", params, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult success) {
                dismissDialog();
                handData(success, indexOf(feed_id));
            }

            @Override
            public void onFailure(String failure) {
                dismissDialog();
                IToast.showToast(failure);
            }
        });
    }

    /**
     * Updates the row locally instead of reloading: a Like carrying only the truename is put
     * first, then the menu is closed. The like list must be non-null here; a post gone meanwhile
     * (-1) is skipped.
     */
    private void handData(HttpResult success, int position) {
        if (position < 0) {
            return;
        }
        Like like = new Like();
        like.setTruename(Tool.getUser().getTruename());
        mDataList.get(position).getLike().add(0, like);
        mDataList.get(position).setVisibility(false);
        notifyDataSetChanged();

    }

    /**
     * Each call creates a new dialog and overwrites the field, so dismissDialog closes only the
     * latest one. It can be cancelled by the user, but the request's callbacks still run.
     */
    public void showDialog() {
        dialog = CustomProgressDialog.createDialog(context, "");
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView head_iv;
        private TextView name_tv;
        private TextView time_tv;
        private TextView content_tv;
        private NoScrollGridView pic_gv;
        private ImageView menu_iv;
        private TextView comment_tv;
        private TextView love_tv;
        private LinearLayout menu_ll;
        private TextView like_tv;
        private NoScrollListView comment_lv;
        private TextView del_tv;

        public ViewHolder(View  view){
            super(view);
            head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            content_tv = (TextView) view.findViewById(R.id.content_tv);
            pic_gv = (NoScrollGridView) view.findViewById(R.id.pic_gv);
            menu_iv = (ImageView) view.findViewById(R.id.menu_iv);
            comment_tv = (TextView) view.findViewById(R.id.comment_tv);
            love_tv = (TextView) view.findViewById(R.id.love_tv);
            menu_ll = (LinearLayout) view.findViewById(R.id.menu_ll);
            like_tv = (TextView) view.findViewById(R.id.like_tv);
            comment_lv = (NoScrollListView) view.findViewById(R.id.comment_lv);
            del_tv = (TextView) view.findViewById(R.id.del_tv);

        }
    }

}
