/*
 * For each of the four character packs, expects ten animations, each of animations 1 to 4 at least
 * three frames longer than its move's last trigger frame in BattleScene's triggerFrames,
 * setAnimation(5) to take effect, and a first unit tile 40 wide; the spark pack must hold three
 * animations.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SpriteTest
{
	@Test
	public void shippedCharactersHaveEveryAnimationAndMovesLongEnoughToHit() throws Exception
	{
		Phone.start("target/kob3.jad");
		int[][][] triggers = (int[][][])Phone.get(new BattleScene(), "triggerFrames");
		for (int c = 0; c < 4; c++)
		{
			Sprite sprite = new Sprite("/" + (c + 1) + "P.pak", "/" + (c + 1) + "P.spt");
			assertEquals(10, sprite.animations.length);
			for (int move = 0; move < 4; move++)
			{
				int last = triggers[c][move][triggers[c][move].length - 1];
				assertTrue(sprite.getAnimationLength(1 + move) >= last + 3);
			}
			sprite.setAnimation(5);
			assertEquals(5, sprite.currentAnimation);
			assertEquals(40, sprite.tiles.tileWidth(sprite.unitTileIds[0]));
		}
		assertEquals(3, new Sprite("/spark.pak", "/spark.spt").animations.length);
	}
}
