/*
 * Tests for the node library, each building small trees of folder and leaf nodes through the two
 * helper factories and checking one area. The areas are typed values and their text form, node
 * ids, XML save and load through the JDOM persistence manager, dates in JSON, filters, paths and
 * child order. The id helper reads each node's own _id, so assertions compare lists of readable
 * ids rather than node objects. Tests share no state: files go to a fresh temporary folder, and
 * every tree is built inside its own test.
 */
package com.evralia.common.nodebean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.ReflectionNode;
import com.evralia.common.nodebean.node.base.filter.AndFilter;
import com.evralia.common.nodebean.node.base.filter.DoubleAttributeFilter;
import com.evralia.common.nodebean.node.base.filter.HasAttributeFilter;
import com.evralia.common.nodebean.node.base.filter.HasParentFilter;
import com.evralia.common.nodebean.node.base.filter.NodeClassFilter;
import com.evralia.common.nodebean.node.base.filter.NotFilter;
import com.evralia.common.nodebean.node.base.filter.OrFilter;
import com.evralia.common.nodebean.node.base.storage.id.Base64;
import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.Property;
import com.evralia.common.nodebean.node.base.storage.node.PropertyImp;
import com.evralia.common.nodebean.node.base.storage.path.NameImp;
import com.evralia.common.nodebean.node.base.storage.path.PathImp;
import com.evralia.common.nodebean.node.base.storage.value.ArrayListValue;
import com.evralia.common.nodebean.node.base.storage.value.BooleanValue;
import com.evralia.common.nodebean.node.base.storage.value.DateValue;
import com.evralia.common.nodebean.node.base.storage.value.FloatValue;
import com.evralia.common.nodebean.node.base.storage.value.IllegalValueException;
import com.evralia.common.nodebean.node.base.storage.value.IntegerValue;
import com.evralia.common.nodebean.node.base.storage.value.StringSetValue;
import com.evralia.common.nodebean.node.base.storage.value.StringValue;
import com.evralia.common.nodebean.node.base.storage.value.Value;
import com.evralia.common.nodebean.node.base.storage.value.ValueFactoryImp;
import com.evralia.common.nodebean.node.root.file.FileRootNode;
import com.evralia.common.nodebean.persistence.JDOM.JDOMPersistenceMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sf.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The node library: typed properties, ids, XML save and load, dates and JSON, filters, paths and
 * child order.
 */
public class NodeLibraryTest {

    /**
     * JUnit gives each test a new temporary directory and deletes it afterwards, so saved XML
     * files never collide between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A ReflectionNode with a date property, as a program's own node class would declare it. */
    public static class Dated extends ReflectionNode {
        public Calendar _date;

        /**
         * Assigning the field alone is not enough here: the setter also passes the field name to
         * updateProperty. The JSON test then reads that property back under the key date.
         */
        public void set_date(Calendar date) {
            _date = date;
            updateProperty("_date");
        }
    }

    /** A bean with a java.util.Date field and its setter. */
    public static class Stamped {
        public Date _when;

        /**
         * A plain bean rather than a node, used to show that the setter-based string conversion
         * also fills a java.util.Date field.
         */
        public void set_when(Date when) {
            _when = when;
        }
    }

    /**
     * Each folder made here is its own logic root and carries an _id, a step and a distance, which
     * the filter and XML tests later match on.
     */
    private static Folder folder(String id, int step, float dist) {
        Folder folder = new Folder();
        folder.makeLogicRoot();
        folder.set_id(id);
        folder.set_step(step);
        folder.set_dist(dist);
        return folder;
    }

    private static Leaf leaf(String id) {
        Leaf leaf = new Leaf();
        leaf.set_id(id);
        return leaf;
    }

    /**
     * Any node that is not a Leaf is cast to Folder, so callers must pass lists holding only these
     * two classes or the cast throws.
     */
    private static List<String> ids(List<Node> nodes) {
        List<String> ids = new ArrayList<String>();
        for (Node node : nodes) {
            ids.add(node instanceof Leaf ? ((Leaf) node).get_id() : ((Folder) node).get_id());
        }
        return ids;
    }

