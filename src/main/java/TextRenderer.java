/*
 * Draws strings as sprite tiles: each character c uses tile baseCharCode + (c - '0') at a fixed
 * advance of that base tile's width plus charSpacing; with no font nothing is drawn.
 */
import javax.microedition.lcdui.Graphics;

public final class TextRenderer 
{	
	private static int baseCharCode;
	
	public static SpriteSheet font;
	public static int charSpacing;
	
	public static final void setFont(SpriteSheet f, int spacing, int code)
	{
		baseCharCode = code;
		
		font = f;
		charSpacing = spacing;
	}
	public static final void drawText(Graphics g, String txt, int x, int y)
	{
		if (font == null) return;
		int left = x;
		int d = font.tileWidth(baseCharCode) + charSpacing;
		for (int i = 0; i < txt.length(); i++)
		{
			font.drawTile(g, baseCharCode + txt.charAt(i) - '0', left, y);
			left = left + d;
		}
	}
}
