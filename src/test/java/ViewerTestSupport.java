import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starts the viewer as GraphBooter does and drives it on the event thread.
 */
class ViewerTestSupport {

	interface Action {
		void run() throws Exception;
	}

	static void onEdt(Action action) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/** The desktop start with its frame shown. */
	static GraphBooter boot(String... args) throws Exception {
		GraphBooter[] boot = new GraphBooter[1];
		onEdt(() -> {
			boot[0] = GraphBooter.createStandalone(args);
			boot[0].frame.setVisible(true);
		});
		new Robot().waitForIdle();
		onEdt(() -> {});
		return boot[0];
	}

	static BufferedImage paint(GraphView view) throws Exception {
		BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		onEdt(() -> view.paint(img.getGraphics()));
		return img;
	}

	static int countColor(BufferedImage img, java.awt.Color color) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == color.getRGB())
					n++;
		return n;
	}

	/** A mouse click of the given button at a screen point of the view. */
	static void click(GraphView view, int button, int x, int y) throws Exception {
		onEdt(() -> view.mouseClicked(new MouseEvent(view, MouseEvent.MOUSE_CLICKED,
			System.currentTimeMillis(), 0, x, y, 1, false, button)));
	}

	/** A left click on the screen point of the world point (x, y). */
	static void clickWorld(GraphView view, int x, int y) throws Exception {
		GraphViewArea a = view.viewmain;
		int w = view.getWidth() - 1, h = view.getHeight() - 1;
		click(view, MouseEvent.BUTTON1, (int) ((long) (x - a.worldX) * w / a.worldW),
			h - (int) ((long) (y - a.worldY) * h / a.worldH));
	}

	/** Presses a button that opens a modal dialog and returns the dialog once it shows. */
	static <T extends Window> T openDialog(AbstractButton button, Class<T> type) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " opened");
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
