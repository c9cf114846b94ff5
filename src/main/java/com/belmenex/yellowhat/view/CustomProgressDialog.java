package com.belmenex.yellowhat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.belmenex.yellowhat.R;

/**
 * Loading dialog: a spinner with a short message, shown from the loading_dialog layout.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * An empty msg keeps the layout's default text "加载中...".
     */
    public static CustomProgressDialog createDialog(Context context, String msg) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) dialog.findViewById(R.id.loading_tv)).setText(msg);
        }
        return dialog;
    }
}
