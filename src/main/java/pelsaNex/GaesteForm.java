/*
 * Edits one guest in a modal dialog. An ID passed to the constructor makes showDialog load that
 * row through GaesteDB, while the default constructor starts a new entry with placeholder texts.
 * initDialog fills the fields and the Einrichtung list first and only then sets hasChanged,
 * because filling fires the document and item listeners. OK, Abbrechen, Escape and the window
 * close button all end in windowClosing. windowClosing calls queryExit, which validates into the
 * akt fields, asks whether to save, and then updates or inserts through GaesteDB.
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
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.ListItem;

/**
 * Modal dialog for creating or editing one Gast. showDialog returns aktID if hasChanged is still
 * true when the dialog closes, otherwise -1.
 */
public class GaesteForm extends JDialog implements ActionListener, KeyListener, DocumentListener, FocusListener, WindowListener, ItemListener {

	private static final long serialVersionUID = 20150424L;

	private JLabel jLabelDummy;
	private JTextField tfName, tfVorname, tfKurzname, tfTelefon;
	private JButton btnOK, btnAbbrechen;
	private JComboBox<ListItem> cboEinrichtung;
	private DefaultComboBoxModel<ListItem> cboEinrichtungModel;
	/**
	 * Set only by showDialog(Component); when it is null, setLocationRelativeTo centers the dialog
	 * on the screen.
	 */
	private Component owner;
	/**
	 * Assigned in initDialog and used by keyPressed, so Enter handling works only after showDialog
	 * has run.
	 */
	private KeyboardFocusManager kbFocusManager;
	/**
	 * -1 means a new entry. Any value above -1 loads that row and saves through update instead of
	 * insert.
	 */
	private int aktID = -1;
	/**
	 * Set by any document or item event; a new entry starts true, so closing it always goes
	 * through validation and the save question.
	 */
	private boolean hasChanged = false;
	/**
	 * Fixed in initDialog from aktID and not updated after an insert, so it decides update versus
	 * insert for the whole life of the dialog.
	 */
	private boolean isVorhanden = false;
	/**
	 * The form values: plausi copies the fields into them and getEntry builds the Gast from them.
	 * The defaults name and kurzname prefill a new entry and already pass the two-character
	 * checks.
	 */
	private String aktName, aktVorname, aktKurzname, aktTelefon;
	private int aktEinrichtung;

	public GaesteForm() {
		initializeComponent();
	}

	public GaesteForm(int ID) {
		this();
		aktID = ID;
	}

	private void initializeComponent() {
		aktName = "name";
		aktVorname = "";
		aktKurzname = "kurzname";
		aktTelefon = "";
		aktEinrichtung = 0;

		setTitle("Gast");
		setLayout(null);
		setSize(new Dimension(380, 400));
		// The close button does nothing on its own; windowClosing disposes only when queryExit
		// agrees, so invalid or unanswered changes keep the dialog open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		addWindowListener(this);

		tfName = textFeld("Name", 10);
		tfVorname = textFeld("Vorname", 65);
		tfKurzname = textFeld("Kurzname", 120);

		jLabelDummy = new JLabel("Einrichtung");
		jLabelDummy.setBounds(20, 175, 100, 25);
		add(jLabelDummy);
		cboEinrichtungModel = new DefaultComboBoxModel<ListItem>();
		cboEinrichtung = new JComboBox<ListItem>(cboEinrichtungModel);
		cboEinrichtung.setBounds(20, 200, 300, 25);
		cboEinrichtung.setBackground(Color.WHITE);
		// The listener is attached before initFrame fills the model, so adding and selecting items
		// fires item events; initDialog resets hasChanged afterwards.
		cboEinrichtung.addItemListener(this);
		add(cboEinrichtung);

		tfTelefon = textFeld("Telefon", 230);

		btnOK = new JButton("OK");
		btnOK.setBounds(50, 320, 120, 25);
		btnOK.addActionListener(this);
		// The buttons cannot take focus, so the Enter focus moves in keyPressed stay among the
		// text fields and the combo box.
		btnOK.setFocusable(false);
		add(btnOK);
		btnAbbrechen = new JButton("Abbrechen");
		btnAbbrechen.setBounds(210, 320, 120, 25);
		btnAbbrechen.addActionListener(this);
		btnAbbrechen.setFocusable(false);
		add(btnAbbrechen);
	}

