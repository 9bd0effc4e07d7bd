package clustering;

import java.util.Comparator;

/**
 * SortCluster Class for Sorting Sequences Based on Generated Clusters
 * Referenced from SortClusterOutput.java
 *
 */
public class SortCluster {
    private String sequenceId; //the id of the sequence
    private int clusterId; //the id of the cluster the sequence was assigned to

    /**
     * Construct a SortCluster object
     * @param sequenceId the specific sequenceId we want to locate
     * @param clusterId its corresponding clusterId
     */
    
    public SortCluster(String sequenceId, int clusterId)
    {
        this.sequenceId = sequenceId;
        this.clusterId = clusterId;
    }

    public String getSequenceId()
    {
        return sequenceId;
    }
    public void setSequenceId(String sequenceId)
    {
        this.sequenceId = sequenceId;
    }
    public int getClusterId()
    {
        return clusterId;
    }
    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    /**
     * Returns a comparator that orders sequences by their clusterId
     */
    public static Comparator<SortCluster> getClusterIdComparator()
    {
        return new Comparator<SortCluster>(){
            public int compare(SortCluster o1, SortCluster o2)
            {
                int clusterId_1 = o1.getClusterId();
                int clusterId_2= o2.getClusterId();
                // Subtraction could overflow for ids far apart in sign, though parse failures only
                // give -1.
                return (clusterId_1 - clusterId_2);
            }
        };
    }
}
