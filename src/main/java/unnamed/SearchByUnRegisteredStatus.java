/*
 * Labels the status radio "Unregistered" and reports status code "2".
 */
package unnamed;

public class SearchByUnRegisteredStatus
	extends SearchByStatus
{
	SearchByUnRegisteredStatus()
	{
		super();
		_radio.setText("Unregistered");
	}

	public String registrationStatus()
	{
		return "2";
	}
}
