/*
 * Tests of the viewer's desktop and applet starts, with no graph server answering. Each test boots
 * its own frame with the helpers from ViewerTestSupport. It then runs toolbar buttons, mouse
 * handlers and dialogs on the event thread and checks the results: the main view area's world
 * rectangle, the label texts in each language, and the values left in the GraphConnection. World
 * positions are compared within a small tolerance because halving and doubling integer widths
 * rounds.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * What the viewer does without a graph server, through the panel as GraphBooter builds it.
 */
public class ViewerTest extends ViewerTestSupport {

	@Test
	public void startBuildsPanelWithConnectionAndLanguage() throws Exception {
		// The arguments go to GraphBooter.createStandalone as on a command line, and boot returns
		// only after the frame shows and the event queue is idle.
		GraphBooter boot = boot("Language=de", "IOR=none");
		assertFalse(boot.isApplet());
		assertSame(boot.graphpanel, boot.frame.getContentPane());
		assertSame(boot.getGraphConnection(), boot.graphpanel.getGraphConnection());
		assertEquals("de", boot.graphpanel.langcode);
		// The first colour rule is already in German, so the language argument is read before the
		// combo box is filled.
		assertEquals("Straßentyp", boot.graphpanel.cb_colorRules.getItemAt(0));
		assertEquals("Deutschland", boot.graphpanel.countrylist.getSelectedItem().toString());

		// The applet start runs init on the event thread. Its stub gives only Language=fr, so the
		// check below sees the fallback to English.
		GraphBooter applet = new GraphBooter();
		applet.setStub(appletStub());
		onEdt(applet::init);
		assertTrue(applet.isApplet());
		assertSame(applet.graphpanel, applet.getContentPane().getComponent(0));
		assertNotNull(applet.getGraphConnection());
		// An unknown language keeps English; the applet leaves the country to the user.
		assertEquals("en", applet.graphpanel.langcode);
		assertNull(applet.graphpanel.countrylist.getSelectedItem());
	}

