/*
 * Waits out a duration, then tells its listener once and empties the given group. Instances come
 * from a shared pool through $, get an actor through setTarget, are stepped by act each frame and
 * go back to the pool in finish.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionClear extends Action
{
	protected float duration;
	protected float taken;
	protected Actor actor;
	protected boolean listenerFired=false;
	protected Group group = null;


	static final ActionResetingPool<MaGdxActionClear> pool=new ActionResetingPool<MaGdxActionClear>(4,100) {
		@Override protected MaGdxActionClear newObject () {
			return new MaGdxActionClear();
		}
	};

	public static MaGdxActionClear $ (Group group, float duration) 
	{
		MaGdxActionClear action = pool.obtain();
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
		// The test is strictly greater. With duration 0.5 and frames of 0.25, taken reaches 0.5
		// after two frames, so the action only ends on the third frame, at 0.75.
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
			
			
			
			if(group!=null)
			{
				group.clear();
			}
		}
	};

	@Override public Action copy () {
		return $(group, duration);
	}

	@Override
	public Actor getTarget() {
		return actor;
	}

}
