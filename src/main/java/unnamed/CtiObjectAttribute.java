/*
 * Holds one object's attributes, copied from SAX Attributes, plus a manager name supplied
 * separately, and turns raw values into display text. getAttrValue takes CtiMgr from the
 * constructor argument and fills defaults for missing keys. It maps status and reason codes
 * through CtiObjectQuery tables and turns timestamp seconds into Date text. getAttrRawValue
 * returns the stored string untouched.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;

import org.xml.sax.Attributes;

///////////////////////////////////////////////////////////////////////////////
//
// CtiObjectAttribute: a Hashtable for all of its attribute-value combinations
//
//
///////////////////////////////////////////////////////////////////////////////
public class CtiObjectAttribute
{
    //
    // Instance data
    //
    String     _ctiMgr;             // CTI manager name
    Hashtable  _attrTable;          // Attribute->Value lookup hashtable


    //
    // Constructor
    //
    CtiObjectAttribute(String ctiMgr, Attributes attrs)
    {
        // Get CTI manager name first
        _ctiMgr = ctiMgr;

        // Keys are the qualified names; if a qName repeats, its last value wins.
        _attrTable = new Hashtable();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            _attrTable.put(attrs.getQName(i), attrs.getValue(i));
        }
    }


    // 
    // Get the value of an attribute
    //
    public String getAttrValue(String name)
    {
        String value = null;

        // Handle a special case: CtiMgr
        if (name.equals(CtiObject.CTI_MGR))
        {
            // CtiMgr always comes from the constructor argument and never from the table, so an
            // XML attribute of that name is ignored here.
            return (_ctiMgr == null ? "N/A" : _ctiMgr);
        }

        value = (String) _attrTable.get(name);

        // If null return a default value of an attribute
        if (value == null)
        {
            // Handle a special case of default status
            if (name.equals(CtiObject.APP_STATUS) ||
                name.equals(CtiObject.DEVICE_STATUS) ||
                name.equals(CtiObject.LINE_STATUS))
            {
                // A missing status defaults to "Opened", and any other missing attribute reads
                // "N/A", so the reason and timestamp branches below only ever see present values.
                return "Opened";
            }
            else
            {
                return "N/A";
            }
        }

        // Handle a special case: Status
        if (name.equals(CtiObject.APP_STATUS) ||
            name.equals(CtiObject.DEVICE_STATUS) ||
            name.equals(CtiObject.LINE_STATUS))
        {
            // Status values are numeric indexes into CtiObjectQuery._STATUS; for example, "2"
            // gives the entry at index 2. A non-numeric value throws NumberFormatException, which
            // is not caught here.
            return CtiObjectQuery._STATUS[Integer.valueOf(value).intValue()];
        }

        // Handle a special case: StatusReason
        if (name.equals(CtiObject.APP_STATUSREASON))
        {
            // The reason table depends on the status: this recursive call returns the translated
            // status, and "Closed" selects the close-reason table. Any other status, including a
            // defaulted "Opened", takes the failure path.
            if (getAttrValue(CtiObject.APP_STATUS).equals("Closed"))
            {
                try
                {
                    return CtiObjectQuery.PROVIDER_CLOSE_REASON_CODE[Integer.valueOf(value).intValue()];
                }
                catch (Exception e)
                {
                    return "Unknown";
                }
            }
            else
            {
                // Three hex-coded values are matched as exact strings before the numeric lookup;
                // Integer.valueOf cannot parse a "0x" string, so any other such value fails the
                // lookup and ends as "Unknown".
                if (value.equals("0x8ccc0075"))
                {
                    return "Diretory response time out";
                }
                else if (value.equals("0x8ccc0060"))
                {
                    return "Login failed";
                }
                else if (value.equals("0x8ccc005e"))
                {
                    return "Directory unavailable";
                }

                try
                {
                    // The empty catch lets a parse failure or an out-of-range index fall through
                    // to the "Unknown" return below.
                    return CtiObjectQuery.PROVIDER_FAIL_REASON_CODE[Integer.valueOf(value).intValue()];
                }
                catch (Exception e)
                {
                }
            }

            // "Unable to translate the int value"
            return "Unknown";
        }

        // Handle a special case: DeviceStatusReason
        if (name.equals(CtiObject.DEVICE_STATUSREASON))
        {
            if (getAttrValue(CtiObject.DEVICE_STATUS).equals("Closed"))
            {
                try
                {
                    return CtiObjectQuery.DEVICE_CLOSE_REASON_CODE[Integer.valueOf(value).intValue()];
                }
                catch (Exception e)
                {
                    return "Unknown";
                }
            }
            else
            {
                // Translate known failure codes
                if (value.equals("0x8ccc0052"))
                {
                    return "Illegal message format";
                }
                else if (value.equals("0x8ccc0013"))
                {
                    return "Device already opened";
                }

                // Outside the close path, device reasons have no numeric table, so any unlisted
                // value reads "Unknown".
                return "Unknown";
            }
        }

        // Handle a special case: LineStatusReason
        if (name.equals(CtiObject.LINE_STATUSREASON))
        {
            if (getAttrValue(CtiObject.LINE_STATUS).equals("Closed"))
            {
                try
                {
                    return CtiObjectQuery.LINE_CLOSE_REASON_CODE[Integer.valueOf(value).intValue()];
                }
                catch (Exception e)
                {
                    return "Unknown";
                }
            }
            else
            {
                try
                {
                    return CtiObjectQuery.LINE_FAIL_REASON_CODE[Integer.valueOf(value).intValue()];
                }
                catch (Exception e)
                {
                    return "Unknown";
                }                
            }
        }

        // Handle special cases: time value - AppTimeStamp, DeviceTimeStamp, LineTimeStamp
        if (name.equals(CtiObject.APP_TIMESTAMP) ||
            name.equals(CtiObject.DEVICE_TIMESTAMP) ||
            name.equals(CtiObject.LINE_TIMESTAMP))
        {
            // Timestamps are seconds, multiplied by 1000 for Date's milliseconds; for example,
            // "60" gives 60000 ms after the epoch. toString() formats in the default time zone,
            // and a non-numeric value throws NumberFormatException.
            Date date = new Date((Long.valueOf(value).longValue()) * 1000);
            return date.toString();
        }

        // Attributes without special handling are returned as stored.
        return value;
    }


    //
    // Get the raw value of an attribute from the hash table
    //
    public String getAttrRawValue(String name)
    {
        // No translation or defaults: a missing name gives null, and CtiMgr is returned only if it
        // arrived as an XML attribute.
        return (String) _attrTable.get(name);
    }

}
