package unnamed;

/**
 * A <code>SortableTable</code> holds rows (Object arrays) and sorts
 * them by the column in _sortColumn, ascending or descending.
 * Numbers are compared numerically, other values by their
 * lower-cased string form.
 */
public class SortableTable
	extends SortableVector
{
	int _sortColumn;
	boolean _isAscending;

	public SortableTable()
	{
		// -1 means no sort column, and sortTable does nothing until one is set.
		_sortColumn = -1;
		_isAscending = false;
	}

	/**
	 * Checks if the first row comes before the second row
	 * in the sort column, respecting the sort direction
	 *
	 * @param a  the first element
	 * @param b  the second element
	 *
	 * @return  True if a comes before b, otherwise False
	 */
	protected boolean isLess(Object a, Object b)
	{
		Object tempA = ((Object[]) a)[_sortColumn];
		Object tempB = ((Object[]) b)[_sortColumn];

		// Two Integers are compared by value in the chosen direction.
		if (tempA instanceof Integer && tempB instanceof Integer)
		{
			if (_isAscending)
				return (((Integer) tempA).intValue() < ((Integer) tempB).intValue());
			else
				return (((Integer) tempA).intValue() > ((Integer) tempB).intValue());
		}

		// A null in either cell never counts as less, so nulls are not moved ahead of the pivot.
		if (tempA == null || tempB == null)
			return false;

		String aStr = tempA.toString();
		String bStr = tempB.toString();

		// If both strings parse as longs they sort by number, so "9" comes before "10". If either
		// does not parse, they are compared as lower-cased text, where "10" comes before "9".
		try
		{
			if (_isAscending)
			{
				return (Long.parseLong(aStr) < Long.parseLong(bStr));
			}
			else
				return (Long.parseLong(aStr) > Long.parseLong(bStr));
		}
		catch (Exception e)
		{
			if (_isAscending)
			{
				return (aStr.toLowerCase().compareTo(bStr.toLowerCase()) < 0);
			}
			else
				return (aStr.toLowerCase().compareTo(bStr.toLowerCase()) > 0);
		}
	}

	/**
	 * Sorts a table based on the current _sortColumn attribute.
	 */
	public void sortTable()
	{
		if (_sortColumn < 0)
			return;
		sort();
		return;
	}

}
