/*
 * Reads and writes the kuchen table and the kuchenview view through DBConnection, with one static
 * method per query. The public methods catch their exceptions, show them in a message dialog, and
 * return a fallback value such as -1, false, 0.0, null, an empty list or a default Kuchen. All of
 * them except getKuchenSet close the statement in finally. Insert, update, delete and zap each
 * wrap their statement in begin, commit and rollback, while setAnzahl joins a transaction the
 * caller opened. setKuchen and setParameter fix the column and parameter order that the selects,
 * the insert and the update share.
 */
package pelsaNex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import util.DatenPlausi;
import util.ListItem;

public class KuchenDB {
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private KuchenDB(){
		
	}
	
	/**
	 * Highest ID in kuchen, or -1 when the table is empty or the query fails.
	 */
	private static int getMaxID() {
		String sql = " SELECT MAX(ID) ";
        sql +=" FROM kuchen ";

        int retValue = -1;
        try{
				// A null result keeps -1, which is the case for MAX over an empty table.
				Object obj = DBConnection.executeScalar(sql);
				if(obj != null){
					// The cast needs an Integer; any other type throws ClassCastException, which
					// the catch reports as a database error.
					retValue = (Integer)obj;
				}
        }
        catch(Exception ex){
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim MAX-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
        		    JOptionPane.ERROR_MESSAGE);
        }
        
