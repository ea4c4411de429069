/*
 * Static read access to the sorten table through prepared statements from DBConnection; the
 * private constructor prevents instances. Both queries report any exception in an error dialog
 * instead of throwing it and close the statement in finally. They still return a non-null result,
 * so callers get defaults or a shorter list rather than an error. KuchenForm fills its sort combo
 * from getSortenListe.
 */
package pelsaNex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import util.ListItem;

public class SortenDB {
	private SortenDB() {
	}

	public static Sorte getSorte(final int ID) {

		String sql = " SELECT ID, backwarensorte ";
		sql += " FROM sorten ";
		sql += " WHERE ID = ? ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		// Keeps ID 0 and empty text unless the row is read successfully.
		Sorte retValue = new Sorte();

		try {
			prepStatement.setInt(1, ID);
			result = prepStatement.executeQuery();
			if (result != null) {
				result.next();
				retValue.setID(result.getInt(1));
				retValue.setBackwarenSorte(result.getString(2));
			}

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					"Fehler beim ID-Zugriff auf die Tabelle Sorten: " + ex.getMessage(), "db-Fehler",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			DBConnection.closeStatement(prepStatement);
		}
		return retValue; // Rückgabe nie null!
	}

	public static ArrayList<ListItem> getSortenListe() {

		String sql = " SELECT ID, backwarensorte ";
		sql += " FROM sorten ";
		sql += " ORDER BY 1 ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		ArrayList<ListItem> retValue = new ArrayList<ListItem>();

		try {
			result = prepStatement.executeQuery();
			// Rows arrive ordered by ID, and each becomes a ListItem of ID and text.
			while (result.next()) {
				ListItem listitem = new ListItem(result.getInt(1), result.getString(2));
				retValue.add(listitem);
			}

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					"Fehler beim Liste-Zugriff auf die Tabelle Sorten: " + ex.getMessage(), "db-Fehler",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			DBConnection.closeStatement(prepStatement);
		}
		return retValue; // Rückgabe nie null!
	}
}
