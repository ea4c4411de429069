/*
 * Tests KuchenDB. It covers insert, read and update, orders counted per cake, deleting one cake or
 * all cakes, and export and import lines. It also checks parse errors, a stock change rolled back
 * in a transaction, and the seeded Sorten. Every test starts from the empty database of TestDaten,
 * so counts begin at 0.
 */
package pelsaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import util.ListItem;

class KuchenDBTest extends TestDaten {

	@Test
	void neuerKuchenStehtMitSorteInDerTabelle() throws Exception {
		assertEquals(0, KuchenDB.getKuchenAnzahl());
		int id = neuerKuchen("Apfelkuchen", 10, 2.5);
		assertEquals(1, KuchenDB.getKuchenAnzahl());
		assertTrue(KuchenDB.isKuchenVorhanden(id));

		ResultSet set = KuchenDB.getKuchenSet();
		assertTrue(set.next());
		assertEquals(id, set.getObject(1));
		assertEquals("Apfelkuchen", set.getString("Name"));
		// The set shows Sorte 1 by its name and the Abgabe date in display form.
		assertEquals("Obstkuchen", set.getString("Sorte"));
		assertEquals("24.04.2015", set.getString("Abgabe"));
		assertFalse(set.next());
	}

	@Test
	void geaenderterKuchenWirdGelesen() {
		int id = neuerKuchen("Apfelkuchen", 10, 2.5);
		Kuchen kuchen = KuchenDB.getKuchen(id);
		kuchen.setKurzkuchen("Kirschkuchen");
		kuchen.setPreis(3.0);
		kuchen.setAbgabedatum("26.04.2015");
		assertTrue(KuchenDB.updateKuchen(id, kuchen));

		Kuchen gelesen = KuchenDB.getKuchen(id);
		// Every field set above survives the update, so both export lines match. getPreis then
		// gives the new price of 3.0.
		assertEquals(kuchen.getGesamt(), gelesen.getGesamt());
		assertEquals(3.0, KuchenDB.getPreis(id));
	}

	@Test
	void bestellterKuchenZaehltSeineBestellungen() {
		int id = neuerKuchen("Apfelkuchen", 10, 2.5);
		int andere = neuerKuchen("Marmorkuchen", 5, 1.5);
		BestellungenDB.insertBestellung(bestellung(neuerGast("Meier"), id, 2));

		// Only the ordered cake counts an order. The other counts none and can be deleted.
		assertEquals(1, BestellungenDB.getBestellungenAnzahlZuKuchen(id));
		assertEquals(0, BestellungenDB.getBestellungenAnzahlZuKuchen(andere));
		assertTrue(KuchenDB.deleteKuchen(andere));
		assertFalse(KuchenDB.isKuchenVorhanden(andere));
	}

	@Test
	void alleLoeschenLaesstNurDieZeileNull() {
		int id = neuerKuchen("Apfelkuchen", 10, 2.5);
		BestellungenDB.insertBestellung(bestellung(neuerGast("Meier"), id, 2));

		// Orders are zapped before cakes. Afterwards only the list entry with key 0 remains and no
		// orders are left.
		assertTrue(BestellungenDB.zapBestellungen() && KuchenDB.zapKuchen());
		ArrayList<ListItem> liste = KuchenDB.getKuchenListe();
		assertEquals(1, liste.size());
		assertEquals(0, liste.get(0).getValueMember());
		assertEquals(0, BestellungenDB.getBestellungenAnzahl());
	}

	@Test
	void exportUndImportGebenDieKuchenWieder() {
		neuerKuchen("Apfelkuchen", 10, 2.5);
		ArrayList<Kuchen> tabelle = KuchenDB.getKuchenTabelle();
		assertEquals(1, tabelle.size());
		String zeile = tabelle.get(0).getGesamt();

		Kuchen kuchen = new Kuchen(zeile);
		assertFalse(kuchen.getFehler());
		assertEquals(zeile, kuchen.getGesamt());
		int neu = KuchenDB.insertKuchen(kuchen);
		// The comparison starts at the first ';', which leaves out the id the new row receives.
		assertEquals(zeile.substring(zeile.indexOf(';')),
				KuchenDB.getKuchen(neu).getGesamt().substring(zeile.indexOf(';')));
	}

	@Test
	void kaputteZeileSetztDenFehler() {
		// The full line parses. Too few fields, a day that does not exist in its month, or a price
		// that is not a number each set the error.
		String zeile = "1;Apfelkuchen;Korn;;24.04.2015;10;2.5;1;true";
		assertFalse(new Kuchen(zeile).getFehler());
		assertTrue(new Kuchen("1;Apfelkuchen;Korn").getFehler());
		assertTrue(new Kuchen(zeile.replace("24.04", "31.02")).getFehler());
		assertTrue(new Kuchen(zeile.replace("2.5", "zwei")).getFehler());
	}

	@Test
	void setAnzahlInZurueckgerollterTransaktionLaesstDenVorrat() {
		int id = neuerKuchen("Apfelkuchen", 10, 2.5);
		// The new stock of 3 can be read inside the transaction, and the rollback brings back 10.
		// setAnzahl on the unknown id -1 returns false.
		DBConnection.beginTransaction();
		assertTrue(KuchenDB.setAnzahl(id, 3));
		assertEquals(3, KuchenDB.getAnzahl(id));
		DBConnection.rollbackTransaction();
		assertEquals(10, KuchenDB.getAnzahl(id));
		assertFalse(KuchenDB.setAnzahl(-1, 3));
	}

	@Test
	void sortenSindAngelegt() {
		assertEquals("Obstkuchen", SortenDB.getSorte(1).getBackwarenSorte());
		ArrayList<ListItem> liste = SortenDB.getSortenListe();
		// Built like the Einrichtungen list: entry 0 has key 0, and the third entry is Torte.
		assertEquals(0, liste.get(0).getValueMember());
		assertEquals("Torte", liste.get(2).toString());
	}
}
