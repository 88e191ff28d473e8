/*
 * Labels the status radio "Registered" and reports status code "1".
 */
package unnamed;

public class SearchByRegisteredStatus
	extends SearchByStatus
{
	SearchByRegisteredStatus()
	{
		super();
		_radio.setText("Registered");
	}

	public String registrationStatus()
	{
		return "1";
	}
}
