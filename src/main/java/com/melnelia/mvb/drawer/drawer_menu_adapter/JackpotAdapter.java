/*
 * Shows jackpot games from a JackpotEntity list as rows inflated from recycler_jacpot_list_item,
 * each with name, draw time, game code, result and a premium badge. Binding the last position
 * calls JackpotIteractionListner.listReachedEnd so the host can load more, which needs
 * setJackpotInteractionListner to have been called first. Tapping a row starts
 * DetailJackpotActivity with the entity, its position and its draw time as extras.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.mvb.Entities.JackpotEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.drawer.activity.DetailJackpotActivity;

import java.util.ArrayList;
import java.util.List;

public class JackpotAdapter extends RecyclerView.Adapter<JackpotAdapter.ViewHolder> {

    Activity activity;
    private int mLayoutResourceId;
    List<JackpotEntity> mJackotList;
    /**
     * Reassigned on every bind, so it holds only the most recently bound item. The tap handler
     * reads from the list instead.
     */
    private JackpotEntity entity;

    public interface JackpotIteractionListner{
        public void listReachedEnd(int position);
    }

    public JackpotIteractionListner mListner;

    /**
     * The instanceof test passes for any non-null listener. The stored listener is called without
     * a null check.
     */
    public void setJackpotInteractionListner(JackpotIteractionListner mListnr){
        if (!(mListnr instanceof JackpotIteractionListner)){
            throw new RuntimeException(mListnr.toString() + "must implements JackpotIteractionListner");
        }else {
            mListner = mListnr;

        }
    }

    /**
     * Sets only the activity, so mJackotList stays null under this constructor.
     */
    public JackpotAdapter(Activity activity){
        this.activity = activity;
    }

    public JackpotAdapter(Activity activity,int textViewResourceId, ArrayList<JackpotEntity> jackpotEntities) {
        this.activity = activity;
        this.mLayoutResourceId = textViewResourceId;
        this.mJackotList = jackpotEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_jacpot_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

         entity = mJackotList.get(position);
        holder.tTitle.setText(entity.gameName);
        holder.tTimer.setText(entity.drawTime);
        holder.tId.setText("ID : "+entity.gameCode);
        holder.tResult.setText(entity.gameResult);

        // The badge is made INVISIBLE rather than GONE, so non-premium rows keep its space.
        // mUsertype must be non-null, since equals is called on it.
        if (!(entity.mUsertype.equals("Premium"))) {
            holder.imagePremium.setVisibility(View.INVISIBLE);

        } else {
            holder.imagePremium.setVisibility(View.VISIBLE);
        }
        // With 20 items this fires when position 19 binds, and again whenever that row is rebound.
        if (position == mJackotList.size() - 1) {
            mListner.listReachedEnd(position);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time by the bind-time position rather than taken from the
                // entity field, which by then may hold another row.
                JackpotEntity jEntity = mJackotList.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("JackpotEntity",jEntity);
                bundle.putInt("position",position);
                // The draw time travels both inside the parcelled entity and as its own string
                // extra under "drawtime".
                bundle.putString("drawtime",mJackotList.get(position).drawTime);
                Intent intent = new Intent(activity, DetailJackpotActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mJackotList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tTitle;
        private final TextView tTimer;
        private final TextView tId;
        private final TextView tResult;
        private final ImageView imagePremium;

        public ViewHolder(View view) {
            super(view);

            this.tTitle = (TextView)view.findViewById(R.id.t_tile);
            this.tTimer = (TextView)view.findViewById(R.id.t_timer);
            this.tId = (TextView)view.findViewById(R.id.t_id);
            this.tResult = (TextView)view.findViewById(R.id.t_result);
            this.imagePremium = (ImageView)view.findViewById(R.id.premium);
        }
    }
}
