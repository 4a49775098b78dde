/*
 * Holds one station's four strings, filled from JSON in RadioCatItem, from table rows in
 * DatabaseHandler, or field by field through the setters.
 */
package com.example.item;

/**
 * One station: its id, name, stream URL and thumbnail image name.
 */
public class RadioItem {

	private String RadioId;
	private String RadioName;
	private String Radiourl;
	private String RadioImageurl;

	public RadioItem() {
	}

	/**
	 * DatabaseHandler.RemoveFav reads only the id, so an item built from an id alone is enough to
	 * delete that station's rows.
	 */
	public RadioItem(String radioId) {
		this.RadioId = radioId;
	}

	public RadioItem(String radioId, String radioName, String radiourl,
			String radioImageurl) {
		this.RadioId = radioId;
		this.RadioName = radioName;
		this.Radiourl = radiourl;
		this.RadioImageurl = radioImageurl;
	}

	public String getRadioId() {
		return RadioId;
	}

	public void setRadioId(String radioId) {
		this.RadioId = radioId;
	}

	public String getRadioName() {
		return RadioName;
	}

	public void setRadioName(String radioName) {
		this.RadioName = radioName;
	}

	public String getRadiourl() {
		return Radiourl;
	}

	public void setRadiourl(String radiourl) {
		this.Radiourl = radiourl;
	}

	public String getRadioImageurl() {
		return RadioImageurl;
	}

	public void setRadioImageurl(String radioImageurl) {
		this.RadioImageurl = radioImageurl;
	}
}
