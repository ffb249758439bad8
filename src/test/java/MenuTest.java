/*
 * Walks the title and menu. Key 7 moves the title from state 0 to 1, UP wraps item 0 to 4 and key
 * 8 wraps it back to 0. The left soft key opens MatchScreen and the right one returns. After key
 * 1, the pound key must set exitRequested.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuTest
{
	@Test
	public void menuMovesWrapsOpensItemsAndEndsTheGame() throws Exception
	{
		Phone.start("target/kob3.jad");
		BaseScreen title = Phone.waitFor("GameStatus", 20000);
		Phone.sleep(500);
		assertEquals(0, ((Integer)Phone.get(title, "state")).intValue());
		Phone.press('7');
		assertEquals(1, ((Integer)Phone.get(title, "state")).intValue());
		GameStatus.selectedIndex = 0;
		Phone.press(Phone.UP);
		assertEquals(4, GameStatus.selectedIndex);
		Phone.press('8');
		assertEquals(0, GameStatus.selectedIndex);
		Phone.press('8');
		Phone.press('2');
		assertEquals(0, GameStatus.selectedIndex);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("MatchScreen", 5000);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("GameStatus", 5000);
		Phone.sleep(500);
		Phone.press('1');
		Phone.press(Phone.KEY_POUND);
		assertTrue(GameMIDlet.exitRequested);
	}
}
