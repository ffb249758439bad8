/*
 * Opens menu item 1 and presses FIRE, which must end the battle as a loss within a second with the
 * music stopped. Key 1 must then start a different BattleScene with music playing again.
 */
import org.junit.Test;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ReplayTest
{
	@Test
	public void menuItemOneStartsABattleAndAnotherAfterAGiveUp() throws Exception
	{
		Phone.start("target/kob3.jad");
		Phone.openMenuItem(1);
		BattleScene scene = Phone.waitForBattle();
		Phone.press(Phone.FIRE);
		Phone.waitForEnd(scene, 1000);
		assertTrue(!((Boolean)Phone.get(scene, "player1Won")).booleanValue());
		assertTrue(!GameMIDlet.music.isPlaying());
		Phone.press('1');
		assertNotSame(scene, Phone.waitForBattle());
		assertTrue(GameMIDlet.music.isPlaying());
	}
}
