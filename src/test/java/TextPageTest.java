/*
 * Opens menu items 2 to 4 in turn. Each must show a StoryScreen whose first line is that item's
 * title, and the pound key must return to GameStatus.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextPageTest
{
	@Test
	public void menuItemsTwoToFourShowTheirPagesAndGoBack() throws Exception
	{
		Phone.start("target/kob3.jad");
		String[] titles = {"游戏说明", "按键说明", "关于"};
		for (int item = 2; item <= 4; item++)
		{
			Phone.openMenuItem(item);
			BaseScreen page = Phone.waitFor("StoryScreen", 5000);
			assertEquals(titles[item - 2], ((String[])Phone.get(page, "lines"))[0]);
			Phone.press(Phone.KEY_POUND);
			Phone.waitFor("GameStatus", 5000);
		}
	}
}
