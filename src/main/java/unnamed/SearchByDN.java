package unnamed;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The <code>SearchByDN</code> is an implementation of
 * <code>SearchCriteria</code> it defines the criteria for searching by
 * Directory Number(s) (DN)
 */
class SearchByDN extends SearchByName
{
	/** Widget defining the search by DN search criteria */
	JRadioButton _radio;
	/** Widget used to enter a Directory Number (DN) */
	JTextField _dn;

	/**
	 * Creates a <code>SearchByDN</code> object
	 * with a JRadioButton component and JTextField component
	 */
	SearchByDN()
	{
		_radio = new JRadioButton(
			"Directory Number (e.g. 200*)");
		_dn = new JTextField();
	}

	/**
	 * Returns the JRadioButton defined for this
	 * criteria. <code>SearchCriteria</code> is
	 * an interface the defines a searchable data item
	 * this method gets the JRadioButton Widget according
	 * to a standardised method
	 * @return the JRadioButton that defines this search criteria
	 */
	public AbstractButton button()
	{
		return _radio;
	}

	/**
	 * Returns the JTextBox component into which the
	 * user enters the DN this method gets the JComponent
	 * according to a standard way
	 * @return the JTextBox that the user enters the
	 * DN into
	 */
	public Component userInput()
	{
		return _dn;
	}
	
	public void setUserInput(String str)
	{
		_dn.setText(str);
	}

	/**
	 * Returns the value to be sent to Callmanager
	 * showing what field/type of search we are performing
	 * @return the search type being performed
	 */
	public String searchType()
	{
		return "DirNumber";
	}

	/**
	 * Returns the search pattern entered by the user this
	 * will be compared to the list of devices by the server
	 * @return the search pattern entered by the user
	 */
	public String searchPattern()
	{
		// An empty field gives null, the same result as invalid input.
		if (_dn.getText().length() == 0)
			return null;

		// Multiple DNs may be given, separated by commas
		String ret = "";
		Vector dns = CommaSeparatedString.tokenize(_dn.getText());
		for (Enumeration en = dns.elements(); en.hasMoreElements();)
		{
			String dn = ((String) en.nextElement());

			// One bad number rejects the whole entry: "200*,2x1" gives null, not "200*".
			if (validDN(dn) == false)
				return null;

			// Tokens are rejoined with commas, so "200*,2001" builds "200*,2001," before the last
			// comma is cut.
			ret += dn + ",";
		}

		// Strip the trailing comma
		return ret.substring(0, ret.length() - 1);
	}

	/**
	 * Checks if the directory number contains only digits,
	 * with an optional asterisk at the begin or end
	 * @param dn the DN to check
	 * @return true if it is valid
	 */
	private boolean validDN(String dn)
	{
		// Only digits are allowed, plus '*' as the first or last character. "*200*" and "*" pass,
		// "2*0" fails, and an empty string passes because the loop never runs.
		for (int i = 0; i < dn.length(); i++)
		{
			char letter = dn.charAt(i);

			// Only digits and wildcard characters (*) at begin or end
			if (Character.isDigit(letter) == false)
				if (letter == '*' && ((i == 0) || (i == dn.length() - 1)))
					continue;
				else
					return false; // its not a digit or star at begin/end
		}

		return true;
	}

	/**
	 * Returns a boolean specifying whether this criteria
	 * has been selected by the user to be the search criteria
	 * to use for this search
	 * @return a boolean indicating whether this search criteria
	 * is selected or not
	 */
	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	/**
	 * The usage function returns a String that gives the
	 * user information about what is valid input for this
	 * part of the search criteria
	 * @return a String detailing the valid input for this
	 * part of the search
	 */
	public String usage()
	{
		// Lists the forms validDN accepts.
		return "Invalid Directory Number(s)."
			+ "\nValid patterns are:"
			+ "\n-Specific dirctory number."
			+ "\n-Wildchar at begin or end."
			+ "\n-Comma separated numbers.";
	}
}
