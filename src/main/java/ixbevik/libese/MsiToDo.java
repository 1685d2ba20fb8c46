package ixbevik.libese;

import com.badlogic.gdx.utils.Array;

/* queue of commands handed to Mm.execute in the main update */


public class MsiToDo {

	/**
	 * Static, so every instance shares one queue. Entry i of both arrays forms one command.
	 */
	static Array<Object> toDoElement = new Array<Object>();
	static Array<String> toDo = new Array<String>();

	/* for overwriting */
	public void update(Mm ma) {
		// Only the len commands present at the start run; anything added meanwhile waits for the
		// next update.
		int len = toDo.size;
		String top = null;
		if ( len > 0 ) top = toDo.get(0);
		for ( int i = 0; i<len;i++ ) {
			ma.execute(toDoElement.get(i), toDo.get(i));
			// If a command shrank the queue, stop and drop everything left.
			if ( toDo.size < len )
				break;
		}

		if ( len > 0 ) {

			/* items were removed during execution */
			if ( toDo.size < len ) {
				toDo.clear();
				toDoElement.clear();
			} else if ( top == toDo.get(0)){ /* top element is still in the list, so drop the executed ones */
				if ( len==1 ) {
					toDo.removeIndex(0);
					toDoElement.removeIndex(0);
				} else {
					// The end index is inclusive, so this removes exactly the len executed
					// entries.
					toDo.removeRange(0,len-1);
					toDoElement.removeRange(0,len-1);
				}
			}
		}
	}

	public void add(String s, Object o) {
		toDo.add(s);
		toDoElement.add(o);
	}

	public void clear() {
		toDo.clear();
		toDoElement.clear();
	}
}
