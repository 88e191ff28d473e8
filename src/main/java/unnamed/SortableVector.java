package unnamed;

import java.util.Vector;

/**
 * A <code>SortableVector</code> is a Vector which can be extended
 * and has the ability to sort the data stored within it.
 * Note: The default for the method isLess() is to lower-case both items it is 
 * comparing. This is an important factor. If it is decided to change this
 * method then provision should be made, to handle the addition of user's 
 * preference of sorting order.
 */
public class SortableVector
	extends Vector
{

	/**
	 * Sorts a vector.
	 */
	public void sort()
	{
		int n = size();
		// Fewer than two elements need no sorting.
		if (n > 1)
			quicksort(0, n - 1);
	}

	/**
	 * Checks if the first string object is "less than" the second.
	 *
	 * @param a  the first element
	 * @param b  the second element
	 * @return  True if  a is less than b, otherwise False
	 */
	protected boolean isLess(Object a, Object b)
	{
		return (a.toString().toLowerCase().compareTo(b.toString().toLowerCase()) < 0);
	}

	/**
	 * Does a quicksort on the object elements of a vector.
	 *
	 * @param low   the low end of the range
	 * @param high  the high end of the range
	 */
	private void quicksort(int low, int high)
	{
		if (low >= high) // Anchors.
			return;

		// The middle element is swapped into low and used as pivot, so already sorted input still
		// splits evenly.
		int middle = (low + high) / 2; // First, find a partitioning element.
		Object partition = elementAt(low);
		setElementAt(elementAt(middle), low);
		setElementAt(partition, middle);

		int store = low; // Partition the rest around it.
		// Elements less than the pivot are gathered in low+1..store. Elements equal to it stay to
		// the right.
		for (int ndx = low + 1; ndx <= high; ndx++)
			if (isLess(elementAt(ndx), elementAt(low)))
			{
				store++;
				Object T = elementAt(store);
				setElementAt(elementAt(ndx), store);
				setElementAt(T, ndx);
			}

		// Putting the pivot at store leaves it in its final place, so both recursive ranges
		// exclude it.
		Object T = elementAt(low); // Swap the partitioning element in place.
		setElementAt(elementAt(store), low);
		setElementAt(T, store);

		quicksort(low, store - 1); // Recursively sort the two subranges.
		quicksort(store + 1, high);
	}
}
