/*
 * Applies the same delayed pattern to a stage. Once the elapsed time exceeds the duration, the
 * listener is told once and the target actor is removed from the stage passed to $. Instances are
 * pooled, and finish hands them back.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.Stage;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionRemoveFromStage extends Action 
{	
	protected float duration;
	protected float taken;
	protected Actor actor;
	protected boolean listenerFired=false;

	public static MaGdxActionRemoveFromStage $ (Stage stage, float duration) 
	{
		MaGdxActionRemoveFromStage action = pool.obtain();
		action.duration=duration;
		action.stage=stage;
		return (action);
	}
	
	static final ActionResetingPool<MaGdxActionRemoveFromStage> pool=new ActionResetingPool<MaGdxActionRemoveFromStage>(4,100) {
		@Override protected MaGdxActionRemoveFromStage newObject () {
			return new MaGdxActionRemoveFromStage();
		}
	};

	protected Stage stage=null;

	@Override public void reset()
	{
		// Clears the one-shot guard so that a reused instance can notify its listener again.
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
		// Restarts the clock, so targeting an instance again makes it wait the full duration from
		// zero.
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
			
			if(stage!=null) 
				stage.removeActor(actor);		
		}
	}

	@Override public Action copy () 
	{
		return $(stage, duration);
	}


	@Override
	public Actor getTarget() 
	{
		return(actor);
	}	
}
