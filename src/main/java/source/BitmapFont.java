package source;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//----------------------------------------------------
// class: BitmapFont
// 		This is a class to hold fonts for use with 
// rendering using a bitmap font. 

// Bitmap fonts should be accompanied by a table
// of the character widths in the bitmap itself.
public final class BitmapFont
{
    // The bitmap itself.
    private Image image;

    // The character widths.
    private byte[] charWidths;

    // The character x-coordinates in the image.
    private int[] charX;

    // The character y-coordinates in the image.
    private int[] charY;

    // The width of a space character.
    private int spaceWidth;

    // The cursor position.
    private int cursor;

    // The height of any character.
    private int charHeight;

    // The height of the font.
    private int lineHeight;

    /**
     * Reads one width byte per character from /fonts/<fontName>.chw and lays the glyphs out left
     * to right in the image, starting a new row when the next glyph would pass the image width.
     * charY ends up as row number times the row height, the image height shared by the rows.
     */
    public final void load(String fontName, Image bitmapData)
    {
        // Any exception below, such as a missing .chw resource, is swallowed and leaves the font
        // partly set up.
        try
        {
            // Create the widths array.
            this.charWidths = new byte[128];
            java.io.DataInputStream widths = new java.io.DataInputStream(this.getClass().getResourceAsStream(
                    "/fonts/" + fontName + ".chw"));
            widths.readFully(this.charWidths);
            widths.close();

            // Assign the bitmap image.
            this.image = bitmapData;

            // Create the offsets arrays.
            this.charX = new int[128];
            // All tables are indexed by character code minus 32: entry 0 is the space and codes 32
            // to 159 are usable. A width of 0 is measured and drawn as spaceWidth, 3 pixels.
            this.charY = new int[128];

            // Get the image width.
            int imageWidth = this.image.getWidth();

            // Initialize the offset arrays.
            for (int offPtr = 0, line = 0, c = 0; c < 128; c++)
            {
                // Adjust the line.
                if (offPtr + this.charWidths[c] > imageWidth)
                {
                    // Increase the line by one.
                    line++;

                    // Reset the offset pointer.
                    offPtr = 0;
                }

                // Set the character offsets.
                this.charX[c] = offPtr;
                // Worked: image 100 wide, every width 10: entries 0–9 sit on row 0 at x 0, 10, …
                // 90; entry 10 would end at 110, so it starts row 1 at x 0.
                this.charY[c] = line;

                // Increase the offset pointer.
                offPtr += this.charWidths[c];
            }

            // Obtain the height of a row of the image. (determine character height)
            this.charHeight = this.image.getHeight() / (this.charY[127] + 1);

            // Adjust the y values.
            for (int i = 0; i < 128; i++)
            { this.charY[i] *= this.charHeight; }

            // Set the line-height.
            this.lineHeight = this.charHeight;

            // Set the space width.
            this.spaceWidth = 3;

            // Reset the cursor.
            this.cursor = 0;
        }
        // Catch any error.
        catch (Exception any)
        { }
    }

    /* Obtain the height of a string for a specific width. */
    public final int getTextHeight(String text, int width)
    { return (this.wrapText(text, width).length * this.lineHeight); }

    /* Obtain the height of the font itself. */
    public final int getLineHeight()
    { return this.lineHeight; }

    /* Get the total text width. */
    public final int getTextWidth(String text)
    { return this.measureWidth(text); }

    /* Wraps the text. */
    public final void drawWrapped(Graphics g, String text, int x, int y, int w, int h, int anchor)
    {
        // Obtain the output target.
        int target = y + h;

        // Obtain the appropriate text wrapping.
        String[] wrapped = this.wrapText(text, w);

        // Iterate along the wrapping and then draw each string.
        for (int iter = 0; iter < wrapped.length; iter++)
        {
            // Draw the text.
            this.drawText(g, wrapped[iter], x,
                    y + (this.lineHeight * iter), w, target, anchor);
        }
        // drawText gets y + h as its bottom limit and skips glyphs whose line would reach it, so
        // wrapped lines beyond the box are not drawn.
        return;
    }

    /* Wraps the text. */
    public final String[] wrapText(String text, int width)
    {
        // The string buffers.
        Vector buffers = new Vector();

        // Create the string.
        for (int i = 0; i < text.length();)
        {
            // Determine the start index.
            int start = i;

            // Skip over spaces.
            while (start < text.length() && text.charAt(start) == ' ')
            {
                // Skip the space.
                start++;

                // Read past newlines.
                if (start < text.length() && text.charAt(start) == '\n')
                { start++; }
            }

            // Trailing spaces end the text.
            if (start == text.length())
            { break; }

            // Determine the end index.
            i = this.findLineEnd(text, start, width);

            // Add the buffer.
            buffers.addElement(text.substring(start, i));

            // Skip over newlines.
            if (i < text.length() && text.charAt(i) == '\n')
            { i++; }
        }

        // Convert the vector to an array.
        String[] ret = new String[buffers.size()];

        // Load all the appended elements.
        for (int iter = 0; iter < ret.length; iter++)
        { ret[iter] = (String) buffers.elementAt(iter); }

        // Return the array.
        return ret;
    }

