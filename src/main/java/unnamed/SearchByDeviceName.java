/*
 * Offers device-name search under the "Name" type: a radio button selects the criterion and a text
 * field holds one or more comma-separated names. searchPattern() rejoins the tokens with commas,
 * and since validDeviceName() accepts any token, it yields null only when the field is empty.
 */
package unnamed;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SearchByDeviceName extends SearchByName
{
	JRadioButton _radio;
	JTextField _deviceName;

	SearchByDeviceName()
	{
		_radio = new JRadioButton(
			"Device Name (e.g. SEP123*)");
		_deviceName = new JTextField();
	}

	public AbstractButton button()
	{
		return _radio;
	}

	public Component userInput()
	{
		return _deviceName;
	}
	
	public void setUserInput(String str)
	{
		_deviceName.setText(str);
	}

	public String searchType()
	{
		return "Name";
	}

	/**
	 * For "SEP123*,SEP456" the loop builds "SEP123*,SEP456," and the substring removes the
	 * trailing comma before the pattern is returned.
	 */
	public String searchPattern()
	{
		if (_deviceName.getText().length() == 0)
			return null;

		String ret = "";

		Vector deviceNames = CommaSeparatedString.tokenize(_deviceName.getText());
		for (Enumeration en = deviceNames.elements(); en.hasMoreElements();)
		{
			String device = ((String) en.nextElement());

			if (validDeviceName(device) == false)
				return null;

			ret += device + ",";
		}

		// strip of trailing comma
		return ret.substring(0, ret.length() - 1);
	}

	// Every device name is accepted
	private boolean validDeviceName(String str)
	{
		return true;
	}

	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	public String usage()
	{
		return "Invalid Device Name(s)."
			+ "\nValid patterns are:"
			+ "\n-Specific device name."
			+ "\n-Wildchar at begin or end."
			+ "\n-Comma separated names.";
	}
}
