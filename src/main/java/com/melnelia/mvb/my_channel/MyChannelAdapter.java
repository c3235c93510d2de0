/*
 * Shows a list of channel videos as RecyclerView rows and turns row gestures into listener
 * callbacks or screen launches. Each bind fills a row from a TalkiesEntity, loads its thumbnail
 * through Glide, and tells the MyChannelInteractionListner when the last row is bound so more data
 * can be fetched. Tapping a thumbnail first passes a membership check that may show a
 * buy-membership dialog; only if it passes is the item pushed onto
 * SKConstants.myTubeNavigationList and MyTubeLayout started. The overflow icon opens a popup whose
 * menu depends on whether the current user owns the video, and each choice reaches the listener as
 * a string tag.
 */
package com.melnelia.mvb.my_channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.MyTubeLayout;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.utils.SKDateFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class MyChannelAdapter extends RecyclerView.Adapter<MyChannelAdapter.ViewHolder> {

    List<TalkiesEntity> muChannelList;
    int mLayoutResourceId;
    private TalkiesEntity muChannelItem;
    private Activity activity;
    public MyChannelInteractionListner mInteractionListner;

    /**
     * Stores the listener that receives end-of-list and menu callbacks; it has to be set before
     * rows bind, because onBindViewHolder calls it when the last row binds and when a menu item is
     * picked.
     */
    public void setMyChannelInteractionListner(MyChannelInteractionListner mInteractionListner) {
        if (mInteractionListner instanceof MyChannelInteractionListner) {
            this.mInteractionListner = mInteractionListner;
        } else {
            throw new RuntimeException(mInteractionListner.toString()
                    + " must implement MyChannelInteractionListner"
            );
        }
    }

    public MyChannelAdapter(Activity activity) {
        this.activity=activity;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
     * show up in getItemCount and binding.
     */
    public MyChannelAdapter(Activity activity, int layoutResourceId, ArrayList<TalkiesEntity> data) {
        this.activity=activity;
        this.mLayoutResourceId = layoutResourceId;
        this.muChannelList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_channel_item_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final TalkiesEntity muChannelItem = muChannelList.get(position);
        downloadImage(muChannelItem.filmimg, holder.ic_film_placeholder);
        holder.id_video_title.setText(muChannelItem.filmtitle.toString());
        // A zero view count shows an invitation instead of a number; for example, 12 views shows
        // "Views : 12" and the channel line "Name - 12 views.".
        if (muChannelItem.views == 0) {
            holder.id_text_views.setText("Be the first");
            holder.channel.setText(muChannelItem.mChannelName);
        } else {
            holder.id_text_views.setText("Views : " + muChannelItem.views);
            holder.channel.setText(muChannelItem.mChannelName + " - " + muChannelItem.views + " views.");
        }

        holder.id_text_videoId.setText("Video ID : " + muChannelItem.filmId);

        // A zero duration hides the label with GONE, so it takes no space; any other value is
        // turned into text by SKDateFormatter.
        if (muChannelItem.duration != 0) {
            SKDateFormatter formatter=new SKDateFormatter();
            String timeDuration=formatter.getTimeDurationString(muChannelItem.duration);
            holder.idVideoDuration.setText(timeDuration);
            holder.idVideoDuration.setVisibility(View.VISIBLE);
        } else {
            holder.idVideoDuration.setVisibility(View.GONE);
        }
        // This is an exact, case-sensitive match on "Premium"; INVISIBLE keeps the badge's space
        // in the layout so rows line up either way.
        if (!muChannelItem.isPremium.equals("Premium")) {
            holder.checkPremiumContent.setVisibility(View.INVISIBLE);
        } else {
            holder.checkPremiumContent.setVisibility(View.VISIBLE);
        }


        // Fires each time the final row is bound, including when the user scrolls back to it; with
        // 20 items it fires for position 19.
        if (position == muChannelList.size() - 1)
            mInteractionListner.listReachedTheEnd(position);

        holder.ic_film_placeholder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Check Validation for Membership
                if (isValidEntry(muChannelItem)) {
                    // The item is appended to a shared static list before the player screen
                    // starts, so the list keeps growing with each allowed tap.
                    SKConstants.myTubeNavigationList.add(muChannelItem);
                    Intent iSwipMyTube = new Intent(activity, MyTubeLayout.class);
                    activity.startActivity(iSwipMyTube);
                }
            }
        });

        holder.iv_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(activity, holder.iv_menu);
                // Compares the video's owner id to the current user's id ignoring case, so owners
                // get the my-channel menu and everyone else gets the other-channel menu.
                if(muChannelItem.mUserID.equalsIgnoreCase(new UserEntity(activity).getUserID())){
                    popupMenu.getMenuInflater().inflate(R.menu.menu_my_channel_option, popupMenu.getMenu());
                }else{
                    popupMenu.getMenuInflater().inflate(R.menu.menu_other_channel_option, popupMenu.getMenu());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {

                        // Each action is passed on as a tag string ("edit", "delete", "share",
                        // "download") with the position captured when the row was bound; ids not
                        // listed here are consumed silently because true is returned.
                        switch (item.getItemId()) {
                            case R.id.action_edit:
                                mInteractionListner.didSelectItem(muChannelItem, position, "edit");
                                break;
                            case R.id.action_delete:
                                mInteractionListner.didSelectItem(muChannelItem, position, "delete");
                                break;
                            case R.id.action_share:
                                mInteractionListner.didSelectItem(muChannelItem, position, "share");
                                break;
                            case R.id.action_download:
                                mInteractionListner.didSelectItem(muChannelItem, position, "download");
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();

            }
        });


    }

    /* Check for Premium Users if (u're normal user) */
    private boolean isValidEntry(TalkiesEntity talkiesEntity) {
        // Blocks entry only when the stored user_type is "normal" and the item is premium, both
        // compared ignoring case; any other mix, including unknown user types, returns true.
        boolean isValid = true;

        SharePrefrancClass sharePrefrancClass=SharePrefrancClass.getInstance(activity);
        String sharedPrefs=sharePrefrancClass.getPref("user_type");
        String Message="";


        if (sharedPrefs.equalsIgnoreCase("normal") && talkiesEntity.isPremium.equalsIgnoreCase("Premium")) {
            Message = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
            isValid = false;
        }


        if (!isValid) {

            // The dialog is shown without blocking, so this method has already returned false
            // while the user decides; Buy Membership dismisses it and opens LoadPlanActivity,
            // Cancel only dismisses it.
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");
            TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
            textMessage.setText(Message);

            TextView textNote = (TextView) dialog.findViewById(R.id.textNote);
            textNote.setVisibility(View.VISIBLE);
            textNote.setText(R.string.note_for_premium_user);
    /* For Cancel Button */
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
    /* For Buy Membership Button */
            TextView buyMembership = (TextView) dialog.findViewById(R.id.buyMembership);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buyMembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent iSwipBuyMembership = new Intent(activity, LoadPlanActivity.class);
                    activity.startActivity(iSwipBuyMembership);
                }
            });
            dialog.show();
        }

        return isValid;
    }


    private void downloadImage(String url, final ImageView imageView) {
        try {
            // Percent-encodes characters outside the allowed set while keeping URL separators and
            // '%' as they are, so a space becomes %20 but an existing %20 is not encoded again; on
            // failure the raw URL is used.
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        // Shows the grey placeholder while loading, cross-fades the result in, and caches the
        // resized result on disk rather than the source image.
        Glide.with(activity)
                .load(url)

                .placeholder(R.drawable.ic_video_placeholder_grey)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");

                        // Puts the placeholder back on failure; returning false leaves Glide's own
                        // failure handling in place.
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");

                        // Returning false lets Glide set the loaded image on the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return muChannelList.size();
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does not call
     * findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_film_placeholder;
        private final ImageView iv_menu;
        private final TextView id_video_title;
        private final TextView id_text_views;
        private final TextView id_text_videoId;
        private final TextView idVideoDuration;
        private final ImageView checkPremiumContent;
        private final TextView channel;

        public ViewHolder(View itemView) {
            super(itemView);
            ic_film_placeholder = (ImageView) itemView.findViewById(R.id.ic_film_placeholder);
            iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);
            idVideoDuration = (TextView) itemView.findViewById(R.id.idVideoDuration);
            id_video_title = (TextView) itemView.findViewById(R.id.id_video_title);
            id_text_views = (TextView) itemView.findViewById(R.id.id_text_views);
            id_text_videoId = (TextView) itemView.findViewById(R.id.id_text_videoId);
            checkPremiumContent = (ImageView) itemView.findViewById(R.id.checkPremiumContent);
            channel = (TextView) itemView.findViewById(R.id.id_video_channel);

        }
    }

    /**
     * Implemented by the screen that owns the list: listReachedTheEnd signals paging, and
     * didSelectItem carries the popup action as a tag.
     */
    public interface MyChannelInteractionListner {
        void listReachedTheEnd(int position);

        void didSelectItem(TalkiesEntity selectedone, int position, String tag);
    }
}
