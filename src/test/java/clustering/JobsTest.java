/*
 * End-to-end tests that start each clustering job's main class as a separate java process, pipe
 * its answers to standard input and check the files it writes. setUp gives each test a fresh run
 * directory, beside a copy of the repertoire CSV files, holding a nine-row semicolon-separated
 * sample. FindCDR turns the sample into comma-separated CDR3 records, which ClonalRelateClustering
 * and SortClusterOutput read, while NewClonalRelate and PartitionedSetClustering take the sample
 * directly.
 */
package clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job started from its main class in a JVM of its own, with its answers piped to its
 * prompts, in a working directory under a root named ClonalRelate that holds the shipped
 * repertoire files.
 */
public class JobsTest {

    static final String V3 = "GAGGACACGGCCGTATATTACTGTGCGAAAGA";
    static final String V1 = "GAGGACACGGCCGTGTATTACTGTGCGAGAGA";
    static final String V4 = "GAGGACACGGCTGTGTATTACTGTGCGAGAGG";
    static final String J4 = "ACTACTTTGACTACTGGGGCCAGGGAACC";
    static final String J6 = "ATTACTACTACTACTACGGTATGGACGTCTGGGGCCAAGG";
    static final String J3 = "TGATGCTTTTGATATCTGGGGCCAAGG";

    /** Two clonal groups A and B of three, an outlier of each one's CDR3 length, and a row whose D gene is NA. */
    static final String[] SAMPLE = {
        "seqA1;IGHV3-23*01;IGHD3-10*01;IGHJ4*02;" + V3 + ";CT;GGTAT;AG;" + J4 + ";2;0;1",
        "\"seqA2\";\"IGHV3-23*01/IGHV3-23D*01\";\"IGHD3-10*01\";\"IGHJ4*02\";\"" + V3 + "\";\"CC\";\"GGTAT\";\"AG\";\"" + J4 + "\";\"3\";\"0\";\"0\"",
        "seqA3;IGHV3-23*01;IGHD3-10*01;IGHJ4*02;" + V3 + ";CT;GGTTT;AG;" + J4 + ";1;1;0",
        "seqA4;IGHV4-34*01;IGHD2-2*01;IGHJ3*02;" + V4 + ";TT;CCC;GA;" + J3 + ";0;0;0",
        "seqB1;IGHV1-69*01;IGHD5-12*01;IGHJ6*02;" + V1 + ";GGT;TATGGTTCGG;GAC;" + J6 + ";4;0;2",
        "seqB2;IGHV1-69*01;IGHD5-12*01;IGHJ6*02;" + V1 + ";GGT;TATGGTTCGG;GTC;" + J6 + ";5;0;2",
        "seqB3;IGHV1-69*01;IGHD5-12*01;IGHJ6*02;" + V1 + ";GGT;TATGGTTCGA;GAC;" + J6 + ";4;1;2",
        "seqB4;IGHV3-23*01;IGHD1-1*01;IGHJ4*02;" + V3 + ";CCGATAGGACT;TTCAGCCAATG;GGACCTATA;" + J4 + ";0;0;0",
        "seqN1;IGHV3-23*01;NA;IGHJ4*02;" + V3 + ";;;;" + J4 + ";0;0;0",
    };
    /**
     * CDR3_A1 is the last 8 letters of V3, then CT, GGTAT and AG from seqA1, then the first 14
     * letters of J4: 31 letters, the length FindCDR writes after it.
     */
    static final String CDR3_A1 = "GCGAAAGACTGGTATAGACTACTTTGACTAC";
    static final String CDR3_B1 = "GCGAGAGAGGTTATGGTTCGGGACATTACTACTACTACTACGGTATGGACGTC";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File dir;

    @Before
    public void setUp() throws IOException {
        File root = temp.newFolder("ClonalRelate");
        File repertoire = new File(root, "repertoire");
        repertoire.mkdir();
        for (String name : new String[] {"IGHV_Repertoire_CDR3.csv", "IGHJ_Repertoire_CDR3.csv"}) {
            // Copied from ClonalRelate/repertoire under the test's own working directory, so the
            // tests must run from the folder that holds it.
            Files.copy(new File("ClonalRelate/repertoire", name).toPath(), new File(repertoire, name).toPath());
        }
        dir = new File(root, "run");
        dir.mkdir();
        write("sample.txt", SAMPLE);
    }

    /** Starts the main class in dir with the answers piped in one go, and returns what it printed. */
    static String run(File dir, Class<?> main, String... answers) throws Exception {
        // The log sits in the parent of dir, so it never shows among the files the job writes in
        // dir.
        File log = File.createTempFile("job", ".log", dir.getParentFile());
        // Uses the test's own java binary and class path, so the child process runs the compiled
        // classes under test.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), main.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        // Closing the stream after writing ends the job's input, so a job that reads past its
        // answers gets end of stream instead of waiting.
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", answers) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // waitFor gives false after 60 seconds; destroyForcibly then stops a hung job before the
        // log is read, and the assert reports it with its output.
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(main.getSimpleName() + " did not end:\n" + out, ended);
        return out;
    }

