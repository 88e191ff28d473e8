package unnamed;

import java.util.Enumeration;

// Represents a Perfmon object and its associated counters.
public class PerfmonObject extends MonitorObject {
    // Specifies if this perfmon object has instances.
    boolean _hasInstances;
	
    // List of perfmon counters to display.
    SortableVector _perfmonCounterTable;
	
    PerfmonObject(String objectName, boolean hasInstances) {
	super(objectName);
	_hasInstances = hasInstances;
	_perfmonCounterTable = new SortableVector();
    }
	
    // Adds a new counter to this object.
    public void addPerfmonCounter(PerfmonCounter counter) {
	_perfmonCounterTable.addElement(counter);
    }

    // Returns a sorted enumeration of all counters added to this object.
    public Enumeration getPerfmonCounterList() {
	// Sorts the stored vector in place on every call, so insertion order is lost after the first
	// listing.
	_perfmonCounterTable.sort();
	return _perfmonCounterTable.elements();
    }
}
