package source;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Runner;
import unnamed.Tuning;

/**
 * One test for each job the game offers, through GameMIDlet as the emulator runs it. The MIDlet
 * starts once per JVM, so the tests run in name order, each from the main menu, and after the
 * other test classes (pom.xml), since the last one exits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest
{
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/* From the main menu: DOWN a number of times, then FIRE. */
	static void choose(int downs) throws Exception
	{
		Game.toMainMenu();
		for (int i = 0; i < downs; i++)
			Game.key(Game.code(Canvas.DOWN));
		Game.fire();
	}

	/* Play, then Continue or New Game. */
	static void play(boolean continueGame) throws Exception
	{
		choose(0);
		Game.waitForMenu("TitleScreen");
		if (!continueGame)
			Game.key(Game.code(Canvas.UP));
		Game.fire();
	}

	static Runner player() throws Exception
	{ return (Runner) Game.get(Game.scene(), "player"); }

	/* Through the floor's texts until it plays. */
	static void toPlay() throws Exception
	{
		while (GameController.screenState == 2 && Game.state() < 5)
			Game.fire();
	}

	@Test
	public void j01Start() throws Exception
	{
		Game.start();
		// the controller as startApp builds it, whichever test class started the MIDlet
		new GameController(Game.midlet);
		assertEquals(5, GameController.screenState);
		assertEquals("SplashScreen", Game.menuName());
		Game.key(Game.code(Canvas.FIRE));
		Game.waitForMenu("MainMenuScreen");
	}

	@Test
	public void j02MainMenu() throws Exception
	{
		choose(4);
		Game.waitForMenu("CreditsScreen");
		choose(3);
		Game.waitForMenu("SelectMenu");
	}

	@Test
	public void j03Continue() throws Exception
	{
		Game.save(3, 0, 777);
		play(true);
		Game.waitForState(1);
		assertEquals(3, Game.scene().getFloor());
		toPlay();
		assertEquals(777, player().getDistance());
	}

	@Test
	public void j04NewGame() throws Exception
	{
		Game.save(5, 1, 999);
		play(false);
		Game.waitForMenu("ConfirmDialog");
		Game.fire();
		Game.waitForMenu("TitleScreen");
		assertArrayEquals(new int[] { 5, 1, 999 }, Game.saved());
		Game.fire();
		Game.waitForMenu("ConfirmDialog");
		Game.key(Game.code(Canvas.UP));
		Game.fire();
		Game.waitForState(1);
		assertArrayEquals(new int[] { 0, 0, 0 }, Game.saved());
		assertEquals(0, Game.scene().getFloor());
	}

	@Test
	public void j05FloorIntro() throws Exception
	{
		Game.save(0, 0, 0);
		play(true);
		Game.waitForState(1);
		// FIRE shows a page whole, then turns to the next; after the last comes the target sign
		int pages = ((TextBox) Game.get(Game.scene(), "dialog")).getPageCount(), last = 0;
		assertTrue(pages > 1);
		while (Game.state() == 1)
		{
			last = ((Integer) Game.get(Game.scene(), "dialogIndex")).intValue();
			Game.fire();
		}
		assertEquals(pages - 1, last);
		Game.waitForState(2);
		Game.fire();
		Game.waitForState(3);
		assertEquals(GameController.strings.getString(6), Game.get(Game.scene(), "dialogText"));
		toPlay();
		assertEquals(5, Game.state());
	}

	@Test
	public void j06PlayFloor() throws Exception
	{
		Game.save(0, 0, 0);
		play(true);
		toPlay();
		// the first worker of floor 1 is a 1046: a full swing gives its end value
		Game.play(true, 1);
		assertEquals(Tuning.type1046End, player().getDistance());
		Game.await(new Game.Condition() { public boolean holds() throws Exception {
			return ((Integer) Game.get(Game.scene(), "shownScore")).intValue() == Tuning.type1046End; } });
	}

	@Test
	public void j07EndOfFloor() throws Exception
	{
		Game.save(0, 0, 0);
		play(true);
		toPlay();
		Game.play(true, Integer.MAX_VALUE);
		Game.waitForState(1);
		int score = player().getDistance();
		assertTrue(score >= Tuning.levelScores[0]);
		assertEquals(1, Game.scene().getFloor());
		assertArrayEquals(new int[] { 1, 0, score }, Game.saved());
	}

	@Test
	public void j08Pause() throws Exception
	{
		Game.save(0, 0, 0);
		play(true);
		toPlay();
		Game.key(LEFT_SOFT);
		Game.waitForMenu("PauseScreen");
		assertEquals(3, GameController.screenState);
		Game.fire();
		Game.await(new Game.Condition() { public boolean holds() { return GameController.screenState == 2; } });
		Game.midlet.pauseApp();
		Game.waitForMenu("PauseScreen");
		Game.midlet.startApp();
		assertEquals(3, GameController.screenState);
	}

	@Test
	public void j09Achievement() throws Exception
	{
		Game.save(10, 2, 4321);
		choose(1);
		Game.waitForMenu("IntroScene");
		Object panel = Game.get(Game.menuScene(), "menu");
		assertNotNull(Game.get(panel, "slot2"));
		assertNotNull(Game.get(panel, "slot3"));
		assertNull(Game.get(panel, "slot4"));
		assertEquals(4321, ((Integer) Game.get(panel, "savedMoney")).intValue());
		Game.key(LEFT_SOFT);
		Game.waitForMenu("MainMenuScreen");
	}

	@Test
	public void j10Options() throws Exception
	{
		Game.save(4, 0, 100);
		choose(2);
		Game.waitForMenu("EraseProgressRow");
		Game.fire();
		Game.waitForMenu("ConfirmDialog");
		Game.key(Game.code(Canvas.UP));
		Game.fire();
		Game.waitForMenu("EraseProgressRow");
		assertArrayEquals(new int[] { 0, 0, 0 }, Game.saved());
		Game.key(LEFT_SOFT);
		Game.waitForMenu("MainMenuScreen");
	}

	@Test
	public void j11Help() throws Exception
	{
		choose(3);
		Game.waitForMenu("SelectMenu");
		assertEquals(0, ((Integer) Game.get(Game.menuScene(), "selected")).intValue());
		Game.key(RIGHT_SOFT);
		assertEquals(1, ((Integer) Game.get(Game.menuScene(), "selected")).intValue());
		Game.key(RIGHT_SOFT);
		assertEquals(0, ((Integer) Game.get(Game.menuScene(), "selected")).intValue());
		Game.key(LEFT_SOFT);
		Game.waitForMenu("MainMenuScreen");
	}

	@Test
	public void j12About() throws Exception
	{
		choose(4);
		Game.waitForMenu("CreditsScreen");
		final Object text = Game.get(Game.menuScene(), "creditsText");
		final int start = ((Integer) Game.get(text, "scrollOffset")).intValue();
		Game.await(new Game.Condition() { public boolean holds() throws Exception {
			return ((Integer) Game.get(text, "scrollOffset")).intValue() != start; } });
		Game.key(LEFT_SOFT);
		Game.waitForMenu("MainMenuScreen");
	}

	@Test
	public void j13ProgressKept() throws Exception
	{
		Game.save(5, 0, 1600);
		Game.toMainMenu();
		// the MIDlet starts again, with a new controller: the record store outlives the old one
		new GameController(Game.midlet);
		Game.waitForMenu("SplashScreen");
		Game.fire();
		Game.waitForMenu("MainMenuScreen");
		play(true);
		Game.waitForState(1);
		assertEquals(5, Game.scene().getFloor());
		assertEquals(1, ((Short) Game.get(GameScene.class, "savedFlags")).intValue());
		assertEquals(1600, ((Integer) Game.get(Game.scene(), "savedScore")).intValue());
	}

	@Test
	public void j14Exit() throws Exception
	{
		choose(5);
		Game.await(new Game.Condition() { public boolean holds() throws Exception { return Game.get(Game.midlet, "controller") == null; } });
	}
}
