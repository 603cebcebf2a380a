package source;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts source.GameMIDlet once per JVM the way the emulator does (Headless, the 240x320 device,
 * record stores in memory) and drives it with key events on GameController.canvas.
 */
final class Game
{
	static GameMIDlet midlet;

	interface Condition
	{ boolean holds() throws Exception; }

	static synchronized void start() throws Exception
	{
		if (midlet != null)
			return;
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml", "--rms", "memory",
				"--appclassloader", "system", "source.GameMIDlet" });
		await(new Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet; } });
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
	}

	static void await(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static Object get(Object owner, String name) throws Exception
	{
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		while (true)
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner instanceof Class ? null : owner);
			}
			catch (NoSuchFieldException e)
			{
				if ((type = type.getSuperclass()) == null)
					throw e;
			}
	}

	static GameScene scene() throws Exception
	{ return (GameScene) get(GameController.class, "gameScene"); }

	static Object menuScene() throws Exception
	{ return get(get(GameController.class, "screenManager"), "currentScene"); }

	static String menuName() throws Exception
	{
		Object scene = menuScene();
		return scene == null ? null : scene.getClass().getSimpleName();
	}

	static void waitForMenu(final String name) throws Exception
	{
		await(new Condition() { public boolean holds() throws Exception { return name.equals(menuName()); } });
	}

	static void waitForState(final int state) throws Exception
	{
		await(new Condition() { public boolean holds() throws Exception {
			return GameController.screenState == 2 && ((Integer) get(scene(), "state")).intValue() == state; } });
	}

	static int code(int gameAction)
	{ return GameController.canvas.getKeyCode(gameAction); }

	/* A press and a release, a frame apart. */
	static void key(int code) throws Exception
	{
		GameController.canvas.keyPressed(code);
		Thread.sleep(120);
		GameController.canvas.keyReleased(code);
		Thread.sleep(250);
	}

	static void fire() throws Exception
	{ key(code(Canvas.FIRE)); }

	/* Back to the main menu from wherever the last test left the game. */
	static void toMainMenu() throws Exception
	{
		start();
		GameController.setScreen(1);
		waitForMenu("MainMenuScreen");
		Thread.sleep(300);
	}

	static int state() throws Exception
	{ return ((Integer) get(scene(), "state")).intValue(); }

	/*
	 * Plays as a person would: charges while no swing runs and lets go as the nearest worker
	 * reaches the swing, at full power when strong is set. Returns when the floor's play ends or the score
	 * reaches until.
	 */
	static void play(boolean strong, int until) throws Exception
	{
		boolean charging = false;
		long end = System.currentTimeMillis() + 600000;
		unnamed.Runner player = (unnamed.Runner) get(scene(), "player");
		while (GameController.screenState == 2 && state() >= 5 && state() <= 8 && player.getDistance() < until
				&& System.currentTimeMillis() < end)
		{
			java.util.Vector sprites = ((unnamed.ObjectManager[]) get(scene(), "actors"))[1].getSprites();
			// the nearest worker, and how far it comes in one frame: the scroll and its own step
			int near = 1000, step = 4;
			for (int i = 0; i < sprites.size(); i++)
			{
				unnamed.Actor actor = (unnamed.Actor) sprites.elementAt(i);
				int d = actor.getX() - player.getX() - 41;
				// a person leaves the floor's item and the boss alone: they send a pickup
				boolean item = actor.getType() == ((Integer) get(scene(), "itemType")).intValue() || actor.getType() == 1063;
				if ((actor.getState() == 0 || actor.getState() == 5) && !item && d > 0 && d < near)
				{
					near = d;
					step = 4 - Math.min(0, actor.getTargetX());
				}
			}
			if (!charging && player.getState() == 0)
			{
				GameController.canvas.keyPressed(53);
				charging = true;
			}
			// the swing lands about six frames after the release
			else if (charging && near <= 13 * step / 2 && (!strong || player.getPower() == 100))
			{
				GameController.canvas.keyReleased(53);
				charging = false;
			}
			Thread.sleep(15);
		}
		if (charging)
			GameController.canvas.keyReleased(53);
	}

	/* Writes the save record: floor to play, promotion flags, money. */
	static void save(int floor, int flags, int score) throws Exception
	{
		start();
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeInt(floor);
		out.writeShort(flags);
		out.writeInt(score);
		byte[] data = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore("OBSAV", true);
		if (store.getNumRecords() == 0)
			store.addRecord(data, 0, data.length);
		else
			store.setRecord(1, data, 0, data.length);
		store.closeRecordStore();
	}

	/* The save record as {floor, flags, score}, or null. */
	static int[] saved() throws Exception
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("OBSAV", false);
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
			store.closeRecordStore();
			return new int[] { in.readInt(), in.readShort(), in.readInt() };
		}
		catch (javax.microedition.rms.RecordStoreException e)
		{ return null; }
	}
}
