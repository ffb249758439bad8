/*
 * Runs story mode under the autoplay descriptor, which is started once for the whole class.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class StoryTest
{
	@BeforeClass
	public static void start()
	{
		Phone.start("src/test/resources/autoplay.jad");
	}
	
	/**
	 * Picks with key 5 twice, waits a second, confirms with key 5 again, then waits for
	 * StageScreen.
	 */
	private static void pickBothAndFight()
	{
		Phone.waitFor("MatchScreen", 10000);
		Phone.press('5');
		Phone.press('5');
		Phone.sleep(1000);
		Phone.press('5');
		Phone.waitFor("StageScreen", 5000);
	}
	
	@Test
	public void storyWinsGoOnLossesAndBackGoToTheMenu() throws Exception
	{
		// Item 0 first opens MatchScreen and the pound key backs out. The story battle must then
		// start at stage 0. After it ends, key 1 must lead to stage 1. Giving that battle up with
		// the right soft key, then pressing key 1, must return to the menu.
		Phone.openMenuItem(0);
		Phone.waitFor("MatchScreen", 10000);
		Phone.press(Phone.KEY_POUND);
		Phone.openMenuItem(0);
		pickBothAndFight();
		BattleScene scene = Phone.waitForBattle();
		assertEquals(0, BattleScene.stageIndex);
		Phone.waitForEnd(scene, 30000);
		Phone.press('1');
		pickBothAndFight();
		assertEquals(1, BattleScene.stageIndex);
		scene = Phone.waitForBattle();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForEnd(scene, 1000);
		Phone.press('1');
		Phone.waitFor("GameStatus", 10000);
	}
	
	@Test
	public void theLastStageWonEndsTheStory()
	{
		BaseScreen before = Phone.waitFor("GameStatus", 20000);
		// StageScreen resets an index above 3 to 0 and calls setState(2). With index 4 and state
		// 6, the test expects that reset and a new GameStatus instance.
		BattleScene.stageIndex = 4;
		GameMIDlet.setState(6);
		Phone.sleep(1000);
		assertEquals(0, BattleScene.stageIndex);
		assertNotSame(before, Phone.waitFor("GameStatus", 5000));
	}
}
