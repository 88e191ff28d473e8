/*
 * Numeric result codes of server replies; AST_ERROR_STR names codes 0 to 3 by index, while codes
 * 7, 50 and 100 have no entry.
 */
package unnamed;

public class AstError {

    public static int AST_OK = 0;
    public static int AST_NOT_FOUND = 1;
    public static int AST_INVALID_REQUEST = 2;
    public static int AST_INTERNAL_ERROR = 3;
    public static int AST_RIS_DOWN = 7;

    public static String AST_ERROR_STR[] = { "OK", "Not Found", "Invalid Request", "Internal Error" };

    public static int AST_INVALID_QUERY_ID = 50;
    public static int PDH_ERROR = 100;
}
