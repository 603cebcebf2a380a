/*
 * Reports per-frame sprite sizes, returning -1 for frame numbers outside 0 to frameCount-1.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/* Information about sprite frames. */
public final class FrameSet {

	public int[][] frameRects;
	public int defaultWidth;
	public int defaultHeight;
	public short frameCount;
	public Image image;

	public final int getFrameWidth(int frameNum) {

		if(frameNum < 0 || frameNum >= this.frameCount) {

			return -1;
		}

		// With one frame, the size comes from the image, or from defaultWidth and defaultHeight
		// when no image is set, and frameRects is not read.
		if(this.frameCount == 1) {

			if(this.image == null) {

				return this.defaultWidth;
			} else {

				return this.image.getWidth();
			}
		}

		return this.frameRects[frameNum][FrameSet.WIDTH];
	}

	public final int getFrameHeight(int frameNum) {

		if(frameNum < 0 || frameNum >= this.frameCount) {

			return -1;
		}

		if(this.frameCount == 1) {

			if(this.image == null) {

				return this.defaultHeight;
			} else {

				return this.image.getHeight();
			}
		}

		return this.frameRects[frameNum][FrameSet.HEIGHT];
	}

	/**
	 * Column positions of width and height within each frameRects row.
	 */
	private static final int WIDTH = 2;
	private static final int HEIGHT = 3;
}
