/*
 * Holds a short index together with its array of short data.
 */
package source;

final class ShortEntry
	{
	short index;
	short[] data;
	public ShortEntry(GameScene scene, short id, short[] data)
		{
		this.index = id;
		this.data = data;
		}
	}
