/*
 * Loads stage 0's chart into a BeatTrack bound to a fresh BattleScene, then checks its grid of
 * millisecond offsets and the scene's counters.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BeatTrackTest
{
	private static int count(BattleScene scene, String name) throws Exception
	{
		return ((Integer)Phone.get(scene, name)).intValue();
	}
	
	@Test
	public void notesAreTakenInTheWindowAndMissedPastIt() throws Exception
	{
		Phone.start("target/kob3.jad");
		BattleScene scene = new BattleScene();
		// stage 0: a note every 400 ms from 2000 ms, in lanes 0, 2, 4, 1, 3, 0, ...
		BeatTrack track = new BeatTrack(scene, "/0.djz", 5, 20);
		// At 1900 ms, lane 0's notes at 2000 and 4000 lie 100 and 2100 ms ahead, and lane 2's note
		// at 2400 lies 500 ahead.
		track.update(1900);
		assertEquals(100, track.laneGrid[0][0]);
		assertEquals(2100, track.laneGrid[0][1]);
		assertEquals(500, track.laneGrid[2][0]);
		assertTrue(176 - (track.laneGrid[0][19] >> 1) < -240);
		
		// Lane 2's note is 500 ms off, outside the 150 ms window, so nothing is taken; lane 0's
		// note is index 0, and a second take in lane 0 finds none.
		assertEquals(-1, track.takeNoteInWindow(2));
		assertEquals(0, track.takeNoteInWindow(0));
		assertEquals(-1, track.takeNoteInWindow(0));
		assertEquals(1, count(scene, "comboCount"));
		assertEquals(1, count(scene, "p1QueueSize"));
		
		// At 2551 ms, lane 2's note at 2400 is 151 ms past, one beyond the window, so it is missed
		// and player 2's queue grows.
		track.update(2400 + BeatTrack.HIT_WINDOW + 1);
		assertEquals(0, count(scene, "comboCount"));
		assertEquals(1, count(scene, "p2QueueSize"));
		assertEquals(4000 - 2551, track.laneGrid[0][0]);
		assertEquals(2800 - 2551, track.laneGrid[4][0]);
	}
}