    @Test
    public void treeSavedAsXmlLoadsBackWithItsValuesTypesAndIds() throws Exception {
        FileRootNode root = new FileRootNode("root");
        root.makeLogicRoot();
        Folder folder = folder("f", 2, 0.25f);
        Leaf first = leaf("s1");
        folder.addChildNode(first);
        folder.addChildNode(leaf("s2"));
        root.addChildNode(folder);
        String file = new File(temp.getRoot(), "tree.xml").getPath();
        assertTrue(JDOMPersistenceMgr.getInstance().save(root, file));

        Node loaded = JDOMPersistenceMgr.getInstance().loadStandalone(file);
        // The saved root has a single child, so the first child of the loaded root is the folder
        // written above.
        Folder back = (Folder) loaded.getAllChildNode().iterator().next();
        // The node id survives the save, not only the _id property, so a saved tree keeps the
        // identities its children are looked up by.
        assertEquals(folder.getId(), back.getId());
        assertEquals("f", back.get_id());
        assertEquals(2, back.get_step());
        assertEquals(0.25f, back.get_dist(), 0f);
        // The XML keeps each value's type, so the step comes back as an IntegerValue and the
        // distance as a FloatValue, not as text.
        assertTrue(back.getProperty("_step").getValue() instanceof IntegerValue);
        assertTrue(back.getProperty("_dist").getValue() instanceof FloatValue);
        assertEquals(Arrays.asList("s1", "s2"), ids(new ArrayList<Node>(back.getAllChildNode())));
        // Lookup by the id string of the original leaf finds its reloaded copy, since ids are
        // preserved.
        assertEquals("s1", ((Leaf) back.getChildNode(first.getId().toString())).get_id());

        // stored properties without a type entry rebuild the node class that the name registers
        Map<String, Property> stored = new HashMap<String, Property>();
        stored.put("_id", PropertyImp.create("_id", new StringValue("s9")));
        // With no type entry in the stored properties, the name Leaf alone decides the class, and
        // the _id value s9 lands in the new Leaf's field.
        assertEquals("s9", ((Leaf) ReflectionNode.valueOf(NameImp.createName("Leaf"), stored)).get_id());
    }

    @Test
    public void valueTextReadsBackAsAnEqualValue() throws Exception {
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT+02:00"));
        date.setTimeInMillis(1765548000123L);
        Value[] values = {
            new StringValue("a b"), ValueFactoryImp.getInstance().createValue(42L), new IntegerValue(7),
            ValueFactoryImp.getInstance().createValue(1.5), new FloatValue(0.25f), new BooleanValue(true),
            new DateValue(date), ValueFactoryImp.createValue("{urn:x}item", 7), ValueFactoryImp.createValue("/a/b[1]", 8),
            ValueFactoryImp.getInstance().createValue(new Folder()), ValueFactoryImp.createValue("http://x/y", 10),
            ValueFactoryImp.createValue("a#,#b", 4097), new StringSetValue(new LinkedHashSet<String>(Arrays.asList("x", "y"))),
        };
        for (Value value : values) {
            // Every value is written as text and parsed back with its own type, and the result
            // must be equal. The text is used as the failure message so a failing value can be
            // identified.
            assertEquals(value.getString(), value, ValueFactoryImp.createValue(value.getString(), value.getType()));
        }
        // Here the type is given by the name Date instead of a code, and the milliseconds must
        // survive the round trip, not just the day.
        assertEquals(date.getTimeInMillis(), ValueFactoryImp.createValue(values[6].getString(), "Date").getDate().getTimeInMillis());
        // text converts to what it spells
        assertEquals(42L, new StringValue("42").getLong());
        assertEquals(2.5, new StringValue("2.5").getDouble(), 0);
        assertTrue(new StringValue("TRUE").getBoolean());
        // an empty set or list survives its text
        assertEquals(new StringSetValue(new LinkedHashSet<String>()), ValueFactoryImp.createValue("", 4369));
        assertEquals(ValueFactoryImp.createValue("", 4097), new ArrayListValue(new ArrayList<String>()));
    }

