/*
 * Screen where the user picks a category, types a message and posts both to the server as
 * feedback, then reports success back to the screen that opened it. onCreate wires the toolbar,
 * balance label, category spinner and submit button. The spinner listener keeps mSelectedCategory
 * current, and the button runs isValidInput and then submitComment, which posts through the
 * activity's single Volley queue. On success the launching intent gets a flag byte of 1 and the
 * screen finishes with RESULT_OK, which the list screen reads to decide whether to reload.
 * onDestroy releases the banner ad and stops the queue.
 */
package com.melnelia.mvb.QuerySubmission;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.melnelia.utils.SKKeyboard;
import com.melnelia.utils.SKVolley;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewQueryActivity extends AppCompatActivity {

	Spinner mCategorySpinner;
	EditText mCommentsEditText;
	Button mBtnSubmit;

	/**
	 * Text of the last selected spinner row. It holds the placeholder title until the user picks a
	 * real category, and isValidInput rejects that value.
	 */
	String mSelectedCategory;

	/**
	 * Placeholder shown as the spinner's first row. isValidInput compares against it ignoring
	 * case, so it must equal the first element added to category.
	 */
	String K_SPINNER_TITLE = "Select Category";
	/**
	 * Backing list for the spinner adapter; a spinner position is an index into this list.
	 */
	ArrayList category;

	/* Volley Related */
	RequestQueue queue;

	NativeExpressAdView mAdView;

	ArrayAdapter mCategoryAdaptar;

	private TextView mTvAccountBalance;

	private UserEntity user;

	private VmaxAdView vmaxAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_query);

		Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(actionBar);
		// The Up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
		// Must run after mTvAccountBalance is looked up, because it writes into that view.
		populateUserDataView();

		final LinearLayout coinPanel = (LinearLayout) findViewById(R.id.coinInfo);
		final TextView tvTitleTextBar = (TextView) findViewById(R.id.text);

		coinPanel.setVisibility(View.INVISIBLE);
		tvTitleTextBar.setText(getString(R.string.title_new_query_text_CAPS));


		// One queue per screen: submitComment adds to it and onDestroy stops it.
		queue = Volley.newRequestQueue(this);

		mCategorySpinner = (Spinner) findViewById(R.id.id_category_spinner);
		mCommentsEditText = (EditText) findViewById(R.id.id_new_comment);
		mBtnSubmit = (Button) findViewById(R.id.id_btn_submit_query);

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValidInput()) {
					submitComment();
				}
			}
		});

		/* Setting Spinner Data */
		category = new ArrayList();
		// Order matters because onItemSelected maps a position straight back into this list.
		// Position 0 is the placeholder, so for example position 3 yields "User Uploaded Video".
		category.add(K_SPINNER_TITLE);
		category.add("Technical Support");
		category.add("Boli Lagao Product");
		category.add("User Uploaded Video");
		category.add("Did Not Receive Item");
		category.add("Submit Feedback");
		category.add("Business Opportunity");
		category.add("Other");

		mCategoryAdaptar = new ArrayAdapter(this,android.R.layout.simple_list_item_1, category);
		mCategoryAdaptar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCategorySpinner.setAdapter(mCategoryAdaptar);
		mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Stores the text rather than the index, because both validation and the request
				// body use the text.
				mSelectedCategory = category.get(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});


		mCommentsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Masking strips the IME flag bits so Done is recognised even when flags are set.
				// Returning true consumes Done, and false leaves other actions to default
				// handling.
				if((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE){
					SKKeyboard.hideKeyboard(NewQueryActivity.this, v);
					return true;
				}
				return false;
			}
		});

		getVmaxAds();

	}

	/**
	 * Builds a banner ad view, puts it in the adview container and starts showing it.
	 */
	private void getVmaxAds(){
		vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_BANNER_ADSPOT_ID",
				VmaxAdView.UX_BANNER);
		FrameLayout mAdContainer = (FrameLayout)findViewById(R.id.adview);
		vmaxAdView.setAdListener(new VmaxAdListener() {

			@Override
			public void onAdClose() {

			}

			@Override
			public void onAdError(VmaxAdError error) {


			}

			@Override
			public void onAdMediaEnd(boolean hasUserCompletedAd,
									 long adPlayTimeInMillis) {

			}

			@Override
			public void onAdReady(VmaxAdView view) {

			}
		});
		// Clearing first leaves the container holding only this banner, even if the method runs
		// again.
		mAdContainer.removeAllViews();
		mAdContainer.addView(vmaxAdView);
		vmaxAdView.showAd();
		vmaxAdView.setRefreshRate(30);
	}

	@Override
	protected void onDestroy() {
		// Frees the ad view, then stops the queue's dispatchers before the activity is torn down.
		if (vmaxAdView != null) {
			vmaxAdView.onDestroy();
		}
		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	private void populateUserDataView() {
		user = UserEntity.getInstance();

		// Both branches parse user.account_balance as a float and show it formatted, so the label
		// reads the same whatever the activation state.
		if (UserEntity.getInstance() == null || !UserEntity.getInstance().isActivated()) {
			mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
		} else {
			mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
		}
	}

	/**
	 * Sends category and comment text, plus the common header fields, as one JSON body. Volley's
	 * JsonObjectRequest uses POST because a body is given. The progress dialog cannot be dismissed
	 * by the user and is closed only by the response or error listener.
	 */
	void submitComment() {

		MVBApplication.getInstance().trackEvent("Feedback", "Sending new feedback", "");

		final ProgressDialog dialog = new ProgressDialog(this);

		dialog.setMessage("Submitting...");
		dialog.setCancelable(false);
		dialog.setInverseBackgroundForced(false);

		dialog.show();


		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", new UserEntity(this).getUserID());
		params.put("relate_to", mSelectedCategory);
		params.put("feedback", mCommentsEditText.getText().toString());

		Map<String, String> params2 = WebInterface.getCommonHeaders();

		// putAll runs last, so a header entry whose key matches one set above replaces that value.
		params.putAll(params2);

		String url = "https://mvb-api.example/mvb/mvbServicesApi/api.php?request=newfeedback";

		JsonObjectRequest jsObjRequest = new JsonObjectRequest
				(url, new JSONObject(params), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Closing the dialog first means it is gone even if reading success or
							// msg throws below.
							dialog.cancel();
							boolean success = Utility.booleanFromString( response.get("success").toString());
							final String message = response.get("msg").toString();

							if (success) {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NewQueryActivity.this);

								// Not cancelable, so the dialog closes only through OK, which is
								// where the result is set.
								alertDialogBuilder
										.setCancelable(false)
										.setPositiveButton("OK",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int id) {

												Bundle bundle = new Bundle();
												// QueriesActivity reads this key and reloads its
												// list only when the byte equals 1.
												bundle.putByte("IS_PARCEL_QUERY_SUBMISSION_SUCCESSFULL",(byte)1);

												// The intent that started this screen doubles as the
												// result carrier.
												final Intent intent = getIntent();
												intent.putExtras(bundle);

												// The result must be set before finish, or the
												// caller receives RESULT_CANCELED.
												setResult(Activity.RESULT_OK, intent);

												finish();
											}
										});

								alertDialogBuilder.setMessage(message);

								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
							}
							else{
								// The server's message is shown and the screen stays open, with
								// the input kept, so the user can try again.
								SKAlertDialog.showAlert(NewQueryActivity.this, message, "OK");
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the progress dialog was already
							// closed above.
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
						dialog.cancel();
						// Network and server errors show one generic message from resources.
						SKAlertDialog.showAlert(NewQueryActivity.this, getApplication().getResources().getString(R.string.message_oops), "OK");
					}
				});

		jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));

		// The request runs asynchronously; Volley calls both listeners on the main thread.
		this.queue.add(jsObjRequest);
	}

	/**
	 * The comment is checked first, so when both fields are missing only the comment alert
	 * appears. Only a length of zero counts as empty: a comment of spaces passes.
	 */
	boolean isValidInput(){


		if (mCommentsEditText.getText().toString().length() == 0) {
			SKAlertDialog.showAlert(this, "Please enter your comments", "OK");
			return false;
		}

		// null covers the case where no selection event has arrived yet.
		if (mSelectedCategory == null || mSelectedCategory.length() == 0 || mSelectedCategory.equalsIgnoreCase(K_SPINNER_TITLE)	) {

			SKAlertDialog.showAlert(this, "Please select a category", "OK");
			return false;
		}

		return true;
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

			// Up behaves like Back. Finishing without setResult gives the caller RESULT_CANCELED,
			// so the list is not reloaded.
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
