package unnamed;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

/**
 * A radio-button-only option: it takes no text, so its type and pattern are constant.
 */
class SearchAnyName extends SearchByName
{
    /*********************************************
     * Component
     *********************************************/

    /*     radio button     */
    JRadioButton _radio;

    /*********************************************
     * Function
     *********************************************/

    /**
     * Function Constructor
     */
    SearchAnyName(){
        super();

        _radio = new JRadioButton( "Any name/address");
    }

    /*     radio button     */
    public AbstractButton button(){
        return _radio;
    }

    /*     user input component     */
    public Component userInput(){
        // There is no input component for this option, and setUserInput ignores its argument.
        return null;
    }

    /*     set user input     */
    public void setUserInput( String text){
    }

    /*     return the search type     */
    public String searchType(){
        return "";
    }

    /**
     * Pattern for searching
     */
    public String searchPattern(){
        return "";
    }

    /*     whether this option is selected     */
    public boolean isSelected(){
        return _radio.isSelected();
    }

    /**
     * Get the text explanation
     */
    public String usage(){
        // No usage text is supplied for this option.
        return null;
    }
}
