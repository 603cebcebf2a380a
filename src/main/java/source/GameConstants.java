package source;

import unnamed.BlankPanel;

public final class GameConstants
	extends BlankPanel
	{
	// ### CONSTANTS

	public static final int[] values = {
		1, 13, 47
		};
	}
