/*
 * Drives a 1280x800 Bloom effect whose strength steps toward bloomTarget by 0.06 per update call;
 * call start before drawing the scene and render after it. The threshold is 1 - bloomLevel, so
 * level 0.3 blooms pixels above 0.7.
 */
package ixbevik.libese;

import bloom.Bloom;

public class MaBloomer {

	Bloom bloom;
	public float bloomLevel = 0;
	public float bloomTarget = 0;
	public final float bloomStep = .06f;

	public MaBloomer( ){
		bloom = new Bloom(1280,800,false,false,true);
	}

	public void start( ) {
		if ( bloom == null ) return;
		if ( bloomLevel == 0 ) return;
		bloom.setTreshold(1-bloomLevel);
		bloom.setClearColor(0,0,0,0);
		bloom.capture();
	}

	public void update( ) {
		if ( bloom == null ) return;
		if ( bloomTarget < bloomLevel ) {
			bloomLevel -= bloomStep;
			if ( bloomLevel <= 0 ) {
				bloomLevel = 0;
				// Once disposed, nothing in this class recreates the Bloom.
				bloom.dispose();
				bloom = null;
			}
		}
		if ( bloomTarget > bloomLevel ) {
			bloomLevel += bloomStep;
			if ( bloomLevel >= 1 ) {
				bloomLevel = 1;
			}
		}
	}

	public void render( ) {
		if ( bloom == null || bloomLevel == 0 ) return;
		bloom.render();
	}

	public void resume() {
		if ( bloom != null ) bloom.resume();
	}
}
