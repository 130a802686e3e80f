/*
 * Holds one coupon row read from the database. The expiry arrives as a number and is turned into
 * display text once, in the constructor. The good and bad vote counts can be bumped in memory, and
 * the new values are read back through getGood and getBad so they can be written with
 * DB.updateCoupon.
 */
package ru.alrobex.common.db;

import ru.alrobex.common.utils.DateUtils;

public class Coupon {

	private long id;
	private String title;
	private String description;
	private String expiredDate;
	private String code;
	private String link;
	private String printableLink;
	private int type;
	private int goodCount;
	private int badCount;
	private long companyId;

	/**
	 * Parameter order puts bad before good; callers must pass the two counts in that order or the
	 * votes swap.
	 */
	public Coupon(long id, String title, String description, long expiredDate,
			String code, String link, String printable, int bad, int good,
			long companyId, int type) {
		super();
		this.id = id;
		this.title = title;
		this.description = description;
		// Only the formatted string is kept, so the numeric expiry cannot be recovered from this
		// object.
		this.expiredDate = DateUtils.getAmericanDate(expiredDate);
		this.code = code;
		this.link = link;
		this.printableLink = printable;
		this.goodCount = good;
		this.badCount = bad;
		this.companyId = companyId;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public long getCompanyId() {
		return companyId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return expiredDate;
	}

	public String getCode() {
		return code;
	}

	public String getLink() {
		return link;
	}

	public String getPrintableLink() {
		return printableLink;
	}

	public int getGood() {
		return goodCount;
	}

	public int getBad() {
		return badCount;
	}

	/**
	 * Pads to at least two characters: 5 becomes " 5", and 123 stays "123".
	 */
	public String getGoodCountFormatted() {
		return String.format("%1$2d", goodCount);
	}

	public String getBadCountFormatted() {
		return String.format("%1$2d", badCount);
	}

	public int getType() {
		return type;
	}

	/**
	 * Changes only this object; nothing reaches the database until the count is passed to an
	 * update.
	 */
	public void increaseBadCount() {
		badCount++;
	}

	public void increaseGoodCount() {
		goodCount++;
	}
}
