/*
 * A plain holder of public direction flags, a position pair and a scale, all starting false or
 * zero.
 */
package ixbevik.and;

public class MaJoystick
{	
	public boolean up=false,down=false,left=false,right=false;
	
	public int pozx=0,pozy=0;
	public float scale=0;
	
	public void touch(int x, int y)
	{
	}
	
}
