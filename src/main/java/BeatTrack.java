// A stage's chart: the notes of each lane, taken by the player's keys or missed as they pass.
// The .djz file holds the track's length in ms, the note count, then each note's time in ms
// and lane (0 to lanes-1), sorted by time; numbers are little-endian ints, the lane a byte.
public final class BeatTrack
{
	// how far from its time (ms) a note may still be taken
	public static final int HIT_WINDOW = 150;
	// a row with no note: its x lies far off the screen
	public static final int NO_NOTE = Integer.MAX_VALUE;
	
	/**
	 * Always 8 more than the notes' last byte: each note takes 5 bytes after the 8-byte header.
	 */
	public long lengthMillis;
	public int[][] laneGrid;
	private BattleScene scene;
	private int[] noteTime;
	private byte[] noteLane;
	private boolean[] noteDone;
	private long elapsed = 0;
	
	public BeatTrack(BattleScene scene, String file, int lanes, int rows)
	{
		this.scene = scene;
		byte[] data = ResourceLoader.readFile(file);
		lengthMillis = ByteReader.readIntLE(data, 0);
		int count = ByteReader.readIntLE(data, 4);
		noteTime = new int[count];
		noteLane = new byte[count];
		noteDone = new boolean[count];
		for (int i = 0; i < count; i++)
		{
			// Note i's time is at 8 + 5*i and its lane one past its 4 bytes; note 2 has its time
			// at 18 and its lane at 22.
			noteTime[i] = ByteReader.readIntLE(data, 8 + i * 5);
			noteLane[i] = ByteReader.readByte(data, 12 + i * 5);
		}
		laneGrid = new int[lanes][rows];
		update(0);
	}
	// Misses the notes that have passed the window, then lays out the next notes of each lane.
	public final void update(long elapsedMillis)
	{
		elapsed = elapsedMillis;
		for (int lane = 0; lane < laneGrid.length; lane++)
		{
			int row = 0;
			for (int i = 0; i < noteTime.length; i++)
			{
				if (noteDone[i] || noteLane[i] != lane) continue;
				// A note more than HIT_WINDOW ms late is missed: one at 2400 gives -151 at 2551
				// and queues the opponent's move.
				if (noteTime[i] - elapsed < -HIT_WINDOW)
				{
					noteDone[i] = true;
					scene.queueP2Move();
				}
				else if (row < laneGrid[lane].length)
				{
					// Rows fill in file order, so row 0 is the lane's nearest note only while the
					// notes are sorted by time.
					laneGrid[lane][row++] = (int)(noteTime[i] - elapsed);
				}
			}
			while (row < laneGrid[lane].length)
				laneGrid[lane][row++] = NO_NOTE;
		}
	}
	// Takes the lane's note within the window: returns the note's index, or -1 when there is none.
	public final int takeNoteInWindow(int lane)
	{
		for (int i = 0; i < noteTime.length; i++)
		{
			if (noteDone[i] || noteLane[i] != lane) continue;
			// Only the first untaken note of the lane is tried; when it is out of the window, the
			// later ones are too.
			if (Math.abs(noteTime[i] - elapsed) > HIT_WINDOW) return -1;
			noteDone[i] = true;
			scene.queueP1Move();
			return i;
		}
		return -1;
	}
}