    private void write(String name, String... lines) throws IOException {
        Files.write(new File(dir, name).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    private List<String> read(String name) throws IOException {
        return Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
    }

    private void assertFiles(String... names) {
        for (String name : names) {
            assertTrue(name, new File(dir, name).isFile());
        }
    }

    private List<String> cdr3File() throws Exception {
        run(dir, FindCDR.class, "sample.txt", "sample.cdr3.csv");
        return read("sample.cdr3.csv");
    }

    /** The fields of each line before the first n separators. */
    private static List<String> heads(List<String> lines, String separator, int n) {
        List<String> heads = new ArrayList<String>();
        for (String line : lines) {
            // Example: "a,b,c,d" with "," and 3 gives "a,b,c"; a line of fewer fields is padded
            // with null, which join writes as "null".
            heads.add(String.join(separator, Arrays.copyOf(line.split(separator), n)));
        }
        return heads;
    }

    @Test
    public void findCDRWritesOneCdr3RecordForEachRowWithADGene() throws Exception {
        List<String> rows = cdr3File();
        // Of the nine sample rows only seqN1, whose D gene is NA, gives no record.
        assertEquals(8, rows.size());
        // Records are comma-separated: id, three gene names, CDR3 and its length, then the row's
        // fields from the V sequence on.
        assertEquals("seqA1,IGHV3-23*01,IGHD3-10*01,IGHJ4*02," + CDR3_A1 + ",31," + V3 + ",CT,GGTAT,AG," + J4 + ",2,0,1",
                rows.get(0));
        // seqA2 loses its quotes and keeps only the V gene name before "/".
        assertTrue(rows.get(1), rows.get(1).startsWith("seqA2,IGHV3-23*01,IGHD3-10*01,IGHJ4*02,GCGAAAGACCGGTATAGACTACTTTGACTAC,31,"));
        assertTrue(rows.get(4), rows.get(4).startsWith("seqB1,IGHV1-69*01,IGHD5-12*01,IGHJ6*02," + CDR3_B1 + ",53,"));
    }

    @Test
    public void distanceMatrixWritesSymmetricNewNedMatrix() throws Exception {
        write("three.csv", "s1,V,D,J,ACGT", "s2,V,D,J,ACGA", "s3,V,D,J,ACG");
        run(dir, DistanceMatrix.class, "three.csv", "matrix.csv");
        // ACGT/ACGA: one replacement over 4; ACG against the others: one gap (3) over 4
        assertEquals(Arrays.asList("s1,0.0,0.25,0.75", "s2,0.25,0.0,0.75", "s3,0.75,0.75,0.0"), read("matrix.csv"));
    }

    @Test
    public void clonalRelateClusteringCutsTheTreeOfACdr3File() throws Exception {
        List<String> rows = cdr3File();
        // a row of fewer than five fields stops the run before any tree is written
        write("short.csv", rows.get(0), "seqX,V,D", rows.get(1));
        String out = run(dir, ClonalRelateClustering.class, "short.csv", "short-clusters.csv");
        // The run reports the unreadable file and writes no dendrogram.xml, so the short row is
        // not silently skipped.
        assertTrue(out, out.contains("Cannot read short.csv"));
        assertFalse(new File(dir, "dendrogram.xml").exists());

        run(dir, ClonalRelateClustering.class, "sample.cdr3.csv", "clusters.csv");
        assertFiles("dendrogram.xml", "subtrees/1.xml", "subtrees/2.xml");
        // Groups A and B give two subtrees and no third; the outliers seqA4 and seqB4 are in no
        // cluster row.
        assertFalse(new File(dir, "subtrees/3.xml").exists());
        List<String> clusters = read("clusters.csv");
        assertEquals(Arrays.asList("seqA1,1,3", "seqA2,1,3", "seqA3,1,3", "seqB1,2,3", "seqB2,2,3", "seqB3,2,3"),
                heads(clusters, ",", 3));
        // After those three fields a cluster row repeats the CDR3 record without its id.
        assertEquals("seqB3,2,3," + rows.get(6).substring("seqB3,".length()), clusters.get(5));
    }

    @Test
    public void sortClusterOutputJoinsAListingWithCdr3Records() throws Exception {
        List<String> rows = cdr3File();
        // a line with no space, as a trailing blank line, has an empty id and cluster -1
        write("listing.txt", "sequence name cluster", "seqB1 b 2", "seqA1 a 1", "seqA3 a 1", "seqB4 b x", "");
        run(dir, SortClusterOutput.class, "listing.txt", "sample.cdr3.csv", "joined.csv");
        String recordA1 = rows.get(0).substring("seqA1,".length());
        // The header line is dropped and rows are ordered by cluster, -1 first; "x" in seqB4 is
        // not a number and also gives -1, and the third field is the row count of the cluster.
        assertEquals(Arrays.asList("seqB4,-1,2", ",-1,2", "seqA1,1,2", "seqA3,1,2", "seqB1,2,1"), heads(read("joined.csv"), ",", 3));
        assertEquals("seqA1,1,2," + recordA1, read("joined.csv").get(2));

        // a CDR3 line with no comma stops the run instead of dropping the lines after it
        write("broken.csv", "seqB1", rows.get(0));
        String out = run(dir, SortClusterOutput.class, "listing.txt", "broken.csv", "broken-joined.csv");
        // The failure shows as an uncaught RuntimeException in the job's output, and no joined
        // file is left behind.
        assertTrue(out, out.contains("java.lang.RuntimeException"));
        assertFalse(new File(dir, "broken-joined.csv").exists());
    }

    @Test
    public void newClonalRelateClustersIHMMuneAlignOutputInOneStep() throws Exception {
        // Given only the input name, the job derives every output name from it, dropping .txt:
        // sample.dendrogram.xml, its .newick file, the sample.dendrogram.subtrees folder and
        // sample.output.txt.
        run(dir, NewClonalRelate.class, "sample.txt");
        assertFiles("sample.dendrogram.xml", "sample.dendrogram.xml.newick", "sample.dendrogram.subtrees/1.xml",
                "sample.dendrogram.subtrees/1.xml.newick", "sample.dendrogram.subtrees/2.xml.newick");
        List<String> output = read("sample.output.txt");
        // Each line starts with cluster number, cluster size, the CDR3 with its length appended
        // and the id as in the input, quotes kept.
        assertEquals(Arrays.asList("1;3;" + CDR3_A1 + "31;seqA1", "1;3;GCGAAAGACCGGTATAGACTACTTTGACTAC31;\"seqA2\"",
                "1;3;GCGAAAGACTGGTTTAGACTACTTTGACTAC31;seqA3", "2;3;" + CDR3_B1 + "53;seqB1",
                "2;3;GCGAGAGAGGTTATGGTTCGGGTCATTACTACTACTACTACGGTATGGACGTC53;seqB2",
                "2;3;GCGAGAGAGGTTATGGTTCGAGACATTACTACTACTACTACGGTATGGACGTC53;seqB3"), heads(output, ";", 4));
        // the original line is written as given, quotes included
        assertTrue(output.get(1), output.get(1).endsWith(";" + SAMPLE[1]));
    }

    @Test
    public void partitionedSetClusteringClustersEachLengthPartition() throws Exception {
        run(dir, PartitionedSetClustering.class, "sample.txt");
        // Tree files are named from the whole input name plus a partition index, sample.txt.0 and
        // sample.txt.1, while the listing still goes to sample.output.txt.
        assertFiles("sample.txt.0.dendrogram.xml.newick", "sample.txt.0.dendrogram.subtrees/1.xml",
                "sample.txt.1.dendrogram.xml.newick", "sample.txt.1.dendrogram.subtrees/1.xml.newick");
        List<String> output = read("sample.output.txt");
        // Six lines in two clusters of three, each ending with its sample row as given, seqA1
        // first and seqB3 last.
        assertEquals(Arrays.asList("1;3", "1;3", "1;3", "2;3", "2;3", "2;3"), heads(output, ";", 2));
        assertTrue(output.get(0), output.get(0).endsWith(";" + SAMPLE[0]));
        assertTrue(output.get(5), output.get(5).endsWith(";" + SAMPLE[6]));
    }

    @Test
    public void newickConverterWritesTheTreeOfADendrogram() throws Exception {
        // s1 and s2 merge at 0.25, then s3 at 0.75: branches 0.25/2 under the inner node, (0.75-0.25)/2 above it
        Float[][] triangle = { {0.25f, 0.75f}, {0.75f} };
        ArrayList<CDR3> cdr3s = new ArrayList<CDR3>();
        for (String id : new String[] {"s1", "s2", "s3"}) {
            cdr3s.add(ClusteringRulesTest.record(id, 0));
        }
        // newgetTree writes the dendrogram XML in the test's own process, so the converter's run
        // can be checked alone.
        new NewClonalRelate().newgetTree(triangle, new File(dir, "tree.xml").getPath(), cdr3s);
        run(dir, NewickConverter.class, "tree.xml");
        // The result is one line: the root's two children inside one more pair of parentheses,
        // ending with a semicolon.
        assertEquals(Arrays.asList("(((s1:0.125,s2:0.125):0.25,s3:0.25));"), read("tree.xml.newick"));

        String out = run(dir, NewickConverter.class, "missing.xml");
        // A missing input file ends the converter with a RuntimeException in its output and no
        // .newick file.
        assertTrue(out, out.contains("java.lang.RuntimeException"));
        assertFalse(new File(dir, "missing.xml.newick").exists());
    }
}
