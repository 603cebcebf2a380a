/*
 * Checks the rules the game's jobs rest on: scrolling, text paging and typing, font wrapping, tile
 * painting, animation bank loading, value interpolation, charging, the score display, save
 * records, menus, anchoring and the play-time display. Tests that need the running MIDlet call
 * Game.start or reach play through JobsTest helpers, so they share its single instance and its
 * in-memory record store; the rest build their objects directly. Private fields are read through
 * reflection, and several tests write private state to reach a case quickly.
 */
package source;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Actor;
import unnamed.LayoutNode;
import unnamed.OptionList;
import unnamed.Room;
import unnamed.Runner;
import unnamed.Scroller;
import unnamed.TileGridLayer;
import unnamed.TileMap;

/** The rules that the jobs rest on. */
public class RulesTest
{
	/**
	 * Casting to Number lets the same helper read Integer and Short fields alike.
	 */
	static int number(Object owner, String name) throws Exception
	{ return ((Number) Game.get(owner, name)).intValue(); }

	/* Floor 1 playing, from a save of floor 0. */
	static GameScene playing() throws Exception
	{
		// A save of floor 0 followed by Continue and skipping the texts leaves the scene in its
		// play states.
		Game.save(0, 0, 0);
		JobsTest.play(true);
		JobsTest.toPlay();
		return Game.scene();
	}

	@Test
	public void scrollerPagesAndSnapsAtTheEnd()
	{
		// Ten columns of 16 pixels fill only 160 of 240, so the offset stays at 0 after a step.
		Scroller fits = new Scroller(16, 240, 10);
		fits.setSpeed(-4);
		fits.step();
		assertEquals(0, fits.getOffset());

		// With 20 columns the test expects a window of 17.
		Scroller s = new Scroller(16, 240, 20);
		assertEquals(17, s.getWindow());
		s.setSpeed(-4);
		for (int i = 0; i < 4; i++)
			s.step();
		// Four steps at speed -4 move 16 pixels, one tile width, so the page advances to 1 and the
		// offset returns to 0.
		assertEquals(1, s.getPage());
		assertEquals(0, s.getOffset());
		while (!s.isFinished())
			s.step();
		// The last page is 20 - 17 = 3, and the offset 240 - 272 = -32 lines the window's right
		// edge up with the screen's right edge.
		assertEquals(3, s.getPage());
		assertEquals(240 - 16 * 17, s.getOffset());
		// A step after the end sets the speed to 0.
		s.step();
		assertEquals(0, s.getSpeed());
	}

	@Test
	public void textBoxPagesAndTypes() throws Exception
	{
		Game.start();
		BitmapFont font = GameController.smallFont;
		int width = font.getTextWidth("word word") + 1;
		TextBox box = new TextBox(font, null, width, font.getLineHeight() * 2);
		box.setText("word word word word word");
		// Each line holds two words, so five words make three lines, and two lines a page make two
		// pages.
		assertEquals(2, box.getPageCount());
		Image image = Image.createImage(240, 100);
		int calls = 0;
		while (!box.isFinished())
		{
			box.drawTypewriter(image.getGraphics(), 0, 0, 0, 1);
			calls++;
		}
		// three letters a call: "word word" takes 3 calls, the second line 3 more, then done
		assertEquals(7, calls);
		// A typewriter call with 1 as the second argument leaves the box unfinished, while
		// drawPage with the same arguments finishes it at once.
		box.drawTypewriter(image.getGraphics(), 1, 0, 0, 1);
		assertFalse(box.isFinished());
		box.drawPage(image.getGraphics(), 1, 0, 0, 1);
		assertTrue(box.isFinished());
		assertEquals(2, new TextPager(font, "word word word word word", width, font.getLineHeight() * 2).getPageCount());
	}

