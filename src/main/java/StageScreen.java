import javax.microedition.lcdui.Graphics;

// Shows the stage about to be fought, then starts the battle; after the last stage the story is over.
public final class StageScreen extends BaseScreen
{
	public StageScreen()
	{
		frameInterval = 25;
		inputEnabled = true;
		soundOn = true;
		musicOn = true;
		tickCount = 0;
	}
	public final void update()
	{
		tick();
		if (BattleScene.stageIndex > 3)
		{
			BattleScene.stageIndex = 0;
			GameMIDlet.setState(2);
		}
		else if (tickCount > 60 || isKeyPressed(-1))
		{
			GameMIDlet.setState(12);
		}
	}
	public final void paint(Graphics g)
	{
		clearScreen(g, 0x0);
		g.setColor(0xFFFFFF);
		g.drawString("第 " + (BattleScene.stageIndex + 1) + " 关", areaLeft + (areaWidth >> 1), areaTop + (areaHeight >> 1), Graphics.HCENTER | Graphics.BASELINE);
	}
	public final void onHide()
	{
	}
}