	    return  retValue;
	}

	/**
	 * False on any error too, so false does not prove the ID is absent.
	 */
	public static boolean isKuchenVorhanden(int ID) {
		String sql = " SELECT COUNT(*) ";
		sql += " FROM kuchen";
		sql += " WHERE ID = ? ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		boolean retValue = false;
		try{
			prepStatement.setInt(1, ID);
			result = prepStatement.executeQuery();
			if(result != null){
				// COUNT(*) without GROUP BY returns exactly one row, so the result of next() is
				// not checked. A count of 1 gives true, and 0 gives false.
				result.next();
				retValue = result.getInt(1) > 0;
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Exist-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
			        JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
		return retValue;
	}

	/**
	 * Counts only IDs above 0. -1 means the query did not run, for example with no connection.
	 */
	public static int getKuchenAnzahl() {
		String sql = " SELECT COUNT(*) ";
		sql += " FROM kuchen ";
		sql += " WHERE ID > 0 ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		// -1 separates a failed query from an empty table, which returns 0.
		int retValue = -1;
		try{
			result = prepStatement.executeQuery();
			if(result != null){
				result.next();
				retValue = result.getInt(1);	
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Count-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
			        JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
	    return  retValue;
	}
	
	public static Kuchen getKuchen(int ID){
		String sql = " SELECT ID, kurzkuchen, anbieter, beschreibung, abgabedatum, ";
        sql += " anzahl, preis, sorte, diabetikergeeignet ";
        sql += " FROM kuchen ";
        sql += " WHERE ID = ? ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        ResultSet result = null;
        // On any error the caller gets this default Kuchen, with ID 0 and empty texts.
        Kuchen retValue = new Kuchen();
        try{
		    	prepStatement.setInt(1, ID);
			    result = prepStatement.executeQuery();
			    if(result != null){
			    	result.next();
			    	setKuchen(retValue, result);
			    }
			    
        }
        catch(Exception ex){
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim ID-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
        		    JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
	    return  retValue;
	}

	/**
	 * Fills kuchen from the current row of a query in the column order of getKuchen.
	 */
	private static void setKuchen(Kuchen kuchen, ResultSet result) throws Exception {
		// Columns are read by index, so the select lists of getKuchen and getKuchenTabelle must
		// keep this order.
		kuchen.setID(result.getInt(1));
		kuchen.setKurzkuchen(result.getString(2));
		kuchen.setAnbieter(result.getString(3));
		kuchen.setBeschreibung(result.getString(4));
		// The database text passes through DatenPlausi.ef2df here, and setParameter applies
		// DatenPlausi.df2ef on the way back, so the two conversions must stay paired.
		kuchen.setAbgabedatum(DatenPlausi.ef2df(result.getString(5)));
		kuchen.setAnzahl(result.getInt(6));
		kuchen.setPreis(result.getDouble(7));
		kuchen.setSorte(result.getInt(8));
		kuchen.setDiabetikergeeignet(result.getBoolean(9));
	}

	/**
	 * Every row of kuchen, ID 0 too, ordered by ID. An empty list on error or with no connection.
	 */
	public static ArrayList<ListItem> getKuchenListe() {
		String sql =" SELECT ID, kurzkuchen ";
		sql += " FROM kuchen ";
		// ORDER BY 1 sorts by the first selected column, the ID.
		sql += " ORDER BY 1 ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		ArrayList<ListItem> retValue = new ArrayList<ListItem>();
		try{
			result = prepStatement.executeQuery();
			while(result.next()){
				ListItem listitem = new ListItem(result.getInt(1), result.getString(2));
				retValue.add(listitem);
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Liste-Zugriff auf die Tabelle Kuchen: "
			        + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
	    return  retValue;
	}

	/**
	 * The cakes for the export, without the ID 0 row.
	 */
	public static ArrayList<Kuchen> getKuchenTabelle() {
		String sql = " SELECT ID, kurzkuchen, anbieter, beschreibung, abgabedatum, ";
        sql += " anzahl, preis, sorte, diabetikergeeignet ";
        sql += " FROM kuchen ";
        // Without ORDER BY the rows come in whatever order the database returns.
        sql += " WHERE ID > 0 ";

			PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
	        ResultSet result = null;
	        ArrayList<Kuchen> retValue = new ArrayList<Kuchen>();
	        try{
				    result = prepStatement.executeQuery();
				    while(result.next()){
						Kuchen kuchen = new Kuchen();
						setKuchen(kuchen, result);
						retValue.add(kuchen);
				    }
				    
		        }
				catch(Exception ex){
		        	JOptionPane.showMessageDialog(null,
		                    "Fehler beim Tabelle-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
		        		    JOptionPane.ERROR_MESSAGE);
		        }
		        finally{
		        	DBConnection.closeStatement(prepStatement);
		        }
        
	    return  retValue;
	}

	/**
	 * The caller owns the returned ResultSet and must close it and its statement. The aliases set
	 * the column labels the caller sees. Null if preparation or the query fails.
	 */
	public static ResultSet getKuchenSet() {
		String sql = " SELECT ID ID, ";
        sql += " kurzkuchen AS Name, anbieter AS Anbieter, sorte AS Sorte, ";
        // convert and CAST are SQL Server syntax. The date comes back as text, and the price has
        // exactly two decimals, so 2.5 shows as 2.50.
        sql += " convert(varchar, abgabedatum, 104) AS Abgabe, anzahl AS Anzahl, ";
        sql += " CAST(preis AS DECIMAL(12,2)) AS Preis ";
        // Reads from the view kuchenview, not from the table, so the view must provide every
        // column named here.
        sql += " FROM kuchenview ";
        sql += " WHERE ID > 0 ";
        
        // The statement stays open because closing it would also close the returned ResultSet.
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        ResultSet retValue = null;
        try{
			retValue = prepStatement.executeQuery();
        }
        catch(Exception ex){
        	JOptionPane.showMessageDialog(null,
        	        "Fehler beim RSet-Zugriff auf die View KuchenView: " + ex.getMessage(), "db-Fehler",
        	        JOptionPane.ERROR_MESSAGE);
        }
        
        return retValue;
	}

	/**
	 * Sets the parameters 1 to 8 of an insert or update from kuchen.
	 */
	private static void setParameter(PreparedStatement prepStatement, Kuchen kuchen) throws Exception {
		// Positions 1 to 8 match the column lists of both the insert and the update, so the update
		// binds the ID as parameter 9.
		prepStatement.setString(1, kuchen.getKurzkuchen());
		prepStatement.setString(2, kuchen.getAnbieter());
		prepStatement.setString(3, kuchen.getBeschreibung());
		prepStatement.setString(4, DatenPlausi.df2ef(kuchen.getAbgabedatum()));
		prepStatement.setInt(5, kuchen.getAnzahl());
		prepStatement.setDouble(6, kuchen.getPreis());
		prepStatement.setInt(7, kuchen.getSorte());
		prepStatement.setBoolean(8, kuchen.isDiabetikergeeignet());
	}

	public static int insertKuchen(Kuchen kuchen) {
		// ID is not in the column list, so the database assigns it.
		String sql = " INSERT INTO kuchen ";
        sql += " (kurzkuchen, anbieter, beschreibung, abgabedatum, ";
        sql += " anzahl, preis, sorte, diabetikergeeignet) ";
        sql += " VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        int retValue = -1;
        try{
				// Binding happens before beginTransaction, so a binding error is thrown before the
				// insert runs.
				setParameter(prepStatement, kuchen);
				DBConnection.beginTransaction();
			    prepStatement.executeUpdate();
				// The new ID is read back as MAX(ID) before the commit. With IDs 0, 3 and 7 and a
				// new row that receives 8, the method returns 8.
				retValue = getMaxID();
				DBConnection.commitTransaction();
        }
        catch(Exception ex){
        	// When the insert or the commit throws, the insert is undone and retValue stays -1.
        	DBConnection.rollbackTransaction();
        	JOptionPane.showMessageDialog(null,
        	        "Fehler beim Insert-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
        	        JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
	}

	/**
	 * Returns true once the update ran, even if no row had this ID.
	 */
	public static boolean updateKuchen(int ID, Kuchen kuchen) {
		String sql = " UPDATE kuchen ";
        sql += " SET kurzkuchen = ?, anbieter = ?, beschreibung = ?, abgabedatum = ?, ";
        sql += " anzahl = ?, preis = ?, sorte = ?, diabetikergeeignet = ? ";
        sql += " WHERE ID = ? ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        boolean retValue = false;
        try{
			    setParameter(prepStatement, kuchen);
			    // The ID is bound last as parameter 9, after the eight shared values.
			    prepStatement.setInt(9, ID);
			    DBConnection.beginTransaction();
			    // The affected row count is not checked, which is why an unknown ID still counts
			    // as success.
			    prepStatement.executeUpdate();
				DBConnection.commitTransaction();
			    retValue = true;
        }
        catch(Exception ex){
        	DBConnection.rollbackTransaction();
    	    JOptionPane.showMessageDialog(null,
                    "Fehler beim Update-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
        		    JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
	}

	/**
	 * Returns true once the delete ran, even if no row had this ID.
	 */
	public static boolean deleteKuchen(int ID) {
		String sql = " DELETE FROM kuchen ";
        sql += " WHERE ID = ? ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        boolean retValue = false;
        try{
			    prepStatement.setInt(1, ID);
			    DBConnection.beginTransaction();
			    prepStatement.executeUpdate();
				DBConnection.commitTransaction();
			    retValue = true;
        }
        catch(Exception ex){
        	DBConnection.rollbackTransaction();
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim Delete-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
        			JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
	}

	/**
	 * Deletes only rows with ID > 0, so the ID 0 row stays.
	 */
	public static boolean zapKuchen() {
		String sql = " DELETE FROM kuchen ";
        sql += " WHERE ID > 0 ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        boolean retValue = false;
        try{
        	// One statement removes all rows above ID 0, and the rollback in catch undoes a
        	// partial delete.
        	DBConnection.beginTransaction();
        	prepStatement.executeUpdate();
			DBConnection.commitTransaction();
        	retValue = true;
        }
        catch(Exception ex){
        	DBConnection.rollbackTransaction();
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim ZAP-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
        			JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
	}

	/**
	 * The stock of a cake, -1 on error.
	 */
	public static int getAnzahl(int ID) {
		String sql = " SELECT anzahl ";
		sql += " FROM kuchen ";
		sql += " WHERE ID = ? ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		// An unknown ID also ends with the -1 fallback, because reading a row after next() fails
		// throws into the catch.
		int retValue = -1;
		try{
			prepStatement.setInt(1, ID);
			result = prepStatement.executeQuery();
			if(result != null){
				result.next();
				retValue = result.getInt(1);
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Anzahl-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
			        JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
		return retValue;
	}

	/**
	 * The price of a cake, 0.0 on error.
	 */
	public static double getPreis(int ID) {
		String sql = " SELECT preis ";
		sql += " FROM kuchen ";
		sql += " WHERE ID = ? ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		// An error and a stored price of 0 both give 0.0, so callers cannot tell them apart from
		// the result.
		double retValue = 0.0;
		try{
			prepStatement.setInt(1, ID);
			result = prepStatement.executeQuery();
			if(result != null){
				result.next();
				retValue = result.getDouble(1);
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Preis-Zugriff auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
			        JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
		return retValue;
	}

	/**
	 * Writes the stock of a cake. It runs inside the transaction that BestellungenDB has begun,
	 * so it neither begins nor commits one; on false the caller rolls back.
	 */
	public static boolean setAnzahl(int ID, int anzahl) {
		String sql = " UPDATE kuchen ";
		sql += " SET anzahl = ? ";
		sql += " WHERE ID = ? ";

		// Prepared through DBConnection like the begin and commit calls of the caller, so the
		// update runs inside the caller's open transaction.
		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		boolean retValue = false;
		try{
			prepStatement.setInt(1, anzahl);
			prepStatement.setInt(2, ID);
			// Succeeds only when exactly one row changed, unlike updateKuchen. An unknown ID
			// changes 0 rows and gives false.
			retValue = prepStatement.executeUpdate() == 1;
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Anzahl-Update auf die Tabelle Kuchen: " + ex.getMessage(), "db-Fehler",
			        JOptionPane.ERROR_MESSAGE);
		}
		finally{
			// Closing the statement here does not commit or end the caller's transaction.
			DBConnection.closeStatement(prepStatement);
		}
		
		return retValue;
	}

}