	/**
	 * A label at height y and below it a text field with this dialog's listeners.
	 */
	private JTextField textFeld(String label, int y) {
		jLabelDummy = new JLabel(label);
		jLabelDummy.setBounds(20, y, 100, 25);
		add(jLabelDummy);
		JTextField tf = new JTextField();
		tf.setBounds(20, y + 25, 300, 25);
		tf.setMargin(new Insets(0, 2, 0, 0));
		// Every field shares the dialog's listeners, so typing or deleting in any of them sets
		// hasChanged.
		tf.addKeyListener(this);
		tf.addFocusListener(this);
		tf.getDocument().addDocumentListener(this);
		add(tf);
		return tf;
	}

	public int showDialog(Component param_owner) {
		owner = param_owner;
		return showDialog();
	}

	public int showDialog() {
		// initDialog has to run before setVisible, which blocks until dispose because the dialog
		// is modal.
		initDialog();
		setVisible(true);
		if (hasChanged)
			return aktID;
		return -1;
	}

	private void initDialog() {
		setModal(true);
		setLocationRelativeTo(owner);
		kbFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Any ID above -1, including 0, counts as an existing row.
		isVorhanden = aktID > -1;
		// If GaesteDB.getGast returns null, the placeholder values stay while the dialog still
		// treats the entry as existing, so saving goes through update with aktID.
		if (isVorhanden) readEntry();
		initFrame();
		// Assigned after initFrame because setText and the combo selection fire the listeners that
		// set the flag. An existing entry therefore opens unchanged, and a new one opens as
		// changed.
		hasChanged = !isVorhanden;
	}

	private void initFrame() {
		tfName.setText(aktName);
		tfVorname.setText(aktVorname);
		tfKurzname.setText(aktKurzname);
		tfTelefon.setText(aktTelefon);

		ArrayList<ListItem> einrichtungenListe = EinrichtungenDB.getEinrichtungenListe();
		for (ListItem item : einrichtungenListe) {
			// Existing entries list only Einrichtungen with an ID above 0.
			if (!isVorhanden || (Integer) item.getValueMember() > 0)
				cboEinrichtungModel.addElement(item);
			// An item can be selected only if it was added to the model above; otherwise the first
			// element, which the model selects on the first add, stays selected.
			if ((Integer) item.getValueMember() == aktEinrichtung)
				cboEinrichtung.setSelectedItem(item);
		}
	}

	private void readEntry() {
		Gast gast = GaesteDB.getGast(aktID);
		if (gast == null)
			return;
		aktName = gast.getName();
		aktVorname = gast.getVorname();
		aktKurzname = gast.getKurzname();
		aktEinrichtung = gast.getEinrichtung();
		aktTelefon = gast.getTelefon();
	}

	private Gast getEntry() {
		Gast gast = new Gast();
		gast.setName(aktName);
		gast.setVorname(aktVorname);
		gast.setKurzname(aktKurzname);
		gast.setEinrichtung(aktEinrichtung);
		gast.setTelefon(aktTelefon);
		return gast;
	}

	private boolean updateEntry() {
		Gast gast = getEntry();
		// getEntry leaves the ID at 0, so the ID is set here before the update.
		gast.setID(aktID);
		return GaesteDB.updateGast(aktID, gast);
	}

	private boolean insertEntry() {
		// A result above -1 is the new ID. showDialog returns it.
		aktID = GaesteDB.insertGast(getEntry());
		return aktID > -1;
	}

