/*
 * Drives the title and main menu screen through two states. In state 0 four title sprites slide in
 * with accelerating speed over a scrolling tiled background; a key press switches to state 1,
 * where the same slide value runs back down to zero, pushing the title sprites out while five menu
 * items slide in from alternating sides. In state 1 the selection wraps through the five items and
 * a confirm key queues another game state through GameMIDlet.setState. The constructor must load
 * resources before initLayout, which reads their sizes.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameStatus extends BaseScreen 
{	
	private final int originX;
	private final int originY;
	private final int areaWidth;
	private final int areaHeight;
	
	private Image bgImage;
	private SpriteSheet titleSheet;
	private SpriteSheet menuSheet;
	private Image copyrightImage;
	private int scrollTick;
	private int speed;
	private int state;
	private int slide;
	/**
	 * Static, so the menu selection survives when this screen is rebuilt.
	 */
	public static int selectedIndex = 0;
	
	private String hintText;
	private Random random;
	private int bgTileWidth;
	private int bgTileHeight;
	private int spriteX[];
	private int spriteY[];
	private int menuX[];
	private int menuY[];
	
	private int hintScrollPos;
	
	public GameStatus()
	{
		originX = areaLeft;
		originY = areaTop;
		areaWidth = BaseScreen.areaWidth;
		areaHeight = BaseScreen.areaHeight;
		
		bgImage = null;
		titleSheet = null;
		menuSheet = null;
		copyrightImage = null;
				
		scrollTick = 0;
		speed = 1;
		state = 0;
		slide = 0;
		
		hintText = "*键：确定/进入  #键：退出/返回  2468键：方向键";
		random = new Random();
		bgTileWidth = 0;
		bgTileHeight = 0;
		spriteX = new int[4];
		spriteY = new int[4];
		menuX = new int[5];
		menuY = new int[5];
		
		hintScrollPos = 0;
		
		// Sets the shared frame time the run loop paces to, in milliseconds.
		frameInterval = 25;
		
		inputEnabled = true;
		soundOn = true;
		musicOn = true;
		
		// Only indices 0 to 3 load anything; 4 to 9 match no case in the switch.
		for(int i=0; i<10; i++)
		{
			loadResource(i);
		}
		// Needs bgImage, titleSheet and menuSheet already loaded, as it reads their sizes.
		initLayout();
	}
	public final void update() 
	{
		scrollTick++;
		// Keeps the scroll counter within 0..65535; paint only uses it modulo the tile size.
		scrollTick &= 0xFFFF;
		switch(state)
		{
		case 0:
			// Speed grows by 5 each frame (1, 6, 11, ...), so the slide accelerates; it stops at
			// two thirds of the area width, 160 for a width of 240.
			slide = slide + speed;
			speed = speed + 5;
			if (slide > areaWidth*2/3)
				slide = areaWidth*2/3;
			// Maps slide 0..cap onto a drop of 140 pixels, so sprite 0 ends 140 below its hidden
			// start.
			spriteY[0] = -titleSheet.tileHeight(0) + slide * 140/(areaWidth*2/3);
			spriteX[1] = slide - titleSheet.tileWidth(1);
			spriteX[2] = areaWidth - slide;
			spriteY[3] = areaHeight - slide;
			//检测按键输入
			if (BaseScreen.isKeyPressed(-1))
			{				
				state = 1;
				// slide stays at its cap and speed restarts at 0, so state 1 accelerates the
				// reverse slide.
				speed = 0;
				break;
			}
			break;
		case 1:
			slide = slide - speed;
			speed = speed + 5;
			if (slide < 0) slide = 0;
			spriteX[1] = slide - titleSheet.tileWidth(1);
			spriteX[2] = areaWidth - slide;
			spriteY[3] = areaHeight - slide;
			// Shift binds looser than minus, so this is (areaWidth - width) / 2, the centred x;
			// items 0, 2 and 4 come in from the left and 1 and 3 from the right, all centred once
			// slide reaches 0.
			menuX[0] = (areaWidth - menuSheet.tileWidth(0)>>1) - slide;
			menuX[1] = (areaWidth - menuSheet.tileWidth(2)>>1) + slide;
			menuX[2] = (areaWidth - menuSheet.tileWidth(4)>>1) - slide;
			menuX[3] = (areaWidth - menuSheet.tileWidth(6)>>1) + slide;
			menuX[4] = (areaWidth - menuSheet.tileWidth(8)>>1) - slide;
			//检测按键输入
			if (BaseScreen.isKeyPressed(20500))
			{				
				// Selection wraps around both ends of the five items.
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = 4;
			}
			if (BaseScreen.isKeyPressed(41280))
			{				
				selectedIndex++;
				if (selectedIndex > 4)
					selectedIndex = 0;
			}
			if (BaseScreen.isKeyPressed(329760))
			{				
				// Item 0 resets BattleScene.stageIndex before queuing state 11; items 2 to 4 all
				// queue state 9.
				switch(selectedIndex)
				{
				case 0:
					BattleScene.stageIndex = 0;
					GameMIDlet.setState(11);
					break;
				case 1:
					GameMIDlet.setState(12);
					break;
				default:
					GameMIDlet.setState(9);
					break;
				}
			}
			if (BaseScreen.isKeyPressed(132096))
			{				
				// Ends the loop in GameMIDlet.run, which then destroys the app.
				GameMIDlet.exitRequested = true;
			}
			if (BaseScreen.isKeyPressed(1))
			{				
				checkHeader();
			}
			break;
		}
	}
	public final void paint(Graphics g) 
	{
		g.setColor(0x0);
		g.fillRect(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		//背景
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Two extra tiles per axis cover the gap left when the grid shifts by scrollTick modulo
		// the tile size.
		for (int i = 0; i < areaWidth/bgTileWidth + 2; i++)
			for (int j = 0; j < areaHeight/bgTileHeight + 2; j++)
				g.drawImage(bgImage, originX + i * bgTileWidth - (scrollTick % bgTileWidth), 
						originY + j * bgTileHeight - (scrollTick % bgTileHeight), 
						Graphics.LEFT | Graphics.TOP);
		//main
		for (int i = 0; i < 4; i++)
			titleSheet.drawTile(g, i, originX + spriteX[i], originY + spriteY[i]);
		// Item i uses tile 2i, or 2i+1 when it is the selected one; item 2 selected draws tile 5.
		for (int i = 0; i < 5; i++)
			menuSheet.drawTile(g, (i<<1) + (i==selectedIndex?1:0), originX + menuX[i], originY + menuY[i]);
		g.drawImage(copyrightImage, originX + (areaWidth>>1), originY + (areaHeight<<3)/9,  
							Graphics.HCENTER | Graphics.TOP);
		switch(state)
		{
		case 0:
			{
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				//文字
				g.setColor(0x0);
				// Four black copies offset by one pixel diagonally form an outline behind the
				// centre copy, which gets a new random colour on every paint.
				g.drawString("按任意键进入", originX + (areaWidth>>1) -1, originY + (areaHeight<<3)/9 -4 -1, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("按任意键进入", originX + (areaWidth>>1) -1, originY + (areaHeight<<3)/9 -4 +1, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("按任意键进入", originX + (areaWidth>>1) +1, originY + (areaHeight<<3)/9 -4 -1, Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("按任意键进入", originX + (areaWidth>>1) +1, originY + (areaHeight<<3)/9 -4 +1, Graphics.HCENTER | Graphics.BOTTOM);
				g.setColor(random.nextInt()&255, random.nextInt()&255, random.nextInt()&255);
				g.drawString("按任意键进入", originX + (areaWidth>>1), originY + (areaHeight<<3)/9 -4, Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		case 1:
			{
				g.setColor(0x0);
				// Band height is 0 while slide is at its cap and grows to 24 as slide reaches 0.
				int bandHalfHeight = (areaWidth*2/3 - slide)*24/(areaWidth*2/3);
				g.fillRect(originX, originY, areaWidth, bandHalfHeight);
				g.fillRect(originX, originY + areaHeight - bandHalfHeight, areaWidth, bandHalfHeight);
				if (slide == 0)
				{
					// The hint advances once per paint and restarts after moving its own width
					// plus the area width, which carries it fully past the left edge.
					hintScrollPos++;
					if (hintScrollPos > g.getFont().stringWidth(hintText) + areaWidth) hintScrollPos = 0;
					g.setColor(0xFFFFFF);
					g.drawString(hintText, originX + areaWidth - hintScrollPos, originY + 2, Graphics.LEFT | Graphics.TOP);
				}
				g.setColor(0xFFFFFF);
				g.drawString("确定", originX, originY + areaHeight - bandHalfHeight +2, Graphics.LEFT | Graphics.TOP);
				g.drawString("退出", originX + areaWidth, originY + areaHeight - bandHalfHeight +2, Graphics.RIGHT | Graphics.TOP);
			}
			break;
		}
	}
	public final void onHide()
	{
		
	}
	private void loadResource(int i)
	{
		switch(i)
		{
		case 0:
			bgImage = ResourceLoader.getImage("/bg.png");
			break;
		case 1:
			titleSheet = new SpriteSheet(null, 5);
			titleSheet.loadPak("/title.pak");
			titleSheet.releaseImages();
			break;
		case 2:
			copyrightImage = ResourceLoader.getImage("/copyright.png");
			break;
		case 3:
			menuSheet = new SpriteSheet(null, ResourceLoader.readFile("/menu.pak").length);
			menuSheet.loadPak("/menu.pak");
			menuSheet.releaseImages();
			break;
		}
	}
	private void initLayout()
	{
		bgTileWidth = bgImage.getWidth();
		bgTileHeight = bgImage.getHeight();
		spriteX[0] = (areaWidth - titleSheet.tileWidth(0))>>1;
		spriteY[0] = -titleSheet.tileHeight(0);
		spriteX[1] = -titleSheet.tileWidth(1);
		spriteY[1] = 82;
		spriteX[2] = areaWidth;
		spriteY[2] = 125;
		spriteX[3] = (areaWidth - titleSheet.tileWidth(3))>>1;
		spriteY[3] = areaHeight;
		
		menuX[0] = -menuSheet.tileWidth(0);
		menuX[1] = areaWidth;
		menuX[2] = -menuSheet.tileWidth(4);
		menuX[3] = areaWidth;
		menuX[4] = -menuSheet.tileWidth(8);
		// Menu items stack downward from 40 above the centre, each 2 pixels below the previous
		// item's unselected tile.
		menuY[0] = (areaHeight>>1) - 40;
		menuY[1] = menuY[0] + menuSheet.tileHeight(0) + 2;
		menuY[2] = menuY[1] + menuSheet.tileHeight(2) + 2;
		menuY[3] = menuY[2] + menuSheet.tileHeight(4) + 2;
		menuY[4] = menuY[3] + menuSheet.tileHeight(6) + 2;
		
		hintScrollPos = 0;
	}
	private static boolean checkHeader()
	{
		byte[] header = new byte[128];
		for (int i = 0; i < header.length; i++)
			header[i] = 0;
		// Writes the 128 zeroed bytes under that record name and returns ResourceLoader's result.
		return ResourceLoader.writeRecord(header, "KOB3_240x320");
	}
}