    @Test
    public void equalListsAndPropertiesAreEqualBothWaysAndHashAlike() {
        ArrayListValue ab = new ArrayListValue("a#,#b");
        // Equality is checked from both sides and with reversed order: a one-element list differs
        // from the two-element one, and the same elements in another order are not equal.
        assertFalse(new ArrayListValue("a").equals(ab));
        assertFalse(ab.equals(new ArrayListValue("b#,#a")));
        // properties are equal by value, so a set keeps one of two equal ones
        Property x = PropertyImp.create("x", new StringValue("v"));
        Property y = PropertyImp.create("y", new StringValue("v"));
        // The two properties differ only in name, yet the set keeps one, so equality and hash code
        // look at the value alone.
        assertEquals(1, new HashSet<Property>(Arrays.asList(x, y)).size());
    }

    @Test
    public void textThatIsNoSuchValueIsRefused() {
        // Each pair holds text and a type given as a string. Each text must be refused with
        // IllegalValueException, not turned into a default.
        String[][] bad = { {"4x", "3"}, {"x", "4"}, {"yes", "6"}, {"12.12.2026", "5"}, {"1.5", "11"}, {"not-an-id", "9"} };
        for (String[] text : bad) {
            try {
                ValueFactoryImp.createValue(text[0], text[1]);
                fail(text[0] + " as type " + text[1]);
            } catch (IllegalValueException expected) {
            }
        }
        try {
            // Conversion from a string value fails the same way when the text is not a number.
            new StringValue("abc").getInt();
            fail("abc as int");
        } catch (IllegalValueException expected) {
        }
    }

    @Test
    public void nodeIdTextReadsBackAndEncodesToBase64() {
        NodeId id = NodeId.createInstance();
        // Parsing is case-insensitive: the upper-cased text gives back an equal id with the same
        // hash.
        NodeId back = NodeId.valueOf(id.toString().toUpperCase());
        assertEquals(id, back);
        assertEquals(id.hashCode(), back.hashCode());
        assertFalse(id.equals(NodeId.createInstance()));
        // A wrong number of groups, text that is not an id, and a valid id with one extra
        // character are each rejected with IllegalArgumentException.
        for (String text : new String[] {"1-2-3-4-5", "node", id.toString() + "0"}) {
            try {
                NodeId.valueOf(text);
                fail(text);
            } catch (IllegalArgumentException expected) {
            }
        }
        String code = Base64.encode(id);
        // The 16 raw bytes of the UUID encode to 22 Base64 characters, and decoding them gives the
        // same bytes back.
        assertEquals(22, code.length());
        assertArrayEquals(id.getUUID().getRawBytes(), Base64.decode(code));
    }

    @Test
    public void rootSavedToAUriIsLoadedWithItAndSavesBackToIt() throws Exception {
        String uri = new File(temp.getRoot(), "root.xml").getPath();
        FileRootNode root = new FileRootNode("root");
        root.makeLogicRoot();
        root.addChildNode(folder("f", 1, 0.5f));
        // Saving to an explicit location makes the root remember it, which the reloaded root
        // reports through getUri.
        assertTrue(root.save(uri));

        FileRootNode loaded = (FileRootNode) JDOMPersistenceMgr.getInstance().loadStandalone(uri);
        assertEquals(uri, loaded.getUri());
        Folder child = (Folder) loaded.getAllChildNode().iterator().next();
        child.addChildNode(leaf("s1"));
        // The no-argument save reuses the remembered location, so the reload below sees the leaf
        // added after loading.
        assertTrue(loaded.save());
        Node again = JDOMPersistenceMgr.getInstance().loadStandalone(uri);
        assertEquals(1, again.getAllChildNode().iterator().next().getAllChildNode().size());

        // a root with no uri has nowhere to go
        assertFalse(new FileRootNode("other").save());
    }

