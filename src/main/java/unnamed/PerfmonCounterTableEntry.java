/*
 * Holds one counter query for a table row and turns each reading into a shown value. That value is
 * either the raw reading, the change since the previous reading, or that change as a percentage of
 * the previous reading. A running sum, minimum, maximum and update count are kept alongside it.
 * Each new value is passed to an optional PerfmonAlertManager for threshold checking. The query,
 * both mode flags and any alert are written out as XML by serialize and restored by deserialize.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class PerfmonCounterTableEntry implements PersistentObject, PerfmonDataSource {

	//  Data members.
	PerfmonAlertManager  _alertMgr;
	String               _queryName;
    String               _hostName;
    String               _counterName;
	long                 _value;
    long                 _prevValue;
    /**
     * -1 marks that no value has been seen yet; the first update replaces it.
     */
    long                 _min      = -1;
    long                 _max      = 0;
	long                 _nUpdates;
	double               _sum;
    boolean              _isDelta = false;
    boolean              _isPercentage = false;

	/**
	 * queryName must contain a host, because the host's length is used at once. _counterName keeps
	 * the rest of the query, including its leading backslash: "\\srv\Memory\Pool Paged Bytes"
	 * gives "\Memory\Pool Paged Bytes".
	 */
	PerfmonCounterTableEntry(String queryName) {
		_queryName = queryName;
        _hostName = PerfmonCounter.getHostNameFromQuery(queryName);
        _counterName = _queryName.substring(_hostName.length() + 2);
        reset();
	}

    /**
     * Builds an entry with empty fields, which deserialize fills in later.
     */
    PerfmonCounterTableEntry() {
        _queryName = "";
        _hostName = "";
        _counterName = "";
        reset();
    }

    //-----------------------------------------------------------
    //  Adds a data value (and time) to this query.
    //-----------------------------------------------------------
    public void update(Long data, long tickCount) {
		++_nUpdates;
        _value = data.longValue();

        if (_isDelta) {
            // The first update has no previous reading, so it yields 0. Example: readings 100 then
            // 130 give 0 then 30.
            _value = _nUpdates <= 1 ? 0 : _value - _prevValue;
            _prevValue = data.longValue();
        }

        if (_isPercentage) {
            _value = _nUpdates <= 1 ? 0 : _value - _prevValue;
            // The change is taken as a percentage of the previous reading and truncated toward
            // zero; a previous reading of 0 gives 0. Example: readings 100 then 130 give 0, then
            // 30 / 100 × 100 = 30.
            _value = _nUpdates > 1 && _prevValue != 0 ?
                     (long)(_value / (double)_prevValue * 100.0) :
                     0;
            _prevValue = data.longValue();
        }

		//  Update statistics.
		_sum += _value;
		_min = _min == -1 ? _value: (_value < _min ? _value : _min);
		_max = (_value > _max ? _value : _max);

		//  Alert checking.
		if (_alertMgr != null) {
			// The alert check sees the converted value, not the raw reading.
			_alertMgr.checkValue(_queryName, new Long(_value));
		}
	}

    /**
     * Switching mode clears the statistics, so values computed in different modes are not mixed.
     */
    public void setDelta(boolean isDelta) {
        _isDelta = isDelta;
        reset();
    }

    public void setPercentage(boolean isPercentage) {
        _isPercentage = isPercentage;
        reset();
    }

    public boolean isDelta() { return _isDelta; }

    public boolean isPercentage() { return _isPercentage; }

    //-----------------------------------------------------------
    //  Resets statistics.
    //-----------------------------------------------------------
    private void reset() {
        _value = 0;
        _prevValue = 0;
        _min = -1;
        _max = 0;
        _sum = 0;
		_nUpdates = 0;
    }

	/**
	 * Any existing manager is terminated through removeAlert before the new one replaces it;
	 * setSource links the new manager back to this entry.
	 */
	public void setAlert(Long lowThreshold, Long highThreshold,
						 Alert alert, AlertSchedule schedule) {
        if (_alertMgr != null) {
            removeAlert();
		}
		_alertMgr = new PerfmonAlertManager(alert, schedule);
		_alertMgr.setThreshold(lowThreshold, highThreshold);
        _alertMgr.setSource(this);
    }

	/**
	 * Needs an alert to be set, since the manager is terminated before being cleared.
	 */
	public void removeAlert() {
		_alertMgr.terminate();
		_alertMgr = null;
    }

    public PerfmonAlertManager getAlert() {
        return _alertMgr;
    }

	
    //---------------------------------------------------------------------------------------
    //  queryNames() - Returns data source query names.
    //---------------------------------------------------------------------------------------
    public Enumeration queryNames() {
        Vector v = new Vector();
        v.addElement(_queryName);
        return v.elements();
    }

    //---------------------------------------------------------------------------------------
    //  PerfmonDataSource -  These functions are not supported in this context.
    //---------------------------------------------------------------------------------------
    public int numberOfSamples() { return 0; }
    public int numberOfPoints() { return 0; }
    public void setSamples(int nSamples, int nPoints) {}

    //-----------------------------------------------------------
    //  serialize() - Saves state information for this object.
    //-----------------------------------------------------------
    public String serialize() {
        // Example: a delta entry yields <PersistentObject Class="unnamed.PerfmonCounterTableEntry"
        // IsDelta="true" IsPercentage="false"><Series Name="..."/></PersistentObject>, with the
        // alert's own XML inserted before the closing tag when an alert is set. The booleans are
        // written as true or false, which is the form deserialize parses back.
        String xml;
        xml = "<PersistentObject Class=\"" + getClass().getName() + "\"" +
          " IsDelta=\"" + _isDelta + "\"" +
          " IsPercentage=\"" + _isPercentage + "\"" +
          ">";

		//  Store series data.
		xml += "<Series Name=\"" + XMLTagParser.XMLencode(_queryName) + "\"/>";

		//  Save alert.
		if (_alertMgr != null) {
			xml += _alertMgr.serialize();
		}

        xml += "</PersistentObject>";

        return xml;
    }

    //---------------------------------------------------------------------------------------
    //  deserialize() - Loads state information from a previously persisted
    //                  object.
    //---------------------------------------------------------------------------------------
    public Object deserialize(Node element, String version) throws Exception {
        // IsDelta must be present; IsPercentage may be missing, and then defaults to false. The
        // statistics are not reset here.
        _isDelta = (new Boolean(element.getAttributes().getNamedItem("IsDelta").getNodeValue())).booleanValue();
        _isPercentage = element.getAttributes().getNamedItem("IsPercentage") == null ? false :
                        (new Boolean(element.getAttributes().getNamedItem("IsPercentage").getNodeValue())).booleanValue();

		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			if (nodeList.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;                   //  Must be a Element.
			}
			Node item = nodeList.item(i);

			// A Series child restores the query and recomputes the host and counter parts the same
			// way the constructor does. A nested PersistentObject child is built by ConfigManager
			// as the alert manager and linked back to this entry.
			if (item.getNodeName().equals("Series")) {
				_queryName = item.getAttributes().getNamedItem("Name").getNodeValue();
                _hostName = PerfmonCounter.getHostNameFromQuery(_queryName);
                _counterName = _queryName.substring(_hostName.length() + 2);
			}
			else if (item.getNodeName().equals("PersistentObject")) {
				_alertMgr = (PerfmonAlertManager)ConfigManager.createObjectFromNode(item, version);
                _alertMgr.setSource(this);
            }
		}

        return this;
    }
}