	@Test(timeout = 60000)
	public void fontWrapsAndMeasures() throws Exception
	{
		Game.start();
		BitmapFont font = GameController.smallFont;
		// The test expects a space between two letters to add 3 pixels.
		assertEquals(font.getTextWidth("a") * 2 + 3, font.getTextWidth("a a"));
		int width = font.getTextWidth("aa bb") + 1;
		assertEquals(Arrays.asList(new String[] { "aa bb", "cc" }), Arrays.asList(font.wrapText("aa bb cc", width)));
		assertEquals(Arrays.asList(new String[] { "aa", "bb cc" }), Arrays.asList(font.wrapText("aa\nbb cc", width)));
		// A word wider than the limit stays whole on its own line.
		assertEquals(Arrays.asList(new String[] { "aaaaaaaaaaaa" }), Arrays.asList(font.wrapText("aaaaaaaaaaaa", 5)));
		assertEquals(Arrays.asList(new String[] { "aaaaaaaaaaaa", "bb" }), Arrays.asList(font.wrapText("aaaaaaaaaaaa bb", 5)));
		// Trailing spaces do not produce an extra line.
		assertEquals(Arrays.asList(new String[] { "aa bb" }), Arrays.asList(font.wrapText("aa bb  ", width)));
		// glyphs that wrap onto a second row of the image: a row is half its height
		BitmapFont rows = new BitmapFont();
		rows.load("smallfont", Image.createImage(400, font.getLineHeight() * 2));
		assertEquals(font.getLineHeight(), rows.getLineHeight());
	}

