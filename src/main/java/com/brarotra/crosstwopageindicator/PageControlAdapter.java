/*
 * Draws a row of count dot items and marks the one whose index equals the stored position as
 * selected. The indicator's owner drives it through updateCount and updatePosition, and each of
 * those calls redraws every dot.
 */
package com.brarotra.crosstwopageindicator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One dot a page for CrossTwoPageIndicator; the dot of the current page is drawn selected.
 */
public class PageControlAdapter extends RecyclerView.Adapter<PageControlAdapter.DotHolder> {

    private Context context;
    private int count;
    private int position;

    public PageControlAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the dot count and rebinds all dots; a count of zero leaves the row empty.
     */
    public void updateCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    /**
     * A position outside 0..count-1 leaves every dot unselected. For example, with count 3 and
     * position 1, dot 1 gets the selected drawable and dots 0 and 2 get the plain one.
     */
    public void updatePosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DotHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_crosstwo_page_dot, viewGroup, false);
        return new DotHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DotHolder holder, int position) {
        holder.imgDot.setImageResource(position == this.position ? R.drawable.crosstwo_dot_selected : R.drawable.crosstwo_dot);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class DotHolder extends RecyclerView.ViewHolder {

        ImageView imgDot;

        DotHolder(@NonNull View itemView) {
            super(itemView);
            imgDot = itemView.findViewById(R.id.img_crosstwo_dot);
        }
    }
}