	/**
	 * Gives a parameter only for Language, and null for the document base, the code base and the
	 * context.
	 */
	private static AppletStub appletStub() {
		return new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return "Language".equals(name) ? "fr" : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		};
	}

	@Test
	public void navigationChangesTheWorldRectangle() throws Exception {
		GraphPanel p = boot("IOR=none").graphpanel;
		GraphViewArea a = p.graphview.viewmain;
		onEdt(p.tb_gohome::doClick);
		// At home the centre is near (840000, 4900000). The width w is kept so later zoom steps
		// can be checked against it.
		int w = a.worldW, cx = a.worldX + a.worldW / 2, cy = a.worldY + a.worldH / 2;
		assertEquals(840000, cx, 2);
		assertEquals(4900000, cy, 2);

		onEdt(p.tb_zoomin::doClick);
		// Zooming in halves the width and keeps the centre where it is.
		assertEquals(w / 2, a.worldW, 2);
		assertEquals(cx, a.worldX + a.worldW / 2, 2);
		onEdt(p.tb_moveright::doClick);
		// After zooming in the width is w/2, and moving right shifts the centre by half of that,
		// so w/4: a width of 400000 moves it 100000.
		assertEquals(cx + w / 4, a.worldX + a.worldW / 2, 2);
		onEdt(p.tb_moveup::doClick);
		assertEquals(cy + a.worldH / 2, a.worldY + a.worldH / 2, 2);
		onEdt(p.tb_gohome::doClick);
		assertEquals(w, a.worldW, 2);
		assertEquals(cx, a.worldX + a.worldW / 2, 2);

		// A right click zooms out from home and doubles the width. The tolerance is 4 because the
		// rounding doubles too.
		click(p.graphview, MouseEvent.BUTTON3, 10, 10);
		assertEquals(2 * w, a.worldW, 4);
		// The middle click centres the clicked point.
		int wx = a.screen2worldX(100);
		click(p.graphview, MouseEvent.BUTTON2, 100, 10);
		assertEquals(wx, a.worldX + a.worldW / 2, 200);
		// A left drag zooms to the rectangle: a quarter of the width.
		int sw = p.graphview.getWidth() - 1, sh = p.graphview.getHeight() - 1, before = a.worldW;
		onEdt(() -> {
			GraphView v = p.graphview;
			// The drag runs from screen (0,0) to a quarter of the view on each axis, so the chosen
			// rectangle is a quarter of the view's width.
			v.mousePressed(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1));
			v.mouseDragged(new MouseEvent(v, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
				sw / 4, sh / 4, 1, false, MouseEvent.NOBUTTON));
			v.mouseReleased(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, 0, 0, sw / 4, sh / 4, 1, false, MouseEvent.BUTTON1));
		});
		// The tolerance is 2% of the width before the drag.
		assertEquals(before / 4, a.worldW, before / 50);
		// One wheel notch toward the user (rotation -1) halves the width again, giving before/8.
		onEdt(() -> p.graphview.mouseWheelMoved(new java.awt.event.MouseWheelEvent(p.graphview,
			MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertEquals(before / 8, a.worldW, before / 50);

		// The mouse read-out shows latitude before longitude.
		onEdt(p.tb_gohome::doClick);
		// World to screen: the x offset is scaled by sw/worldW in long so the product cannot
		// overflow, and y is flipped because screen y grows downward.
		onEdt(() -> p.graphview.mouseMoved(new MouseEvent(p.graphview, MouseEvent.MOUSE_MOVED, 0, 0,
			(int) ((840000L - a.worldX) * sw / a.worldW), sh - (int) ((4900000L - a.worldY) * sh / a.worldH),
			0, false, MouseEvent.NOBUTTON)));
		// The pattern accepts a dot or a comma as the decimal mark.
		assertTrue(p.mouse_label.getText(), p.mouse_label.getText().matches("49[.,]0\\d N 8[.,]4\\d E"));
	}

	@Test
	public void historyBackAndForwardRestoreViews() throws Exception {
		GraphPanel p = boot("IOR=none").graphpanel;
		GraphViewArea a = p.graphview.viewmain;
		int home = a.worldW;
		// A freshly booted panel has no history to go back to.
		assertFalse(p.tb_historyback.isEnabled());
		onEdt(p.tb_zoomin::doClick);
		int zoomedX = a.worldX;
		onEdt(p.tb_moveleft::doClick);
		// The zoom and the move left give two history entries.
		assertTrue(p.tb_historyback.isEnabled());

		onEdt(p.tb_historyback::doClick);
		assertEquals(zoomedX, a.worldX, 2);
		onEdt(p.tb_historyback::doClick);
		// The second step back returns to the home width and leaves nothing further back.
		assertEquals(home, a.worldW, 2);
		assertFalse(p.tb_historyback.isEnabled());
		assertTrue(p.tb_historyforward.isEnabled());
		onEdt(p.tb_historyforward::doClick);
		assertEquals(zoomedX, a.worldX, 2);
		onEdt(p.tb_historyforward::doClick);
		// The last step forward repeats the move left, which shifts the view by half the zoomed
		// width.
		assertEquals(zoomedX - a.worldW / 2, a.worldX, 2);
		assertFalse(p.tb_historyforward.isEnabled());
	}

	@Test
	public void languageSwitchRelabelsTheControls() throws Exception {
		GraphPanel p = boot("Language=de", "IOR=none").graphpanel;
		assertEquals("Anleitung anzeigen", p.tb_help.getToolTipText());
		// The language button shows the flag of the other language.
		assertTrue(((ImageIcon) p.tb_langswitch.getIcon()).getDescription().endsWith("/img/flag_gb.png"));
		// Index 2 is chosen so the test can check that relabelling keeps the selection.
		onEdt(() -> p.cb_colorRules.setSelectedIndex(2));

		onEdt(p.tb_langswitch::doClick);
		assertEquals("en", p.langcode);
		assertEquals("Show Manual", p.tb_help.getToolTipText());
		assertEquals("Road Type", p.cb_colorRules.getItemAt(0));
		assertEquals(2, p.cb_colorRules.getSelectedIndex());
		assertEquals("Germany", p.cb_countrylist.getSelectedItem().toString());
		assertTrue(((ImageIcon) p.tb_langswitch.getIcon()).getDescription().endsWith("/img/flag_de.png"));
	}

	@Test
	public void helpShowsTheManualOfTheCurrentLanguage() throws Exception {
		GraphPanel p = boot("Language=de", "IOR=none").graphpanel;
		// openDialog clicks the button through invokeLater, because a modal dialog would block the
		// event thread. It then polls the open windows for up to ten seconds.
		HelpViewer help = openDialog(p.tb_help, HelpViewer.class);
		JEditorPane pane = find(help.getContentPane(), JEditorPane.class);
		assertEquals("Anleitung", help.getTitle());
		assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Werkzeugleiste"));
		// The dialog is disposed so that the next openDialog cannot find it still showing.
		onEdt(help::dispose);

		onEdt(p.tb_langswitch::doClick);
		HelpViewer en = openDialog(p.tb_help, HelpViewer.class);
		JEditorPane enpane = find(en.getContentPane(), JEditorPane.class);
		assertEquals("Manual", en.getTitle());
		assertTrue(enpane.getDocument().getText(0, enpane.getDocument().getLength()).contains("Toolbar"));
		onEdt(en::dispose);
	}

	@Test
	public void unreachableServerShowsRedCross() throws Exception {
		GraphPanel p = boot("IOR=" + StandInTest.deadServerIor()).graphpanel;
		BufferedImage img = paint(p.graphview);
		// Pixels just inside two opposite corners are red, as the cross is drawn.
		assertEquals(Color.RED.getRGB(), img.getRGB(1, 1));
		assertEquals(Color.RED.getRGB(), img.getRGB(img.getWidth() - 2, img.getHeight() - 2));
		// Without an answer the route value has both 32-bit halves at Integer.MAX_VALUE.
		assertEquals(0x7fffffff7fffffffL, p.getGraphConnection().getRoute(1, 2, 0));

		// A panel whose booter has no connection yet shows the cross and keeps no wait cursor.
		GraphBooter unconnected = new GraphBooter();
		unconnected.setStub(appletStub());
		// This panel is never laid out in a frame, so its view is given a size by hand before
		// painting.
		GraphView v = new GraphPanel(null, unconnected).graphview;
		v.setSize(200, 100);
		img = paint(v);
		assertEquals(Color.RED.getRGB(), img.getRGB(1, 1));
		assertEquals(Cursor.DEFAULT_CURSOR, v.graphpanel.getCursor().getType());
	}

	@Test
	public void citySearchFillsMatchesAndCentresTheMap() throws Exception {
		GraphPanel p = boot("IOR=none").graphpanel;
		GraphViewArea a = p.graphview.viewmain;
		onEdt(() -> p.tf_findcity.setText("kArL"));
		// The search ignores case: "kArL" finds two cities and selects the first.
		assertEquals(2, p.citymatch.getSize());
		assertEquals("Karlsruhe", p.citymatch.getSelectedCityItem().name);
		assertEquals("49.009 N 8.404 E ", p.label_citycoords.getText());
		onEdt(() -> p.cb_citymatch.setSelectedIndex(1));
		assertEquals("Karlsbad", p.citymatch.getSelectedCityItem().name);
		onEdt(p.button_citycoords::doClick);
		// The coordinates button centres the map on the selected city, Karlsbad.
		assertEquals(850000, a.worldX + a.worldW / 2, 2);
		assertEquals(4891667, a.worldY + a.worldH / 2, 2);

		// Another country searches its own list; Enter in the field centres the match.
		onEdt(() -> p.cb_countrylist.setSelectedIndex(1));
		// Changing the country empties the match list even though the search field still holds
		// text.
		assertEquals(0, p.citymatch.getSize());
		onEdt(() -> p.tf_findcity.setText("str"));
		assertEquals("Strasbourg", p.citymatch.getSelectedCityItem().name);
		// postActionEvent fires the field's action, as pressing Enter does.
		onEdt(p.tf_findcity::postActionEvent);
		assertEquals(775211, a.worldX + a.worldW / 2, 2);
		assertEquals(4857340, a.worldY + a.worldH / 2, 2);
	}

	@Test
	public void filterDialogSetsTheConnectionsFilter() throws Exception {
		GraphPanel p = boot("Language=de", "IOR=none").graphpanel;
		FilterDialog dlg = openDialog(p.tb_filter, FilterDialog.class);
		assertEquals("Graph Filter anwenden", dlg.getTitle());
		assertEquals("", dlg.tf_filter.getText());
		onEdt(() -> {
			dlg.tf_filter.setText("roadCat < 4");
			dlg.button_set.doClick();
		});
		// Set closes the dialog and stores the text as the connection's filter.
		assertFalse(dlg.isShowing());
		assertEquals("roadCat < 4", p.getGraphConnection().filter);

		FilterDialog again = openDialog(p.tb_filter, FilterDialog.class);
		// Reopening the dialog shows the filter that is in effect now.
		assertEquals("roadCat < 4", again.tf_filter.getText());
		onEdt(() -> {
			again.tf_filter.setText("level > 2");
			again.button_cancel.doClick();
		});
		// Cancel drops the edited text.
		assertEquals("roadCat < 4", p.getGraphConnection().filter);
	}

	@Test
	public void optionsDialogSetsTheLimits() throws Exception {
		GraphPanel p = boot("IOR=none").graphpanel;
		GraphConnection gc = p.getGraphConnection();
		OptionsDialog dlg = openDialog(p.tb_options, OptionsDialog.class);
		assertEquals("Options", dlg.getTitle());
		// The fields start from the connection's current limits.
		assertEquals(String.valueOf(gc.edgemax), dlg.tf_edgemax.getText());
		onEdt(() -> {
			dlg.tf_vertexmin.setText("5");
			// Spaces around a number are accepted, and the text "many" ends up as 0 below.
			dlg.tf_vertexmax.setText(" 500 ");
			dlg.tf_edgemin.setText("many");
			dlg.tf_edgemax.setText("40");
			dlg.button_ok.doClick();
		});
		assertEquals(5, gc.vertexmin);
		assertEquals(500, gc.vertexmax);
		assertEquals(0, gc.edgemin);
		assertEquals(40, gc.edgemax);

		OptionsDialog again = openDialog(p.tb_options, OptionsDialog.class);
		onEdt(() -> {
			again.tf_edgemax.setText("7");
			again.button_cancel.doClick();
		});
		// Cancel leaves the limits as they were.
		assertEquals(40, gc.edgemax);
	}
}
