/*
 * Binds radio categories to list rows, showing each name and a thumbnail fetched from the server's
 * thumb folder. The constructor keeps a private copy of the starting list. filter rebuilds the
 * list shared with the base adapter from that copy and asks the view to redraw, so getView always
 * reads the filtered contents.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.imageloader.ImageLoader;
import com.example.item.RadioCategory;
import com.example.util.Constant;
import com.fenlarix.bestradiofoorti.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RadioCategoryAdapter extends ArrayAdapter<RadioCategory> {


	private Activity activity;
	private RadioCategory objAllBean;
	/**
	 * Same list object the base adapter holds, so clearing or refilling it here changes what the
	 * adapter counts and shows.
	 */
	private List<RadioCategory> itemsAll;
	private int row;
	public ImageLoader imageLoader;
	/**
	 * Copy taken once in the constructor; filter always refills from it, so anything added to the
	 * shared list later is dropped on the next filter call.
	 */
	private ArrayList<RadioCategory> arraylist;


	public RadioCategoryAdapter(Activity act, int resource,
			List<RadioCategory> arrayList) {
		super(act, resource, arrayList);
		activity = act;
		row = resource;
		itemsAll = arrayList;

		imageLoader = new ImageLoader(activity);
		this.arraylist = new ArrayList<RadioCategory>();
		this.arraylist.addAll(itemsAll);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		LayoutInflater inflater;

		// Inflate only when no recycled row is offered; the holder rides on the view's tag so a
		// recycled row gets its holder back.
		if (view == null) {

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);

			holder = new ViewHolder();

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}

		/** Check that position lies within itemsAll **/
		if (itemsAll != null && position + 1 <= itemsAll.size()) {

			/** Get object from itemsAll at position position **/
			objAllBean = itemsAll.get(position);

			// The views are looked up again on every bind, even for a recycled row whose holder
			// already has them; a position past the list end leaves the row unbound.
			holder.txt = (TextView) view.findViewById(R.id.row_label);
			holder.img_cat = (ImageView) view.findViewById(R.id.row_logo);
			holder.img_play=(ImageView) view.findViewById(R.id.row_play);

			// The play marker is never shown for categories.
			holder.img_play.setVisibility(View.INVISIBLE);


			/** Set Category Name to holder object i.e. txt **/

			holder.txt.setText(objAllBean.getCategoryName().toString());

			imageLoader.DisplayImage(Constant.SERVER_IMAGE_UPFOLDER_THUMB + objAllBean.getCategoryImageurl().toString(), holder.img_cat);
		}
		return view;
	}

	/**
	 * Per-row cache carried in the view's tag.
	 */
	public class ViewHolder {

		public TextView txt;
		public ImageView img_cat,img_play;

	}


	// Filter
	public void filter(String charText) {
		// Both sides are lower-cased with the default locale, so matching ignores case, e.g.
		// "rock" keeps "Classic Rock"; an empty query restores the whole copy.
		charText = charText.toLowerCase(Locale.getDefault());
		itemsAll.clear();
		if (charText.length() == 0) {
			itemsAll.addAll(arraylist);
		} 
		else
		{
			for (RadioCategory wp : arraylist)
			{
				if (wp.getCategoryName().toLowerCase(Locale.getDefault()).contains(charText))
				{
					itemsAll.add(wp);
				}
			}
		}
		// Redraws from the rewritten shared list.
		notifyDataSetChanged();
	}
}
