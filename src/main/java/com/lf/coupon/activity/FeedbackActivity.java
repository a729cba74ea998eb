/*
 * Builds a feedback form in code and sends the trimmed, URI-encoded text with the user id as post
 * parameters through a FeedbackLoader. The result arrives as a broadcast on the loader's action.
 * The receiver shows a toast and closes the screen on success, or shows the failure message and
 * stays open. The receiver is registered in onCreate, and onDestroy unregisters it before
 * releasing the loader.
 */
package com.lf.coupon.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.UserTaskUrl;

import java.util.HashMap;

/**
 * 意见反馈：把输入的内容提交到服务器
 */
public class FeedbackActivity extends Activity {
    private EditText mContent;
    private FeedbackLoader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in raw pixels, not dp.
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(20);
        root.addView(title);
        mContent = new EditText(this);
        mContent.setHint("请输入您的意见或建议");
        mContent.setMinLines(5);
        root.addView(mContent);
        Button send = new Button(this);
        send.setText("提交");
        root.addView(send);
        setContentView(root);
        mLoader = new FeedbackLoader(this);
        // The receiver is registered before any submit can happen, so no reply broadcast is
        // missed.
        registerReceiver(mReceiver, new IntentFilter(mLoader.getAction()));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty and is rejected below.
                String content = mContent.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, String> post = new HashMap<>();
                // When no user is logged in, getUser_id is null and that null goes in as the
                // value.
                post.put("user_id", CouponAccountManager.getInstance(FeedbackActivity.this).getCouponUser().getUser_id());
                // Uri.encode percent-encodes the text, so "a b" is sent as "a%20b".
                post.put("content", Uri.encode(content));
                // There are no query parameters; everything goes in the post body.
                mLoader.loadWithParams(new HashMap<String, String>(), post);
            }
        });
    }

    /**
     * The field is built when the object is created, so it already exists when onCreate registers
     * it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "baseloader_status" extra carries the success flag of the loader's broadcast.
            if (intent.getBooleanExtra("baseloader_status", false)) {
                Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The message is shown as received and reads "null" if the extra is missing.
                Toast.makeText(FeedbackActivity.this, "提交失败：" + intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        mLoader.release();
        super.onDestroy();
    }

    /**
     * As a static nested class it keeps no hidden reference to the activity.
     */
    static class FeedbackLoader extends NetLoader {
        private Context mContext;

        FeedbackLoader(Context context) {
            super(context);
            // Storing the application context keeps the loader from holding the activity.
            mContext = context.getApplicationContext();
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            // Each load builds a fresh task from UserTaskUrl, and loadWithParams then fills it.
            return UserTaskUrl.getFeedbackTask(mContext);
        }
    }
}
