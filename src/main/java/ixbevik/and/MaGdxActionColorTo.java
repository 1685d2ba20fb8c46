/*
 * Fades an actor's color over a duration, from the color it holds when targeted to fixed RGBA
 * values. $ takes an instance from a shared pool, and setTarget records the start color and the
 * change for each channel. Each act blends start and change by the inherited interpolation
 * progress, and finish returns the instance to the pool. setTarget has to run before act.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxActionColorTo  extends AnimationAction {
		
	
	protected float red=1;
	protected float green=1;
	protected float blue=1;
	protected float alpha=1;
	protected float startRed=1;
	protected float startGreen=1;
	protected float startBlue=1;
	protected float startAlpha=1;
	protected float deltaRed=1;
	protected float deltaGreen=1;
	protected float deltaBlue=1;
	protected float deltaAlpha=1;	
	
	static final ActionResetingPool<MaGdxActionColorTo> pool=new ActionResetingPool<MaGdxActionColorTo>(4,100) {
		@Override protected MaGdxActionColorTo newObject () {
			return new MaGdxActionColorTo();
		}
	};

	public static MaGdxActionColorTo $ (float red, float green, float blue, float alpha, float duration) {
		MaGdxActionColorTo action = pool.obtain();
		action.duration=duration;
		action.invDuration = 1 / duration;
		action.red=red;
		action.green=green;
		action.blue=blue;
		// Only alpha is clamped to the range 0 to 1 here; red, green and blue are stored as given.
		action.alpha=Math.min(Math.max(alpha, 0), 1);
		
		return action;
	}

	@Override public void setTarget(Actor actor) 
	{
		this.target=actor;
		taken=0;
		done = false;
		
		startRed=target.color.r;
		startGreen=target.color.g;
		startBlue=target.color.b;
		startAlpha=target.color.a;
		
		// The changes are measured from the color at targeting time. A start alpha of 0.2 and a
		// target of 1 give deltaAlpha 0.8, so at percent 0.5 act writes 0.6.
		deltaRed=red-target.color.r;
		deltaGreen=green-target.color.g;
		deltaBlue=blue-target.color.b;
		deltaAlpha=alpha-target.color.a;		
	}	
	
	@Override public void act (float delta)
	{		
		float percent=createInterpolatedAlpha(delta);
		if(done)
		{
			// On completion the exact target values are written, rather than start plus change
			// times percent.
			target.color.a=alpha;
			target.color.r=red;
			target.color.g=green;
			target.color.b=blue;
		}
		else
		{
			target.color.a=Math.min(Math.max(startAlpha+deltaAlpha*percent, 0), 1);
			target.color.r=startRed+deltaRed*percent;
			target.color.g=startGreen+deltaGreen*percent;
			target.color.b=startBlue+deltaBlue*percent;
		}
	}

	@Override  public void finish ()
	{
		super.finish();
		pool.free(this);
	};

	@Override public Action copy () 
	{
		MaGdxActionColorTo action=$(red, green, blue, alpha, duration);
		if (interpolator!=null)
		{
			action.setInterpolator(interpolator.copy());
		}
		return(action);
	}		

}
