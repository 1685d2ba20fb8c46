/*
 * Wraps a centered Label in a group. The setup methods apply scale and copy the group's size onto
 * the label.
 */
package ixbevik.and;

import com.badlogic.gdx.utils.Align;

import ixbevik.oldscene2d.Group;
import ixbevik.oldscene2d.ui.Label;

public class MaLabel extends Group {
	
	public Label label;
	
	public MaLabel(String text,Label.LabelStyle labelStyle)
	{
		label=new Label(text, labelStyle);
		label.setAlignment(Align.center);
		addActor(label);
	}

	public void setText(String text)
	{
		label.setText(text);
	}	
	
	public void leftSetup(float scaleW, float scaleH)
	{	
		originX = 0;
		originY = 0;
		scaleX = scaleW;
		scaleY = scaleH;
		label.width=width;
		label.height=height;
		label.x=0;
		label.y=0;
	}
	
	public void setup(float scaleW, float scaleH)
	{	
		// Puts the pivot at the group's center, so scaling grows about the middle. leftSetup
		// instead pins it to the corner and zeroes the label's offset. The group's width and
		// height should be set before either call.
		originX = width / 2;
		originY = height / 2;
		scaleX = scaleW;
		scaleY = scaleH;
		label.width=width;
		label.height=height;
	}
	
}
