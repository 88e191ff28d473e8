package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

// Polls the server for the values of the Perfmon counters shown in a monitor panel.
class PerfmonQueryThread extends PollingThread 
    implements XMLTagListener
{
    // the parser
    XMLTagParser _parser;

    // the query handle from a previous server call
    String _queryHandle;

    // the vector of query names
    Vector _queryNames;
	
    // vectors to pass back to the chart
    Vector _counterNameList;
    Vector _counterValueList;
		
    // references back to parent panel
    PerfmonMonitorPanel _perfmonMonitorPanel;
    
    // Query counter variables
    int _seqId = 0;
    boolean _isQuerySuccess;
	
    // Constructor.
    PerfmonQueryThread(PerfmonMonitorPanel perfmonMonitorPanel) {
        // Starts with the default interval until a panel sets another.
        super(PerfmonMonitorPanel.POLLING_INTERVAL);
        // Set perfmon panel
        _perfmonMonitorPanel = perfmonMonitorPanel;

        _parser = new XMLTagParser();
        _queryNames = new Vector();
        _counterNameList = new Vector();
        _counterValueList = new Vector();
        _parser.setTagListener(this);
        // Opens a server query at once; processTag stores the handle from the open reply. If
        // opening fails the handle stays null and poll retries.
        _parser.readDocument(UrlFactory.openQueryURL());
    }
	
    /**
     * Add counter. We assume that counter is already created.
     */
    public void addCounter(String queryName) {
        // The name is kept even if the server add fails, so reopening a query in poll adds it
        // again.
        _queryNames.addElement(queryName);
        _parser.readDocument (UrlFactory.addCounterURL (_queryHandle, queryName));
    }

    /**
     * Remove counter. We assume that counter is already created.
     */
    public void removeCounter(String queryName) {
        _queryNames.removeElement(queryName);
        _parser.readDocument
            (UrlFactory.removeCounterURL(_queryHandle, queryName));
    }
	
    /**
     * Called when stopping query.
     */
    public void cleanup() {
        if (_queryHandle != null)
            _parser.readDocument
                (UrlFactory.closeQueryURL(_queryHandle));
    }
	
    // Poll for data.
    public void poll() {
        // Skip the query if panel is empty (has no chart being displayed).
        if(!_perfmonMonitorPanel.isEmpty()){
            // A null handle means the query never opened or the server reported an invalid query
            // id. A fresh query is opened and every saved name re-added before querying.
            if(_queryHandle == null){
                _parser.readDocument (UrlFactory.openQueryURL());
                if (_queryHandle == null)
                    return; // opening the query failed
                Enumeration e = _queryNames.elements();
                // Add all the counters saved in the queryName vector
                while (e.hasMoreElements()) {
                    String queryName = (String)e.nextElement();
                    _parser.readDocument
                        (UrlFactory.addCounterURL(_queryHandle, queryName));
                }
            }
            // Reset so a missing or failed reply leaves the flag false and the previous values are
            // not pushed to the panel again.
            _isQuerySuccess = false;
            // Query counter.
            _parser.readDocument
                (UrlFactory.queryCounterURL(_queryHandle));
            
            if(_isQuerySuccess){
                _perfmonMonitorPanel.populateData(_counterNameList, _counterValueList);
                _perfmonMonitorPanel.clearStatus();
            }
        }
		
        // Starts the timer after the first poll; later polls leave it running.
        if(!_timer.isRunning()) {
            _timer.start();
        }
    }

    public void processTag(String tag, Attributes attributes) {
        // Here we process individual counter retrieved using PerfmonQueryCounterReply reply.
        if(tag.equals("Counter")){
            // The Boolean string constructor is true only for "true" in any case, so a missing
            // Valid attribute counts as invalid. One invalid counter marks the whole round as
            // failed.
            Boolean statusBool = new Boolean (attributes.getValue ("Valid"));
            if(!statusBool.booleanValue ()){
                _isQuerySuccess = false;
                // Counter data is no longer valid, so we report an error to parent panel instead
                // and don't save the counter.
                _perfmonMonitorPanel.setError ("Invalid counter " + attributes.getValue ("Name"));
            }else{
                // Store the returned counter values if counters are valid.
                _counterNameList.addElement(attributes.getValue("Name"));
                _counterValueList.addElement(attributes.getValue("Value"));
            }
        }else{ // Reply tags.
            // Parse the error out of the tag if one exists
            int errorCode = ((attributes.getValue("ReturnCode") != null) ?
                             Integer.parseInt(attributes.getValue("ReturnCode")) :
                             AstError.AST_OK);

            // Checked before the tag type, so any reply carrying this code drops the handle and
            // the next poll reopens the query.
            if (errorCode == AstError.AST_INVALID_QUERY_ID) {
                // Invalid Query ID.
                _perfmonMonitorPanel.setError
                    ("Perfmon query failed. Web server might have been restarted. Retry query.");

                // Reset the query ID so the next poll opens a new query.
                _queryHandle = null;
                return;
            }

            // Codes at or above PDH_ERROR use the server's ErrorStr; lower codes index
            // AST_ERROR_STR.
            if(tag.equals("PerfmonQueryCounterReply")){
                if (errorCode == AstError.AST_OK) {
                    // Query successful, we clear the vectors for the next round.
                    _counterNameList.removeAllElements();
                    _counterValueList.removeAllElements();
                    _isQuerySuccess = true;
                } else {
                    // Query failed.
                    _perfmonMonitorPanel.setError
                        ("Query perfmon counter failed. Error=" +
                         ((errorCode >= AstError.PDH_ERROR) ? attributes.getValue("ErrorStr") :
                          AstError.AST_ERROR_STR[errorCode]));
                }
            } else if(tag.equals("PerfmonOpenQueryReply")){
                if (errorCode == AstError.AST_OK) {
                    _queryHandle = attributes.getValue("Value");
                } else {
                    // Opening the query failed.
                    _perfmonMonitorPanel.setError
                        ("Open perfmon query failed. Error=" +
                         ((errorCode >= AstError.PDH_ERROR) ? attributes.getValue("ErrorStr") :
                          AstError.AST_ERROR_STR[errorCode]));
                }
            } else if(tag.equals("PerfmonCloseQueryReply")){
                if (errorCode != AstError.AST_OK) {
                    // Closing the query failed.
                    _perfmonMonitorPanel.setError
                        ("Close perfmon query failed. Error=" +
                         ((errorCode >= AstError.PDH_ERROR) ? attributes.getValue("ErrorStr") :
                          AstError.AST_ERROR_STR[errorCode]));
                }
            } else if(tag.equals("PerfmonAddCounterReply")){
                if (errorCode != AstError.AST_OK) {
                    // Adding the counter failed.
                    _perfmonMonitorPanel.setError
                        ("Add perfmon counter failed. Error=" +
                         ((errorCode >= AstError.PDH_ERROR) ? attributes.getValue("ErrorStr") :
                          AstError.AST_ERROR_STR[errorCode]));
                }
            } else if(tag.equals("PerfmonRemoveCounterReply")){
                if (errorCode != AstError.AST_OK) {
                    // Removing the counter failed.
                    _perfmonMonitorPanel.setError
                        ("Remove perfmon counter failed. Error=" +
                         ((errorCode >= AstError.PDH_ERROR) ? attributes.getValue("ErrorStr") :
                          AstError.AST_ERROR_STR[errorCode]));
                }
            }
        }
    }
}
