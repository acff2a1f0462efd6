/*
 * End-to-end tests of the viewer against a graph server started in the same JVM from the graph
 * file stubs/karlsruhe.graph, booted with the Language and IOR arguments the desktop start takes.
 * They drive the panel through its widgets on the event thread and read answers straight from the
 * panel's GraphConnection with a GraphParser. They check the painted map by counting pixels of
 * road colours. The connection's filter and limits, set through the dialogs, are the shared state
 * that later queries and paints depend on.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.omg.CORBA.ORB;

/**
 * What the viewer does through the graph server, against its stand-in started here, with the
 * panel and connection as GraphBooter joins them.
 */
public class StandInTest extends ViewerTestSupport {

	static final String GRAPH = "stubs/karlsruhe.graph";
	// Karlsruhe, Pforzheim and Ettlingen in the stand-in's graph
	static final int[] KARLSRUHE = {840370, 4900940, 1}, PFORZHEIM = {869460, 4889220, 34},
		ETTLINGEN = {840750, 4894100, 28};

	/** The reference of a graph server that has shut down. */
	static String deadServerIor() throws Exception {
		// The reference is taken while the server is active, and then the ORB is destroyed, so the
		// IOR names a server that no longer answers.
		ORB orb = GraphServerStandIn.orb();
		String ior = GraphServerStandIn.activate(orb, new GraphServerStandIn(GRAPH));
		orb.destroy();
		return ior;
	}

	static GraphPanel bootWithServer() throws Exception {
		// Uses the same NAME=VALUE form as GraphBooter.main: English language, and the IOR of a
		// freshly started server.
		return boot("Language=en", "IOR=" + GraphServerStandIn.start(GRAPH)).graphpanel;
	}

	/** The edges of the current view in the given columns, and the server's error texts. */
	static List<Object[]> fetchEdges(GraphPanel p, String cols, List<String> errors) {
		// The main view's world rectangle, so the query covers what the map shows.
		GraphViewArea a = p.graphview.viewmain;
		List<Object[]> edges = new ArrayList<>();
		// Sends empty vertex columns and the given edge columns. The connection adds its current
		// filter and limits, so dialog changes show up in the result.
		new GraphParser(new GraphParserCallbackAdapter() {
			public void eventEdge(Object[] attr) { edges.add(attr); }
			public void eventError(String msg) { errors.add(msg); }
		}).parse(p.getGraphConnection().getArea(a.worldX, a.worldY, a.worldX + a.worldW,
			a.worldY + a.worldH, "", cols));
		return edges;
	}

	static void route(GraphPanel p, int[] from, int[] to) throws Exception {
		// The first click selects the start vertex and the second the target, which starts the
		// route search.
		clickWorld(p.graphview, from[0], from[1]);
		clickWorld(p.graphview, to[0], to[1]);
	}

	@Test
	public void mapDrawsTheRoadsOfKarlsruhe() throws Exception {
		BufferedImage img = paint(bootWithServer().graphview);
		// motorways red, federal roads orange, state roads green
		assertTrue(countColor(img, Color.RED) > 200);
		assertTrue(countColor(img, Color.ORANGE) > 200);
		assertTrue(countColor(img, new Color(0, 0.7f, 0)) > 100);
	}

