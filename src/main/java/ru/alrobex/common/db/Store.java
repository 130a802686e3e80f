/*
 * Holds one store row read from the database: id, name, description, keywords, logo path and
 * favorite flag. It is built by DB and cannot be changed after construction.
 */
package ru.alrobex.common.db;

public class Store {
	private long id;
	private String name;
	private String logoPath;
	private String description;
	private String keywords;
	private boolean isFavorite;

	public Store(long id, String name, String description, String keywords,
			String logo, boolean isFavorite) {
		this.id = id;
		this.name = name;
		this.logoPath = logo;
		this.description = description;
		this.keywords = keywords;
		this.isFavorite = isFavorite;
	}

	/**
	 * Joins the id and name; for example, id 7 with name A gives "7 = A".
	 */
	public String toString() {
		return String.valueOf(id) + " = " + name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public boolean getIsFavorite() {
		return isFavorite;
	}
}