    /* Find a line-end in the string.
     * 	Find a line-end (space or newline)
     *	within the string. */
    private int findLineEnd(String text, int index, int width)
    {
        // Determine the next newline or space.
        int newline = text.indexOf('\n', index);
        // The line ends at a newline if one comes before the next space. Otherwise it grows space
        // by space while the text up to the next break stays narrower than width; text with no
        // space or newline is returned whole, whatever its width, and so is a first word wider than
        // width. Worked, letters 5 and space 3, width 30, "ab cd ef": "ab" 10 and "ab cd" 23 fit,
        // "ab cd ef" 36 does not, so the end is 5.
        int space = text.indexOf(' ', index);

        // The line end found so far.
        int i = index;

        // The newline was closer.
        if (newline != -1 && (newline < space || space == -1))
        { return newline; }

        // No space anywhere, get the whole string as is.
        else if (space == -1)
        { return text.length(); }
        else
        {
        // Repeat while we haven't hit a width.
        do
        {
            // We haven't hit a width yet.
            if (this.measureWidth(text.substring(index, space)) < width)
            {
                // Update the width of the string i.
                i = space;

                // If we have found a newline, break.
                if (i == newline)
                { break; }

                // If at the last space of our string, stop.
                else if (i == text.length())
                { break; }

                // Advance the space.
                else
                {
                    // Advance by one character.
                    space = text.indexOf(' ', space + 1);

                    // Test again.
                    // If newline exists and is closer, set space to newline.
                    if (newline != -1 && (newline < space || space == -1))
                    { space = newline; }
                    // No closer newline.
                    else
                    {
                        // No more spaces in the actual string.
                        // Just set the space-index as the length of the
                        // string.
                        if (space == -1)
                        { space = text.length(); }
                    }
                }
            }
            // Otherwise, the width is about enough.
            // Just break from the loop, past the first word at least.
            else
            {
                if (i == index)
                { i = space; }
                break;
            }

            // Repeat. (we just updated the values)
        } while (true);
        }
        // The result is a space, a newline or the text length; wrapText skips a newline here and
        // the leading spaces of the next line.
        return i;
    }

    /* Determine the width of a string. */
    private int measureWidth(String text)
    {
        // Initialize the width total.
        int total = 0;

        // Add up the widths of the characters.
        for (int i = 0; i < text.length(); i++)
        {
            // Get the character width.
            byte charWidth = charWidths[text.charAt(i) - 32];

            // This is a space character.
            if (charWidth == 0)
            { total += this.spaceWidth; }
            // This is some character.
            else
            // Add its width.
            { total += charWidth; }
        }
        // Return the total count.
        return total;
    }

    /* Render the text of the string. */
    public final void drawText(Graphics g, String text, int x, int y, int w, int h, int anchor)
    {
        // An anchor with bit value 2 centres the text in w; bit value 4 sets x to w − width − x;
        // otherwise x is the left edge. Each glyph is clipped to its own cell, so the clip is left
        // at the last glyph drawn. An exception, such as a code outside 32–159, silently ends the
        // rest of the line.
        try
        {
            // Get the length of the text.
            int length = text.length();

            // Get the total width of the string.
            int totalWidth = this.measureWidth(text);

            // Determine the correct offset of the string according to its
            // anchor.
            if ((anchor & 2) != 0)
            { x += (w - totalWidth) >> 1; }
            else if ((anchor & 4) != 0)
            { x = (w - totalWidth) - x; }

            // Render the available characters.
            for (int iter = 0; iter < length; iter++)
            {
                // Get the character at the index.
                char character = text.charAt(iter);

                // Determine the true index of the character.
                int index = character - 32;

                // Get the width of the character.
                byte width = this.charWidths[index];

                // Character is a space character.
                if (width == 0)
                { x += this.spaceWidth; }

                // Character is not a space character.
                else
                {
                    // Make sure not to render under the text edge.
                    if (y + this.lineHeight < h)
                    {
                        // Determine the clip rectangle.
                        g.setClip(x, y, width, this.charHeight + 1);

                        // Draw the character.
                        g.drawImage(this.image,
                                x - this.charX[index],
                                (y - this.charY[index]) + 1,
                                Graphics.LEFT | Graphics.TOP);

                        // Add the character width.
                        x += width;
                    }
                }
            }
        }
        // Catch any exception.
        catch (Exception any)
        { }
    }
}
