/*
 * Binds a list of HotContestEntity quiz contests into cards inflated from hot_contest_item_list.
 * onBindViewHolder shows the prize, the charge in Royal Coins, the dates, the question with four
 * lettered options and any winner, and starts a pulsing animation that stays visible only for
 * contests that have not expired. Paging and selection both go through DealListInteractionListner:
 * binding the last position calls listReachedTheEnd, and tapping a card calls didSelectItem. The
 * listener must therefore be set before rows bind or are tapped.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.HotContestEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class HotContestAdapter extends RecyclerView.Adapter<HotContestAdapter.ViewHolder> {
    private Activity activity;
    int mLayoutResourceId;
    List<HotContestEntity> boliList;
    private HotContestEntity boliItem;

    /**
     * Implemented by the host. The adapter starts no screens itself and leaves navigation to
     * didSelectItem.
     */
    public interface DealListInteractionListner{
        public void listReachedTheEnd(int position);
        public void didSelectItem(HotContestEntity dealItem, int position);
    }

    public DealListInteractionListner mInteractionListner;

    /**
     * Stores the listener, which binding and card taps call without a null check.
     */
    public void setDealListInteractionListner(DealListInteractionListner onInteractListner){
        if (!(onInteractListner instanceof DealListInteractionListner)){
            throw new RuntimeException(onInteractListner.toString()+ " must implement DealListInteractionListner");
        } else {
            mInteractionListner = onInteractListner;
        }
    }

    public HotContestAdapter(Activity activity){
        this.activity = activity;
    }

    public HotContestAdapter(Activity activity, int textViewId, ArrayList<HotContestEntity> bLList) {
        this.activity = activity;
        this.mLayoutResourceId = textViewId;
        this.boliList = bLList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_contest_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotContestAdapter.ViewHolder holder, final int position) {
        // Final so that the tap listener can hand this exact item to didSelectItem.
        final HotContestEntity dealItem = boliList.get(position);

        holder.id_hot_contest_mrp.setText("Win Prize Amt - "+ SKCurrencyFormatter.format(dealItem.contestPrize)+"/-");
        holder.id_value_charges.setText(SKCurrencyFormatter.format(dealItem.contestCharge)+" Royal Coins");
        // The empty-string prefix turns the date into text. The date must be non-null, because
        // toString is called on it.
        holder.id_value_start_time.setText(""+dealItem.startDate.toString());
        holder.id_value_valid_till.setText(""+dealItem.validDate.toString());

        // Fires on every bind of the final row, for example position 4 in a list of 5.
        if (position == boliList.size() - 1){
            mInteractionListner.listReachedTheEnd(position);
        }
        // Shrinks the contest ID font as the ID grows so it fits the badge. Five characters give
        // size 22 and four give 28; any other length, shorter or longer, gives 36.
        if (dealItem.contestId.length() == 5){
            holder.questionNo.setTextSize(22);
        }
        else if (dealItem.contestId.length() == 4){
            holder.questionNo.setTextSize(28);
        }
        else {
            holder.questionNo.setTextSize(36);
        }
        // The pulse is configured and started on every bind. Expired rows only hide it below and
        // do not stop it.
        holder.mPulsator.setColor(Color.parseColor("#FFC4180C"));
        holder.mPulsator.setCount(6);
        holder.mPulsator.setDuration(4000);
        holder.mPulsator.start();
        holder.id_hot_contest_title.setText(dealItem.contestName);
        holder.questionNo.setText(dealItem.contestId);
        holder.questionTitle.setText(dealItem.question);
        String qes, op1, op2, op3, op4;
        qes = dealItem.question;
        op1 = dealItem.optionA;
        op2 = dealItem.optionB;
        op3 = dealItem.optionC;
        op4 = dealItem.optionD;
        holder.questionTitle.setText(qes);
        // Each option is parsed as HTML behind a bold letter prefix, so markup inside the option
        // text is rendered rather than shown literally.
        holder.tvOptionOne.setText(Html.fromHtml("<font ><b>A.</b> "+op1+"</font>"));
        holder.tvOptionTwo.setText(Html.fromHtml("<font ><b>B.</b> "+op2+"</font>"));
        holder.tvOptionThree.setText(Html.fromHtml("<font ><b>C.</b> "+op3+"</font>"));
        holder.tvOptionFour.setText(Html.fromHtml("<font ><b>D.</b> "+op4+"</font>"));
        // Resets the colour to black on every bind so that recycled rows start from the same
        // state.
        holder.tvOptionOne.setTextColor(Color.parseColor("#000000"));
        holder.tvOptionTwo.setTextColor(Color.parseColor("#000000"));
        holder.tvOptionThree.setTextColor(Color.parseColor("#000000"));
        holder.tvOptionFour.setTextColor(Color.parseColor("#000000"));

        // An expired contest keeps the valid-till date set above, shows it in green bold, and
        // hides the pulse.
        if (dealItem.isExpired) {
            holder.mPulsator.setVisibility(View.INVISIBLE);
            holder.id_value_valid_till.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
            holder.id_value_valid_till.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            holder.mPulsator.setVisibility(View.VISIBLE);
            // Restores the colour and typeface captured in ViewHolder, undoing the green bold an
            // expired row may have left.
            holder.id_value_valid_till.setText(""+dealItem.validDate.toString());
            holder.id_value_valid_till.setTextColor(holder.defaultValidTillColors);
            holder.id_value_valid_till.setTypeface(Typeface.DEFAULT);
        }

        // The winner line needs a name of at least two characters. A null or one-character name
        // hides it with GONE.
        if(dealItem.winnerName != null && dealItem.winnerName.length()>1) {
            holder.id_hot_contest_winner.setVisibility(View.VISIBLE);
            holder.id_hot_contest_winner.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
            holder.id_hot_contest_winner.setText("Winner - " + dealItem.winnerName);
        }
        else{
            holder.id_hot_contest_winner.setVisibility(View.GONE);
        }

        // A tap passes the captured item and the bind-time position to the host.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInteractionListner.didSelectItem(dealItem, position);
                }
            });
    }

    @Override
    public int getItemCount() {
        return boliList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView id_hot_contest_mrp;
        private final TextView id_value_start_time;
        private final TextView id_value_charges;
        private final TextView id_value_valid_till;
        private final TextView id_hot_contest_winner;
        private final TextView questionTitle, tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour;
        private final TextView questionNo, id_hot_contest_title;
        private final PulsatorLayout mPulsator;
        private final ColorStateList defaultValidTillColors;

        public ViewHolder(View view) {
            super(view);

            this.id_hot_contest_mrp = (TextView)view.findViewById(R.id.id_hot_contest_mrp);
            this.id_value_start_time = (TextView)view.findViewById(R.id.id_value_start_time);
            this.id_value_charges = (TextView)view.findViewById(R.id.id_value_charges);
            this.id_value_valid_till = (TextView)view.findViewById(R.id.id_value_valid_till);
            this.id_hot_contest_winner = (TextView)view.findViewById(R.id.id_hot_contest_winner);
            this.questionTitle = (TextView)view.findViewById(R.id.questionTitle);
            this.tvOptionOne = (TextView)view.findViewById(R.id.tvOptionOne);
            this.tvOptionTwo = (TextView)view.findViewById(R.id.tvOptionTwo);
            this.tvOptionThree = (TextView)view.findViewById(R.id.tvOptionThree);
            this.tvOptionFour = (TextView)view.findViewById(R.id.tvOptionFour);
            this.questionNo = (TextView)view.findViewById(R.id.questionNo);
            this.id_hot_contest_title = (TextView)view.findViewById(R.id.id_hot_contest_title);
            this.mPulsator = (PulsatorLayout)view.findViewById(R.id.pulsator);
            // Captured from the freshly inflated layout before any bind changes it, so the
            // live-contest branch can restore it.
            this.defaultValidTillColors = this.id_value_valid_till.getTextColors();
        }
    }

}
