/*
 * Shows the BenutzerForm dialog once and prints a German access message for the returned level: -1
 * none, 0 user, 1 admin.
 */
package util;

import pelsaNex.BenutzerForm;

public class BenutzerTest {

	public static void main(String[] args) {
		BenutzerForm benutzerForm = new BenutzerForm();
		int erlaubnis = benutzerForm.showDialog();
		
		// Any other returned value matches no case and prints nothing.
		switch (erlaubnis) {
		case -1:
			System.out.println("Kein Zugriff");

			break;
		case 0:
			System.out.println("Benutzer hat Zugriff");
			
			break;
		case 1:
			System.out.println("Admin hat erweiterten Zugriff");
			
			break;
		}
		
	}

}
