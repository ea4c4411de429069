/*
 * Shows the rows of one of three tables in a Swing dialog, picked by the index aktDB (0 Kuchen, 1
 * Gäste, 2 Bestellungen), and lets the user insert, edit, delete, delete all, import and export
 * them. Every refresh goes through a ShowData runnable: it builds a new KuchenBasarTableModel from
 * that table's result set, keeps only the rows that match the filter field, and then reselects the
 * row whose hidden first column equals aktKey. aktKey is shared state: auswahl sets it from the
 * selected row before an edit or delete, a form's return value replaces it, and bulk actions reset
 * it to 0. Nothing is loaded until showDialog runs; when an owner is set, its isAktiv and
 * miKuchenBasar entries at index aktDB are switched on opening and switched back in windowClosing.
 */
package pelsaNex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;

import util.ObjectFeld;
import util.StatusBar;
import util.WinUtil;

/**
 * The dialog itself is the listener for menu, window, selection, key, mouse and filter-document
 * events, so all user actions arrive at the methods below.
 */
public class KuchenBasarTable extends JDialog implements ActionListener, WindowListener, ListSelectionListener, KeyListener, MouseListener
, DocumentListener {

	private static final long serialVersionUID = 20150424L;
		
	// Benutzerkomponenten
	private JMenuBar    menuBar;
	private JMenu       menuDatei;
	private JMenu       menuBearbeiten;
	private JMenu       menuExtra;
	private JMenu       menuHilfe;
	private JMenuItem   miSchliessen;
	private JMenuItem	miNeu;
	private JMenuItem	miAendern;
	private JMenuItem	miLoeschen;
	private JMenuItem	miAnzeigen;
	private JMenuItem	miZap;
	private JMenuItem	miImport;
	private JMenuItem	miExport;
	private JMenuItem   miInfo;
	private JMenuItem   miKurz;
	private JPanel		untereZeile;
	private JTable      tabelle;
	private JScrollPane jspTabelle;
	private StatusBar	statusBar;
	private JTextField  filter;
	
	/**
	 * Both arrays are indexed by aktDB, so their order must match the BASAR_ constants; singular
	 * names title the yes/no questions, plural names title the window and the error boxes.
	 */
	private String[]	aktNameEZ = {"Kuchen","Gast","Bestellung"}; // Einzahl
	private String[]	aktNameMZ = {"Kuchen","Gäste","Bestellungen"}; // Mehrzahl
		
	// allgemeine Datenfelder
	private File fcFile;
	private String hilfePfad;
	/**
	 * Enables or disables the whole Extra menu (refresh, delete all, import, export); the
	 * constructor always overwrites this default.
	 */
	private boolean admin = true;
	/**
	 * Key of the row to select after the next refresh; -1 tells the forms to create a new record,
	 * and 0 is set after bulk actions, which selects the first row unless some row has key 0.
	 */
	private int aktKey;
	/**
	 * Must be 0, 1 or 2; any other value makes setTitle fail with an
	 * ArrayIndexOutOfBoundsException while the constructor builds the components.
	 */
	private int aktDB;
	
	private final int BASAR_KUCHEN      = 0;
	private final int BASAR_GAESTE      = 1;
	private final int BASAR_BESTELLUNGEN = 2;
			
	private MainFrame owner;

	/**
	 * Skips the refresh on the first windowActivated, which comes right after showDialog has
	 * already queued the initial load.
	 */
	private boolean programmStart = true;
	
	private enum DBOperation {DB_SHOW, DB_INSERT, DB_UPDATE, DB_DELETE, DB_EXPORT, DB_IMPORT}	
			
	//*******************************************************************************************
	// Konstruktor
	//*******************************************************************************************		
	 
	public KuchenBasarTable(int aktDB, int aktKey, String pfad, boolean admin) {
		super();
		this.admin  = admin;
		this.aktDB  = aktDB;
		this.aktKey = aktKey;
		fcFile = new File(pfad);
		hilfePfad = pfad;
		initializeComponent();
	}
	
	//*******************************************************************************************
	// Initialisierung des Panels
	//*******************************************************************************************	
	
	private void initializeComponent() {

		// allgemein
		setTitle(aktNameMZ[aktDB]);
		setBounds(10, 10, 800, 480);
		setLayout(new BorderLayout());
		
		// Fenster-Listener
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);

		// Menüzeile
		menuBar = new JMenuBar();
		menuDatei = WinUtil.createMenu(menuBar, "Datei", "file", 'D');
		// actionPerformed tells the menu items apart by identity against these fields, so each
		// item created here must stay stored in its field.
		miSchliessen = WinUtil.createMenuItem(menuDatei, "Schließen", "exit", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'E', "Programm beenden");
		menuBearbeiten = WinUtil.createMenu(menuBar, "Bearbeiten", "change", 'B');
		miNeu = WinUtil.createMenuItem(menuBearbeiten, "Neu", "insert", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'I', "Zeile hinzufügen");
		miAendern = WinUtil.createMenuItem(menuBearbeiten, "Ändern", "update", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'A', "Zeile ändern");
		miLoeschen = WinUtil.createMenuItem(menuBearbeiten, "Löschen", "delete", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'D', "Zeile löschen");
		menuExtra = WinUtil.createMenu(menuBar, "Extra", "change", 'E');
		miAnzeigen = WinUtil.createMenuItem(menuExtra, "(neu) Anzeigen", "refresh", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'R', "neu zeigen");
		miZap = WinUtil.createMenuItem(menuExtra, "(alle) Löschen", "zap", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'Z', "alle löschen");
		miImport = WinUtil.createMenuItem(menuExtra, "Import", "import", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'I', "neue Sätze importieren");
		miExport = WinUtil.createMenuItem(menuExtra, "Export", "export", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'E', "alle Sätze exportieren");
		menuHilfe = WinUtil.createMenu(menuBar, "Hilfe", "help", 'H');
		miInfo = WinUtil.createMenuItem(menuHilfe, "Info", "info", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'I', "Info");
		miKurz = WinUtil.createMenuItem(menuHilfe, "Kurzbeschreibung", "kurz", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'K', "Kurzbeschreibung");        	     		
		setJMenuBar(menuBar);

		// Tabelle der Datensätze
		tabelle = new JTable();
		// Single selection guarantees that auswahl reads exactly one row key.
		tabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		tabelle.getSelectionModel().addListSelectionListener(this);
		// The key listener handles Enter, Home, End, Insert and Delete, and the mouse listener
		// handles double clicks.
		tabelle.addKeyListener(this);
		tabelle.addMouseListener(this);
		jspTabelle = new JScrollPane(tabelle);
		add(jspTabelle, BorderLayout.CENTER);
		
		// untere Zeile Statusbar und Filter
		untereZeile = new JPanel();
		// Two equal columns: the status bar on the left and the filter field on the right.
		untereZeile.setLayout(new GridLayout(0,2));
		statusBar = new StatusBar();
		statusBar.setPreferredSize(new Dimension(0,30));
		untereZeile.add(statusBar);
		filter = new JTextField();
		filter.setPreferredSize(new Dimension(0,30));
		// Every character inserted into or removed from the filter reloads the whole table from
		// the database.
		filter.getDocument().addDocumentListener(this);
		untereZeile.add(filter);
		add(untereZeile, BorderLayout.PAGE_END);
	}

	//**************************************************************************************
	// Owner merken und Dialog anzeigen
	//**************************************************************************************

	public void showDialog(Component owner) {
		// The owner must be a MainFrame, otherwise this cast throws a ClassCastException.
		this.owner = (MainFrame) owner;
		showDialog();
	}
	
	/**
	 * The dialog is created without modality, so setVisible returns at once and the owner's flag
	 * and menu entry are switched right after; without an owner they are left alone.
	 */
	public void showDialog() {
		initDialog();
		setVisible(true);
		if (owner != null) {
			owner.isAktiv[aktDB] = true;
			owner.miKuchenBasar[aktDB].setEnabled(false);
		}
	}	
	
	//*******************************************************************************************
	// Initialisierung des Dialogs
	//*******************************************************************************************		
	 
	private void initDialog() {
		setLocationRelativeTo(owner);
		// This replaces the position computed by setLocationRelativeTo; each table gets its own
		// offset, e.g. aktDB 1 opens at (210, 210) and aktDB 2 at (310, 310).
		setLocation(10 + 100*(aktDB+1), 10 + 100*(aktDB+1));
		menuExtra.setEnabled(admin);
		statusBar.setMessage("Datensätze werden gerade gelesen ...");
		// Loading is queued so the "being read" message and the window appear before the query
		// runs.
		showDataThread(false);
	}

	private void showDataThread(boolean warten) {
		// With warten true, run() executes the refresh synchronously on the calling thread; with
		// false, the refresh is queued on the event thread and runs once the dialog is shown.
		ShowData t = new ShowData(aktKey);
		if(warten)
			t.run();
		else
			SwingUtilities.invokeLater(t);
	}
	
	/**
	 * Refreshes synchronously, so the table is already rebuilt when the calling listener returns.
	 */
	private void neuAufbau() {
		statusBar.setMessage("Datensätze werden neu gelesen ...");
		showDataThread(true);
	}
	
	//*******************************************************************************************
	// Kleinkram
	//*******************************************************************************************

	private void detailFormat() {
		// Stays -1 when the record no longer exists or the form returns no key, and in that case
		// aktKey keeps its value.
		int ergebnis = -1;
		switch (aktDB) {
		case BASAR_KUCHEN:
			// The existence check applies only to existing keys; -1 opens an empty form for a new
			// record.
			if (aktKey > -1 && !KuchenDB.isKuchenVorhanden(aktKey)) {
				meldung("Kuchen ist nicht (mehr) vorhanden");
				break;
			}
			KuchenForm dlg = new KuchenForm(aktKey);
			ergebnis = dlg.showDialog(this);
			break;
		case BASAR_GAESTE:
			if (aktKey > -1 && !GaesteDB.isGastVorhanden(aktKey)) {
				meldung("Gast ist nicht (mehr) vorhanden");
				break;
			}
			GaesteForm dlg2 = new GaesteForm(aktKey);
			ergebnis = dlg2.showDialog(this);
			break;
		case BASAR_BESTELLUNGEN:
			if (aktKey > -1 && !BestellungenDB.isBestellungVorhanden(aktKey)) {
				meldung("Bestellung ist nicht (mehr) vorhanden");
				break;
			}
			BestellungenForm dlg3 = new BestellungenForm(aktKey);
			ergebnis = dlg3.showDialog(this);
			break;
		}
		if(ergebnis > -1)
			aktKey = ergebnis;
		// The refresh runs in every case, also when the record was missing and no form was shown.
		neuAufbau();
	}

	/**
	 * Insert clears aktKey to -1; update and delete take the key from hidden column 0 of the
	 * selected row, which has to hold an Integer for the cast, and do nothing when no row is
	 * selected.
	 */
	private void auswahl(DBOperation operation) {
		int ausw = -1;
		if (operation == DBOperation.DB_INSERT)
			aktKey = -1;
		else { // update delete
			ausw = tabelle.getSelectedRow();
			if (ausw < 0)
				return;
			aktKey = (int) tabelle.getValueAt(ausw, 0);
		}
		switch (operation) {
		case DB_INSERT:
		case DB_UPDATE:
			detailFormat();
			break;
		case DB_DELETE:
			loeschen();
			break;
		}
	}
	
	/**
	 * Kuchen and Gäste are deleted only when no Bestellungen refer to them, and the table is
	 * rebuilt only when the delete call reports success.
	 */
	private void loeschen() {
		boolean ergebnis = false;
		int referenzen = 1;
		if(frage("Soll " + aktNameEZ[aktDB] + " gelöscht werden")) {
			switch (aktDB) {
			case BASAR_KUCHEN:
				if (!KuchenDB.isKuchenVorhanden(aktKey)) {
					meldung("Kuchen ist nicht (mehr) vorhanden");
					return;
				}
				referenzen = BestellungenDB.getBestellungenAnzahlZuKuchen(aktKey);
				if(referenzen > 0) {					
					meldung("Kuchen ist noch in " + referenzen + " Bestellungen vorhanden!");
					return;
				}
				ergebnis = KuchenDB.deleteKuchen(aktKey);
				break;
			case BASAR_GAESTE:
				if (!GaesteDB.isGastVorhanden(aktKey)) {
					meldung("Gast ist nicht (mehr) vorhanden");
					return;
				}
				referenzen = BestellungenDB.getBestellungenAnzahlZuGast(aktKey);
				if(referenzen > 0) {					
					meldung("Gast hat noch " + referenzen + " Bestellungen!");
					return;
				}
				ergebnis = GaesteDB.deleteGast(aktKey);
				break;
			case BASAR_BESTELLUNGEN:
				if (!BestellungenDB.isBestellungVorhanden(aktKey)) {
					meldung("Bestellung ist nicht (mehr) vorhanden");
					// Unlike the other branches this breaks instead of returning, but ergebnis
					// stays false, so no refresh follows either way.
					break;
				}					
				ergebnis = BestellungenDB.deleteBestellung(aktKey);
				break;
			}
			if (ergebnis) {
				aktKey = 0;
				neuAufbau();
			}
		}
	}

	/**
	 * Deleting all Kuchen or Gäste first deletes all Bestellungen; because of the short-circuit
	 * &&, the second table is left untouched if the first delete returns false, and declining the
	 * second question changes nothing.
	 */
	private void zap() {
		boolean ergebnis = false;
		if(frage("Wirklich alle " + aktNameMZ[aktDB] + " löschen?")) {
			switch (aktDB) {
			case BASAR_KUCHEN:
				if(frage("Es müssen dann auch alle Bestellungen gelöscht werden?"))
					ergebnis = BestellungenDB.zapBestellungen() && KuchenDB.zapKuchen();
				break;
			case BASAR_GAESTE:
				if(frage("Es müssen dann auch alle Bestellungen gelöscht werden?"))
					ergebnis = BestellungenDB.zapBestellungen() && GaesteDB.zapGaeste();
				break;
			case BASAR_BESTELLUNGEN:
				ergebnis = BestellungenDB.zapBestellungen();
				break;
			}
			if (ergebnis) {
				aktKey = 0;
				neuAufbau();
			}
		}
	}
	
	/**
	 * The table is rebuilt with aktKey 0 even when the file chooser was cancelled.
	 */
	private void importieren() {
		openFileDialog(DBOperation.DB_IMPORT);
		aktKey = 0;
		neuAufbau();
	}
	
	private void exportieren() {
		openFileDialog(DBOperation.DB_EXPORT);
		aktKey = 0;
		neuAufbau();
	}
	
	/**
	 * Both import and export use the open dialog; the chosen file is kept in fcFile, so the next
	 * chooser starts from its location.
	 */
	private void openFileDialog(DBOperation operation) {
		// FileDialog
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(fcFile);
		fc.setFileFilter(new FileNameExtensionFilter("CSV-Dateien (*.csv)", "csv"));
		fc.addChoosableFileFilter(new FileNameExtensionFilter("Textdateien (*.txt)", "txt"));
		fc.setMultiSelectionEnabled(false);
		fc.setAcceptAllFileFilterUsed(false);

		// Eingabe prüfen
		if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;

		// ohne Endung wird .csv angehängt
		fcFile = fc.getSelectedFile();
		String dateiname = fcFile.toString();
		// Only a name without any dot gets ".csv": "basar" becomes "basar.csv", while "basar.txt"
		// and "liste.alt" stay as they are.
		if (fcFile.getName().indexOf(".") < 0)
			dateiname = dateiname + ".csv";
		if (operation == DBOperation.DB_IMPORT) {
			lesen(dateiname);
		} else if (operation == DBOperation.DB_EXPORT) {
			schreiben(dateiname);
		}
	}

	/**
	 * Each line is handed to the record class's constructor; lines whose object reports getFehler
	 * are skipped without a message, and an exception stops the loop but keeps every record
	 * inserted before it.
	 */
	private void lesen(String dateiname) {
		FileReader rd=null;
		BufferedReader br=null;
		String zeile;
		try {
			rd = new FileReader(dateiname);
			br = new BufferedReader(rd);
			while ((zeile = br.readLine()) != null) {
				switch (aktDB) {
				case BASAR_KUCHEN:
					Kuchen kuchen = new Kuchen(zeile);
					if (!kuchen.getFehler())
						KuchenDB.insertKuchen(kuchen);
					break;
				case BASAR_GAESTE:
					Gast gast = new Gast(zeile);
					if (!gast.getFehler())
						GaesteDB.insertGast(gast);
					break;
				case BASAR_BESTELLUNGEN:
					Bestellung bestellung = new Bestellung(zeile);
					if (!bestellung.getFehler())
						BestellungenDB.importBestellung(bestellung);
					break;
				}
			}
		} catch (IOException e) {
			meldung("IO-Fehler beim Öffnen/Schreiben "+dateiname +" "+e.getMessage());
		} catch (Exception e) {
			meldung("allgemeiner Fehler beim Lesen "+dateiname + " " + e.getMessage());
		} finally {
			try {
				// Closing the BufferedReader also closes the FileReader it wraps.
				if (br != null)
					br.close();
			} catch(IOException e) {
				meldung("IO-Fehler beim Close "+dateiname + " " + e.getMessage());
			}				
		}
	}
	
	/**
	 * The records are read into a list before the file is opened; FileWriter replaces any existing
	 * file, and each record becomes one line from getGesamt.
	 */
	private void schreiben(String dateiname) {
		ArrayList<Kuchen> kuchenliste = null;
		ArrayList<Gast> gaesteliste = null;
		ArrayList<Bestellung> bestellungenliste = null;
		
		switch (aktDB) {
		case BASAR_KUCHEN:
			kuchenliste = KuchenDB.getKuchenTabelle();
			break;
		case BASAR_GAESTE:
			gaesteliste = GaesteDB.getGaesteTabelle();
			break;			
		case BASAR_BESTELLUNGEN:
			bestellungenliste = BestellungenDB.getBestellungenTabelle();
			break;
		}
		
		FileWriter wr = null;
		BufferedWriter bw = null;
		try {
			wr = new FileWriter(dateiname);
			bw = new BufferedWriter(wr);
			
			switch (aktDB) {
			case BASAR_KUCHEN:
				for(Kuchen k:kuchenliste) {
					bw.write(k.getGesamt());
					bw.newLine();
				}
				break;
			case BASAR_GAESTE:
				for(Gast g:gaesteliste) {
					bw.write(g.getGesamt());
					bw.newLine();
				}
				break;			
			case BASAR_BESTELLUNGEN:
				for(Bestellung b:bestellungenliste) {
					bw.write(b.getGesamt());
					bw.newLine();
				}
				break;
			}
			
		} catch (IOException e) {
			meldung("IO-Fehler beim Öffnen/Schreiben "+dateiname +" "+e.getMessage());
		} catch (Exception e) {
			meldung("allgemeiner Fehler beim Schreiben "+dateiname +" "+e.getMessage());
		} finally {
			try {
				// close flushes the buffer, so lines still buffered reach the file only here.
				if (bw != null)
					bw.close();
			} catch(IOException e) {
				meldung("IO-Fehler beim Close "+dateiname+" "+e.getMessage());
			}				
		}
	}

	private void info() {
		meldung("Hier können die " + aktNameMZ[aktDB] + " verwaltet werden");
	}

	private void kurz() {
		statusBar.setMessage("Kurzbeschreibung");
		Hilfe dlg = new Hilfe(this,hilfePfad);
		dlg.showDialog(this);
	}

	/**
	 * Returns true only for "Ja" (index 0); "Nein" is the default button, and both "Nein" (1 =
	 * NO_OPTION) and closing the box (-1 = CLOSED_OPTION) return false.
	 */
	private boolean frage(String frage) {
		Object[] options = { "Ja", "Nein" };
		int retValue = JOptionPane.showOptionDialog(this, frage, aktNameEZ[aktDB], JOptionPane.YES_NO_OPTION,
	                                                    JOptionPane.QUESTION_MESSAGE,
	                                                    null, options, options[1]);
		if (retValue != JOptionPane.NO_OPTION && retValue != JOptionPane.CLOSED_OPTION)
			return true;
		else
			return false;
	}

	private void meldung(String satz) {		
		// Every message, including the info text, is shown with the error icon and the plural
		// table name in the title.
		JOptionPane.showMessageDialog(this, satz, aktNameMZ[aktDB] + "-Tabelle", JOptionPane.ERROR_MESSAGE);				
	}

	//*******************************************************************************************
	// Listener Menuleiste
	//*******************************************************************************************

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() instanceof JMenuItem) {
			JMenuItem mi = (JMenuItem) e.getSource();
			// Refresh resets aktKey to 0, so the first row is selected afterwards.
			if (mi.equals(miAnzeigen)) {
				aktKey = 0;
				neuAufbau();
			} else if (mi.equals(miNeu))
				auswahl(DBOperation.DB_INSERT);
			else if (mi.equals(miAendern))
				auswahl(DBOperation.DB_UPDATE);
			else if (mi.equals(miLoeschen))
				auswahl(DBOperation.DB_DELETE);
			else if (mi.equals(miZap))
				zap();
			else if (mi.equals(miImport))
				importieren();
			else if (mi.equals(miExport))
				exportieren();
			else if (mi.equals(miInfo))
				info();
			else if (mi.equals(miKurz))
				kurz();
			else if (mi.equals(miSchliessen))
				windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	//*******************************************************************************************
	// Window-, List-, Keyselection-, Document-Listener
	//*******************************************************************************************

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// The owner's flag and menu entry are reset only when showDialog(Component) set an owner.
		// Answering "Nein" or closing the question box keeps the dialog open.
		if(frage(aktNameMZ[aktDB] + " schließen?")) {
			if (owner != null) {
				owner.isAktiv[aktDB] = false;
				owner.miKuchenBasar[aktDB].setEnabled(true);
			}
			dispose();
		}
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
		// After the first activation, every later one (for example when a form dialog closes)
		// reloads the table if it has rows, and aktKey brings the previous selection back; an
		// empty table is not reloaded here.
		if (!programmStart) {
			if (tabelle.getRowCount() > 0)
				neuAufbau();
		}
		programmStart = false;
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}	
	
	@Override
	public void valueChanged(ListSelectionEvent e) {	
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Consuming Enter stops JTable's own key binding from moving the selection to the next row
		// after the edit form closes.
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			auswahl(DBOperation.DB_UPDATE);
			e.consume();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int kc = e.getKeyCode();
		// Home and End act on key release; End selects the last row by using the row count minus
		// one for both row and column.
		if(kc == KeyEvent.VK_HOME)
			tabelle.changeSelection(0, 0, false, false);
		else if(kc == KeyEvent.VK_END)
			tabelle.changeSelection(tabelle.getRowCount()-1, tabelle.getRowCount()-1, false, false);
		else if(kc == KeyEvent.VK_INSERT)
			auswahl(DBOperation.DB_INSERT);
		else if(kc == KeyEvent.VK_DELETE)
			auswahl(DBOperation.DB_DELETE);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// A double click edits the row that the first click selected.
		if(e.getClickCount() == 2)
			auswahl(DBOperation.DB_UPDATE);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// aktKey 0 sends the selection to the first matching row after the filtered reload.
		aktKey = 0;
		neuAufbau();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		aktKey = 0;
		neuAufbau();
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	//*******************************************************************************************
	// TableModel -> hat Daten und Spaltennamen
	//*******************************************************************************************		
	
	private class KuchenBasarTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 20150305L;
		private int anzahlZeilen;
		private int anzahlSpalten;
		private ArrayList<String> columnNames;
		private ArrayList<ObjectFeld> data;
		private ResultSet rSet = null;
		
		private KuchenBasarTableModel(String filter) {
			switch (aktDB) {
			case BASAR_KUCHEN:
				rSet = KuchenDB.getKuchenSet();
				break;
			case BASAR_GAESTE:
				rSet = GaesteDB.getGaesteSet();
				break;			
			case BASAR_BESTELLUNGEN:
				rSet = BestellungenDB.getBestellungenSet();
				break;
			}
			if(rSet == null)
				return;
			ResultSetMetaData rsMetaData = getMetaData(rSet);
			anzahlSpalten = getColumnCount(rsMetaData);
			setHeader(rsMetaData);
			anzahlZeilen = getData(rSet, filter);
		}
	
		/**
		 * The filter is a case-sensitive substring test on columns 2 to n joined without
		 * separators, with the key column skipped and null values ignored: row (7, "Apfel", 3)
		 * gives "Apfel3", so "fel3" matches but "7" does not. An empty filter keeps every row, and
		 * nulls are stored as "".
		 */
		private int getData(ResultSet rSet,  String filter) {
			data = new ArrayList<ObjectFeld>();
			int zeilen = 0;
			try {
				while (rSet.next()) {
					String auswerten = "";
					for (int spalte = 1; spalte < anzahlSpalten; spalte++) {
						Object test = rSet.getObject(spalte + 1);
						if (test != null)
							auswerten = auswerten + test.toString();
					}
					if (auswerten.indexOf(filter) > -1 || filter.length() == 0) {
						ObjectFeld feld = new ObjectFeld(anzahlSpalten);
						for (int spalte = 0; spalte < anzahlSpalten; spalte++) {
							Object test = rSet.getObject(spalte + 1);
							if (test != null)
								feld.setElement(spalte, rSet.getObject(spalte + 1));
							else
								feld.setElement(spalte, "");
						}
						zeilen++;
						data.add(feld);
					}
				}
				// The whole result set is copied into data and then closed with its statement, so the
				// model never reads from the database again.
				rSet.getStatement().close();
			} catch (Exception ex) {
				// After an exception the rows copied so far are kept and counted, but the
				// statement is not closed.
				JOptionPane.showMessageDialog(null, "getData: " + ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
			return zeilen;
		}
	
		private void setHeader(ResultSetMetaData rsMetaData) {
			columnNames = new ArrayList<String>();
			// JDBC columns are counted from 1, while columnNames and the table are indexed from 0.
			for (int i = 1; i <= anzahlSpalten; i++) {
				columnNames.add(getColumnLabel(rsMetaData, i));
			}
		}
	
		/**
		 * This helper and the next two show an error box and return a neutral value ("", 0 or
		 * null) instead of throwing, so the constructor goes on with what it has.
		 */
		private String getColumnLabel(ResultSetMetaData rsMetaData, int i) {
			String colLabel = "";
			try {
				colLabel = rsMetaData.getColumnLabel(i);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "getColumnLabel: " + ex.getMessage(), "Fehler",
						JOptionPane.ERROR_MESSAGE);
			}
			return colLabel;
		}
	
		private int getColumnCount(ResultSetMetaData rsMetaData) {
			int retValue = 0;
			try {
				retValue = rsMetaData.getColumnCount();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "getColumnCount: " + ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
			return retValue;
		}
	
		private ResultSetMetaData getMetaData(ResultSet rSet) {
			ResultSetMetaData rsMD = null;
			try {
				rsMD = rSet.getMetaData();
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, "getMetaData: " + ex.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
			}
			return rsMD;
		}
	
		@Override
		public String getColumnName(int colIndex) {
			return columnNames.get(colIndex);
		}
	
		@Override
		public int getRowCount() {
			return anzahlZeilen;
		}
	
		@Override
		public int getColumnCount() {
			return anzahlSpalten;
		}
	
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Reads from the copied rows, never from the closed result set.
			return data.get(rowIndex).getElement(columnIndex);
		}
	}

	//*******************************************************************************************
	// inner class für refresh nach import, delete und insert
	//*******************************************************************************************	
	
	private class ShowData implements Runnable {
		private int key = 0;
		private int position = 0;

		public ShowData(int key) {
			this.key = key;
		}

		@Override
		public void run() {
			// A new model makes JTable rebuild its columns, which is why the header font and the
			// hidden key column are set again on every refresh.
			tabelle.setModel(new KuchenBasarTableModel(filter.getText()));
			aktiviere();
			// When no rows match, the key column is not collapsed and the header keeps its default
			// font.
			if (tabelle.getRowCount() > 0) {
				Font font = tabelle.getTableHeader().getFont().deriveFont(Font.BOLD, 14);
				tabelle.getTableHeader().setFont(font);
				setTableColumnInvisible(0);
			}
			switch (aktDB) {
			case BASAR_KUCHEN:
				// Shows matched rows against the table's total, e.g. "Ausgewählt: 3/12" when the
				// filter keeps 3 of 12 Kuchen.
				statusBar.setMessage("Ausgewählt: " + tabelle.getRowCount() + "/" + KuchenDB.getKuchenAnzahl());
				break;
			case BASAR_GAESTE:
				statusBar.setMessage("Ausgewählt: " + tabelle.getRowCount() + "/" + GaesteDB.getGaesteAnzahl());
				break;			
			case BASAR_BESTELLUNGEN:
				statusBar.setMessage("Ausgewählt: " + tabelle.getRowCount() + "/" + BestellungenDB.getBestellungenAnzahl());
				break;
			default:
				statusBar.setMessage("fertig");
				break;
			}
		}

		/**
		 * Sets the column's widths to 0 and blocks resizing; the model still holds the key, so
		 * getValueAt(row, 0) keeps working for auswahl and suche.
		 */
		private void setTableColumnInvisible(int i) {
			tabelle.getColumnModel().getColumn(i).setWidth(0);
			tabelle.getColumnModel().getColumn(i).setMaxWidth(0);
			tabelle.getColumnModel().getColumn(i).setMinWidth(0);
			tabelle.getColumnModel().getColumn(i).setPreferredWidth(0);
			tabelle.getColumnModel().getColumn(i).setResizable(false);
		}

		/**
		 * A key that is not found, such as 0 after a bulk action, falls back to row 0; the
		 * selection is set only when the table has rows.
		 */
		private void aktiviere() {
			if (tabelle.getRowCount() > 0) {
				position = suche(key);
				if (position < 0)
					position = 0;
				tabelle.changeSelection(position, position, false, false);
			}
		}

		/**
		 * Linear scan over column 0 that compares each value as an int; the loop does not stop
		 * early, so if several rows match, the last index wins, and -1 means no match.
		 */
		public int suche(int key) {
			int retVal = -1;
			for (int i = 0; i < tabelle.getRowCount(); i++)
				if ((int) tabelle.getValueAt(i, 0) == key)
					retVal = i;
			return retVal;
		}
	}
}
