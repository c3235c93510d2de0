/*
 * The pager's adapter reads the shared list SKConstants.viewMultipleImages on every call rather
 * than keeping a copy. The options menu comes from an intent extra and is set up once in
 * onCreateOptionsMenu. A delete runs asynchronously: on success the server's list replaces the
 * shared one, and the stored profile picture is updated when it was the deleted photo. The pager
 * is then rebuilt, or the screen closes when no photos remain.
 */
package com.melnelia.mvb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melnelia.mvb.Entities.ImageReceiverModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.api.RestClient;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Pages through the images in SKConstants.viewMultipleImages, starting at the "position" extra.
 * The "MenuVisible" extra picks the menu: "Edit" (the drawer header's picture) opens the profile,
 * "Delete" (the profile's photos) deletes the shown photo on the server, "No" shows none. After a
 * delete the server's list replaces SKConstants.viewMultipleImages and removeProfilePic tells the
 * profile to take it back.
 */
public class ViewMultipleImagesActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private String menuVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_pages);
        menuVisible = getIntent().getStringExtra("MenuVisible");
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagesAdapter());
        // A missing "position" extra opens at the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_multiple_images_menu, menu);
        // equals is called on the literal, so a missing extra hides both items, and "No" or any
        // other value does the same.
        menu.findItem(R.id.action_edit).setVisible("Edit".equals(menuVisible));
        menu.findItem(R.id.action_delete).setVisible("Delete".equals(menuVisible));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                startActivity(new Intent(this, MyProfileActivity.class));
                // finish drops this viewer, so pressing back from the profile does not return to
                // it.
                finish();
                return true;
            case R.id.action_delete:
                // getCurrentItem is the index of the shown page in SKConstants.viewMultipleImages.
                deleteImage(viewPager.getCurrentItem());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the shown photo's file name, the part of its address after "userprofile/". If it was
     * the profile picture, the next photo (or none) takes its place, as on the server.
     */
    private void deleteImage(final int position) {
        // The address is captured before the request because the list is replaced on success, and
        // it is later compared with the stored profile picture.
        final String url = SKConstants.viewMultipleImages.get(position);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Deleting the photo...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        JsonObject requestJsonObject = new JsonObject();
        requestJsonObject.addProperty("user_id", new UserEntity(this).getUserID());
        // Takes the text after the last slash, so "a/userprofile/b.jpg" sends "b.jpg". An address
        // with no slash is sent whole, since lastIndexOf returns -1.
        requestJsonObject.addProperty("image_name", url.substring(url.lastIndexOf('/') + 1));
        new RestClient().getApiService().deleteProfilePic(requestJsonObject, new Callback<ImageReceiverModel>() {
            @Override
            public void success(ImageReceiverModel imageReceiverModel, Response response) {
                progressDialog.dismiss();
                // Any success value other than "1", compared ignoring case, counts as a failure;
                // the server's msg is shown and nothing else changes.
                if (!imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {
                    Toast.makeText(ViewMultipleImagesActivity.this, imageReceiverModel.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                SKConstants.viewMultipleImages = imageReceiverModel.getListProfileImg();
                SKConstants.removeProfilePic = true;
                UserEntity userEntity = new UserEntity(ViewMultipleImagesActivity.this);
                // The comparison uses the address captured before the call, because the new list
                // at position now holds a different photo.
                if (url.equals(userEntity.getProfilePic())) {
                    userEntity.setProfilePic(SKConstants.viewMultipleImages.isEmpty() ? "" : SKConstants.viewMultipleImages.get(0));
                }
                if (SKConstants.viewMultipleImages.isEmpty()) {
                    // With no photos left there is nothing to page through, so the viewer closes.
                    finish();
                } else {
                    // A new adapter makes the pager drop the pages it built over the old list.
                    viewPager.setAdapter(new ImagesAdapter());
                    // Keeps the same index when it still exists, otherwise the new last page. For
                    // example, deleting index 2 of 3 leaves a size of 2, so page 1 is shown.
                    viewPager.setCurrentItem(Math.min(position, SKConstants.viewMultipleImages.size() - 1));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // On a network failure the list and the profile picture stay as they were.
                Toast.makeText(ViewMultipleImagesActivity.this, getString(R.string.message_oops), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * getCount and instantiateItem read SKConstants.viewMultipleImages on each call, so the pages
     * follow whatever list is current.
     */
    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return SKConstants.viewMultipleImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.image_view_pager, container, false);
            // The placeholder stays until Picasso loads the image.
            Picasso.with(ViewMultipleImagesActivity.this)
                    .load(SKConstants.viewMultipleImages.get(position))
                    .placeholder(R.drawable.default_portfolio_img)
                    .into((ImageView) page.findViewById(R.id.iv_images));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
