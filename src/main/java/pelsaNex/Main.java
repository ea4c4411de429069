/*
 * Shows BenutzerForm first and opens MainFrame with its result only when that result is zero or
 * more.
 */
package pelsaNex;

public class Main {

	public static void main(String[] args) {
		BenutzerForm benutzerForm = new BenutzerForm();
		int erlaubnis = benutzerForm.showDialog();
		if (erlaubnis >= 0) {
			MainFrame mainFrame = new MainFrame();
			mainFrame.Show(erlaubnis);
		}
	}

}
