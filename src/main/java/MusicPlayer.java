/*
 * Wraps one media Player made from a jar resource: the constructor realizes and prefetches it and
 * sets its loop count, and the other methods act on it later. If creation throws, the stack trace
 * is printed and player stays null, so setVolume, play, stop and close do nothing and isPlaying
 * returns false.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Plays a music resource through the phone's media player.
public final class MusicPlayer
{
	private Player player = null;
	
	public MusicPlayer(String file, String type, int loopCount)
	{
		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream(file), type);
			player.realize();
			player.prefetch();
			player.setLoopCount(loopCount);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public final void setVolume(int level)
	{
		if (player == null)
			return;
		// getControl returns null when the player offers no volume control, and the level is then
		// left as it was.
		VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
		if (control != null)
			control.setLevel(level);
	}
	public final void play()
	{
		try
		{
			if (player != null)
				player.start();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public final boolean isPlaying()
	{
		return player != null && player.getState() == Player.STARTED;
	}
	public final void stop()
	{
		try
		{
			if (player != null)
				player.stop();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public final void close()
	{
		if (player != null)
			player.close();
	}
}
