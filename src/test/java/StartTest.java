/*
 * A start must show SplashScreen, then GameStatus, and leave a save headed by its own record name,
 * with bytes 16 to 19 reading 1, 0, 0, 0 and byte 32 at 1.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest
{
	@Test
	public void startShowsTheTitleAndWritesTheDefaultSave()
	{
		Phone.start("target/kob3.jad");
		Phone.waitFor("SplashScreen", 5000);
		Phone.waitFor("GameStatus", 20000);
		byte[] data = ResourceLoader.readRecord("KOB3_240x320");
		assertEquals("KOB3_240x320", new String(data, 0, 12));
		assertEquals("1000", "" + data[16] + data[17] + data[18] + data[19]);
		assertEquals(1, data[32]);
	}
}
