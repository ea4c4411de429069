/*
 * Modal Swing dialog that edits one Kuchen record: showDialog loads the record through KuchenDB
 * when an ID above -1 was given, copies the akt* values into the widgets, and blocks until the
 * window is disposed. Every edit to a text field, the checkbox, the combo or the spinner sets
 * hasChanged through the listener methods the class implements itself. OK, Escape and the window
 * close button all go through windowClosing and queryExit. There plausi validates the widgets and
 * copies them back into the akt* fields, and after confirmation the record is inserted or updated
 * through KuchenDB. The sort choices come from SortenDB.
 */
package pelsaNex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.DatenPlausi;
import util.ListItem;

/**
 * Registers itself as the listener for its own widgets and window, so each handler tells sources
 * apart by comparing e.getSource() with the fields.
 */
public class KuchenForm extends JDialog implements ActionListener, KeyListener, DocumentListener, FocusListener, WindowListener, ChangeListener, ItemListener {

	private static final long serialVersionUID = 20150424L;

	private JLabel jLabelDummy;
	private JTextField tfAnbieter, tfKurzname, tfBeschreibung, tfDatum,
			tfPreis;
	private JCheckBox ckbDiabetiker;
	private JButton btnOK, btnAbbrechen;
	private JSpinner spAnzahl;
	private JComboBox<ListItem> cboSorte;
	private DefaultComboBoxModel<ListItem> cboSorteModel;
	private Component owner;
	private KeyboardFocusManager kbFocusManager;
	/**
	 * -1 marks a new record; after a successful insert it holds the ID returned by
	 * KuchenDB.insertKuchen, which showDialog then returns.
	 */
	private int aktID = -1;
	/**
	 * Set by the listeners on every edit and reset by initDialog after the widgets are filled; it
	 * decides whether closing asks to save and what showDialog returns.
	 */
	private boolean hasChanged = false;
	/**
	 * True when the dialog was opened with an existing ID; it selects update over insert and lets
	 * plausi accept a price and count of 0.
	 */
	private boolean isVorhanden = false;
	/**
	 * Buffer between widgets and database: the defaults or readEntry fill these, initFrame shows
	 * them, and plausi overwrites them from the widgets before saving.
	 */
	private String aktDatum, aktAnbieter, aktBeschreibung, aktKurzname;
	private int aktAnzahl, aktSorte;
	private Double aktPreis;
	private boolean aktDiabetiker;
	/**
	 * Formats today's date as the default; the pattern yields 10 characters, the length that
	 * keyTyped caps and keyPressed requires.
	 */
	private DateFormat df = new SimpleDateFormat("dd.MM.yyyy");

	public KuchenForm() {
		initializeComponent();
	}

	public KuchenForm(int ID) {
		this();
		aktID = ID;
	}

