/*
 * Asks for a user name and password in a modal dialog, connects to the database with the settings
 * from a properties file, and looks up the permission for that pair. The constructor builds a
 * fixed-position layout. showDialog blocks in setVisible until actionPerformed disposes the
 * dialog, then returns erlaubnis. verbinden has to succeed before getErlaubnis runs, because the
 * lookup goes through DBConnection's prepared statements. A failed lookup calls closeConnection
 * before the dialog closes.
 */
package pelsaNex;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Login. OK connects with the settings in kuchenbasar.properties (working folder) and looks the
 * pair up in benutzer. showDialog returns -1 for no access, 0 for a user and 1 for an admin.
 */
public class BenutzerForm extends JDialog implements ActionListener {

	private static final long serialVersionUID = 20150424L;

	/**
	 * A relative path, so FileInputStream resolves it against the process's working directory, not
	 * against the location of the classes.
	 */
	private static final String EINSTELLUNGEN = "kuchenbasar.properties";

	private JTextField tfBenutzer;
	private JPasswordField pfPasswort;
	private JButton btnOK, btnAbbrechen;
	/**
	 * Stays -1 unless OK connected and the lookup returned a row; Abbrechen and the window close
	 * button never change it.
	 */
	private int erlaubnis = -1;

	public BenutzerForm() {
		setTitle("Anmeldung Kuchenbasar");
		// Modal, so setVisible in showDialog does not return until dispose runs.
		setModal(true);
		setLayout(null);
		setSize(new Dimension(320, 200));
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JLabel label = new JLabel("Benutzer");
		label.setBounds(20, 20, 80, 25);
		add(label);
		tfBenutzer = new JTextField();
		tfBenutzer.setBounds(110, 20, 180, 25);
		add(tfBenutzer);
		label = new JLabel("Passwort");
		label.setBounds(20, 55, 80, 25);
		add(label);
		pfPasswort = new JPasswordField();
		pfPasswort.setBounds(110, 55, 180, 25);
		add(pfPasswort);

		btnOK = new JButton("OK");
		btnOK.setBounds(30, 110, 120, 25);
		btnOK.addActionListener(this);
		add(btnOK);
		btnAbbrechen = new JButton("Abbrechen");
		btnAbbrechen.setBounds(170, 110, 120, 25);
		btnAbbrechen.addActionListener(this);
		add(btnAbbrechen);
		// Enter in either field triggers OK.
		getRootPane().setDefaultButton(btnOK);
	}

	/**
	 * Blocks until the dialog is closed. Abbrechen or closing it gives -1.
	 */
	public int showDialog() {
		// A null component centers the dialog on the screen.
		setLocationRelativeTo(null);
		setVisible(true);
		return erlaubnis;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Short-circuit: Abbrechen never connects. Any other source, meaning OK or Enter through
		// the default button, connects first. When verbinden fails, erlaubnis stays -1 and the
		// dialog still closes below.
		if (e.getSource() != btnAbbrechen && verbinden()) {
			erlaubnis = getErlaubnis(tfBenutzer.getText(), new String(pfPasswort.getPassword()));
			if (erlaubnis < 0) {
				JOptionPane.showMessageDialog(this, "Benutzer oder Passwort ist falsch", "Anmeldung",
						JOptionPane.ERROR_MESSAGE);
				// A wrong pair gives -1 to the caller and does not leave the connection open for
				// it.
				DBConnection.closeConnection();
			}
		}
		// Every path ends the dialog, so a single wrong attempt ends the login and the caller
		// decides whether to show it again.
		dispose();
	}

	/**
	 * Connects with the settings; DBConnection shows its own message when that fails.
	 */
	private boolean verbinden() {
		Properties einstellungen = new Properties();
		// try-with-resources closes the stream even when load throws.
		try (InputStream in = new FileInputStream(EINSTELLUNGEN)) {
			einstellungen.load(in);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Fehler beim Lesen von " + EINSTELLUNGEN + ": " + ex.getMessage(),
					"Anmeldung", JOptionPane.ERROR_MESSAGE);
			// A missing or unreadable file skips the connect attempt, and showDialog then returns
			// -1.
			return false;
		}
		// The keys treiber, url, benutzer and passwort are passed in that order.
		return DBConnection.connectToDatabase(einstellungen.getProperty("treiber"), einstellungen.getProperty("url"),
				einstellungen.getProperty("benutzer"), einstellungen.getProperty("passwort"));
	}

	/**
	 * The permission of the pair in benutzer: 1 admin, 0 user, -1 unknown pair or error.
	 */
	static int getErlaubnis(String benutzer, String passwort) {
		// Both values are bound as parameters, so quotes typed into the fields do not change the
		// statement text.
		String sql = " SELECT erlaubnis ";
		sql += " FROM benutzer ";
		sql += " WHERE benutzer = ? AND passwort = ? ";

		PreparedStatement prepStatement = DBConnection.prepareStatement(sql);
		int retValue = -1;
		try {
			prepStatement.setString(1, benutzer);
			prepStatement.setString(2, passwort);
			ResultSet result = prepStatement.executeQuery();
			// Only the first matching row counts; with no match retValue stays -1. The stored
			// erlaubnis is returned as it is, so values other than 0 and 1 pass through unchanged.
			if (result.next())
				retValue = result.getInt(1);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,
					"Fehler beim Zugriff auf die Tabelle Benutzer: " + ex.getMessage(), "db-Fehler",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			// In finally, so the statement is closed on both the success and the error path.
			DBConnection.closeStatement(prepStatement);
		}
		return retValue;
	}
}
