/*
 * A customer care screen in which typing into an auto-complete field starts two chained Volley
 * requests. The first fetches suggestion keywords, which become the field's drop-down items. The
 * second sends the field's current text and shows the question and answer of the last FAQ
 * returned. The TextWatcher sets hasCancel only when an edit inserts characters, so deletions
 * start no request, and picking a drop-down item reveals the question and answer panels. One
 * RequestQueue, created in onCreate, carries both requests and is cancelled and stopped in
 * onDestroy along with the banner ad view.
 */
package com.melnelia.mvb;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.search_adapter_customercare.SearchCustomerCareEntity;
import com.melnelia.search_adapter_customercare.SearchInvestigationAdapter;
import com.melnelia.search_adapter_customercare.SearchKeywordsEntity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCareActivity extends AppCompatActivity {

	private SearchInvestigationAdapter adapter;
	RequestQueue queue;
	/**
	 * Keyword strings shown in the drop-down; the list object is reused across responses and
	 * cleared each time, not reallocated.
	 */
	private ArrayList<String> stringList;
	private AutoCompleteTextView textView;
	private ProgressBar progressBar;
	private TextView mTextQuestions, mTextAnswer;
	private ImageView mImageQuestions, mImageAnswer;
	private LinearLayout mLinQuestions, mLinAnswer;
	private RecyclerView mRecyclerView;

	private UserEntity user;
	private TextView mTvAccountBalance;

	private VmaxAdView vmaxAdView;
	private Button mBtnSendQuery;
	/**
	 * Written by onTextChanged and read by afterTextChanged of the same edit, so it only carries
	 * state between those two callbacks.
	 */
	private boolean hasCancel;
	NativeExpressAdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_care);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		( (LinearLayout) findViewById(R.id.coinInfo) ).setVisibility(View.INVISIBLE);
		mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
		// Must follow the lookup of mTvAccountBalance, because populateUserDataView writes into
		// that view.
		populateUserDataView();


		queue = Volley.newRequestQueue(this);
		progressBar = (ProgressBar) findViewById(R.id.progressLoading);
		textView = (AutoCompleteTextView) findViewById(R.id.editText1);
		// The drop-down may appear after a single typed character.
		textView.setThreshold(1);
		mLinQuestions = (LinearLayout) findViewById(R.id.linearQuestions);
		mLinAnswer = (LinearLayout) findViewById(R.id.linearAnswer);
		mTextQuestions = (TextView) findViewById(R.id.textQuestions);
		mTextAnswer = (TextView) findViewById(R.id.textAnswer);
		mImageQuestions = (ImageView) findViewById(R.id.imagviewQuestions);
		mImageAnswer = (ImageView) findViewById(R.id.imagviewAnswer);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewSearch);
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs before every edit, so a question, answer or spinner left from the previous
				// text is hidden until a new lookup fills it.
				progressBar.setVisibility(View.GONE);
				mLinQuestions.setVisibility(View.GONE);
				mLinAnswer.setVisibility(View.GONE);
				mImageQuestions.setVisibility(View.GONE);
				mImageAnswer.setVisibility(View.GONE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters inserted by this edit: typing "a" gives 1,
				// pasting "abc" gives 3, and a pure deletion gives 0, which clears hasCancel so no
				// request follows.
				if (count >= 1) {
					hasCancel = true;
					System.out.println("Count "+count);
					progressBar.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.VISIBLE);
					textView.showDropDown();

				} else if (count == 0) {
					hasCancel = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only an inserting edit reaches getSuggestionFAQ, and each such keystroke queues
				// a new request.
				if (hasCancel) {
					mRecyclerView.setVisibility(View.VISIBLE);
					getSuggestionFAQ();

				}
			}

		});

		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting an item first replaces the field's text, which runs the watcher again
				// and starts a fresh lookup for the chosen keyword; this listener then reveals the
				// panels that getFAQCall fills in.
				textView.dismissDropDown();
				mLinQuestions.setVisibility(View.VISIBLE);
				mLinAnswer.setVisibility(View.VISIBLE);
			}
		});


		getVmaxAds();
	}

	/**
	 * Places a banner ad view as the only child of the adview frame, since removeAllViews clears
	 * any earlier one, then shows it and sets its refresh rate; the listener callbacks do nothing.
	 */
	private void getVmaxAds() {
		vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);
		FrameLayout adLayout = (FrameLayout) findViewById(R.id.adview);
		vmaxAdView.setAdListener(new VmaxAdListener() {

			@Override
			public void onAdError(VmaxAdError error) {

			}

			@Override
			public void onAdReady(VmaxAdView adView) {

			}

			@Override
			public void onAdClose() {

			}

			@Override
			public void onAdMediaEnd(boolean status, long duration) {

			}
		});
		adLayout.removeAllViews();
		adLayout.addView(vmaxAdView);
		vmaxAdView.showAd();
		vmaxAdView.setRefreshRate(30);
	}


	/**
	 * Posts user_id and the common headers as a JSON body. On success it rebuilds the keyword list
	 * and adapter, then chains getFAQCall. A network error only hides the spinner.
	 */
	private void getSuggestionFAQ() {

		Map<String,String> parameters = new HashMap<>();
		UserEntity user = new UserEntity(CustomerCareActivity.this);
		parameters.put("user_id",user.getUserID());
		// putAll runs after user_id is set, so a common header with the same key would replace it.
		parameters.putAll(WebInterface.getCommonHeaders());
		JSONObject jsonObject = new JSONObject(parameters);

		// Volley sends this as POST because a non-null JSON body is passed without an explicit
		// method.
		JsonObjectRequest request = new JsonObjectRequest(
				"https://api.example/mvb/mvbServicesApi/api.php?request=getFAQSuggestions"
				,jsonObject
				,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				ArrayList<SearchKeywordsEntity> searchCustomerList = null;

				try
				{
					// The success flag is read as a string and converted by
					// Utility.booleanFromString.
					boolean success =  Utility.booleanFromString(jsonObject.get("success").toString());
					if(success){

						JSONArray faqArray = (JSONArray) jsonObject.get("response");
						searchCustomerList = new ArrayList<>();
						for(int i = 0 ; i<faqArray.length() ; i++){
							JSONObject faqObject = faqArray.getJSONObject(i);
							SearchKeywordsEntity entity = new SearchKeywordsEntity(faqObject);
							searchCustomerList.add(entity);
						}

						// Clearing rather than appending keeps keywords from an earlier response
						// out of the new drop-down.
						if(stringList==null){
							stringList = new ArrayList<>();
						}else {
							stringList.clear();
						}

						// Drops repeated keywords while keeping first-seen order: [pay, refund,
						// pay] becomes [pay, refund].
						for (int i = 0 ; i< searchCustomerList.size();i++){
							if(!stringList.contains(searchCustomerList.get(i).keyword)){
								stringList.add(searchCustomerList.get(i).keyword);
							}
						}
						// A new adapter is built for each response instead of updating the
						// existing one.
						adapter = new SearchInvestigationAdapter(CustomerCareActivity.this, stringList);
						textView.setAdapter(adapter);
						// getFAQCall reads the field's text now, so it searches what is typed when
						// the suggestions arrive, not when they were requested.
						getFAQCall(textView);
					}

				} catch (JSONException e) {
					// A missing success or response key lands here; the adapter stays as it was
					// and getFAQCall is not started.
					e.printStackTrace();
				}

			}


		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressBar.setVisibility(View.GONE);
			}
		});
		request.setRetryPolicy(SKVolley.getRetryPolicy(60,1));
		queue.add(request);
	}

	/**
	 * Shows the spinner, then posts user_id, the field's text as keywords and the common headers;
	 * the response fills the question and answer views.
	 */
	private void getFAQCall(final AutoCompleteTextView textView) {

		progressBar.setVisibility(View.VISIBLE);
		Map<String, String> parameters = new HashMap<>();
		UserEntity user = new UserEntity(CustomerCareActivity.this);
		parameters.put("user_id", user.getUserID());
		parameters.put("keywords", textView.getText().toString());
		parameters.putAll(WebInterface.getCommonHeaders());
		JSONObject jsonObject = new JSONObject(parameters);

		JsonObjectRequest request = new JsonObjectRequest(
				"https://api.example/mvb/mvbServicesApi/api.php?request=getfaq"
				, jsonObject
				, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				ArrayList<SearchCustomerCareEntity> searchCustomerList = null;

				try {
					// Hidden before any JSON is read, so a parse failure below still stops the
					// spinner.
					progressBar.setVisibility(View.GONE);
					boolean success = Utility.booleanFromString(jsonObject.get("success").toString());
					if (success) {

						JSONArray faqArray = (JSONArray) jsonObject.get("response");
						searchCustomerList = new ArrayList<>();
						SearchCustomerCareEntity entity = null;
						// entity is overwritten on each pass, so after the loop it holds the last
						// FAQ: with three results, the third one is shown.
						for (int i = 0; i < faqArray.length(); i++) {
							JSONObject faqObject = faqArray.getJSONObject(i);
							entity = new SearchCustomerCareEntity(faqObject);
							searchCustomerList.add(entity);
						}

						// An empty response array leaves entity null, and the views keep whatever
						// text they held before.
						if (entity != null) {
							mTextQuestions.setText(entity.ques);
							mTextAnswer.setText(entity.answ);
							// Only the icons are shown here; the surrounding panels become visible
							// through the drop-down item click.
							mImageQuestions.setVisibility(View.VISIBLE);
							mImageAnswer.setVisibility(View.VISIBLE);
						}
					} else {
						// A missing msg key throws JSONException into the catch below.
						String msg = jsonObject.get("msg").toString();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}


		}
		, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Stop the spinner on a network error
				progressBar.setVisibility(View.GONE);
			}
		});
		request.setRetryPolicy(SKVolley.getRetryPolicy(60,1));
		queue.add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels every pending request, since the filter accepts all of them, so no response
		// listener runs against this destroyed screen; then stops the queue.
		if (vmaxAdView != null) {
			vmaxAdView.onDestroy();
		}
		if (queue != null) {
			queue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			queue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Reads the UserEntity singleton and shows account_balance, parsed by Float.parseFloat and
	 * formatted by SKCurrencyFormatter; a balance of "12.5" is parsed to 12.5f before formatting.
	 */
	private void populateUserDataView() {
		user = UserEntity.getInstance();
		if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
			mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

		}else {
			mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
		}
	}

	/**
	 * Adds a HeaderBarFragment to the header placeholder under the tag "HeaderBarFragment" through
	 * the framework FragmentManager, not the support one.
	 */
	private void addHeaderBarFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		HeaderBarFragment hbf = new HeaderBarFragment();
		ft.add(R.id.id_headerBarPlaceholder, hbf, "HeaderBarFragment");
		ft.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * The toolbar's up arrow, enabled in onCreate, behaves the same as the back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
