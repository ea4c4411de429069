/*
 * Tests GaesteDB. It inserts, reads and updates guests and looks up their Einrichtung by number.
 * It counts orders per guest, deletes one guest or all of them, and checks export and import lines
 * and parse errors. One test wraps the connection to check that every statement these methods open
 * is closed again.
 */
package pelsaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import util.ListItem;

class GaesteDBTest extends TestDaten {

	@Test
	void neuerGastStehtMitEinrichtungInDerTabelle() throws Exception {
		assertEquals(0, GaesteDB.getGaesteAnzahl());
		int id = neuerGast("Meier");
		assertEquals(1, GaesteDB.getGaesteAnzahl());

		ResultSet set = GaesteDB.getGaesteSet();
		assertTrue(set.next());
		assertEquals(id, set.getObject(1));
		assertEquals("Meier", set.getString("Name"));
		// The set shows Einrichtung 1 by its name, not by its number.
		assertEquals("Kindergarten", set.getString("Einrichtung"));
		assertFalse(set.next());
		assertEquals("Kindergarten", GaesteDB.getEinrichtung(id));
	}

	@Test
	void geaenderterGastWirdGelesenUndLeeresTelefonBleibtLeer() {
		int id = neuerGast("Meier");
		Gast gast = GaesteDB.getGast(id);
		gast.setName("Müller");
		gast.setEinrichtung(3);
		gast.setTelefon(null);
		assertTrue(GaesteDB.updateGast(id, gast));

		Gast gelesen = GaesteDB.getGast(id);
		assertEquals("Müller", gelesen.getName());
		assertEquals(3, gelesen.getEinrichtung());
		// A guest saved with a null telephone reads back with the same telephone value a new Gast
		// has.
		assertEquals(new Gast().getTelefon(), gelesen.getTelefon());
	}

	@Test
	void gastMitBestellungenZaehltSie() {
		int id = neuerGast("Meier");
		int andere = neuerGast("Schulz");
		BestellungenDB.insertBestellung(bestellung(id, neuerKuchen("Apfelkuchen", 10, 2.5), 2));

		// Only the guest with an order counts one. The other counts zero and can be deleted.
		assertEquals(1, BestellungenDB.getBestellungenAnzahlZuGast(id));
		assertEquals(0, BestellungenDB.getBestellungenAnzahlZuGast(andere));
		assertTrue(GaesteDB.deleteGast(andere));
		assertFalse(GaesteDB.isGastVorhanden(andere));
	}

	@Test
	void alleLoeschenLaesstNurDieZeileNull() {
		int id = neuerGast("Meier");
		BestellungenDB.insertBestellung(bestellung(id, neuerKuchen("Apfelkuchen", 10, 2.5), 2));

		// Orders go first. Because && short-circuits, zapGaeste only runs when zapBestellungen
		// succeeded. Afterwards the guest list holds one entry, with key 0.
		assertTrue(BestellungenDB.zapBestellungen() && GaesteDB.zapGaeste());
		ArrayList<ListItem> liste = GaesteDB.getGaesteListe();
		assertEquals(1, liste.size());
		assertEquals(0, liste.get(0).getValueMember());
	}

	@Test
	void exportUndImportGebenDieGaesteWieder() {
		neuerGast("Meier");
		ArrayList<Gast> tabelle = GaesteDB.getGaesteTabelle();
		assertEquals(1, tabelle.size());
		String zeile = tabelle.get(0).getGesamt();

		Gast gast = new Gast(zeile);
		assertFalse(gast.getFehler());
		assertEquals(zeile, gast.getGesamt());
		int neu = GaesteDB.insertGast(gast);
		assertEquals(2, GaesteDB.getGaesteAnzahl());
		// Both lines are cut at the last ';' and lose their leading id, because the new row gets a
		// new id and may differ in its last field.
		assertEquals(zeile.substring(0, zeile.lastIndexOf(';')).replaceFirst("^\\d+", ""),
				GaesteDB.getGast(neu).getGesamt().substring(0, zeile.lastIndexOf(';')).replaceFirst("^\\d+", ""));
	}

	@Test
	void kaputteZeileSetztDenFehler() {
		// The full line with its trailing empty fields parses. One field fewer, or a non-numeric
		// Einrichtung, sets the error.
		assertFalse(new Gast("1;Meier;Anna;Mei;1;;").getFehler());
		assertTrue(new Gast("1;Meier;Anna;Mei;1;").getFehler());
		assertTrue(new Gast("1;Meier;Anna;Mei;eins;;").getFehler());
	}

	@Test
	void gaesteUndEinrichtungenSchliessenIhreStatements() throws Exception {
		// Must be called after the connection is open and before the calls to be watched. Together
		// the calls below create nine statements, so the count changes if any method opens more or
		// fewer.
		List<Statement> statements = TestDaten.statementsMerken();
		int id = neuerGast("Meier");
		assertTrue(GaesteDB.isGastVorhanden(id));
		assertTrue(GaesteDB.updateGast(id, GaesteDB.getGast(id)));
		assertEquals(1, GaesteDB.getGaesteTabelle().size());
		assertTrue(GaesteDB.deleteGast(id));
		assertEquals("Kindergarten", EinrichtungenDB.getEinrichtung(1).getEinrichtung());
		assertEquals(5, EinrichtungenDB.getEinrichtungenListe().size());

		assertEquals(9, statements.size());
		for (Statement statement : statements)
			assertTrue(statement.isClosed());
	}

	@Test
	void einrichtungenSindAngelegt() {
		assertEquals("Kindergarten", EinrichtungenDB.getEinrichtung(1).getEinrichtung());
		ArrayList<ListItem> liste = EinrichtungenDB.getEinrichtungenListe();
		// Entry 0 of the list has key 0, and the third entry is Grundschule.
		assertEquals(0, liste.get(0).getValueMember());
		assertEquals("Grundschule", liste.get(2).toString());
	}
}