	@Test
	public void tileGridLayerPaintsTheRowsInsideTheRoom() throws Exception
	{
		Game.start();
		Image tile = Image.createImage(16, 16);
		javax.microedition.lcdui.Graphics red = tile.getGraphics();
		red.setColor(0xff0000);
		red.fillRect(0, 0, 16, 16);
		// All tiles are 0, never -1, so every cell draws the red strip; room height 10 means row 1
		// at y 16 is past 0 + 10 and is skipped, and row 0 at y 0 is painted.
		TileGridLayer layer = new TileGridLayer(new short[2][20], tile, (short) 16, (short) 16, (short) 16, new Scroller(16, 240, 20));
		Image screen = Image.createImage(240, 32);
		// the room ends above the lower row, so only the upper row is inside it
		layer.paintSegments(screen.getGraphics(), new Room[] { new Room(0, 0, 240, 10) });
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 5, 5, 1, 1);
		assertEquals(0xff0000, pixel[0] & 0xffffff);
	}

	@Test
	public void tileMapReadsTheThreeFrameTags() throws Exception
	{
		Game.start();
		File file = new File(RulesTest.class.getResource("/").getFile(), "rules.ani");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(3);
		// starts 0, 10, 25 and end 40 along x
		out.writeShort(3); out.writeShort(40); out.writeShort(8);
		out.writeInt(1162758476); out.writeShort(0);
		out.writeShort(0); out.writeShort(10); out.writeShort(25); out.writeShort(40);
		// an equal step of 12 along y
		out.writeShort(3); out.writeShort(9); out.writeShort(36);
		out.writeInt(1146636614); out.writeShort(1); out.writeShort(12);
		// explicit rectangles
		out.writeShort(2); out.writeShort(30); out.writeShort(30);
		out.writeInt(1413694802);
		out.writeShort(1); out.writeShort(2); out.writeShort(3); out.writeShort(4);
		out.writeShort(5); out.writeShort(6); out.writeShort(7); out.writeShort(8);
		out.close();
		// the bank is shared: the game loop updates and paints nothing while it is swapped
		Game.toMainMenu();
		// Screen state 4 makes the game loop skip updates and painting, and the sleep gives any
		// running frame time to end before the bank is replaced.
		GameController.screenState = 4;
		Thread.sleep(300);
		try
		{
			new TileMap("rules.ani");
			// For sprite 0 the expected frame 0 runs from x 0 to 10, so its width is 10, and its
			// height 8 comes from the block's height.
			assertArrayEquals(new int[] { 10, 8 }, new int[] { TileMap.sprites[0].getFrameWidth(0), TileMap.sprites[0].getFrameHeight(0) });
			// Frame 2 runs from start 25 to end 40, giving x 25 and width 40 - 25 = 15.
			assertArrayEquals(new int[] { 25, 0, 15, 8 }, TileMap.sprites[0].frameRects[2]);
			// With a step of 12, frame 2 starts at y 2 * 12 = 24, with width 9 and height 12.
			assertArrayEquals(new int[] { 0, 24, 9, 12 }, TileMap.sprites[1].frameRects[2]);
			// Explicit rectangles are read in order, so frame 1 is the second group of four
			// values.
			assertArrayEquals(new int[] { 5, 6, 7, 8 }, TileMap.sprites[2].frameRects[1]);
			// A frame index beyond those read gives a width of -1.
			assertEquals(-1, TileMap.sprites[2].getFrameWidth(2));
		}
		finally
		{
			// Reloading the game's own bank in finally leaves later tests with the real sprites
			// even if an assertion fails.
			new TileMap("OfficeKnockoutData.ani");
			Game.toMainMenu();
		}
	}

	@Test
	public void actorInterpolatesItsValue() throws Exception
	{
		Game.start();
		Actor actor = new Actor(new Scroller(16, 240, 20), GameController.resources, 0);
		actor.setStartValue(20);
		actor.setEndValue(80);
		// From 20 to 80, 50 gives 20 + 60 * 50 / 100 = 50.
		assertEquals(20, actor.interpolate(0));
		assertEquals(50, actor.interpolate(50));
		assertEquals(80, actor.interpolate(100));
		// Values past 100 extrapolate: 20 + 60 * 150 / 100 = 110.
		assertEquals(110, actor.interpolate(150));
		actor.setStartValue(0);
		actor.setEndValue(10);
		// 10 * 15 / 100 is 1.5, which integer arithmetic truncates to 1.
		assertEquals(1, actor.interpolate(15));
	}

	@Test
	public void runnerChargesAndPicksItsSwing() throws Exception
	{
		final Runner player = (Runner) Game.get(playing(), "player");
		// Key code 53 is the MIDP number key 5; pressing it puts the runner in charging state 4.
		GameController.canvas.keyPressed(53);
		assertEquals(4, player.getState());
		Game.await(new Game.Condition() { public boolean holds() { return player.getPower() >= 12; } });
		// Power grows in steps of 6.
		assertTrue(player.getPower() % 6 == 0);
		GameController.canvas.keyReleased(53);
		// An early release starts the swing of state 1 and leaves a last power under 60.
		assertEquals(1, player.getState());
		Game.await(new Game.Condition() { public boolean holds() { return player.getState() == 0; } });
		assertTrue(player.getLastPower() < 60);

		// Holding for 2.5 seconds lets the power reach its cap of 100, and release then starts the
		// swing of state 2.
		GameController.canvas.keyPressed(53);
		Thread.sleep(2500);
		assertEquals(100, player.getPower());
		GameController.canvas.keyReleased(53);
		assertEquals(2, player.getState());
	}

	@Test
	public void shownScoreCountsUp() throws Exception
	{
		final GameScene scene = playing();
		final Runner player = (Runner) Game.get(scene, "player");
		player.addDistance(100);
		// The display first moves by 100 / 11 = 9, integer division.
		Game.await(new Game.Condition() { public boolean holds() throws Exception { return number(scene, "shownScore") > 0; } });
		// a gap of 100 steps by 100 / 11
		assertEquals(9, number(scene, "shownScore"));
		Game.await(new Game.Condition() { public boolean holds() throws Exception { return number(scene, "shownScore") == 100; } });
		// After reaching 100, a gap of 3 is closed within 400 ms.
		player.addDistance(3);
		Thread.sleep(400);
		assertEquals(103, number(scene, "shownScore"));
	}

	@Test
	public void saveRecordCapsTheFloorAndPromotes() throws Exception
	{
		Game.toMainMenu();
		GameScene scene = Game.scene();
		java.lang.reflect.Method save = GameScene.class.getDeclaredMethod("saveProgress");
		save.setAccessible(true);
		java.lang.reflect.Field floor = GameScene.class.getDeclaredField("floor");
		floor.setAccessible(true);
		// Floor 3 is saved as 4, while floor 20 is saved as 20.
		floor.setInt(scene, 3);
		save.invoke(scene);
		assertEquals(4, Game.saved()[0]);
		floor.setInt(scene, 20);
		save.invoke(scene);
		assertEquals(20, Game.saved()[0]);

		// Each row is a saved floor, saved flags and the flags expected after setState(0) reads
		// the record back.
		int[][] promotions = { { 5, 0, 1 }, { 10, 1, 2 }, { 15, 2, 3 }, { 10, 0, 0 }, { 6, 0, 0 } };
		for (int i = 0; i < promotions.length; i++)
		{
			Game.save(promotions[i][0], promotions[i][1], 0);
			scene.setState(0);
			assertEquals(promotions[i][2], number(GameScene.class, "savedFlags"));
		}
		// resetGame writes a record of all zeros.
		scene.resetGame();
		assertArrayEquals(new int[] { 0, 0, 0 }, Game.saved());
	}

	@Test
	public void optionListMovesItsSelection() throws Exception
	{
		Game.toMainMenu();
		OptionList menu = (OptionList) Game.get(Game.menuScene(), "menu");
		// UP at the first item keeps the selection at 0 rather than wrapping.
		Game.key(Game.code(Canvas.UP));
		assertEquals(0, number(menu, "selected"));
		Game.key(Game.code(Canvas.DOWN));
		assertEquals(1, number(menu, "selected"));
		// KEY_NUM8 moves down like DOWN, and six presses from 1 stop at the last index, 5.
		for (int i = 0; i < 6; i++)
			Game.key(Canvas.KEY_NUM8);
		assertEquals(5, number(menu, "selected"));
	}

	@Test
	public void layoutNodeAnchors()
	{
		LayoutNode parent = new LayoutNode(0, 0, 100, 40);
		LayoutNode child = new LayoutNode(0, 0, 20, 10);
		child.parent = parent;
		// With a parent of 100 by 40 and a child of 20 by 10, 40 is (100 - 20) / 2 and 15 is (40 -
		// 10) / 2.
		child.setAnchor(16, 16);
		assertArrayEquals(new int[] { 40, 15 }, new int[] { child.posX, child.posY });
		// Here x stays 40 and y is 40 - 10 = 30.
		child.setAnchor(2, 2);
		assertArrayEquals(new int[] { 40, 30 }, new int[] { child.posX, child.posY });
		// Here x is 100 - 20 = 80 and y is -10 / 2 = -5.
		child.setAnchor(8 | 1, 8);
		assertArrayEquals(new int[] { 80, -5 }, new int[] { child.posX, child.posY });
		LayoutNode alone = new LayoutNode(7, 7, 20, 10);
		// Without a parent the node moves from its own point: x is 7 - 20 / 2 = -3 and y stays 7.
		alone.setAnchor(16, 1);
		assertArrayEquals(new int[] { -3, 7 }, new int[] { alone.posX, alone.posY });
	}

	@Test
	public void stagePlaySwitchesToARemark() throws Exception
	{
		final GameScene scene = playing();
		final StagePlay hud = (StagePlay) Game.get(scene, "hud");
		assertEquals(0, number(hud, "state"));
		java.lang.reflect.Field streak = GameScene.class.getDeclaredField("streak");
		streak.setAccessible(true);
		// A streak of 3 switches the display to state 1 in phase 1, and status entry 3 reads 0.
		streak.setInt(scene, 3);
		Game.await(new Game.Condition() { public boolean holds() throws Exception { return number(hud, "state") == 1; } });
		assertEquals(1, number(hud, "phase"));
		assertEquals(0, scene.getStatus()[3]);
		// a new floor's graph starts unscaled
		Object graph = Game.get(hud, "graph");
		java.lang.reflect.Field scaled = graph.getClass().getDeclaredField("scaleCount");
		scaled.setAccessible(true);
		// resetGraph sets a nonzero scale count back to 0.
		scaled.setInt(graph, 2);
		hud.resetGraph();
		assertEquals(0, scaled.getInt(graph));
	}
}
