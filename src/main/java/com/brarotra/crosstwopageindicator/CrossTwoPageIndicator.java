/*
 * A horizontal page-indicator view that holds a RecyclerView driven by a PageControlAdapter. The
 * constructor inflates the layout and wires the adapter in, and the two public setters pass the
 * current position and the page count straight through to that adapter.
 */
package com.brarotra.crosstwopageindicator;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CrossTwoPageIndicator extends LinearLayout {


    private Context context;
    private RecyclerView mRecyclerView;
    private PageControlAdapter mAdapter;


    /**
     * This is the only constructor, so creating the view in code means passing an AttributeSet
     * argument, which may be null.
     */
    public CrossTwoPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The layout must contain recycler_view_cross_two_indicator, or setting the layout manager
     * fails.
     */
    private void init() {
        inflate(context, R.layout.layout_page_indicator, this);
        mRecyclerView = findViewById(R.id.recycler_view_cross_two_indicator);

        mAdapter = new PageControlAdapter(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);

    }

    public void setPosition(int position) {
        mAdapter.updatePosition(position);
    }

    public void setIndicatorCount(int count) {
        mAdapter.updateCount(count);
    }

}
