/*
 * Holds the server endpoints, the JSON key names used to read category and radio records, and a
 * few mutable static fields that screens use as shared app state.
 */
package com.example.util;

import java.io.Serializable;

public class Constant implements Serializable{

	private static final long serialVersionUID = 1L;




	// Radio list URL
	public static final String RADIOCATLIST_URL = "http://app.radio-station.example/radioapp/api.php?cat_id=";

	// Radio list Latest URL
	public static final String RADIOLISTlATEST_URL = "http://app.radio-station.example/radioapp/api.php?latest=10";

	// Radio Category list URL
	public static final String CATEGORY_URL = "http://app.radio-station.example/radioapp/api.php";

	// Radio Category list keys

	public static final String CATEGORY_ARRAY_NAME = "Radio App";
	/**
	 * Key names for fields inside each category record.
	 */
	public static final String CATEGORY_CID = "cid";
	public static final String CATEGORY_IMAGE = "category_image";
	public static final String CATEGORY_NAME = "category_name";


	// Radio list keys

	public static final String RADIO_ARRAY_NAME = "Radio App";
	/**
	 * Key names for fields inside each radio record.
	 */
	public static final String RADIO_CID = "id";
	public static final String RADIO_IMAGE = "radio_image";
	public static final String RADIO_NAME = "radio_name";

	public static final String RADIO_URL = "radio_url";


	/**
	 * Prefix to which both list adapters append an item's image path to form its thumbnail URL.
	 */
	public static final String SERVER_IMAGE_UPFOLDER_THUMB = "http://app.radio-station.example/radioapp/images/thumb/";

	/**
	 * Mutable statics: one value shared by every screen for as long as the process lives.
	 */
	public static int CATEGORY_ID = 0;

	public static String CATEGORY_ID_NAME;


	/**
	 * "0" lets RadioListAdapter show its play marker; Favorite sets "1" after a tap on the playing
	 * station and "0" after starting one.
	 */
	public static String IS_PLAYING = "0";


	public static int RADIO_ID = 0;

	public static String RADIO_TITLE;


}
