package util;

/**
 * One entry of a JComboBox: the key (getValueMember) and the text the combo shows (toString).
 */
public class ListItem {

	private Object valueMember;
	private String displayMember;

	public ListItem(int valueMember, String displayMember) {
		this.valueMember = valueMember;
		this.displayMember = displayMember;
	}

	public Object getValueMember() {
		return valueMember;
	}

	@Override
	public String toString() {
		return displayMember;
	}
}
