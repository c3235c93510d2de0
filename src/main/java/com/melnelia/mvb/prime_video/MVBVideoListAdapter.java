/*
 * Shows a vertical list of categories, each row holding the category name and a horizontal strip
 * of its videos. Every holder builds its own MVBVideoItemAdapter once, in its constructor. Every
 * bind then posts a request for that category's videos. On success it stores the result on the
 * category model and pushes it into the holder's strip if the holder still shows that category.
 * Because binding always starts a request, a row that scrolls back into view is fetched again.
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelia.mvb.Entities.CategoryPrimeVideosModel;
import com.melnelia.mvb.Entities.PrimeVideoModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.APIManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MVBVideoListAdapter  extends RecyclerView.Adapter<MVBVideoListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<CategoryPrimeVideosModel> list;

    public MVBVideoListAdapter(Context context, ArrayList<CategoryPrimeVideosModel> list){
        this.context = context;
        this.list = list;
    }

    public void updateAdapter(ArrayList<CategoryPrimeVideosModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mvb_prime,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        CategoryPrimeVideosModel model = list.get(position);
        holder.txtCategoryName.setText(model.getCatName());

        // The fetch is tied to the holder, not just the position, so the callback can tell whether
        // the row was rebound in the meantime.
        getCategoryVideoListAPI(holder,position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRecyclerView;
        TextView txtCategoryName;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            mRecyclerView = itemView.findViewById(R.id.recycler_view_video);
            txtCategoryName = itemView.findViewById(R.id.txt_category);
            // The nested adapter is attached once per holder, so rebinding reuses it and only its
            // list changes.
            setRecyclerView(mRecyclerView);

        }
    }

    private void setRecyclerView(RecyclerView mRecyclerView){
        MVBVideoItemAdapter mVideoAdapter = new MVBVideoItemAdapter(context, new ArrayList<PrimeVideoModel>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        mRecyclerView.setAdapter(mVideoAdapter);
    }

    private void getCategoryVideoListAPI(final MyViewHolder holder, final int position){

        final CategoryPrimeVideosModel model = list.get(position);
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", new UserEntity(context).getUserID());
            params.put("category", list.get(position).getCatName());
            params.put("categoryID", list.get(position).getCatID());
            // The range bounds are fixed strings, so every row asks for the same first page of its
            // category.
            params.put("start_index", "0");
            params.put("end_index", "15");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new APIManager().postJSONArrayAPI("https://backend.example/mvb/mvbServicesApi/api.php?request=primevideo", params, PrimeVideoModel.class, context, new APIManager.APIManagerInterface() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onSuccess(Object result, String checkoutId) {
                ArrayList<PrimeVideoModel> list = (ArrayList<PrimeVideoModel>) result;
                // The response is stored on the category captured at bind time, and shown only if
                // the holder still displays that category.
                model.setList(list);
                // getAdapterPosition gives NO_POSITION once the holder is unbound or a full data
                // change is pending. The size check covers a list swapped for a shorter one by
                // updateAdapter. The == check ties the match to this exact model instance, not to
                // an equal-looking one.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < MVBVideoListAdapter.this.list.size()
                        && MVBVideoListAdapter.this.list.get(pos) == model)
                    setAdapter(holder, list);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the strip adapter attached in setRecyclerView; the null check covers a RecyclerView
     * with no adapter.
     */
    private void setAdapter(MyViewHolder holder, ArrayList<PrimeVideoModel> list){
        MVBVideoItemAdapter mAdapter = (MVBVideoItemAdapter) holder.mRecyclerView.getAdapter();

        if(mAdapter != null)
            mAdapter.updateAdapter(list);
    }
}
