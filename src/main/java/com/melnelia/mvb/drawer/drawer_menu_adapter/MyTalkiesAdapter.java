/*
 * Shows a list of video entries in rows. An entry with an empty filmId becomes an ad slot, and any
 * other entry becomes a video card with thumbnail, channel picture, view count, duration and
 * premium badge. Taps are routed from each card. The thumbnail pushes the entry onto
 * SKConstants.myTubeNavigationList and opens MyTubeLayout. The title and the row body go to the
 * TalkiesListInteractionListner. The channel picture opens either the user's own channel or
 * another user's channel. The overflow menu passes the listener an action string. The thumbnail
 * and row taps first pass through isValidEntry, which reads the stored user type and shows a
 * membership dialog to non-members for premium entries. The interaction listener must be set
 * before binding, since binding the last video row and several taps call it.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.melnelia.VolleySingleton;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.MyTubeLayout;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.my_channel.MyChannelWithTabsActivity;
import com.melnelia.mvb.my_channel.OtherChannelActivity;
import com.melnelia.utils.SKDateFormatter;
import com.melnelia.utils.Utils;
import com.bumptech.glide.Glide;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.List;

public class MyTalkiesAdapter extends RecyclerView.Adapter<MyTalkiesAdapter.ViewHolder> {
    RequestQueue queue;
    private Activity activity;
    int mLayoutResourceId;
    /**
     * The caller's list, in display order. Each bind reads the entry at its position, and the item
     * count is its size.
     */
    List<TalkiesEntity> talkiesList;
    /**
     * Custom listner for button clicks
     */
    customButtonListenerr customListner;
    private TalkiesEntity talkiesEntity;
    /**
     * Receives paging, selection and menu callbacks. It is used without a null check, so it must
     * be set through setDealListInteractionListner before rows are bound.
     */
    public TalkiesListInteractionListner mInteractionListner;

    /**
     * Uri.encode is given these allowed characters so they pass through unchanged. An
     * already-built URL keeps its scheme, path, query and existing percent escapes, while
     * characters such as spaces are escaped: "a b.jpg" becomes "a%20b.jpg". If encoding throws,
     * the unencoded url is loaded instead. The thumbnail(0.5f) call has Glide show a half-size
     * preview while the full image loads.
     */
    private void downloadImage(String url, ImageView imageView) {
        try {
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        Glide.with(activity).load(url).thumbnail(0.5f).into(imageView);
    }

    /**
     * Keeps the caller's list object rather than a copy, so entries the caller adds appear after a
     * notify call.
     */
    public MyTalkiesAdapter(Activity context, int resource, ArrayList<TalkiesEntity> objects) {
        this.activity = context;
        this.mLayoutResourceId = resource;
        this.talkiesList = objects;
        queue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Holds both the video card layout and the ad container for one row; binding shows one and
     * hides the other.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_menu;
        private final ImageView thumbnail;
        private final ImageView iv_channel_pic;
        private final TextView title;
        private final TextView views;
        private final TextView videoID, channel;
        private final ImageView checkPremiumContent;
        FrameLayout nativeAds;
        LinearLayout ll_my_talkies;
        TextView duration;
        LinearLayout firstLayout;

        public ViewHolder(View view) {
            super(view);
            iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
            thumbnail = (ImageView) view.findViewById(R.id.ic_film_placeholder);
            iv_channel_pic = view.findViewById(R.id.iv_channel_pic);
            title = (TextView) view.findViewById(R.id.id_video_title);
            channel = (TextView) view.findViewById(R.id.id_video_channel);
            views = (TextView) view.findViewById(R.id.id_text_views);
            videoID = (TextView) view.findViewById(R.id.id_text_videoId);
            checkPremiumContent = (ImageView) view.findViewById(R.id.checkPremiumContent);
            nativeAds = view.findViewById(R.id.nativeAds);
            ll_my_talkies = view.findViewById(R.id.ll_my_talkies);
            duration = view.findViewById(R.id.idVideoDuration);
            firstLayout = view.findViewById(R.id.firstLayout);
        }

    }

    public interface customButtonListenerr {
        public void onButtonClickListner(int position, String channelName);
    }

    public void setCustomButtonListnerr(customButtonListenerr listener) {
        this.customListner = listener;
    }

    /**
     * Implemented by the host. Each callback receives the entry and its adapter position.
     */
    public interface TalkiesListInteractionListner {


        /**
         * Call when list reached the end so that we can fetch more data from source
         *
         * @param totalItemsCount
         */
        void listReachedTheEnd(int totalItemsCount);

        void didSelectTrailer(TalkiesEntity talkiesEntity, int position);

        void didSelectMovie(TalkiesEntity talkiesEntity, int position);

        void didSelectLike(TalkiesEntity talkiesEntity, int position);

        /**
         * Call when user click on menu popup
         *
         * @param talkiesEntity
         * @param position
         * @param clickType
         */
        void didSelectItem(TalkiesEntity talkiesEntity, int position, String clickType);

    }

    /**
     * Must be called before the first bind, because binding and the row taps call this listener
     * directly.
     */
    public void setDealListInteractionListner(TalkiesListInteractionListner listener) {
        if (!(listener instanceof TalkiesListInteractionListner)) {
            throw new RuntimeException(listener.toString() + " must implement TalkiesListInteractionListner");
        }
        this.mInteractionListner = listener;
    }

    @Override
    public MyTalkiesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.talkies_list_item, parent, false);
        MyTalkiesAdapter.ViewHolder viewHolder = new ViewHolder(itemRow);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyTalkiesAdapter.ViewHolder holder, final int position) {

        final TalkiesEntity videoItem = talkiesList.get(position);

        // A holder that scrolls off is discarded, not reused. An ad view or listener set for one
        // entry therefore never appears on another, at the cost of inflating a fresh row each
        // time.
        holder.setIsRecyclable(false);
        if (position == 0) {
            holder.firstLayout.setVisibility(View.GONE);
        } else {
            holder.firstLayout.setVisibility(View.GONE);
        }

        // A blank filmId marks an ad slot
        try {

            // If filmId is null, this call throws. The outer catch then hides both the ad and the
            // video layout for the row.
            if (videoItem.filmId.equalsIgnoreCase("")) {
                holder.ll_my_talkies.setVisibility(View.GONE);
                holder.nativeAds.setVisibility(View.VISIBLE);
                // A new ad view is built on every bind of an ad slot.
                VmaxAdView nativeAdBuilder =
                        new VmaxAdView(activity, "75f6aa7c", VmaxAdView.UX_BANNER);
                nativeAdBuilder.setAdListener(new VmaxAdListener() {

                    @Override

                    public void onAdReady(VmaxAdView ad) {


                    }

                    @Override

                    public void onAdMediaEnd(boolean fullyViewed, long timeSpent) {


                    }

                    @Override

                    public void onAdError(VmaxAdError error) {

                    }

                    @Override
                    public void onAdClose() {

                    }

                });
                // Clears any earlier ad view, so the container holds exactly one.
                holder.nativeAds.removeAllViews();
                holder.nativeAds.addView(nativeAdBuilder);
                nativeAdBuilder.showAd();
            } else {
                holder.ll_my_talkies.setVisibility(View.VISIBLE);
                holder.nativeAds.setVisibility(View.GONE);

                // A zero duration is not displayed. The duration view keeps whatever state the
                // layout gave it.
                if (videoItem.duration != 0) {
                    SKDateFormatter skDateFormatter = new SKDateFormatter();
                    String timeDuration = skDateFormatter.getTimeDurationString(videoItem.duration);
                    holder.duration.setText(timeDuration);
                    holder.duration.setVisibility(View.VISIBLE);
                }


                try {
                    // A blank channel picture URL skips loading, so the layout's default image
                    // stays. A null URL throws, but it is caught here, so the rest of the card is
                    // still filled.
                    if (!videoItem.mChannelPic.trim().equalsIgnoreCase("")) {
                        Glide.with(activity)
                                .load(videoItem.mChannelPic.trim())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.default_profile)
                                .into(holder.iv_channel_pic);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downloadImage(videoItem.filmimg, holder.thumbnail);
                holder.title.setText(videoItem.filmtitle);
                // With zero views, the row shows "Be the first" and the channel name on its own.
                // Otherwise the formatted count appears in both views, for example as "Name -
                // <count> views.".
                if (videoItem.views == 0) {
                    holder.views.setText("Be the first");
                    holder.channel.setText(videoItem.mChannelName);
                } else {
                    holder.views.setText("Views : " + Utils.format(videoItem.views));
                    String strViewsCount = String.valueOf(Utils.format(videoItem.views));
                    holder.channel.setText(videoItem.mChannelName + " - " + strViewsCount + " views.");
                }
                holder.views.setVisibility(View.VISIBLE);

                holder.videoID.setText("Video ID : " + videoItem.filmId);
                // The badge is shown only for the exact, case-sensitive value "Premium". INVISIBLE
                // rather than GONE keeps the badge's space, so the row layout does not shift.
                if (!videoItem.isPremium.equals("Premium")) {
                    holder.checkPremiumContent.setVisibility(View.INVISIBLE);
                } else {
                    holder.checkPremiumContent.setVisibility(View.VISIBLE);
                }

                /**
                 * Call interface when last item reached and fetch more data
                 */
                if (position == (talkiesList.size() - 1)) {
                    // This sits inside the video branch, so a last row that is an ad slot does not
                    // ask for more data. It passes the index, which is the size minus one.
                    mInteractionListner.listReachedTheEnd(position);
                }

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Premium entries that non-members tap stop here with the membership
                        // dialog. Allowed entries are pushed onto the shared navigation list
                        // before MyTubeLayout starts.
                        if (isValidEntry(videoItem)) {
                            SKConstants.myTubeNavigationList.add(videoItem);
                            final Intent intent = new Intent(activity, MyTubeLayout.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                // The title opens the film's page (TalkiesActivity), the rest of the row its detail page.
                holder.title.setOnClickListener(view -> mInteractionListner.didSelectMovie(videoItem, position));
                // The row body goes through the same premium check as the thumbnail, while the
                // title tap just above calls the listener with no check.
                holder.itemView.setOnClickListener(view -> {
                    if (isValidEntry(videoItem)) mInteractionListner.didSelectTrailer(videoItem, position);
                });

                holder.iv_channel_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A blank channel id makes the tap do nothing. Otherwise, if the
                            // entry's user id matches the logged-in user, the user's own channel
                            // opens; if not, OtherChannelActivity opens with the channel name and
                            // user id as extras.
                            if (videoItem.mChannelId.trim().length() > 0) {

                                if (new UserEntity(activity).getUserID().equals(videoItem.mUserID)) {
                                    Intent myChannelIntent = new Intent(activity, MyChannelWithTabsActivity.class);
                                    activity.startActivity(myChannelIntent);
                                } else {
                                    Intent intent = new Intent(activity, OtherChannelActivity.class);
                                    intent.putExtra("ChannelName", videoItem.mChannelName);
                                    intent.putExtra("UserID", videoItem.mUserID);
                                    activity.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }

        } catch (Exception e) {
            // Any exception while filling the row hides both layouts, leaving an empty row rather
            // than a partly filled card.
            Log.e("SWAPERROR", "Exception = " + e);
            holder.ll_my_talkies.setVisibility(View.GONE);
            holder.nativeAds.setVisibility(View.GONE);
        }


        // This is set outside the try block, so every row gets it, including ad slots and rows
        // that failed to bind.
        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(activity, holder.iv_menu);
                if (videoItem.mUserID.equalsIgnoreCase(new UserEntity(activity).getUserID())) {
                    popup.getMenuInflater().inflate(R.menu.menu_other_channel_option, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.menu_other_channel_option, popup.getMenu());
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each known menu id maps to an action string for didSelectItem. Any other
                        // id does nothing, but returning true still marks the click as handled.
                        switch (item.getItemId()) {
                            case R.id.action_download:
                                mInteractionListner.didSelectItem(videoItem, position, "download");
                                break;

                            case R.id.action_share:
                                mInteractionListner.didSelectItem(videoItem, position, "share");
                                break;

                            case R.id.action_delete:
                                mInteractionListner.didSelectItem(videoItem, position, "delete");
                                break;

                            case R.id.action_edit:
                                mInteractionListner.didSelectItem(videoItem, position, "edit");
                                break;
                        }
                        return true;
                    }
                });

                popup.show();

            }
        });
    }

    /**
     * Returns false only when the stored user_type is "normal" and the entry is "Premium", with
     * both compared ignoring case: "Normal" with "premium" is blocked. Any other user type, or any
     * non-premium entry, passes without a dialog.
     */
    private boolean isValidEntry(TalkiesEntity talkiesEntity) {
        boolean isValid = true;
        String message = "";
        // Check if user is not premium and content filterable then alert it
        String userType = SharePrefrancClass.getInstance(activity).getPref("user_type");
        if (userType.equalsIgnoreCase("normal") && talkiesEntity.isPremium.equalsIgnoreCase("Premium")) {
            isValid = false;
            message = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
        }

        // When the entry is blocked, this shows a dialog with the membership message and a premium
        // note. Cancel only dismisses it, and buy closes it and opens LoadPlanActivity. Either way
        // the caller has already received false and does not open the video.
        if (!isValid) {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");

            String strUserName = message;
            TextView tView = dialog.findViewById(R.id.textMessage);
            tView.setText(strUserName);

            TextView textNote = dialog.findViewById(R.id.textNote);
            textNote.setVisibility(View.VISIBLE);
            textNote.setText(R.string.note_for_premium_user);

            TextView cancel = dialog.findViewById(R.id.cancel);
            TextView buyMembership = dialog.findViewById(R.id.buyMembership);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            buyMembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intentPlan = new Intent(activity, LoadPlanActivity.class);
                    activity.startActivity(intentPlan);
                }
            });

            dialog.show();


        }

        return isValid;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, ad slots included, because each one takes a row.
        return talkiesList.size();
    }
}
