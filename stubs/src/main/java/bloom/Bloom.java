// Stand-in for the libGDX Bloom post-effect (bloom.Bloom): it keeps the values it is given but
// adds no glow. capture and render let the frame through unchanged, so what is drawn between them
// goes straight to the screen.
package bloom;

/**
 * A bloom post-effect over an offscreen buffer of the given size, here without the effect.
 */
public class Bloom {
    public final int width;
    public final int height;
    public final boolean hasDepth;
    public final boolean useBlending;
    public final boolean use32bits;

    public float treshold;
    public float bloomIntensity;
    public float clearR, clearG, clearB, clearA;
    /** True between capture and render. */
    public boolean capturing=false;
    public boolean disposed=false;

    public Bloom(int width, int height, boolean hasDepth, boolean useBlending, boolean use32bits) {
        this.width=width;
        this.height=height;
        this.hasDepth=hasDepth;
        this.useBlending=useBlending;
        this.use32bits=use32bits;
    }

    public void setTreshold(float treshold) {
        this.treshold=treshold;
    }

    public void setBloomIntesity(float intensity) {
        bloomIntensity=intensity;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearR=r;
        clearG=g;
        clearB=b;
        clearA=a;
    }

    public void capture() {
        capturing=true;
    }

    public void render() {
        capturing=false;
    }

    public void resume() {
    }

    public void dispose() {
        disposed=true;
    }
}
