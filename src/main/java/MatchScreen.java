/*
 * Runs the two-player character selection. Each update moves first player one's choice among four
 * characters, then player two's. Confirming a locked character hands control to a PlaybackTask;
 * its status drives a message overlay, and when it succeeds that slot is unlocked. Once both
 * players have chosen, two VS tiles slide in, and a further confirm may pick a random stage and
 * moves the game to state 6. Unlock flags are read from the saved record and written back to it,
 * and paint draws the background, hint, portraits, cursors and overlay from the same fields.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class  MatchScreen extends BaseScreen
{
	private final int originX= BaseScreen.areaLeft;
	private final int originY= BaseScreen.areaTop;
	private final int areaWidth=BaseScreen.areaWidth;
	private final int areaHeight=BaseScreen.areaHeight;
	/**
	 * Horizontal centres of the four portraits, used to place the cursors; portraitX holds their
	 * left edges for the hatching.
	 */
	private final int[] columnX={43,94,145,197};
	private final int[] portraitX={6,57,108,159};
	private Image bgTile=null;
	private Image playersImage=null;
	private SpriteSheet playerSprite=null;
	private SpriteSheet nameSprite=null;
	private SpriteSheet cursorSprite=null;
	private SpriteSheet vsSprite=null;
	private Image messageImage=null;
	private int frameCounter=0;
	private boolean bothPicked=false;
	private boolean firstPicked=false;
	private int slideSpeed=1;
	/**
	 * Unlock flag for each character index 0..3; readSave may overwrite these from the record.
	 */
	private boolean[] slotFilled={true,true,true,true};
	private String hintText="*键：确定/进入  #键：退出/返回  2468键：方向键";
	private Random random=new Random();
	private String phone="";
	private String content="";
	/**
	 * Non-null while a PlaybackTask is in progress; update then handles only its status and
	 * returns before the normal input.
	 */
	private PlaybackTask subScreen=null;
	/**
	 * Chooses which of the two boxes in the status 0 and 3 overlays is highlighted; confirming
	 * with it set starts a new task.
	 */
	private boolean leftTurn=false;
	private int bgTileWidth=0;
	private int bgTileHeight=0;
	private int playersY=0;
	private int playerX=0;
	private int playerY=0;
	private int spriteInsetX=0;
	private int slideX=0;
	private int vsSpriteY=0;
	private int scrollX=0;
	private int playersX=0;
	private int hatchY=0;
	private int hatchWidth=0;
	private int hatchHeight=0;
	private int gapX=0;
	private int gapY=0;
	private int boxWidth=0;
	private int boxHeight=0;
	/**
	 * The images must load before initLayout, which reads sizes from the background, the players
	 * image and the VS sheet. Indexes 6 to 9 match no case and load nothing.
	 */
	public MatchScreen()
	{
		BaseScreen.frameInterval=25;
		BaseScreen.inputEnabled=true;
		BaseScreen.soundOn=true;
		BaseScreen.musicOn=true;
		for(int assetIndex=0;assetIndex<10;assetIndex++)
		{
			this.loadImage(assetIndex);
		}
		this.initLayout();
	}
	public final void update()
	{
		this.frameCounter++;
		// Keeps the counter within 0..65535 so that the modulo scroll offsets and the blink bit
		// stay non-negative.
		this.frameCounter&=0xffff;
		this.messageImage=null;
		if(this.subScreen!=null)
		{
			Object localObject;
			// Branches on the static PlaybackTask.status(): 0 and 3 show a message with two
			// choices, 1 waits, and 2 shows success.
			switch(PlaybackTask.status())
			{
			case 0:
			localObject="/msg_Character.png";
			this.messageImage=ResourceLoader.getImage((String)localObject);
			// Mask 49152 flips the highlighted choice. Mask 327680 closes the message, and a new
			// task is started only when leftTurn is set.
			if(BaseScreen.isKeyPressed(49152))
			{
				this.leftTurn=!this.leftTurn;
			}
			if(BaseScreen.isKeyPressed(327680))
			{
				this.subScreen=null;
				if(this.leftTurn)
				{
					this.messageImage=null;
					localObject=new PlaybackTask(this.phone,this.content);
					this.subScreen=((PlaybackTask) (localObject));
					this.subScreen.start();
					return;
				}
			}
			return;
			case 1:
			return;
			case 2:
			localObject="/msg_Succeed0.png";
			this.messageImage=ResourceLoader.getImage((String)localObject);
			// Any key (mask -1) accepts the success: the current player's character is unlocked
			// and picked, the flags are saved and the task is dropped.
			if(BaseScreen.isKeyPressed(-1))
			{
				if(!this.firstPicked)
				{
					this.firstPicked=true;
					this.slotFilled[BattleScene.player1Type]=true;
				}
				else
				{
					this.bothPicked=true;
					this.slotFilled[BattleScene.player2Type]=true;
				}
				this.writeSave();
				this.subScreen=null;
			}
			return;
			case 3:
			localObject="/msg_Failed.png";
			this.messageImage=ResourceLoader.getImage((String)localObject);
			if(BaseScreen.isKeyPressed(49152))
			{
				this.leftTurn=!this.leftTurn;
			}
			if(BaseScreen.isKeyPressed(327680))
			{
				this.subScreen=null;
				if(this.leftTurn)
				{
					this.messageImage=null;
					localObject=new PlaybackTask(this.phone,this.content);
					this.subScreen=((PlaybackTask) (localObject));
					this.subScreen.start();
				}
			}
			return;
			default:
				return;
			}
		}
		if(this.bothPicked)
		{
			// The step grows by 5 each frame, so slideX moves by 1, 6, 11 and so on until it is
			// clamped at half the area width minus the tile width, where both tiles meet. With an
			// area 240 wide and a tile 60 wide, the clamp is 60.
			this.slideX+=this.slideSpeed;
			this.slideSpeed+=5;
			if(this.slideX>(this.areaWidth>>1)-this.vsSprite.tileWidth(1))
			{
				this.slideX=(this.areaWidth>>1)-this.vsSprite.tileWidth(1);
				// Confirm is accepted only after the tiles have met; when selectedIndex is
				// non-zero, a random stage 0..3 is chosen first.
				if(BaseScreen.isKeyPressed(329760))
				{
					if(GameStatus.selectedIndex!=0)
					{
						BattleScene.stageIndex=this.random.nextInt()&3;
					}
					GameMIDlet.setState(6);
				}
			}
		}
		else
		{
			// Masks 16400 and 32832 step the active player's character down or up, wrapping
			// between 0 and 3, so 0 stepped down becomes 3. When selectedIndex is zero the choice
			// is not changed here.
			if(GameStatus.selectedIndex!=0)
			{
				if(!this.firstPicked)
				{
					if(BaseScreen.isKeyPressed(16400))
					{
						if(BattleScene.player1Type==0)
						{
							BattleScene.player1Type=3;
						}
						else
						{
							BattleScene.player1Type-=1;
						}
					}
					if(BaseScreen.isKeyPressed(32832))
					{
						if(BattleScene.player1Type==3)
						{
							BattleScene.player1Type=0;
						}
						else
						{
							BattleScene.player1Type+=1;
						}
					}
				}
				else
				{
					if(BaseScreen.isKeyPressed(16400))
					{
						if(BattleScene.player2Type==0)
						{
							BattleScene.player2Type=3;
						}
						else
						{
							BattleScene.player2Type-=1;
						}
					}
					if(BaseScreen.isKeyPressed(32832))
					{
						if(BattleScene.player2Type==3)
						{
							BattleScene.player2Type=0;
						}
						else
						{
							BattleScene.player2Type+=1;
						}
					}
				}
			}
			Object localObject;
			// Confirming a locked character creates a PlaybackTask instead of picking it; an
			// unlocked one is picked, first for player one and then for player two.
			if(BaseScreen.isKeyPressed(329760))
			{
				if(!this.firstPicked)
				{
					if(!this.slotFilled[BattleScene.player1Type])
					{
						localObject=new PlaybackTask(this.phone,this.content);
						this.subScreen=((PlaybackTask) (localObject));
					}
					else
					{
						this.firstPicked=true;
					}
				}
				else if(!this.slotFilled[BattleScene.player2Type])
				{
					localObject=new PlaybackTask(this.phone,this.content);
					this.subScreen=((PlaybackTask) (localObject));
				}
				else
				{
					this.bothPicked=true;
				}
			}
		}
		// Checked on every update that has no running task, so mask 132096 moves to state 2 at any
		// point of the selection.
		if(BaseScreen.isKeyPressed(132096))
		{
			GameMIDlet.setState(2);
		}
	}
	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0,0,BaseScreen.screenWidth,BaseScreen.screenHeight);
		Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		g.setFont(font);
		// Tiles are offset by frameCounter modulo the tile size, with two extra rows and columns
		// so that the scrolling pattern covers the area. With 16-pixel tiles and frameCounter 20,
		// every tile shifts 4 pixels left and up.
		for(int tileX=0;tileX<this.areaWidth/this.bgTileWidth+2;tileX++)
		for(int tileY=0;tileY<this.areaHeight/this.bgTileHeight+2;tileY++)
		{
			g.drawImage(this.bgTile,this.originX+tileX*this.bgTileWidth-this.frameCounter%this.bgTileWidth,this.originY+tileY*this.bgTileHeight-this.frameCounter%this.bgTileHeight,Graphics.LEFT|Graphics.TOP);
		}
		g.setColor(0);
		g.fillRect(this.originX,this.originY,this.areaWidth,24);
		g.fillRect(this.originX,this.originY+this.areaHeight-24,this.areaWidth,24);
		// The hint enters at the right edge and scrolls left. scrollX resets only after moving the
		// text width plus the area width, so the text has left the area first.
		this.scrollX++;
		if(this.scrollX>font.stringWidth(this.hintText)+this.areaWidth)
		{
			this.scrollX=0;
		}
		g.setColor(16777215);
		g.drawString(this.hintText,this.originX+this.areaWidth-this.scrollX,this.originY+2,Graphics.LEFT|Graphics.TOP);
		g.drawImage(this.playersImage,this.originX+(this.areaWidth>>1),this.originY+this.playersY,Graphics.HCENTER|Graphics.TOP);
		g.setColor(0);
		for(int slot=0;slot<4;slot++)
		{
			if(!this.slotFilled[slot])
			{
				// hatch locked portraits with horizontal lines
				for(int lineOffset=0;lineOffset<this.hatchHeight;lineOffset+=2)
				{
					// Every second row of the 46-pixel portrait box gets a line, offset by
					// portraitX inside the centred players image.
					g.drawLine(this.originX+this.playersX+this.portraitX[slot],this.originY+this.hatchY+lineOffset,this.originX+this.playersX+this.portraitX[slot]+this.hatchWidth,this.originY+this.hatchY+lineOffset);
				}
			}
		}
		// Unlocked characters use tiles 4..7 of the player sheet and locked ones use 0..3: type 2
		// gives tile 6 when unlocked and tile 2 when locked.
		int leftSprite=(this.slotFilled[BattleScene.player1Type]?1:0)*4+BattleScene.player1Type;
		int rightSprite=(this.slotFilled[BattleScene.player2Type]?1:0)*4+BattleScene.player2Type;
		this.playerSprite.drawTile(g,leftSprite,this.originX+this.playerX-this.spriteInsetX,this.originY+this.playerY-this.playerSprite.tileHeight(leftSprite));
		// Player two's sprite is drawn with transform 2, a mirror, and placed as the horizontal
		// mirror of player one's position.
		this.playerSprite.drawTileTransformed(g,rightSprite,this.originX+this.areaWidth-(this.playerX-this.spriteInsetX)-this.playerSprite.tileWidth(rightSprite),this.originY+this.playerY-this.playerSprite.tileHeight(rightSprite),2);
		this.nameSprite.drawTile(g,BattleScene.player1Type,this.originX+this.playerX,this.originY+this.playerY);
		this.nameSprite.drawTile(g,BattleScene.player2Type,this.originX+this.areaWidth-this.playerX-this.nameSprite.tileWidth(BattleScene.player2Type),this.originY+this.playerY);
		// Since && binds tighter than ||, player one's cursor stays shown once both are picked. It
		// blinks four frames on and four off while player one chooses, and is hidden while player
		// two chooses; the second cursor does the same for player two.
		if(this.bothPicked||!this.firstPicked&&(this.frameCounter>>2&1)==0)
		{
			this.cursorSprite.drawTile(g,0,this.originX+this.columnX[BattleScene.player1Type]-(this.cursorSprite.tileWidth(0)>>1),this.originY+this.playersY-this.cursorSprite.tileHeight(0));
		}
		if(this.bothPicked||this.firstPicked&&(this.frameCounter>>2&1)==0)
		{
			this.cursorSprite.drawTile(g,1,this.originX+this.columnX[BattleScene.player2Type]-(this.cursorSprite.tileWidth(1)>>1),this.originY+this.playersY+this.playersImage.getHeight());
		}
		// Tile 1 enters from the left and tile 0 from the right, both moved by the same slideX.
		this.vsSprite.drawTile(g,1,this.originX+this.slideX,this.originY+this.vsSpriteY);
		this.vsSprite.drawTile(g,0,this.originX+this.areaWidth-this.slideX-this.vsSprite.tileWidth(0),this.originY+this.vsSpriteY);
		if(this.messageImage!=null)
		{
			g.drawImage(this.messageImage,this.originX+(this.areaWidth>>1),this.originY+(this.areaHeight>>1),Graphics.HCENTER|Graphics.VCENTER);
		}
		if(this.subScreen!=null)
		{
			switch(PlaybackTask.status())
			{
			default:
				break;
			case 0:
			case 3:
				g.setColor(this.random.nextInt()&0xff,this.random.nextInt()&0xff,this.random.nextInt()&0xff);
				int messageWidth=0;
				int messageHeight=0;
				if(this.messageImage!=null)
				{
					messageWidth=this.messageImage.getWidth();
					messageHeight=this.messageImage.getHeight();
				}
				if(this.leftTurn)
				{
					// Because >> binds after + and -, the message's left and bottom edges are
					// (areaWidth-messageWidth)>>1 and (areaHeight+messageHeight)>>1. The randomly
					// coloured box sits gapX inside the left or right edge and gapY above the
					// bottom.
					g.drawRect(this.originX+(this.areaWidth-messageWidth>>1)+this.gapX,this.originY+(this.areaHeight+messageHeight>>1)-this.gapY-this.boxHeight,this.boxWidth,this.boxHeight);
				}
				else
				{
					g.drawRect(this.originX+(this.areaWidth+messageWidth>>1)-this.gapX-this.boxWidth,this.originY+(this.areaHeight+messageHeight>>1)-this.gapY-this.boxHeight,this.boxWidth,this.boxHeight);
				}
				break;
			}
		}
		g.setColor(16777215);
		g.drawString("确定",this.originX,this.originY+this.areaHeight-2,Graphics.LEFT|Graphics.BOTTOM);
		g.drawString("返回",this.originX+this.areaWidth,this.originY+this.areaHeight-2,Graphics.RIGHT|Graphics.BOTTOM);
	}
	public final void onHide()
	{
	}
	private void loadImage(int assetIndex)
	{
		String assetName=null;
		switch(assetIndex)
		{
		case 0:
			assetName="/bg.png";
			this.bgTile=ResourceLoader.getImage(assetName);
			break;
		case 1:
			assetName="/players.png";
			this.playersImage=ResourceLoader.getImage(assetName);
			break;
		case 2:
			assetName="/Player.pak";
			// For these two sheets the capacity comes from the pak's entry count, while the cursor
			// and VS sheets are fixed at two tiles; releaseImages then drops the last pending
			// image.
			this.playerSprite=new SpriteSheet(null,ResourceLoader.readPakEntries(assetName).length);
			this.playerSprite.loadPak(assetName);
			this.playerSprite.releaseImages();
			break;
		case 3:
			assetName="/PlayerName.pak";
			this.nameSprite=new SpriteSheet(null,ResourceLoader.readPakEntries(assetName).length);
			this.nameSprite.loadPak(assetName);
			this.nameSprite.releaseImages();
			break;
		case 4:
			assetName="/cursor.pak";
			this.cursorSprite=new SpriteSheet(null,2);
			this.cursorSprite.loadPak(assetName);
			this.cursorSprite.releaseImages();
			break;
		case 5:
			assetName="/VS.pak";
			this.vsSprite=new SpriteSheet(null,2);
			this.vsSprite.loadPak(assetName);
			this.vsSprite.releaseImages();
			break;
		}
	}
	private void initLayout()
	{
		this.bgTileWidth=this.bgTile.getWidth();
		this.bgTileHeight=this.bgTile.getHeight();
		this.playersY=203;
		this.playerX=23;
		this.playerY=145;
		this.spriteInsetX=18;
		this.slideX=-this.vsSprite.tileWidth(1);
		this.vsSpriteY=145;
		this.scrollX=0;
		// The shift applies after the subtraction, so this centres the players image:
		// (areaWidth-width)>>1.
		this.playersX=this.areaWidth-this.playersImage.getWidth()>>1;
		this.hatchY=this.playersY+6;
		this.hatchWidth=46;
		this.hatchHeight=46;
		this.gapX=40;
		this.gapY=10;
		this.boxWidth=24;
		this.boxHeight=13;
		String phoneValue=null;
		String contentValue=null;
		// The phone and content app properties keep their empty defaults when absent, and every
		// PlaybackTask here is built from them.
		phoneValue=((MIDlet)GameMIDlet.instance).getAppProperty("phone");
		if(phoneValue!=null)
		{
			this.phone=phoneValue;
		}
		contentValue=((MIDlet)GameMIDlet.instance).getAppProperty("content");
		if(contentValue!=null)
		{
			this.content=contentValue;
		}
		this.readSave();
	}
	/**
	 * Returns true when the record exists and its first bytes, trimmed, equal the key. The flags
	 * at 16..19 are copied only when selectedIndex is non-zero, and a non-zero byte means
	 * unlocked.
	 */
	private boolean readSave()
	{
		byte[] saveData=ResourceLoader.readRecord("KOB3_240x320");
		if(saveData!=null)
		{
			String header=new String(saveData,0,"KOB3_240x320".length());
			if(header.trim().equals("KOB3_240x320"))
			{
				if(GameStatus.selectedIndex!=0)
				{
					// unlock flags for the four characters start at offset 16
					for(int slot=0;slot<4;slot++)
					{
						this.slotFilled[slot]=saveData[16+slot]!=0;
					}
				}
				return true;
			}
			return false;
		}
		return false;
	}
	/**
	 * Rewrites the existing record with the current flags; without a record or a matching header,
	 * nothing is written and false is returned.
	 */
	private boolean writeSave()
	{
		byte[] saveData=ResourceLoader.readRecord("KOB3_240x320");
		if(saveData!=null)
		{
			String header=new String(saveData,0,"KOB3_240x320".length());
			if(header.trim().equals("KOB3_240x320"))
			{
				if(GameStatus.selectedIndex!=0)
				{
					for(int slot=0;slot<4;slot++)
					{
						saveData[16+slot]=(byte)(this.slotFilled[slot]?1:0);
					}
				}
				boolean written=ResourceLoader.writeRecord(saveData,"KOB3_240x320");
				return written;
			}
			return false;
		}
		return false;
	}
}
