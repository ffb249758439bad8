/*
 * restart() sends the game to state 1, waits through SplashScreen to GameStatus and rereads the
 * save.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SaveHeaderTest
{
	private static byte[] restart()
	{
		GameMIDlet.setState(1);
		Phone.waitFor("SplashScreen", 5000);
		Phone.waitFor("GameStatus", 20000);
		return ResourceLoader.readRecord("KOB3_240x320");
	}
	
	@Test
	public void aMatchingSaveIsKeptAndKeyZeroMakesTheNextStartRewriteIt()
	{
		Phone.start("target/kob3.jad");
		Phone.waitFor("GameStatus", 20000);
		byte[] data = ResourceLoader.readRecord("KOB3_240x320");
		// The record keeps its header, so a changed byte 17 must survive the restart.
		data[17] = 1;
		ResourceLoader.writeRecord(data, "KOB3_240x320");
		assertEquals(1, restart()[17]);
		
		Phone.sleep(500);
		Phone.press('1');
		// Keys 1 and 0 must leave a 128-byte record with byte 0 cleared; the next start then
		// rewrites the header and byte 17 returns to 0.
		Phone.press('0');
		data = ResourceLoader.readRecord("KOB3_240x320");
		assertEquals(128, data.length);
		assertEquals(0, data[0]);
		data = restart();
		assertEquals("KOB3_240x320", new String(data, 0, 12));
		assertEquals(0, data[17]);
	}
}
