/*
 * Fills the category tab. onCreateView checks the network and starts MyTask, which downloads
 * Constant.CATEGORY_URL on a background thread; on the UI thread the task then parses the JSON
 * array into arrayOfAllcategory and builds the adapter over it. A tap passes the chosen category
 * to RadioCatItem through static fields of Constant, and the search box filters the adapter as the
 * query changes.
 */
package com.fenlarix.bestradiofoorti;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.example.adapter.RadioCategoryAdapter;
import com.example.item.RadioCategory;
import com.example.util.AlertDialogManager;
import com.example.util.Constant;
import com.example.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the category tab. It downloads the categories and shows them; a tap opens
 * RadioCatItem with that category's stations.
 */
public class CategoryFragment extends SherlockFragment {

	ListView lsv_allcategory;
	RadioCategoryAdapter objAdapter;
	ProgressBar pbar;
	/**
	 * The list the adapter shows; RadioCategoryAdapter.filter rewrites it in place.
	 */
	List<RadioCategory> arrayOfAllcategory;
	AlertDialogManager alert = new AlertDialogManager();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_radiolist,
				container, false);
		lsv_allcategory = (ListView) rootView.findViewById(R.id.list_radio);
		pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// A new empty list on every view creation; MyTask only appends to it.
		arrayOfAllcategory = new ArrayList<RadioCategory>();
		// Without this call the fragment's onCreateOptionsMenu is never called and no search box
		// appears.
		setHasOptionsMenu(true);

		// When offline no task runs and no adapter is set, so the list stays empty and typing in
		// the search box does nothing.
		if (JsonUtils.isNetworkAvailable(getActivity())) {
			new MyTask().execute(Constant.CATEGORY_URL);
		} else {
			Toast.makeText(getActivity(), "No Network Connection!!!",
					Toast.LENGTH_LONG).show();
			alert.showAlertDialog(getActivity(), "Internet Connection Error",
					"Please connect to working Internet connection", false);
		}

		lsv_allcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list the adapter shows, and it stays correct after a search
				// because the filter rewrites this same list.
				RadioCategory category = arrayOfAllcategory.get(position);
				// RadioCatItem reads these two statics in its onCreate, so they must be set before
				// startActivity. A category id that is not a number throws NumberFormatException
				// here.
				Constant.CATEGORY_ID = Integer.parseInt(category.getCategoryId());
				Constant.CATEGORY_ID_NAME = category.getCategoryName();
				startActivity(new Intent(getActivity(), RadioCatItem.class));
			}
		});
		return rootView;
	}

	private class MyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			pbar.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(final String... strings) {
			return JsonUtils.getJSONString(strings[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			pbar.setVisibility(View.INVISIBLE);
			// null is the failure result of getJSONString; an empty string is a reply with no
			// body.
			if (result == null || result.length() == 0) {
				Toast.makeText(getActivity(), "No data found from web!!!",
						Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONArray jsonArray = new JSONObject(result)
						.getJSONArray(Constant.CATEGORY_ARRAY_NAME);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					arrayOfAllcategory.add(new RadioCategory(objJson
							.getString(Constant.CATEGORY_CID), objJson
							.getString(Constant.CATEGORY_NAME), objJson
							.getString(Constant.CATEGORY_IMAGE)));
				}
			} catch (JSONException e) {
				// On malformed JSON, the categories parsed before the error are kept, and the
				// adapter is still built with them.
				e.printStackTrace();
			}
			objAdapter = new RadioCategoryAdapter(getActivity(),
					R.layout.list_row, arrayOfAllcategory);
			lsv_allcategory.setAdapter(objAdapter);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// true marks the submit as handled; the filtering already took place as the text
				// changed.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// objAdapter stays null until the download has finished.
				if (objAdapter != null) {
					objAdapter.filter(newText);
				}
				return false;
			}
		});
	}
}