	/**
	 * Sets the values a new record starts with and places every widget at fixed pixel bounds,
	 * because the layout is null.
	 */
	private void initializeComponent() {
		aktBeschreibung = "";
		aktAnbieter = "anbieter";
		aktKurzname = "name";
		aktAnzahl = 0;
		aktSorte = 0;
		aktDatum = df.format(new Date());
		aktDiabetiker = true;
		aktPreis = 0.00;

		setTitle("Kuchen");
		setLayout(null);
		setSize(new Dimension(380, 480));
		// Closing is left to windowClosing, so an unsaved or invalid form can keep the window
		// open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		addWindowListener(this);

		// jLabelDummy is reused for every label, so only the last label stays referenced.
		jLabelDummy = new JLabel("Name");
		jLabelDummy.setBounds(20, 10, 100, 25);
		add(jLabelDummy);
		tfKurzname = new JTextField();
		tfKurzname.setBounds(20, 35, 300, 25);
		tfKurzname.setMargin(new Insets(0, 2, 0, 0));
		tfKurzname.addKeyListener(this);
		tfKurzname.addFocusListener(this);
		tfKurzname.getDocument().addDocumentListener(this);
		add(tfKurzname);

		jLabelDummy = new JLabel("Anbieter");
		jLabelDummy.setBounds(20, 65, 100, 25);
		add(jLabelDummy);
		tfAnbieter = new JTextField();
		tfAnbieter.setBounds(20, 90, 300, 25);
		tfAnbieter.setMargin(new Insets(0, 2, 0, 0));
		tfAnbieter.addKeyListener(this);
		tfAnbieter.addFocusListener(this);
		tfAnbieter.getDocument().addDocumentListener(this);
		add(tfAnbieter);

		jLabelDummy = new JLabel("Beschreibung");
		jLabelDummy.setBounds(20, 120, 100, 25);
		add(jLabelDummy);
		tfBeschreibung = new JTextField();
		tfBeschreibung.setBounds(20, 145, 300, 25);
		tfBeschreibung.setMargin(new Insets(0, 2, 0, 0));
		tfBeschreibung.addKeyListener(this);
		tfBeschreibung.addFocusListener(this);
		tfBeschreibung.getDocument().addDocumentListener(this);
		add(tfBeschreibung);

		jLabelDummy = new JLabel("Abgabedatum");
		jLabelDummy.setBounds(20, 175, 100, 25);
		add(jLabelDummy);
		tfDatum = new JTextField();
		tfDatum.setBounds(20, 200, 100, 25);
		tfDatum.setMargin(new Insets(0, 2, 0, 0));
		tfDatum.addKeyListener(this);
		tfDatum.addFocusListener(this);
		tfDatum.getDocument().addDocumentListener(this);
		add(tfDatum);
		ckbDiabetiker = new JCheckBox("für Diabetiker geeignet");
		ckbDiabetiker.setBounds(170, 200, 200, 25);
		ckbDiabetiker.addItemListener(this);
		add(ckbDiabetiker);
		
		jLabelDummy = new JLabel("Preis");
		jLabelDummy.setBounds(20, 230, 100, 25);
		add(jLabelDummy);
		tfPreis = new JTextField();
		tfPreis.setBounds(20, 255, 100, 25);
		tfPreis.setMargin(new Insets(0, 2, 0, 0));
		tfPreis.addKeyListener(this);
		tfPreis.addFocusListener(this);
		tfPreis.getDocument().addDocumentListener(this);
		add(tfPreis);

		jLabelDummy = new JLabel("Anzahl");
		jLabelDummy.setBounds(175, 230, 100, 25);
		add(jLabelDummy);
		spAnzahl = new JSpinner();
		spAnzahl.setBounds(175, 255, 100, 25);
		spAnzahl.addChangeListener(this);
		spAnzahl.addFocusListener(this);
		add(spAnzahl);

		jLabelDummy = new JLabel("Sorte");
		jLabelDummy.setBounds(20, 285, 100, 25);
		add(jLabelDummy);
		cboSorteModel = new DefaultComboBoxModel<ListItem>();
		cboSorte = new JComboBox<ListItem>(cboSorteModel);
		cboSorte.setBounds(20, 310, 300, 25);
		cboSorte.setBackground(Color.WHITE);
		cboSorte.addItemListener(this);
		add(cboSorte);

		btnOK = new JButton("OK");
		btnOK.setBounds(50, 400, 120, 25);
		btnOK.addActionListener(this);
		// Non-focusable buttons leave keyboard focus in the current field when they are clicked.
		btnOK.setFocusable(false);
		add(btnOK);
		btnAbbrechen = new JButton("Abbrechen");
		btnAbbrechen.setBounds(210, 400, 120, 25);
		btnAbbrechen.addActionListener(this);
		btnAbbrechen.setFocusable(false);
		add(btnAbbrechen);
	}

	/**
	 * Stores the owner so initDialog can center the dialog on it, then runs showDialog().
	 */
	public int showDialog(Component param_owner) {
		owner = param_owner;
		return showDialog();
	}

	/**
	 * setVisible(true) blocks because initDialog makes the dialog modal. It returns aktID (the new
	 * ID after an insert) when hasChanged is still set at close, otherwise -1. Abbrechen clears
	 * hasChanged, so it yields -1 unless pruefeSpinner sets the flag again.
	 */
	public int showDialog() {
		initDialog();
		setVisible(true);
		if (hasChanged)
			return aktID;
		return -1;
	}

	/**
	 * Order matters: readEntry must fill the akt* fields before initFrame copies them into the
	 * widgets. hasChanged is assigned last because setText, setSelected and setSelectedItem in
	 * initFrame fire the listeners that set it. A new record therefore starts as changed and asks
	 * to save on close; an existing one starts unchanged.
	 */
	private void initDialog() {
		setModal(true);
		setLocationRelativeTo(owner);
		kbFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		isVorhanden = aktID > -1;
		if (isVorhanden) readEntry();
		initFrame();
		hasChanged = !isVorhanden;
	}

