/*
 * Modal Swing dialog that creates a new order or edits a stored one, with date, guest, cake,
 * quantity, amount and paid/picked-up flags. showDialog first loads the stored order when aktID is
 * above -1, then fills the controls and blocks until the dialog is disposed. The akt* fields hold
 * the working values. The combo box, slider and text listeners keep them and the derived displays
 * (facility, price, quantity range, amount) in step while the user edits. Each close path shown
 * (close box, Esc, OK, Abbrechen) runs windowClosing, where queryExit validates through plausi,
 * asks whether to save, and inserts or updates through BestellungenDB.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.DatenPlausi;
import util.ListItem;

/**
 * One instance is the listener for every control, so each handler first tells the controls apart
 * by event source.
 */
public class BestellungenForm extends JDialog implements 
		ActionListener, KeyListener, DocumentListener, 
		FocusListener, WindowListener, ItemListener, ChangeListener {

	private static final long serialVersionUID = 20150424L;
	
	private JLabel jLabelDummy;
	
	private JTextField tfDatum;
	private JTextField tfAktuell;
	private JTextField tfEinrichtung;
	private JTextField tfPreis;
	private JTextField tfMenge;
	private JTextField tfBetrag;
	
	private JCheckBox ckbBezahlt;
	private JCheckBox ckbAbgeholt;
	
	private JButton btnOK;
	private JButton btnAbbrechen;
	
	private JSlider slMenge;
	
	private JComboBox<ListItem> cboGast;
	private JComboBox<ListItem> cboKuchen;
	private DefaultComboBoxModel<ListItem> cboGastModel;
	private DefaultComboBoxModel<ListItem> cboKuchenModel;
	
	private Component owner;
	private KeyboardFocusManager kbFocusManager;
	
	/**
	 * -1 marks a new order. After a successful insert it holds the new ID, which showDialog then
	 * returns.
	 */
	private int aktID = -1;
	/**
	 * Set by text, slider, check box and combo box changes. It decides whether closing asks to
	 * save and whether showDialog returns the ID.
	 */
	private boolean hasChanged = false;
	/**
	 * True when editing a stored order. It relaxes the guest, cake and quantity checks in plausi
	 * and hides list items whose value is not above 0.
	 */
	private boolean isVorhanden = false;
	
	private String aktDatum;
	private int aktGast;
	private int aktKuchen;
	/**
	 * The stored cake and quantity are kept so that choosing the original cake again gives this
	 * order's own quantity back to the maximum.
	 */
	private int altKuchen;
	private int altMenge;
	private String aktAktuell;
	private String aktEinrichtung;
	private Double aktPreis;
	private int aktMenge;
	/**
	 * Upper bound of the quantity slider and of quantities typed in focusLost.
	 */
	private int aktMaximal;
	private Double aktBetrag;
	private boolean aktBezahlt;
	private boolean aktAbgeholt;
	
	/**
	 * Gives the default date for new orders in the dd.MM.yyyy form, which fits the 10-character
	 * limit in keyTyped.
	 */
	private DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
	
	
	public BestellungenForm() {
		super();
		initializeComponent();
	}
	
	/**
	 * this() builds the GUI before the ID is stored. showDialog later treats any ID above -1 as a
	 * stored order.
	 */
	public BestellungenForm(int ID) {
		this();
		aktID = ID;
	}
	
	/**
	 * Builds every control with absolute bounds in a null layout and sets defaults for a new
	 * order. readEntry overwrites these defaults for stored orders.
	 */
	private void initializeComponent() {
		
		// Werte für frische Dialoge vorbelegen
		aktDatum = df.format(new Date());
		aktGast = 0;
		aktKuchen = 0;
		altKuchen = - 1;
		aktAktuell = "";
		aktEinrichtung = "";
		aktPreis = 0.0;
		aktMenge = 0;
		aktMaximal = 100;
		aktBezahlt = false;
		aktAbgeholt= false;
		aktBetrag = 0.0;
		// GUI definieren
		setTitle("Bestellung");
		setLayout(null);
		setSize(new Dimension(480,430));
		// The close box only fires windowClosing, so queryExit can keep the dialog open.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		addWindowListener(this);
		// Datum
		jLabelDummy = new JLabel("Bestelldatum");
		jLabelDummy.setBounds(20, 10, 100, 25);
		add(jLabelDummy);
		tfDatum = new JTextField();
		tfDatum.setBounds(20, 35, 100, 25);
		tfDatum.setMargin(new Insets(0,2,0,0));
		tfDatum.addKeyListener(this);
		tfDatum.addFocusListener(this);
		tfDatum.getDocument().addDocumentListener(this);
		add(tfDatum);
		// Aktuell
		jLabelDummy = new JLabel("Aktuell");
		jLabelDummy.setBounds(250, 10, 100, 25);
		add(jLabelDummy);
		// The display-only fields for last access, facility and price are borderless and not
		// focusable, so Tab skips them.
		tfAktuell = new JTextField();
		tfAktuell.setBounds(250, 35, 200, 25);
		tfAktuell.setBorder(null);
		tfAktuell.setFocusable(false);
		tfAktuell.setMargin(new Insets(0,2,0,0));
		add(tfAktuell);
		// Gast
		jLabelDummy = new JLabel("Gast");
		jLabelDummy.setBounds(20, 65, 100, 25);
		add(jLabelDummy);
		cboGastModel = new DefaultComboBoxModel<ListItem>(); 
		cboGast = new JComboBox<ListItem>(cboGastModel); 
		cboGast.setBounds(20, 90, 200, 25);
		cboGast.setBackground(Color.WHITE);
		cboGast.addItemListener(this);
		add(cboGast);
		// Einrichtung
		jLabelDummy = new JLabel("Einrichtung");
		jLabelDummy.setBounds(250, 65, 100, 25);
		add(jLabelDummy);
		tfEinrichtung = new JTextField();
		tfEinrichtung.setBounds(250, 90, 200, 25);
		tfEinrichtung.setBorder(null);
		tfEinrichtung.setFocusable(false);
		tfEinrichtung.setMargin(new Insets(0,2,0,0));
		add(tfEinrichtung);
		// Kuchen
		jLabelDummy = new JLabel("Kuchen");
		jLabelDummy.setBounds(20, 120, 100, 25);
		add(jLabelDummy);
		cboKuchenModel = new DefaultComboBoxModel<ListItem>(); 
		cboKuchen = new JComboBox<ListItem>(cboKuchenModel); 
		cboKuchen.setBounds(20, 145, 200, 25);
		cboKuchen.setBackground(Color.WHITE);
		cboKuchen.addItemListener(this);
		add(cboKuchen);
		// Preis
		jLabelDummy = new JLabel("Preis");
		jLabelDummy.setBounds(250, 120, 100, 25);
		add(jLabelDummy);
		tfPreis = new JTextField();
		tfPreis.setBounds(250, 145, 200, 25);
		tfPreis.setBorder(null);
		tfPreis.setFocusable(false);
		tfPreis.setMargin(new Insets(0,2,0,0));
		add(tfPreis);
		//Menge
		jLabelDummy = new JLabel("Menge");
		jLabelDummy.setBounds(20, 175, 100, 25);
		add(jLabelDummy);
		tfMenge = new JTextField();
		tfMenge.setBounds(20, 200, 100, 25);
		tfMenge.setMargin(new Insets(0,2,0,0));
		tfMenge.addKeyListener(this);
		tfMenge.addFocusListener(this);
		tfMenge.getDocument().addDocumentListener(this);
		add(tfMenge);
		// The range is reset per entry in initMenge.
		slMenge = new JSlider(JSlider.HORIZONTAL,0,aktMaximal,aktMenge);
		slMenge.setBounds(150, 195, 250, 40);
		slMenge.addChangeListener(this);
		add(slMenge);
		// Betrag
		jLabelDummy = new JLabel("Betrag/Spende");
		jLabelDummy.setBounds(20, 230, 100, 25);
		add(jLabelDummy);
		tfBetrag = new JTextField();
		tfBetrag.setBounds(20, 255, 100, 25);
		tfBetrag.setMargin(new Insets(0,2,0,0));
		tfBetrag.addKeyListener(this);
		tfBetrag.addFocusListener(this);
		tfBetrag.getDocument().addDocumentListener(this);
		add(tfBetrag);
		// Checkboxes
		ckbBezahlt = new JCheckBox("bezahlt");
		ckbBezahlt.setBounds(250, 260, 75, 25);
		ckbBezahlt.addItemListener(this);
		add(ckbBezahlt);
		ckbAbgeholt = new JCheckBox("abgeholt");
		ckbAbgeholt.setBounds(350, 260, 100, 25);
		ckbAbgeholt.addItemListener(this);
		add(ckbAbgeholt);
		// OK + Abbrechen
		btnOK = new JButton("OK");
		btnOK.setBounds(100, 350, 120, 25);
		btnOK.addActionListener(this);
		// The buttons take no focus, so keyboard traversal stays on the input controls.
		btnOK.setFocusable(false);
		add(btnOK);
		btnAbbrechen = new JButton("Abbrechen");
		btnAbbrechen.setBounds(280, 350, 120, 25);
		btnAbbrechen.addActionListener(this);
		btnAbbrechen.setFocusable(false);
		add(btnAbbrechen);
	}
	
	/**
	 * Remembers the owner so initDialog can place the dialog relative to it.
	 */
	public int showDialog(Component owner) {
		this.owner = owner;
		return showDialog();
	}
	
	/**
	 * Because the dialog is modal, setVisible blocks until dispose. The result is aktID (the new
	 * ID after an insert) if hasChanged is still set at that point, otherwise -1, as after
	 * Abbrechen.
	 */
	public int showDialog() {
		initDialog();
		setVisible(true);
		if (hasChanged) {
			return aktID;
		} else {
			return -1;
		}
	}

	/**
	 * Order matters: initFrame sets texts, whose document listeners set hasChanged, so the flag
	 * is reset only afterwards (true for new entries, false for existing ones).
	 */
	private void initDialog() {
		// modaler Dialog
		setModal(true);
		// Position
		setLocationRelativeTo(owner);
		// Keyboard
		kbFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Entry existiert ?
		isVorhanden = aktID > - 1;
		// vorhanden ... Werte holen
		if (isVorhanden) {
			readEntry();
		}
		// Frame initialisieren
		initFrame();
		// wenn neu, dann Änderung
		hasChanged = !isVorhanden;
	}
	
	
	/**
	 * Rebuilds the quantity slider for the current aktMaximal and aktMenge and writes the quantity
	 * text. Labels are 0 and the maximum always, the half from 6 up and the quarters from 12 up.
	 * For example, 20 gives 0, 5, 10, 15, 20, and 8 gives 0, 4, 8. With a maximum of 0 both puts
	 * use key 0, leaving one label.
	 */
	private void initMenge() {
		tfMenge.setText(String.valueOf(aktMenge));
		Hashtable<Integer, JLabel> sliderLabelTable = new Hashtable<Integer, JLabel>();
		sliderLabelTable.put(0, new JLabel(String.valueOf(0)));
		if (aktMaximal >= 12) {
			sliderLabelTable.put(aktMaximal / 4, new JLabel(String.valueOf(aktMaximal / 4)));
			sliderLabelTable.put((aktMaximal * 3) / 4, new JLabel(String.valueOf((aktMaximal * 3) / 4)));
		}
		if (aktMaximal >= 6) {
			sliderLabelTable.put(aktMaximal / 2, new JLabel(String.valueOf(aktMaximal / 2)));
		}
		sliderLabelTable.put(aktMaximal, new JLabel(String.valueOf(aktMaximal)));
		// The range is set before the value, so the slider model keeps the value inside the new
		// bounds.
		slMenge.setMinimum(0);
		slMenge.setMaximum(aktMaximal);
		slMenge.setValue(aktMenge);
		slMenge.setMinorTickSpacing(1);
		slMenge.setMajorTickSpacing(5);
		slMenge.setPaintTicks(true);
		slMenge.setPaintLabels(true);
		slMenge.setPaintTrack(false);
		slMenge.setLabelTable(sliderLabelTable);
	}
	
	/**
	 * Shows the selected guest's facility. It is called from itemStateChanged after aktGast is
	 * updated.
	 */
	private void anpassenGast() {
		tfEinrichtung.setText(GaesteDB.getEinrichtung(aktGast));
	}
	
	/**
	 * After a cake change it loads the price and recomputes the maximum from that cake's count. It
	 * then clamps the current slider quantity to the maximum, rebuilds the slider and recomputes
	 * the amount. For example, count 10, original cake with 3 ordered and slider at 15 give a
	 * maximum of 13 and a quantity of 13.
	 */
	private void anpassenKuchen() {

		DecimalFormat f = new DecimalFormat("0.00");
		
		aktPreis = KuchenDB.getPreis(aktKuchen);
		tfPreis.setText(f.format(aktPreis));

		int tempMaximal = KuchenDB.getAnzahl(aktKuchen);
		// The original cake is chosen again, so this order's stored quantity is added to the
		// available count, matching readEntry. altKuchen starts at -1, so new orders never get
		// this bonus.
		if (altKuchen == aktKuchen) {
			tempMaximal += altMenge;
		}
		int tempMenge = slMenge.getValue();

		if (tempMenge > tempMaximal) {
			tempMenge = tempMaximal;
		}
		
		aktMaximal = tempMaximal;
		aktMenge = tempMenge;
		initMenge();
		anpassenBetrag();
	}
	
	/**
	 * The amount is the slider quantity times aktPreis, shown with two decimals and the default
	 * locale's separator. For example, 4 at 2.50 gives 10.00. Any hand-typed amount is
	 * overwritten.
	 */
	private void anpassenBetrag() {
		int tempMenge = slMenge.getValue();
		DecimalFormat f = new DecimalFormat("0.00");
		aktBetrag = tempMenge * aktPreis;
		tfBetrag.setText(f.format(aktBetrag));
	}

	/**
	 * Copies the akt* values into the controls and fills both combo boxes. It runs once from
	 * initDialog.
	 */
	private void initFrame() {
		
		// Menge, without the change listener, so the stored amount is not recomputed
		slMenge.removeChangeListener(this);
		initMenge();
		slMenge.addChangeListener(this);
		
		// Texte
		DecimalFormat f = new DecimalFormat("0.00");
		tfDatum.setText(aktDatum);
		tfAktuell.setText(" " + aktAktuell);
		tfEinrichtung.setText(" " + aktEinrichtung);
		tfPreis.setText(" " + f.format(aktPreis));

		tfBetrag.setText(f.format(aktBetrag));
		
		ckbBezahlt.setSelected(aktBezahlt);
		ckbAbgeholt.setSelected(aktAbgeholt);

		// Gäste
		cboGast.removeItemListener(this);
		ArrayList<ListItem> gaesteListe = GaesteDB.getGaesteListe();
		for (ListItem item : gaesteListe) {
			// For stored orders only items with a value above 0 are offered. New orders get all
			// items, so the default value of 0 can be matched and selected.
			if (!isVorhanden || (Integer) item.getValueMember() > 0) {
				cboGastModel.addElement(item);
			}
			if ((Integer) item.getValueMember() == aktGast) {
				cboGast.setSelectedItem(item);
			}
		}
		cboGast.addItemListener(this);
		
		// Kuchen
		cboKuchen.removeItemListener(this);
		ArrayList<ListItem> kuchenListe = KuchenDB.getKuchenListe();
		for (ListItem item : kuchenListe) {
			if (!isVorhanden || (Integer) item.getValueMember() > 0) {
				cboKuchenModel.addElement(item);
			}
			if ((Integer) item.getValueMember() == aktKuchen) {
				cboKuchen.setSelectedItem(item);
			}
		}
		cboKuchen.addItemListener(this);
		
	}
	
	/**
	 * Loads the stored order into the akt* fields; if none is found for aktID, the defaults stay.
	 * The maximum adds the order's own quantity to the cake's current count, for example 4 left
	 * plus 3 ordered gives 7.
	 */
	private void readEntry() {
		Bestellung bestellung = BestellungenDB.getBestellung(aktID);
		if (bestellung == null) { return; }
		aktDatum = bestellung.getBestelldatum();
		aktAktuell = DatenPlausi.ts2df(bestellung.getLetzterzugriff());
		aktGast = bestellung.getGast();
		aktKuchen = bestellung.getKuchen();
		altKuchen = aktKuchen; // zum vergleichen bei Comboboxänderung
		aktMenge = bestellung.getMenge();
		altMenge = aktMenge; // für den Vorrat bei Comboboxänderung
		aktEinrichtung = GaesteDB.getEinrichtung(aktGast);
		aktMaximal = KuchenDB.getAnzahl(aktKuchen) + aktMenge;
		aktPreis = KuchenDB.getPreis(aktKuchen);
		aktBezahlt = bestellung.isBezahlt();
		aktAbgeholt = bestellung.isAbgeholt();
		aktBetrag = bestellung.getGesamtpreis();
	}

	/**
	 * Writes every working value under aktID and returns the success flag from BestellungenDB.
	 */
	private boolean updateEntry() {
		Bestellung bestellung = new Bestellung();
		bestellung.setID(aktID);
		bestellung.setBestelldatum(aktDatum);
		bestellung.setGast(aktGast);
		bestellung.setKuchen(aktKuchen);
		bestellung.setMenge(aktMenge);
		bestellung.setGesamtpreis(aktBetrag);
		bestellung.setBezahlt(aktBezahlt);
		bestellung.setAbgeholt(aktAbgeholt);
		return BestellungenDB.komplexesUpdateBestellung(aktID, bestellung);
	}
	
	/**
	 * Inserts without an ID. The returned ID replaces aktID, and only a value above -1 counts as
	 * success.
	 */
	private boolean insertEntry() {
		Bestellung bestellung = new Bestellung();
		bestellung.setBestelldatum(aktDatum);
		bestellung.setGast(aktGast);
		bestellung.setKuchen(aktKuchen);
		bestellung.setMenge(aktMenge);
		bestellung.setGesamtpreis(aktBetrag);
		bestellung.setBezahlt(aktBezahlt);
		bestellung.setAbgeholt(aktAbgeholt);
		aktID = BestellungenDB.insertBestellung(bestellung);
		if (aktID > - 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true when the dialog may close. Unchanged data closes at once, and invalid data
	 * keeps the dialog open with focus on the bad field. Ja closes only if saving succeeds and
	 * Nein closes without saving. Abbrechen, or closing the question, which reaches the final
	 * return, keeps the dialog open.
	 */
	private boolean queryExit() {
		int retValue;
		// nix geändert, kodiert exit OK
		if (!hasChanged) { 
			return true; 
		}
		// Richtigkeit prüfen, wenn falsch raus einfach so
		if (!plausi()) { 
			return false; 
		}
		// Mindestens 1 Änderung bzw. Neueintrag vorhanden, 
		// daher fragen ob speichern notwendig oder abbruch  
		Object[] options = {"Ja", "Nein", "Abbrechen"};
		retValue = JOptionPane.showOptionDialog(this, 
				"Daten wurden geändert\n"
			  + "Änderungen speichern?", 
			  	"Frage", 
			  	JOptionPane.YES_NO_CANCEL_OPTION, 
			  	JOptionPane.QUESTION_MESSAGE, 
			  	null, // no custom icon
			  	options, 
			  	options[2]);
		// Antwort auswerten
		switch(retValue) {
			case JOptionPane.YES_OPTION:
				return saveEntry();
			case JOptionPane.NO_OPTION:
				return true;
			case JOptionPane.CANCEL_OPTION:
				return false;
		}
		return false;
	}
	
	private boolean saveEntry() {
		if (isVorhanden) {
			return updateEntry();
		} else {
			return insertEntry();
		}
	}
	
	/**
	 * Copies the controls into the akt* fields in order and stops at the first failure, so earlier
	 * fields may already be updated. A guest, cake or quantity below 1 is rejected only for new
	 * orders.
	 */
	private boolean plausi() {
		// Datum
		if (DatenPlausi.okDatum(tfDatum.getText())) {	
			aktDatum = tfDatum.getText();
		} else {
			return fehler(tfDatum, "Datum DD.MM.YYYY");
		}
		
		// Gast
		aktGast = (Integer) ((ListItem) cboGast.getSelectedItem()).getValueMember();
		if (aktGast < 1 && !isVorhanden) {
			return fehler(cboGast, "Gast muß bestimmt sein");
		}
		
		// Kuchen
		aktKuchen = (Integer) ((ListItem) cboKuchen.getSelectedItem()).getValueMember();
		if (aktKuchen < 1 && !isVorhanden) {
			return fehler(cboKuchen, "Kuchen muß bestimmt sein");
		}
		
		// Menge
		aktMenge = slMenge.getValue();
		if (aktMenge < 1 && !isVorhanden) {
			return fehler(tfMenge, "Menge muß anfangs größer 0 sein");
		}
		
		// Betrag
		if (DatenPlausi.okGeld(tfBetrag.getText())) {	
			// The comma is turned into a point before parsing, so 7,50 becomes 7.5.
			aktBetrag = Double.parseDouble(tfBetrag.getText().replace(',','.'));
		} else {
			return fehler(tfBetrag, "Betrag muß positiv mit 2 Nachkommastellen sein");
		}
		
		// Checkboxes
		aktBezahlt = ckbBezahlt.isSelected();
		aktAbgeholt = ckbAbgeholt.isSelected();

		// dann ist alles roger 
		return true;
	}
	
	/**
	 * Shows the error, focuses the offending control and returns false, so callers can return its
	 * result directly.
	 */
	private boolean fehler(Component c, String ursache) {
		JOptionPane.showMessageDialog(this, 
				"Fehler, " + ursache, "Plausi Prüfung", JOptionPane.ERROR_MESSAGE);
		c.requestFocusInWindow();
		return false;
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Single exit point for the close box, Esc, OK and Abbrechen. The dialog is disposed only when
	 * queryExit agrees, which ends the modal wait in showDialog.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// hier wird entschieden, ob Dialog geschlossen wird oder nicht
		if (queryExit()) {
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
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * Selecting all the text lets typing replace the whole value.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		Object o = e.getSource();
		if (o instanceof JTextField) {
			JTextField tf = (JTextField) o;
			tf.selectAll();
		}
	}

	/**
	 * A typed quantity within 0 to aktMaximal moves the slider, whose listener then updates the
	 * amount. Anything else is replaced by aktMenge, so 50 with a maximum of 13 is reverted.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		if (!(e.getSource() instanceof JTextField)) {
			return;
		}
		JTextField tf = (JTextField) e.getSource();
		if (tf.equals(tfMenge)) {
			if (DatenPlausi.okIntMinMax(tfMenge.getText(), 0, aktMaximal)) {
				aktMenge = Integer.parseInt(tfMenge.getText());
				slMenge.setValue(aktMenge);
			} else {
				tfMenge.setText(String.valueOf(aktMenge));
			}
		}
	}

	/**
	 * This also fires for programmatic setText, such as the slider rewriting the quantity. So any
	 * edit of date, quantity or amount marks the dialog as changed.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		hasChanged = true;
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		hasChanged = true;
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Filters typed characters per field by consuming the rejected ones. This listener is
	 * registered only on the three text fields, so the cast holds.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		int kc = e.getKeyChar();
		Object o = e.getSource();
		JTextField tf = (JTextField) o;
		if (o == tfDatum) {
			// Only digits and '.' are accepted, and at most 10 characters, the length of
			// dd.MM.yyyy.
			if (!Character.isDigit(kc) && kc != '.') {
				e.consume();
				return;
			}
			// The selection is removed first so the length limit counts only what remains. After
			// focusGained selects a full 10-character date, a typed digit clears it and is
			// accepted.
			tf.replaceSelection("");
			if (tf.getText().length() >= 10) {
				e.consume();
				return;
			}
		} else {
			if (o == tfMenge) {
				if (!Character.isDigit(kc)) {
					e.consume();
					return;
				}
			} else {
				if (o == tfBetrag) {
					// Digits, '.' and ',' are accepted. plausi decides whether the result is a
					// valid amount.
					if (!Character.isDigit(kc) && kc != '.' && kc != ',') {
						e.consume();
						return;
					}
				}
			}
		}

	}

	/**
	 * Enter moves focus on only when the date has all 10 characters, or when the amount or
	 * quantity is not empty.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		int kc = e.getKeyCode();
		Object o = e.getSource();
		if (o == tfDatum) {
			if (kc == KeyEvent.VK_ENTER) {
				if (tfDatum.getText().length() == 10) {
					kbFocusManager.focusNextComponent();
				}
			}
		} else {
			if (o == tfBetrag) {
				if (kc == KeyEvent.VK_ENTER) {
					if (tfBetrag.getText().length() > 0) {
						kbFocusManager.focusNextComponent();
					}
				}
			} else {
				if (o == tfMenge) {
					if (kc == KeyEvent.VK_ENTER) {
						if (tfMenge.getText().length() > 0) {
							kbFocusManager.focusNextComponent();
						}
					}
				}
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// vom Fenstermanager wird Esc extra abgefangen und ist daher hier
		// schon weg
		// deshalb muss hier nachgesessen werden
		int kc = e.getKeyCode();
		// Esc in the date, quantity or amount field takes the normal close path, including the
		// save question.
		if (kc == KeyEvent.VK_ESCAPE) {
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	/**
	 * OK keeps hasChanged, so edits are validated and the save question follows. Abbrechen clears
	 * it first, so queryExit returns true at once, nothing is saved and showDialog returns -1.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == btnOK) {
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
		if (o == btnAbbrechen) {
			hasChanged = false;
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	/**
	 * Check box toggles only mark a change. Combo boxes fire DESELECTED for the old item and
	 * SELECTED for the new one, so handling only SELECTED updates once per choice.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() instanceof JCheckBox) {
			hasChanged = true;
		} else {
			if (e.getSource() instanceof JComboBox<?>) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					@SuppressWarnings("unchecked")
					JComboBox<ListItem> cbo = (JComboBox<ListItem>) e.getSource();
					if (cbo.equals(cboGast)) {
						aktGast = (Integer) ((ListItem) cboGast.getSelectedItem()).getValueMember();
						anpassenGast();
					} else {
						if (cbo.equals(cboKuchen)) {
							aktKuchen = (Integer) ((ListItem) cboKuchen.getSelectedItem()).getValueMember();
							anpassenKuchen();
						}
					}
					hasChanged = true;
				}
			}
		}
	}

	/**
	 * A slider move rewrites the quantity text and recomputes the amount from the current price.
	 * aktMenge itself is set later by plausi, or by focusLost for typed values.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		if (!(e.getSource() instanceof JSlider)) {
			return;
		}
		
		JSlider sl = (JSlider) e.getSource();

		if (sl.equals(slMenge)) {
			tfMenge.setText(String.valueOf(slMenge.getValue()));
			anpassenBetrag();
		}
		
		hasChanged = true;
		
	}

}
