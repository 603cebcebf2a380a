package unnamed;

public final class ScrollState {

    private int scrollX = 0;

    // Smallest tile index to start drawing with
    private int tileIndex = 0;

    // Current xScroll speed to apply
    private int speed;

    // Pixel width of a tile
    private int tileWidth;

    // Pixel width of clip region
    private int viewWidth;

    // Total number of tiles to draw
    private int totalTiles;

    // Number of tiles to draw at any given time
    private int visibleCount;

    // Correction applied when the end is reached
    private int delta;

    // Set once scrolling has reached the end
    private boolean finished;

    public ScrollState(int tileWidth, int viewWidth, int totalTiles) {
        this.tileWidth = tileWidth;
        this.viewWidth = viewWidth;
        this.totalTiles = totalTiles;
        this.visibleCount = viewWidth / tileWidth + 2;
        if (visibleCount > totalTiles) {
            visibleCount = totalTiles;
        }
    }

    // Set the target scroll speed to advance by
    // Negative values scroll left
    public final void setSpeed(int deltaX) {
        this.speed = deltaX;
    }

    // Retrieve the current xScroll speed
    public final int getSpeed() {
        return speed;
    }

    // Correction applied at the end of the scroll
    public final int getDelta() {
        return delta;
    }

    // Retrieve new drawing offset
    public final int getOffset() {
        return scrollX;
    }

    // Retrieve the lowest tile index to draw
    public final int getTileIndex() {
        return tileIndex;
    }

    // Get amount of visible tiles in this scroll region
    public final int getVisibleCount() {
        return visibleCount;
    }

    // Checks if scrolling has completed
    public final boolean isFinished() {
        return finished;
    }

    // Advance the scroll by the current speed
    public final void advance() {
        // Nothing to scroll
        if (visibleCount >= totalTiles || speed == 0) {
            return;
        }
        if (finished) {
            speed = 0;
            return;
        }
        // Check if we have reached the end
        scrollX += speed;
        if (tileIndex + visibleCount >= totalTiles) {
            if (viewWidth >= tileWidth * visibleCount + scrollX) {
                delta = viewWidth - (tileWidth * visibleCount + scrollX);
                scrollX += delta;
                finished = true;
                return;
            }
        } else if (scrollX <= -tileWidth) {
            ++tileIndex;
            scrollX += tileWidth;
        }
    }
}