	private void initFrame() {
		// Uses the default locale's decimal separator, e.g. 2.5 becomes 2,50 under a comma locale;
		// plausi accepts either separator.
		DecimalFormat f = new DecimalFormat("0.00");
		tfAnbieter.setText(aktAnbieter);
		tfBeschreibung.setText(aktBeschreibung);
		tfKurzname.setText(aktKurzname);
		// A fresh model on each call, limited to 0..500 in steps of 1; SpinnerNumberModel throws
		// IllegalArgumentException when aktAnzahl lies outside that range.
		spAnzahl.setModel(new SpinnerNumberModel(aktAnzahl, 0, 500, 1));
		tfDatum.setText(aktDatum);
		tfPreis.setText(f.format(aktPreis));
		ckbDiabetiker.setSelected(aktDiabetiker);
		
		ArrayList<ListItem> sortenListe = SortenDB.getSortenListe();
		// New records list every sort, existing ones only those with a value above 0. The item
		// whose value equals aktSorte is selected, which is 0 for a new record.
		for (ListItem item : sortenListe) {
			if (!isVorhanden || (Integer) item.getValueMember() > 0)
				cboSorteModel.addElement(item);
			if ((Integer) item.getValueMember() == aktSorte)
				cboSorte.setSelectedItem(item);
		}
	}

	/**
	 * When KuchenDB.getKuchen gives null, the defaults stay in place while isVorhanden remains
	 * true, so a later save still goes to updateEntry.
	 */
	private void readEntry() {
		Kuchen kuchen = KuchenDB.getKuchen(aktID);
		if (kuchen == null)
			return;
		aktBeschreibung = kuchen.getBeschreibung();
		aktAnbieter = kuchen.getAnbieter();
		aktKurzname = kuchen.getKurzkuchen();
		aktSorte = kuchen.getSorte();
		aktAnzahl = kuchen.getAnzahl();
		aktDatum = kuchen.getAbgabedatum();
		aktDiabetiker = kuchen.isDiabetikergeeignet();
		aktPreis = kuchen.getPreis();
	}

	/**
	 * Builds a Kuchen from the akt* fields, which plausi must have refreshed first, and passes on
	 * KuchenDB.updateKuchen's result.
	 */
	private boolean updateEntry() {
		Kuchen kuchen = new Kuchen();

		kuchen.setID(aktID);
		kuchen.setAnbieter(aktAnbieter);
		kuchen.setBeschreibung(aktBeschreibung);
		kuchen.setKurzkuchen(aktKurzname);
		kuchen.setAbgabedatum(aktDatum);
		kuchen.setAnzahl(aktAnzahl);
		kuchen.setPreis(aktPreis);
		kuchen.setSorte(aktSorte);
		kuchen.setDiabetikergeeignet(aktDiabetiker);
		
		return KuchenDB.updateKuchen(aktID, kuchen);
	}

	/**
	 * Like updateEntry but without an ID; a returned ID above -1 counts as success and replaces
	 * aktID.
	 */
	private boolean insertEntry() {
		Kuchen kuchen = new Kuchen();

		kuchen.setAnbieter(aktAnbieter);
		kuchen.setBeschreibung(aktBeschreibung);
		kuchen.setKurzkuchen(aktKurzname);
		kuchen.setAbgabedatum(aktDatum);
		kuchen.setAnzahl(aktAnzahl);
		kuchen.setPreis(aktPreis);
		kuchen.setSorte(aktSorte);
		kuchen.setDiabetikergeeignet(aktDiabetiker);
		
		aktID = KuchenDB.insertKuchen(kuchen);
		if (aktID > -1)
			return true;
		else
			return false;
	}

