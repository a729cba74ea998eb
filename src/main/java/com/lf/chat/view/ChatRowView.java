/*
 * Builds or refills the white card view that the chat row classes share. The card is a vertical
 * LinearLayout holding a bold title TextView followed by a body TextView.
 */
package com.lf.chat.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 聊天消息卡片: 标题一行, 内容一行. 各消息行共用
 */
class ChatRowView {

    static View build(Context context, View convertView, String title, String text) {
        LinearLayout layout;
        // A convertView is reused only when its tag is the ChatRowView class. Views created
        // elsewhere for other row types are rebuilt instead of being refilled by child index.
        if (convertView instanceof LinearLayout && convertView.getTag() == ChatRowView.class) {
            layout = (LinearLayout) convertView;
        } else {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Converts 10 dp of padding to pixels; for example, density 3 gives 30 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(0xffffffff);
            TextView titleView = new TextView(context);
            titleView.setTextSize(15);
            titleView.setTextColor(0xff333333);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            TextView textView = new TextView(context);
            textView.setTextSize(13);
            textView.setTextColor(0xff666666);
            // Child order matters here: the refill below reads the title from index 0 and the body
            // from index 1.
            layout.addView(titleView);
            layout.addView(textView);
            layout.setTag(ChatRowView.class);
        }
        ((TextView) layout.getChildAt(0)).setText(title);
        ((TextView) layout.getChildAt(1)).setText(text);
        return layout;
    }
}
