/*
 * Joins a clustering result with a CDR3 file, giving one line per sequence with its cluster id,
 * the cluster's size and the sequence's CDR3 record. main reads the cluster assignments and sorts
 * them by cluster id, then loads the CDR3 file into seqList keyed by sequence id. matchcluster
 * builds ClustFinal from both lists, and outputMatch writes it. readiHMMune must run before
 * matchcluster, and matchcluster before outputMatch, because each reads the field the step before
 * it fills.
 */
package clustering;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SortClusterOutput Class for Sorting Sequences Based on Generated Clusters
 *
 */
public class SortClusterOutput {

    /**
     * Maps a sequence id (the first CSV field) to the rest of its line, with the commas kept.
     */
    private Map<String, String> seqList;
    /**
     * One row per assignment in sorted order: id, cluster id, cluster size, then the CDR3 record.
     */
    private ArrayList<List<String>> ClustFinal;

    public static void main(String[] args) throws Exception{

        SortClusterOutput sortClusterOutput = new SortClusterOutput();

        System.out.println("Please input clustering result first.");
        String inputFilename = InOutFileName.getInputFilename();

        List<SortCluster> clusters = sortClusterOutput.read(inputFilename);

        // Sorting before matching makes the output rows grouped by cluster.
        sortClusterOutput.sortCluster(clusters);


        System.out.println("Please enter CDR3 file name this time.");
        String CDR3Filename =InOutFileName.getInputFilename();


        sortClusterOutput.readiHMMune(CDR3Filename);
        sortClusterOutput.matchcluster(clusters);


        System.out.println("Please enter the file name for output");

        String outMatchFilename = InOutFileName.getOutputFilename();
        sortClusterOutput.outputMatch(outMatchFilename);


    }

    //sort the clustering result by clusterID
    public void sortCluster(List<SortCluster> clusters) {
        if(clusters == null)
        {
            throw new IllegalArgumentException();
        }

        // Collections.sort is stable, so entries with equal cluster ids keep their file order; the
        // comparator subtracts ids, which orders correctly while the difference fits in an int.
        Collections.sort(clusters, SortCluster.getClusterIdComparator());
    }
    public List<SortCluster> read(String inputFilename)throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(inputFilename))));
        String input = null;
        // n counts the lines read; only the first, at n == 0, is skipped as a header.
        int n =-1;// used to skip the first (header) line
        List<SortCluster> clusters = new ArrayList<SortCluster>();
        while((input = reader.readLine())!= null)
        {


            ++n;
            if (n == 0)
            {
                continue;
            }
            // The id is the text before the first space and the cluster id the text after the last
            // space, so "seq7 x 12" gives seq7 and 12; a line with no space yields an empty id and
            // the whole line as cluster text.
            String seqString = input.substring(0, input.indexOf(" ") + 1);
            seqString = seqString.trim();
            String clusterString = input.substring(input.lastIndexOf(" ") + 1);
            clusterString = clusterString.trim();
            // Cluster text that is not an integer leaves -1 after the stack trace, so such entries
            // sort before every non-negative id.
            int clusterId = -1;
            try
            {
                clusterId = Integer.parseInt(clusterString);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            SortCluster clusterResult = new SortCluster(seqString,clusterId);
            clusters.add(clusterResult);

        }
        reader.close();
        return clusters;

    }

    public boolean readiHMMune(String CDR3Filename) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(CDR3Filename))));

            String input = null;
            seqList = new HashMap<String, String>();

            while ((input = reader.readLine()) != null) {

                // Quotes are removed, the first field is the key and the rest are joined back with
                // commas as the value; a line with one field throws and stops the program.
                String[] inputList = input.replace("\"","").split(",");

                String seqId=inputList[0];

                String seqInfo=inputList[1];
                for(int i=2;i<inputList.length;i++){
                    seqInfo=seqInfo+","+inputList[i];
                }


                System.out.println(seqId);

                // A repeated id keeps the later line's record.
                seqList.put(seqId, seqInfo);

            }
            reader.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return false;

    }

    public void output(List<SortCluster> clusters, String filename)
    {
        File outputFile = new File(filename);
        // Unlike outputMatch, this method refuses to overwrite; rows are id,clusterId with no
        // newline after the last one.
        if(outputFile.exists())
        {
            throw new RuntimeException("file already exists, please try another filename for output");
        }

        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < clusters.size();i++)
        {
            SortCluster result = clusters.get(i);
            sb.append(result.getSequenceId());
            sb.append(",");
            sb.append(String.valueOf(result.getClusterId()));
            if(i < clusters.size()-1)sb.append("\n");
        }
        try {
            PrintWriter writer = new PrintWriter(new FileOutputStream(
                    outputFile));
            writer.print(sb.toString());
            writer.flush();
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public void matchcluster(List<SortCluster> clusters) {
        ClustFinal=new ArrayList<List<String>>();
        //use treemap object for sorted key set
        Map<Integer, Integer> occurs = new TreeMap<Integer, Integer>();


        //count the occurrence for each cluster

        for (int i = 0; i < clusters.size(); i++) {

            SortCluster clust = clusters.get(i);

            // The first pass counts entries per cluster id: for ids 1, 1, 2 the counts are 2, 2
            // and 1, and the second pass attaches each entry's count.
            int clusterId = clust.getClusterId();

            Integer occurences = occurs.get(clusterId);
            if (occurences == null) {
                occurences = new Integer(1);
                occurs.put(clusterId, occurences);
            } else {
                occurences = new Integer((occurences.intValue() + 1));
                occurs.put(clusterId, occurences);
            }
        }


        // seqList must already be filled by readiHMMune, or the lookup below fails on null.
        for (int i = 0; i < clusters.size(); i++) {
            List<String> matchLine=new ArrayList<String>();
            SortCluster clust = clusters.get(i);
            String seqId=clust.getSequenceId();
            matchLine.add(seqId);
            matchLine.add(String.valueOf(clust.getClusterId()));

            // An id missing from the CDR3 file gets an empty record.
            String seqInfo=seqList.getOrDefault(seqId, "");
            // Every cluster id was counted in the first pass, so this count is never null.
            String occur=String.valueOf(occurs.get(clust.getClusterId()));
            matchLine.add(occur);
            // seqInfo keeps its commas, so the written row has two more columns than the matching
            // CDR3 line.
            matchLine.add(seqInfo);

            ClustFinal.add(matchLine);
        }
    }
    public void outputMatch(String outMatchFilename){
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < ClustFinal.size(); i++) {

            for (int j = 0; j < ClustFinal.get(i).size(); j++) {

                sb.append(ClustFinal.get(i).get(j));
                if(j<ClustFinal.get(i).size()-1) sb.append(",");
                else sb.append("\n");
            }



            // The file is opened inside the row loop, so after each row it is rewritten with all
            // rows gathered so far; the last write holds every row, and with no rows no file is
            // written.
            try {
                PrintWriter writer = new PrintWriter(outMatchFilename);
                writer.print(sb.toString());
                writer.flush();
                writer.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }
}
