/*
 * Sets up a full-screen canvas, centres a 240x320 play area in it, and turns key events into bit
 * masks. Each repaint runs the current screen's update and then its paint, or draws the message on
 * black when no screen is set. After that it clears the one-frame pressed and released bits, while
 * held stays set until release.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The full-screen canvas: it holds this frame's key bits and runs the screen on show.
public final class KeyState extends Canvas
{
	public static int pressed = 0;
	public static int held = 0;
	public static int released = 0;
	public static BaseScreen screen = null;
	public static String message = null;
	private static volatile boolean painting = false;
	
	public KeyState()
	{
		setFullScreenMode(true);
		BaseScreen.screenWidth = getWidth();
		BaseScreen.screenHeight = getHeight();
		BaseScreen.areaWidth = 240;
		BaseScreen.areaHeight = 320;
		// A 176-wide screen gives (176 - 240) >> 1 = -32, so the area can start off-screen.
		BaseScreen.areaLeft = (BaseScreen.screenWidth - BaseScreen.areaWidth) >> 1;
		BaseScreen.areaTop = (BaseScreen.screenHeight - BaseScreen.areaHeight) >> 1;
		BaseScreen.contentLeft = BaseScreen.areaLeft;
		// Content starts halfway down the area, at areaTop + 160.
		BaseScreen.contentTop = BaseScreen.areaTop + (BaseScreen.areaHeight >> 1);
	}
	public static final void reset()
	{
		pressed = 0;
		held = 0;
		released = 0;
	}
	public static final boolean isIdle()
	{
		return !painting;
	}
	public static final void load()
	{
		reset();
		message = null;
	}
	protected final void paint(Graphics g)
	{
		// isIdle reads this flag from other threads, so it is volatile.
		painting = true;
		BaseScreen current = screen;
		if (current != null)
		{
			current.update();
			current.paint(g);
		}
		else
		{
			BaseScreen.clearScreen(g, 0x0);
			if (message != null)
			{
				g.setColor(0xFFFFFF);
				g.drawString(message, BaseScreen.screenWidth >> 1, BaseScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
			}
		}
		// These are cleared only after update and paint, so each press or release is seen by one
		// frame; held is kept.
		pressed = 0;
		released = 0;
		painting = false;
	}
	protected final void hideNotify()
	{
		if (screen != null)
			screen.onHide();
	}
	protected final void keyPressed(int keyCode)
	{
		int bit = keyBit(keyCode);
		pressed |= bit;
		held |= bit;
	}
	protected final void keyReleased(int keyCode)
	{
		int bit = keyBit(keyCode);
		held &= ~bit;
		released |= bit;
	}
	// bit n = key n, 10 = #, 11 = *, 12-16 = up, down, left, right, fire, 17 = right soft key, 18 = left soft key
	final int keyBit(int keyCode)
	{
		// Digit codes are consecutive, so KEY_NUM5 gives 1 << 5.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return 1 << (keyCode - KEY_NUM0);
		switch (keyCode)
		{
		case KEY_POUND:
			return 1 << 10;
		case KEY_STAR:
			return 1 << 11;
		case -7:
			return 1 << 17;
		case -6:
			return 1 << 18;
		}
		switch (getGameAction(keyCode))
		{
		case UP:
			return 1 << 12;
		case DOWN:
			return 1 << 13;
		case LEFT:
			return 1 << 14;
		case RIGHT:
			return 1 << 15;
		case FIRE:
			return 1 << 16;
		}
		// Unmapped keys give 0 and leave every mask unchanged.
		return 0;
	}
}
