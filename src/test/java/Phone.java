import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Starts the game in MicroEmulator, headless, as the phone starts it, and works its keys.
public final class Phone
{
	/**
	 * Star and pound are their characters; the negative codes are the arrow, fire and soft keys as
	 * sent to the game.
	 */
	public static final int KEY_STAR = 42, KEY_POUND = 35, UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	
	public static void start(String jad)
	{
		// Only one game runs per JVM: later calls keep it, its screens, statics and save, and
		// their jad is ignored.
		if (GameMIDlet.instance != null) return;
		// A 240x320 screen, the size in the save's record name.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "GameMIDlet", "--propertiesjad", jad});
	}
	public static void press(int keyCode)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		// Held 150 ms so that a frame of the game sees the key, and released as long, so that the
		// next press counts as a new one.
		sleep(150);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		sleep(150);
	}
	public static void press(char key)
	{
		press((int)key);
	}
	// Waits until the screen on show is of the named class.
	public static BaseScreen waitFor(String screen, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			// Polls every 50 ms until the deadline.
			if (KeyState.screen != null && KeyState.screen.getClass().getName().equals(screen))
				return KeyState.screen;
			sleep(50);
		}
		// Fails naming the screen on show; the return after it is never reached.
		assertTrue("no " + screen + " on show, but " + KeyState.screen, false);
		return null;
	}
	// From the title to the menu, then to item index.
	public static void openMenuItem(int index)
	{
		waitFor("GameStatus", 20000);
		// The pauses let the title take keys; key 1 opens the menu, down moves until index, and 5
		// opens the item.
		sleep(500);
		press('1');
		sleep(500);
		while (GameStatus.selectedIndex != index)
			press(DOWN);
		press('5');
	}
	// Waits until the battle has loaded and its music plays.
	public static BattleScene waitForBattle() throws Exception
	{
		BattleScene scene = (BattleScene)waitFor("BattleScene", 10000);
		// loadStep turns negative once the loading has ended.
		while (((Integer)get(scene, "loadStep")).intValue() >= 0)
			sleep(50);
		return scene;
	}
	// Waits until the battle is over, at most millis.
	public static void waitForEnd(BattleScene scene, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!((Boolean)get(scene, "gameOver")).booleanValue() && System.currentTimeMillis() < end)
			sleep(100);
		// The pause gives the end of the battle time to finish before the test goes on.
		sleep(200);
		assertTrue("the battle is not over", ((Boolean)get(scene, "gameOver")).booleanValue());
	}
	public static Object get(Object owner, String name) throws Exception
	{
		// Only fields declared in the object's own class are found, private ones as well.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
	public static void sleep(long millis)
	{
		try
		{
			// An interrupt is ignored, so the sleep may end early.
			Thread.sleep(millis);
		}catch (InterruptedException e)
		{
		}
	}
}
