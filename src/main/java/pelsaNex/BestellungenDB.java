/*
 * Reads and writes rows of the bestellungen table through static JDBC calls routed via
 * DBConnection, mapping each row to a Bestellung object and back. Each method prepares its own
 * statement, catches any exception by showing an error dialog and returning a fallback value (-1,
 * false, null, an empty list or an unfilled object), and closes the statement in finally, except
 * the method that hands back a live ResultSet. The methods that change orders wrap their work in
 * DBConnection transactions. insertBestellung, komplexesUpdateBestellung and deleteBestellung also
 * keep the cake stock in KuchenDB in step, subtracting or adding the ordered quantity before
 * committing; importBestellung and zapBestellungen leave the stock alone.
 */
package pelsaNex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import util.DatenPlausi;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public class BestellungenDB
{
    /**
     * Standardkonstruktor
     * hat keine Funktion
     */
    private BestellungenDB()
    {
        // leer
    }

    /**
     * Auslesen der ID des neuesten Eintrags in der Tabelle
     * @return int den hoechsten ID-Wert, -1 bei einem Fehler
     */
    private static int getMaxID()
    {
        // Used right after an INSERT to find the new row's key, so it relies on the newest row
        // having the highest ID.
        String sql = " SELECT MAX(ID) ";
        sql       += " FROM bestellungen ";

        int retValue = -1;

        try
        {
            Object obj =
               DBConnection.executeScalar(sql);
            // MAX over an empty table yields SQL NULL, which arrives here as null, so -1 is kept.
            if (obj != null)
            {
                // The cast expects the driver to return the ID as an Integer; any other type
                // throws ClassCastException, which the catch turns into a dialog and -1.
                retValue = (Integer)obj;
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim MAX-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        return retValue;
    }
    
    /**
     * Exist-Zugriff auf die Tabelle Bestellungen
     * @param ID den Wert des Schluessels
     * @return true, wenn vorhanden (eigentlich 1 oder 0),
     * false sonst
     */
    public static boolean isBestellungVorhanden(int ID)
    {
        // COUNT(*) always returns exactly one row, so next() below is called without checking its
        // result.
        String sql = " SELECT COUNT(*) ";
        sql       += " FROM bestellungen";
        sql       += " WHERE ID = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        boolean retValue = false;
        try
        {
            prepStatement.setInt(1, ID);
            result = prepStatement.executeQuery();
            if (result != null)
            {
                result.next();
                // Any count above zero counts as present; a count of 0 gives false, as does a
                // failed query.
                retValue = (result.getInt(1) > 0);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim Exist-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // The finally block closes the statement on both the success and the failure path, the
            // same pattern the other single-query methods use.
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Auslesen der Anzahl der Bestellungen zu einem Kuchen
     * @param kuchen ID des Kuchens
     * @return die Anzahl, -1 bei einem Fehler
     */
    public static int getBestellungenAnzahlZuKuchen(int kuchen)
    {
        // Returns 0 when no order refers to the cake, so a real zero stays distinct from the -1
        // error value.
        String sql = " SELECT COUNT(*) ";
        sql       += " FROM bestellungen";
        sql       += " WHERE kuchen = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        int retValue = -1;
        try
        {
            prepStatement.setInt(1, kuchen);
            result = prepStatement.executeQuery();
            if (result != null)
            {
                result.next();
                retValue = result.getInt(1);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim Anzahl-Zugriff-Kuchen auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Auslesen der Anzahl der Bestellungen zu einem Gast
     * @param gast ID des Gastes
     * @return die Anzahl, -1 bei einem Fehler
     */
    public static int getBestellungenAnzahlZuGast(int gast)
    {
        // Same counting pattern as for cakes, filtered on the gast column.
        String sql = " SELECT COUNT(*) ";
        sql       += " FROM bestellungen";
        sql       += " WHERE gast = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        int retValue = -1;
        try
        {
            prepStatement.setInt(1, gast);
            result = prepStatement.executeQuery();
            if (result != null)
            {
                result.next();
                retValue = result.getInt(1);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim Anzahl-Zugriff-Gast auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Auslesen der Anzahl der Bestellungen in der Tabelle
     * @return int den Anzahlwert
     */
    public static int getBestellungenAnzahl()
    {
        String sql = " SELECT COUNT(*) ";
        sql       += " FROM bestellungen ";
        // Only rows with ID > 0 are counted, the same filter used by getBestellungenSet and
        // zapBestellungen, so rows with ID 0 or below are left out of all three.
        sql       += " WHERE ID > 0 ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        int retValue = -1;
        try
        {
            // No parameter is bound, since this query has no placeholder.
            result = prepStatement.executeQuery();
            if (result != null)
            {
                result.next();
                retValue = result.getInt(1);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim Count-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Einlesen des Objekts zum uebergebenen Schlueselwert
     * @param ID der Schluesselwert
     * @return das Transportobjekt Bestellung, "leer" falls nicht vorhanden
     */
    public static Bestellung getBestellung(int ID)
    {
        String sql = " SELECT ID, gast, kuchen, bestelldatum, menge, ";
        sql       += " gesamtpreis, bezahlt, abgeholt, letzterzugriff ";
        sql       += " FROM bestellungen ";
        sql       += " WHERE ID = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        // Created up front so that a Bestellung object, not null, is returned even when the query
        // fails or finds nothing.
        Bestellung retValue = new Bestellung();
        try
        {
            prepStatement.setInt(1, ID);
            result = prepStatement.executeQuery();
            if (result != null)
            {
                // If no row matches, next() returns false and the following getInt throws; the
                // catch then shows the dialog and the unfilled object from above is returned.
                result.next();
                retValue.setID(result.getInt(1));
                retValue.setGast(result.getInt(2));
                retValue.setKuchen(result.getInt(3));
                // Dates read from the table pass through DatenPlausi.ef2df, while the write
                // methods pass them through df2ef.
                retValue.setBestelldatum(DatenPlausi.ef2df
                		                   (result.getString(4)));
                retValue.setMenge(result.getInt(5));
                retValue.setGesamtpreis(result.getDouble(6));
                retValue.setBezahlt(result.getBoolean(7));
                retValue.setAbgeholt(result.getBoolean(8));
                // letzterzugriff is kept as plain text; every insert and update in this class sets
                // it to CURRENT_TIMESTAMP on the database side.
                retValue.setLetzterzugriff(result.getString(9));
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim ID-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Auslesen der Anzahl zum uebergebenen Schlueselwert
     * (Hilfsfunktion zum speichern der Anzahl bei aenderung
     * der bestellten Menge)
     * @param ID der Schlueselwert
     * @return die alte bestellte Menge, Referenz auf die Tabelle
     * -1 bei einem Fehler
     */
    private static int getMenge(int ID)
    {
        // Reads only the quantity, so the stock an existing order holds can be handed back before
        // the order is changed or deleted; -1 also results when no row has this ID, because getInt
        // then throws and the initial value stays.
        String sql = " SELECT menge ";
        sql       += " FROM bestellungen ";
        sql       += " WHERE ID = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        int retValue = -1;
        try
        {
            prepStatement.setInt(1, ID);
            result = prepStatement.executeQuery();
            if (result != null)
            {
                result.next();
                retValue = result.getInt(1);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim Menge/ID-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Auslesen der ID des Kuchens zum uebergebenen Schlueselwert
     * (Hilfsfunktion zum speichern des Kuchens bei aenderung
     * der bestellten Menge)
     * @param ID der Schlueselwert
     * @return die alte Kuchentsid, nicht Kuchenreferenz
     * -1 bei einem Fehler
     */
    private static int getKuchen(int ID)
    {
        // Like getMenge, but reads the cake key of the order; -1 when the query fails or the ID
        // does not exist.
        String sql = " SELECT kuchen ";
        sql       += " FROM bestellungen ";
        sql       += " WHERE ID = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        int retValue = -1;
        try
        {
            prepStatement.setInt(1, ID);
            result = prepStatement.executeQuery();
            if (result != null)
            {
                result.next();
                retValue = result.getInt(1);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim Kuchen/ID-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Einlesen in den gepufferten Bereich
     * @return Liste der Transportobjekte Bestellung
     */
    public static ArrayList<Bestellung> getBestellungenTabelle()
    {
        // Reads every row, including those with ID 0 or below, unlike the counting and display
        // queries.
        String sql = " SELECT ID, gast, kuchen, bestelldatum, menge, ";
        sql       += " gesamtpreis, bezahlt, abgeholt, letzterzugriff ";
        sql       += " FROM bestellungen ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet result = null;
        ArrayList<Bestellung> retValue = 
          new ArrayList<Bestellung>();
        try
        {
            result = prepStatement.executeQuery();
            // Each row becomes a new Bestellung filled in the same column order as getBestellung;
            // an empty table yields an empty list, and an exception midway returns the rows read
            // up to that point.
            while (result.next())
            {
                Bestellung bestellung = new Bestellung();
                bestellung.setID(result.getInt(1));
                bestellung.setGast(result.getInt(2));
                bestellung.setKuchen(result.getInt(3));
                bestellung.setBestelldatum
                		   (DatenPlausi.ef2df
                		   (result.getString(4)));
                bestellung.setMenge(result.getInt(5));
                bestellung.setGesamtpreis(result.getDouble(6));
                bestellung.setBezahlt(result.getBoolean(7));
                bestellung.setAbgeholt(result.getBoolean(8));
                bestellung.setLetzterzugriff(result.getString(9));
                retValue.add(bestellung);
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim Tabelle-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Einlesen der Bestellungen aus der View fuer die Anzeige
     * @return das ResultSet, null bei einem Fehler
     */
    public static ResultSet getBestellungenSet()
    {
        // Reads from the view bestellungenview, which supplies kurzgast and kurzkuchen in place of
        // the raw keys; the AS aliases become the result's column labels.
        String sql = " SELECT ID ID, ";
        // The server turns the date into text with convert style 104, and the price is cast to
        // DECIMAL(12,2) so it carries two decimal places.
        sql       += " convert(varchar, bestelldatum, 104) AS Bestellung, ";
        sql       += " kurzgast AS Gast, kurzkuchen AS Kuchen, ";
        sql       += " menge AS Menge, CAST(gesamtpreis AS DECIMAL(12,2)) AS Preis, ";
        sql       += " letzterzugriff AS Aktuell  ";
        sql       += " FROM bestellungenview ";
        sql       += " WHERE ID > 0 ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        ResultSet retValue = null;
        try
        {
            retValue = prepStatement.executeQuery();
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null,
              "Fehler beim RSet-Zugriff auf die View BestellungenView: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        // The statement is not closed here, because closing a JDBC Statement also closes its
        // ResultSet; the caller owns the returned set and, through it, the statement.
        return retValue;
    }
    
    /**
     * Neuen Eintrag in die Tabelle Bestellungen
     * @param bestellung
     * @return die ID des neuen Eintrags, -1 bei einem Fehler
     */
    public static int importBestellung(Bestellung bestellung)
    {
        // Writes the order as given without touching the cake stock, unlike insertBestellung; the
        // ID column is omitted so the database assigns the key.
        String sql = " INSERT INTO bestellungen ";
        sql       += " (gast, kuchen, bestelldatum, menge, ";
        sql       += " gesamtpreis, bezahlt, abgeholt, letzterzugriff) ";
        sql       += " VALUES ( ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP )";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        int retValue = -1;
        try
        {
            prepStatement.setInt(1, bestellung.getGast());
            prepStatement.setInt(2, bestellung.getKuchen());
            prepStatement.setString
                           (3, DatenPlausi.df2ef
                                  (bestellung.getBestelldatum()));
            prepStatement.setInt(4, bestellung.getMenge());
            prepStatement.setDouble(5, bestellung.getGesamtpreis());
            prepStatement.setBoolean(6, bestellung.isBezahlt());
            prepStatement.setBoolean(7, bestellung.isAbgeholt());
            // The transaction starts just before the INSERT, so the insert and the getMaxID lookup
            // of the new key are committed together only after both succeed.
            DBConnection.beginTransaction();
            prepStatement.executeUpdate();
            retValue = getMaxID();
            DBConnection.commitTransaction();
        }
        catch (Exception ex)
        {
            // Any failure, even one thrown while binding parameters before the transaction began,
            // leads to rollbackTransaction and the -1 return value.
            DBConnection.rollbackTransaction();
            JOptionPane.showMessageDialog(null,
              "Fehler beim Import-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        
        return retValue;
    }
    
    /**
     * Neuen Eintrag in die Tabelle Bestellungen, der Kuchenvorrat
     * wird um die bestellte Menge verringert
     * @param bestellung
     * @return die ID des neuen Eintrags, -1 bei einem Fehler
     */
    public static int insertBestellung(Bestellung bestellung)
    {
        String sql = " INSERT INTO bestellungen ";
        sql       += " (gast, kuchen, bestelldatum, menge, ";
        sql       += " gesamtpreis, bezahlt, abgeholt, letzterzugriff) ";
        sql       += " VALUES ( ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP )";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        int retValue = -1;
        try
        {
            prepStatement.setInt(1, bestellung.getGast());
            prepStatement.setInt(2, bestellung.getKuchen());
            prepStatement.setString
                           (3, DatenPlausi.df2ef
                                  (bestellung.getBestelldatum()));
            prepStatement.setInt(4, bestellung.getMenge());
            prepStatement.setDouble(5, bestellung.getGesamtpreis());
            prepStatement.setBoolean(6, bestellung.isBezahlt());
            prepStatement.setBoolean(7, bestellung.isAbgeholt());
            // The transaction is opened here and stays open past the finally block, so the stock
            // change below is committed or rolled back together with the INSERT.
            DBConnection.beginTransaction();
            prepStatement.executeUpdate();
        }
        catch (Exception ex)
        {
            DBConnection.rollbackTransaction();
            JOptionPane.showMessageDialog(null,
              "Fehler beim Insert-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
            // Returns -1 at once; the finally block still closes the statement before the method
            // leaves.
            return retValue;
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        
        // Subtracts the ordered quantity from the cake's stock, e.g. stock 10 and menge 3 give 7;
        // the result is passed on unchanged even if it falls below zero.
        int tempKuchen = bestellung.getKuchen();
        int vorrat = KuchenDB.getAnzahl(tempKuchen);
        vorrat -= bestellung.getMenge();
        // If the stock cannot be written, the INSERT is rolled back and -1 returned, so the order
        // is not kept without its stock change.
        if (!KuchenDB.setAnzahl(tempKuchen, vorrat))
        {
            	DBConnection.rollbackTransaction();
            	return retValue;
        }
            
        // The new key is read before committing, inside the same transaction as the insert.
        retValue = getMaxID();
        DBConnection.commitTransaction();
        return retValue;
    }
    
    /**
     * Aendert einen bestimmten Eintrag in Bestellungen
     * und verwaltet automatisch den Kuchenvorrat intern
     * @param ID Schluessel des Eintrags
     * @param bestellung
     * @return true, wenn aendern ok, false sonst
     */
    public static boolean komplexesUpdateBestellung(int ID,
    		                                        Bestellung bestellung)
    {
        // All parameters are bound before the transaction starts; the UPDATE itself runs last,
        // after both stock adjustments have succeeded.
        String sql = " UPDATE bestellungen ";
        sql       += " SET gast = ?, kuchen = ?, bestelldatum = ?, ";
        sql       += " menge = ?, gesamtpreis = ?, bezahlt = ?, abgeholt = ?, ";
        sql       += " letzterzugriff = CURRENT_TIMESTAMP ";
        sql       += " WHERE ID = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        boolean retValue = false;
        try
        {
            prepStatement.setInt(1, bestellung.getGast());
            prepStatement.setInt(2, bestellung.getKuchen());
            prepStatement.setString
                           (3, DatenPlausi.df2ef
                                  (bestellung.getBestelldatum()));
            prepStatement.setInt(4, bestellung.getMenge());
            prepStatement.setDouble(5, bestellung.getGesamtpreis());
            prepStatement.setBoolean(6, bestellung.isBezahlt());
            prepStatement.setBoolean(7, bestellung.isAbgeholt());
            prepStatement.setInt(8, ID);
            DBConnection.beginTransaction();
            
            // The old cake and quantity must be read before the UPDATE overwrites them, because
            // they determine how much stock is handed back.
            int altKuchen = getKuchen(ID);
            int altMenge = getMenge(ID);
            int altVorrat = KuchenDB.getAnzahl(altKuchen);
            // The old quantity goes back to the old cake first, e.g. an order of 2 on a cake with
            // stock 10 raises that stock to 12.
            altVorrat += altMenge;
            if (!KuchenDB.setAnzahl(altKuchen, altVorrat))
            {
            	// A failed stock write rolls back everything done so far and returns false, with
            	// no dialog from this method.
            	DBConnection.rollbackTransaction();
            	return retValue;
            }
            
            int neuKuchen = bestellung.getKuchen();
            int neuMenge = bestellung.getMenge();
            // This read comes after the first setAnzahl, so an unchanged cake nets out correctly:
            // stock 10, old menge 2, new menge 5 gives 10 + 2 = 12, then 12 - 5 = 7.
            int neuVorrat = KuchenDB.getAnzahl(neuKuchen);
            neuVorrat -= neuMenge;
            if (!KuchenDB.setAnzahl(neuKuchen, neuVorrat))
            {
            	// Rolling back here also undoes the stock already handed back to the old cake
            	// above.
            	DBConnection.rollbackTransaction();
            	return retValue;
            }
            	
            // The row is overwritten only after both stock writes succeeded, and the commit covers
            // the stock changes and the UPDATE together.
            prepStatement.executeUpdate();
            DBConnection.commitTransaction();
            retValue = true;
        }
        catch (Exception ex)
        {
            // An exception at any step, including the nested reads, rolls back the stock changes
            // made so far before the dialog is shown.
            DBConnection.rollbackTransaction();
            JOptionPane.showMessageDialog(null,
              "Fehler beim Update-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Loescht einen bestimmten Eintrag aus Bestellungen und
     * verwaltet automatisch den Kuchenvorrat intern
     * @param ID Schluessel des Eintrags
     * @return true, wenn loeschen ok, false sonst
     */
    public static boolean deleteBestellung(int ID)
    {
        String sql = " DELETE FROM bestellungen ";
        sql       += " WHERE ID = ? ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        boolean retValue = false;
        try
        {
            prepStatement.setInt(1, ID);
            // The transaction covers both the stock restore and the DELETE.
            DBConnection.beginTransaction();
            
            int tempKuchen = getKuchen(ID);
            int menge = getMenge(ID);
            // Stock is restored before the DELETE, since getKuchen and getMenge need the row to
            // still exist; e.g. an order of 4 on a cake with stock 6 raises it to 10.
            int vorrat = KuchenDB.getAnzahl(tempKuchen);
            vorrat += menge;
            if (!KuchenDB.setAnzahl(tempKuchen, vorrat))
            {
            	// If the stock cannot be written, nothing is deleted and false is returned.
            	DBConnection.rollbackTransaction();
            	return retValue;
            }
            	
            // The row is removed only after its quantity was handed back, so stock and orders
            // change in one commit.
            prepStatement.executeUpdate();
            DBConnection.commitTransaction();
            retValue = true;
        }
        catch (Exception ex)
        {
            DBConnection.rollbackTransaction();
            JOptionPane.showMessageDialog(null,
              "Fehler beim Delete-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
    
    /**
     * Loescht alle Eintraege in Bestellungen. Achtung - nur anwenden,
     * wenn deleteBestellung nicht machbar ist. Weil sonst der Kuchenvorrat 
     * nicht richtig gehandhabt wird
     * @return true, wenn raus geloescht, false sonst
     */
    public static boolean zapBestellungen()
    {
        // Removes every row with ID > 0 in one statement and leaves the cake stock untouched, so
        // stock held by those orders is not handed back; rows with ID 0 or below remain.
        String sql = " DELETE FROM bestellungen ";
        sql       += " WHERE ID > 0 ";

        PreparedStatement prepStatement = 
          DBConnection.prepareStatement(sql);
    
        boolean retValue = false;
        try
        {
            // The single DELETE still runs inside a transaction, so a failure rolls it back
            // completely and false is returned.
            DBConnection.beginTransaction();
            prepStatement.executeUpdate();
            DBConnection.commitTransaction();
            retValue = true;
        }
        catch (Exception ex)
        {
            DBConnection.rollbackTransaction();
            JOptionPane.showMessageDialog(null,
              "Fehler beim ZAP-Zugriff auf die Tabelle Bestellungen: " +
                                          ex.getMessage(),
              "db-Fehler",
              JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            DBConnection.closeStatement(prepStatement);
        }
        return retValue;
    }
}
