/*
 * Activity that switches between fragment pages from a single-row GridView of tabs. Subclasses
 * register pages in initPage through addPage, which adds each fragment to the content container
 * hidden; onCreate then builds the tab grid over mPages and shows page 0. A tab tap or
 * clickPosition runs one transaction that shows the chosen page, hides all others and notifies the
 * optional TabListener. The layout, the tab grid and the tab item view come from overridable
 * hooks.
 */
package com.lf.activity.view.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.view.tools.MyImageButton;

import java.util.ArrayList;
import java.util.List;

public abstract class TabClickActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled only by addPage; list order is tab order, and the tab adapter reads this same list.
     */
    public ArrayList<Page> mPages;
    TabListener mTabListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored, because initPage adds every page again.
        super.onCreate(null);
        // The content view must be set before initPage, because addPage's transactions add
        // fragments to the container with id activity_main_content, which has to be found when
        // they run.
        this.setContentView(getContentView());

        // Created before initPage, since addPage appends to it.
        this.mPages = new ArrayList<Page>();

        // init
        this.initPage();

        GridView tab = this.getTab();
        tab.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TabAdapter tabAdapter = new TabAdapter(this, mPages);
        tab.setAdapter(tabAdapter);
        tab.setOnItemClickListener(this);
        tab.setSelection(0);
        // One column per page keeps all tabs in one row; for example, 4 pages give 4 columns.
        tab.setNumColumns(this.mPages.size());
        tab.setItemChecked(0, true);
        tab.setFadingEdgeLength(0);
        tab.setSelector(new ColorDrawable(0x00000000));

        // Every page was added hidden, so the first one is shown here; with no pages, nothing is
        // shown.
        if (this.mPages.size() > 0) {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(this.mPages.get(0).mFragment).commit();
        }
    }

    protected abstract void initPage();

    /**
     * Each call adds the fragment and hides it in its own transaction, so pages stay invisible
     * until a tab shows them; the order of calls sets each tab's position.
     */
    protected void addPage(String text, String image, Fragment fragment) {
        Page page = new Page();
        page.mText = text;
        page.mImage = image;
        page.mFragment = fragment;
        this.mPages.add(page);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(App.id("activity_main_content"), fragment);
        ft.hide(fragment).commit();
    }


    /**
     * The GridView's single-choice mode updates the checked tab on a tap; this method handles the
     * page swap, calling the listener before the transaction is committed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // change page
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < this.mPages.size(); ++i) {
            if (i == position) {
                if (mTabListener != null) {
                    mTabListener.clickTab(position);
                }
                ft.show(this.mPages.get(i).mFragment);
            } else {
                ft.hide(this.mPages.get(i).mFragment);
            }
        }
        ft.commit();
    }

    protected int getContentView() {
        return App.layout("activity_main_content");
    }

    protected GridView getTab() {
        return this.findViewById(App.id("tab_grid_clicktab"));
    }

    protected View getTabItemView() {
        return View.inflate(this, App.layout("base_item_tab_1"), null);
    }

    public void setOnTabClickListener(TabListener tabListener) {
        mTabListener = tabListener;
    }

    /**
     * Selects a tab from code: because no tap happened, the checked state is set here, and then
     * pages change as in onItemClick. With 3 pages, clickPosition(1) shows page 1 and hides pages
     * 0 and 2; a position outside the list hides every page and skips the listener.
     */
    public void clickPosition(int position) {
        // set tab selected
        this.getTab().setSelection(position);
        this.getTab().setItemChecked(position, true);

        // change page
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < this.mPages.size(); ++i) {
            if (i == position) {
                if (mTabListener != null) {
                    mTabListener.clickTab(position);
                }
                ft.show(this.mPages.get(i).mFragment);
            } else {
                ft.hide(this.mPages.get(i).mFragment);
            }
        }
        ft.commit();
    }

    public class Page {
        public String mText;
        public String mImage;
        public Fragment mFragment;
    }

    public class TabAdapter extends ArrayAdapter<Page> {

        public TabAdapter(Context context, List<Page> objects) {
            super(context, 0, objects);
        }

        /**
         * Reuses convertView and its ViewHolder tag; a null or empty mText leaves the TextView as
         * it was, while the image is always set from mImage.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getTabItemView();
                viewHolder = new ViewHolder();
                viewHolder.mTextView = convertView.findViewById(App.id("tab_text"));
                viewHolder.mImageView = convertView.findViewById(App.id("tab_image"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder.mTextView != null &&
                    (this.getItem(position)).mText != null &&
                    (this.getItem(position)).mText.length() > 0) {
                viewHolder.mTextView.setText((this.getItem(position)).mText);
            }
            viewHolder.mImageView.setImageDrawable(App.drawable((this.getItem(position)).mImage));
            return convertView;
        }

        public class ViewHolder {
            public TextView mTextView;
            public MyImageButton mImageView;
        }
    }

    public interface TabListener {
        void clickTab(int position);
    }
}
