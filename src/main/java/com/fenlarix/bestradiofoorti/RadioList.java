/*
 * Shows a list of radio stations fetched as JSON. The user can tap a station to play or stop it,
 * long-press it to mark or unmark it as a favorite, and narrow the list with a search box. When
 * the view is created, a background task downloads the list and parses each entry into a
 * RadioItem. It fills both the displayed list and a full copy kept for searching. A tap hands a
 * copied station to RadiophonyService through its static initialize call and then asks
 * MainActivity to play or stop. The context menu is built and handled in two steps that share the
 * fields name, id and favoriteMenuTitle.
 */
package com.fenlarix.bestradiofoorti;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.example.adapter.RadioListAdapter;
import com.example.db.DatabaseHandler;
import com.example.item.RadioItem;
import com.example.util.AlertDialogManager;
import com.example.util.Constant;
import com.example.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioList extends SherlockFragment {

	ListView lsv_allradio;
	RadioItem objAllBean;
	RadioListAdapter objAdapter;
	ProgressBar pbar;
	/**
	 * Items currently shown. List positions from taps and long presses index into this list, so it
	 * must match what the adapter displays.
	 */
	List<RadioItem> arrayOfAllradio;

	Intent radiophonyServiceIntent;

	// Full unfiltered list used by the search filter
	private ArrayList<RadioItem> arraylist;

	DatabaseHandler db;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Title chosen when the context menu was built; onContextItemSelected compares it with the set
	 * and unset strings to decide whether to add or remove the favorite.
	 */
	CharSequence favoriteMenuTitle = null;

	/**
	 * Fields of the station picked in the context menu, refreshed from the shown list on each menu
	 * call.
	 */
	String name, url, id, image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radiophonyServiceIntent = new Intent(getActivity(),
				RadiophonyService.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_radiolist,
				container, false);
		lsv_allradio = (ListView) rootView.findViewById(R.id.list_radio);
		arrayOfAllradio = new ArrayList<RadioItem>();
		db = new DatabaseHandler(getActivity());
		setHasOptionsMenu(true);

		pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// Multiplies the spinner drawable by opaque red, so its colours keep only their red
		// channel.
		pbar.getIndeterminateDrawable().setColorFilter(0xFFFF0000,
				PorterDuff.Mode.MULTIPLY);
		arraylist = new ArrayList<RadioItem>();
		// The download starts only when a network is available; otherwise a toast and an alert
		// dialog are shown and the list stays empty.
		if (JsonUtils.isNetworkAvailable(getActivity())) {
			new MyTask().execute("http://app.radio-host.example/radiofoorti/api.php?latest=10");
		} else {
			showToast("No Network Connection!!!");
			alert.showAlertDialog(getActivity(),
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		}

		lsv_allradio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RadioItem radio;
				objAllBean = arrayOfAllradio.get(position);
				String radioName = objAllBean.getRadioName();
				// Tapping the station that is already playing stops it. Tapping another station
				// stops the current one, hands a copy of the new one to the service and starts it.
				// With nothing playing, the tapped station is started directly. Stations are
				// compared by name only.
				if (RadiophonyService.getInstance().isPlaying()) {

					final RadioItem playingRadio = RadiophonyService
							.getInstance().getPlayingRadioStation();
					final String playingRadioName = playingRadio.getRadioName();
					if (radioName.equals(playingRadioName)) {
						((MainActivity) getActivity()).play(false);
						Constant.IS_PLAYING = "1";
					} else {
						((MainActivity) getActivity()).play(false);
						radio = RadioList.this.find(position);
						// The 1 tells the service that its context is a MainActivity when it
						// reports that playback began.
						RadiophonyService.initialize(getActivity(), radio, 1);
						((MainActivity) getActivity()).play(true);
						Constant.IS_PLAYING = "0";
					}
				} else {
					radio = RadioList.this.find(position);
					RadiophonyService.initialize(getActivity(), radio, 1);
					((MainActivity) getActivity()).play(true);
					Constant.IS_PLAYING = "0";
				}
			}
		});
		return rootView;
	}

	/**
	 * Returns a new RadioItem with the name, id, image URL and stream URL copied from the shown
	 * list at the given position, so the service gets its own object rather than the list entry.
	 * It also overwrites objAllBean and throws if the position is outside the shown list.
	 */
	public RadioItem find(int postion) {
		RadioItem objItem = new RadioItem();
		objAllBean = arrayOfAllradio.get(postion);
		objItem.setRadioName(objAllBean.getRadioName());
		objItem.setRadioId(objAllBean.getRadioId());
		objItem.setRadioImageurl(objAllBean.getRadioImageurl());
		objItem.setRadiourl(objAllBean.getRadiourl());

		return objItem;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering after the view exists makes a long press on a row open the context menu
		// built below.
		registerForContextMenu(lsv_allradio);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position;
		objAllBean = arrayOfAllradio.get(index);
		name = objAllBean.getRadioName();
		id = objAllBean.getRadioId();
		menu.setHeaderTitle(String.valueOf(name));
		getSherlockActivity().getMenuInflater().inflate(
				R.menu.context_menu, menu);
		// The favorites table is queried by id. No row means the item offers the set-favorite
		// option; a first row with the same id offers the unset option. The resulting title is
		// saved for onContextItemSelected.
		List<RadioItem> pojolist = db.getFavRow(id);
		if (pojolist.size() == 0) {
			menu.findItem(R.id.menu_context_favorite).setTitle(
					R.string.option_set_favorite);
			favoriteMenuTitle = menu.findItem(R.id.menu_context_favorite)
					.getTitle();
		} else if (pojolist.get(0).getRadioId().equals(id)) {
			menu.findItem(R.id.menu_context_favorite).setTitle(
					R.string.option_unset_favorite);
			favoriteMenuTitle = menu.findItem(R.id.menu_context_favorite)
					.getTitle();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The pressed row's fields are loaded again from the shown list so that name, id, image
		// and url describe the station the menu was opened for.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final int index = info.position;
		objAllBean = arrayOfAllradio.get(index);
		name = objAllBean.getRadioName();
		id = objAllBean.getRadioId();
		image = objAllBean.getRadioImageurl();
		url = objAllBean.getRadiourl();
		switch (item.getItemId()) {

		case R.id.menu_context_favorite:

			// Adding stores a full record with all four fields, but removal needs only the id.
			if (favoriteMenuTitle.equals(getString(R.string.option_set_favorite))) {
				db.AddtoFavorite(new RadioItem(id, name, url, image));
			} else if (favoriteMenuTitle
					.equals(getString(R.string.option_unset_favorite))) {
				db.RemoveFav(new RadioItem(id));
			}
			break;

		}
		// Returns true for every item, so the selection counts as handled here.
		return true;
	}

	/**
	 * Builds a new adapter over the shown list each time; it runs after loading and after every
	 * filter change.
	 */
	public void setAdapterToListview() {
		objAdapter = new RadioListAdapter(getActivity(), R.layout.list_row,
				arrayOfAllradio);
		lsv_allradio.setAdapter(objAdapter);
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Fetches the JSON text off the main thread. Back on the main thread it hides the spinner and
	 * turns the array under Constant.RADIO_ARRAY_NAME into RadioItems. Each element needs the
	 * name, id, image and url keys. A missing key throws JSONException, which stops parsing but
	 * keeps the items already added.
	 */
	private class MyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbar.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(final String... strings) {
			return JsonUtils.getJSONString(strings[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			pbar.setVisibility(View.INVISIBLE);
			// Download complete. Lets update UI
			if (result != null && result.length() != 0) {
				try {

					JSONObject mainJson = new JSONObject(result);
					JSONArray jsonArray = mainJson.getJSONArray(Constant.RADIO_ARRAY_NAME);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objJson = jsonArray.getJSONObject(i);
						RadioItem objItem = new RadioItem();
						objItem.setRadioName(objJson
								.getString(Constant.RADIO_NAME));
						objItem.setRadioId(objJson
								.getString(Constant.RADIO_CID));
						objItem.setRadioImageurl(objJson
								.getString(Constant.RADIO_IMAGE));
						objItem.setRadiourl(objJson
								.getString(Constant.RADIO_URL));

						arrayOfAllradio.add(objItem);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Items parsed so far are copied into the full list and shown even when parsing
				// stopped early, so a partly broken response still shows its first entries.
				arraylist.addAll(arrayOfAllradio);
				setAdapterToListview();

			} else {
				// A null or empty response only produces a toast; both lists stay empty.
				showToast("No data found from web!!!");
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		final SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		final com.actionbarsherlock.view.MenuItem searchMenuItem = menu
				.findItem(R.id.search);

		searchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Losing focus collapses the search field and clears the query.
						if (!hasFocus) {
							searchMenuItem.collapseActionView();
							searchView.setQuery("", false);
						}
					}
				});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting does nothing extra, because filtering already happens on every text
				// change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				String text = newText.toLowerCase(Locale.getDefault());
				filter(text);
				return false;
			}

		});

	}

	// Filters the shown list by radio name
	public void filter(String charText) {
		// Rebuilds the shown list from the full copy. An empty query restores every item;
		// otherwise only items whose lowercased name contains the lowercased query stay, in their
		// original order. For example "rock" keeps "Classic ROCK FM" and drops "Jazz 24".
		charText = charText.toLowerCase(Locale.getDefault());
		arrayOfAllradio.clear();
		if (charText.length() == 0) {
			arrayOfAllradio.addAll(arraylist);
		} else {
			for (RadioItem wp : arraylist) {
				if (wp.getRadioName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					arrayOfAllradio.add(wp);
				}
			}
		}
		setAdapterToListview();
	}
}
