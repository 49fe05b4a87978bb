package gcom;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Finds the app's windows and components for the tests that drive the app as a user does. */
public final class Gui {
	private Gui() {
	}

	/** The first showing window that passes the test within 60 s, else null. */
	public static Window waitFor(Predicate<Window> p) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w)) return w;
			Thread.sleep(100);
		}
		return null;
	}

	/** Every component of the type inside the container, in depth-first order. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}
}
