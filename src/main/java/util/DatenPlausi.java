package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks of typed input and conversions between the date form shown (dd.MM.yyyy) and the one the
 * database takes and returns (yyyy-MM-dd).
 */
public class DatenPlausi {

	private DatenPlausi() {
	}

	/**
	 * True for a real date written as dd.MM.yyyy, so 31.02.2015 is refused.
	 */
	public static boolean okDatum(String datum) {
		if (datum == null || !datum.matches("\\d{2}\\.\\d{2}\\.\\d{4}"))
			return false;
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		df.setLenient(false);
		try {
			df.parse(datum);
			return true;
		} catch (ParseException ex) {
			return false;
		}
	}

	/**
	 * True for an amount without sign, with ',' or '.' before at most 2 decimals.
	 */
	public static boolean okGeld(String geld) {
		return geld != null && geld.matches("\\d+([.,]\\d{1,2})?");
	}

	public static boolean okIntMinMax(String zahl, int min, int max) {
		try {
			int wert = Integer.parseInt(zahl);
			return wert >= min && wert <= max;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * dd.MM.yyyy to yyyy-MM-dd.
	 */
	public static String df2ef(String datum) {
		return datum.substring(6, 10) + "-" + datum.substring(3, 5) + "-" + datum.substring(0, 2);
	}

	/**
	 * yyyy-MM-dd to dd.MM.yyyy.
	 */
	public static String ef2df(String datum) {
		return datum.substring(8, 10) + "." + datum.substring(5, 7) + "." + datum.substring(0, 4);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss[.fff] to dd.MM.yyyy HH:mm:ss.
	 */
	public static String ts2df(String zeitstempel) {
		return ef2df(zeitstempel) + zeitstempel.substring(10, 19);
	}
}
