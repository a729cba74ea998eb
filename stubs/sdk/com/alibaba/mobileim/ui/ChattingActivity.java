// Stand-in for Alibaba OpenIM SDK com.alibaba.mobileim (not served by any registry): a plain chat screen (conversation list, or one conversation's messages) using the app's bound custom rows.
package com.alibaba.mobileim.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ChattingActivity extends FragmentActivity {
    public static final String EXTRA_USER = "yw_user";
    public static final String EXTRA_APPKEY = "yw_appkey";
    /** The other user's id; absent for the conversation list. */
    public static final String EXTRA_TARGET = "yw_target";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChattingFragment()).commit();
        }
    }

    public static class ChattingFragment extends Fragment implements Pointcut, AdapterView.OnItemClickListener {
        private YWIMKit mKit;
        private String mAppKey;
        private YWConversation mConversation;
        private IMChattingPageOperateion mOperation;
        private IMChattingPageUI mUI;
        private List<?> mItems = new ArrayList<Object>();
        private final BaseAdapter mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return 1 + (mOperation == null ? 0 : mOperation.getCustomViewTypeCount());
            }

            @Override
            public int getItemViewType(int position) {
                return mConversation == null ? 0 : customType((YWMessage) mItems.get(position)) + 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String text;
                int color = 0;
                if (mConversation == null) {
                    YWConversation c = (YWConversation) mItems.get(position);
                    List<YWMessage> messages = c.getMessages();
                    text = showName(c.getTargetId()) + " (" + c.getUnreadCount() + ")";
                    if (!messages.isEmpty()) {
                        text += "\n" + messages.get(messages.size() - 1).getMessageBody().getContent();
                    }
                } else {
                    YWMessage message = (YWMessage) mItems.get(position);
                    int type = customType(message);
                    if (type >= 0) {
                        // The avatar loader passed to the app's custom row is always null here,
                        // whereas the OpenIM SDK hands the app a head-load helper for showing
                        // avatars.
                        View custom = mOperation.getCustomView(ChattingFragment.this, message, convertView, type, null);
                        if (custom != null) {
                            return custom;
                        }
                    }
                    text = (message.isSelf() ? "我" : showName(mConversation.getTargetId())) + ": "
                            + message.getMessageBody().getContent();
                    color = mUI.getCustomTextColor(mConversation, message.isSelf(), type);
                }
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                tv.setPadding(24, 16, 24, 16);
                tv.setText(text);
                if (color != 0) {
                    tv.setTextColor(ContextCompat.getColor(getContext(), color));
                }
                return tv;
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Intent intent = getActivity().getIntent();
            mAppKey = intent.getStringExtra(EXTRA_APPKEY);
            mKit = YWAPI.getIMKitInstance(intent.getStringExtra(EXTRA_USER), mAppKey);
            String target = intent.getStringExtra(EXTRA_TARGET);
            if (target != null) {
                mConversation = mKit.getIMCore().getConversationService().getConversationCreater()
                        .createConversationIfNotExist(target);
                getActivity().setTitle(showName(target));
                Object op = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, this);
                mOperation = op != null ? (IMChattingPageOperateion) op : new IMChattingPageOperateion(this);
                Object ui = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
                mUI = ui != null ? (IMChattingPageUI) ui : new IMChattingPageUI(this);
            }
            ListView list = new ListView(getContext());
            list.setAdapter(mAdapter);
            list.setOnItemClickListener(this);
            return list;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mConversation != null) {
                mConversation.markRead();
                mItems = mConversation.getMessages();
            } else {
                mItems = mKit.getIMCore().getConversationService().getConversationList();
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mConversation == null) {
                startActivity(mKit.getChattingActivityIntent(((YWConversation) mItems.get(position)).getTargetId(), mAppKey));
                return;
            }
            YWMessage message = (YWMessage) mItems.get(position);
            if (!mOperation.onMessageClick(this, message)) {
                Matcher m = Patterns.WEB_URL.matcher(String.valueOf(message.getMessageBody().getContent()));
                if (m.find()) {
                    mOperation.onUrlClick(this, message, m.group(), mConversation);
                }
            }
        }

        /** The app's custom view type of message, or -1 for a plain row. */
        private int customType(YWMessage message) {
            int type = mOperation.getCustomViewType(message);
            return type >= 0 && type < mOperation.getCustomViewTypeCount() ? type : -1;
        }

        private String showName(String userId) {
            IYWCrossContactProfileCallback callback = mKit.getContactService().getCrossContactProfileCallback();
            IYWContact contact = callback == null ? null : callback.onFetchContactInfo(userId, mAppKey);
            return contact == null ? userId : contact.getShowName();
        }
    }
}
