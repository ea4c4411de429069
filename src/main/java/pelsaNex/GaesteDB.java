/*
 * Reads and writes guest rows in the gaeste table, and reads the gaesteview view, through the
 * shared DBConnection. Each method prepares its SQL, binds parameters by position, runs it and
 * closes the statement in finally; getGaesteSet differs and hands its open ResultSet to the
 * caller. Inserts, updates and deletes run between beginTransaction and commitTransaction, with
 * rollbackTransaction in the catch. Errors appear as a dialog and the method returns its starting
 * value: -1, false, an empty string or list, or a freshly constructed Gast. Counting, export, the
 * result set and zapGaeste filter on ID > 0, which keeps a row with ID 0 out of them.
 */
package pelsaNex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import util.ListItem;

public class GaesteDB {
	/**
	 * Private so the class is only used through its static methods.
	 */
	private GaesteDB(){
		
	}
	
	/**
	 * Gives the largest ID in gaeste, which insertGast takes as the ID of the row it just
	 * inserted.
	 */
	private static int getMaxID() {
		String sql = " SELECT MAX(ID) ";
        sql +=" FROM gaeste ";

        int retValue = -1;
        try{
				// executeScalar catches its own errors and returns null, so a failed query, a
				// missing connection or an empty table (MAX over no rows is NULL) all leave -1.
				Object obj = DBConnection.executeScalar(sql);
				if(obj != null){
					// The cast needs the driver to return the MAX column as Integer; any other
					// type throws and is reported by the catch below.
					retValue = (Integer)obj;
				}
        }
        catch(Exception ex){
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim MAX-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
        		    JOptionPane.ERROR_MESSAGE);
        }
        
