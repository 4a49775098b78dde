/*
 * Lists stations saved as favorites in the local database. A tap starts or stops a station, a
 * long-press menu removes it, and a search box filters the list. arrayOfAllradio is the list on
 * screen, and tap and menu positions index into it; arraylist is the copy it is refilled from.
 * Each reload from the database replaces both. Each filter rewrites the shown list and builds a
 * fresh adapter over it.
 */
package com.fenlarix.bestradiofoorti;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.example.adapter.RadioListAdapter;
import com.example.db.DatabaseHandler;
import com.example.item.RadioItem;
import com.example.util.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Favorite extends SherlockFragment {

	ListView list_fav;
	RadioListAdapter objAdapter;
	RadioItem objAllBean;
	/**
	 * List on screen; it is also the adapter's backing list, so a filter changes what positions
	 * point to.
	 */
	List<RadioItem> arrayOfAllradio;
	TextView txt_no;
	CharSequence favoriteMenuTitle = null;
	String name, id, image, url;
	private ArrayList<RadioItem> arraylist;
	DatabaseHandler db;

	public Favorite() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_favorite,
				container, false);
		setHasOptionsMenu(true);

		list_fav = (ListView) rootView.findViewById(R.id.list_radio_fav);
		txt_no = (TextView) rootView.findViewById(R.id.textView1);
		db = new DatabaseHandler(getActivity());
		arraylist = new ArrayList<RadioItem>();
		arrayOfAllradio = db.getAllData();
		// The restore snapshot; removals and onResume reloads refill it.
		arraylist.addAll(arrayOfAllradio);

		setAdapterToListview();

		// click Listener
		list_fav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes the filtered list, so a tap maps to the row actually shown.
				objAllBean = arrayOfAllradio.get(position);
				String radioName = objAllBean.getRadioName();
				// Stations are matched by name; tapping the one already playing only stops it and
				// sets IS_PLAYING to "1".
				if (RadiophonyService.getInstance().isPlaying()) {
					RadioItem playingRadio = RadiophonyService.getInstance()
							.getPlayingRadioStation();
					String playingRadioName = playingRadio.getRadioName();
					if (radioName.equals(playingRadioName)) {

						((MainActivity) getActivity()).play(false);

						Constant.IS_PLAYING = "1";

					} else {

						((MainActivity) getActivity()).play(false);

						RadioItem radio = find(position);

						RadiophonyService
								.initialize(getActivity(), radio, 1);

						((MainActivity) getActivity()).play(true);

						Constant.IS_PLAYING = "0";

					}
				} else {

					RadioItem radio = find(position);

					RadiophonyService.initialize(getActivity(), radio, 1);

					((MainActivity) getActivity()).play(true);

					Constant.IS_PLAYING = "0";

				}
			}
		});
		return rootView;
	}

	/**
	 * Returns a new item copying name, id, image and stream URL from the row at that position, so
	 * the service gets its own object.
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

	public void setAdapterToListview() {
		objAdapter = new RadioListAdapter(getActivity(),
				R.layout.list_row, arrayOfAllradio);
		list_fav.setAdapter(objAdapter);
		// With an empty list the "no favorites" text appears; INVISIBLE hides it but keeps its
		// layout space.
		if (arrayOfAllradio.size() == 0) {
			txt_no.setVisibility(View.VISIBLE);
		} else {
			txt_no.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerForContextMenu(list_fav);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int index = info.position;

		objAllBean = arrayOfAllradio.get(index);
		name = objAllBean.getRadioName();

		menu.setHeaderTitle(String.valueOf(name));

		android.view.MenuInflater inflater = getSherlockActivity().getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		// Every entry here is already a favorite, so the menu item is retitled to the unset
		// action.
		menu.findItem(R.id.menu_context_favorite).setTitle(
				R.string.option_unset_favorite);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		int index = info.position;

		objAllBean = arrayOfAllradio.get(index);
		name = objAllBean.getRadioName();
		id = objAllBean.getRadioId();
		image = objAllBean.getRadioImageurl();
		url = objAllBean.getRadiourl();

		switch (item.getItemId()) {
		case R.id.menu_context_favorite:

			// Removal needs only the station id.
			db.RemoveFav(new RadioItem(id));

			// Reload and refresh the copy so a later filter cannot bring the removed station back;
			// any active search filter is dropped and the whole list shows.
			arrayOfAllradio = db.getAllData();
			arraylist.clear();
			arraylist.addAll(arrayOfAllradio);
			setAdapterToListview();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload on every resume so favorites changed on other screens appear; this repeats
		// setAdapterToListview's work inline.
		arrayOfAllradio = db.getAllData();
		arraylist.clear();
		arraylist.addAll(arrayOfAllradio);
		objAdapter = new RadioListAdapter(getActivity(),
				R.layout.list_row, arrayOfAllradio);
		list_fav.setAdapter(objAdapter);
		if (arrayOfAllradio.size() == 0) {
			txt_no.setVisibility(View.VISIBLE);
		} else {
			txt_no.setVisibility(View.INVISIBLE);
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
					public void onFocusChange(View view, boolean isFocused) {
						// Losing focus collapses the search box and empties its query.
						if (!isFocused) {
							searchMenuItem.collapseActionView();
							searchView.setQuery("", false);
						}
					}
				});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(final String query) {
				// Submitting does nothing extra; filtering already happens as the text changes.
				return true;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {
				String text = newText.toLowerCase(Locale.getDefault());
				filter(text);
				// Returning false leaves the SearchView free to handle the change itself as well.
				return false;
			}

		});

	}

	// Filter
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// Clears the adapter's own list, then refills it from the copy: all items for an empty
		// query, otherwise names containing it, case-insensitive.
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
		// A new adapter is built over the same list and the empty-text is updated after each
		// keystroke.
		setAdapterToListview();

	}
}
