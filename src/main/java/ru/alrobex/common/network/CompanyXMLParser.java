/*
 * Parses an XML string into a DOM with XMLParser, finds every "store" element in it and saves each
 * one's fields to the database through DB.getInstance().insertStore. addDataToDB does nothing when
 * XMLParser returns a null document. saveCompany reads each value by child tag name, using the key
 * constants declared here.
 */
package ru.alrobex.common.network;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.alrobex.common.db.DB;

public class CompanyXMLParser {

	// All static variables
	static final String KEY_COMPANIES = "stores"; // parent node
	/**
	 * getElementsByTagName matches this tag at any depth in the document, not only under the
	 * parent node.
	 */
	static final String KEY_COMPANY = "store";
	static final String KEY_COMPANY_ID = "id";
	static final String KEY_COMPANY_NAME = "name";
	static final String KEY_COMPANY_DESCRIPTION = "description";	
	static final String KEY_COMPANY_LOGO = "logo";	
	static final String KEY_COMPANY_KEYWORDS = "keywords";
	static final String KEY_COMPANY_FILENAME = "export_filename";
	
	static final String KEY_CATEGORY = "category";	
	static final String KEY_CATEGORY_ID = "id";
	static final String KEY_CATEGORY_NAME = "name";
	
	/**
	 * Сохраняем полученные из XML данные в БД
	 */
	public static void addDataToDB(String xmlData) {

		Document doc = XMLParser.getDomElement(xmlData); 
		
		if (doc != null) {
		// Заполняем массив данных из XML файла
			NodeList nl = doc.getElementsByTagName(KEY_COMPANY);
			
			// цикл по компаниям
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// saveCompany parses the id with Integer.parseInt, so a non-numeric id throws out
				// of this loop and the stores after it are not saved.
				saveCompany(e);

			}

		}
	}

	/**
	 * Сохране компании в базу
	 */
	private static void saveCompany(Element e) {

		// получаем данные на компанию
		int id = Integer.parseInt(XMLParser.getValue(e, KEY_COMPANY_ID));
		String name = XMLParser.getValue(e, KEY_COMPANY_NAME);

		String filename = XMLParser.getValue(e, KEY_COMPANY_FILENAME);
		String description = XMLParser.getValue(e, KEY_COMPANY_DESCRIPTION);
		String keywords = XMLParser.getValue(e, KEY_COMPANY_KEYWORDS);
		String logo = XMLParser.getValue(e, KEY_COMPANY_LOGO);
		
		// записываем данные на компанию
		DB.getInstance().insertStore(id, name, filename, description, keywords, logo);

	}

}
