/*
 * Plays frame sequences for a sprite made of several images and draws each image's region with its
 * offsets and mirror or rotation flags. play picks a sequence from pairs in sequenceTable, and
 * updateOffset turns it into a byte offset into frameData. advanceFrame, called once per tick,
 * moves drawOffset from frame to frame; the getters and draw then read the 4-byte entry for each
 * image at that offset. Each entry points into rectData for that image, where every region takes 4
 * bytes: x, y, width, height.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame data uses 4-byte entries, one per image. The top 3 bits of byte 0 hold the transform
 * flags, the low 5 bits of byte 0 together with byte 1 hold a rectData offset in 4-byte units,
 * and bytes 2 and 3 hold signed x/y draw offsets.
 */
public final class AnimatedSprite
{
	int frame;
	/**
	 * Starts at -1 so the first updateOffset to compute a non-negative offset also sets
	 * drawOffset.
	 */
	int dataOffset = -1;
	/**
	 * 1 loops the sequence, 2 holds the last frame, and any other value plays once and then
	 * switches to 2.
	 */
	private int playMode;
	/**
	 * Holds the sequence number times two, the index of its pair in sequenceTable.
	 */
	int sequence;
	private byte[] frameData;
	public byte[][] rectData;

	/**
	 * Pairs per sequence: the start offset in frameData, then the frame count, both read unsigned.
	 */
	private short[] sequenceTable;
	public int drawOffset;
	/**
	 * 20 equals Graphics.TOP | Graphics.LEFT.
	 */
	int anchor = 20;
	public int transform;

	
	
	/**
	 * Counts the ticks spent on the current frame; advanceFrame moves on once it reaches
	 * frameTicks.
	 */
	private int frameTimer;
	int frameTicks;
	/**
	 * Counts every advanceFrame call since the last play.
	 */
	int tickCount;
	int imageCount;
	Image[] images;

	AnimatedSprite(int imageCount, byte[] src, short[] sequenceTable)
	{
		this.imageCount = imageCount;
		this.images = new Image[ this.imageCount ];
		this.rectData = new byte[this.imageCount][];
		this.frameData = src;
		this.sequenceTable = sequenceTable;
	}

	public final boolean play( int sequence, int playMode )
	{
		// A sequence with zero frames is rejected and the current one keeps playing.
		if( (sequenceTable[ (sequence<<1) + 1 ] & 0xFFFF) == 0 )
			return false;

		this.sequence = sequence<<1;
		this.playMode = playMode;

		frame = 0;
		tickCount = 0;
		updateOffset( 0 );
		// Needed because updateOffset leaves drawOffset alone when the sequence's start offset has
		// not changed.
		drawOffset = dataOffset;
		return true;
	}
	// Sets the ticks per frame; resets the frame timer if it exceeds them or when requested.
	public final void setFrameTicks(int maxFrameTicks, boolean resetFrameTimer)
	{
		this.frameTicks = maxFrameTicks;
		if(frameTimer > this.frameTicks || resetFrameTimer)
			frameTimer = 0;

	}
	public final boolean isSequenceValid(int sequence)
	{
		if( (sequenceTable[ (sequence<<1) + 1 ] & 0xFFFF) == 0 )
			return false;

		return true;
	}
	
	public final boolean isFinished() {
		// Only a held sequence counts, and only after its last frame has shown for frameTicks
		// ticks.
		if(playMode == 2 && frameTimer >= frameTicks) {
			return true;
		}

		return false;
	}
	
	public final void updateOffset( int n )
	{
		int offset;

		if( sequenceTable != null )
		{
			// Each frame takes imageCount*4 bytes, so n skips n whole sequences; with 3 images, 5
			// frames and n = 1 this adds 60 bytes.
			offset =
				(sequenceTable[sequence] & 0xFFFF) +
				(n * ((sequenceTable[sequence + 1] & 0xFFFF) *
				(imageCount<<2)));
		}

		else offset = 0;

		if( dataOffset != offset )
		{
			dataOffset = offset;
			drawOffset =
				dataOffset +
				(frame * (imageCount<<2));
		}
	}

	public final void advanceFrame()
	{
		if( frameData != null && frameTimer >= frameTicks && playMode != 2 )
		{
			frameTimer = 0;
			frame++;

			// Index of the last frame; a count of 4 gives 3.
			int max = (sequenceTable[ sequence + 1 ] & 0xFFFF) - 1;
			
			if( playMode == 1 )
			{
				if( frame > max )
					frame = 0;
			}

			else if( frame >= max )
			{
				frame = max;
				playMode = 2;
			}

			drawOffset =
				dataOffset +
				(frame * (imageCount<<2));
		}
		
		else frameTimer++;

		tickCount++;
	}
	
	private final int entryOffset( int n )
	{
		// A negative offset falls back to the entries at the start of frameData.
		if( drawOffset < 0 )
			return (n << 2);

		return drawOffset + (n << 2);
	}
	
	private int entryOffsetAt( int imageIndex, int frame )
	{
		int offset = dataOffset + (frame * (imageCount<<2));
		if( offset < 0 )
			return (imageIndex << 2);
		
		return offset + (imageIndex<<2);
	}
	
