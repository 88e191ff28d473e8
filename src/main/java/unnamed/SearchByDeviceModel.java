package unnamed;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * SearchByDeviceModel -- Looks for device based over a given device model. 
 * Device Model comprises of predefined device types as IP Phone 7960, 7940 etc 
 */
class SearchByDeviceModel extends SearchByName
{
	JRadioButton _radio;
	JComboBox _deviceModel;

	Vector _model;

	/**
	 * Constructs the data item by creating the radio button
	 * and a combo-box consisting of all the 
	 * predefined device models.
	 * 
	 * @param model Vector specifying list of all Device Models
	 */
	SearchByDeviceModel(Vector model)
	{
		// The combo box lists the entries of this Vector.
		_model = model;
		_radio = new JRadioButton("Device Model");

		 _deviceModel = new JComboBox(_model);
	}

	/**
	 * Returns the radio button for device model option.
	 */
	public AbstractButton button()
	{
		return _radio;
	}

	/**
	 * Returns the combo-box containing list of pre-defined device models.
	 */
	public Component userInput()
	{
		return _deviceModel;
	}
	
	/**
	 * Sets the user input to the pre-selected Device model. 
	 */
	public void setUserInput(String strUserInput)
	{
		for (int i = 0; i < _deviceModel.getItemCount(); i++)
		{
			// Matches on the item's string form. If nothing matches, the current selection stays.
			if (strUserInput.equals(_deviceModel.getItemAt(i).toString()))
			{
				_deviceModel.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Returns the Search Type for a device model search.
	 */	
	public String searchType()
	{
		return "Model";
	}

	/**
	 * Returns the model ids looked up for the selected model in
	 * _deviceModelIdTable of DeviceDomTree
	 */
	public String searchPattern()
	{
		if (((String) _deviceModel.getSelectedItem()).length() == 0)
			return null;

		String ret = "";
		// The pattern sent is the id string stored for the selected model in
		// DeviceDomTree._deviceModelIdTable, not the displayed name. Its comma-separated ids are
		// split and rejoined.
		Vector devModel = CommaSeparatedString.tokenize((String) DeviceDomTree._deviceModelIdTable.get(_deviceModel.getSelectedItem()));

		for (Enumeration en = devModel.elements(); en.hasMoreElements();)
		{
			String modelId = ((String) en.nextElement());

			if (validDeviceModel(modelId) == false)
				return null;

			ret += modelId + ",";
		}

		// strip of trailing comma
		return ret.substring(0, ret.length() - 1);
	}
		
	private boolean validDeviceModel(String str)
	{
		// Every id is accepted, so searchPattern returns null only for a blank selection.
		return true;
	}

	/**
	 * Returns whether this search criteria is to be used or not. 
	 */
	public boolean isSelected()
	{
		return _radio.isSelected();
	}

	/**
	 * Returns user instructions about what is valid input
	 */
	public String usage()
	{
		return "Invalid Device Model(s)."
			+ "\nValid patterns are:"
				+ "\n-Specific device name."
				+ "\n-Wildchar at begin or end."
				+ "\n-Comma separated names.";
	}

	/**
	 * Replaces the stored device model Vector. The combo-box
	 * is not updated.
	 */
	public void setDeviceModel(Vector model)
	{
		_model = model;
		return;
	}

}
