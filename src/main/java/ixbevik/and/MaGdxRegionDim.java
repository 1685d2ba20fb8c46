/*
 * Animates an Image's region and drawn size, from the region dimensions at targeting time to a
 * given width and height. $ takes a pooled instance, and setTarget records the start sizes and the
 * changes. Each frame, act applies start plus change times the inherited interpolation progress,
 * and finish returns the instance to the pool.
 */
package ixbevik.and;

import ixbevik.oldscene2d.Action;
import ixbevik.oldscene2d.Actor;
import ixbevik.oldscene2d.AnimationAction;
import ixbevik.oldscene2d.actions.ActionResetingPool;

public class MaGdxRegionDim extends AnimationAction
{
	/**
	 * A scratch value, reused first for width and then for height within one act call.
	 */
	float val;
	protected float wid=1;
	protected float hei=1;	
	protected float startWid=1;
	protected float startHei=1;
	protected float deltaWid=1;
	protected float deltaHei=1;	

	static final ActionResetingPool<MaGdxRegionDim> pool=new ActionResetingPool<MaGdxRegionDim>(4,100) {
		@Override protected MaGdxRegionDim newObject () {
			return new MaGdxRegionDim();
		}
	};

	public static MaGdxRegionDim $ (float wid, float hei, float duration) 
	{
		MaGdxRegionDim action = pool.obtain();
		action.duration=duration;
		action.invDuration = 1 / duration;
		action.wid=wid;
		action.hei=hei;
		return action;
	}

	@Override public void setTarget(Actor actor) 
	{
		this.target=actor;
		taken=0;
		done = false;
		
		Image tarImage=((Image)target);
		
	
		startWid=tarImage.region.getRegionWidth();
		startHei=tarImage.region.getRegionHeight();
			
		
		// The changes come from the region's current pixel size. A width of 100 with a target of
		// 200 gives deltaWid 100.
		deltaWid=wid-tarImage.region.getRegionWidth();
		deltaHei=hei-tarImage.region.getRegionHeight();
	}	

	@Override public void act (float delta)
	{		
		float percent=createInterpolatedAlpha(delta);
		if(done)
		{
			((Image)target).region.setRegionWidth((int)wid);
			((Image)target).region.setRegionHeight((int)hei);
			((Image)target).width=(int)wid;
			((Image)target).height=(int)hei;	
		}
		else
		{
			// Values are truncated to int. At percent 0.333 the width is 133.3, so the region and
			// the image both get 133.
			val=startWid+deltaWid*percent;
			((Image)target).region.setRegionWidth((int)val);
			((Image)target).width=(int)val;
			val=startHei+deltaHei*percent;
			((Image)target).region.setRegionHeight((int)val);
			((Image)target).height=(int)val;			
		}
	}

	@Override  public void finish ()
	{
		super.finish();
		pool.free(this);
	};

	@Override public Action copy () 
	{
		MaGdxRegionDim action=$(wid , hei , duration);
		if (interpolator!=null)
		{
			action.setInterpolator(interpolator.copy());
		}
		return(action);
	}	
}
