/*
 * Runs the game loop on its own thread: each frame it may swap the active screen, then repaints
 * the canvas synchronously and sleeps to hold the frame interval. Screen changes are requested
 * through setState, which only records the target and turns input, sound and music off; the swap
 * happens later in updateState, once KeyState reports idle. The loop stops when exitRequested is
 * set, and destroyApp then notifies the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet implements Runnable 
{	    
	public static GameMIDlet instance = null;
	public static boolean exitRequested = false;
	public static int volume = 50;
	public static MusicPlayer music;
	public static Display display;
	public static int nextState = 0;
	public KeyState canvas;
	public GameMIDlet() 
	{		
		System.out.println("Total Memory = "+Runtime.getRuntime().totalMemory()/1024+"(K byte)");
		
		canvas = new KeyState();
	    display = Display.getDisplay(this);
	    display.setCurrent(canvas);
	    
	    System.out.println("当前设备能支持的Alpha级别："+display.numAlphaLevels());
	    
	    instance = this;
	    
	    // Queued before the thread starts, so the first pass of the loop builds a SplashScreen.
	    setState(1);
	    
	    new Thread(this).start();
	}
	public final void startApp() 
	{
		System.out.println("App Start "+"Free Memory = "+Runtime.getRuntime().freeMemory()/1024+"(K byte)");
	}
	public final void pauseApp() 
	{
		
	}
	public final void destroyApp(boolean unconditional) 
	{
		System.out.println("App End "+"Free Memory = "+Runtime.getRuntime().freeMemory()/1024+"(K byte)");
		this.notifyDestroyed();
	}
	public final void run() 
	{
		try 
		{
			while (!exitRequested) 
			{
				long start = System.currentTimeMillis();
							
				updateState();
				
				canvas.repaint();
				canvas.serviceRepaints();
				
				long cost = System.currentTimeMillis() - start;
				// Pads each frame to frameInterval milliseconds; with 25 and a 10 ms frame it
				// sleeps 15, and a frame over budget still sleeps 1.
				if (cost < BaseScreen.frameInterval)
					Thread.sleep(BaseScreen.frameInterval - cost);
				else
					Thread.sleep(1);
																							
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Reached both on a normal exit and after an exception breaks out of the loop.
		destroyApp(true);
	}
	public static final void setState(int state)
	{
		BaseScreen.inputEnabled = false;
		BaseScreen.soundOn = false;
		BaseScreen.musicOn = false;
		nextState = state;
		KeyState.reset();
	}
	public static final void setStateWithText(int state, String msg)
	{
		BaseScreen.inputEnabled = false;
		BaseScreen.soundOn = false;
		BaseScreen.musicOn = false;
		nextState = state;
		KeyState.reset();
		KeyState.message = msg;
	}
	private static final void updateState()
	{
		// Nothing happens until a state is queued and KeyState.isIdle() is true, so a request made
		// mid-transition waits for later frames.
		if (nextState == 0) return;
		if (!KeyState.isIdle()) return;
		KeyState.screen = null;
		try 
		{			
			System.gc();
			Thread.sleep(1);
		}catch (InterruptedException e) {e.printStackTrace();}
		
		switch(nextState)
		{
			case 1:
				KeyState.screen = new SplashScreen();
				break;
			case 2:
				KeyState.screen = new GameStatus();
				break;
			case 6:
				KeyState.screen = new StageScreen();
				break;
			case 9:
				KeyState.screen = new StoryScreen();
				break;
			case 11:
				KeyState.screen = new MatchScreen();
				break;
			case 12:
				KeyState.screen = new BattleScene();
				break;
			// State 13, like unknown states, leaves screen null since it was cleared above.
			case 13:
				break;
			default:
				KeyState.screen = null;
				break;
		}
		// Input and sound come back on here, but musicOn is not turned back on.
		BaseScreen.inputEnabled = true;
		BaseScreen.soundOn = true;
		KeyState.load();
		nextState = 0;
		
		System.gc();
		try 
		{
			Thread.sleep(1);
		}catch(Exception e){}
	}
}
