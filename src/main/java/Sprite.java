/*
 * Builds a multi-part animated sprite from a tile pak and a binary layout file, then advances its
 * animation and draws it. Each unit is one tile placed at an offset with its own transform. A
 * frame lists which units to show, and an animation lists frames. The constructor fills the
 * parallel unit arrays and the bounds, stepAnimation or updateAnimation advance currentFrame
 * through a speed accumulator, and paint draws the current frame's units at the sprite's offset.
 * applyTransform rewrites unit positions, sizes and transforms in place, so every later paint uses
 * the transformed layout.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite
extends BaseCanvas
{
    public SpriteSheet tiles;

    /**
     * Bounding box of all units relative to the sprite origin; all four start at 0, so the box
     * always contains the origin.
     */
    public short minX = 0;
    public short minY = 0;
    public short maxY = 0;
    public short maxX = 0;
    /**
     * Pivot point that applyTransform mirrors and rotates unit positions around.
     */
    public short anchorX = 0;
    public short anchorY = 0;

    /**
     * Screen position added to every unit in paint; it stays at -100, -100 until setOffset is
     * called.
     */
    public volatile int offsetX = -100;
    public volatile int offsetY = -100;
    /**
     * Running composition of every transform passed to applyTransform, built through
     * TRANSFORM_TABLE.
     */
    public volatile byte lastTransform = 0;

    public volatile boolean visible = true;
    public volatile int frameOffsetX = 0;
    public volatile int frameOffsetY = 0;

    /**
     * The constructor counts this up to unitCount; a value of 1 or less makes the animation
     * methods treat the sprite as static.
     */
    public short partCount;
    public short unitCount;
    public short[] unitWidths;
    public short[] unitHeights;
    public short[] unitX;
    public short[] unitY;
    public byte[] unitTileIds;
    public byte[] unitTransforms;

    /**
     * Each frame is a list of unit indices, and each animation is a list of frame indices.
     */
    public byte[][] frames;
    public byte[][] animations;
    public volatile short currentAnimation;
    public volatile short currentFrame;

    /**
     * Ticks still to skip before the accumulator advances again.
     */
    public volatile byte delayCounter = 0;
    /**
     * Added to the accumulator once per tick, and each 100 accumulated moves one frame.
     */
    public volatile short speed;
    public volatile short accumulator = 0;

    // a fighter's state: [0] its action, [1] its health
    public volatile int[] state;

    public Sprite() {
    }

    /**
     * After one skipped byte, the layout is: a count and list of used tile ids; a count of units,
     * each as (index into the used ids, x, y, transform); a count of frames, each as (unit count,
     * unit indices, one trailing byte); and a count of animations, each as (frame count, frame
     * indices).
     */
    public Sprite(String spritePak, String configFile) {
        this.tiles = new SpriteSheet(null, ResourceLoader.readPakEntries(spritePak).length);
        this.tiles.loadPak(spritePak);

        byte[] configData = ResourceLoader.readFile(configFile);
        int offset = 0;

        // the first byte is skipped
        offset++;
        byte usedTileCount = configData[offset++];
        int[] usedTileIds = new int[usedTileCount & 0xff];
        for(int i = 0; i < (usedTileCount & 0xff); ++i) {
            usedTileIds[i] = configData[offset++] & 0xff;
        }

        this.unitCount = (short)(configData[offset++] & 0xff);
        this.unitTileIds = new byte[this.unitCount & 0xff];
        this.unitX = new short[this.unitCount & 0xff];
        this.unitY = new short[this.unitCount & 0xff];
        this.unitWidths = new short[this.unitCount & 0xff];
        this.unitHeights = new short[this.unitCount & 0xff];
        this.unitTransforms = new byte[this.unitCount & 0xff];
        for(int i = 0; i < (this.unitCount & 0xff); ++i) {
            this.unitTileIds[i] = (byte)usedTileIds[configData[offset++]];
            // Positions are signed bytes, so each unit starts within -128..127 of the origin;
            // width and height come from the tile.
            this.unitX[i] = configData[offset++];
            this.unitY[i] = configData[offset++];
            this.unitHeights[i] = (short)this.tiles.tileHeight(this.unitTileIds[i]);
            this.unitWidths[i] = (short)this.tiles.tileWidth(this.unitTileIds[i]);
            this.unitTransforms[i] = configData[offset++];
            this.expandBounds(this.unitX[i], this.unitY[i], this.unitX[i] + this.unitWidths[i], this.unitY[i] + this.unitHeights[i]);
            ++this.partCount;
        }

        byte frameCount = configData[offset++];
        this.frames = new byte[frameCount & 0xff][];
        for(int i = 0; i < this.frames.length; ++i) {
            byte frameUnitCount = configData[offset++];
            this.frames[i] = new byte[frameUnitCount & 0xff];
            System.arraycopy(configData, offset, this.frames[i], 0, this.frames[i].length);
            offset += this.frames[i].length & 0xff;
            // Skips the extra byte after each frame's unit list.
            offset++;
        }

        byte animationCount = configData[offset++];
        this.animations = new byte[animationCount & 0xff][];
        for(int i = 0; i < this.animations.length; ++i) {
            byte animFrameCount = configData[offset++];
            this.animations[i] = new byte[animFrameCount & 0xff];
            System.arraycopy(configData, offset, this.animations[i], 0, this.animations[i].length);
            offset += this.animations[i].length & 0xff;
        }

        this.setAnimation(0);
    }

    /**
     * Keeps the frame position but wraps it into the new animation, e.g. frame 5 moving to a
     * 4-frame animation becomes frame 1; re-selecting the current animation does nothing.
     */
    public final void setAnimation(int animIndex) {
        if(this.partCount <= 1) {
            return;
        }
        if(this.currentAnimation == (short)animIndex) {
            return;
        }
        this.currentAnimation = (short)animIndex;
        this.currentFrame = (short)(this.currentFrame % this.animations[this.currentAnimation].length);
    }

    public final int getAnimationLength(int animIndex) {
        return this.animations[animIndex].length;
    }

    /**
     * Sets both indices directly, with no range check.
     */
    public final void setAnimationFrame(int animIndex, int frameIndex) {
        if(this.partCount <= 1) {
            return;
        }
        this.currentAnimation = (short)animIndex;
        this.currentFrame = (short)frameIndex;
    }

    /**
     * With speed 40 the accumulator goes 40, 80, 120→20 (advance), 60, 100→0 (advance), so two
     * frames per five ticks; at most one frame moves per call. Returns true once nextFrame reports
     * the last frame.
     */
    public final boolean stepAnimation() {
        if(this.delayCounter == 0) {
            this.accumulator = (short)(this.accumulator + this.speed);
            if(this.accumulator >= 100) {
                this.accumulator = (short)(this.accumulator - 100);
                return this.nextFrame();
            }
        }
        else {
            this.delayCounter--;
        }
        return false;
    }

    /**
     * Same timing as stepAnimation, but wraps to frame 0 at the end instead of stopping.
     */
    public final void updateAnimation() {
        if(this.delayCounter == 0) {
            this.accumulator = (short)(this.accumulator + this.speed);
            if(this.accumulator >= 100) {
                this.accumulator = (short)(this.accumulator - 100);
                this.loopFrame();
            }
        }
        else {
            this.delayCounter--;
        }
    }

    /**
     * Stops on the last frame instead of wrapping and returns true while there, so a caller can
     * detect a finished one-shot animation; a sprite with one unit or none is reset to frame 0 and
     * reported finished.
     */
    public final boolean nextFrame() {
        if(this.partCount <= 1) {
            this.currentFrame = 0;
            return true;
        }
        if(this.currentFrame < this.animations[this.currentAnimation].length - 1) {
            this.currentFrame++;
            return false;
        }
        return true;
    }

    private void loopFrame() {
        if(this.partCount <= 1) {
            return;
        }
        this.currentFrame++;
        if(this.currentFrame >= this.animations[this.currentAnimation].length) {
            this.currentFrame = 0;
        }
    }

    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /**
     * Only ever widens the box.
     */
    private void expandBounds(int minXVal, int minYVal, int maxXVal, int maxYVal) {
        if(minXVal < this.minX) {
            this.minX = (short)minXVal;
        }
        if(minYVal < this.minY) {
            this.minY = (short)minYVal;
        }
        if(maxXVal > this.maxX) {
            this.maxX = (short)maxXVal;
        }
        if(maxYVal > this.maxY) {
            this.maxY = (short)maxYVal;
        }
    }

    /**
     * Each unit's centre relative to the anchor is mapped, then its top-left is recomputed from
     * the new size. Example with anchor (0,0) and a unit at x=4, y=-10, 8 wide and 6 high: the
     * centre is (8,-7). Code 2 gives x = 0-8-4 = -12, so the span 4..12 becomes -12..-4. Code 5
     * swaps the size to 6x8 and gives x = 0+7-3 = 4 and y = 0+8-4 = 4, so the centre becomes
     * (7,8).
     */
    public final void applyTransform(byte transform) {
        short centerX;
        short centerY;
        // Composing first means a code outside 0..7 throws here, before any unit changes.
        this.lastTransform = combineTransforms(this.lastTransform, transform);
        for(int i = this.partCount - 1; i >= 0; --i) {
            centerX = (short)(this.unitX[i] + (this.unitWidths[i] >> 1) - this.anchorX);
            centerY = (short)(this.unitY[i] + (this.unitHeights[i] >> 1) - this.anchorY);
            switch(transform) {
                case 0:
                default:
                    break;
                // Codes 4 to 7 swap width and height; code 4 maps centre (cx, cy) to (cy, cx).
                case 4:
                    short tempValue = this.unitWidths[i];
                    this.unitWidths[i] = this.unitHeights[i];
                    this.unitHeights[i] = tempValue;
                    this.unitX[i] = (short)(this.anchorX + centerY - (this.unitWidths[i] >> 1));
                    this.unitY[i] = (short)(this.anchorY + centerX - (this.unitHeights[i] >> 1));
                    break;
                // Maps (cx, cy) to (-cy, cx).
                case 5:
                    tempValue = this.unitWidths[i];
                    this.unitWidths[i] = this.unitHeights[i];
                    this.unitHeights[i] = tempValue;
                    this.unitX[i] = (short)(this.anchorX - centerY - (this.unitWidths[i] >> 1));
                    this.unitY[i] = (short)(this.anchorY + centerX - (this.unitHeights[i] >> 1));
                    break;
                // Maps (cx, cy) to (-cy, -cx).
                case 7:
                    tempValue = this.unitWidths[i];
                    this.unitWidths[i] = this.unitHeights[i];
                    this.unitHeights[i] = tempValue;
                    this.unitX[i] = (short)(this.anchorX - centerY - (this.unitWidths[i] >> 1));
                    this.unitY[i] = (short)(this.anchorY - centerX - (this.unitHeights[i] >> 1));
                    break;
                // Maps (cx, cy) to (cy, -cx).
                case 6:
                    tempValue = this.unitWidths[i];
                    this.unitWidths[i] = this.unitHeights[i];
                    this.unitHeights[i] = tempValue;
                    this.unitX[i] = (short)(this.anchorX + centerY - (this.unitWidths[i] >> 1));
                    this.unitY[i] = (short)(this.anchorY - centerX - (this.unitHeights[i] >> 1));
                    break;
                // Mirrors horizontally around anchorX.
                case 2:
                    this.unitX[i] = (short)(this.anchorX - centerX - (this.unitWidths[i] >> 1));
                    break;
                // Mirrors both axes around the anchor.
                case 3:
                    this.unitX[i] = (short)(this.anchorX - centerX - (this.unitWidths[i] >> 1));
                    this.unitY[i] = (short)(this.anchorY - centerY - (this.unitHeights[i] >> 1));
                    break;
                // Mirrors vertically around anchorY.
                case 1:
                    this.unitY[i] = (short)(this.anchorY - centerY - (this.unitHeights[i] >> 1));
            }
            // Composes the unit's own transform with the new one so its tile is drawn in the
            // matching orientation.
            this.unitTransforms[i] = combineTransforms(this.unitTransforms[i], transform);
        }
    }

    /**
     * Maps a transform code to its row or column in TRANSFORM_TABLE; codes 1 and 2 trade places,
     * as do 4 and 6. Any other code yields -1, and indexing the table with it throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int toTableIndex(byte transform) {
        switch(transform) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            case 4:
                return 6;
            case 5:
                return 5;
            case 6:
                return 4;
            case 7:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Example: (2, 2) gives indices (1, 1), and the entry there is 0, so applying code 2 twice
     * gives no transform.
     */
    private static byte combineTransforms(byte transformA, byte transformB) {
        int indexA = toTableIndex(transformA);
        int indexB = toTableIndex(transformB);
        return TRANSFORM_TABLE[indexA][indexB];
    }

    /**
     * Resolves animation, then frame, then unit indices, and draws each unit at offset + unit
     * position + frame offset. The frame's list is walked from end to start, so the first listed
     * unit is drawn last.
     */
    public final void paint(Graphics graphics) {
        if(this.visible) {
            for(int i = this.frames[this.animations[this.currentAnimation][this.currentFrame]].length - 1; i >= 0; --i) {
                this.tiles.drawTileTransformed(graphics, this.unitTileIds[this.frames[this.animations[this.currentAnimation][this.currentFrame]][i]], this.offsetX + this.unitX[this.frames[this.animations[this.currentAnimation][this.currentFrame]][i]] + this.frameOffsetX, this.offsetY + this.unitY[this.frames[this.animations[this.currentAnimation][this.currentFrame]][i]] + this.frameOffsetY, this.unitTransforms[this.frames[this.animations[this.currentAnimation][this.currentFrame]][i]]);
            }
        }
    }

    /**
     * Rows and columns follow toTableIndex order, and each entry is a transform code, not an
     * index. Row 0 turns an index back into its code, and entry [4][4] shows code 6 applied twice
     * giving 3.
     */
    public static final byte[][] TRANSFORM_TABLE = {
            {0, 2, 1, 3, 6, 5, 4, 7},
            {2, 0, 3, 1, 4, 7, 6, 5},
            {1, 3, 0, 2, 7, 4, 5, 6},
            {3, 1, 2, 0, 5, 6, 7, 4},
            {6, 7, 4, 5, 3, 0, 2, 1},
            {5, 4, 7, 6, 0, 3, 1, 2},
            {4, 5, 6, 7, 1, 2, 0, 3},
            {7, 6, 5, 4, 2, 1, 3, 0}
    };
}
