/*
 * Starts under the debug descriptor and expects the new save to hold 1 in each of bytes 16 to 19
 * and 3 at byte 32.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DebugStartTest
{
	@Test
	public void debugUnlocksAllFourCharactersInANewSave()
	{
		Phone.start("src/test/resources/debug.jad");
		Phone.waitFor("GameStatus", 20000);
		byte[] data = ResourceLoader.readRecord("KOB3_240x320");
		assertEquals("1111", "" + data[16] + data[17] + data[18] + data[19]);
		assertEquals(3, data[32]);
	}
}
