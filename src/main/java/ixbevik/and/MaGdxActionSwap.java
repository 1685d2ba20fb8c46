/*
 * After a delay, replaces the texture region drawn by an Image target and leaves its width and
 * height as they were. $ pulls an instance from the pool with the region and duration, act counts
 * time and makes the swap, and finish returns the instance to the pool.
 */
package ixbevik.and;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionSwap  extends Action
{	
	protected float duration;
	protected float taken;
	protected TextureRegion newRegion;
	protected Actor actor;
	protected boolean listenerFired=false;

	public static MaGdxActionSwap $ (TextureRegion region, float duration) 
	{
		MaGdxActionSwap action = pool.obtain();
		action.duration=duration;
		action.newRegion=region;
		return (action);
	}
	
	static final ActionResetingPool<MaGdxActionSwap> pool=new ActionResetingPool<MaGdxActionSwap>(4,100) {
		@Override protected MaGdxActionSwap newObject () {
			return new MaGdxActionSwap();
		}
	};

	@Override public void reset()
	{
		listenerFired=false;
		super.reset();
	}
	
	@Override  public boolean isDone ()
	{
		// Even a duration of 0 needs one act call with a positive delta before this turns true.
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
			((Image)getTarget()).region=newRegion;	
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
