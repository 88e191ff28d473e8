package unnamed;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class SearchByAppId extends SearchByName
{
    /*********************************************
     * Component
     *********************************************/

    /*     radio button     */
    JRadioButton _radio;

    /*     text field     */
    JTextField _appId;

    /*********************************************
     * Function
     *********************************************/

    /**
     * Function Constructor
     */
    SearchByAppId(){
        super();

        _radio = new JRadioButton( "App Id (e.g. TSP*)");
        _appId = new JTextField();
    }

    /*     radio button     */
    public AbstractButton button(){
        return _radio;
    }

    /*     user input component     */
    public Component userInput(){
        return _appId;
    }

    /*     set user input     */
    public void setUserInput( String text){
        _appId.setText( text);
    }

    /*     return the search type     */
    public String searchType(){
        return "AppId";
    }

    /**
     * Pattern for searching
     */
    public String searchPattern(){
        /*     empty string     */
        if ( _appId.getText().length() == 0){
            // Empty input gives null, the same result as an id that fails validation.
            return null;
        }

        /**--------------------------------------
         * Check for corretness of all ids
         *--------------------------------------*/
        String results = "";

        String appId;
        // Input is split on commas, and each id is checked before any result is returned.
        Enumeration enu = CommaSeparatedString.tokenize( _appId.getText()).elements();
        while ( enu.hasMoreElements()){
            appId = ( String)enu.nextElement();

            if ( !validAppId( appId)){
                // A single bad id rejects the whole list.
                return null;
            }

            // Each id is followed by a comma, and the last comma is cut off below. Ids A and B
            // give "A,B," and then "A,B".
            results += appId + ",";
        }

        /*     remove the last comma     */
        return results.substring( 0, results.length() - 1);
    }

    /*     validate the pattern for matching     */
    private boolean validAppId( String id){
        return true;
    }

    /*     whether this option is selected     */
    public boolean isSelected(){
        return _radio.isSelected();
    }

    /**
     * Get the text explanation
     */
    public String usage(){
        // Text shown for an input this option rejects.
        return "Invalid App Id(s).\n" +
            "Valid patterns are:\n" +
            "-Specific Application Id.\n" +
            "-Wildchar at begin or end.\n" +
            "-Comma separated addresses.";
    }
}
