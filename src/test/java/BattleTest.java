/*
 * Plays a battle under the autoplay descriptor. Five seconds in, player 2's state[1] must be below
 * 400 and the combo at least 2. At the end the music must be stopped, player 1 still at 400 and
 * the winner, and key 1 must start a different BattleScene.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class BattleTest
{
	@Test
	public void autoPlayTakesTheNotesAndWinsWhenTheMusicEnds() throws Exception
	{
		Phone.start("src/test/resources/autoplay.jad");
		Phone.openMenuItem(1);
		BattleScene scene = Phone.waitForBattle();
		assertTrue(GameMIDlet.music.isPlaying());
		assertEquals(24000, ((BeatTrack)Phone.get(scene, "timeline")).lengthMillis);
		Phone.sleep(5000);
		Sprite player2 = (Sprite)Phone.get(scene, "player2");
		assertTrue(player2.state[1] < 400);
		assertTrue(((Integer)Phone.get(scene, "comboCount")).intValue() >= 2);
		
		Phone.waitForEnd(scene, 30000);
		assertTrue(!GameMIDlet.music.isPlaying());
		assertEquals(400, ((Sprite)Phone.get(scene, "player1")).state[1]);
		assertTrue(((Boolean)Phone.get(scene, "player1Won")).booleanValue());
		Phone.press('1');
		assertNotSame(scene, Phone.waitForBattle());
	}
}
