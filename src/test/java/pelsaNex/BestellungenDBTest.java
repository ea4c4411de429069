/*
 * Tests how orders change the stock of cakes. Inserting an order subtracts its quantity, changing
 * one moves stock between cakes, deleting one gives it back, and importing one leaves it alone.
 * Each test starts on an empty database set up by TestDaten. The tests also check that an exported
 * order line can be parsed back.
 */
package pelsaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class BestellungenDBTest extends TestDaten {

	@Test
	void neueBestellungSenktDenVorratUndStehtInDerTabelle() throws Exception {
		int kuchen = neuerKuchen("Apfelkuchen", 10, 2.5);
		int id = BestellungenDB.insertBestellung(bestellung(neuerGast("Meier"), kuchen, 3));
		// A stock of 10 minus 3 ordered leaves 7.
		assertEquals(7, KuchenDB.getAnzahl(kuchen));

		ResultSet set = BestellungenDB.getBestellungenSet();
		assertTrue(set.next());
		assertEquals(id, set.getObject(1));
		// The set shows the date in display form and the guest by the short name from neuerGast,
		// its first three letters. Preis is 3 × 2.5, read as 7.50 with two decimals.
		assertEquals("25.04.2015", set.getString("Bestellung"));
		assertEquals("Mei", set.getString("Gast"));
		assertEquals("Apfelkuchen", set.getString("Kuchen"));
		assertEquals("7.50", set.getBigDecimal("Preis").toPlainString());
		assertFalse(set.next());
	}

	@Test
	void aenderungVerschiebtDenVorratZwischenKuchen() {
		int alt = neuerKuchen("Apfelkuchen", 10, 2.5);
		int neu = neuerKuchen("Marmorkuchen", 5, 1.5);
		Bestellung bestellung = bestellung(neuerGast("Meier"), alt, 3);
		int id = BestellungenDB.insertBestellung(bestellung);

		bestellung.setMenge(4);
		// Same cake, quantity 3 to 4: stock goes from 7 to 6. Next the order moves to another cake
		// with quantity 2. The old cake gets all 4 back (6 + 4 = 10) and the new one loses 2 (5 −
		// 2 = 3).
		assertTrue(BestellungenDB.komplexesUpdateBestellung(id, bestellung));
		assertEquals(6, KuchenDB.getAnzahl(alt));

		bestellung.setKuchen(neu);
		bestellung.setMenge(2);
		assertTrue(BestellungenDB.komplexesUpdateBestellung(id, bestellung));
		assertEquals(10, KuchenDB.getAnzahl(alt));
		assertEquals(3, KuchenDB.getAnzahl(neu));
		assertEquals(2, BestellungenDB.getBestellung(id).getMenge());
	}

	@Test
	void loeschenGibtDenVorratZurueck() {
		int kuchen = neuerKuchen("Apfelkuchen", 10, 2.5);
		int id = BestellungenDB.insertBestellung(bestellung(neuerGast("Meier"), kuchen, 3));
		assertTrue(BestellungenDB.deleteBestellung(id));
		assertEquals(10, KuchenDB.getAnzahl(kuchen));
		assertFalse(BestellungenDB.isBestellungVorhanden(id));
	}

	@Test
	void exportUndImportLassenDenVorrat() {
		int kuchen = neuerKuchen("Apfelkuchen", 10, 2.5);
		int id = BestellungenDB.insertBestellung(bestellung(neuerGast("Meier"), kuchen, 3));
		// getGesamt gives the export line, and parsing it must give the same line back. Import
		// does not touch stock, so it stays at 7. The regex removes the leading id and the last
		// field before comparing, so only those two may differ.
		String zeile = BestellungenDB.getBestellungenTabelle().get(0).getGesamt();

		Bestellung bestellung = new Bestellung(zeile);
		assertFalse(bestellung.getFehler());
		assertEquals(zeile, bestellung.getGesamt());
		int neu = BestellungenDB.importBestellung(bestellung);
		assertEquals(7, KuchenDB.getAnzahl(kuchen));
		assertEquals(2, BestellungenDB.getBestellungenAnzahl());
		Bestellung gelesen = BestellungenDB.getBestellung(neu);
		assertEquals(BestellungenDB.getBestellung(id).getGesamt().replaceAll("^\\d+|;[^;]*$", ""),
				gelesen.getGesamt().replaceAll("^\\d+|;[^;]*$", ""));
	}

	@Test
	void kaputteZeileSetztDenFehler() {
		// The complete line with its trailing ';' parses. Too few fields, a date in ISO form or a
		// quantity that is not a number each set getFehler.
		String zeile = "1;1;1;25.04.2015;3;7.5;false;true;";
		assertFalse(new Bestellung(zeile).getFehler());
		assertTrue(new Bestellung("1;1;1;25.04.2015").getFehler());
		assertTrue(new Bestellung(zeile.replace("25.04.2015", "2015-04-25")).getFehler());
		assertTrue(new Bestellung(zeile.replace(";3;", ";drei;")).getFehler());
	}
}
