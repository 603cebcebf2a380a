/*
 * Loads a list of UTF-8 strings from a resource once, at construction, and serves them by index.
 */
package source;

import java.io.DataInputStream;
import java.io.IOException;

public final class StringTable
	{
    private String[] strings;

    public StringTable(String uri)
		{
		this.load(uri);
    }

   	public final String getString(int index)
		{
		if (this.strings == null)
			return null;
		return this.strings[index];
	}

	// ### UTIL

	private void load(String uri)
		{
		try
			{
			DataInputStream s = new DataInputStream(this.getClass().getResourceAsStream(uri));
			byte[] buffer = new byte[4];

			// header
			s.readFully(buffer);
			// A header other than STRS leaves strings null, so getString then returns null for
			// every index.
			if (buffer[0] != 'S' || buffer[1] != 'T' ||
				buffer[2] != 'R' || buffer[3] != 'S')
				return;

    		// strings
			int count = s.readShort();
			this.strings = new String[count];
            // Each entry is a short byte length followed by that many UTF-8 bytes.
            for (int i=0; i<count; i++)
    			{
                buffer = new byte[s.readShort()];
                s.readFully(buffer);
                this.strings[i] = new String(buffer, "UTF-8");
    			}

			// unload
            s.close();
		}
        catch (IOException e)
			{
			e.printStackTrace();
        }
    }
}
