/*
 * Unit tests that call the clustering code directly: edit distance and gene scores, the UPGMA
 * matrix update and tree build, tree cutting, the distance of the folder leaves share, grouping by
 * CDR3 length and reading file names from standard input. Helpers build CDR3 records and Folder
 * and Leaf trees, and describe prints a tree as nested text so trees compare as strings.
 */
package clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.storage.node.Node;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The scores, merges, cuts and partitions that the clustering jobs rest on.
 */
public class ClusteringRulesTest {

    /**
     * Sets only the id and the sixth argument, the CDR3 length; every other field is null.
     */
    static CDR3 record(String id, int length) {
        return new CDR3(id, null, null, null, null, length, null, null, null, null, null, null, null, null, null);
    }

    static Folder folder(float dist, Node... children) {
        Folder folder = new Folder();
        folder.makeLogicRoot();
        folder.set_dist(dist);
        for (Node child : children) {
            folder.addChildNode(child);
        }
        return folder;
    }

    static Leaf leaf(String id) {
        Leaf leaf = new Leaf();
        leaf.set_id(id);
        return leaf;
    }

    /** The tree as nested text: each folder's distance, then its children in order. */
    static String describe(Node node) {
        if (node instanceof Leaf) {
            return ((Leaf) node).get_id();
        }
        // Example: a folder at distance 0.5 over leaves a and b gives "(0.5 a b)"; a float 1
        // prints as 1.0.
        StringBuilder text = new StringBuilder("(" + ((Folder) node).get_dist());
        for (Node child : node.getAllChildNode()) {
            text.append(' ').append(describe(child));
        }
        return text.append(')').toString();
    }

    @Test
    public void nedCountsEditCostAndAlignmentColumns() {
        DistanceMeasure measure = new DistanceMeasure();
        // one replacement costs 1, one gap costs 3; the gap adds a column to the alignment
        assertArrayEquals(new int[] {1, 4}, measure.NED("ACGT", "acga"));
        assertArrayEquals(new int[] {3, 4}, measure.NED("ACG", "ACGT"));
        assertArrayEquals(new int[] {3, 4}, measure.NED("ACGT", "ACG"));
        assertArrayEquals(new int[] {3, 4}, new DistanceMatrix().NEW_NED("ACG", "ACGT"));
    }

    @Test
    public void geneScoresFollowFamilyNameAndAllele() {
        DistanceMeasure measure = new DistanceMeasure();
        assertEquals(0, measure.VMatrix("IGHV3-23*01", "IGHV3-23*01"));
        assertEquals(5, measure.VMatrix("IGHV1-69*01", "IGHV3-23*01"));
        // within the family a differing name scores 3 and a differing allele 1
        assertEquals(3, measure.VMatrix("IGHV3-23*01", "IGHV3-21*01"));
        assertEquals(1, measure.VMatrix("IGHV3-23*01", "IGHV3-23*04"));
        // names of 10 characters or fewer only match whole
        assertEquals(5, measure.VMatrix("IGHV3-23", "IGHV3-21"));
        assertEquals(0, measure.JMatrix("IGHJ4*02", "IGHJ4*02"));
        assertEquals(1, measure.JMatrix("IGHJ4*02", "IGHJ4*01"));
        assertEquals(3, measure.JMatrix("IGHJ4*02", "IGHJ6*02"));
    }

    @Test
    public void updateDMAveragesTheMergedRowBySize() {
        // Upper triangle without diagonal: row i holds the distances from item i to items i+1 on,
        // so row 0 is d(0,1), d(0,2), d(0,3).
        Float[][] dm = { {1f, 4f, 6f}, {5f, 7f}, {2f} };
        // items 2 and 3 merge: their distances to 0 and 1 are averaged
        assertArrayEquals(new Float[][] { {1f, 5f}, {6f} }, UPGMATreeGenerator.updateDM(dm, 2, 0, 1, 1));
        // items 0 (3 leaves) and 1 (1 leaf) merge: weighted 3 to 1
        assertArrayEquals(new Float[][] { {4.25f, 6.25f}, {2f} }, UPGMATreeGenerator.updateDM(dm, 0, 0, 3, 1));
        // items 1 and 3 merge, with item 2 between them: only distances to the merged item are averaged
        assertArrayEquals(new Float[][] { {3.5f, 4f}, {3.5f} }, UPGMATreeGenerator.updateDM(dm, 1, 1, 1, 1));
    }

