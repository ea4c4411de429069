/*
 * Holds one order of a guest for a cake, with quantity, total price and paid and picked-up flags,
 * and converts it to and from a nine-field semicolon line. The String constructor first runs the
 * default constructor, so ID, order date and last access start with defaults. It then sets the
 * fields in column order until one fails. Fields set before the failure keep their parsed values,
 * and getFehler reports true.
 */
package pelsaNex;

import util.DatenPlausi;

/**
 * One order of a guest for a cake. getGesamt and the String constructor write and read the CSV
 * line of the import and export.
 */
public class Bestellung {

	private int ID;
	private int gast;
	private int kuchen;
	private String bestelldatum;
	private int menge;
	private double gesamtpreis;
	private boolean bezahlt;
	private boolean abgeholt;
	private String letzterzugriff;
	/**
	 * Only the String constructor sets this; an object built with the default constructor reports
	 * false.
	 */
	private boolean fehler;

	public Bestellung() {
		setID(0);
		setBestelldatum("");
		setLetzterzugriff("");
	}

	/**
	 * Reads a line as getGesamt writes it. A wrong field count or a number or date that does not
	 * parse sets the error flag.
	 */
	public Bestellung(String zeile) {
		this();
		// Limit -1 keeps trailing empty fields. A line ending in ';' therefore still has its empty
		// last-access field and counts nine fields, where split without a limit would give eight.
		String[] felder = zeile.split(";", -1);
		try {
			// The date is checked before any field is set, so a bad date leaves every field at its
			// default.
			if (felder.length != 9 || !DatenPlausi.okDatum(felder[3]))
				throw new IllegalArgumentException(zeile);
			setID(Integer.parseInt(felder[0]));
			setGast(Integer.parseInt(felder[1]));
			setKuchen(Integer.parseInt(felder[2]));
			setBestelldatum(felder[3]);
			setMenge(Integer.parseInt(felder[4]));
			setGesamtpreis(Double.parseDouble(felder[5]));
			// Boolean.parseBoolean does not throw: any text other than true, in any letter case,
			// gives false, so these two fields never set the error flag.
			setBezahlt(Boolean.parseBoolean(felder[6]));
			setAbgeholt(Boolean.parseBoolean(felder[7]));
			setLetzterzugriff(felder[8]);
		} catch (IllegalArgumentException ex) {
			fehler = true;
		}
	}

	/**
	 * Same field order as the String constructor reads. A ';' inside the date or last-access text
	 * would shift the fields when the line is read back.
	 */
	public String getGesamt() {
		return ID + ";" + gast + ";" + kuchen + ";" + bestelldatum + ";" + menge + ";" + gesamtpreis
				+ ";" + bezahlt + ";" + abgeholt + ";" + letzterzugriff;
	}

	public boolean getFehler() {
		return fehler;
	}

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getGast() {
		return gast;
	}
	public void setGast(int gast) {
		this.gast = gast;
	}
	public int getKuchen() {
		return kuchen;
	}
	public void setKuchen(int kuchen) {
		this.kuchen = kuchen;
	}
	public String getBestelldatum() {
		return bestelldatum;
	}
	public void setBestelldatum(String bestelldatum) {
		this.bestelldatum = bestelldatum;
	}
	public int getMenge() {
		return menge;
	}
	public void setMenge(int menge) {
		this.menge = menge;
	}
	public double getGesamtpreis() {
		return gesamtpreis;
	}
	public void setGesamtpreis(double gesamtpreis) {
		this.gesamtpreis = gesamtpreis;
	}
	public boolean isBezahlt() {
		return bezahlt;
	}
	public void setBezahlt(boolean bezahlt) {
		this.bezahlt = bezahlt;
	}
	public boolean isAbgeholt() {
		return abgeholt;
	}
	public void setAbgeholt(boolean abgeholt) {
		this.abgeholt = abgeholt;
	}
	public String getLetzterzugriff() {
		return letzterzugriff;
	}
	public void setLetzterzugriff(String letzterzugriff) {
		this.letzterzugriff = letzterzugriff;
	}
}
