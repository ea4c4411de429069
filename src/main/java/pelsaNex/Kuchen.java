/*
 * Holds one cake with supplier, description, delivery date, stock, price, kind and a
 * diabetic-suitable flag, and converts it to and from a nine-field semicolon line. The String
 * constructor starts from the default constructor's values and then sets the fields in column
 * order until one fails. KuchenDB fills the same object from query rows and turns it into
 * statement parameters.
 */
package pelsaNex;

import util.DatenPlausi;

/**
 * One cake with its stock (anzahl). getGesamt and the String constructor write and read the CSV
 * line of the import and export.
 */
public class Kuchen {

	private int ID;
	private String kurzkuchen;
	private String anbieter;
	private String beschreibung;
	private String abgabedatum;
	private int anzahl;
	private double preis;
	private int sorte;
	private boolean diabetikergeeignet;
	/**
	 * Only the String constructor sets this; an object from the default constructor or from
	 * KuchenDB reports false.
	 */
	private boolean fehler;

	public Kuchen() {
		setID(0);
		setKurzkuchen("");
		setAnbieter("");
		setBeschreibung("");
		setAbgabedatum("");
	}

	/**
	 * Reads a line as getGesamt writes it. A wrong field count or a number or date that does not
	 * parse sets the error flag.
	 */
	public Kuchen(String zeile) {
		this();
		// Limit -1 keeps trailing empty fields, so a line whose last field is empty still counts
		// nine fields.
		String[] felder = zeile.split(";", -1);
		try {
			// Field 4, the delivery date, is checked before anything is set, so a bad date leaves
			// every field at its default.
			if (felder.length != 9 || !DatenPlausi.okDatum(felder[4]))
				throw new IllegalArgumentException(zeile);
			setID(Integer.parseInt(felder[0]));
			setKurzkuchen(felder[1]);
			setAnbieter(felder[2]);
			setBeschreibung(felder[3]);
			setAbgabedatum(felder[4]);
			setAnzahl(Integer.parseInt(felder[5]));
			setPreis(Double.parseDouble(felder[6]));
			setSorte(Integer.parseInt(felder[7]));
			// Boolean.parseBoolean does not throw; any text other than true, in any letter case,
			// gives false.
			setDiabetikergeeignet(Boolean.parseBoolean(felder[8]));
		} catch (IllegalArgumentException ex) {
			fehler = true;
		}
	}

	/**
	 * The same field order as the String constructor reads. A ';' inside a text such as
	 * beschreibung would shift the fields when the line is read back.
	 */
	public String getGesamt() {
		return ID + ";" + kurzkuchen + ";" + anbieter + ";" + beschreibung + ";" + abgabedatum + ";"
				+ anzahl + ";" + preis + ";" + sorte + ";" + diabetikergeeignet;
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
	public String getKurzkuchen() {
		return kurzkuchen;
	}
	public void setKurzkuchen(String kurzkuchen) {
		this.kurzkuchen = kurzkuchen;
	}
	public String getAnbieter() {
		return anbieter;
	}
	public void setAnbieter(String anbieter) {
		this.anbieter = anbieter;
	}
	public String getBeschreibung() {
		return beschreibung;
	}
	public void setBeschreibung(String beschreibung) {
		this.beschreibung = beschreibung;
	}
	public String getAbgabedatum() {
		return abgabedatum;
	}
	public void setAbgabedatum(String abgabedatum) {
		this.abgabedatum = abgabedatum;
	}
	public int getAnzahl() {
		return anzahl;
	}
	public void setAnzahl(int anzahl) {
		this.anzahl = anzahl;
	}
	public double getPreis() {
		return preis;
	}
	public void setPreis(double preis) {
		this.preis = preis;
	}
	public int getSorte() {
		return sorte;
	}
	public void setSorte(int sorte) {
		this.sorte = sorte;
	}
	public boolean isDiabetikergeeignet() {
		return diabetikergeeignet;
	}
	public void setDiabetikergeeignet(boolean diabetikergeeignet) {
		this.diabetikergeeignet = diabetikergeeignet;
	}
}
