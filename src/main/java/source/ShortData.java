package source;

//-----------------------------
// Class: ShortData
// 		A simple data structure.

// Contain one short and one short Array.
final class ShortData
{
	// The short value.
	short value;

	// The short Array.
	short[] values;

	/**
	 * Keeps the passed array reference itself, not a copy.
	 */
	public ShortData(GameScene source, short value, short[] values)
	{
		// Assign the values.
		this.value = value;
		this.values = values;
	}
}
