/*
 * Holds one JDBC connection for the whole program in static fields and wraps the common statement
 * calls around it. connectToDatabase must succeed before the other methods do anything: while the
 * connection is null they return null, 0 or nothing at once. Failures are not thrown but shown in
 * a Swing error dialog, after which the method returns its empty value; executeScalarCheck is the
 * one method that lets exceptions reach the caller. beginTransaction, commitTransaction and
 * rollbackTransaction switch auto-commit off and back on, so writes made between them are
 * committed or undone together.
 */
package pelsaNex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

public class DBConnection {
	/**
	 * Shared by every method below; null means there is no open connection.
	 */
	private static Connection dbConn = null;
	private static String connectionString = null;
	public static boolean connectToDatabase(String classForName, 
					String connectionString, String userID, String password) {
        	try{
	    		/*** erzeugen der Driver-Class***/
	    		Class.forName(classForName).newInstance();
	        	/*** Verbindung aufbauen***/
	    		dbConn = DriverManager.getConnection(connectionString, userID, password);
	    		// Stored only after getConnection returned, so getConnectionString stays null
	    		// until a connect succeeds.
	    		DBConnection.connectionString = connectionString;
	    		return true;
	    	}
	    	catch(Exception ex){
	    		JOptionPane.showMessageDialog(null,
			        "Fehler beim Anmelden auf die Datenbank: "+ ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
	    		return false;
	    	}
        }

    public static void closeConnection() {
    	if(dbConn == null) return;
    	try{
    		dbConn.close();
    	}
    	catch(Exception ex){
    		JOptionPane.showMessageDialog(null,
			        "Fehler beim Abmelden von der Datenbank: " + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
    	}finally{
    		// Reset in finally, so even after a failed close the class counts as disconnected and
    		// later calls become no-ops.
    		dbConn = null;
    		connectionString = null;
    	}
    }   
    public static Connection getConnection() {
    	return dbConn;
    }
    public static String getConnectionString() {
    	return connectionString;
    }
    
    public static void beginTransaction() {
    	if(dbConn == null) return;
    	try{
    		// With auto-commit off, every statement runs in one transaction until
    		// commitTransaction or rollbackTransaction ends it.
    		dbConn.setAutoCommit(false);
    	}
    	catch(SQLException ex){
    		JOptionPane.showMessageDialog(null,
			        "Fehler beim Begin of Transaction auf die Datenbank" + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
    	}
    }
    public static void commitTransaction() {
    	if(dbConn == null) return;
    	try{
    		// commit() throws while auto-commit is on, so this guard makes commit a no-op unless
    		// beginTransaction ran. After a commit, auto-commit is switched back on; a failed commit
    		// is rolled back, which switches it back on too.
    		if(dbConn.getAutoCommit()) return;
    		dbConn.commit();
    		dbConn.setAutoCommit(true);
    	}
    	catch(Exception ex){
    		rollbackTransaction();
    		JOptionPane.showMessageDialog(null,
			        "Fehler beim Commit Transaction auf die Datenbank" + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
    	}
    }
    public static void rollbackTransaction() {
    	if(dbConn == null) return;
    	try{
    		// Same guard as in commitTransaction: with auto-commit on there is no open transaction
    		// to undo, and rollback() would throw.
    		if(dbConn.getAutoCommit()) return;
    		dbConn.rollback();
    		dbConn.setAutoCommit(true);
    	}
    	catch(Exception ex){
    		JOptionPane.showMessageDialog(null,
			        "Fehler beim Rollback Transaction auf die Datenbank" + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
    	}
    }

	public static Object executeScalar(String sql) {
		Object retValue = null;
		if(dbConn == null) return retValue;
		Statement stmt = null;
	    try{
	    	stmt = dbConn.createStatement();
			ResultSet rSet = stmt.executeQuery(sql);
			// Only the first column of the first row is read. If the query returns no row, next()
			// is false and getObject throws, so the dialog shows and null is returned.
			rSet.next();
			retValue = rSet.getObject(1);
	    }
	   	catch(Exception ex){
	   		JOptionPane.showMessageDialog(null,
			        "Fehler beim ExecuteScalar Zugriff auf die Datenbank: " + ex.getMessage(),
				   	"db-Fehler", JOptionPane.ERROR_MESSAGE);
	   	} // end try-catch
	   	finally{
	   		// Closing the statement also closes rSet, which is why the value is read before this
	   		// runs.
	   		closeStatement(stmt);
	   	}
		
		return retValue; 
	}	
	
	public static Object executeScalarCheck(String sql) throws Exception {
		Object retValue = null;
		if(dbConn == null) return retValue;
		// Created outside the try, so a failure here propagates with nothing to close; the finally
		// only closes a statement that exists.
		Statement stmt = dbConn.createStatement();
		try{
			ResultSet rSet = stmt.executeQuery(sql);
		    rSet.next();
		    retValue = rSet.getObject(1);
		}finally{
			stmt.close();
		}
		return retValue; 
	}

	public static int executeNoneQuery(String sql) {
		int retValue = 0;
		if(dbConn == null) return retValue;
		Statement stmt = null;
	    try{
	    	stmt = dbConn.createStatement();
	   	    // executeUpdate returns the number of rows affected; 0 stays when there is no
	   	    // connection or the update fails, the same value as an update that matched no rows.
	   	    retValue =  stmt.executeUpdate(sql);
	    }
	    catch(Exception ex){
	       	JOptionPane.showMessageDialog(null,
			        "Fehler beim ExecuteNoneQuery Zugriff auf die Datenbank " + ex.getMessage(),
			        "db-Fehler", JOptionPane.ERROR_MESSAGE);
	    } // end try-catch  
	    finally{
	    	closeStatement(stmt);
	    }
		
		return retValue; 
	}	
	
    public static ResultSet executeQuery(String sql) {
		ResultSet rSet = null;
		if(dbConn == null) return rSet;
	    
	    try{
			// The statement is not closed here because closing it would close the returned
			// ResultSet too; the caller can reach it through rSet.getStatement().
			Statement stmt = dbConn.createStatement();
		    rSet = stmt.executeQuery(sql);
	    }
	    catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim ExecuteQuery Zugriff auf die Datenbank" + ex.getMessage(),
			        "db-Fehler", JOptionPane.ERROR_MESSAGE);
	    } // end try-catch  
	    
		return rSet; 
    }
    
	public static PreparedStatement prepareStatement(String sql) {
		PreparedStatement preparedStatement = null;
		if(dbConn == null) return preparedStatement;
		
        try{
        	// Null is returned when there is no connection or preparing fails, so callers get null
        	// rather than an exception.
        	preparedStatement = dbConn.prepareStatement(sql);
        }
        catch(Exception ex){
        	JOptionPane.showMessageDialog(null,
                    "Fehler beim Vorbereiten des Statements" + ex.getMessage(), "db-Fehler",
        	        JOptionPane.ERROR_MESSAGE);
        }
        
        return preparedStatement;
    }
    
    
	/**
	 * Closes the statement and with it its ResultSet. Null, a statement that was never prepared,
	 * is skipped.
	 */
	public static void closeStatement(Statement stmt) {
		if(stmt == null) return;
		try{
			stmt.close();
		}
		catch(SQLException ex){
			JOptionPane.showMessageDialog(null,
			        "Fehler beim Schließen des Statements: " + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
		}
	}
}
