/*
 * Builds an address search of type "IpAddress" from a text field of comma-separated addresses.
 * searchPattern() checks each token with validIpAddress() and returns null as soon as one fails,
 * so one bad address voids the whole input.
 */
package unnamed;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SearchByIpAddress extends SearchByName
{
	JRadioButton _radio;
	JTextField _addr;

	SearchByIpAddress()
	{
		_radio = new JRadioButton("IP Address (e.g. 172.20.12.*)");
		_addr = new JTextField();
	}

	public AbstractButton button()
	{
		return _radio;
	}

	public Component userInput()
	{
		return _addr;
	}
	
	public void setUserInput(String str)
	{
		_addr.setText(str);
	}

	public String searchType()
	{
		return "IpAddress";
	}

	public String searchPattern()
	{
		if (_addr.getText().length() == 0)
			return null;

		// Multiple addresses may be given, separated by commas
		String ret = "";
		Vector ipaddrs = CommaSeparatedString.tokenize(_addr.getText());
		for (Enumeration en = ipaddrs.elements(); en.hasMoreElements();)
		{
			String addr = ((String) en.nextElement());

			if (validIpAddress(addr) == false)
				return null;

			// Each valid token is appended with a comma, and the final substring removes the last
			// one.
			ret += addr + ",";
		}

		// Strip the trailing comma
		return ret.substring(0, ret.length() - 1);
	}

	/**
	 * Accepts digits and dots anywhere and '*' only at the first or last index; neither the dot
	 * count nor the octet ranges are checked. "172.20.12.*" passes, while "172.*.12.1" fails at
	 * index 4.
	 */
	private boolean validIpAddress(String addr)
	{
		for (int i = 0; i < addr.length(); i++)
		{
			char letter = addr.charAt(i);

			if (Character.isDigit(letter) == false)
				if (letter == '.')
					continue;
				else if (letter == '*' && ((i == 0) || (i == addr.length() - 1)))
					continue;
				else
					return false; // its not a digit, dot or star at begin/end
		}

		return true;
	}

	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	public String usage()
	{
		return "Invalid IP Address(es)."
			+ "\nValid patterns are:"
			+ "\n-Specific IP address."
			+ "\n-Wildchar at begin or end."
			+ "\n-Comma separated addresses.";
	}
}
