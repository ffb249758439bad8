/*
 * Holds a fixed number of tile images loaded one by one from a pak file. Each entry is staged as
 * the pending image and then copied into the next free slot until capacity is reached. The drawing
 * calls skip tiles that fail to draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  SpriteSheet extends BaseCanvas
{
	public int capacity;
	public int loadedCount;
	public Image pendingImage;
	public Image[] images;
	public SpriteSheet(Image image,int capacity)
	{
		this.capacity=capacity;
		this.images=new Image[capacity];
		this.loadedCount=0;
		this.setPendingImage(image);
	}
	public final void releaseImages()
	{
		this.pendingImage=null;
		System.gc();
		try
		{
			Thread.sleep(1L);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	public final int tileWidth(int index)
	{
		return this.images[index].getWidth();
	}
	public final int tileHeight(int index)
	{
		return this.images[index].getHeight();
	}
	private void setPendingImage(Image image)
	{
		this.pendingImage=image;
		System.gc();
		try
		{
			Thread.sleep(1L);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Stores the pending image in the next slot, or a 1x1 placeholder when it is null. Returns
	 * false once all slots are filled, which stops loadPak.
	 */
	private boolean loadNextImage()
	{
		if(this.loadedCount<this.capacity)
		{
			if(this.pendingImage==null)
			{
				this.images[this.loadedCount]=Image.createImage(1,1);
			}
			else
			{
				this.images[this.loadedCount]=this.pendingImage;
			}
			this.loadedCount+=1;
		}
		if(this.loadedCount>=this.capacity)
		{
			this.releaseImages();
			return false;
		}
		return true;
	}
	public final void loadPak(String fileName)
	{
		// A full sheet loads nothing. Entries beyond capacity are ignored, and slots left unfilled
		// stay null, so tileWidth and tileHeight throw for them.
		if(this.loadedCount<this.capacity)
		{
			String[] items=ResourceLoader.readPakEntries(fileName);
			for(int idx=0;idx<items.length;idx++)
			{
				Image item=ResourceLoader.getEntryImage(fileName,items[idx]);
				this.setPendingImage(item);
				if(!this.loadNextImage())
				{
					return;
				}
			}
			return;
		}
	}
	/**
	 * Draws the whole image untransformed with its top-left corner at x, y; a bad index or a null
	 * slot raises a RuntimeException that is caught below.
	 */
	public final void drawTile(Graphics g,int index,int x,int y)
	{
		try
		{
			g.drawRegion(this.images[index],0,0,this.images[index].getWidth(),this.images[index].getHeight(),0,x,y,Graphics.LEFT|Graphics.TOP);
		}
		catch(RuntimeException e)
		{
			// a tile that is not loaded is not drawn
		}
	}
	public final void drawTileTransformed(Graphics g,int index,int x,int y,int transform)
	{
		try
		{
			g.drawRegion(this.images[index],0,0,this.images[index].getWidth(),this.images[index].getHeight(),transform,x,y,Graphics.LEFT|Graphics.TOP);
		}
		catch(RuntimeException re)
		{
			// a tile that is not loaded is not drawn
		}
	}
}
