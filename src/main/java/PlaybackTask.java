// The SMS that buys a character: sent in its own thread, its answer read through status().
public final class PlaybackTask extends Thread
{
	private static volatile int state = 0;
	private String phone;
	private String content;
	
	public PlaybackTask(String phone, String content)
	{
		this.phone = phone;
		this.content = content;
		state = 0;
	}
	// 0 asking, 1 sending, 2 sent, 3 failed
	public static final int status()
	{
		return state;
	}
	public final void start()
	{
		state = 1;
		super.start();
	}
	public final void run()
	{
		state = SmsBilling.send(phone, content) ? 2 : 3;
	}
}