    @Test
    public void generateTreeMergesAsNewgenerateTreeOnTheUpperTriangle() {
        float[][] full = { {0f, 1f, 4f, 6f}, {1f, 0f, 5f, 7f}, {4f, 5f, 0f, 2f}, {6f, 7f, 2f, 0f} };
        Float[][] triangle = { {1f, 4f, 6f}, {5f, 7f}, {2f} };
        ArrayList<CDR3> rows = new ArrayList<CDR3>();
        for (int i = 0; i < 4; i++) {
            rows.add(record(String.valueOf(i), 0));
        }
        String expected = describe(UPGMATreeGenerator.newgenerateTree(triangle, rows));
        // Pairs 0,1 at 1 and 2,3 at 2 merge first, and the two groups join at (4+6+5+7)/4=5.5.
        assertEquals("(5.5 (1.0 0 1) (2.0 2 3))", expected);
        // generateTree, given the full symmetric matrix and no records, must print the same tree.
        assertEquals(expected, describe(UPGMATreeGenerator.generateTree(full)));
    }

    @Test
    public void cutFolderTakesTheHighestFoldersWithinTheCut() {
        NewClonalRelate clonal = new NewClonalRelate();
        Folder within = folder(0.3f, leaf("a"), leaf("b"));
        Folder atCut = folder(0.32f, leaf("c"), leaf("d"));
        Folder top = folder(0.5f, within, folder(0.4f, atCut, leaf("e")));
        // The highest folders at or below 0.32 are taken, within and atCut, while the 0.4 and 0.5
        // folders above the cut are searched through.
        List<Folder> clusters = clonal.cutFolder(top, 0.32f);
        assertEquals(2, clusters.size());
        assertTrue(clusters.contains(within) && clusters.contains(atCut));
        // the folder the cut starts from is never a cluster itself
        assertEquals(0, clonal.cutFolder(within, 0.32f).size());
    }

    /**
     * The timeout fails a search that never returns instead of hanging the run.
     */
    @Test(timeout = 10000)
    public void getMaxDistanceTakesTheDeepestSharedFolderOrMinusOne() {
        ClonalRelateClustering clustering = new ClonalRelateClustering();
        Folder top = folder(0.5f, folder(0.25f, leaf("a"), leaf("b")), leaf("c"));
        // a and b share the 0.25 folder as well as the 0.5 top, and the deeper one wins; an id in
        // no leaf gives -1.
        assertEquals(0.25f, clustering.getMaxDistance(top, List.of("a", "b")), 0f);
        assertEquals(-1f, clustering.getMaxDistance(top, List.of("x")), 0f);
    }

    @Test
    public void selectSimilarGroupsLengthsWithTheFirstRecord() {
        ArrayList<CDR3> cdr3s = new ArrayList<CDR3>();
        int[] lengths = {10, 11, 20, 10, 30};
        for (int i = 0; i < lengths.length; i++) {
            cdr3s.add(record("s" + i, lengths[i]));
        }
        List<CDR3> expected = List.of(cdr3s.get(0), cdr3s.get(1), cdr3s.get(3));
        // 3 x 1 <= 0.32 x 11, while 20 and 30 match no head and are left out
        ArrayList<ArrayList<CDR3>> partitions = new PartitionedSetClustering().SelectSimilar(cdr3s);
        assertEquals(1, partitions.size());
        assertEquals(expected, partitions.get(0));
    }

    @Test(timeout = 10000)
    public void answersPipedTogetherReachTheirOwnPrompts() {
        InputStream stdin = System.in;
        try {
            // Both answers sit on the stream before the first read, so the first read must leave
            // the second line for the next prompt.
            System.setIn(new ByteArrayInputStream("in.txt\nout.csv\n".getBytes(StandardCharsets.UTF_8)));
            assertEquals("in.txt", InOutFileName.getInputFilename());
            assertEquals("out.csv", InOutFileName.getOutputFilename());
        } finally {
            // Restored in finally so later tests read the real standard input even when an
            // assertion fails.
            System.setIn(stdin);
        }
    }
}
