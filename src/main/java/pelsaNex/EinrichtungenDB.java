/*
 * Reads the einrichtungen table through the shared DBConnection: one row by ID as an Einrichtung,
 * or all rows as ListItem pairs of ID and name. Each method prepares its statement, runs it and
 * closes it in finally, and errors show a dialog instead of being thrown.
 */
package pelsaNex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import util.ListItem;

public class EinrichtungenDB {

	private EinrichtungenDB() {
	}
	public static Einrichtung getEinrichtung(int ID) {
		String sql =" SELECT ID, einrichtung ";
		sql += " FROM einrichtungen ";
		sql += " WHERE ID = ? ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		// Created up front so that an unknown ID or a failed query returns an object with ID 0 and
		// an empty name rather than null.
		Einrichtung retValue = new Einrichtung();
		try{
			prepStatement.setInt(1, ID);
			result = prepStatement.executeQuery();
			if(result != null){
				result.next();
				retValue.setID(result.getInt(1));
				retValue.setEinrichtung(result.getString(2));
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim ID-Zugriff auf die Tabelle Einrichtungen: " 
			         + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
	    return  retValue;
	}
	public static ArrayList<ListItem> getEinrichtungenListe() {
		String sql =" SELECT ID, einrichtung ";
		sql += " FROM einrichtungen ";
		// ORDER BY 1 sorts by the first selected column, ID.
		sql += " ORDER BY 1 ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		ResultSet result = null;
		ArrayList<ListItem> retValue = new ArrayList<ListItem>();
		try{
			result = prepStatement.executeQuery();
			// If a read fails part way, the items added before the error are still returned.
			while(result.next()){
				ListItem listitem = new ListItem(result.getInt(1), result.getString(2));
				retValue.add(listitem);
			}
		}
		catch(Exception ex){
	    	JOptionPane.showMessageDialog(null,
			        "Fehler beim Liste-Zugriff auf die Tabelle Einrichtungen: "
			        + ex.getMessage(), "db-Fehler",
			   		JOptionPane.ERROR_MESSAGE);
		}
		finally{
			DBConnection.closeStatement(prepStatement);
		}
		
	    return  retValue;
	}

}
