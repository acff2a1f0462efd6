/*
 * Unit tests of GraphParser on little endian byte streams written here in the graph binary format.
 * One test writes a vertex section, an edge section, an animation section and an error message,
 * then checks the fourteen events a Recorder collects, in order. The other feeds eight short
 * malformed streams and expects each one to throw GraphParserException.
 */
import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * GraphParser on streams of the graph binary format built here.
 */
public class GraphParserTest {

	/**
	 * Shared write buffer; 512 bytes hold the larger stream, and bytes() copies only what was
	 * written.
	 */
	private final ByteBuffer out = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);

	/**
	 * Writes one attribute header: type id, name length as one byte, then the name bytes. Returns
	 * this, so the caller can chain .out.put(...) for the default value.
	 */
	private GraphParserTest attr(int type, String name) {
		out.put((byte) type).put((byte) name.length()).put(name.getBytes());
		return this;
	}

	private byte[] bytes() {
		// Copies only up to the position, so the parser sees none of the zero padding in the rest
		// of the buffer.
		return Arrays.copyOf(out.array(), out.position());
	}

	/** Records the events a parse sends. */
	private static class Recorder extends GraphParserCallbackAdapter {
		/**
		 * Keeps every event in arrival order: strings for counts, and the lists and value arrays
		 * as passed.
		 */
		List<Object> events = new ArrayList<>();
		public void eventStartParse() { events.add("start"); }
		public void eventVertexAttributes(AttributePropertiesList l) { events.add(l); }
		public void eventEdgeAttributes(AttributePropertiesList l) { events.add(l); }
		public void eventStartVertexBody(int n) { events.add("vertices " + n); }
		public void eventVertex(Object[] a) { events.add(a); }
		public void eventStartEdgeBody(int n) { events.add("edges " + n); }
		public void eventEdge(Object[] a) { events.add(a); }
		public void eventStartAnimation(int n) { events.add("frames " + n); }
		public void eventStartAnimationFrame(int f, int n) { events.add("frame " + f + " " + n); }
		public void eventAnimationAddVertex(int f, Object[] a) { events.add(a); }
		public void eventAnimationSetEdge(int f, Object[] o, Object[] n) { events.add(o); events.add(n); }
		public void eventError(String msg) { events.add("error " + msg); }
	}

	@Test
	public void parsesAllSectionsIntoEvents() {
		out.putInt(0x00010000).put((byte) 0x10).put((byte) 1);
		// vertices: int id (default 7), boolean flag (default true), string name (default "v")
		out.put((byte) 1).putShort((short) 3).put((byte) 1);
		// Each default follows its attribute header in that attribute's own encoding; the string
		// default is a length byte 1 and "v".
		attr(4, "id").out.putInt(7);
		attr(1, "flag").out.put((byte) 1);
		attr(8, "name").out.put((byte) 1).put("v".getBytes());
		// Vertex body: label 3 and a count of 2 records, each opened by a bitmap of defbytes
		// bytes.
		out.put((byte) 3).putInt(2);
		// Bitmap 0 marks no defaults, so all three values are read: int 5, boolean 0 (false), and
		// a string of length 4.
		out.put((byte) 0).putInt(5).put((byte) 0).put((byte) 4).put("Karl".getBytes());
		// Bitmap 0b111: bit i set means attribute i takes its default, so this record reads no
		// more bytes and gives {7, true, "v"}.
		out.put((byte) 0b111);
		// edges: byte, short, long, float, double with defaults 1, 2, 3, 0.5, 0.25
		out.put((byte) 2).putShort((short) 5).put((byte) 1);
		attr(2, "b").out.put((byte) 1);
		attr(3, "s").out.putShort((short) 2);
		attr(5, "l").out.putLong(3);
		attr(6, "f").out.putFloat(0.5f);
		attr(7, "d").out.putDouble(0.25);
		out.put((byte) 4).putInt(1);
		// Bitmap 0b00101 marks attributes 0 and 2 as defaults (b = 1, l = 3); s, f and d are read,
		// giving {1, -7, 3, 2.5, -1.0}.
		out.put((byte) 0b00101).putShort((short) -7).putFloat(2.5f).putDouble(-1.0);
		// animation: one frame, a set edge (all defaults, then b read) and an added vertex
		out.put((byte) 5).putInt(2).putInt(1).putInt(2);
		// Entry kind 5 sets an edge. The old record has all five bits set (all defaults); the new
		// one has 0b11110, so only b is read, as 9.
		out.put((byte) 5).put((byte) 0b11111).put((byte) 0b11110).put((byte) 9);
		// Entry kind 1 adds a vertex; bitmap 0b111 gives the vertex defaults.
		out.put((byte) 1).put((byte) 0b111);
		// Label 0xff carries an error text of length 4, which the parser reports through
		// eventError.
		out.put((byte) 0xff).put((byte) 4).put("oops".getBytes());
		// Label 0 ends the stream; 0x42 is never read.
		out.put((byte) 0).put((byte) 0x42);

		Recorder r = new Recorder();
		assertTrue(new GraphParser(r).parse(bytes()));

		List<Object> e = r.events;
		// The 14 events: start, two attribute lists, two body counts with three records, the frame
		// count, the frame start, the old and new edge, the added vertex and the error.
		assertEquals(14, e.size());
		assertEquals("start", e.get(0));
		AttributePropertiesList vattr = (AttributePropertiesList) e.get(1);
		assertEquals(3, vattr.attrnum);
		assertEquals("name", vattr.attrlist[2].name);
		assertEquals("vertices 2", e.get(2));
		assertArrayEquals(new Object[] {5, false, "Karl"}, (Object[]) e.get(3));
		assertArrayEquals(new Object[] {7, true, "v"}, (Object[]) e.get(4));
		assertEquals(5, ((AttributePropertiesList) e.get(5)).attrnum);
		assertEquals("edges 1", e.get(6));
		assertArrayEquals(new Object[] {(byte) 1, (short) -7, 3L, 2.5f, -1.0}, (Object[]) e.get(7));
		assertEquals("frames 1", e.get(8));
		assertEquals("frame 0 2", e.get(9));
		assertArrayEquals(new Object[] {(byte) 1, (short) 2, 3L, 0.5f, 0.25}, (Object[]) e.get(10));
		assertArrayEquals(new Object[] {(byte) 9, (short) 2, 3L, 0.5f, 0.25}, (Object[]) e.get(11));
		assertArrayEquals(new Object[] {7, true, "v"}, (Object[]) e.get(12));
		// Parsing ends at the end label; the byte after it is ignored.
		assertEquals("error oops", e.get(13));
	}

	@Test
	public void rejectsMalformedStreams() {
		// Each stream opens like the good one, with the version byte 1 at index 2; only the first
		// case has 2 there. The section label follows at index 4, and counts use the same widths
		// as in the good stream.
		byte[][] bad = {
			{0, 0, 2, 0, 0},                                 // wrong version
			{0, 0, 1, 0, 7},                                 // unknown section label
			{0, 0, 1, 0, 1, 1, 0, 1, 9, 1, 'a'},             // unknown attribute type id
			{0, 0, 1, 0, 1, -1, -1, 1},                      // negative attribute count
			{0, 0, 1, 0, 1, 0, 0, 0, 3, -1, -1, -1, -1},     // negative vertex count
			{0, 0, 1, 0, 2, 0, 0, 0, 4, -1, -1, -1, -1},     // negative edge count
			{0, 0, 1, 0, 5, 0, 0, 0, 0, -1, -1, -1, -1},     // negative frame count
			{0, 0, 1, 0, -1, (byte) 128},                    // error message over 127 bytes
		};
		for (int i = 0; i < bad.length; i++) {
			try {
				// A parse that returns without throwing fails the case, whatever it returns.
				new GraphParser(new GraphParserCallbackAdapter()).parse(bad[i]);
				fail("case " + i + " was accepted");
			} catch (GraphParserException e) {
				// expected
			}
		}
	}
}
