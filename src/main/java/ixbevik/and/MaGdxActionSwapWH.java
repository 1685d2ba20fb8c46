/*
 * Works like a plain region swap, but after the delay it also resizes the Image target to the
 * pixel size of the new region. The pool supplies instances through $, act handles the timing and
 * the swap, and finish returns them.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionSwapWH  extends Action{
	
	
	protected float duration;
	protected float taken;
	protected TextureRegion newRegion;
	protected Actor actor;
	protected boolean listenerFired=false;

	static final ActionResetingPool<MaGdxActionSwapWH> pool=new ActionResetingPool<MaGdxActionSwapWH>(4,100) {
		@Override protected MaGdxActionSwapWH newObject () {
			return new MaGdxActionSwapWH();
		}
	};

	public static MaGdxActionSwapWH $ (TextureRegion region, float duration) 
	{
		MaGdxActionSwapWH action = pool.obtain();
		action.duration=duration;
		action.newRegion=region;
		return (action);
	}

	@Override public void reset()
	{
		listenerFired=false;
		super.reset();
	}
	
	@Override  public boolean isDone ()
	{
		return taken>duration;
	}
	
	@Override public void setTarget(Actor actor) 
	{		
			this.actor=actor;
			taken=0;
	}
	
	@Override  public void finish ()
	{
		pool.free(this);
		if(!listenerFired) super.finish();
	};
	
	@Override  public void act (float delta) 
	{
		taken+=delta;			
		if(taken>duration)
		{			
			if(listenerFired==false && listener!=null) 
			{
				listener.completed(this);
				listenerFired=true;
			}			
			
			// The target has to be an Image and newRegion must be non-null, since the region's
			// width and height are read.
			Image img=((Image)getTarget());
			img.region=newRegion;	
			// For a 64 by 32 region, the image becomes 64 wide and 32 high, and its position is
			// unchanged.
			img.width=newRegion.getRegionWidth();
			img.height=newRegion.getRegionHeight();
		}
	}

	@Override public Action copy () 
	{
		return $(newRegion, duration);
	}


	@Override
	public Actor getTarget() 
	{
		return(actor);
	}	

}
