package com.fenlarix.bestradiofoorti;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

	@SuppressWarnings("deprecation")
	public TabsPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int index) {

		Fragment fragment = null;
		// Positions 2 and 3 both show Favorite. Any index outside 0 to 4 returns null.
		switch (index) {

		case 0:
			// Latest radios
			fragment = new RadioList();
			break;
		case 1:
			// Browse by category
			fragment = new CategoryFragment();
			break;
		case 2:
			// Favorites
			fragment = new Favorite();
			break;
		case 3:
			fragment = new Favorite();
			break;
		case 4:
			// Twitter page
			fragment = new TwitterActivity.WebviewFragment();
			break;

		}
		return fragment;
	}

	/**
	 * Must match the cases in getItem; a count above 5 would give the pager a null fragment.
	 */
	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 5;// Five Tabs
	}

}
