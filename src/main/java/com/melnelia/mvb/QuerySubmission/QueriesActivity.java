/*
 * Lists the user's past feedback threads fetched from the server, and opens new or existing
 * threads. The feedbacks list is shared by reference with QueriesListAdaptar: fetchAllQueries
 * refills it from the getfeedback reply and then notifies the adapter. A row tap sends the tapped
 * QueryFeedItem as a parcel to QueryHistoryActivity, and the floating button opens
 * NewQueryActivity. Both are started for a result, and onActivityResult fetches again only when
 * one returns RESULT_OK with the flag byte set to 1. An interstitial ad is cached on create and
 * shown as soon as it is ready.
 */
package com.melnelia.mvb.QuerySubmission;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueriesActivity extends AppCompatActivity {

	private FloatingActionButton floatingButton;

	private ListView listView;

	private ArrayList<QueryFeedItem> feedbacks;
	private QueriesListAdaptar adaptar;

	/**
	 * Request codes passed to startActivityForResult; onActivityResult treats both the same way.
	 */
	private final int NEW_QUERY_ACTIVITY_IDENTIFIER = 1;
	private final int QUERY_HISTORY_ACTIVITY_IDENTIFIER = 2;

	VmaxAdView vmaxAdView;

	private TextView mTvAccountBalance;

	private UserEntity user;

	/* Volley Related */
	RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queries);

		Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(actionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
		final LinearLayout coinPanel = (LinearLayout) findViewById(R.id.coinInfo);
		final TextView tvTitleTextBar = (TextView) findViewById(R.id.text);

		coinPanel.setVisibility(View.INVISIBLE);
		tvTitleTextBar.setText(getString(R.string.title_all_queries_text_CAPS));


		populateUserDataView();

		queue = Volley.newRequestQueue(this);

		floatingButton = (FloatingActionButton) findViewById(R.id.id_fab_create_new_query);
		listView = (ListView) findViewById(R.id.id_all_queries_list_view);

		// cacheAd only loads the ad; it appears when onAdReady calls showAd.
		vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_INTERSTITIAL_ADSPOT_ID", VmaxAdView.UX_INTERSTITIAL);
		vmaxAdView.setAdListener(new VmaxAdListener() {

			@Override
			public void onAdClose() {

			}

			@Override
			public void onAdError(VmaxAdError error) {

			}

			@Override
			public void onAdMediaEnd(boolean hasUserCompletedAd, long adPlayTimeInMillis) {

			}

			@Override
			public void onAdReady(VmaxAdView view) {
				view.showAd();
			}
		});
		vmaxAdView.cacheAd();

		feedbacks = new ArrayList<>();
		// The adapter gets the same list object, so changes to feedbacks followed by
		// notifyDataSetChanged reach the ListView.
		adaptar = new QueriesListAdaptar(this, R.layout.query_feed_item, feedbacks);
		listView.setAdapter(adaptar);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The click position indexes feedbacks directly, the adapter's backing list.
				QueryFeedItem item = feedbacks.get(position);

				Bundle bundle = new Bundle();
				// QueryFeedItem is Parcelable, so the whole thread travels inside the intent
				// extras.
				bundle.putParcelable("KEY_PARCEL_QUERY_ENTITY",item);

				Intent intent = new Intent(getApplicationContext(), QueryHistoryActivity.class);

				intent.putExtras(bundle);
				startActivityForResult(intent, QUERY_HISTORY_ACTIVITY_IDENTIFIER);
			}
		});

		floatingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( QueriesActivity.this, NewQueryActivity.class);

				startActivityForResult(intent, NEW_QUERY_ACTIVITY_IDENTIFIER);

				// Called right after starting the activity so this switch uses the custom slide
				// animation.
				overridePendingTransition(R.anim.view_transition_in_left, R.anim.view_transition_out_left);
			}
		});

		// Initial load; null selects the default analytics label.
		fetchAllQueries(null);
	}

	@Override
	protected void onDestroy() {
		if (vmaxAdView != null) {
			vmaxAdView.onDestroy();
		}
		if (queue != null) {
			// A filter that accepts every request cancels all pending ones, so none of their
			// listeners fire after the screen is gone. stop then halts the dispatchers.
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(com.android.volley.Request<?> request) {
					return true;
				}
			});
			queue.stop();
		}
		super.onDestroy();
	}

	private void populateUserDataView() {
		user = UserEntity.getInstance();

		if (UserEntity.getInstance() == null || !UserEntity.getInstance().isActivated()) {
			mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

		} else {

			mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Back or Up from a child returns RESULT_CANCELED, so the list is not reloaded.
		if ((requestCode == NEW_QUERY_ACTIVITY_IDENTIFIER || requestCode == QUERY_HISTORY_ACTIVITY_IDENTIFIER) && resultCode == RESULT_OK) {

			// getExtras returns null when the result intent carries no extras.
			Bundle bundle = data.getExtras();
			if (bundle != null) {

				/* On Successful Query Submission, Bundle carries a flag byte of 1. Fetching Queries again */


				boolean isSubmissionSuccessfull = (bundle.getByte("IS_PARCEL_QUERY_SUBMISSION_SUCCESSFULL") == 1);

				// getByte returns 0 for a missing key, so a child that finishes with RESULT_OK but
				// without the flag triggers no reload.
				if (isSubmissionSuccessfull) {
					fetchAllQueries("Refreshing...");
				}
			}
		}
	}

	/**
	 * message changes only the analytics label; the progress text stays the same. For example,
	 * null logs "Fetching All Feedbacks" and "Refreshing..." logs itself.
	 */
	private void fetchAllQueries(String message){

		String customMessage = "Fetching All Feedbacks";

		if (message != null) {
			customMessage = message;
		}

		MVBApplication.getInstance().trackEvent("Feedback", customMessage, "");

		final ProgressDialog dialog = new ProgressDialog(this);

		dialog.setMessage("Fetching past communications...");
		dialog.setCancelable(false);
		dialog.setInverseBackgroundForced(false);

		dialog.show();

		Map<String, String> params = new HashMap<>();
		params.put("user_id", new UserEntity(this).getUserID());

		Map<String, String> params2 = WebInterface.getCommonHeaders();

		params.putAll(params2);

		String url = "https://mvb-api.example/mvb/mvbServicesApi/api.php?request=getfeedback";

		JsonObjectRequest jsObjRequest = new JsonObjectRequest
				(url, new JSONObject(params), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							dialog.cancel();

							boolean success = Utility.booleanFromString( response.get("success").toString());

							if (success) {

								JSONArray resultArray = (JSONArray)response.get("response");

								// Clearing only when the array has entries means an empty reply
								// keeps the rows already shown: three rows stay three. New items
								// are appended in the server's order.
								if (resultArray.length() > 0) {

									/* clearing previous Entities */
									feedbacks.clear();
								}


								for (int i = 0; i < resultArray.length(); i++) {
									JSONObject object = resultArray.getJSONObject(i);

									// Each element is parsed by QueryFeedItem's JSONObject
									// constructor.
									QueryFeedItem item = new QueryFeedItem(object);

									feedbacks.add(item);
								}

								/* Notifying Adaptar regarding a new DataSet */
								adaptar.notifyDataSetChanged();
							}
							else{
								// On failure the server's msg is shown and the current list is
								// left untouched.
								String message = response.get("msg").toString();
								SKAlertDialog.showAlert(QueriesActivity.this, message, "OK");
								dialog.cancel();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the dialog was closed at the top
							// of the listener.
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
						dialog.cancel();
						SKAlertDialog.showAlert(QueriesActivity.this, getApplication().getResources().getString(R.string.message_oops), "OK");
					}
				});

		jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));

		this.queue.add(jsObjRequest);

	}

	// Add Fragment HeaderBarFragment
	private void addHeaderBarFragment() {
		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		HeaderBarFragment login_main_fragment = new HeaderBarFragment();
		transaction.add(R.id.id_headerBarPlaceholder, login_main_fragment, "HeaderBarFragment");
		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			// Up behaves like Back.
			case android.R.id.home: {
				onBackPressed();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
