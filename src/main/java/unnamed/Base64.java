package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * <dl>
 * <dt><b>Description:</b></dt>
 * <dd>Base64 encoding of the log-on's "user:password" for the HTTP Basic authorization header.</dd>
 * </dl>
 **/
class Base64
{
    public static String Base64EncodeString(String str) throws UnsupportedEncodingException
    {
        // ISO-8859-1 gives one byte per character; characters outside it become '?' before
        // encoding.
        return java.util.Base64.getEncoder().encodeToString(str.getBytes("ISO-8859-1"));
    }
}
