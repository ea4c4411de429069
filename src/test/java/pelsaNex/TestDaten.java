/*
 * Base class for the database tests. Before each test it connects to a new in-memory database
 * named by a random UUID, so no test sees rows from another. After each test it closes the
 * connection. The helpers insert a cake or a guest with fixed values and return the id, or build
 * an order that has not been saved.
 */
package pelsaNex;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test gets a new database from the stand-in, with the seeded rows of sql/kuchenbasar.sql.
 */
abstract class TestDaten {

	@BeforeEach
	void anmelden() {
		DBConnection.connectToDatabase("SqlServerStandIn", "jdbc:standin:mem:" + UUID.randomUUID(), "sa", "");
	}

	@AfterEach
	void abmelden() {
		DBConnection.closeConnection();
	}

	/**
	 * From here on, every statement that the program makes on the shared connection is kept in
	 * the list that is returned, so a test can see whether it was closed.
	 */
	static List<Statement> statementsMerken() throws Exception {
		List<Statement> statements = new ArrayList<Statement>();
		// Reads the private static connection by reflection and replaces it with a proxy. The
		// proxy forwards every call to that connection and records every Statement it returns.
		// Only calls made later are recorded, so this must run after anmelden.
		Field feld = DBConnection.class.getDeclaredField("dbConn");
		feld.setAccessible(true);
		Connection conn = (Connection) feld.get(null);
		feld.set(null, Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					try {
						Object ergebnis = method.invoke(conn, args);
						if (ergebnis instanceof Statement)
							statements.add((Statement) ergebnis);
						return ergebnis;
					} catch (InvocationTargetException ex) {
						// Rethrows the cause, so callers see the same exception the real
						// connection threw and not the reflection wrapper.
						throw ex.getCause();
					}
				}));
		return statements;
	}

	/**
	 * Always uses Sorte 1 and a fixed date, supplier and description. Returns the id that
	 * insertKuchen gives.
	 */
	static int neuerKuchen(String name, int anzahl, double preis) {
		Kuchen kuchen = new Kuchen();
		kuchen.setKurzkuchen(name);
		kuchen.setAnbieter("Bäckerei Korn");
		kuchen.setBeschreibung("mit Sahne");
		kuchen.setAbgabedatum("24.04.2015");
		kuchen.setAnzahl(anzahl);
		kuchen.setPreis(preis);
		kuchen.setSorte(1);
		kuchen.setDiabetikergeeignet(true);
		return KuchenDB.insertKuchen(kuchen);
	}

	static int neuerGast(String name) {
		Gast gast = new Gast();
		gast.setName(name);
		gast.setVorname("Anna");
		// The short name is the first three characters, so a name shorter than three characters
		// makes substring throw.
		gast.setKurzname(name.substring(0, 3));
		gast.setEinrichtung(1);
		gast.setTelefon("0711 123");
		return GaesteDB.insertGast(gast);
	}

	static Bestellung bestellung(int gast, int kuchen, int menge) {
		Bestellung bestellung = new Bestellung();
		bestellung.setBestelldatum("25.04.2015");
		bestellung.setGast(gast);
		bestellung.setKuchen(kuchen);
		bestellung.setMenge(menge);
		// The total always assumes 2.5 per piece, whatever the cake's real price. For example, 3
		// pieces give 7.5.
		bestellung.setGesamtpreis(menge * 2.5);
		return bestellung;
	}
}