	// für Abfrage bei Programmende und Escape-Taste benötigt
	private boolean queryExit() {
		// Runs first so that a number typed into the spinner but not yet committed still counts as
		// a change.
		pruefeSpinner();
		if (!hasChanged)
			return true;
		// Invalid input keeps the dialog open; fehler has already shown the message and focused
		// the field.
		if (!plausi())
			return false;
		Object[] options = { "Ja", "Nein", "Abbrechen" };
		// Abbrechen is the preselected button; closing this box returns CLOSED_OPTION, which the
		// default branch treats like Abbrechen.
		int retValue = JOptionPane.showOptionDialog(this,
				"Daten wurden geändert\nÄnderungen speichern?", "Frage",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[2]);

		switch (retValue) {
		case JOptionPane.YES_OPTION:
			// The dialog closes only if the insert or update succeeded.
			return saveEntry();
		case JOptionPane.NO_OPTION:
			// Closes without saving, and hasChanged stays true, so showDialog still returns aktID.
			return true;
		case JOptionPane.CANCEL_OPTION:
			return false;
		default:
			return false;
		}
	}

	private boolean saveEntry() {
		// isVorhanden, fixed in initDialog, chooses between update and insert.
		if (isVorhanden)
			return updateEntry();
		else
			return insertEntry();
	}

	// Um bei Programmende die Auswahl der Anzahl überprüfen zu können
	private void pruefeSpinner() {
		// Text that is no number, for example an empty field, is no value and so no change; the
		// spinner puts its value back when it loses focus. A number outside 0..500 is left to plausi.
		int spinnerValue = (Integer) spAnzahl.getValue();
		// The regex allows at most nine digits, so parseInt cannot overflow. For example, value 3
		// with text 12 marks a change, while value 3 with text 3 does not.
		String spinnerText = ((JSpinner.DefaultEditor) spAnzahl.getEditor())
						.getTextField().getText();

		// Wenn Value und Text nicht gleich sind
		if (spinnerText.matches("-?\\d{1,9}") && Integer.parseInt(spinnerText) != spinnerValue)
			hasChanged = true;
	}

	/**
	 * Checks the widgets in on-screen order and copies each accepted value into its akt* field. It
	 * stops at the first failure, so earlier fields are already copied while later ones keep their
	 * old values.
	 */
	private boolean plausi() {
		if (DatenPlausi.okDatum(tfDatum.getText())) {
			aktDatum = tfDatum.getText();
		} else {
			return fehler(tfDatum, "Datum DD.MM.YYYY");
		}
		aktAnbieter = tfAnbieter.getText();
		if (aktAnbieter.length() < 2) {
			return fehler(tfAnbieter, "Anbieter muß mind.2 Zeichen haben");
		}
		aktBeschreibung = tfBeschreibung.getText();
		aktKurzname = tfKurzname.getText();
		if (aktKurzname.length() < 2) {
			return fehler(tfKurzname, "Name muß mind.2 Zeichen haben");
		}
		if (DatenPlausi.okGeld(tfPreis.getText())) {
			// The comma is swapped for a dot so that both separators parse: 2,50 becomes 2.5. The
			// rule that the price must be above 0 applies to new records only.
			aktPreis = Double.parseDouble(tfPreis.getText().replace(',', '.'));
			if (aktPreis <= 0.00 && !isVorhanden) {
				return fehler(tfPreis, "Preis muß anfangs größer 0.00 sein");
			} 
		} else{
			return fehler(tfPreis, "Preis muß positiv mit 2 Nachkommastellen sein");
		}
		// Typed but uncommitted input is committed to the model first, which refuses text that is
		// no whole number from 0 to 500. Existing entries may keep 0.
		try {
			spAnzahl.commitEdit();
		} catch (ParseException ex) {
			return fehler(spAnzahl, "Anzahl muß zwischen 0 und 500 liegen");
		}
		// The cast holds because the model was built from int values.
		aktAnzahl = (Integer) spAnzahl.getValue();
		if (aktAnzahl < 1 && !isVorhanden) {
			return fehler(spAnzahl, "Anzahl muß anfangs größer 0 sein");
		}
		aktDiabetiker = ckbDiabetiker.isSelected();
		// Reads the numeric value of the selected ListItem, so the combo must have a selection at
		// this point.
		aktSorte = (Integer) ((ListItem) cboSorte.getSelectedItem()).getValueMember();
		return true;
	}

	/**
	 * Always returns false, so callers can return fehler(...) directly; focus moves to the field
	 * that failed.
	 */
	private boolean fehler(Component c, String ursache) {
		JOptionPane.showMessageDialog(this, "Fehler, " + ursache,
				"Plausi Prüfung", JOptionPane.ERROR_MESSAGE);
		c.requestFocusInWindow();
		return false;
	}