	    return  retValue;
	}

	public static boolean isGastVorhanden(int ID) {
		String sql = " SELECT COUNT(*) ";
		sql += " FROM gaeste";
		sql += " WHERE ID = ? ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		boolean retValue = false;
		try{
			prepStatement.setInt(1, ID);
			result = prepStatement.executeQuery();
			if(result != null){
				// COUNT(*) yields exactly one row, so next() succeeds whenever the query ran; any
				// count above 0 means the ID exists.
				result.next();
				retValue = result.getInt(1) > 0;
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Exist-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
			        JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
		return retValue;
	}

	public static int getGaesteAnzahl() {
		String sql = " SELECT COUNT(*) ";
		sql += " FROM gaeste ";
		sql += " WHERE ID > 0 ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		// Starts at -1 so a failed count can be told apart from a table with no guests, which
		// gives 0.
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
			        "Fehler beim Count-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
			        JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
	    return  retValue;
	}
	
	public static Gast getGast(int ID){
		String sql = " SELECT ID, gastname, vorname, kurzgast, ";
        sql += " einrichtung, telefon, letzterzugriff ";
        sql += " FROM gaeste ";
        sql += " WHERE ID = ? ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        ResultSet result = null;
        // If the ID is not found, next() is false, the first getInt throws, and the caller gets
        // this new Gast with none of the setters applied.
        Gast retValue = new Gast();
        try{
		    	prepStatement.setInt(1, ID);
			    result = prepStatement.executeQuery();
			    if(result != null){
			    	result.next();
			    	// Columns are read by position, so these indexes must follow the order of the
			    	// SELECT list above.
			    	retValue.setID(result.getInt(1));
			    	retValue.setName(result.getString(2));
			    	retValue.setVorname(result.getString(3));
			    	retValue.setKurzname(result.getString(4));
			    	retValue.setEinrichtung(result.getInt(5));
			    	// setTelefon is called only for a non-null telefon column, so a NULL leaves
			    	// whatever value Gast() gives the phone field.
			    	Object test = result.getObject(6);
			    	if(test != null){
			    	  retValue.setTelefon(result.getString(6));
			    	}
			    	retValue.setLetzterzugriff(result.getString(7));
			    }
			    
        }
        catch(Exception ex){
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim ID-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
        		    JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
	    return  retValue;
	}
	
	public static String getEinrichtung(int ID) {
		String sql = " SELECT einrichtung ";
		sql += " FROM gaesteview ";
		sql += " WHERE ID = ? ";
		
		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		String retValue = "";
		try{
			prepStatement.setInt(1, ID);
			result = prepStatement.executeQuery();
			if(result != null){
				result.next();
			    // Read from the view with getString; an unknown ID makes next() false and the read
			    // throw, leaving the empty string, while a NULL column returns null.
			    retValue =  result.getString(1);
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Einrichtung-Zugriff auf die View GaesteView: "
			        + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
	    return  retValue;
	}

	public static ArrayList<ListItem> getGaesteListe() {
		String sql =" SELECT ID, kurzgast ";
		sql += " FROM gaesteview ";
		// There is no ID filter here, unlike the other guest queries, so an ID 0 row in the view
		// is listed too; ORDER BY 1 sorts by ID.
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
			        "Fehler beim Liste-Zugriff auf die View GaesteView: "
			        + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
	    return  retValue;
	}

	/**
	 * The guests for the export. Like getGaesteAnzahl it leaves out the ID 0 row, which an import
	 * would otherwise add again as a blank guest.
	 */
	public static ArrayList<Gast> getGaesteTabelle() {
		String sql = " SELECT ID, gastname, vorname, kurzgast, ";
        sql += " einrichtung, telefon, letzterzugriff ";
        sql += " FROM gaeste ";
        sql += " WHERE ID > 0 ";

			PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
	        ResultSet result = null;
	        ArrayList<Gast> retValue = new ArrayList<Gast>();
	        try{
				    result = prepStatement.executeQuery();
				    while(result.next()){
						Gast gast = new Gast();
				    	gast.setID(result.getInt(1));
						gast.setName(result.getString(2));
				    	gast.setVorname(result.getString(3));
				    	gast.setKurzname(result.getString(4));
				    	gast.setEinrichtung(result.getInt(5));
				    	Object test = result.getObject(6);
				    	if(test != null){
				    	  gast.setTelefon(result.getString(6));
				    	}
				    	gast.setLetzterzugriff(result.getString(7));
						// A guest is added only after all its columns are read; if a read fails,
						// that row is dropped and the rows before it are returned.
						retValue.add(gast);
				    }
				    
		        }
				catch(Exception ex){
		        	JOptionPane.showMessageDialog(null,
		                    "Fehler beim Tabelle-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
		        		    JOptionPane.ERROR_MESSAGE);
		        }
		        finally{
		        	DBConnection.closeStatement(prepStatement);
		        }
        
	    return  retValue;
	}

	public static ResultSet getGaesteSet() {
		// The aliases become the column labels the caller reads from the result set's metadata.
		String sql = " SELECT ID ID, ";
        sql += " gastname AS Name, vorname AS Vorname, einrichtung AS Einrichtung, ";
        sql += " telefon AS Telefon ";
        sql += " FROM gaesteview ";
        sql += " WHERE ID > 0 ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        ResultSet retValue = null;
        try{
			// The statement stays open because closing it would close the result set returned
			// here; on error the method returns null.
			retValue = prepStatement.executeQuery();
        }
        catch(Exception ex){
        	JOptionPane.showMessageDialog(null,
        	        "Fehler beim RSet-Zugriff auf die View GaesteView: " + ex.getMessage(), "db-Fehler",
        	        JOptionPane.ERROR_MESSAGE);
        }
        
        return retValue;
	}

	public static int insertGast(Gast gast) {
		String sql = " INSERT INTO gaeste ";
        sql += " (gastname, vorname, kurzgast, ";
        sql += " einrichtung, telefon, letzterzugriff) ";
        // letzterzugriff is filled by the database with CURRENT_TIMESTAMP, and the ID column is
        // not listed, so its value comes from the database side.
        sql += " VALUES ( ?, ?, ?, ?, ?, CURRENT_TIMESTAMP )";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        int retValue = -1;
        try{
				prepStatement.setString(1, gast.getName());
				prepStatement.setString(2, gast.getVorname());
				prepStatement.setString(3, gast.getKurzname());
				// The parameters are bound before the transaction begins, so a failure while
				// binding reaches the catch with auto-commit still on, and the rollback there does
				// nothing.
				prepStatement.setInt(4, gast.getEinrichtung());
				prepStatement.setString(5, gast.getTelefon());
				DBConnection.beginTransaction();
			    prepStatement.executeUpdate();
				// Read inside the transaction on the same connection, so the uncommitted new row
				// is visible to the MAX query; the largest ID is returned as the new guest's ID.
				retValue = getMaxID();
				// commitTransaction handles its own failure with a rollback and a dialog and does
				// not throw, so retValue already holds the ID at this point.
				DBConnection.commitTransaction();
        }
        catch(Exception ex){
        	DBConnection.rollbackTransaction();
        	JOptionPane.showMessageDialog(null,
        	        "Fehler beim Insert-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
        	        JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
	}

	public static boolean updateGast(int ID, Gast gast) {
		String sql = " UPDATE gaeste ";
        sql += " SET gastname = ?, vorname = ?, kurzgast = ?, ";
        sql += " einrichtung = ?, telefon = ?, ";
        sql += " letzterzugriff = CURRENT_TIMESTAMP ";
        sql += " WHERE ID = ? ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        boolean retValue = false;
        try{
			    prepStatement.setString(1, gast.getName());
			    prepStatement.setString(2, gast.getVorname());
			    prepStatement.setString(3, gast.getKurzname());
			    prepStatement.setInt(4, gast.getEinrichtung());
			    prepStatement.setString(5, gast.getTelefon());
			    prepStatement.setInt(6, ID);
			    DBConnection.beginTransaction();
			    prepStatement.executeUpdate();
				DBConnection.commitTransaction();
			    // The row count from executeUpdate is not checked, so true is returned even when
			    // no row has this ID.
			    retValue = true;
        }
        catch(Exception ex){
        	DBConnection.rollbackTransaction();
    	    JOptionPane.showMessageDialog(null,
                    "Fehler beim Update-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
        		    JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
	}

	public static boolean deleteGast(int ID) {
		String sql = " DELETE FROM gaeste ";
        sql += " WHERE ID = ? ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        boolean retValue = false;
        try{
			    prepStatement.setInt(1, ID);
			    DBConnection.beginTransaction();
			    prepStatement.executeUpdate();
				DBConnection.commitTransaction();
			    // As in updateGast, true means the statement ran, not that a row was removed; this
			    // method also deletes ID 0 if asked, which zapGaeste leaves out.
			    retValue = true;
        }
        catch(Exception ex){
        	DBConnection.rollbackTransaction();
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim Delete-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
        			JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
	}

	public static boolean zapGaeste() {
		String sql = " DELETE FROM gaeste ";
        // Deletes every guest with a positive ID in one transaction; rows with ID 0 or below stay.
        sql += " WHERE ID > 0 ";
        
        PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
        boolean retValue = false;
        try{
        	DBConnection.beginTransaction();
        	prepStatement.executeUpdate();
			DBConnection.commitTransaction();
        	retValue = true;
        }
        catch(Exception ex){
        	DBConnection.rollbackTransaction();
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim ZAP-Zugriff auf die Tabelle Gaeste: " + ex.getMessage(), "db-Fehler",
        			JOptionPane.ERROR_MESSAGE);
        }
        finally{
        	DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;

}

}
