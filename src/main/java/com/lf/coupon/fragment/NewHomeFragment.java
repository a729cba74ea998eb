/*
 * Hosts the home screen: a search bar, a message badge, the classification tabs and an optional
 * image button. On first view creation it registers mBroadcastReceiver for the classification
 * loader and EntryManager, then starts both loads. The classification reply adds one
 * HomeTabFragment into the content container, and the button entry reply shows and sizes the image
 * button. The badge follows the login state whenever the page resumes or is shown again, and
 * mOnClickListener routes taps to search, chat or the button entry's target.
 */
package com.lf.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lf.activity.view.tools.MessageView;
import com.lf.app.App;
import com.lf.chat.ChatMsgManager;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.activity.SearchFragmentActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.ClipboardSearchLoader;
import com.lf.coupon.logic.goods.HomeClassificationBean;
import com.lf.coupon.logic.goods.HomeClassificationLoader;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.mobi.tool.RTool;

import java.util.ArrayList;

public class NewHomeFragment extends Fragment{

    private LoadParam mLoadParam=new LoadParam();
    /**
     * Set once the tab fragment has been added; until then, every view creation registers the
     * receiver and starts the loads.
     */
    private  boolean mIsInit;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(RTool.layout(getActivity(),"fragment_newhome"),null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(RTool.id(getActivity(),"fragment_search")).setOnClickListener(mOnClickListener);
        if (!mIsInit) {
            IntentFilter intentFilter = new IntentFilter(HomeClassificationLoader.getInstance(getActivity()).getAction());
            intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
            getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
            // mLoadParam carries no parameters and is the key for reading the classification list
            // back in the receiver.
            HomeClassificationLoader.getInstance(getActivity()).loadResource(mLoadParam);
            String buttonEntryId = App.string("entrance_homebutton");
            EntryManager.getInstance(App.mContext).load(buttonEntryId);
        }
        view.findViewById(RTool.id(getActivity(),"fragment_newhome_msgnum")).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login state and the unread count each time the page resumes.
        refreshMessageView();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers a page shown again through hide and show, where onResume is not called.
        if (!hidden) {
            refreshMessageView();
        }
    }

    private void refreshMessageView() {
        // A logged-in user sees the badge with the unread count from ChatMsgManager; otherwise the
        // badge is hidden and takes no space.
        if (CouponAccountManager.getInstance(getActivity()).isLogin()) {
            MessageView messageView = getView().findViewById(RTool.id(getActivity(), "fragment_newhome_msgnum"));
            messageView.setVisibility(View.VISIBLE);
            messageView.setMessageNum(ChatMsgManager.getInstance(getActivity()).getUnReadMsg(getActivity()));
        } else {
            ((MessageView)getView().findViewById(RTool.id(getActivity(),"fragment_newhome_msgnum"))).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both loaders and stops listening; the receiver was registered in onViewCreated.
        HomeClassificationLoader.getInstance(getActivity()).release();
        ClipboardSearchLoader.getInstance(getActivity()).release();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HomeClassificationLoader.getInstance(getActivity()).getAction().equals(intent.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                // Only the first successful reply adds the tab host; commitAllowingStateLoss lets
                // the commit go ahead even after the activity state has been saved.
                if (status && !mIsInit) {
                    mIsInit=true;
                    ArrayList<HomeClassificationBean> list = HomeClassificationLoader.getInstance(getActivity()).get(mLoadParam);
                    HomeTabFragment homeTabFragment = new HomeTabFragment();
                    // The list must be set before the tab host builds its pages.
                    homeTabFragment.setData(list);
                    FragmentManager fm = getChildFragmentManager();
                    fm.beginTransaction().add(RTool.id(getActivity(), "fragment_newhome_content"), homeTabFragment).commitAllowingStateLoss();

                }
            } else if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    String id = intent.getStringExtra("id");
                    String buttonEntryId = App.string("entrance_homebutton");
                    // The exact match here ignores EntryManager replies for any other id.
                    if (buttonEntryId.equals(id)) {
                        ArrayList<Entry> entries = EntryManager.getInstance(getContext()).get(id);
                        if (entries != null && entries.size() > 0) {
                            // Only the first entry is shown, and the click handler opens that same
                            // first entry.
                            Entry buttonEntry = entries.get(0);
                            String imagePath = buttonEntry.getImage();
                            // Width and height come from the file name. Example:
                            // ".../home_300x100.png" is cut at the first "." to "home_300x100".
                            // The part after the first "_" then splits into 300 and 100. A name
                            // without "." is kept whole; a name without a width-x-height part
                            // leaves the size as it is.
                            String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                            if (imageName.contains(".")) {
                                imageName = imageName.substring(0, imageName.indexOf("."));
                            }
                            ImageView imageView = getView().findViewById(App.id("layout_home_entrance_button"));
                            imageView.setVisibility(View.VISIBLE);
                            // Sizing needs a name such as "home_300x100": a part without "_", then
                            // "_", digits, "x", digits, and an optional further "_" part.
                            if (imageName.matches("[^_]*_\\d+x\\d+(_.*)?")) {
                                String[] w_h = imageName.split("_")[1].split("x");
                                ViewGroup.LayoutParams para = imageView.getLayoutParams();

                                // Keeps the image's aspect ratio at the current layout width.
                                // Example: a width of 900 with a 300x100 name gives 900 / 300 *
                                // 100 = 300. The width is read from the layout params, so a usable
                                // height needs a fixed pixel width there.
                                para.height = (int) ((double)para.width / (double)Integer.parseInt(w_h[0]) * (double)Integer.parseInt(w_h[1]));
                                imageView.setLayoutParams(para);
                                Log.i("ccc", "para.height   " + para.height + "     " + para.width);
                            }
                            // Paths containing "gif" keep the original data in the disk cache so
                            // the animation is loaded as is; other images use Glide's default
                            // caching.
                            if (buttonEntry.getImage().contains("gif")) {
                                Glide.with(context).load(buttonEntry.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                            } else {
                                Glide.with(context).load(buttonEntry.getImage()).into(imageView);
                            }
                            // A tap goes to the shared listener, which opens the entry's target.
                            imageView.setOnClickListener(mOnClickListener);
                        }
                    }
                }
            }
        }
    };
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by ids that RTool resolves by name.
            if (RTool.id(getActivity(), "fragment_search") == v.getId()) {
                Intent intent=new Intent(getActivity(),SearchFragmentActivity.class);
                getActivity().startActivity(intent);
            }
            else if (RTool.id(getActivity(), "fragment_newhome_msgnum") == v.getId()) {
                ChatMsgManager.getInstance(getActivity()).openChat(getActivity());
            } else if (RTool.id(getActivity(), "layout_home_entrance_button") == v.getId()) {
                String buttonEntryId = App.string("entrance_homebutton");
                ArrayList<Entry> entries = EntryManager.getInstance(getContext()).get(buttonEntryId);
                // Opens the first button entry through EntryManager, the same entry the receiver
                // displayed.
                EntryManager.getInstance(App.mContext).goTo(App.mContext,entries.get(0));
            }
        }
    };
}
