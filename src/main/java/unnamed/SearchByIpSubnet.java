/*
 * Provides a subnet search that shares the "IpAddress" type with plain address search but encodes
 * its input as "(mask)addr". The constructor lays out labelled address and mask fields in one
 * panel returned by userInput(), and setUserInput() parses the same format back into the two
 * fields.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SearchByIpSubnet extends SearchByName
{
	JRadioButton _radio;
	JTextField _addr;
	JTextField _mask;
	JPanel _userInput;

	SearchByIpSubnet()
	{
		_radio = new JRadioButton("IP Subnet");
		_userInput = Utils.createXPanel();

		_addr = new JTextField(4);
		_mask = new JTextField(4);

		JLabel ip = new JLabel("IP:");
		ip.setFont(Env.FONT_PLAIN);

		JLabel mask = new JLabel("Mask:");
		mask.setFont(Env.FONT_PLAIN);

		_userInput.add(ip);
		_userInput.add(_addr);
		_userInput.add(mask);
		_userInput.add(_mask);
	}

	public AbstractButton button()
	{
		return _radio;
	}

	public Component userInput()
	{
		return _userInput;
	}
	
	// Expects the form "(mask)addr" as built by searchPattern()
	public void setUserInput(String ipSubNet)
	{
		int openPos = ipSubNet.indexOf('(');
		if (openPos == -1)
			return;
			
		int closePos = ipSubNet.indexOf(')', openPos + 1);
		if (closePos == -1)
			return;

		_mask.setText(ipSubNet.substring(1, closePos));
		_addr.setText(ipSubNet.substring(closePos + 1));
		return;
	}

	public String searchType()
	{
		return "IpAddress";
	}

	public String searchPattern()
	{
		String addr = _addr.getText().trim();
		String mask = _mask.getText().trim();

		// Both fields are trimmed first, so input of only spaces counts as empty and returns null.
		if ((addr.length() == 0) || (mask.length() == 0))
			return null;

		// check if they are IP addresses
		if (validIpAddress(addr) == false ||
			validIpAddress(mask) == false)
			return null;

		return "(" + mask + ")" + addr;
	}

	/**
	 * Validate string as an IP address.
	 * Must contain at least three dots
	 * and only digits and dots
	 */
	private boolean validIpAddress(String str)
	{
		int dot = str.indexOf('.', 0);
		if (dot == -1)
			return false;
		dot = str.indexOf('.', dot + 1);
		if (dot == -1)
			return false;
		dot = str.indexOf('.', dot + 1);
		if (dot == -1)
			return false;

		for (int i = 0; i < str.length(); i++)
		{
			char letter = str.charAt(i);

			if (Character.isDigit(letter) == false)
				if (letter == '.')
					continue;
				else
					return false; // its not a digit or dot
		}

		return true;
	}

	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	public String usage()
	{
		return "Invalid IP address or subnet mask.";
	}
}