	@Test
	public void routeShowsTimesAndMarksRouteEdges() throws Exception {
		GraphPanel p = bootWithServer();
		paint(p.graphview);
		clickWorld(p.graphview, KARLSRUHE[0], KARLSRUHE[1]);
		// The click picks a vertex whose id must match the one listed with the city; a single
		// click sets no target.
		assertEquals(KARLSRUHE[2], p.graphview.viewmain.sel1.vid);
		assertNull(p.graphview.viewmain.sel2);
		clickWorld(p.graphview, PFORZHEIM[0], PFORZHEIM[1]);
		assertEquals(PFORZHEIM[2], p.graphview.viewmain.sel2.vid);

		String travel = p.traveltime_label.getText();
		// Travel time is shown in whole minutes; the test accepts 16 to 59.
		assertTrue(travel, travel.matches("\\d+ min"));
		int minutes = Integer.parseInt(travel.split(" ")[0]);
		assertTrue(travel, minutes > 15 && minutes < 60);
		// The query time has a fractional millisecond part.
		assertTrue(p.time_label.getText(), p.time_label.getText().matches("\\d+\\.\\d+ ms"));

		int route = 0, scanned = 0;
		for (Object[] e : fetchEdges(p, "ssp", new ArrayList<>())) {
			int ssp = ((Number) e[0]).intValue();
			// Bit 1 of ssp (value 2) counts as a route edge and bit 0 (value 1) as a scanned edge;
			// the search must scan more edges than the route uses.
			route += (ssp & 2) >> 1;
			scanned += ssp & 1;
		}
		assertTrue(route >= 3);
		assertTrue(scanned > route);
	}

	@Test
	public void resetFlagsStartsANewRoute() throws Exception {
		GraphPanel p = bootWithServer();
		paint(p.graphview);
		route(p, KARLSRUHE, PFORZHEIM);
		// The button is clicked through onEdt, so the toggle runs on the Swing event thread.
		onEdt(p.tb_resetflag::doClick);
		assertNull(p.graphview.viewmain.sel1);
		assertNull(p.graphview.viewmain.sel2);
		// After the reset, a single click again sets only the start.
		clickWorld(p.graphview, ETTLINGEN[0], ETTLINGEN[1]);
		assertEquals(ETTLINGEN[2], p.graphview.viewmain.sel1.vid);
		assertNull(p.graphview.viewmain.sel2);
	}

	@Test
	public void colourRulesChangeTheColours() throws Exception {
		GraphPanel p = bootWithServer();
		assertEquals(0, countColor(paint(p.graphview), Color.MAGENTA));
		// Index 1 colours roads by level: magenta appears, and the green of state roads
		// disappears.
		onEdt(() -> p.cb_colorRules.setSelectedIndex(1));
		BufferedImage levels = paint(p.graphview);
		assertTrue(countColor(levels, Color.MAGENTA) > 100);
		assertEquals(0, countColor(levels, new Color(0, 0.7f, 0)));

		// Search space: grey until a search has scanned roads, then coloured by level.
		onEdt(() -> p.cb_colorRules.setSelectedIndex(2));
		BufferedImage grey = paint(p.graphview);
		assertEquals(0, countColor(grey, Color.MAGENTA) + countColor(grey, Color.RED));
		assertTrue(countColor(grey, Color.LIGHT_GRAY) > 500);
		// The route answer marks the scanned edges, which are then drawn in level colours.
		route(p, KARLSRUHE, PFORZHEIM);
		assertTrue(countColor(paint(p.graphview), Color.MAGENTA) > 20);
	}

	@Test
	public void searchSpaceAnimationPlays() throws Exception {
		GraphPanel p = bootWithServer();
		GraphView v = p.graphview;
		onEdt(() -> p.cb_colorRules.setSelectedIndex(2));
		paint(v);
		// Play stays disabled while no animation exists.
		assertFalse(p.atb_aniplay.isEnabled());
		route(p, KARLSRUHE, PFORZHEIM);
		paint(v);
		int frames = v.ani_numframes;
		assertTrue(frames > 5);
		// The buffer holds at least one entry per frame.
		assertTrue(v.aniBuffer.size() >= frames);
		assertTrue(p.atb_aniplay.isEnabled());
		assertEquals(frames, p.ani_slider.getMaximum());
		// After a route the view stands on the last frame, which shows the full search space.
		assertEquals(frames, v.ani_currframe);

		int searched = countColor(paint(v), Color.MAGENTA);
		assertTrue(searched > 20);

		// Stop rewinds to the graph as it was before the search.
		onEdt(p.atb_anistop::doClick);
		assertEquals(0, v.ani_currframe);
		assertEquals(0, p.ani_slider.getValue());
		assertEquals(0, countColor(paint(v), Color.MAGENTA));
		// The slider moves the view to any frame, forward or back.
		onEdt(() -> p.ani_slider.setValue(3));
		assertEquals(3, v.ani_currframe);
		onEdt(() -> p.ani_slider.setValue(1));
		assertEquals(1, v.ani_currframe);

		onEdt(p.atb_aniplay::doClick);
		// Waits up to 100 × 50 ms = 5 s for playback to reach the last frame.
		for (int i = 0; i < 100 && v.ani_currframe < frames; i++)
			Thread.sleep(50);
		assertEquals(frames, v.ani_currframe);
		assertEquals(frames, p.ani_slider.getValue());
		// The last frame draws the same magenta pixels as before the rewind.
		assertEquals(searched, countColor(paint(v), Color.MAGENTA));
		// Only the answer right after the route carries the animation.
		onEdt(v::refreshAll);
		paint(v);
		assertEquals(frames, v.ani_numframes);
	}

