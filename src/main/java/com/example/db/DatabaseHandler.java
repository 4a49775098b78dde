/*
 * Keeps favourite stations in the Favorite table of the RadioFavorite SQLite database and turns
 * its rows back into RadioItem objects. SQLiteOpenHelper opens the database on the first
 * getWritableDatabase or getReadableDatabase call, running onCreate if the file is new, and each
 * method gets its handle through those calls. Rows are written and found by the id column, which
 * has no unique constraint, so the table can hold several rows for one id.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.item.RadioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite stations, one row each, in a SQLite table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "RadioFavorite";
	private static final String TABLE_FAVORITE = "Favorite";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_URL = "url";
	private static final String KEY_IMAGE = "image";

	public DatabaseHandler(Context context) {
		// Version 1; raising it makes SQLiteOpenHelper call onUpgrade on a device that holds a
		// file of a lower version.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (" + KEY_ID + " TEXT, "
				+ KEY_NAME + " TEXT, " + KEY_URL + " TEXT, " + KEY_IMAGE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is carried over: the table is dropped and made anew, empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		onCreate(db);
	}

	public void AddtoFavorite(RadioItem radio) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, radio.getRadioId());
		values.put(KEY_NAME, radio.getRadioName());
		values.put(KEY_URL, radio.getRadiourl());
		values.put(KEY_IMAGE, radio.getRadioImageurl());
		getWritableDatabase().insert(TABLE_FAVORITE, null, values);
	}

	public void RemoveFav(RadioItem radio) {
		// Deletes every row whose id equals the station's id; only the item's id is read.
		getWritableDatabase().delete(TABLE_FAVORITE, KEY_ID + " = ?",
				new String[] { radio.getRadioId() });
	}

	public List<RadioItem> getAllData() {
		return getRows(null, null);
	}

	public List<RadioItem> getFavRow(String id) {
		// An empty list means no row has this id.
		return getRows(KEY_ID + " = ?", new String[] { id });
	}

	private List<RadioItem> getRows(String selection, String[] args) {
		List<RadioItem> list = new ArrayList<RadioItem>();
		Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE,
				new String[] { KEY_ID, KEY_NAME, KEY_URL, KEY_IMAGE }, selection,
				args, null, null, null);
		// Columns are read by index in the order of the projection above (id, name, url, image),
		// which is the order of the four-argument RadioItem constructor.
		while (cursor.moveToNext()) {
			list.add(new RadioItem(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		return list;
	}
}