	// Window Events

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Shared close path for the window button, Escape, OK and Abbrechen. The dialog is disposed
	 * only when queryExit approves, and that ends the modal wait in showDialog.
	 */
	public void windowClosing(WindowEvent e) {
		if (queryExit())
			dispose();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	// Focus Events

	public void focusGained(FocusEvent e) {
		// Selecting the whole text lets typing replace the value.
		Object o = e.getSource();

		if (o instanceof JTextField) {
			JTextField tf = (JTextField) o;
			tf.selectAll();
		}
		
		// Focus that lands on the spinner itself is passed on to its editor's text field, with the
		// text selected.
		if (o instanceof JSpinner) {
			JSpinner spinner = (JSpinner) o;
			JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) spinner.getEditor();
			JTextField tf = defaultEditor.getTextField();
			tf.selectAll();
			tf.requestFocusInWindow();
		}
		
	}

	public void focusLost(FocusEvent e) {
	}

	// Document Events

	public void insertUpdate(DocumentEvent e) {
		// Any insertion or removal in a text field's document counts as a change, including those
		// caused by the setText calls in initFrame.
		hasChanged = true;
	}

	public void removeUpdate(DocumentEvent e) {
		hasChanged = true;
	}

	public void changedUpdate(DocumentEvent e) {
	}

	// Key Events

	public void keyTyped(KeyEvent e) {
		// Only the five text fields register this listener, so the cast to JTextField holds.
		int kc = e.getKeyChar();
		Object o = e.getSource();

		JTextField tf = (JTextField) o;
		// The date field accepts digits and dots, up to 10 characters. The selection is removed
		// first so that typing over a date fully selected by focusGained replaces it instead of
		// being blocked by the length limit.
		if (o == tfDatum) {
			if (!Character.isDigit(kc) && kc != '.') {
				e.consume();
				return;
			}
			tf.replaceSelection(""); // lösche Selektion bei manueller Eingabe
			if (tf.getText().length() >= 10) {
				e.consume();
				return;
			}
		}
		// The price field accepts digits, dot and comma; the exact format is checked later in
		// plausi.
		if (o == tfPreis) {
			if (!Character.isDigit(kc) && kc != '.' && kc != ',') {
				e.consume();
				return;
			}
		}
	}

	/**
	 * Enter moves to the next component once a field holds text; the date field needs exactly 10
	 * characters, and Beschreibung moves on even when empty.
	 */
	public void keyPressed(KeyEvent e) {
		int kc = e.getKeyCode();
		Object o = e.getSource();

		if (o == tfAnbieter && kc == KeyEvent.VK_ENTER
				&& tfAnbieter.getText().length() > 0) {
			kbFocusManager.focusNextComponent();
		} else if (o == tfBeschreibung && kc == KeyEvent.VK_ENTER) {
			kbFocusManager.focusNextComponent();
		} else if (o == tfKurzname && kc == KeyEvent.VK_ENTER
				&& tfKurzname.getText().length() > 0) {
			kbFocusManager.focusNextComponent();
		} else if (o == tfDatum && kc == KeyEvent.VK_ENTER
				&& tfDatum.getText().length() == 10) {
			kbFocusManager.focusNextComponent();
		} else if (o == tfPreis && kc == KeyEvent.VK_ENTER
				&& tfPreis.getText().length() > 0) {
			kbFocusManager.focusNextComponent();
		}
	}

	/**
	 * Escape takes the same path as the window close button, so changed data triggers the save
	 * question rather than being discarded.
	 */
	public void keyReleased(KeyEvent e) {
		int kc = e.getKeyCode();
		if (kc == KeyEvent.VK_ESCAPE) {
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	// Button Events

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		// OK closes through queryExit, which asks before saving when something changed.
		if (o == btnOK) {
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
		if (o == btnAbbrechen) {
			// Clearing hasChanged lets queryExit close without asking or saving.
			hasChanged = false;
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	// ChangeListener Events

	public void stateChanged(ChangeEvent e) {
		Object o = e.getSource();

		// The spinner is the only ChangeListener source, so arrow clicks and committed edits both
		// land here.
		if (o instanceof JSpinner && o.equals(spAnzahl)) {
			hasChanged = true;
		}
	}

	// ItemListener Events

	public void itemStateChanged(ItemEvent e) {
		// Fired by both the checkbox and the sort combo; a combo selection change fires once for
		// deselection and once for selection.
		hasChanged = true;
	}

}
