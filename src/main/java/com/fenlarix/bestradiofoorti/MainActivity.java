/*
 * Hosts the main screen: one action-bar tab per string in R.array.tabs over a ViewPager whose
 * pages come from TabsPagerAdapter, and the txt_playing bar that names the station
 * RadiophonyService plays. Selecting a tab moves the pager, and swiping the pager selects the
 * matching tab, so each follows the other.
 */
package com.fenlarix.bestradiofoorti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Five action-bar tabs over a ViewPager of TabsPagerAdapter, kept in step both ways, and the
 * now-playing bar below them.
 */
public class MainActivity extends SherlockFragmentActivity implements
		ActionBar.TabListener {

	ViewPager viewPager;
	TextView txtPlaying;
	Intent radiophonyServiceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		radiophonyServiceIntent = new Intent(this, RadiophonyService.class);
		txtPlaying = (TextView) findViewById(R.id.txt_playing);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String title : getResources().getStringArray(R.array.tabs)) {
			actionBar.addTab(actionBar.newTab().setText(title)
					.setTabListener(this));
		}
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab calls onTabSelected, which sets the pager to the page it
				// already shows, so the two do not keep triggering each other.
				actionBar.setSelectedNavigationItem(position);
			}
		});
		// If the activity is created while the service is already playing, the bar is shown at
		// once instead of waiting for the next start.
		if (RadiophonyService.getInstance().isPlaying()) {
			notifyShowBar();
		}
	}

	/**
	 * true starts RadiophonyService on the station given to RadiophonyService.initialize; false
	 * stops it and hides the now-playing bar.
	 */
	public void play(boolean start) {
		if (start) {
			// Starting the service does not show the bar; notifyShowBar does that.
			startService(radiophonyServiceIntent);
		} else {
			stopService(radiophonyServiceIntent);
			txtPlaying.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires a playing station: if getPlayingRadioStation returns null, the getRadioName call
	 * throws NullPointerException.
	 */
	public void notifyShowBar() {
		txtPlaying.setText(RadiophonyService.getInstance()
				.getPlayingRadioStation().getRadioName());
		txtPlaying.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
