package pelsaNex;

/**
 * One guest. getGesamt and the String constructor write and read the CSV line of the import and
 * export.
 */
public class Gast {

	private int ID;
	private String name;
	private String vorname;
	private String kurzname;
	private int einrichtung;
	private String telefon;
	private String letzterzugriff;
	private boolean fehler;

	/**
	 * ID 0, empty texts and no telefon ("").
	 */
	public Gast() {
		setID(0);
		setName("");
		setVorname("");
		setKurzname("");
		setTelefon("");
		setLetzterzugriff("");
	}

	/**
	 * Reads a line as getGesamt writes it. A wrong field count or a number that does not parse
	 * sets the error flag.
	 */
	public Gast(String zeile) {
		this();
		String[] felder = zeile.split(";", -1);
		try {
			if (felder.length != 7)
				throw new IllegalArgumentException(zeile);
			setID(Integer.parseInt(felder[0]));
			setName(felder[1]);
			setVorname(felder[2]);
			setKurzname(felder[3]);
			setEinrichtung(Integer.parseInt(felder[4]));
			setTelefon(felder[5]);
			setLetzterzugriff(felder[6]);
		} catch (IllegalArgumentException ex) {
			fehler = true;
		}
	}

	public String getGesamt() {
		return ID + ";" + name + ";" + vorname + ";" + kurzname + ";" + einrichtung + ";" + telefon
				+ ";" + letzterzugriff;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVorname() {
		return vorname;
	}
	public void setVorname(String vorname) {
		this.vorname = vorname;
	}
	public String getKurzname() {
		return kurzname;
	}
	public void setKurzname(String kurzname) {
		this.kurzname = kurzname;
	}
	public int getEinrichtung() {
		return einrichtung;
	}
	public void setEinrichtung(int einrichtung) {
		this.einrichtung = einrichtung;
	}
	public String getTelefon() {
		return telefon;
	}
	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}
	public String getLetzterzugriff() {
		return letzterzugriff;
	}
	public void setLetzterzugriff(String letzterzugriff) {
		this.letzterzugriff = letzterzugriff;
	}
}
