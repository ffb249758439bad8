/*
 * Runs one rhythm-fighting round. update() first spends thirteen calls on loading, one step per
 * call (loadStep 0 to 12, then parked at a negative value). After that, each call advances the
 * beat timeline, starts queued moves, resolves hits from the frame tables and steps each
 * character's state machine. Moves arrive through queueP1Move and queueP2Move, which push random
 * move indices 0 to 3 onto four-slot stacks, and a move starts only when both characters are idle.
 * Each character's state[0] holds its action (0 idle, 1 to 4 a move, 5 knocked out, 6 to 9 a hit
 * reaction) and state[1] its health, which starts at 400.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Battle scene: loads the stage and character assets, scrolls the beat timeline,
// runs both characters' combat state machines, and draws HUD/effects.
public final class BattleScene extends BaseScreen
{
	/**
	 * Copies of the BaseScreen play-area bounds, fixed when the scene is constructed.
	 */
	private final int offsetX=BaseScreen.areaLeft;
	private final int offsetY=BaseScreen.areaTop;
	private final int width=BaseScreen.areaWidth;
	private final int height=BaseScreen.areaHeight;

	// Animation frames that should trigger a hit check for each move
	private final int[][][] triggerFrames={
		{{2},{5},{4},{11}},
		{{2},{3},{2},{8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23}},
		{{1},{3},{4},{2,7,12}},
		{{3},{5},{6},{4,10,16}}
	};

	// Damage dealt (health steps) when a move frame lands
	private final int[][][] damageCosts={
		{{2},{7},{4},{5}},
		{{1},{3},{5},{10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10}},
		{{3},{8},{4},{3,8,15}},
		{{2},{10},{7},{2,7,10}}
	};

	// Reaction animation shown on the opponent for each attacking move/frame
	private final int[][][][] effectIds={
		{{{6},{7},{6},{6}},
		 {{6},{6},{7},{6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6}},
		 {{6},{6},{7},{6,6,7}},
		 {{6},{6},{7},{6,7,6}}
		},
		{{{6},{7},{7},{6}},
		 {{6},{7},{7},{6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6}},
		 {{6},{6},{7},{6,6,7}},
		 {{6},{6},{7},{6,7,6}}
		},
		{{{6},{9},{7},{6}},
		 {{6},{8},{9},{6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6}},
		 {{6},{7},{8},{6,7,9}},
		 {{6},{7},{9},{6,7,8}}
		},
		{{{6},{7},{7},{6}},
		 {{6},{7},{7},{6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6}},
		 {{6},{6},{7},{6,6,7}},
		 {{6},{6},{7},{6,7,6}}
		}
	};

	// X/Y origin offsets used to place hit-spark effects for each move/frame
	private final int[][][] hitOffsets={
		{{70,180},{70,180},{70,180},{70,180}},
		{{70,180},{70,180},{80,140},{70,180,70,180,70,180,70,180,70,180,70,180,70,180,70,180,
									 70,180,70,180,70,180,70,180,70,180,70,180,70,180,70,180}},
		{{70,180},{70,180},{80,140},{70,180,70,180,80,140}},
		{{70,180},{70,180},{80,140},{70,180,80,140,70,180}}
	};

	// Spark animation played for each move/frame
	private final int[][][] hitEffects={
		{{0},{0},{0},{0}},
		{{0},{0},{1},{2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2}},
		{{0},{0},{1},{0,0,1}},
		{{0},{2},{1},{0,1,2}}
	};
	private Image background;
	private SpriteSheet backdropSprite;
	private SpriteSheet uiSprite,numberFont,comboSprite,noteSprite;
	/**
	 * player1 stands on the left and player2 on the right; each keeps its action in state[0] and
	 * its health in state[1].
	 */
	private Sprite player1,player2,sparkEffect;
    private SpriteSheet particleSprite;
    private Sprite winEffect,loseEffect;
    private SpriteSheet flashSprite;
	/**
	 * Backdrop position for each stage, indexed by stageIndex and filled by initLayout for stages
	 * 0 to 3.
	 */
	private int[] xOffsets,yOffsets;
	private int panelMarginX,panelMarginY,barWidth,barHeight;
	private int timerX,timerY,uiLeftX,uiOffsetY,scrollX,noteAreaY;
	private int comboX,comboY,comboNumberX,comboNumberY;
	private int player1X,player1Y,player2X,player2Y,winY;
	/**
	 * Selects the stage files and the backdrop position; it is incremented after a won round when
	 * GameStatus.selectedIndex is 0.
	 */
	public static int stageIndex=0;
	/**
	 * Character types select the row of every move table and the character files: type 0 loads
	 * /1P.pak and /1P.spt. The tables have rows for types 0 to 3.
	 */
	public static int player1Type=0;
	public static int player2Type=1;
	/**
	 * Pending move indices 0 to 3 for player 1, used as a stack of at most four entries;
	 * p1QueueSize counts the filled slots.
	 */
	private int[] p1Queue;
	private int p1QueueSize;
	private int[] p2Queue;
	private int p2QueueSize;
	private int backdropFrameCount,comboFrameCount,particleFrameCount;
	private BeatTrack timeline;
	/**
	 * elapsedMillis adds up the wall-clock gaps between update calls and only grows while the
	 * round runs, so the countdown freezes once gameOver is set.
	 */
	private long startTime,elapsedMillis,lastTick,now;
    private int elapsedSeconds,comboCount,particleFrame;
    private int[] laneKeys;
    private boolean[] keyHeld;
    private boolean autoPlay,showParticle,flashing,gameOver,player1Lost,player1Won;
    private int loadStep;
	private Random random;
	/**
	 * Paint counter that drives the backdrop and flash tiles; it is kept non-negative so modulo
	 * and shifts give valid tile indices.
	 */
	private int frameCounter;
	
	public BattleScene()
	{
		xOffsets=new int[4];yOffsets=new int[4];
		p1Queue=new int[4];
		p2Queue=new int[4];
		// Key codes for the five note lanes, matched by lane index.
		laneKeys=new int[]{4,16,64,256,32};
		keyHeld=new boolean[5];
		// initLayout overwrites this from the AutoPlay application property.
		autoPlay=true;
		random=new Random();
		BaseScreen.frameInterval=25;
		BaseScreen.inputEnabled=true;
		BaseScreen.soundOn=true;
		BaseScreen.musicOn=true;
		loadStep=0;
	}
	
    // Asset preparation is spread over several update calls
	public final void update()
	{
		// Loading runs one step per call and returns early, so paint can show progress between
		// steps.
		if(loadStep>=0)
		{
			switch(loadStep)
			{
				case 0:
					// Open track for current stage and initialize non-asset values.
					GameMIDlet.music=new MusicPlayer("/"+stageIndex+".mid","audio/midi",1);
					// Layout has to be set here, before resource steps 5 and 7 place the
					// characters and result effects using player1X, player2X and winY.
					initLayout();
					break;
				// Music and the beat track start only after every asset exists. The clock is reset
				// here so that loading time is not counted.
				case 11:
					GameMIDlet.music.setVolume(GameMIDlet.volume);
					GameMIDlet.music.play();
					timeline=new BeatTrack(this,"/"+stageIndex+".djz",5,20);
					startTime=System.currentTimeMillis();
					elapsedMillis=0L;
					lastTick=startTime;
					now=startTime;
					break;
				case 12:
					// This value becomes -99 after the increment below, which keeps loadStep
					// negative so loading never runs again.
					loadStep=-100;
					// Game is ready to begin.
					break;
                
				// Steps 1 to 10 load resources 0 to 9.
				default:
					loadResource(loadStep-1);
			}
			loadStep++;
			return;
		}
		// Case where a winner was previously selected, wait for any key to leave the screen
		if(gameOver)
		{
			// Recomputed on every call after the round ends. Player 1 wins only with strictly more
			// health and no forfeit, so a tie goes to player 2, and the loser is forced into state
			// 5.
			player1Won=(player1.state[1]>player2.state[1])&&!player1Lost;
			if(player1Won)player2.state[0]=5;
			else player1.state[0]=5;

			// Key code -1 leaves the scene. The music is closed first, then the next state depends
			// on GameStatus.selectedIndex and the result. Without that key, control falls through
			// to the rest of the update.
			if(isKeyPressed(-1))
			{
				if(GameMIDlet.music!=null)GameMIDlet.music.close();
				GameMIDlet.music=null;
				
				if(GameStatus.selectedIndex==0)
				{
                   if(player1Won)
                   {
                       stageIndex++;
					GameMIDlet.setStateWithText(11,"数据载入中...");
                   }
                   else GameMIDlet.setStateWithText(2,"数据载入中...");
                }
                else GameMIDlet.setStateWithText(12,"数据载入中...");
				
				return;
			}
		}
		

		// The round also ends when the music stops on its own. The win and lose effects are
		// rewound to their first frame so they play from the start.
		if(!gameOver&&elapsedMillis>=0&&!GameMIDlet.music.isPlaying()) {
			gameOver=true;
			winEffect.setAnimationFrame(0,0);
			winEffect.updateAnimation();
			loseEffect.setAnimationFrame(0,0);
			loseEffect.updateAnimation();
			return;
		}

		// In auto play, every lane takes any note inside its hit window on each call. In manual
		// play, a lane takes a note only when its key is newly pressed, and keyHeld is cleared
		// whenever isKeyHeld reports that key.
		if(autoPlay)
		{
			for(int i = 0;i<5;i++)
			if(timeline.takeNoteInWindow(i)!=-1) keyHeld[i] = true;
			else keyHeld[i] = false;
		}else{
			for(int i = 0;i<5;i++)
			{
				if(isKeyPressed(laneKeys[i]))
				{
					keyHeld[i]=true;
					timeline.takeNoteInWindow(i);
				}
				if(isKeyHeld(laneKeys[i]))
				{
					keyHeld[i]=false;
				}
			}
		}

		if(!gameOver)
		{
			// The clock advances by the real time since the previous call, so uneven frame times
			// do not shift the timeline.
			now=System.currentTimeMillis();
			elapsedMillis+=now-lastTick;
			lastTick=now;
			elapsedSeconds=(int)(elapsedMillis/1000);
			if(elapsedSeconds<0)
				elapsedSeconds=0;

			timeline.update(elapsedMillis);
		}
		// Key code 458752 ends the round as a loss for player 1 whatever the health values, and
		// stops the music at once.
		if(isKeyPressed(458752))
		{
			gameOver=true;
			player1Lost=true;
			GameMIDlet.music.stop();
			winEffect.setAnimationFrame(0,0);
			winEffect.updateAnimation();
			loseEffect.setAnimationFrame(0,0);
			loseEffect.updateAnimation();
			return;
		}
		// A queued move starts only when both characters are idle, and the most recently queued
		// index is taken first. Player 1 is checked first; once it starts, its state is non-zero,
		// so player 2 cannot start in the same call. Move index 3 becomes state 4 and turns on the
		// screen flash.
		if(player1.state[0]==0&&player2.state[0]==0&&p1QueueSize>0)
		{
			p1QueueSize--;
			int queued=p1Queue[p1QueueSize];
			player1.setAnimation(1+queued);
			player1.setAnimationFrame(1+queued,0);
			if(queued==3)flashing=true;
			player1.state[0]=1+queued;
		}
		if(player1.state[0]==0&&player2.state[0]==0&&p2QueueSize>0)
		{
			p2QueueSize--;
			int queued=p2Queue[p2QueueSize];
			player2.setAnimation(1+queued);
			player2.setAnimationFrame(1+queued,0);
			if(queued==3)flashing=true;
			player2.state[0]=1+queued;
		}
        // Player 1 active move: resolve damage for attack frames that connect.
		if(player1.state[0]>=1&&player1.state[0]<5&&player2.state[0]==0)
		{
			// A hit lands only while the defender is idle. Setting the defender to a reaction
			// state (6 to 9) blocks further hits until that reaction ends, so a multi-hit move
			// connects again only on trigger frames reached after that point. The first matching
			// trigger frame applies and the loop breaks.
			for(int i = 0;i<triggerFrames[player1Type][player1.state[0]-1].length;i++)
			if(player1.currentFrame==triggerFrames[player1Type][player1.state[0]-1][i])
			{
			    // Resolve a connected hit for the configured move and frame.
                int effectId=effectIds[player2Type][player1Type][player1.state[0]-1][i];
                // hitOffsets stores an x,y pair for each trigger frame, so entry i sits at indices
                // 2i and 2i+1; the third trigger frame (i=2) reads indices 4 and 5.
                int hitX=hitOffsets[player1Type][player1.state[0]-1][i<<1];
                int hitY=hitOffsets[player1Type][player1.state[0]-1][1+(i<<1)];
                int hitEffect=hitEffects[player1Type][player1.state[0]-1][i];
                player2.setAnimation(effectId);
                player2.setAnimationFrame(effectId,0);
                player2.state[0]=effectId;
                // The spark x is measured from the right edge because player 2 stands on that
                // side.
                sparkEffect.setOffset(offsetX+width-hitX,offsetY+hitY);
				sparkEffect.setAnimation(hitEffect);
				sparkEffect.setAnimationFrame(hitEffect,0);
                // Health drops by the table value. At 0 or below it is clamped to 0 and the
                // defender is knocked out: 5 health minus 8 damage gives -3, stored as 0 with
                // state 5, and the state update below then ends the round.
                player2.state[1]-=damageCosts[player1Type][player1.state[0]-1][i];
				if(player2.state[1]<=0){player2.state[1]=0;player2.state[0]=5;}
				break;
            }
		}
        // Player 2 active move: resolve damage for attack frames that connect.
        if(player2.state[0]>=1&&player2.state[0]<5&&player1.state[0]==0)
		{
			for(int i = 0;i<triggerFrames[player2Type][player2.state[0]-1].length;i++)
			if(player2.currentFrame==triggerFrames[player2Type][player2.state[0]-1][i])
			{
                // The reaction index is looked up defender first: effectIds[defender
                // type][attacker type][move][trigger].
                int effectId=effectIds[player1Type][player2Type][player2.state[0]-1][i];
                int hitX=hitOffsets[player2Type][player2.state[0]-1][i<<1];
                int hitY=hitOffsets[player2Type][player2.state[0]-1][1+(i<<1)];
                int hitEffect=hitEffects[player2Type][player2.state[0]-1][i];
                player1.setAnimation(effectId);
                player1.setAnimationFrame(effectId,0);
                player1.state[0]=effectId;
                // The spark is placed from the left edge, over player 1, and given transform 2,
                // the same value player 2 receives when it is placed on the right.
                sparkEffect.setOffset(offsetX+hitX,offsetY+hitY);
                sparkEffect.applyTransform((byte)2);
				sparkEffect.setAnimation(hitEffect);
				sparkEffect.setAnimationFrame(hitEffect,0);
                player1.state[1]-=damageCosts[player2Type][player2.state[0]-1][i];
				if(player1.state[1]<=0){player1.state[1]=0;player1.state[0]=5;}
				break;
            }
		}
		// State 0 loops the idle animation. State 5 plays the knocked-out animation and ends the
		// round. State -1 only resets to the idle animation without advancing it. Any other state
		// steps the animation whose index equals the state, until its last frame.
		switch(player1.state[0])
		{
			case 0:
				player1.setAnimation(0);
				player1.updateAnimation();
				player1.state[0]=0;
				break;
			case 5:
				player1.setAnimation(5);
				player1.updateAnimation();
				player1.state[0]=5;
				gameOver=true;
				break;
			case -1:
				player1.setAnimation(0);
				break;
			default:
				player1.stepAnimation();
				// With a 12-frame animation, the character returns to idle and the flash is
				// cleared when currentFrame reaches 11.
				if(player1.currentFrame==player1.getAnimationLength(player1.state[0])-1)
				{
					player1.setAnimation(0);
					player1.setAnimationFrame(0,0);
					player1.state[0]=0;
					flashing=false;
				}
				break;
		}
		switch(player2.state[0])
		{
			case 0:
				player2.setAnimation(0);
				player2.updateAnimation();
				player2.state[0]=0;
				break;
			case 5:
				player2.setAnimation(5);
				player2.updateAnimation();
				player2.state[0]=5;
				gameOver=true;
				break;
			case -1:
				player2.setAnimation(0);
				break;
			default:
				player2.stepAnimation();
				if(player2.currentFrame==player2.getAnimationLength(player2.state[0])-1)
				{
					player2.setAnimation(0);
					player2.setAnimationFrame(0,0);
					player2.state[0]=0;
					flashing=false;
				}
				break;
		}
    }
    
    // Draw background, both characters, stage effects, beat lanes, timer, and win/lose UI.
	public final void paint(Graphics g)
	{
		frameCounter++;
		// The mask keeps the counter non-negative after it wraps past the largest int.
		frameCounter&=0x7FFFFFFF;
		

		
		g.setColor(0x000000);
		g.fillRect(0,0,screenWidth,screenHeight);
        // While loading, only the progress screen is drawn, so no asset field is read before it is
        // created. At loadStep 6 it shows 50% and fills half the bar.
        if(loadStep>=0)
        {
            g.setColor(0xffffff);
            g.drawString("读取数据",areaLeft+(areaWidth>>1),areaTop+32,Graphics.TOP|Graphics.HCENTER);
            g.drawString((loadStep*100/12)+"%",areaLeft+(areaWidth>>1),contentTop+32,Graphics.TOP|Graphics.HCENTER);
            g.setColor(0xffffff);

            int barX=areaLeft+8;
            int barY=contentTop+8;
            // This local shadows the health-bar width field within the loading block.
            int barWidth=areaWidth-16;
            g.drawRect(barX-2,barY-2,barWidth+4,12);
            g.fillRect(barX,barY,barWidth*loadStep/12,8);
            return;
        }
		// Stage background
		g.drawImage(background,offsetX+(width>>1),offsetY,Graphics.TOP|Graphics.HCENTER);
        // Animated stage backdrop
		if(backdropSprite!=null)
		{
			// The backdrop tile advances once every four paints and wraps at the pak's entry
			// count. It is drawn only when the stage has a readable .pak file.
			backdropSprite.drawTile(g,(frameCounter>>2)%backdropFrameCount,offsetX+xOffsets[stageIndex],yOffsets[stageIndex]);
		}
        if(flashing)
        {
        // The flash tile alternates between 0 and 1 every four paints. It is drawn four times:
        // top-left, horizontal middle, and one tile height lower at each of those, using
        // transforms 2, 1 and 3 for the last three.
        flashSprite.drawTile(g,(frameCounter>>2)&1,offsetX,offsetY);
        flashSprite.drawTileTransformed(g,(frameCounter>>2)&1,offsetX+(width>>1),offsetY,2);
        flashSprite.drawTileTransformed(g,(frameCounter>>2)&1,offsetX,offsetY+flashSprite.tileHeight((frameCounter>>2)&1),1);
        flashSprite.drawTileTransformed(g,(frameCounter>>2)&1,offsetX+(width>>1),offsetY+flashSprite.tileHeight((frameCounter>>2)&1),3);
        }
        // Health bars
		g.setColor(0xffff00);
		// Yellow full-length bars are drawn first, then red bars for current health on top. Health
		// is shifted right by 2, so the starting 400 fills the 100-pixel bar. Player 2's red bar
		// ends at the same right edge as its yellow bar, so at 390 health it is 97 pixels wide.
		g.fillRect(offsetX+panelMarginX+2,offsetY+panelMarginY+4,barWidth,barHeight);
		g.fillRect(offsetX+width-panelMarginX-2-barWidth,offsetY+panelMarginY+4,barWidth,barHeight);
		g.setColor(0xff0000);
		g.fillRect(offsetX+panelMarginX+2,offsetY+panelMarginY+4,player1.state[1]>>2,barHeight);
		g.fillRect(offsetX+width-panelMarginX-2-(player2.state[1]>>2),offsetY+panelMarginY+4,player2.state[1]>>2,barHeight);
		
        uiSprite.drawTile(g,2,offsetX+panelMarginX,offsetY+panelMarginY);
        uiSprite.drawTileTransformed(g,2,offsetX+width-uiSprite.tileWidth(2)-panelMarginX,offsetY+panelMarginY,2);
		
		uiSprite.drawTile(g,4,offsetX+((width-uiSprite.tileWidth(4))>>1),offsetY+panelMarginY);
		uiSprite.drawTile(g,0,offsetX+uiLeftX,offsetY+(height-uiSprite.tileHeight(1))-uiOffsetY);
		uiSprite.drawTile(g,1,offsetX+uiLeftX,offsetY+(height-uiSprite.tileHeight(1))-uiOffsetY);

        // Remaining time is split into digits: 125000 ms gives 0, 2, 0 (12 mod 6) and 5 (125 mod
        // 10), shown as 02:05.
        long remainingMillis=timeline.lengthMillis-elapsedMillis;
		int minutesLeftTens=(int)(remainingMillis/600000)%6;
		int minutesLeftUnits=(int)(remainingMillis/60000)%10;
		int secondsLeftTens=(int)(remainingMillis/10000)%6;
		int secondsLeftUnits=(int)(remainingMillis/1000)%10;
		// Shows 00:00 once time has run out or the music has stopped; otherwise a negative
		// remainder would produce negative digits.
		if(GameMIDlet.music!=null&&(remainingMillis<0||!GameMIDlet.music.isPlaying()))
		{
			minutesLeftTens=0;
			minutesLeftUnits=0;
			secondsLeftTens=0;
			secondsLeftUnits=0;
		}
		String timeLeftText=new StringBuffer(String.valueOf(minutesLeftTens)).append(String.valueOf(minutesLeftUnits)).append(":").append(String.valueOf(secondsLeftTens)).append(String.valueOf(secondsLeftUnits)).toString();
		
		TextRenderer.setFont(numberFont,0,0);
		TextRenderer.drawText(g,timeLeftText,offsetX+timerX,offsetY+timerY);
        int[][] lanes=timeline.laneGrid;
		// laneGrid is read as [lane][row] over 20 rows and 5 lanes, the sizes passed to BeatTrack.
		// Each value is halved and subtracted from scrollX+176, so a value of 100 draws at x 126
		// when scrollX is 0. Only notes inside (-width, width) are drawn, and lane j uses tile 2j.
		for(int row = 0;row<20;row++)
		for(int j = 0;j<5;j++)
		{
			int laneX=(scrollX+176)-(lanes[j][row]>>1);
			if(laneX>-width&&laneX<width)
			{
				noteSprite.drawTile(g,j<<1,offsetX+scrollX+176-(lanes[j][row]>>1),offsetY+noteAreaY);
			}
		}
		if(showParticle)
		{
			// Shows one particle frame per paint and hides the effect after the last frame.
			particleSprite.drawTile(g,particleFrame,offsetX+comboX,offsetY+comboY);
			particleFrame++;
			if(particleFrame>=particleFrameCount)
			{
				showParticle=false;
				particleFrame=0;
			}
		}
		// Draw the attacking character on top
        if(player1.state[0]>=1&&player1.state[0]<5)
        {
            player2.paint(g);
            player1.paint(g);
        }
        else if(player2.state[0]>=1&&player2.state[0]<5)
        {
            player1.paint(g);
            player2.paint(g);
        }
        else
        {
            player1.paint(g);
            player2.paint(g);
        }
		// The spark is drawn only on calls where nextFrame() returns false.
		if(!sparkEffect.nextFrame())sparkEffect.paint(g);
		// The combo count appears from 2 upward. It is followed by a combo tile chosen by
		// comboCount modulo 7, placed after the digits: a count of 12 draws two digit widths, then
		// tile 5.
		if(comboCount>=2){
		TextRenderer.setFont(numberFont,0,0);
		TextRenderer.drawText(g,String.valueOf(comboCount),offsetX+comboNumberX,offsetY+comboNumberY);
		comboSprite.drawTile(g,comboCount%7,offsetX+comboNumberX+String.valueOf(comboCount).length()*numberFont.tileWidth(0),offsetY+comboNumberY);
		}
		if(gameOver)
		{
			// Tile 3 appears under player 1's panel on the left when player 1 won, and otherwise
			// under player 2's panel on the right. The matching effect advances one frame per
			// paint.
			if(player1Won)
			{
                uiSprite.drawTile(g,3,offsetX+panelMarginX,offsetY+panelMarginY+uiSprite.tileHeight(2));
				winEffect.nextFrame();
                winEffect.paint(g);
            }
            else
            {
            uiSprite.drawTile(g,3,offsetX+width-panelMarginX-uiSprite.tileWidth(3),offsetY+panelMarginY+uiSprite.tileHeight(2));
				loseEffect.nextFrame();
                loseEffect.paint(g);
            }
		}
	}
	/**
	 * Leaving the scene marks the round over, closes the music and clears the shared reference.
	 */
	public final void onHide()
    {
        gameOver=true;
		if(GameMIDlet.music!=null)GameMIDlet.music.close();
		GameMIDlet.music=null;
	}
	/**
	 * Queues a random move for player 2 and breaks player 1's combo. nextInt()&3 always yields 0
	 * to 3, even for negative ints. Requests beyond four pending moves are dropped, but the combo
	 * reset still happens.
	 */
	public final void queueP2Move()
	{
		comboCount=0;
		if(p2QueueSize<p2Queue.length)
		{
			p2Queue[p2QueueSize]=random.nextInt()&3;
			p2QueueSize++;
		}
	}
	/**
	 * Player 1 counterpart: the combo grows and the particle effect switches on (continuing from
	 * its current frame) on every call, even when the queue is full.
	 */
	public final void queueP1Move()
	{
		comboCount++;
		if(p1QueueSize<p1Queue.length)
		{
			p1Queue[p1QueueSize]=random.nextInt()&3;
			p1QueueSize++;
		}
		showParticle=true;
	}
	/**
	 * Loads one group of assets per step, with s = loadStep - 1 ranging over 0 to 9. Each sheet is
	 * built with its pak's entry count where the code reads it, loaded, then releaseImages is
	 * called.
	 */
	private void loadResource(int s)
	{
		switch(s)
		{
			case 0:
				background=ResourceLoader.getImage("/"+stageIndex+".png");
				String backdropPak;
				// The backdrop pak is optional. If it cannot be read, backdropSprite stays null
				// and paint skips it.
				if(ResourceLoader.readFile(backdropPak="/"+stageIndex+".pak")!=null)
				{
					backdropFrameCount=ResourceLoader.readPakEntries(backdropPak).length;
					backdropSprite=new SpriteSheet(null,backdropFrameCount);
					backdropSprite.loadPak(backdropPak);
					backdropSprite.releaseImages();
				}
				break;
			case 1:
				uiSprite=new SpriteSheet(null,ResourceLoader.readPakEntries("/ui.pak").length);
				 uiSprite.loadPak("/ui.pak");
				 uiSprite.releaseImages();
				break;
			case 2:
				noteSprite=new SpriteSheet(null,10);
				noteSprite.loadPak("/note.pak");
				noteSprite.releaseImages();
				break;
			case 3:
				numberFont=new SpriteSheet(null,11);
				numberFont.loadPak("/numFont.pak");
				numberFont.releaseImages();
				break;
			case 4:
				comboFrameCount=ResourceLoader.readPakEntries("/combo.pak").length;
				comboSprite=new SpriteSheet(null,comboFrameCount);
				comboSprite.loadPak("/combo.pak");
				comboSprite.releaseImages();
				break;
			case 5:
                // Both characters start at 400 health. Player 2 is placed width-player2X from the
                // left, mirroring player 1's position, and given transform 2.
                player1=new Sprite("/"+(player1Type+1)+"P.pak","/"+(player1Type+1)+"P.spt");
                player1.state=new int[10];
                player1.setOffset(offsetX+player1X,offsetY+player1Y);
                player1.speed=50;
				player2=new Sprite("/"+(player2Type+1)+"P.pak","/"+(player2Type+1)+"P.spt");
                player2.state=new int[10];
                player2.setOffset(offsetX+width-player2X,offsetY+player2Y);
                player2.speed=50;
				player2.applyTransform((byte)2);
                player1.state[1]=player2.state[1]=400;
                sparkEffect=new Sprite("/spark.pak","/spark.spt");
				break;
			case 6:
				particleFrameCount=ResourceLoader.readPakEntries("/particle.pak").length;
				particleSprite=new SpriteSheet(null,particleFrameCount);
				particleSprite.loadPak("/particle.pak");
				particleSprite.releaseImages();
				break;
			case 7:
                winEffect=new Sprite("/win.pak","/win.spt");
                winEffect.setOffset(offsetX+(width>>1),offsetY+winY);
                winEffect.speed=50;
                winEffect.setAnimation(0);
                loseEffect=new Sprite("/lose.pak","/lose.spt");
                loseEffect.setOffset(offsetX+(width>>1),offsetY+winY);
                loseEffect.speed=50;
                loseEffect.setAnimation(0);
				break;
			case 8:
                flashSprite=new SpriteSheet(null,ResourceLoader.readPakEntries("/flash.pak").length);
                flashSprite.loadPak("/flash.pak");
                flashSprite.releaseImages();
				break;
			case 9:
		        // The final resource step only requests garbage collection after the loading
		        // above.
		        System.gc();
				break;
			default:
				break;
		}
	}
	// Stage-specific coordinates and small layout values in one place.
	private void initLayout()
	{
		// Backdrop offsets for stages 0 to 3, read at paint time through stageIndex.
		xOffsets[0]=77;yOffsets[0]=100;
		xOffsets[1]=0;yOffsets[1]=103;
		xOffsets[2]=0;yOffsets[2]=0;
		xOffsets[3]=0;yOffsets[3]=0;
		panelMarginX=0;panelMarginY=1;barWidth=100;barHeight=13;
		timerX=70;timerY=22;
		uiLeftX=0;uiOffsetY=0;scrollX=0;noteAreaY=270;
		// comboY lies 63 pixels above the bottom of the play area, and winY sits a quarter of the
		// way down.
		comboX=163;comboY=height-33-30;
		comboNumberX=2;
		comboNumberY=58;
		player1X=60;player1Y=190;
		player2X=60;player2Y=190;
		winY=height>>2;
		// Auto play is on only when the property is exactly "true"; a missing property turns it
		// off.
		autoPlay="true".equals(GameMIDlet.instance.getAppProperty("AutoPlay"));
	}
}
