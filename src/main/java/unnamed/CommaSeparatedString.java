package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

class CommaSeparatedString
{
    // convert comma separated string to Vector of trimmed Strings
    public static Vector tokenize(String s)
    {
	Vector v = new Vector();

	// Empty fields between commas are skipped, but a field of only spaces becomes an empty string.
	StringTokenizer st = new StringTokenizer(s.trim(), ",", false);

	while (st.hasMoreTokens()) {
	    v.addElement(st.nextToken().trim());
	}

	return v;
    }
}
