package ru.alrobex.common.network;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.alrobex.common.db.DB;

/**
 * Парсинг и сохранение полученных от сервака купонов
 * 
 */
public class CouponsXMLParser {

	// All static variables
	static final String KEY_ROOT = "coupons"; // parent node
	static final String KEY_ROOT_ATTR_ID = "id"; // parent attribute
	static final String KEY_COUPON = "coupon";
	public static String KEY_ID = "id";
	public static String KEY_TYPE = "type";
	public static String KEY_STORE = "store";
	public static String KEY_TITLE = "title";
	public static String KEY_CODE = "code";
	public static String KEY_PRINTABLE_URL = "printable_url";
	public static String KEY_BAD_COUNT = "bad_count";
	public static String KEY_GOOD_COUNT = "good_count";
	public static String KEY_LINK = "link";
	public static String KEY_DESCRIPTION = "description";
	public static String KEY_EXP_DATE = "exp_date_unix";

	/**
	 * Проим список компании, сохранием полученные данные в базу
	 */
	public static void addOneCompanyDataToDB(String xmlData, long storeId) {

		// Every coupon here is saved under the storeId passed in, whatever store value the coupon
		// element itself carries.
		Document doc = XMLParser.getDomElement(xmlData);

		if (doc != null) {
			// Заполняем массив данных из XML файла
			NodeList nl = doc.getElementsByTagName(KEY_COUPON);

			// Цикл по купонам
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// записываем данные на купон
				saveCoupon(e, storeId);
			}
		}
	}

	
	/**
	 * По списку компании, сохранием полученные данные в базу.
	 * ID компании берётся из атрибута корневого элемента.
	 * @return Количество полученных купонов
	 */
	public static int addOneCompanyDataToDB2(String xmlData) {

		// Stays 0 when the document cannot be parsed.
		int result = 0;

		Document doc = XMLParser.getDomElement(xmlData);

		if (doc != null) {

			// Заполняем массив данных из XML файла
			NodeList nl_root = doc.getElementsByTagName(KEY_ROOT);

			// Requires the first coupons element to carry an id attribute. If either is missing,
			// item(0) or getNamedItem returns null and this line throws before any coupon is
			// saved.
			long storeId = Long.parseLong( nl_root.item(0).getAttributes().getNamedItem(KEY_ROOT_ATTR_ID).getNodeValue() );

			NodeList nl = doc.getElementsByTagName(KEY_COUPON);

			// Цикл по купонам
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// записываем данные на купон
				saveCoupon(e, storeId);
				// Counts only coupons whose save returned. An exception ends the loop, and the
				// coupons saved before it stay in the database.
				result++;
			}
		}
		return result;
	}

	/**
	 * Сохраняем полученные из XML данные с купоном в БД
	 */
	public static void addCouponsDataToDB(String xmlData) {

		Document doc = XMLParser.getDomElement(xmlData); // getting DOM element

		if (doc != null) {
			// Заполняем массив данных из XML файла
			NodeList nl = doc.getElementsByTagName(KEY_COUPON);

			// Цикл по купонам
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// получаем ID компании
				long storeId = Integer.parseInt(XMLParser.getValue(e, KEY_STORE));

				// записываем данные на купон
				saveCoupon(e, storeId);
			}

		}
	}

	/**
	 * Сохраняем купон
	 */
	public static void saveCoupon(Element e, long storeId) {

		// получаем данные на купон
		long id = Integer.parseInt( XMLParser.getValue(e, KEY_ID) );
		// Each numeric field must be a decimal int. Integer.parseInt throws on anything else,
		// including values above 2147483647, even where the result is stored in a long.
		int type = Integer.parseInt( XMLParser.getValue(e, KEY_TYPE) );
		String title = XMLParser.getValue(e, KEY_TITLE);
		String description = XMLParser.getValue(e, KEY_DESCRIPTION);
		int badCount = Integer.parseInt( XMLParser.getValue(e, KEY_BAD_COUNT) );
		int goodCount = Integer.parseInt( XMLParser.getValue(e, KEY_GOOD_COUNT) );
		
		String expiredDate = XMLParser.getValue(e, KEY_EXP_DATE);
		String link = XMLParser.getValue(e, KEY_LINK);
		String printable = XMLParser.getValue(e, KEY_PRINTABLE_URL);
		String code = XMLParser.getValue(e, KEY_CODE);

		// записываем данные на купон
		DB.getInstance().insertCoupon(id, title, storeId, description, link, printable, code, expiredDate, goodCount, badCount, type);

	}


}
