/*
 * Reads each coupon element's id and its good and bad counts from the voting XML, and writes them
 * through DB.updateCoupon, one coupon per call.
 */
package ru.alrobex.common.network;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.alrobex.common.db.DB;

/**
 * Vote counts of coupons: {@code <coupons><coupon><id>..</id><good_count>..</good_count><bad_count>..</bad_count></coupon>...</coupons>}
 */
public class VotingXmlParser {

	/**
	 * Saves the counts of each listed coupon. null (a failed download) changes nothing.
	 */
	public static void updateCoupons(String xmlData) {
		Document doc = XMLParser.getDomElement(xmlData);

		if (doc != null) {
			NodeList nl = doc.getElementsByTagName(CouponsXMLParser.KEY_COUPON);
			// Coupons are saved as they are read, so if a later entry's numbers fail to parse, the
			// earlier ones stay saved.
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// The id and both counts must be decimal integers; an absent element gives empty
				// text, and parsing it throws.
				long id = Long.parseLong(XMLParser.getValue(e, CouponsXMLParser.KEY_ID));
				int good = Integer.parseInt(XMLParser.getValue(e, CouponsXMLParser.KEY_GOOD_COUNT));
				int bad = Integer.parseInt(XMLParser.getValue(e, CouponsXMLParser.KEY_BAD_COUNT));
				DB.getInstance().updateCoupon(id, good, bad);
			}
		}
	}
}
