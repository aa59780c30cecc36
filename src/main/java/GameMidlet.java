/*
 * Sets up the display and game canvas, starts the canvas thread once, and loads and plays the
 * game's sounds. loadSounds must run before playSound, since it fills soundData and the players
 * array from soundTable. playSound starts one player at a time, and playingSound records the last
 * one started so that the stop, reset and query methods act on it.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet
        implements Runnable
{
    public static Display display;
    public static GameCanvas canvas;
    private static Thread gameThread;
    // Pairs of (resource offset, length) for each sound
    private static final int[] soundTable = {
    	        9237, 5399, 14636, 2583, 17219, 830, 18049, 697, 18746, 3174, 21920, 7799, 29719,
    	        2519, 32238, 3127, 35365, 17335, 52700, 3839, 56539, 5051, 61590, 5173, 66763, 6241 };
	/**
	 * Size is the sum of the 13 lengths in soundTable.
	 */
	private static byte[] soundData = new byte[63767];
	
	private static int currentSound = -1;
	private static int playingSound = -1;
	private static final Player[] players = new Player[13];
	private static int loopCount;
	
	public GameMidlet()
	{
		(new Thread( this )).start();
		display = Display.getDisplay(this);
		
		canvas = new GameCanvas( this );
	}
	
	public final void startApp()
    {
		// Starts the canvas thread only once; destroyApp clears gameThread.
		if( gameThread == null )
		{
			display.setCurrent( canvas );
			(gameThread = new Thread(canvas)).start();
		}
    }
	
	public final void pauseApp() {}
	public final void destroyApp( boolean unconditional )
	{
		gameThread = null;
	}
	
	public final void run()     
	{
		for(;;)
		{
			Thread.yield();
			try { Thread.sleep( 10 ); } catch( Exception e ) {};
		}
	}
	
	private static final Player createPlayer( int pairIndex, byte[] bytes, int offset )
	{
		String type;
		
		// The first byte of a sound marks its format; the media data starts after it.
		if( bytes[ offset ] == 0 ) type = "audio/midi";
		else if( bytes[ offset ] ==3 ) type = "audio/x-wav";
		else type = "audio/amr";
		
		try
		{
			int soundLen = soundTable[ pairIndex + 1 ];
			return Manager.createPlayer(
					new ByteArrayInputStream( bytes, offset + 1, soundLen ),
					type );
		}

		catch( Throwable t ) { return null; }
	}
	
	public static final void loadSounds()
	{
		int writeOfs = 0;
		
		for( int i=0; i<13; ++i )
		{
			int pairIndex = i<<1;
			int soundLen = soundTable[ pairIndex + 1 ];
			// The entries in soundTable follow each other without gaps from 9237, so this equals
			// writeOfs, where this sound was just copied.
			int soundStart = soundTable[ pairIndex ] - 9237;
			System.arraycopy(GameCanvas.readBytes( soundTable[ pairIndex ], soundLen ), 0, soundData, writeOfs, soundLen );
			writeOfs += soundLen;
			
			try
			{
				players[ i ] = createPlayer( pairIndex, soundData, soundStart );
				// A null player throws here and is caught below, so that sound stays silent.
				players[ i ].realize();
				
				VolumeControl vol;
				if( (vol = (VolumeControl)
					players[ i ].getControl( "VolumeControl" ))
					== null)
					continue;
				
				// Sounds 5 to 8 play at volume 30, 9 to 11 at 50, and the rest at 20.
				if( i == 5 || i == 6 || i == 7 || i == 8 )
					vol .setLevel( 30 );
				else if( i == 9 || i == 10 || i == 11 )
					vol .setLevel( 50 );
				else  vol .setLevel( 20 );
			}
			
			catch( Throwable e ) {}
		}
	}
	
	public static final void playSound( int sound, int loop )
	{
		System.out.println("sound!");
		// When muted or when the sound option is not 1, the last sound is stopped and nothing
		// starts.
		if( Assets.muted || GameCanvas.options[2][0] != 1 ) {
			stopCurrentSound();
			return;
		}
		loopCount = loop;
		currentSound = sound;
		startPlayer();
		// On the first call playingSound is still -1, so only the second call prepares the player,
		// rewinds it and sets its loop count.
		startPlayer();
	}
	
	private static final void startPlayer()
	{
		if( players[ currentSound ] == null )
			return;
		
		try
		{
			if( playingSound != -1 && players[ playingSound ] != null )
			{
				if( players[ currentSound ].getState() == Player.UNREALIZED )
					players[ currentSound ].realize();
				
				if( players[ currentSound ].getState() == Player.REALIZED )
					players[ currentSound ].prefetch();
				
				if( players[ currentSound ].getState() == Player.STARTED )
					 players[ currentSound ].stop();
				else players[ currentSound ].setMediaTime( 0 );

				// A loop argument of 0 means repeat without end, which Player expresses as -1.
				if( loopCount == 0 )
				     players[ currentSound ].setLoopCount( -1 );
				else players[ currentSound ].setLoopCount( loopCount );
			}
			
			players[ currentSound ].start();
		}
		
		catch( Throwable t ) {}
		
		// Set even when starting failed, so stop calls then target this sound.
		playingSound = currentSound;
	}
	
	public static final void stopAllSounds()
	{
		stopCurrentSound();
	}
	
	// Leaving the match: its sound stops and the next one starts afresh.
	public static final void resetSound()
	{
		stopCurrentSound();
		// Makes the next startPlayer call skip preparation and only call start.
		playingSound = -1;
	}
	
	public static final void stopCurrentSound()
	{
		try
		{
			if( playingSound != -1 && players[ playingSound ] != null )
				players[ playingSound ].stop();
		}
		
		catch( MediaException e ) {}
	}
	
	public static final boolean isLastTrackPlaying()
	{
		// Reports only that sound 12 was the last one started, not whether its player is still
		// running.
		if( playingSound == 12 && players[ 12 ] != null )
			return true;
		
		return false;
	}
}
