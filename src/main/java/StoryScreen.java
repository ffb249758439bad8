/*
 * Shows the help page chosen on the menu as small white lines on black, and returns to state 2
 * when a back key is pressed.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The text page of menu items 2-4.
public final class StoryScreen extends BaseScreen
{
	private static final String[] PAGES =
	{
		"游戏说明\n\n音符沿五条轨道向右移动,\n到达判定处时按下该轨道的键。\n击中:我方出招,连击增加。\n漏掉:对方出招,连击清零。\n音乐结束时血多的一方获胜。",
		"按键说明\n\n2 4 6 8 5:五条轨道\n2 4 6 8 / 方向键:选择\n5 / * / 确定键 / 左软键:确定\n# / 右软键:返回\n战斗中确定键或软键:认输",
		"关于\n\nKOB3 节奏格斗\n四位角色,四个关卡。\n故事模式逐关挑战,\n对战模式随时开打。"
	};
	private String[] lines;
	
	public StoryScreen()
	{
		frameInterval = 25;
		inputEnabled = true;
		soundOn = true;
		musicOn = true;
		// selectedIndex 2, 3 or 4 maps to PAGES[0], [1] or [2]; any other value throws
		// ArrayIndexOutOfBoundsException.
		lines = splitLines(PAGES[GameStatus.selectedIndex - 2]);
	}
	public final void update()
	{
		// 132096 is 1 << 17 | 1 << 10, the right soft key and # bits from KeyState.keyBit.
		if (isKeyPressed(132096))
			GameMIDlet.setState(2);
	}
	public final void paint(Graphics g)
	{
		clearScreen(g, 0x0);
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], areaLeft + 8, areaTop + 24 + i * (font.getHeight() + 2), Graphics.LEFT | Graphics.TOP);
		g.drawString("返回", areaLeft + areaWidth, areaTop + areaHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}
	public final void onHide()
	{
	}
}
