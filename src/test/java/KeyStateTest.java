/*
 * Checks keyBit against bit masks: the first number of each row must share a bit with keyBit of
 * every key after it, key 0 must map to bit 1 alone, and key 2 must have none of the 329760 bits.
 * Holding key 9 must then set bit 512 in held but, 300 ms later, not in pressed, and releasing it
 * must clear held.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KeyStateTest
{
	@Test
	public void keyBitsFollowTheMasksAndPressedLastsOneFrame()
	{
		Phone.start("target/kob3.jad");
		Phone.waitFor("GameStatus", 20000);
		KeyState canvas = GameMIDlet.instance.canvas;
		int[][] masks = {{20500, '2', '4', Phone.UP, Phone.LEFT}, {41280, '8', '6', Phone.DOWN, -4},
			{329760, '5', Phone.KEY_STAR, Phone.FIRE, Phone.LEFT_SOFT}, {132096, Phone.KEY_POUND, Phone.RIGHT_SOFT},
			{4, '2'}, {16, '4'}, {64, '6'}, {256, '8'}, {32, '5'}, {458752, Phone.FIRE, Phone.LEFT_SOFT, Phone.RIGHT_SOFT}};
		for (int i = 0; i < masks.length; i++)
			for (int j = 1; j < masks[i].length; j++)
				assertTrue(masks[i][0] + " lacks key " + masks[i][j], (canvas.keyBit(masks[i][j]) & masks[i][0]) != 0);
		assertEquals(1, canvas.keyBit('0'));
		assertEquals(0, canvas.keyBit('2') & 329760);
		
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('9');
		Phone.sleep(300);
		assertEquals(512, KeyState.held & 512);
		assertEquals(0, KeyState.pressed & 512);
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased('9');
		Phone.sleep(300);
		assertEquals(0, KeyState.held & 512);
	}
}
