/*
 * Plays tone-format sound effects. loadSounds must run first: it reads hex lines from a resource
 * into the static soundData table, then builds one initialised Sound per non-empty row. playSound
 * records the index and loop count in fields and starts a thread whose run plays that sound, and
 * stopSound stops it. Errors are silently ignored.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import java.io.InputStream;

/*
 * Esta clase reproduce los efectos de sonido
 */
public class SoundPlayer implements Runnable,  SoundListener
{ 
	public Thread playerThread;
	public boolean enabled=false;
	private Sound[] sounds;
	public static byte[][] soundData;
	
	public int loopCount=0;
	public int soundIndex=0;

	public SoundPlayer()
	{
		enabled=true;
	} //SoundPlayer
	
	public void playSound(int soundIndex,int volume,int enable,int looping)
	{
		// run reads these fields rather than parameters, so they are set before the thread starts.
		this.soundIndex=soundIndex;
		this.loopCount=looping;
		if(enabled)
			if(enable==1)
			{
				sounds[soundIndex].setGain(volume);
				playerThread= new Thread(this);
				playerThread.start();
			}	
	} //playSound
	public void run()
	{
		try
		{
			sounds[soundIndex].play(loopCount);
		} catch (Exception e) {}
	} //run
	public void soundStateChanged(Sound thisSound,int event)
	{}	
	public void stopSound(int soundIndex,int enable)
	{
		try
		{
			if(enable==0)
					sounds[soundIndex].stop();		
		} catch (Exception e) {}
	} //stopSound
	public void loadSounds()
	{
		loadSoundData();
		//Cantidad de sonidos a crear
		int lenData = soundData.length;
		sounds = new Sound[lenData];
       	for (int i=0;i<lenData;i++)
		{
			// Empty rows, including slots the file never filled, leave a null Sound.
			if(soundData[i].length==0)
				continue;
			sounds[i] = new Sound(soundData[i],Sound.FORMAT_TONE);
			sounds[i].setSoundListener( this );
            sounds[i].init(soundData[i],Sound.FORMAT_TONE);
        }
	} //loadSounds
	/**
	 * Turns each pair of hex digits into one byte, so "0AFF" gives {10, -1}.
	 */
	private static byte[] parseHex(String str) throws Exception
	{
		if ((str.length() % 2) != 0)
		  throw new Exception("Err 1");
	
		byte[] arr = new byte[str.length() / 2];

		for (int i = 0; i < arr.length; i++)
		{
		  String    sub = str.substring((i * 2), (i * 2) + 2);

		  // Integer.parseInt accepts a leading minus sign, so "-1" would otherwise parse.
		  if (sub.charAt(0) == '-')
			throw new Exception("Err 2");

		  int   conv = 0;

		  try
		  { conv = Integer.parseInt(sub, 16); }
		  catch (NumberFormatException nfe)
		  { throw new Exception("Err 3: " + sub); }

		  arr[i] = (byte)conv;
		}
		return arr;
	} //parseHex
	private void loadSoundData()
    {
		// Ten slots; a file with more lines stops reading at the eleventh.
		soundData = new byte[10][0];
		StringBuffer target = new StringBuffer();
		int ch = 0;
		int row = 0;
		try
		{
			String path="/Others/Sound.dat";
			InputStream stream= path.getClass().getResourceAsStream(path);
			if (stream!=null)
			{
				for( ch = 0; (ch = stream.read()) != -1; )
				{
					// '\r' is dropped so CRLF files work, and only '\n' stores a row, so a last
					// line without one is lost.
					if(ch=='\n' || ch=='\r')
					{
						if(ch=='\n')
						{
							soundData[row++]=parseHex(target.toString());
							target= new StringBuffer();
						}
					}	
					else
						target.append((char)ch);
				}		
				stream.close();
			}	
		} catch (Exception e) {}
	
	} //loadSoundData
}
