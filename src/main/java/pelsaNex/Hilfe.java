/*
 * Shows a text file from a given folder as read-only text in a modal dialog with an OK button. The
 * constructor only builds the window. showDialog reads the file on every call, so changes to the
 * file appear the next time, and opens the dialog only when reading worked. OK disposes the
 * dialog, which ends the blocking setVisible.
 */
package pelsaNex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal dialog that shows the short description, the file Kurzbeschreibung.txt in the folder pfad.
 */
public class Hilfe extends JDialog implements ActionListener {

	private static final long serialVersionUID = 20150424L;

	private static final String DATEI = "Kurzbeschreibung.txt";

	private JTextArea text;
	private JButton btnOK;
	private String pfad;

	public Hilfe(Dialog owner, String pfad) {
		// Modal, with the given Dialog as parent, so setVisible in showDialog blocks until OK is
		// pressed or the window is closed.
		super(owner, "Kurzbeschreibung", true);
		this.pfad = pfad;
		setSize(720, 480);
		setLayout(new BorderLayout());
		text = new JTextArea();
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		JPanel unten = new JPanel();
		btnOK = new JButton("OK");
		btnOK.addActionListener(this);
		unten.add(btnOK);
		add(unten, BorderLayout.PAGE_END);
	}

	public void showDialog(Component owner) {
		try {
			// The bytes are decoded as UTF-8; Paths.get joins pfad and the file name, and a
			// relative pfad resolves against the working directory.
			text.setText(new String(Files.readAllBytes(Paths.get(pfad, DATEI)), StandardCharsets.UTF_8));
			// Moves the view to the start of the text rather than where setText left the caret.
			text.setCaretPosition(0);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(owner, "Fehler beim Lesen der Kurzbeschreibung: " + ex.getMessage(),
					"Hilfe", JOptionPane.ERROR_MESSAGE);
			// Returns without opening the dialog, so a read error shows only the message.
			return;
		}
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
