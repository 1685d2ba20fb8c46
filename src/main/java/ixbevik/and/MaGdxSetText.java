/*
 * After a delay, changes the text shown by a MaLabel target and notifies the listener once. The
 * instance comes from the pool in $, gets its actor in setTarget, does its timing in act and is
 * freed in finish.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxSetText  extends Action{	
	
	
	protected float duration;
	protected float taken;
	protected String newText;
	protected Actor actor;
	protected boolean listenerFired=false;

	static final ActionResetingPool<MaGdxSetText> pool=new ActionResetingPool<MaGdxSetText>(4,100) {
		@Override protected MaGdxSetText newObject () {
			return new MaGdxSetText();
		}
	};

	public static MaGdxSetText $ (String text, float duration) 
	{
		MaGdxSetText action = pool.obtain();
		action.duration=duration;
		action.newText=text;
		return(action);
	}

	@Override public void reset()
	{
		listenerFired=false;
		super.reset();
	}
	
	@Override  public boolean isDone()
	{
		// The comparison is strict, so a duration of 0 ends on the first act with a positive
		// delta.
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
			
			// This is an exact class comparison: subclasses of MaLabel and any other actor type
			// are left unchanged, though the listener still fires.
			if(getTarget().getClass()==MaLabel.class)
			{
				((MaLabel)(getTarget())).setText(newText);
			}
						
		}
	}

	@Override public Action copy () 
	{
		return $(newText, duration);
	}


	@Override
	public Actor getTarget() 
	{
		return(actor);
	}

}
