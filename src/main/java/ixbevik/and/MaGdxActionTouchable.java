/*
 * A pooled, delayed action whose flag value is chosen in $. setTarget resets the clock. act adds
 * frame time and, once past the duration, fires the listener once and applies the flag. finish
 * returns the instance to the shared pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

/**
 * After duration, sets the target's touchable flag.
 */
public class MaGdxActionTouchable  extends Action {
		
	
	protected float duration;
	protected float taken;
	protected boolean isTouchable=false;
	protected Actor actor;
	protected boolean listenerFired=false;

	static final ActionResetingPool<MaGdxActionTouchable> pool=new ActionResetingPool<MaGdxActionTouchable>(4,100) {
		@Override protected MaGdxActionTouchable newObject () {
			return new MaGdxActionTouchable();
		}
	};

	public static MaGdxActionTouchable $ (boolean touchable, float duration) 
	{
		MaGdxActionTouchable action = pool.obtain();
		action.duration=duration;
		action.isTouchable=touchable;
		return (action);
	}

	/**
	 * Clearing listenerFired lets a reused instance report completion again.
	 */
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
			// The flag is written again on every act after the deadline, so any other change to
			// touchable in the meantime is overwritten.
			getTarget().touchable=isTouchable;
		}
	};

	@Override public Action copy () 
	{
		return $(isTouchable, duration);
	}

	@Override
	public Actor getTarget() {
		return(actor);
	}


}
