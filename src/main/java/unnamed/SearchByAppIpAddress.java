/*
 * Reuses the inherited IP address search option, overriding only the search type it reports, which
 * is "AppIpAddress".
 */
package unnamed;

class SearchByAppIpAddress extends SearchByIpAddress
{
    /*********************************************
     * Function
     *********************************************/

    /**
     * Function Constructor
     */
    SearchByAppIpAddress(){
        super();
    }

    /*     return the search type     */
    public String searchType(){
        return "AppIpAddress";
    }
}
