/*
 * Binds radio stations to list rows with name, thumbnail and a play marker that shows which
 * station is playing. It reads the playback state from RadiophonyService and the shared flag
 * Constant.IS_PLAYING. Filtering works as in the category adapter: the shared list is rebuilt from
 * a copy taken at construction, then the view redraws.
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
import com.example.item.RadioItem;
import com.example.util.Constant;
import com.fenlarix.bestradiofoorti.R;
import com.fenlarix.bestradiofoorti.RadiophonyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RadioListAdapter extends ArrayAdapter<RadioItem> {


	private RadioItem objAllBean;
	private Activity activity;
	private int row;
	/**
	 * Same list object the base adapter holds; filter clears and refills it in place.
	 */
	private List<RadioItem> itemsAll;
	public ImageLoader imageLoader;
	/**
	 * Copy taken once in the constructor and used only as the source for filter.
	 */
	private ArrayList<RadioItem> arraylist;





	public RadioListAdapter(Activity act, int resource, List<RadioItem> arrayList) {
		super(act, resource, arrayList);
		activity = act;
		row = resource;
		itemsAll = arrayList;


		imageLoader = new ImageLoader(activity);
		this.arraylist = new ArrayList<RadioItem>();
		this.arraylist.addAll(itemsAll);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		LayoutInflater inflater;

		// Inflate only when no recycled row is offered; otherwise reuse the holder stored in the
		// view's tag.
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

			// Views are looked up again on each bind; a position past the list end returns the row
			// unbound.
			holder.txt = (TextView) view.findViewById(R.id.row_label);
			holder.img_cat = (ImageView) view.findViewById(R.id.row_logo);
			holder.play = (ImageView) view.findViewById(R.id.row_play);



			/** Set Radio Name to holder object i.e. txt **/

			holder.txt.setText(objAllBean.getRadioName().toString());

			// Thumbnail URL is the fixed thumb folder followed by the station's image path.
			imageLoader.DisplayImage(Constant.SERVER_IMAGE_UPFOLDER_THUMB + objAllBean.getRadioImageurl().toString(), holder.img_cat);



			// The marker shows only when the service is playing and its station's name equals this
			// row's name; stations that share a name are all marked.
			if(RadiophonyService.getInstance().isPlaying())
			{

				String radioName = RadiophonyService.getInstance().getPlayingRadioStation().getRadioName();

				if(radioName.equals(objAllBean.getRadioName())){
					holder.play.setVisibility(View.VISIBLE);
					holder.play.setImageResource(R.drawable.main_play);

				} else {
					holder.play.setVisibility(View.GONE);
				}
			} else {
				holder.play.setVisibility(View.GONE);
			}

			// Any IS_PLAYING value other than "0" hides the marker even on the matching row;
			// Favorite sets "1" after a tap on the station already playing.
			if(!Constant.IS_PLAYING.equals("0")){
				holder.play.setVisibility(View.GONE);
			}

		}
		return view;
	}




	public class ViewHolder {

		public TextView txt;
		public ImageView img_cat,play;


	}


	// Filter
	public void filter(String charText) {
		// Case-insensitive substring match on the station name; an empty query restores the full
		// copy.
		charText = charText.toLowerCase(Locale.getDefault());
		itemsAll.clear();
		if (charText.length() == 0) {
			itemsAll.addAll(arraylist);
		} 
		else
		{
			for (RadioItem wp : arraylist)
			{
				if (wp.getRadioName().toLowerCase(Locale.getDefault()).contains(charText))
				{
					itemsAll.add(wp);
				}
			}
		}
		// Redraws from the rewritten shared list.
		notifyDataSetChanged();
	}
}
