/*
 * Waits out a duration, then notifies its listener once and removes its target actor from a given
 * group. The pooled instance is set up by $, bound by setTarget, advanced by act and released in
 * finish.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionRemoveFromGroup extends Action 
{	
	protected float duration;
	protected float taken;
	protected Actor actor;
	protected boolean listenerFired=false;
	protected Group group=null;

	static final ActionResetingPool<MaGdxActionRemoveFromGroup> pool=new ActionResetingPool<MaGdxActionRemoveFromGroup>(4,100) {
		@Override protected MaGdxActionRemoveFromGroup newObject () {
			return new MaGdxActionRemoveFromGroup();
		}
	};

	public static MaGdxActionRemoveFromGroup $ (Group group, float duration) 
	{
		MaGdxActionRemoveFromGroup action = pool.obtain();
		action.duration=duration;
		action.group=group;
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
		// super.finish runs only when act has not already reported completion to the listener.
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
			
			// This branch repeats on every act call past the duration. Only the listener call is
			// guarded by listenerFired.
			if(group!=null) 
				group.removeActor(actor);		
		}
	}

	@Override public Action copy () 
	{
		return $(group, duration);
	}


	@Override
	public Actor getTarget() 
	{
		return(actor);
	}	
}
