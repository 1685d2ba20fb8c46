/*
 * Sets an actor's visible flag to a value given in $ once the accumulated frame time exceeds the
 * duration, and notifies the listener a single time. Instances are pooled: $ obtains one,
 * setTarget binds it and zeroes the clock, and finish frees it.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionVisible  extends Action {
	
	protected float duration;
	protected float taken;
	protected boolean isVisible=false;
	protected boolean listenerFired=false;
	protected Actor actor;
	

	static final ActionResetingPool<MaGdxActionVisible> pool=new ActionResetingPool<MaGdxActionVisible>(4,100) {
		@Override protected MaGdxActionVisible newObject () {
			return new MaGdxActionVisible();
		}
	};

	public static MaGdxActionVisible $ (boolean visible, float duration) 
	{
		MaGdxActionVisible action = pool.obtain();
		action.duration=duration;
		action.isVisible=visible;
		return (action);
	}

	@Override public void reset()
	{
		listenerFired=false;
		super.reset();
	}
	
	@Override  public boolean isDone ()
	{
		// With duration 1 and frames of 0.5, taken is 1.0 after two frames, which is not greater,
		// so the flag changes on the third frame.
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
			getTarget().visible=isVisible;
		}
	};

	@Override public Action copy () 
	{
		return $(isVisible, duration);
	}

	@Override
	public Actor getTarget() {
		return(actor);
	}


}
