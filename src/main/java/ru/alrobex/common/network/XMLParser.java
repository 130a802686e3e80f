/*
 * Wraps the JDK DOM parser: getDomElement turns text into a Document, and getValue reads one
 * nested value from an element; the popular-stores and voting parsers use both.
 */
package ru.alrobex.common.network;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses XML text into DOM.
 */
public class XMLParser {

	/**
	 * The document, or null for null or malformed XML.
	 */
	public static Document getDomElement(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			// A new factory and builder on every call, so calls share no parser state.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLParser", "malformed XML", e);
			return null;
		}
	}

	/**
	 * The text of the first nested element with this name; empty when there is none.
	 */
	public static String getValue(Element item, String name) {
		// getElementsByTagName matches descendants at any depth, in document order, so a deeper
		// element with the same name can be the one picked.
		NodeList nodes = item.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return "";
		}
		// getTextContent joins the text of all descendants of the element.
		return nodes.item(0).getTextContent();
	}
}
