/*
 * Covers logging in and keeping data. getErlaubnis is checked against the accounts a new database
 * already holds. A file-based URL must keep a row after the connection is closed and opened again.
 * The AfterEach method closes the connection after each test.
 */
package pelsaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnmeldungTest {

	@AfterEach
	void abmelden() {
		DBConnection.closeConnection();
	}

	@Test
	void benutzerWerdenNachIhrerErlaubnisErkannt() {
		assertTrue(DBConnection.connectToDatabase("SqlServerStandIn", "jdbc:standin:mem:anmeldung", "sa", ""));
		// 1 means admin rights, 0 a plain user, and -1 a wrong password.
		assertEquals(1, BenutzerForm.getErlaubnis("admin", "admin"));
		assertEquals(0, BenutzerForm.getErlaubnis("benutzer", "benutzer"));
		assertEquals(-1, BenutzerForm.getErlaubnis("admin", "falsch"));
	}

	@Test
	void zweiterStartFindetDieDatenbankDesErsten(@TempDir Path ordner) {
		// With no mem: part, the database is a file in the temporary folder. On the second connect
		// its tables already exist, so the schema script is skipped and the guest inserted before
		// is still there, giving a count of exactly 1.
		String url = "jdbc:standin:" + ordner.resolve("kuchenbasar");
		DBConnection.connectToDatabase("SqlServerStandIn", url, "sa", "");
		Gast gast = new Gast();
		gast.setName("Meier");
		gast.setKurzname("Mei");
		int id = GaesteDB.insertGast(gast);
		DBConnection.closeConnection();

		DBConnection.connectToDatabase("SqlServerStandIn", url, "sa", "");
		assertEquals("Meier", GaesteDB.getGast(id).getName());
		assertEquals(1, GaesteDB.getGaesteAnzahl());
	}
}
