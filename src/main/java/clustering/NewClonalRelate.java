/*
 * Clusters CDR3 records. ClonalRelate reads them with FindCDR, then genTest scores every pair,
 * builds a UPGMA tree and saves it as an XML dendrogram plus a Newick copy. readTest reloads that
 * XML, cuts it at a fixed distance, and writes each cluster's tree and a sorted per-sequence
 * cluster listing. readTest reads the file genTest wrote, so both must run in that order on the
 * same input name and record list; every output name is the input path with its last extension
 * replaced.
 */
package clustering;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.filter.AndFilter;
import com.evralia.common.nodebean.node.base.filter.DoubleAttributeFilter;
import com.evralia.common.nodebean.node.base.filter.HasParentFilter;
import com.evralia.common.nodebean.node.base.filter.NodeClassFilter;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.root.file.FileRootNode;
import com.evralia.common.nodebean.persistence.JDOM.JDOMPersistenceMgr;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NewClonalRelate {
    /**
     * Runs the whole pipeline once and prints the elapsed wall-clock time in milliseconds.
     */
    public static void main(String[] args) throws Exception {
        java.util.Date date1 = new Date();

        long t1 = date1.getTime();
        NewClonalRelate newclonal = new NewClonalRelate();
        newclonal = newclonal.ClonalRelate(newclonal);
        java.util.Date date2 = new Date();
        long t2 = date2.getTime();
        System.out.print(t2 - t1);
        System.out.println("ms");
    }

    /**
     * Returns the instance it was given; both phases share one record list, so the leaf IDs in the
     * saved tree resolve against the same indices.
     */
    public NewClonalRelate ClonalRelate(NewClonalRelate newclonal) throws Exception {
        String inputFilename = InOutFileName.getInputFilename();
        FindCDR findcdr = new FindCDR();

        ArrayList<CDR3> cdr3s = findcdr.getCDR3s(inputFilename);

        this.genTest(inputFilename, cdr3s);

        this.readTest(inputFilename, cdr3s);

        return newclonal;

    }

    public void genTest(String inputFilename, ArrayList<CDR3> cdr3s) {
        Float[][] distanceMatrix = newCalculateDistanceMatrix(cdr3s);
          
        // The input name must contain a dot, otherwise lastIndexOf gives -1 and substring throws;
        // for example data/run1.txt gives the base data/run1 and the tree file
        // data/run1.dendrogram.xml.
        String outFilename = inputFilename.substring(0, inputFilename.lastIndexOf("."));
        newgetTree(distanceMatrix, outFilename + ".dendrogram.xml", cdr3s);

        NewickConverter newick = new NewickConverter();
        newick.converter(outFilename + ".dendrogram.xml");
    }

    public Float[][] newCalculateDistanceMatrix(ArrayList<CDR3> cdr3s) {
        // Builds a jagged upper triangle: row i holds distances from record i to each later
        // record, at index j-i-1. With 4 records row 0 has 3 cells (pairs 0-1, 0-2, 0-3) and row 2
        // has one (2-3); an empty list gives a negative array length and throws.
        Float[][] distanceMatrix = new Float[cdr3s.size() - 1][];
        DistanceMeasure measure = new DistanceMeasure();
            // Creating distance matrix
            for (int i = 0; i < cdr3s.size() - 1; i++) {
                CDR3 cdr3 = cdr3s.get(i);
                Float[] distance_matrix_row = new Float[cdr3s.size() - i - 1];
                String row = cdr3.getCDR3(); // rows
                String vrow = cdr3.getIGHVName();
                String jrow = cdr3.getIGHJName();

                for (int j = i + 1; j < cdr3s.size(); j++) {
                    CDR3 cdr3_1 = cdr3s.get(j);
                    String col = cdr3_1.getCDR3(); // columns
                    String vcol = cdr3_1.getIGHVName();
                    String jcol = cdr3_1.getIGHJName();

                    int disVal[] = measure.NED(row, col);

                    // The cast makes the division floating point; e.g. NED returning {2, 10} with
                    // a V penalty of 0 and a J penalty of 1 gives 3/10 = 0.3.
                    float cell_value = (float) (disVal[0] + measure.VMatrix(vrow, vcol) + measure.JMatrix(jrow, jcol))
                            / disVal[1];
                    distance_matrix_row[j - i - 1] = cell_value;

                } // End of inner for loop
                distanceMatrix[i] = distance_matrix_row;
            } // End of outer for loop
        return distanceMatrix;

    }

    public boolean newgetTree(Float[][] distanceMatrix, String outXMLTree, ArrayList<CDR3> cdr3s) {
        // The UPGMA folder is placed under a logic root named root, which is the layout loadTree
        // expects when it takes the root's first child.
        Folder folder = UPGMATreeGenerator.newgenerateTree(distanceMatrix, cdr3s);// create tree
        FileRootNode rootNode = new FileRootNode("root");
        rootNode.makeLogicRoot();
        rootNode.addChildNode(folder);

        JDOMPersistenceMgr mgr = JDOMPersistenceMgr.getInstance();
        return mgr.save(rootNode, outXMLTree);
    }

    /**
     * Throws on a null name or a missing file; returns null when the loaded root is null, has no
     * children, or its first child is not a Folder.
     */
    public Folder loadTree(String filename) {
        if (filename == null)
            throw new IllegalArgumentException();
        File file = new File(filename);
        if (!file.exists())
            throw new RuntimeException();
        JDOMPersistenceMgr mgr = JDOMPersistenceMgr.getInstance();
        Node node = mgr.loadStandalone(filename);
        Folder folder = null;
        if (node != null) {
            Collection<Node> childList = node.getAllChildNode();
            if (childList.size() > 0) {
                Node[] nodeArray = childList.toArray(new Node[0]);
                Node folderNode = nodeArray[0];
                if (folderNode instanceof Folder) {
                    folder = (Folder) folderNode;
                }
            }
        }
        return folder;
    }

    public List<Folder> cutFolder(Folder folder, float distance) {
        if (folder == null)
            throw new IllegalArgumentException();

        // Combines three conditions: the node is a Folder, its _dist is at most the cut distance,
        // and a HasParentFilter built on _dist greater than the cut; any extracted node that is
        // not a Folder throws.
        DoubleAttributeFilter parentDistFilter = new DoubleAttributeFilter("_dist", distance, "GT");
        DoubleAttributeFilter distFilter = new DoubleAttributeFilter("_dist", distance, "LS_OR_EQ");
        HasParentFilter pFilter = new HasParentFilter(parentDistFilter, false);
        NodeClassFilter classFilter = new NodeClassFilter("_TP_Folder");
        AndFilter nodefilter = new AndFilter(classFilter, distFilter);
        AndFilter filter = new AndFilter(nodefilter, pFilter);
        List<Node> nodes = folder.extract(filter, true);
        List<Folder> folders = new ArrayList<Folder>();
        for (Node node : nodes) {
            if (!(node instanceof Folder))
                throw new RuntimeException();
            Folder f = (Folder) node;
            folders.add(f);
        }

        return folders;
    }

    public void sortCluster(List<SortCluster> clusters) {
        if (clusters == null)
            throw new IllegalArgumentException();

        // Orders clusters in place with SortCluster's cluster-id comparator; a null list throws.
        Collections.sort(clusters, SortCluster.getClusterIdComparator());
    }

    public void readTest(String inputFilename, ArrayList<CDR3> cdr3s) throws Exception {

        String xmlpath = inputFilename.substring(0, inputFilename.lastIndexOf("."))
                + ".dendrogram.xml";

        Folder folder = loadTree(xmlpath);
        // distance at which the tree is cut into clusters
        float dis = (float) 0.32;



        List<Folder> subtrees = cutFolder(folder, dis);

        // Subtree files go in a directory named from the XML path without .xml, e.g.
        // data/run1.dendrogram.subtrees; mkdir creates only that last level.
        File path = new File(xmlpath.substring(0, xmlpath.lastIndexOf("."))
                + ".subtrees");
        if (!path.exists()) {
            path.mkdir();
        }
        String pathString = path.getAbsolutePath();
        StringBuffer sb=new StringBuffer();
        List<SortCluster> clusters = new ArrayList<SortCluster>();
        HashMap<String, Integer> seq_ids = new HashMap<String, Integer>();

        // Maps each sequence ID to its list index; with duplicate IDs the later index wins, and a
        // leaf ID missing from the map makes the unboxing below throw NullPointerException.
        for (int i = 0; i < cdr3s.size(); i++) {
            seq_ids.put(cdr3s.get(i).getSeqID(), i);
        }

        for (int i = 0; i < subtrees.size(); i++) {
            Folder f = subtrees.get(i);
            NodeClassFilter classFilter = new NodeClassFilter("_TP_Leaf");

            List<Node> leafnodes = f.extract(classFilter, true);
            List<String> seqs = new ArrayList<String>();

            for (Node leafnode : leafnodes) {
                if (leafnode instanceof Leaf) {
                    Leaf leaf = (Leaf) leafnode;
                    String leafId = leaf.get_id();

                    if (leafId != null) {
                        try {
                            seqs.add(leafId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            for (int n = 0; n < seqs.size(); n++) {
                int seqInt = seq_ids.get(seqs.get(n));
                // Each line is the 1-based cluster number, the count of extracted leaf nodes, the
                // CDR3 followed directly by its length, then the original string; e.g. cluster 1
                // with 3 leaves and CDR3 ARDY gives 1;3;ARDY4;… while the stored clusterId is the
                // 0-based i.
                String seqString = String.valueOf(i+1)+";" + String.valueOf(leafnodes.size()) + ";" + cdr3s.get(seqInt).getCDR3()
                        + cdr3s.get(seqInt).getCDR3length() + ";"
                        + cdr3s.get(seqInt).getOriginal();
                Integer clusterId = i;
                SortCluster clusterResult = new SortCluster(seqString, clusterId);
                clusters.add(clusterResult);
            }

            FileRootNode rootNode = new FileRootNode("root");
            rootNode.makeLogicRoot();
            rootNode.addChildNode(f);

            JDOMPersistenceMgr mgr = JDOMPersistenceMgr.getInstance();
            // Each cluster tree is saved as <n>.xml using the same 1-based number as the listing,
            // then converted to <n>.xml.newick.
            String filename = pathString + '/' + String.valueOf(i+1) + ".xml";
            mgr.save(rootNode, filename);
            NewickConverter newick = new NewickConverter();
            newick.converter(filename);
        }
        sortCluster(clusters);

        for (int i = 0; i < clusters.size(); i++) {

            SortCluster clust = clusters.get(i);
            sb.append(clust.getSequenceId());
            // Lines are joined by newlines, with none after the last line.
            if (i < clusters.size() - 1) {
                sb.append("\n");
            }
        }
        try {


            // The listing goes to the input base name plus .output.txt; any write failure is
            // rethrown to the caller.
            PrintWriter writer = new PrintWriter(inputFilename.substring(0, inputFilename.lastIndexOf("."))+".output.txt");
            writer.print(sb.toString());
            writer.flush();
            writer.close();
        } catch (Exception e) {
            throw e;
        }

    }



}
