/*
 * Robolectric tests for the GPX reader and writer. Each test feeds XML to Parser, either from the
 * bundled sample file or from a string written to a temporary file, then checks the resulting Gpx
 * object tree. The round-trip test runs sample, assertSample, build, parse and assertSample again,
 * so every value assertSample checks must survive being written out and read back. Other tests
 * cover null or missing input, joined repeated text, skipped unknown elements, UTC and offset
 * times, namespaced output through an XmlSerializer, and what is kept from a malformed file.
 */
package jp.valnorel.gpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class GpxTest {
	/**
	 * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so files
	 * written by parse never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Parser reads from a File rather than a string, so the XML is first written as UTF-8 bytes to
	 * a new temporary file.
	 */
	private Gpx parse(String xml) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return new Parser().parse(file);
	}

	/**
	 * The relative path resolves against the JVM working directory, so the tests must run with the
	 * module root as the working directory.
	 */
	private static Gpx sample() {
		return new Parser().parse(new File("src/test/resources/sample.gpx"));
	}

	/**
	 * Checks at least one value from each part of the sample: the creator, each metadata field,
	 * the waypoints, the route and both tracks. The second waypoint and the second track are
	 * asserted to have no name, so the sample must keep them unnamed.
	 */
	private static void assertSample(Gpx gpx) {
		assertEquals("sample", gpx.getCreator());
		MetaData m = gpx.getMetaData();
		assertEquals("Sample", m.getName());
		assertEquals("A short ride", m.getDescription());
		assertEquals("Taro", m.getAuthor().getName());
		assertEquals("taro@example.com", m.getAuthor().getEmail().toString());
		assertEquals("http://example.com/taro", m.getAuthor().getLink().getHref());
		assertEquals("Taro", m.getAuthor().getLink().getText());
		assertEquals("Taro", m.getCopyright().getAuthor());
		assertEquals("2024", m.getCopyright().getYear());
		assertEquals("http://example.com/licence", m.getCopyright().getLicence());
		assertEquals("http://example.com/ride", m.getLinks().get(0).getHref());
		assertEquals(1714554000000L, m.getTime().getTime());
		assertEquals("ride", m.getKeywords());
		assertEquals(35.01, m.getBounds().getMaxLatitude(), 0);
		assertEquals(139.0, m.getBounds().getMinLongtitude(), 0);
		assertEquals(3, gpx.getWayPoints().size());
		WayPoint start = gpx.getWayPoints().get(0);
		assertEquals("Start", start.getName());
		assertEquals(10.5, start.getElevation(), 0);
		assertEquals("Flag", start.getSymbol());
		assertFalse(gpx.getWayPoints().get(1).hasName());
		assertEquals(3, gpx.getRoutes().get(0).getRoute().size());
		assertEquals(139.01, gpx.getRoutes().get(0).getRoute().get(2).getLongtitude(), 0);
		Track morning = gpx.getTracks().get(0);
		assertEquals("Morning", morning.getName());
		assertEquals(2, morning.getTrackSegment().size());
		assertEquals(2, morning.getTrackSegment().get(1).getTrackPoints().size());
		assertEquals(1714554070000L, morning.getTrackSegment().get(1).getTrackPoints().get(1).getTime().getTime());
		assertFalse(gpx.getTracks().get(1).hasName());
	}

	@Test
	public void parsesAndBuildsBackToTheSameValues() throws Exception {
		Gpx gpx = sample();
		assertSample(gpx);
		// build returns the whole document as a string; the version check passes the XML as the
		// failure message so a bad document is printed before it is parsed back.
		String xml = gpx.build();
		assertTrue(xml, xml.contains("version=\"1.1\""));
		assertSample(parse(xml));
	}

	@Test
	public void missingFileOrNullGivesAnEmptyGpx() {
		// A null File and a path that does not exist must both give a Gpx with no parts set,
		// instead of throwing or returning null.
		for (Gpx gpx : new Gpx[] {new Parser().parse(null), new Parser().parse(new File("no/such.gpx"))}) {
			assertFalse(gpx.hasCreator() || gpx.hasMetaData() || gpx.hasWayPoints() || gpx.hasRoutes() || gpx.hasTracks());
		}
	}

	@Test
	public void repeatedTextIsJoinedAndEmptyOrUnknownElementsAreSteppedThrough() throws Exception {
		// Two name elements in metadata are joined into one value, an empty desc leaves the
		// description unset and an empty waypoint name gives null. Unknown elements and
		// extensions, with or without children, are skipped without losing the elements that
		// follow them.
		Gpx gpx = parse("<gpx><metadata><name>A</name><name>B</name><desc/></metadata>"
				+ "<wpt lat=\"1\" lon=\"2\"><name></name><extensions><x>1</x></extensions><cmt>c</cmt><cmt>d</cmt></wpt>"
				+ "<unknown><y/></unknown>"
				+ "<trk><name>t</name><extensions/><trkseg><trkpt lat=\"3\" lon=\"4\"/></trkseg></trk></gpx>");
		assertEquals("AB", gpx.getMetaData().getName());
		assertFalse(gpx.getMetaData().hasDescription());
		WayPoint wp = gpx.getWayPoints().get(0);
		assertNull(wp.getName());
		assertEquals("cd", wp.getComment());
		assertEquals(3.0, gpx.getTracks().get(0).getFirstPoint().getLatitude(), 0);
	}

	@Test
	public void timesAreReadAsUtc() throws Exception {
		// One hour after the epoch with the Z suffix is 3600 s × 1000 = 3600000 ms, which only
		// holds if the time is read as UTC and not in the device's zone.
		Gpx gpx = parse("<gpx><wpt lat=\"1\" lon=\"2\"><time>1970-01-01T01:00:00Z</time></wpt></gpx>");
		assertEquals(3600000L, gpx.getWayPoints().get(0).getTime().getTime());
	}

	@Test
	public void decimalValuesAndFractionalOrOffsetTimesAreKept() throws Exception {
		// 09:00:00.250 at +09:00 is 00:00:00.250 UTC, so 250 ms after the epoch; 00:00:01.5Z gives
		// 1500 ms, so a one-digit fraction is read as tenths of a second.
		Gpx gpx = parse("<gpx><metadata><time>1970-01-01T09:00:00.250+09:00</time></metadata>"
				+ "<trk><name>Logged ride</name><trkseg><trkpt lat=\"35\" lon=\"135.76\">"
				+ "<time>1970-01-01T00:00:01.5Z</time><hdop>0.8</hdop><vdop>1.1</vdop><pdop>1.4</pdop>"
				+ "<ageofdgpsdata>2.5</ageofdgpsdata></trkpt></trkseg></trk></gpx>");
		assertEquals(250L, gpx.getMetaData().getTime().getTime());
		assertEquals("Logged ride", gpx.getTracks().get(0).getName());
		WayPoint point = gpx.getTracks().get(0).getFirstPoint();
		assertEquals(135.76, point.getLongtitude(), 0);
		assertEquals(1500L, point.getTime().getTime());
		assertEquals(0.8, point.getHdop(), 0);
		assertEquals(1.1, point.getVdop(), 0);
		assertEquals(1.4, point.getPdop(), 0);
		assertEquals(2.5, point.getAgeOfDgpsData(), 0);
	}

	@Test
	public void writingInTheGpxNamespaceKeepsAttributesPlainAndFixValuesFromTheSchema() throws Exception {
		// The GPX 1.1 namespace; it is bound to the empty prefix below, so the elements are
		// written without a prefix.
		String ns = "http://www.topografix.com/GPX/1/1";
		Gpx sample = sample();
		WayPoint start = sample.getWayPoints().get(0);
		// Setting a fix value makes the writer emit it; after the reparse it must come back as the
		// lowercase schema word pps.
		start.setFix(Gpx.FIX.PPS);
		StringWriter out = new StringWriter();
		XmlSerializer s = Xml.newSerializer();
		s.setOutput(out);
		s.setPrefix("", ns);
		s.startTag(ns, "gpx");
		// Only the metadata and one waypoint are written, through the static writers, with the
		// same namespace the serializer has bound; build is not used here.
		MetaData.outputXML(s, sample.getMetaData(), ns, "metadata");
		WayPoint.ouputXML(s, start, ns, "wpt");
		s.endTag(ns, "gpx");
		s.endDocument();
		Gpx gpx = parse(out.toString());
		assertEquals("taro@example.com", gpx.getMetaData().getAuthor().getEmail().toString());
		assertEquals("http://example.com/taro", gpx.getMetaData().getAuthor().getLink().getHref());
		assertEquals("Taro", gpx.getMetaData().getCopyright().getAuthor());
		assertEquals(35.01, gpx.getMetaData().getBounds().getMaxLatitude(), 0);
		assertEquals(139.0, gpx.getWayPoints().get(0).getLongtitude(), 0);
		assertEquals("pps", gpx.getWayPoints().get(0).getFix());
	}

	@Test
	public void malformedFileKeepsWhatWasReadBeforeTheFault() throws Exception {
		// The track's name element is never closed, so parsing fails inside trk; the creator and
		// the waypoint finished before the fault are kept and the unfinished track is dropped.
		Gpx gpx = parse("<gpx creator=\"c\"><wpt lat=\"1\" lon=\"2\"><name>w</name></wpt><trk><name>broken</trk>");
		assertEquals("c", gpx.getCreator());
		assertEquals("w", gpx.getWayPoints().get(0).getName());
		assertFalse(gpx.hasTracks());
	}
}
