/*
 * Shows up to three logo stages and then a loading stage, moving between stages through the static
 * stage field and GameMIDlet.setState(1). In the loading stage a random progress value climbs to
 * 100. After that, a default save record is written if none with the expected header exists, and
 * the game moves to state 2.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class  SplashScreen extends BaseScreen
{
	/**
	 * Static, so the current stage outlives any one SplashScreen; the constructor loads the logo
	 * for it.
	 */
	private static int stage=1;
	private int progress=0;
	private Image logo=null;
	private Random random=new Random();
	/**
	 * One flag for each five-percent step of progress, set in update.
	 */
	private boolean[] milestones=new boolean[20];
	public SplashScreen()
	{
		BaseScreen.inputEnabled=true;
		BaseScreen.soundOn=true;
		BaseScreen.musicOn=true;
		BaseScreen.tickCount=0;
		switch(stage)
		{
		case 0:
			this.logo=ResourceLoader.getImage("/splogo0.png");
			break;
		case 1:
			this.logo=ResourceLoader.getImage("/splogo1.png");
			break;
		case 2:
			this.logo=ResourceLoader.getImage("/cslogo.png");
			break;
		case 3:
			break;
		}
	}
	public final void update()
	{
		BaseScreen.tick();
		switch(stage)
		{
		case 0:
			// Logo stages end after 60 ticks or on any key; the constructor resets tickCount to
			// zero.
			if(BaseScreen.tickCount>60||BaseScreen.isKeyPressed(-1))
			{
				stage=1;
				GameMIDlet.setState(1);
			}
			break;
		case 1:
			if(BaseScreen.tickCount>60||BaseScreen.isKeyPressed(-1))
			{
				stage=2;
				GameMIDlet.setState(1);
			}
			break;
		case 2:
			if(BaseScreen.tickCount>60||BaseScreen.isKeyPressed(-1))
			{
				stage=3;
				GameMIDlet.setState(1);
			}
			break;
		case 3:
			// The loading stage ignores keys and starts only after 10 ticks.
			if(BaseScreen.tickCount>10)
			{
				try
				{
					// Only one milestone is set per update: the highest unset one whose threshold
					// progress exceeds.
					if(this.progress>99)
					{
						boolean hasSave=hasSaveData();
						if(!hasSave)
						{
							writeDefaultSave();
						}
						GameMIDlet.setState(2);
					}
					else if(!this.milestones[19]&&this.progress>95)
					{
						this.milestones[19]=true;
					}
					else if(!this.milestones[18]&&this.progress>90)
					{
						this.milestones[18]=true;
					}
					else if(!this.milestones[17]&&this.progress>85)
					{
						this.milestones[17]=true;
					}
					else if(!this.milestones[16]&&this.progress>80)
					{
						this.milestones[16]=true;
					}
					else if(!this.milestones[15]&&this.progress>75)
					{
						this.milestones[15]=true;
					}
					else if(!this.milestones[14]&&this.progress>70)
					{
						this.milestones[14]=true;
					}
					else if(!this.milestones[13]&&this.progress>65)
					{
						this.milestones[13]=true;
					}
					else if(!this.milestones[12]&&this.progress>60)
					{
						this.milestones[12]=true;
					}
					else if(!this.milestones[11]&&this.progress>55)
					{
						this.milestones[11]=true;
					}
					else if(!this.milestones[10]&&this.progress>50)
					{
						this.milestones[10]=true;
					}
					else if(!this.milestones[9]&&this.progress>45)
					{
						this.milestones[9]=true;
					}
					else if(!this.milestones[8]&&this.progress>40)
					{
						this.milestones[8]=true;
					}
					else if(!this.milestones[7]&&this.progress>35)
					{
						this.milestones[7]=true;
					}
					else if(!this.milestones[6]&&this.progress>30)
					{
						this.milestones[6]=true;
					}
					else if(!this.milestones[5]&&this.progress>25)
					{
						this.milestones[5]=true;
					}
					else if(!this.milestones[4]&&this.progress>20)
					{
						this.milestones[4]=true;
					}
					else if(!this.milestones[3]&&this.progress>15)
					{
						this.milestones[3]=true;
					}
					else if(!this.milestones[2]&&this.progress>10)
					{
						this.milestones[2]=true;
					}
					else if(!this.milestones[1]&&this.progress>5)
					{
						this.milestones[1]=true;
					}
					else if(!this.milestones[0]&&this.progress>0)
					{
						this.milestones[0]=true;
					}
					try
					{
						Thread.sleep(1L);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					// nextInt()%4 lies in -3..3, so after abs each update adds 0 to 3, and a value
					// of -2 adds 2. Progress is capped at 100, and the save check runs once it
					// exceeds 99.
					int delta=this.random.nextInt()%4;
					int step=Math.abs(delta);
					this.progress+=step;
					if(this.progress>100)
					{
						this.progress=100;
					}
				}
				catch(RuntimeException re)
				{
					re.printStackTrace();
				}
			}
			break;
		}
	}
	public final void paint(Graphics g)
	{
		BaseScreen.clearScreen(g,16777215);
		switch(stage)
		{
		case 0:
		case 1:
		case 2:
			g.drawImage(this.logo,BaseScreen.areaLeft+(BaseScreen.areaWidth>>1),BaseScreen.areaTop+(BaseScreen.areaHeight>>1),Graphics.HCENTER|Graphics.VCENTER);
			break;
		case 3:
			BaseScreen.clearScreen(g,0);
			g.setColor(16777215);
			g.drawString("读取数据",BaseScreen.areaLeft+(BaseScreen.areaWidth>>1),BaseScreen.areaTop+32,Graphics.HCENTER|Graphics.TOP);
			g.drawString(this.progress+"%",BaseScreen.areaLeft+(BaseScreen.areaWidth>>1),BaseScreen.contentTop+32,Graphics.HCENTER|Graphics.TOP);
			g.setColor(16777215);
			int barX=BaseScreen.areaLeft+8;
			int barY=BaseScreen.contentTop+8;
			int barWidth=BaseScreen.areaWidth-16;
			// The outline reaches 2 pixels beyond the 8-pixel bar on each side. The fill width is
			// barWidth*progress/100, so a 240-wide area gives a 224-pixel bar and 112 filled
			// pixels at 50 percent.
			g.drawRect(barX-2,barY-2,barWidth+4,12);
			g.fillRect(barX,barY,barWidth*this.progress/100,8);
			break;
		}
	}
	public final void onHide()
	{
	}
	/**
	 * True only when a record exists and its first bytes, trimmed, equal the key string that also
	 * names the record.
	 */
	private static boolean hasSaveData()
	{
		byte[] saveData=ResourceLoader.readRecord("KOB3_240x320");
		if(saveData!=null)
		{
			String key="KOB3_240x320";
			String header=new String(saveData,0,key.length());
			if(header.trim().equals(key))
			{
				return true;
			}
			return false;
		}
		return false;
	}
	/**
	 * If the Debug app property is exactly true, all four flags are 1 and byte 32 is 3; otherwise
	 * only the first flag is set and byte 32 is 1. Returns the result of writing the record.
	 */
	private static boolean writeDefaultSave()
	{
		// header at offset 0, character unlock flags at 16..19, value at 32
		byte[] saveData=new byte[128];
		String key="KOB3_240x320";
		byte[] keyBytes=key.getBytes();
		for(int idx=0;idx<keyBytes.length;idx++)
		{
			saveData[idx]=keyBytes[idx];
		}
		String debugValue=null;
		boolean isDebug=false;
		debugValue=((MIDlet)GameMIDlet.instance).getAppProperty("Debug");
		if(!"true".equals(debugValue))
		{
			isDebug=false;
			saveData[16]=1;
			saveData[17]=0;
			saveData[18]=0;
			saveData[19]=0;
			saveData[32]=1;
		}
		else
		{
			isDebug=true;
			saveData[16]=1;
			saveData[17]=1;
			saveData[18]=1;
			saveData[19]=1;
			saveData[32]=3;
		}
		boolean written=ResourceLoader.writeRecord(saveData,"KOB3_240x320");
		return written;
	}
}
