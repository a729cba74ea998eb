/*
 * Abstract fragment joining LoadMoreViewPagerFragment with ScrollableHelper.ScrollableContainer,
 * adding no members.
 */
package com.lf.activity.view.tools;

public abstract class ScrollableLoadMorePagerFragment extends LoadMoreViewPagerFragment implements ScrollableHelper.ScrollableContainer {


}
