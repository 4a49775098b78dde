/*
 * Holds the three strings of one category as CategoryFragment parses them from JSON; nothing
 * changes them after construction.
 */
package com.example.item;

/**
 * One category: its id, name and thumbnail image name.
 */
public class RadioCategory {

	private String CategoryId;
	private String CategoryName;
	private String CategoryImageurl;

	public RadioCategory(String categoryId, String categoryName,
			String categoryImageurl) {
		this.CategoryId = categoryId;
		this.CategoryName = categoryName;
		this.CategoryImageurl = categoryImageurl;
	}

	public String getCategoryId() {
		return CategoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getCategoryImageurl() {
		return CategoryImageurl;
	}
}
