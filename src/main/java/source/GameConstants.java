/*
 * A SpriteStrip subclass holding one public static table of three ints.
 */
package source;

import unnamed.SpriteStrip;

public final class GameConstants
	extends SpriteStrip
	{
	// ### CONSTANTS

	public static final int[] values = {
		1, 13, 47
		};
	}
