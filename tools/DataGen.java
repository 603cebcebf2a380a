import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files into the folder given as the first argument (src/main/resources):
 * the animation bank, the string table, the bitmap fonts, the floor maps and the tile sheets.
 * Not part of the game build; run by hand (see the README). Art is plain placeholder colour.
 */
public final class DataGen
{
	static final int ANIMATIONS = 234;
	static final int ACTOR = 0, UI = 1;
	static File out;

	public static void main(String[] args) throws IOException
	{
		out = new File(args.length > 0 ? args[0] : "src/main/resources");
		writeBank();
		writeStrings();
		writeFonts();
		writeTiles();
		for (int m = 0; m <= 21; m++)
			writeMap(m);
	}

	// ### ANIMATION BANK (TileMap.load)

	/* Each animation uses one image set of its own, one frame of the set per animation frame. */
	static void writeBank() throws IOException
	{
		int[][] anim = new int[ANIMATIONS][];
		int tiles = 0;
		for (int a = 0; a < ANIMATIONS; a++)
		{
			anim[a] = shape(a);
			tiles += anim[a][4];
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream s = new DataOutputStream(bytes);
		s.writeShort(tiles);
		s.writeShort(ANIMATIONS);
		s.writeShort(ANIMATIONS);
		// tile groups: one tile each, the frame of the animation's image set
		for (int a = 0; a < ANIMATIONS; a++)
			for (int f = 0; f < anim[a][4]; f++)
			{
				s.writeShort(1);
				s.writeShort(a);
				s.writeByte(f);
				s.writeByte(0);
				s.writeShort(anim[a][2]);
				s.writeShort(anim[a][3]);
			}
		// animations: tile group and hold ticks per frame
		for (int a = 0, group = 0; a < ANIMATIONS; a++)
		{
			s.writeShort(anim[a][4]);
			for (int f = 0; f < anim[a][4]; f++)
			{
				s.writeShort(group++);
				s.writeShort(0);
			}
		}
		// image sets: frames side by side with an equal step
		new File(out, "Image").mkdirs();
		for (int a = 0; a < ANIMATIONS; a++)
		{
			int w = anim[a][0], h = anim[a][1], n = anim[a][4];
			s.writeShort(n);
			s.writeShort(w * n);
			s.writeShort(h);
			if (n > 1)
			{
				s.writeInt(1146636614);
				s.writeShort(0);
				s.writeShort(w);
			}
			BufferedImage image = new BufferedImage(w * n, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			Color c = colour(a);
			for (int f = 0; f < n; f++)
			{
				// later frames are a little darker, so motion shows
				g.setColor(f == 0 ? c : c.darker());
				g.fillRect(f * w, 0, w, h);
			}
			if (a >= 12 && a <= 21)
				label(g, String.valueOf(a - 12), w, h, Color.WHITE);
			g.dispose();
			ImageIO.write(image, "png", new File(out, "Image/Image_" + pad(a) + ".png"));
		}
		write("OfficeKnockoutData.ani", bytes.toByteArray());
	}

	/* {width, height, x offset, y offset, frames} of an animation. */
	static int[] shape(int a)
	{
		int[] size;
		int frames = 1;
		switch (a)
		{
			// HUD: power bar, icon, segment, full bar; the score digits
			case 1: case 4: size = ui(140, 30); break;
			case 2: size = ui(32, 30); break;
			case 3: size = ui(7, 10); break;
			case 12: case 13: case 14: case 15: case 16:
			case 17: case 18: case 19: case 20: case 21: size = ui(12, 14); break;
			// score popups rise over the struck worker
			case 55: case 56: case 57: size = actor(8, 8); frames = 4; break;
			// the runner's swings: hits land on frames 3-4 and 5-6
			case 24: case 25: case 70: case 71: case 186: case 187: case 194: case 195:
				size = actor(28, 40); frames = 10; break;
			case 0: case 26: case 29: case 31: case 58: case 59: case 69: case 72: case 73:
			case 74: case 75: case 185: case 188: case 189: case 190: case 191: case 193:
			case 196: case 198: case 199: case 200: size = actor(24, 40); break;
			// state 6 starts its animation at frame 2 when the runner lands
			case 46: case 76: case 192: case 197: size = actor(24, 40); frames = 4; break;
			case 60: size = ui(24, 8); break;
			// the door at the end of a floor
			case 32: case 33: size = actor(32, 64); break;
			// the boss hands over at frameCount - 3
			case 102: case 103: case 104: case 105: case 106:
			case 107: case 108: case 109: case 110: size = actor(30, 48); frames = 4; break;
			case 89: case 90: case 91: case 92: case 93: case 94: case 95: case 96: case 97:
			case 98: case 99: case 111: case 112: case 113: case 114: case 115: size = actor(30, 48); break;
			// knocked objects, the slow zone, pickups and wall items
			case 5: case 6: case 7: case 8: case 9: case 10: case 11: case 47: case 48: case 49:
			case 50: case 51: case 137: case 138: case 139: case 140: case 141: case 142: case 143:
			case 144: case 145: size = actor(16, 16); break;
			// the HUD frame pieces and graph marker; the menu frame pieces
			case 121: case 122: case 123: case 124: case 125: case 174: size = ui(8, 8); break;
			case 173: size = ui(4, 4); break;
			case 120: size = ui(76, 90); break;
			// menu screens: background, logos, title, panel art, cursor, footer, arrows
			case 178: size = ui(240, 320); break;
			case 175: size = ui(140, 60); break;
			case 177: size = ui(200, 60); break;
			case 176: size = ui(50, 36); break;
			case 179: size = ui(140, 12); break;
			case 180: size = ui(240, 30); break;
			case 183: size = ui(30, 20); break;
			case 181: size = ui(8, 8); break;
			case 182: size = ui(240, 4); break;
			case 221: size = ui(240, 16); break;
			case 219: case 220: size = ui(10, 10); break;
			case 217: size = ui(10, 10); break;
			case 213: case 214: case 215: case 216: size = ui(40, 40); break;
			case 229: case 230: size = ui(110, 120); break;
			// the target sign and floor messages; the promotion badges
			case 150: case 151: case 152: case 232: case 233: size = ui(160, 50); break;
			case 224: case 225: case 226: case 227: size = ui(16, 16); break;
			// workers and everything else that stands on the ground
			default: size = actor(24, 40); break;
		}
		return new int[] { size[0], size[1], size[2], size[3], frames };
	}

	/* Centred on x, standing on y. */
	static int[] actor(int w, int h)
	{ return new int[] { w, h, -w / 2, -h }; }

	static int[] ui(int w, int h)
	{ return new int[] { w, h, 0, 0 }; }

	static Color colour(int a)
	{
		if (a == 178) return new Color(20, 30, 70);
		if (a >= 12 && a <= 21) return new Color(40, 40, 40);
		// a colour each, spread over the hue circle
		return Color.getHSBColor((a * 0.618034f) % 1f, 0.55f, 0.85f);
	}

	// ### STRINGS (StringTable.load)

	static final String[] STRINGS = {
		"Monday morning. The boss says the office needs more energy, and hands you a rubber mallet."
			+ " Hold the button to wind up, let go to swing. A light tap is quick, a full swing scores big."
			+ " Knock your coworkers awake and reach the target score before the door at the end of the floor."
			+ " Files and boxes you hit fly along and bump into whoever stands in their way."
			+ " Watch out for the things lying around on the floor, they will send you tumbling back.",
		"Loading...",
		"The top floors. The big boss walks the hall himself today. Every hit on him costs his wallet.",
		"Not enough points on this floor. Security walks you back to the lobby. Try again.",
		"Break time.",
		"Next floor. The elevator doors open and the whole department looks up at you. Reach the target to go on.",
		"Welcome to the first floor. Hit the sleepy clerks to wake them up.",
		"Fourth floor. Accounting keeps its folders on the floor. Mind your step.",
		"Promotion! You are now a team leader. The mallet swings a little wider.",
		"Promotion! You are now a manager. Sales is waiting on the next floor."
	};

	static void writeStrings() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream s = new DataOutputStream(bytes);
		s.writeBytes("STRS");
		s.writeShort(STRINGS.length);
		for (int i = 0; i < STRINGS.length; i++)
		{
			byte[] text = STRINGS[i].getBytes("UTF-8");
			s.writeShort(text.length);
			s.write(text);
		}
		new File(out, "str").mkdirs();
		write("str/OBStr.str", bytes.toByteArray());
	}

	// ### FONTS (BitmapFont.load)

	static void writeFonts() throws IOException
	{
		new File(out, "fonts").mkdirs();
		Font score = new Font(Font.SANS_SERIF, Font.BOLD, 16);
		font("LHAttackFont", "LAttackFont", score, new Color(255, 255, 255));
		font(null, "HAttackFont", score, new Color(255, 220, 40));
		font("FullAttackFont", "FullAttackFont", new Font(Font.SANS_SERIF, Font.BOLD, 20), new Color(220, 30, 30));
		font("smallfont", "smallfont", new Font(Font.SANS_SERIF, Font.PLAIN, 11), new Color(255, 255, 255));
		Font menu = new Font(Font.SANS_SERIF, Font.BOLD, 13);
		font("bot", "bot", menu, new Color(200, 210, 230));
		font("bot_sel", "bot_sel", menu, new Color(255, 210, 60));
	}

	/* One row of glyphs for chars 32-159; a width of 0 is a 3-pixel space. */
	static void font(String widthsName, String imageName, Font font, Color colour) throws IOException
	{
		Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics metrics = probe.getFontMetrics(font);
		byte[] widths = new byte[128];
		int total = 0;
		for (int c = 33; c < 127; c++)
		{
			widths[c - 32] = (byte) (metrics.charWidth((char) c) + 1);
			total += widths[c - 32];
		}
		BufferedImage image = new BufferedImage(total, metrics.getAscent() + metrics.getDescent(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(font);
		g.setColor(colour);
		for (int c = 33, x = 0; c < 127; c++)
		{
			g.drawString(String.valueOf((char) c), x, metrics.getAscent());
			x += widths[c - 32];
		}
		g.dispose();
		ImageIO.write(image, "png", new File(out, "fonts/" + imageName + ".png"));
		if (widthsName != null)
			write("fonts/" + widthsName + ".chw", widths);
	}

	// ### TILES

	static final int[] SHEET_TILES = { 0, 1, 2, 3, 4, 11, 12 };

	static void writeTiles() throws IOException
	{
		// sheet 0: ceiling, wall, wall trim, floor, floor edge, sky, far building
		Color[] colours = { new Color(90, 90, 100), new Color(170, 160, 130), new Color(140, 120, 90),
			new Color(110, 80, 50), new Color(80, 60, 40), new Color(120, 170, 220), new Color(70, 90, 120) };
		BufferedImage sheet = new BufferedImage(160, 128, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		for (int i = 0; i < SHEET_TILES.length; i++)
		{
			g.setColor(colours[i]);
			g.fillRect(SHEET_TILES[i] % 10 * 16, SHEET_TILES[i] / 10 * 16, 16, 16);
		}
		ImageIO.write(sheet, "png", new File(out, "tile0.png"));
		// tile-m1b: plain decorations, four to a row
		BufferedImage deco = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
		g = deco.createGraphics();
		for (int i = 0; i < 4; i++)
		{
			g.setColor(Color.getHSBColor(i * 0.25f, 0.4f, 0.7f));
			g.fillRect(i * 16, 0, 16, 16);
		}
		ImageIO.write(deco, "png", new File(out, "tile-m1b.png"));
		BufferedImage press = new BufferedImage(120, 16, BufferedImage.TYPE_INT_ARGB);
		g = press.createGraphics();
		label(g, "press any key", 120, 16, Color.BLACK);
		ImageIO.write(press, "png", new File(out, "pressanykey.png"));
	}

	// ### MAPS (GameScene.loadMap: buildTileStrip, then readMapData)

	// strip slots, in header order
	static final int CEILING = 0, WALL = 1, TRIM = 2, FLOOR = 3, EDGE = 4, SKY = 5, FAR = 6;

	/*
	 * Floor n: a hall of workers worth half as much again as the floor's step in
	 * Tuning.levelScores at full power, the floor's item type, knocked objects, a slow zone, a
	 * pickup and the blink run.
	 */
	static void writeMap(int m) throws IOException
	{
		List list0 = new ArrayList(), list1 = new ArrayList();
		int columns = 17;
		if (m > 0)
		{
			int[] workers = workers(m);
			int needed = LEVEL_SCORES[m - 1] - (m > 1 ? LEVEL_SCORES[m - 2] : 0);
			int item = itemType(m - 1);
			int column = 18;
			// workers until their end values pass the step by half (the floor item scores none)
			for (int i = 0, total = 0; i < workers.length || total < needed + needed / 2; i++, column += 8)
			{
				int type = workers[i % workers.length];
				add(list1, column, type);
				if (type != item)
					total += endValue(type);
				// objects between the workers: a thing to knock every fourth, then the others
				if (m > 1 && i % 4 == 1)
					add(list0, column + 2, KNOCKED[(i / 4 + m) % 3]);
				else if (m > 1 && i % 8 == 3)
					add(list0, column + 2, WALL_ITEMS[(i / 8 + m) % 3]);
			}
			if (item != 0)
				add(list1, 30, item);
			if (m > 1)
			{
				add(list0, 24, 1042);
				add(list0, 40, 1049);
				// the blink run: 1056 starts it, 1059 show only while it waits, 1057 closes it
				add(list1, column, 1056);
				add(list1, column + 8, 1059);
				add(list1, column + 11, 1059);
				add(list1, column + 14, 1057);
				column += 20;
			}
			columns = column + 8;
			add(list0, columns - 1, 1047);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream s = new DataOutputStream(bytes);
		s.writeShort(0);
		s.writeShort(SHEET_TILES.length);
		for (int i = 0; i < SHEET_TILES.length; i++)
			s.writeShort(SHEET_TILES[i]);
		s.writeShort(-1);
		// layer 0: the view through the windows, three rows
		int back = columns / 4 + 17;
		s.writeShort(3);
		s.writeShort(back);
		for (int r = 0; r < 3; r++)
			for (int c = 0; c < back; c++)
				s.writeByte(r == 2 && c % 3 == 0 ? FAR : SKY);
		// layer 1: twelve rows, windows in rows 3-5 of the floors
		s.writeShort(12);
		s.writeShort(columns);
		for (int r = 0; r < 12; r++)
			for (int c = 0; c < columns; c++)
			{
				int tile = r < 2 ? CEILING : r == 2 || r == 6 ? TRIM : r < 10 ? WALL : r == 10 ? EDGE : FLOOR;
				if (m > 0 && r >= 3 && r <= 5 && c % 8 >= 2 && c % 8 <= 5)
					tile = -1;
				s.writeByte(tile);
			}
		// tile-m1b decorations on the wall
		s.writeShort(columns / 6);
		for (int i = 0; i < columns / 6; i++)
		{
			s.writeShort(i * 6 + 1);
			s.writeShort(8);
			s.writeShort(i % 4 + 581);
		}
		writeList(s, list0);
		writeList(s, list1);
		new File(out, "map").mkdirs();
		write("map/OfficeBreaker" + m + ".map", bytes.toByteArray());
	}

	static final int[] KNOCKED = { 1041, 1054, 1070 };
	static final int[] WALL_ITEMS = { 1055, 1060, 1061 };
	static final int[] LEVEL_SCORES = { 40, 200, 550, 1000, 1600, 2200, 3600, 6500, 11000, 16000, 18000,
		24000, 32000, 42000, 60000, 75000, 90000, 120000, 160000, 220000, 220000 };

	/* The workers of floor n; 1071 and 1072 give no points. */
	static int[] workers(int n)
	{
		if (n == 1) return new int[] { 1046, 1043, 1044, 1045 };
		if (n <= 3) return new int[] { 1051, 1048, 1071 };
		if (n <= 5) return new int[] { 1052, 1053, 1072 };
		if (n <= 8) return new int[] { 1064, 1065, 1071 };
		if (n <= 12) return new int[] { 1066, 1067, 1072 };
		if (n <= 15) return new int[] { 1068, 1066, 1067 };
		return new int[] { 1069, 1068, 1066 };
	}

	/* A worker type's value at full power: its end value in Tuning. */
	static int endValue(int type)
	{
		switch (type)
		{
			case 1043: case 1044: case 1048: return 15;
			case 1046: return 20;
			case 1045: return 30;
			case 1051: return 75;
			case 1052: case 1053: return 175;
			case 1064: case 1065: return 350;
			case 1067: return 450;
			case 1066: case 1068: return 800;
			case 1069: return 1000;
			default: return 0;
		}
	}

	/* GameScene.loadLevel's item type of a floor index. */
	static int itemType(int floor)
	{
		return floor < 5 ? 1050 : floor < 10 ? 1068 : floor < 15 ? 1069 : floor < 20 ? 1063 : 0;
	}

	static void add(List list, int column, int type)
	{
		int i = list.size();
		// kept sorted by column, as ObjectManager needs
		while (i > 0 && ((int[]) list.get(i - 1))[0] > column)
			i--;
		list.add(i, new int[] { column, type });
	}

	static void writeList(DataOutputStream s, List list) throws IOException
	{
		s.writeShort(list.size());
		for (int i = 0; i < list.size(); i++)
		{
			s.writeShort(((int[]) list.get(i))[0]);
			s.writeShort(((int[]) list.get(i))[1]);
		}
	}

	// ### UTIL

	static void label(Graphics2D g, String text, int w, int h, Color colour)
	{
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h - 3));
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics metrics = g.getFontMetrics();
		g.setColor(colour);
		g.drawString(text, (w - metrics.stringWidth(text)) / 2, (h + metrics.getAscent() - metrics.getDescent()) / 2);
	}

	static String pad(int n)
	{
		String s = String.valueOf(n);
		while (s.length() < 3)
			s = "0" + s;
		return s;
	}

	static void write(String name, byte[] data) throws IOException
	{
		FileOutputStream file = new FileOutputStream(new File(out, name));
		file.write(data);
		file.close();
	}
}
