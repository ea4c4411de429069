package util;

/**
 * One table row with a fixed number of columns.
 */
public class ObjectFeld {

	private Object[] elemente;

	public ObjectFeld(int n) {
		elemente = new Object[n];
	}

	public void setElement(int i, Object element) {
		elemente[i] = element;
	}

	public Object getElement(int i) {
		return elemente[i];
	}
}
