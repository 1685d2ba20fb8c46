package ixbevik.oldscene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import ixbevik.oldscene2d.Actor;

/**
 * An actor showing a text in its style's font, tinted by the style colour times the actor colour.
 * The text is placed inside width x height by the alignment (libGDX Align values: 1 centre, 8 left,
 * 16 right, 2 top, 4 bottom; vertically centred unless top or bottom). The font is drawn at its own
 * size: the label's scale and rotation are not applied, to drawing or to touches.
 */
public class Label extends Actor {

    /**
     * The font and colour a label draws with.
     */
    public static class LabelStyle {
        public BitmapFont font;
        public Color fontColor;

        public LabelStyle(BitmapFont font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }
    }

    protected LabelStyle style;
    protected String text;
    protected int align = Align.left;

    private final BitmapFontCache cache;
    private GlyphLayout layout;

    public Label(String text, LabelStyle style) {
        this.style = style;
        cache = new BitmapFontCache(style.font, style.font.usesIntegerPositions());
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        layout();
    }

    public void setAlignment(int align) {
        this.align = align;
        layout();
    }

    /**
     * The size of the text as drawn, in font pixels.
     */
    public GlyphLayout getTextBounds() {
        return layout;
    }

    /**
     * Lays the text out around x=0: from there for left alignment, ending there for right and
     * centred on it for centre, with its top at y=0.
     */
    private void layout() {
        int halign = align & (Align.left | Align.center | Align.right);
        if (halign == 0) halign = Align.center;
        cache.setPosition(0, 0);
        layout = cache.setText(text, 0, 0, 0, halign, false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float textX = x;
        if ((align & Align.right) != 0) {
            textX += width;
        } else if ((align & Align.left) == 0) {
            textX += width / 2;
        }
        float textY;
        if ((align & Align.top) != 0) {
            textY = y + height;
        } else if ((align & Align.bottom) != 0) {
            textY = y + layout.height;
        } else {
            textY = y + (height + layout.height) / 2;
        }
        Color fontColor = style.fontColor;
        cache.setColors(fontColor.r * color.r, fontColor.g * color.g, fontColor.b * color.b,
                fontColor.a * color.a * parentAlpha);
        cache.setPosition(textX, textY);
        cache.draw(batch);
    }

    @Override
    public Vector2 parentToLocalCoordinates(Vector2 point) {
        point.x -= x;
        point.y -= y;
        return point;
    }
}
