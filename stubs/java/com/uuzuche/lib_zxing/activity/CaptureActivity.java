// Stand-in for the lib_zxing QR scanner (a camera scanner that can't run here): the text a scan would read is typed in instead.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * "确定" returns RESULT_OK with the extras result_type 1 (read successfully) and result_string,
 * the typed text. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
    private EditText text_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint_tv = new TextView(this);
        hint_tv.setText("请输入二维码内容");
        root.addView(hint_tv);
        text_et = new EditText(this);
        text_et.setSingleLine();
        root.addView(text_et, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button sure_bt = new Button(this);
        sure_bt.setText("确定");
        sure_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = text_et.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(CaptureActivity.this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", 1);
                bundle.putString("result_string", text);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(sure_bt);
        setContentView(root);
    }
}
