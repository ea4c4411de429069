/*
 * Creates a menu or menu item, sets its name and mnemonic, adds it to the given parent and returns
 * it. Callers such as MainFrame keep the returned item and compare it with ActionEvent sources.
 */
package util;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Builds menus and menu items.
 */
public class WinUtil {

	public enum MenuItemType {ITEM_PLAIN}

	private WinUtil() {
	}

	public static JMenu createMenu(JMenuBar menuBar, String text, String name, char mnemonic) {
		JMenu menu = new JMenu(text);
		menu.setName(name);
		menu.setMnemonic(mnemonic);
		menuBar.add(menu);
		return menu;
	}

	/**
	 * Each item gets the given listener and tooltip. A null icon, as in every MainFrame call,
	 * gives a menu item with text only.
	 */
	public static JMenuItem createMenuItem(JMenu menu, String text, String name, MenuItemType typ,
			ActionListener listener, Icon icon, char mnemonic, String toolTip) {
		JMenuItem menuItem = new JMenuItem(text, icon);
		menuItem.setName(name);
		menuItem.setMnemonic(mnemonic);
		menuItem.setToolTipText(toolTip);
		menuItem.addActionListener(listener);
		menu.add(menuItem);
		return menuItem;
	}
}