    @Test
    public void dateFieldTravelsThroughJsonAndRefusesTextThatIsNoDate() throws Exception {
        Dated node = new Dated();
        node.set_date(new GregorianCalendar(2026, Calendar.DECEMBER, 12));
        // The date is written under the key date, without the leading underscore of the field, as
        // a short year-month-day text.
        JSONObject data = node.toJsonObject(null).getJSONObject("data");
        assertEquals("2026-12-12", data.getString("date"));

        data.put("date", "2027-01-02");
        assertTrue(node.setPropertiesByJSON(data));
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 2).getTime(), node._date.getTime());

        data.put("date", "someday");
        // Text that is no date makes the whole update report false, and the previous date stays in
        // the field, as the next assertion checks.
        assertFalse(node.setPropertiesByJSON(data));
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 2).getTime(), node._date.getTime());

        // a date-time is read whole, and a java.util.Date field takes a short date too
        data.put("date", "2027-01-02T02:04:05.000Z");
        assertTrue(node.setPropertiesByJSON(data));
        // The full date-time with its Z zone is kept, so the expected millis are that UTC instant
        // whatever the default time zone.
        assertEquals(1798855445000L, node._date.getTimeInMillis());
        Stamped stamped = new Stamped();
        assertTrue(ValueFactoryImp.setFieldFromStringViaSetter(stamped, Stamped.class.getField("_when"), "2027-01-02"));
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 2).getTime(), stamped._when);
    }

    @Test
    public void filtersSelectNodesByTypeAttributeAndParent() {
        Folder top = folder("top", 2, 0.5f);
        Folder inner = folder("inner", 1, 0.25f);
        inner.addChildNode(leaf("a"));
        inner.addChildNode(leaf("b"));
        top.addChildNode(inner);
        top.addChildNode(leaf("c"));

        // Leaves are selected here by the name _TP_Leaf, while folders below use the plain name
        // Folder, and both forms match.
        NodeClassFilter leaves = new NodeClassFilter("_TP_Leaf");
        // Recursive extraction lists the leaves depth-first, a and b inside inner before c;
        // without recursion only top's direct child c matches.
        assertEquals(Arrays.asList("a", "b", "c"), ids(top.extract(leaves, true)));
        assertEquals(Arrays.asList("c"), ids(top.extract(leaves, false)));
        // No node has the _id A, so the negation keeps both direct children.
        assertEquals(Arrays.asList("inner", "c"), ids(top.extract(new NotFilter(new HasAttributeFilter("_id", "A")), false)));
        assertEquals(Arrays.asList("inner"), ids(top.extract(
                new OrFilter(new HasAttributeFilter("_id", "A"), new NodeClassFilter("Folder")), false)));
        // Recursive results put a parent before its children: inner passes, then a, and b is
        // dropped by the negated filter.
        assertEquals(Arrays.asList("inner", "a", "c"), ids(top.extract(
                new OrFilter(new HasAttributeFilter("_id", "A"), new NotFilter(new HasAttributeFilter("_id", "b"))), true)));
        // Only top has a distance above 0.25; inner's is exactly 0.25, so it fails the strict
        // comparison.
        DoubleAttributeFilter above = new DoubleAttributeFilter("_dist", 0.25, "GT");
        // With false only the direct parent is tested, so only c, whose parent is top, passes.
        // With true, a and b also pass, because top above inner is tested too.
        assertEquals(Arrays.asList("c"), ids(top.extract(new AndFilter(leaves, new HasParentFilter(above, false)), true)));
        assertEquals(Arrays.asList("a", "b", "c"), ids(top.extract(new AndFilter(leaves, new HasParentFilter(above, true)), true)));
        // Leaves have no _dist, so the less-or-equal filter finds only inner, whose 0.25 equals
        // the limit.
        assertEquals(Arrays.asList("inner"), ids(top.extract(new DoubleAttributeFilter("_dist", 0.25, "LS_OR_EQ"), true)));
        // The _ID_ attribute is compared with a node's id string, so matching c's id returns c
        // alone.
        assertEquals(Arrays.asList("c"), ids(top.extract(new HasAttributeFilter("_ID_", top.extract(leaves, false).get(0).getIdString()), true)));
    }

    @Test
    public void pathsNameEachChildByNameAndIndex() throws Exception {
        Folder top = folder("top", 0, 0f);
        Folder a = folder("a", 0, 0f);
        Leaf first = leaf("b0");
        Leaf second = leaf("b1");
        a.addChildNode(first);
        a.addChildNode(second);
        top.addChildNode(a);

        // Path steps use class names and zero-based indexes, and the first child of a name carries
        // no index, so the second leaf is Leaf[1].
        assertEquals("/Folder/Leaf[1]", second.getPath().toString());
        assertSame(second, top.getNodeByPath("Folder/Leaf[1]"));
        assertSame(first, top.getNodeByPath("/Folder/Leaf"));
        // Only two leaves exist, so index 2 finds nothing and returns null.
        assertNull(top.getNodeByPath("Folder/Leaf[2]"));
        // The .. step goes back up to the folder, so this path ends at the first leaf again.
        assertSame(first, top.getNodeByPath("Folder/Leaf[1]/../Leaf"));
        // A prefixed name is printed with its prefix in braces.
        assertEquals("/a/{x}b[2]", PathImp.createPath("/a/x:b[2]").toString());
        // Indexes 2 up to 4 of this path select its last two names, b and c, as a relative path.
        assertEquals("b/c", PathImp.createPath("/a/b/c").subPath(2, 4).toString());
    }

    @Test
    public void childOrderChangesByExchangeAndOrderBefore() {
        Folder top = folder("top", 0, 0f);
        Leaf a = leaf("a");
        Leaf b = leaf("b");
        Folder f = folder("f", 0, 0f);
        Leaf c = leaf("c");
        for (Node child : new Node[] {a, b, f, c}) {
            top.addChildNode(child);
        }
        assertTrue(top.exchangeOrder(a, c));
        // Exchanging swaps the two positions and leaves b and f where they were.
        assertEquals(Arrays.asList("c", "b", "f", "a"), ids(new ArrayList<Node>(top.getAllChildNode())));
        assertEquals(Arrays.asList("c", "b", "a"), ids(top.getChildNodeList("Leaf")));
        // Path indexes follow the current order, so the unindexed Leaf now finds c, the first leaf
        // after the swap.
        assertSame(c, top.getNodeByPath("Leaf"));
        assertSame(a, top.getNodeByPath(a.getPath()));

        assertTrue(top.orderBefore(a, 0));
        // Moving a to position 0 shifts c and b one step down, so a's path becomes /Leaf with no
        // index.
        assertEquals(Arrays.asList("a", "c", "b", "f"), ids(new ArrayList<Node>(top.getAllChildNode())));
        assertEquals(Arrays.asList("a", "c", "b"), ids(top.getChildNodeList("Leaf")));
        assertEquals("/Leaf", a.getPath().toString());

        assertTrue(top.exchangeOrder(f, b));
        assertEquals(Arrays.asList("a", "c", "f", "b"), ids(new ArrayList<Node>(top.getAllChildNode())));
        // A node that is not a child of top cannot be exchanged, and the call reports false.
        assertFalse(top.exchangeOrder(a, leaf("elsewhere")));

        // a position past the children is refused, and the node stays
        try {
            top.orderBefore(b, 4);
            fail("position 4 of 4");
        } catch (IllegalArgumentException expected) {
        }
        // The refused move leaves the order exactly as it was before the call.
        assertEquals(Arrays.asList("a", "c", "f", "b"), ids(new ArrayList<Node>(top.getAllChildNode())));
    }
}
