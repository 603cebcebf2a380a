/*
 * Loads saved progress from a record store and paints it as a money total plus up to four sprites
 * unlocked by the saved level. The constructor does all reading and sprite creation; paint only
 * draws what it built.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import source.GameController;

final class ScorePanel {

	private GameScreen game;
	private int savedLevel;
	private int savedMoney;
	private SpriteWidget slot1;
	private SpriteWidget slot2;
	private SpriteWidget slot3;
	private SpriteWidget slot4;

	public ScorePanel(GameScreen game) {

		this.game = game;

		byte[] data;

		// A missing store or record leaves level and money at 0, so only the first sprite is
		// shown.
		if((data = ScorePanel.readRecord("OBSAV")) == null) {

			this.savedLevel = 0;
			this.savedMoney = 0;
		} else {

			DataInputStream is = null;

			try {

				is = new DataInputStream(new ByteArrayInputStream(data));

				// The record holds an int level, a short that is skipped, then an int money.
				this.savedLevel = is.readInt();
				is.readShort();
				savedMoney = is.readInt();
			} catch(IOException e) {

				e.printStackTrace();
			} finally {

				try {

					is.close();
				} catch(IOException e) {

					e.printStackTrace();
				}
			}
		}

		this.slot1 = new SpriteWidget(GameController.getResources(), 213);
		this.slot1.posX = 70;
		this.slot1.posY = 100;

		// The thresholds unlock more sprites as level grows, e.g. level 10 creates slots 2 and 3
		// but not 4; paint repeats the same tests because the skipped slots stay null.
		if(this.savedLevel > 4) {

			this.slot2 = new SpriteWidget(GameController.getResources(), 214);
			this.slot2.posX = 30;
			this.slot2.posY = 100;
		}

		if(this.savedLevel > 9) {

			this.slot3 = new SpriteWidget(GameController.getResources(), 215);
			this.slot3.posX = 105;
			this.slot3.posY = 110;
		}

		if(this.savedLevel > 14) {

			this.slot4 = new SpriteWidget(GameController.getResources(), 216);
			this.slot4.posX = 105;
			this.slot4.posY = 155;
		}
	}

	public final void paint(Graphics g) {

		this.game.hud.paint(g);

		this.slot1.drawSprite(g, 0);

		if(this.savedLevel > 4) {

			this.slot2.drawSprite(g, 0);
		}

		if(this.savedLevel > 9) {

			this.slot3.drawSprite(g, 0);
		}

		if(this.savedLevel > 14) {

			this.slot4.drawSprite(g, 0);

		}

		game.font.drawWrapped(g, "Money", 0, 210,
				GameController.getCanvasWidth(), game.font
						.getLineHeight()
						+ 1, 2);

		GameController.fonts[2].drawWrapped(g, savedMoney + "", 0, 240,
				GameController.getCanvasWidth(), game.font
						.getLineHeight()
						+ 50, 2);
	}

	/**
	 * Returns record 1 of the named store without creating the store; any exception yields null
	 * and errors while closing are ignored.
	 */
	private static byte[] readRecord(String name) {

		RecordStore storage = null;

		byte[] data;

		try {
			storage = RecordStore.openRecordStore(name, false);

			data = storage.getRecord(1);
		} catch(Exception e) {

			data = null;
		} finally {

			try {

				storage.closeRecordStore();
			} catch(Exception e) {

			}
		}

		return data;
	}
}
