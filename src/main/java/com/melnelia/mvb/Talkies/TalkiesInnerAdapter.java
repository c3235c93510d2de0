/*
 * Binds a list of TalkiesEntity films to RecyclerView rows showing the thumbnail, title, channel,
 * id, view count, premium badge and duration. Tapping a row first checks membership. A normal user
 * opening a premium film gets a dialog that offers the membership plan screen. Otherwise the film
 * is appended to SKConstants.myTubeNavigationList and MyTubeLayout replaces the current activity.
 * Each row's menu, and the binding of the last row, report back through
 * TalkiesInnerListInteractionListner, which must be set before rows are bound.
 */
package com.melnelia.mvb.Talkies;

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
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.utils.SKDateFormatter;
import com.melnelia.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class TalkiesInnerAdapter extends RecyclerView.Adapter<TalkiesInnerAdapter.ViewHolder> {
    /**
     * Set through setTalkiesListInteractionListner; onBindViewHolder and the menu handler call it
     * without a null check.
     */
    public TalkiesInnerListInteractionListner mInteractionListner;
    private Activity activity;
    private List<TalkiesEntity> mList;
    private int mResourceID;

    /**
     * The parameter is already typed as the interface, so every non-null argument passes the
     * instanceof test and is stored; only null reaches the exception branch.
     */
    public void setTalkiesListInteractionListner(TalkiesInnerListInteractionListner listner) {
        if (!(listner instanceof TalkiesInnerListInteractionListner)) {
            throw new RuntimeException(listner.toString()
                    + " must implement TalkiesListInteractionListner");
        } else {
            this.mInteractionListner = (TalkiesInnerAdapter.TalkiesInnerListInteractionListner) listner;
        }
    }

    public TalkiesInnerAdapter(Activity activity, int resourceId, List<TalkiesEntity> list) {
        this.activity = activity;
        this.mResourceID = resourceId;
        this.mList = list;
    }

    @Override
    public TalkiesInnerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from the fixed my_talkies_recycler_deatils_list_item layout,
        // whatever the viewType. attachToRoot is false so that RecyclerView can attach the row
        // itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_talkies_recycler_deatils_list_item, parent, false);
        TalkiesInnerAdapter.ViewHolder viewHolder = new TalkiesInnerAdapter.ViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every view is set on each bind, because the holder may be recycled from another film and
        // would otherwise keep that film's text and badge.
        final TalkiesEntity videoItem = mList.get(position);
        downloadImage(videoItem.filmimg, holder.thumbnail);
        holder.textViewTitle.setText(videoItem.filmtitle);
        holder.idVideoChannel.setText(videoItem.mChannelName);
        holder.textVideoID.setText("Video ID : " + videoItem.filmId);

        // Zero views shows "Be the first"; any other count goes through Utils.format and gets the
        // " views" suffix.
        if (videoItem.views == 0) {
            holder.views.setText("Be the first");
        } else {
            holder.views.setText(Utils.format(videoItem.views) + " views");
        }

        holder.views.setVisibility(View.VISIBLE);

        // The badge uses INVISIBLE rather than GONE, so the row keeps its layout space either way.
        if (!videoItem.isPremium.equals("Premium"))
            holder.premium.setVisibility(View.INVISIBLE);
        else
            holder.premium.setVisibility(View.VISIBLE);

        // The stored duration goes to SKDateFormatter, and the result is padded with a space on
        // each side.
        String timeDuration = new SKDateFormatter().getTimeDurationString(mList.get(position).duration);
        holder.duration.setText(" " + timeDuration + " ");
        // Fires each time the final row is bound, including rebinds after scrolling back; for a
        // 10-item list it reports position 9.
        if (position == (mList.size() - 1)) {
            mInteractionListner.listReachedTheEnd(position);
        }
        /**
         * HANDLE THE VIDEO CLICK INSIDE THE DETAIL ITEM
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The film is added to the shared static navigation list before MyTubeLayout
                // starts, and finish() removes this activity from the back stack.
                if (isValidEntry(videoItem)) {
                    SKConstants.myTubeNavigationList.add(videoItem);
                    Intent intent = new Intent(activity, MyTubeLayout.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });

        /**
         * MENU CLICK
         *
         */

        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap and anchored to the row's menu icon.
                PopupMenu popupMenu = new PopupMenu(activity, holder.iv_menu);
                UserEntity userEntity = new UserEntity(activity);
                if (videoItem.mUserID.equalsIgnoreCase(userEntity.getUserID()))
                    popupMenu.getMenuInflater().inflate(R.menu.menu_other_channel_option, popupMenu.getMenu());
                else
                    popupMenu.getMenuInflater().inflate(R.menu.menu_other_channel_option, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Maps the chosen menu id to a key string: share, edit, delete or
                        // download. Other ids are ignored, yet returning true marks every click as
                        // handled.
                        switch (item.getItemId()) {
                            case R.id.action_share:
                                mInteractionListner.didSelectItem(videoItem, position, "share");
                                break;
                            case R.id.action_edit:
                                mInteractionListner.didSelectItem(videoItem, position, "edit");
                                break;
                            case R.id.action_delete:
                                mInteractionListner.didSelectItem(videoItem, position, "delete");
                                break;
                            case R.id.action_download:
                                mInteractionListner.didSelectItem(videoItem, position, "download");
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

    }

    /**
     * CHECK USER_TYPE CONDITION FOR PLAYING TALKIES
     */

    private boolean isValidEntry(final TalkiesEntity talkiesEntity) {
        // Locks the film only when the saved "user_type" preference is "normal" and the film's
        // isPremium is "Premium", both compared without regard to case; every other combination
        // returns true.
        String messageToDisplay = "";
        boolean talkiesUnlocked = true;
        if (SharePrefrancClass.getInstance(activity).getPref("user_type").equalsIgnoreCase("normal") && talkiesEntity.isPremium.equalsIgnoreCase("Premium")) {
            talkiesUnlocked = false;
            messageToDisplay = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
        }

        if (!talkiesUnlocked) {
            // The dialog is shown but not waited on: the method returns false at once, so the row
            // click does nothing more. Buy Membership dismisses the dialog and opens
            // LoadPlanActivity without finishing this activity.
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");
            TextView title = (TextView) dialog.findViewById(R.id.textMessage);
            title.setText(messageToDisplay);
            TextView notes = (TextView) dialog.findViewById(R.id.textNote);
            notes.setVisibility(View.VISIBLE);
            notes.setText(R.string.note_for_premium_user);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView buMembership = (TextView) dialog.findViewById(R.id.buyMembership);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buMembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, LoadPlanActivity.class);
                    activity.startActivity(intent);
                }
            });
            dialog.show();
        }

        return talkiesUnlocked;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Percent-encodes the URL but keeps the listed characters, so separators such as / : ? & =
     * survive and a space becomes %20. Keeping % stops existing escapes from being encoded twice.
     * If encoding throws, the raw string is loaded.
     */
    private void downloadImage(String parsedImageURL, final ImageView imageView) {
        try {
            parsedImageURL = Uri.encode(parsedImageURL, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        Glide.with(activity).load(parsedImageURL)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        // On failure the grey placeholder is set. Returning false leaves Glide to
                        // go on with its own failure handling on the target, whereas
                        // TalkiesListAdaptar returns true here.
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide place the loaded image with its cross-fade.
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * didSelectItem receives the key "share", "edit", "delete" or "download" from the row menu;
     * listReachedTheEnd receives the last row's position when that row is bound.
     */
    public interface TalkiesInnerListInteractionListner {
        void listReachedTheEnd(int position);

        void didSelectItem(TalkiesEntity product, int position, String key);
    }


    /**
     * VIEW HOLDER
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated row and reused on every rebind.
         */
        private final ImageView thumbnail, premium, iv_menu;
        private final TextView textViewTitle;
        private final TextView idVideoChannel;
        private final TextView textVideoID;
        private final TextView views;
        private final TextView duration;

        public ViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.idVideoThumbnail);
            textViewTitle = (TextView) v.findViewById(R.id.idVideoTitle);
            idVideoChannel = (TextView) v.findViewById(R.id.idVideoChannel);
            textVideoID = (TextView) v.findViewById(R.id.idVideoID);
            views = (TextView) v.findViewById(R.id.idAlreadyViews);
            duration = (TextView) v.findViewById(R.id.idVideoDuration);
            premium = (ImageView) v.findViewById(R.id.premium);
            iv_menu = (ImageView) v.findViewById(R.id.iv_menu);
        }
    }


}
