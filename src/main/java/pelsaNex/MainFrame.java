/*
 * Main window of the program. The constructor builds a Datei menu with an exit item and a Basar
 * menu with three items, and keeps references to them so actionPerformed can tell which one fired.
 * Each Basar item opens a KuchenBasarTable dialog for its own index. Show must run before any item
 * is chosen, because it stores the erlaubnis that actionPerformed passes on as a flag. Closing the
 * window and the exit item both end in beenden.
 */
package pelsaNex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

import util.WinUtil;

/**
 * Main window: menu Datei (Beenden) and menu Basar with the three tables. KuchenBasarTable sets
 * isAktiv and the enabled state of miKuchenBasar while its table is open; both are indexed as
 * its BASAR_* constants.
 */
public class MainFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 20150424L;

	/**
	 * Index 0, 1 and 2 follow the order of the items in the Basar menu, and the same number goes
	 * to KuchenBasarTable as aktDB.
	 */
	public boolean[] isAktiv = new boolean[3];
	public JMenuItem[] miKuchenBasar = new JMenuItem[3];
	private JMenuItem miBeenden;
	/**
	 * Stays 0 until Show sets it. Only the value 1 opens the dialogs with a true flag, so 0, -1 or
	 * any other value gives false.
	 */
	private int erlaubnis;

	public MainFrame() {
		setTitle("Kuchenbasar");
		setSize(640, 480);
		// Without this the frame would close by itself. With it, every window close goes through
		// beenden, which closes the database connection before the JVM exits.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				beenden();
			}
		});

		JMenuBar menuBar = new JMenuBar();
		JMenu menuDatei = WinUtil.createMenu(menuBar, "Datei", "file", 'D');
		miBeenden = WinUtil.createMenuItem(menuDatei, "Beenden", "exit", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'B', "Programm beenden");
		JMenu menuBasar = WinUtil.createMenu(menuBar, "Basar", "basar", 'B');
		miKuchenBasar[0] = WinUtil.createMenuItem(menuBasar, "Kuchen", "kuchen", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'K', "Kuchen verwalten");
		miKuchenBasar[1] = WinUtil.createMenuItem(menuBasar, "Gäste", "gaeste", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'G', "Gäste verwalten");
		miKuchenBasar[2] = WinUtil.createMenuItem(menuBasar, "Bestellungen", "bestellungen", WinUtil.MenuItemType.ITEM_PLAIN, this, null, 'B', "Bestellungen verwalten");
		setJMenuBar(menuBar);
	}

	public void Show(int erlaubnis) {
		this.erlaubnis = erlaubnis;
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Closes the shared connection first, because System.exit ends the process and no later code
	 * runs.
	 */
	private void beenden() {
		DBConnection.closeConnection();
		System.exit(0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == miBeenden) {
			beenden();
			return;
		}
		// Compares the event source with each of the three items by reference. The items are
		// distinct objects, so at most one dialog opens per event.
		for (int aktDB = 0; aktDB < miKuchenBasar.length; aktDB++)
			if (e.getSource() == miKuchenBasar[aktDB])
				new KuchenBasarTable(aktDB, 0, System.getProperty("user.dir"), erlaubnis == 1).showDialog(this);
	}
}
