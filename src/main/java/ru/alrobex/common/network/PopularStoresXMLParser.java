/*
 * Parses the popular-stores XML with XMLParser and passes every store id, in document order, to
 * DB.setPopular in one call.
 */
package ru.alrobex.common.network;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import ru.alrobex.common.db.DB;

/**
 * The category's popular stores: {@code <stores><store><id>..</id></store>...</stores>}
 */
public class PopularStoresXMLParser {

	/**
	 * Marks the listed stores popular and clears the others. Malformed XML changes nothing.
	 */
	public static void updatePopularStoresData(String xmlData) {
		Document doc = XMLParser.getDomElement(xmlData);

		if (doc != null) {
			NodeList nl = doc.getElementsByTagName(CompanyXMLParser.KEY_COMPANY);
			// A document with no store elements still reaches setPopular, with an empty list.
			List<Long> popular = new ArrayList<Long>();
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// The id text must be a whole number; otherwise Long.parseLong throws before
				// setPopular runs, and the stored popular set stays as it was.
				popular.add(Long.parseLong(XMLParser.getValue(e, CompanyXMLParser.KEY_COMPANY_ID)));
			}
			DB.getInstance().setPopular(popular);
		}
	}
}