	private final int readDataOffset( int offset )
	{
		// Yields a byte index into rectData: bytes 0x01 and 0x02 give (258)*4 = 1032.
		return (((frameData[ offset     ] & 0x1F) << 8) |
					(frameData[ offset + 1 ] & 0xFF)) << 2;
	}
	
	public final int getXOffset( int n )
	{
		int entryOffset = entryOffset( n );
		byte xOffset = frameData[ entryOffset + 2 ];
		if( (transform & 0x02) == 0 ) return( xOffset );
		
		int dataOfs = readDataOffset( entryOffset );
		int width;
		
		// Flag bit 0x04 selects a quarter-turn transform in the MIDP values, so the drawn width is
		// the stored height.
		if( (getFlags( entryOffset, true ) & 0x04) != 0 )
			 width = rectData[ n ][ dataOfs + 3 ] & 0xFF;
		else width = rectData[ n ][ dataOfs + 2 ] & 0xFF;
		
		// Mirrors the offset about the image's drawn width; a width of 10 and an offset of 3 give
		// -12.
		return (1 - width) - xOffset;
	}
	
	public final int getYOffset( int n )
	{
		int entryOffset = entryOffset( n );
		byte yOffset = frameData[ entryOffset + 3 ];
		if( (transform & 0x01) == 0 ) return( yOffset );
		
		int dataOfs = readDataOffset( entryOffset );
		int height;
		
		if( (getFlags( entryOffset, true ) & 0x04) != 0 )
			 height = rectData[ n ][ dataOfs + 2 ] & 0xFF;
		else height = rectData[ n ][ dataOfs + 3 ] & 0xFF;
		
		return (1 - height) - yOffset;
	}
	
	public final short getWidth( int n )
	{
		int entryOffset = entryOffset( n );
		int dataOfs = readDataOffset( entryOffset );
		if( (getFlags( entryOffset, true ) & 0x04) != 0 )
			return (short)(rectData[ n ][ dataOfs + 3 ] & 0xFF);
		else return (short)(rectData[ n ][ dataOfs + 2 ] & 0xFF);
	}
	
	public final short getWidthAt( int x, int frame )
	{
		int entryOffset = entryOffsetAt( 0, frame );
		int dataOfs = readDataOffset( entryOffset );
		if( (getFlags( entryOffset, true ) & 0x04) != 0 )
			return (short)(rectData[ 0 ][ dataOfs + 3 ] & 0xFF);
		else return (short)(rectData[ 0 ][ dataOfs + 2 ] & 0xFF);
	}

	public final short getHeight( int n )
	{
		int entryOffset = entryOffset( n );
		int dataOfs = readDataOffset( entryOffset );
		if( (getFlags( entryOffset, true ) & 0x04) != 0 )
			return (short)(rectData[ n ][ dataOfs + 2 ] & 0xFF);
		else return (short)(rectData[ n ][ dataOfs + 3 ] & 0xFF);
	}
	
	public final short getHeightAt( int y, int frame )
	{
		int entryOffset = entryOffsetAt( 0, frame );
		int dataOfs = readDataOffset( entryOffset );
		if( (getFlags( entryOffset, true ) & 0x04) != 0 )
			return (short)(rectData[ 0 ][ dataOfs + 2 ] & 0xFF);
		else return (short)(rectData[ 0 ][ dataOfs + 3 ] & 0xFF);
	}
	
	private final int getFlags( int entryOfs, boolean flip )
	{
		int transform;
		if( !flip ) transform = 0;
		else transform = this.transform;
		
		int flags = (frameData[ entryOfs ] & 0xE0) >> 5;
		// With flip false, or any transform other than 2, the stored flags pass through unchanged.
		if( transform != 2 ) return( flags );
		
		// For the quarter-turn values the horizontal mirror sits in bit 0x01, otherwise in bit
		// 0x02.
		if( (flags & 0x04) != 0 ) return( flags ^ 0x01 );
		return( flags ^ 0x02 );
	}
	
	public final void draw(int x, int y, int imageIndex, boolean flip)
	{
		int entryOfs = entryOffset(imageIndex);
		int dataOfs = readDataOffset(entryOfs);

		int srcW;
		// A zero-width region draws nothing.
		if ((srcW = rectData[imageIndex][dataOfs + 2] & 0xFF) == 0) {
			return;
		}

		int srcX = rectData[imageIndex][dataOfs]     & 0xFF;
		int srcY = rectData[imageIndex][dataOfs + 1] & 0xFF;
		int srcH = rectData[imageIndex][dataOfs + 3] & 0xFF;
		x += getXOffset( imageIndex );
		y += getYOffset( imageIndex );
		
		// The source region is always the stored, untransformed rectangle; the transform changes
		// only how it lands on screen.
		GameCanvas.graphics.drawRegion( images[imageIndex], srcX, srcY, srcW, srcH,
				getFlags(entryOfs, flip), x,y, Graphics.TOP | Graphics.LEFT );
	}

}
