/*
 * Turns a device-description text field into a search of the "Description" type, with a radio
 * button that marks it as chosen. searchPattern() splits the text at commas and rejoins the tokens
 * with commas. Since validDeviceDesc() accepts every token, null comes back only when the field is
 * empty.
 */
package unnamed;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SearchByDeviceDesc extends SearchByName
{
	JRadioButton _radio;
	JTextField _deviceDesc;

	SearchByDeviceDesc()
	{
		_radio = new JRadioButton(
			"Device Description (e.g. Auto*)");
		_deviceDesc = new JTextField();
	}

	public AbstractButton button()
	{
		return _radio;
	}

	public Component userInput()
	{
		return _deviceDesc;
	}
	
	public void setUserInput(String str)
	{
		_deviceDesc.setText(str);
	}

	public String searchType()
	{
		return "Description";
	}

	/**
	 * For "Auto*,Lobby" the loop builds "Auto*,Lobby," and the final substring drops the last
	 * comma, so the tokens go out in the order tokenize() returns them.
	 */
	public String searchPattern()
	{
		if (_deviceDesc.getText().length() == 0)
			return null;

		String ret = "";
		Vector deviceNames = CommaSeparatedString.tokenize(_deviceDesc.getText());
		for (Enumeration en = deviceNames.elements(); en.hasMoreElements();)
		{
			String device = ((String) en.nextElement());

			if (validDeviceDesc(device) == false)
				return null;

			ret += device + ",";
		}

		// strip of trailing comma
		return ret.substring(0, ret.length() - 1);
	}

	// Every description is accepted
	private boolean validDeviceDesc(String str)
	{
		return true;
	}

	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	public String usage()
	{
		return "Invalid Device Description(s)."
			+ "\nValid patterns are:"
			+ "\n-Specific device description."
			+ "\n-Wildchar at begin or end."
			+ "\n-Comma separated names.";
	}
}
