/*
 * Draws a four-option sort bar (total, sales, high coupon price, price) and reports the chosen
 * sort key to the host activity. A click handler maps each option to a key string, updates the
 * highlight through changeSortChosenView, then calls SortClickListener. The price option toggles
 * between ascending and descending on repeated clicks, tracked by mPriceState, which the other
 * options reset. The host must implement SortClickListener, since onAttach casts to it; show, hide
 * and changeSortChosenView use views found in onViewCreated, so they need that to have run.
 */
package com.lf.coupon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobi.tool.RTool;

public class SearchSortFragment extends Fragment {
    /**
     * Root container of the bar; show and hide only change its visibility.
     */
    private View mSortLayout;
    private RelativeLayout mTotalLayout;
    private RelativeLayout mSaleLayout;
    private RelativeLayout mHighCouponPriceLayout;
    private RelativeLayout mPriceLayout;

    private TextView	mTotalText;
    private TextView	mSaleText;
    private TextView	mHighCouponPriceText;
    private TextView	mPriceText;

    private View		mTotalChosenLine;
    private View		mSaleChosenLine;
    private View		mHighCouponPriceChosenLine;
    private View		mPriceChosenLine;

    private ImageView	mPriceImage;

    /**
     * Counts consecutive price clicks; an even value means the next click sorts low-to-high, an
     * odd value high-to-low.
     */
    private int			mPriceState;

    public SortClickListener mSortClickListener;

    View.OnClickListener mOnClickListener	= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==mTotalLayout){
                // Resetting here makes the next price click start again with "lowgoodprice".
                mPriceState	= 0;
                changeSortChosenView("");
                // The empty key stands for the total option both in the highlight and in the key
                // sent to the host.
                mSortClickListener.clickSort("");
            }else if(v==mSaleLayout){
                mPriceState	= 0;
                changeSortChosenView("sale");
                mSortClickListener.clickSort("sale");
            }else if(v==mHighCouponPriceLayout){
                mPriceState	= 0;
                changeSortChosenView("highpricecoupon");
                mSortClickListener.clickSort("highpricecoupon");
            }else if(v==mPriceLayout){
                // Example: state 0 sends "lowgoodprice" and becomes 1, the next click sends
                // "highgoodprice" and becomes 2, and the third sends "lowgoodprice" again.
                if( mPriceState%2 == 0){
                    changeSortChosenView("lowgoodprice");
                    mSortClickListener.clickSort("lowgoodprice");
                }else if( mPriceState%2 == 1){
                    changeSortChosenView("highgoodprice");
                    mSortClickListener.clickSort("highgoodprice");
                }
                mPriceState++;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SortClickListener.
        mSortClickListener	= (SortClickListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(RTool.layout(getActivity(),"fragment_search_sort"),null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSortLayout					= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_layout"));

        mTotalLayout				= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_total_layout"));
        mTotalText					= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_total"));
        mTotalChosenLine			= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_total_chosenline"));
        mTotalLayout.setOnClickListener(mOnClickListener);

        mSaleLayout					= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_sale_layout"));
        mSaleText					= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_sale"));
        mSaleChosenLine				= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_sale_chosenline"));
        mSaleLayout.setOnClickListener(mOnClickListener);

        mHighCouponPriceLayout		= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_higncouponprice_layout"));
        mHighCouponPriceText		= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_highcouponprice"));
        mHighCouponPriceChosenLine	= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_highcouponprice_chosenline"));
        mHighCouponPriceLayout.setOnClickListener(mOnClickListener);

        mPriceLayout				= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_price_layout"));
        mPriceText					= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_price"));
        mPriceChosenLine			= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_price_chosenline"));
        mPriceImage					= view.findViewById(RTool.id(getActivity(),"fragment_search_sort_price_image"));
        mPriceLayout.setOnClickListener(mOnClickListener);

        // Starts with the total option highlighted; mPriceState is not touched here and keeps its
        // field value.
        changeSortChosenView("");
    }

    public void show(){
        // Requires onViewCreated to have set mSortLayout; before that this throws
        // NullPointerException.
        mSortLayout.setVisibility(View.VISIBLE);
    }

    public void hide(){
        mSortLayout.setVisibility(View.GONE);
    }

    /**
     * Highlights one option and resets the other three: the chosen text only gets the "main" color
     * and its underline made visible, while each other text is restyled with "module_1_text_2_1"
     * and its underline set INVISIBLE. Any key other than "", "sale" and "highpricecoupon" falls
     * into the last branch and highlights price.
     */
    public void changeSortChosenView(String sort){
        if("".equals(sort)){
            mTotalText.setTextColor(getResources().getColor(RTool.color(getActivity(),"main")));
            mTotalChosenLine.setVisibility(View.VISIBLE);

            mSaleText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            // INVISIBLE rather than GONE keeps the underline's space, so the bar's layout does not
            // shift when the choice changes.
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            // The price arrow goes back to its neutral drawable whenever a non-price option is
            // chosen.
            mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(getActivity(),"activity_goods_price")));
            mPriceText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mPriceChosenLine.setVisibility(View.INVISIBLE);
        }else if("sale".equals(sort)) {
            mTotalText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextColor(getResources().getColor(RTool.color(getActivity(),"main")));
            mSaleChosenLine.setVisibility(View.VISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(getActivity(),"activity_goods_price")));
            mPriceText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mPriceChosenLine.setVisibility(View.INVISIBLE);
        }else if("highpricecoupon".equals(sort)) {
            mTotalText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextColor(getResources().getColor(RTool.color(getActivity(),"main")));
            mHighCouponPriceChosenLine.setVisibility(View.VISIBLE);

            mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(getActivity(),"activity_goods_price")));
            mPriceText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mPriceChosenLine.setVisibility(View.INVISIBLE);
        }else{
            mTotalText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mTotalChosenLine.setVisibility(View.INVISIBLE);

            mSaleText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mSaleChosenLine.setVisibility(View.INVISIBLE);

            mHighCouponPriceText.setTextAppearance(getActivity(),RTool.style(getActivity(),"module_1_text_2_1"));
            mHighCouponPriceChosenLine.setVisibility(View.INVISIBLE);

            // Only the two price keys swap the arrow; any other key reaching this branch
            // highlights price but leaves the arrow as it was.
            if("lowgoodprice".equals(sort)){
                mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(getActivity(),"activity_goods_price_low")));
            }else if("highgoodprice".equals(sort)){
                mPriceImage.setImageDrawable(getResources().getDrawable(RTool.drawable(getActivity(),"activity_goods_price_high")));
            }
            mPriceText.setTextColor(getResources().getColor(RTool.color(getActivity(),"main")));
            mPriceChosenLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host activity to reload results for a sort key: "", "sale",
     * "highpricecoupon", "lowgoodprice" or "highgoodprice".
     */
    public interface SortClickListener{
        public void clickSort(String sort);
    }
}
