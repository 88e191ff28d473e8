/*
 * Reuses the inherited IP subnet search option but reports "AppIpAddress" as its search type, the
 * same string as SearchByAppIpAddress.
 */
package unnamed;

class SearchByAppIpSubnet extends SearchByIpSubnet
{
    /*********************************************
     * Function
     *********************************************/

    /**
     * Function Constructor
     */
    SearchByAppIpSubnet(){
        super();
    }

    /*     return the search type     */
    public String searchType(){
        return "AppIpAddress";
    }
}