	// für Abfrage bei Programmende und Escape-Taste benötigt
	private boolean queryExit() {
		// With nothing changed the dialog closes without validating or asking. Abbrechen relies on
		// this after clearing the flag.
		if (!hasChanged)
			return true;
		// Invalid input keeps the dialog open; fehler has already shown the reason and moved focus
		// to the field.
		if (!plausi())
			return false;
		Object[] options = { "Ja", "Nein", "Abbrechen" };
		// options[2], Abbrechen, is the default button. YES_OPTION and NO_OPTION are the indexes
		// of the first two options, and closing the question window returns CLOSED_OPTION, which
		// falls to default and keeps the form open.
		int retValue = JOptionPane.showOptionDialog(this,
				"Daten wurden geändert\nÄnderungen speichern?", "Frage",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[2]);

		switch (retValue) {
		case JOptionPane.YES_OPTION:
			// A failed save returns false, so the dialog stays open and the input is not lost.
			return saveEntry();
		case JOptionPane.NO_OPTION:
			return true;
		default:
			return false;
		}
	}

	private boolean saveEntry() {
		if (isVorhanden)
			return updateEntry();
		else
			return insertEntry();
	}

	private boolean plausi() {
		// Copies the fields in order and stops at the first failing check, so later fields are not
		// copied then. For example, Name A fails at length 1, while Al passes.
		aktName = tfName.getText();
		if (aktName.length() < 2) {
			return fehler(tfName, "Name muß mind.2 Zeichen haben");
		}
		aktVorname = tfVorname.getText();
		aktKurzname = tfKurzname.getText();
		if (aktKurzname.length() < 2) {
			return fehler(tfKurzname, "Kurzname muß mind.2 Zeichen haben");
		}
		aktTelefon = tfTelefon.getText();
		// Needs a selected item, so the Einrichtung list must not be empty when the user saves.
		aktEinrichtung = (Integer) ((ListItem) cboEinrichtung.getSelectedItem()).getValueMember();
		return true;
	}

	private boolean fehler(Component c, String ursache) {
		JOptionPane.showMessageDialog(this, "Fehler, " + ursache,
				"Plausi Prüfung", JOptionPane.ERROR_MESSAGE);
		// Moving focus here fires focusGained, which selects the whole text of the field.
		c.requestFocusInWindow();
		return false;
	}

	// Window Events

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * dispose ends the blocking setVisible in showDialog, which then reads hasChanged.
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
		((JTextField) e.getSource()).selectAll();
	}

	public void focusLost(FocusEvent e) {
	}

	// Document Events

	public void insertUpdate(DocumentEvent e) {
		hasChanged = true;
	}

	public void removeUpdate(DocumentEvent e) {
		hasChanged = true;
	}

	/**
	 * Reports attribute changes only, which plain text fields do not produce while typing.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	// Key Events

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
		// Enter moves on; Name and Kurzname only when they are not empty.
		Object o = e.getSource();
		if (e.getKeyCode() == KeyEvent.VK_ENTER
				&& ((o != tfName && o != tfKurzname) || ((JTextField) o).getText().length() > 0)) {
			kbFocusManager.focusNextComponent();
		}
	}

	public void keyReleased(KeyEvent e) {
		// Only the text fields carry this key listener, so Escape works while one of them has
		// focus; it takes the same path as the window close button.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	// Button Events

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		if (o == btnOK) {
			// With unsaved changes this goes through validation and the save question; without
			// changes it closes at once.
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
		if (o == btnAbbrechen) {
			// Clearing the flag first makes queryExit close at once and showDialog return -1,
			// which discards the edits.
			hasChanged = false;
			windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		}
	}

	// ItemListener Events

	public void itemStateChanged(ItemEvent e) {
		// A selection change fires one event for the deselected item and one for the selected
		// item; both only set the flag.
		hasChanged = true;
	}

}
