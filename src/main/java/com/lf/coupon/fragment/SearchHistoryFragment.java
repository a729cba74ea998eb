/*
 * Shows the stored search keywords in a list, sends a tapped keyword back to the host activity,
 * and lets the user clear the list or add new entries. The history lives in the GoodsManager
 * singleton; this fragment only reads it into a SearchHistoryAdapter and switches the section's
 * visibility. The host must implement SearchHistoryListener, because onAttach casts to it.
 * saveSearchHistory and showHistoryView call getView(), so they work only after onViewCreated has
 * run.
 */
package com.lf.coupon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lf.coupon.fragment.adapter.SearchHistoryAdapter;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.coupon.logic.goods.SearchHistoryBean;
import com.mobi.tool.RTool;

import java.util.ArrayList;

public class SearchHistoryFragment extends Fragment {
    /**
     * Set in onAttach from the host context; item taps pass their keyword through it.
     */
    public SearchHistoryListener mSearchHistoryListener;
    AdapterView.OnItemClickListener mHistoryItemListener	= new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list has no adapter when the view was built with empty history and nothing has
            // been saved since, so a tap is ignored then.
            if (((ListView) getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).getAdapter() != null) {
                SearchHistoryAdapter adapter = (SearchHistoryAdapter) ((ListView) getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).getAdapter();
                SearchHistoryBean history = adapter.getItem(position);
                mSearchHistoryListener.searchHistory(history.getHistoryName());
            }
        }
    };
    View.OnClickListener mOnClickListener	= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the clear button is wired to this listener, but the id check keeps it inert for
            // other views.
            if(v.getId()==RTool.id(getActivity(),"fragment_search_content_clear_history")){
                // Clears the stored history and hides the whole section; the adapter already on
                // the list is left as it was.
                GoodsManager.getInstance(getActivity()).clearSearchHistory();
                getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history_layout")).setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SearchHistoryListener.
        mSearchHistoryListener	= (SearchHistoryListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view	= inflater.inflate(RTool.layout(getActivity(),"fragment_search_history"),null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<SearchHistoryBean> historyList	= GoodsManager.getInstance(getActivity()).getSearchHistory();

        // With empty history no adapter is set and the whole section is hidden; the item listener
        // below is still attached, so a later saveSearchHistory only needs to supply an adapter.
        if(historyList.size()>0){
            SearchHistoryAdapter historyAdapter	= new SearchHistoryAdapter(getActivity(),historyList);
            ((ListView) view.findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).setAdapter(historyAdapter);
        }else{
            view.findViewById(RTool.id(getActivity(),"fragment_search_content_history_layout")).setVisibility(View.GONE);
        }

        ((ListView) view.findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).setOnItemClickListener(mHistoryItemListener);
        view.findViewById(RTool.id(getActivity(),"fragment_search_content_clear_history")).setOnClickListener(mOnClickListener);
    }

    /**
     * Stores the keyword, then makes sure the section is visible and the list reflects it: a new
     * adapter is built from the current history if none exists, otherwise the existing adapter is
     * told its data changed.
     */
    public void saveSearchHistory(String search){
        GoodsManager.getInstance(getActivity()).addHistory(search);
        getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history_layout")).setVisibility(View.VISIBLE);

        if(((ListView) getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).getAdapter()==null){
            ArrayList<SearchHistoryBean> historyList	= GoodsManager.getInstance(getActivity()).getSearchHistory();
            SearchHistoryAdapter historyAdapter	= new SearchHistoryAdapter(getActivity(),historyList);
            ((ListView) getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).setAdapter(historyAdapter);
        }else{
            SearchHistoryAdapter historyAdapter	= (SearchHistoryAdapter) ((ListView) getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).getAdapter();
            GoodsManager.getInstance(getActivity()).getSearchHistory();
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles only the ListView, not the surrounding history layout, so the clear button's
     * container keeps whatever visibility it had.
     */
    public void showHistoryView(){
        ArrayList<SearchHistoryBean> historyList	= GoodsManager.getInstance(getActivity()).getSearchHistory();
        if(historyList.size()>0){
            ((ListView) getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).setVisibility(View.VISIBLE);
        }else{
            ((ListView) getView().findViewById(RTool.id(getActivity(),"fragment_search_content_history"))).setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity to run a search for a tapped history keyword.
     */
    public interface SearchHistoryListener{
        public void searchHistory(String keyword);
    }
}
