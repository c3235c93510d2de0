/*
 * Binds a list of top-up plan entities to rows that show each plan's name and detail, and opens
 * AfterOntopupPlanActivity when a row is tapped. The hosting activity is kept so each click can
 * start the next screen from it. The tapped plan goes into the intent extras with its position,
 * price and credit.
 */
package com.melnelia.mvb.buy_membership.ontopupplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnelia.mvb.R;

import java.util.List;

public class OnTopupAdapter extends RecyclerView.Adapter<OnTopupAdapter.ViewHolder> {

    int mLayoutResourceId;
    Activity activity;
    List<OnTopEntity> entityList;

    public OnTopupAdapter(Activity activity, int mLayoutResourceId, List<OnTopEntity> entityList) {
        this.activity = activity;
        this.mLayoutResourceId = mLayoutResourceId;
        this.entityList = entityList;
    }

    public OnTopupAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public OnTopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows always use recycler_top_up, whatever layout id was passed to the constructor.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_top_up, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnTopupAdapter.ViewHolder holder, final int position) {
        // The entity and position are final so the click listener can capture the values from this
        // bind.
        final OnTopEntity entity = entityList.get(position);

        holder.txtPlanName.setText(entity.mPlanName);
        holder.txtSubTitle.setText(entity.mPlanDetail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // Extras are looked up by key, so these strings must match the keys the started
                // activity reads. The price and credit also go as separate strings next to the
                // whole parcelled plan.
                bundle.putParcelable("PARCEL_TOPUP_PLAN", entity);
                bundle.putInt("PARCEL_TOPUP_POSITION", position);

                bundle.putString("pay_amount", entity.mPlanPrice);
                bundle.putString("credit_amount", entity.mPlanCredit);

                Intent intent = new Intent(activity, AfterOntopupPlanActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty list shows no rows.
        return entityList.size();
    }

    /**
     * Finds both text views once per inflated row, so each rebind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtPlanName;
        private final TextView txtSubTitle;

        public ViewHolder(View view) {
            super(view);
            txtPlanName = (TextView) view.findViewById(R.id.textTitle);
            txtSubTitle = (TextView) view.findViewById(R.id.textSubTitle);
        }
    }
}
