/*
 * Lists the stations of one category. onCreate takes the title and id from the Constant statics
 * that CategoryFragment sets, MyTask downloads and parses the station array, and a tap starts,
 * switches or stops RadiophonyService. Unlike CategoryFragment, it starts the download without
 * checking the network, so starting offline ends in the no-data toast.
 */
package com.fenlarix.bestradiofoorti;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.example.adapter.RadioListAdapter;
import com.example.item.RadioItem;
import com.example.util.Constant;
import com.example.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stations of the category in Constant.CATEGORY_ID. It starts and stops RadiophonyService
 * itself (inwhich 2) and shows its own now-playing bar.
 */
public class RadioCatItem extends SherlockActivity {

	ListView lsv_cat;
	ProgressBar pbar;
	TextView txtPlaying;
	RadioListAdapter objAdapter;
	/**
	 * The list the adapter shows; RadioListAdapter.filter rewrites it in place.
	 */
	List<RadioItem> arrayOfRadio = new ArrayList<RadioItem>();
	Intent radiophonyServiceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radiocatitem);
		setTitle(Constant.CATEGORY_ID_NAME);
		radiophonyServiceIntent = new Intent(this, RadiophonyService.class);
		lsv_cat = (ListView) findViewById(R.id.list_radio);
		pbar = (ProgressBar) findViewById(R.id.progressBar1);
		txtPlaying = (TextView) findViewById(R.id.txt_playing);
		// CATEGORY_ID is an int appended to the base URL; with id 1, the request goes to
		// RADIOCATLIST_URL followed by "1".
		new MyTask().execute(Constant.RADIOCATLIST_URL + Constant.CATEGORY_ID);

		lsv_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexing this list stays correct after a search because RadioListAdapter.filter
				// rewrites the same list in place.
				RadioItem radio = arrayOfRadio.get(position);
				// Tapping the playing station stops it; tapping another switches to it.
				if (RadiophonyService.getInstance().isPlaying()) {
					// The playing name is read before stopService. The service is stopped and the
					// bar hidden whether or not the tapped station is the one playing.
					String playingRadioName = RadiophonyService.getInstance()
							.getPlayingRadioStation().getRadioName();
					stopService(radiophonyServiceIntent);
					txtPlaying.setVisibility(View.GONE);
					// Stations are compared by name, so a different station with the same name is
					// treated as the playing one, and the tap only stops playback.
					if (radio.getRadioName().equals(playingRadioName)) {
						Constant.IS_PLAYING = "1";
						return;
					}
				}
				// initialize comes before startService so that the started service plays the
				// tapped station; the bar is not shown here.
				RadiophonyService.initialize(RadioCatItem.this, radio, 2);
				startService(radiophonyServiceIntent);
				Constant.IS_PLAYING = "0";
			}
		});
	}

	/**
	 * Shows this activity's own bar and, like MainActivity.notifyShowBar, needs the service to
	 * have a playing station.
	 */
	public void notifyShowBar() {
		txtPlaying.setText(RadiophonyService.getInstance()
				.getPlayingRadioStation().getRadioName());
		txtPlaying.setVisibility(View.VISIBLE);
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
			// null means the request failed (offline included); an empty string means the reply
			// had no body.
			if (result == null || result.length() == 0) {
				Toast.makeText(RadioCatItem.this, "No data found from web!!!",
						Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONArray jsonArray = new JSONObject(result)
						.getJSONArray(Constant.RADIO_ARRAY_NAME);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					arrayOfRadio.add(new RadioItem(objJson
							.getString(Constant.RADIO_CID), objJson
							.getString(Constant.RADIO_NAME), objJson
							.getString(Constant.RADIO_URL), objJson
							.getString(Constant.RADIO_IMAGE)));
				}
			} catch (JSONException e) {
				// Stations parsed before a JSON error stay listed, and the adapter is still built.
				e.printStackTrace();
			}
			objAdapter = new RadioListAdapter(RadioCatItem.this,
					R.layout.list_row, arrayOfRadio);
			lsv_cat.setAdapter(objAdapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_search, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (objAdapter != null) {
					objAdapter.filter(newText);
				}
				return false;
			}
		});
		// Returning true is what makes the menu, and so the search box, appear.
		return true;
	}
}
