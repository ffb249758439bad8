/*
 * Base for the game's screens: it keeps layout, timing and option values as statics that every
 * screen shares, puts the key queries behind one input switch, and offers clip, fill and
 * text-splitting helpers. Subclasses supply update, paint and onHide, and the key tests read the
 * int masks held in KeyState.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class  BaseScreen extends BaseCanvas
{
	public static int screenWidth;
	public static int screenHeight;
	public static int contentLeft;
	public static int contentTop;
	public static int areaLeft;
	public static int areaTop;
	public static int areaWidth;
	public static int areaHeight;
	public static int frameInterval=30;
	/**
	 * When false, all three key tests report no key, whatever KeyState holds.
	 */
	public static boolean inputEnabled=true;
	public static boolean soundOn=true;
	public static boolean musicOn=true;
	public static boolean vibrateOn=true;
	/**
	 * Counts the calls made through tick; SplashScreen resets it to zero to time its stages.
	 */
	public static int tickCount=1;
	public abstract void onHide();
	public abstract void update();
	public abstract void paint(Graphics g);
	static
	{
		Font.getDefaultFont();
	}
	public static void tick()
	{
		tickCount+=1;
	}
	/**
	 * True if any bit of keyMask is set in the pressed mask, so a mask of -1 matches any key.
	 */
	public static boolean isKeyPressed(int keyMask)
	{
		if(!inputEnabled)
		{
			return false;
		}
		int masked=KeyState.pressed&keyMask;
		if(masked!=0)
		{
			return true;
		}
		return false;
	}
	public static boolean isKeyHeld(int keyMask)
	{
		if(!inputEnabled)
		{
			return false;
		}
		int masked=KeyState.held&keyMask;
		if(masked!=0)
		{
			return true;
		}
		return false;
	}
	public static boolean isKeyReleased(int keyMask)
	{
		if(!inputEnabled)
		{
			return false;
		}
		int masked=KeyState.released&keyMask;
		if(masked!=0)
		{
			return true;
		}
		return false;
	}
	public static void resetClip(Graphics g)
	{
		g.setClip(0,0,screenWidth,screenHeight);
	}
	public static void fillScreen(Graphics g,int color)
	{
		g.setColor(color);
		g.fillRect(0,0,screenWidth,screenHeight);
	}
	public static void clearScreen(Graphics g,int color)
	{
		// The clip is reset first so that the fill covers the whole screen even after a narrower
		// clip was set.
		resetClip(g);
		fillScreen(g,color);
	}
	/**
	 * Splits at each newline character: a, newline, b gives [a, b]. A trailing newline adds an
	 * empty last element, and empty text gives one empty string.
	 */
	public static String[] splitLines(String text)
	{
		int startIndex=0;
		int index=0;
		String line=null;
		Vector lines=new Vector();
		for(index=0;index<text.length();index++)
		{
			line=text.substring(index,index+1);
			if(line.equalsIgnoreCase("\n"))
			{
				String segment=text.substring(startIndex,index);
				lines.addElement(segment);
				startIndex=index+1;
			}
		}
		String tail=text.substring(startIndex,index);
		lines.addElement(tail);
		String[] result=new String[lines.size()];
		for(int idx=0;idx<result.length;idx++)
		{
			String value=(String)lines.elementAt(idx);
			result[idx]=new String(value);
		}
		return result;
	}
}
