package util;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A one-line message at the bottom of a window.
 */
public class StatusBar extends JLabel {

	private static final long serialVersionUID = 20150424L;

	public StatusBar() {
		setBorder(BorderFactory.createLoweredBevelBorder());
	}

	public void setMessage(String message) {
		setText(" " + message);
	}
}
