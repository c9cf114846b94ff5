/*
 * Wraps an inflated title bar. It finds the left, center and right text views and the left
 * container once, then fills them in one of four layouts.
 */
package com.belmenex.yellowhat.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmenex.yellowhat.R;

public class DefaultTopView {
    public TextView top_left_tv ;
    public TextView top_center_tv ;
    public TextView top_right_tv ;
    public LinearLayout top_left_ll ;
    public View view ;
    /**
     * The passed view must hold all four ids; if one is missing, its field stays null and the
     * matching init call fails.
     */
    public DefaultTopView(View view) {
        this.view = view ;
        top_left_tv = (TextView) view.findViewById(R.id.top_left_tv);
        top_center_tv = (TextView) view.findViewById(R.id.top_center_tv);
        top_right_tv = (TextView) view.findViewById(R.id.top_right_tv);
        top_left_ll = (LinearLayout) view.findViewById(R.id.top_left_ll);
    }
    public void initTop(String left , String title , String right){
        top_left_tv.setText(left);
        top_right_tv.setText(right);
        top_center_tv.setText(title);
    }
    public void initLeftTop(String left , String title ){
        // Nothing here sets views back to VISIBLE, so a side hidden by one init call stays hidden
        // if another init call is made later.
        top_right_tv.setVisibility(View.GONE);
        top_left_tv.setText(left);
        top_center_tv.setText(title);
    }
    public void initRightTop(String title , String right){
        top_left_ll.setVisibility(View.GONE);
        top_right_tv.setText(right);
        top_center_tv.setText(title);
    }
    public void initCenterTop(String title ){
        top_left_ll.setVisibility(View.GONE);
        top_right_tv.setVisibility(View.GONE);
        top_center_tv.setText(title);
    }
}