	@Test
	public void filterDropsEdgesOrBringsBackTheError() throws Exception {
		GraphPanel p = bootWithServer();
		int all = fetchEdges(p, "roadCat", new ArrayList<>()).size();
		FilterDialog dlg = openDialog(p.tb_filter, FilterDialog.class);
		onEdt(() -> {
			// Uses the src.NAME form the dialog lists, keeping motorways whose source vertex has
			// level 9 or above.
			dlg.tf_filter.setText("roadCat == 1 && src.level >= 9");
			dlg.button_set.doClick();
		});
		List<Object[]> motorways = fetchEdges(p, "roadCat", new ArrayList<>());
		// The filter must drop some edges but keep more than five.
		assertTrue(motorways.size() > 5 && motorways.size() < all);
		for (Object[] e : motorways)
			assertEquals(1, ((Number) e[0]).intValue());
		BufferedImage img = paint(p.graphview);
		assertTrue(countColor(img, Color.RED) > 100);
		assertEquals(0, countColor(img, Color.ORANGE));

		FilterDialog bad = openDialog(p.tb_filter, FilterDialog.class);
		onEdt(() -> {
			bad.tf_filter.setText("foo > 1");
			bad.button_set.doClick();
		});
		List<String> errors = new ArrayList<>();
		// An unknown attribute yields no edges and exactly one error, which names it.
		assertEquals(0, fetchEdges(p, "roadCat", errors).size());
		assertEquals(1, errors.size());
		assertTrue(errors.get(0), errors.get(0).contains("foo"));
		// The text is drawn in red on an empty map.
		BufferedImage err = paint(p.graphview);
		assertTrue(countColor(err, Color.RED) > 10);
		assertEquals(0, countColor(err, Color.ORANGE));
	}

	@Test
	public void edgeMaxLimitDropsTheLowestLevel() throws Exception {
		GraphPanel p = bootWithServer();
		List<Object[]> all = fetchEdges(p, "level", new ArrayList<>());
		int lowest = 0;
		for (Object[] e : all)
			if (((Number) e[0]).intValue() == 0)
				lowest++;
		assertTrue(lowest > 0);
		Color track = new Color(0.5f, 0.2f, 0.2f);
		// This colour is counted before and after the limit, and must vanish once the level 0
		// edges are gone.
		assertTrue(countColor(paint(p.graphview), track) > 10);

		OptionsDialog dlg = openDialog(p.tb_options, OptionsDialog.class);
		onEdt(() -> {
			// One less than the edges in view. Under GraphConnection's limit rule the server then
			// drops the lowest level, 0, and stops, since the rest fits.
			dlg.tf_edgemax.setText(String.valueOf(all.size() - 1));
			dlg.button_ok.doClick();
		});
		List<Object[]> limited = fetchEdges(p, "level", new ArrayList<>());
		// Exactly the level 0 edges are gone, and no others.
		assertEquals(all.size() - lowest, limited.size());
		for (Object[] e : limited)
			assertTrue(((Number) e[0]).intValue() > 0);
		// The map is fetched anew: the tracks of level 0 are gone.
		assertEquals(0, countColor(paint(p.graphview), track));
	}
}
