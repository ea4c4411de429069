/*
 * Plain holder for one sorten row: an integer ID and the backwarensorte text. SortenDB.getSorte
 * fills it, and the no-argument constructor gives 0 and an empty string.
 */
package pelsaNex;

public class Sorte {

	private int ID;
	private String backwarensorte;
	
	
	public Sorte() {
		setID(0);
		setBackwarenSorte("");
	}
	
	public Sorte(int iD, String backwarensorte) {
		ID = iD;
		this.backwarensorte = backwarensorte;
	}
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getBackwarenSorte() {
		return backwarensorte;
	}
	public void setBackwarenSorte(String backwarensorte) {
		this.backwarensorte = backwarensorte;
	}
}
