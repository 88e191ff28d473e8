/*
 * Builds a "UserId" search from a text field of comma-separated IDs, selected through its radio
 * button. The text is split at commas and rejoined with commas, keeping the token order.
 */
package unnamed;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SearchByUserId extends SearchByName
{
	JRadioButton _radio;
	JTextField _userId;

	SearchByUserId()
	{
		_radio = new JRadioButton("UserId (e.g. jsmith*)");
		_userId = new JTextField();
	}

	public AbstractButton button()
	{
		return _radio;
	}

	public Component userInput()
	{
		return _userId;
	}
	
	public void setUserInput(String str)
	{
		_userId.setText(str);
	}

	public String searchType()
	{
		return "UserId";
	}

	/**
	 * No token is validated here, so null comes only from an empty field; "jsmith*,ab" comes back
	 * as "jsmith*,ab" once the trailing comma is stripped.
	 */
	public String searchPattern()
	{
		if (_userId.getText().length() == 0)
			return null;

		// Multiple user IDs may be given, separated by commas
		String ret = "";
		Vector userIds = CommaSeparatedString.tokenize(_userId.getText());
		for (Enumeration en = userIds.elements(); en.hasMoreElements();)
		{
			String userId = ((String) en.nextElement());

			ret += userId + ",";
		}

		// Strip the trailing comma
		return ret.substring(0, ret.length() - 1);
	}

	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	public String usage()
	{
		return "Invalid User Id(s)."
			+ "\nValid patterns are:"
			+ "\n-Specific UserId."
			+ "\n-Wildchar at begin or end."
			+ "\n-Comma separated IDs.";
	}
}
