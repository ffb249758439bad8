/*
 * Joins each task's thread so status() holds the final answer: 3 while SmsBilling answers unpaid
 * and 2 after setPaid(true), with the flag reset in finally.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PlaybackTaskTest
{
	private static int answer() throws Exception
	{
		PlaybackTask task = new PlaybackTask("10086", "KOB3");
		assertEquals(0, PlaybackTask.status());
		task.start();
		task.join();
		return PlaybackTask.status();
	}
	
	@Test
	public void theSmsFailsUnpaidAndSucceedsPaid() throws Exception
	{
		assertEquals(3, answer());
		SmsBilling.setPaid(true);
		try
		{
			assertEquals(2, answer());
		}finally
		{
			SmsBilling.setPaid(false);
		}
	}
}
