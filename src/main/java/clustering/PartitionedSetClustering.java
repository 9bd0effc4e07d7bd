/*
 * Groups CDR3 records into partitions of similar length, and for each partition writes an input
 * file, loads the dendrogram XML at a path derived from that file's name, cuts the tree at
 * distance 0.32 into subtrees, and turns each subtree into result lines. PartionSets drives the
 * flow: SelectSimilar builds the partitions and paritionedSetReadset handles one partition at a
 * time. A single StringBuffer is passed through every call, gathers all lines, and is finally
 * written to one output file. The static cluster_id counter is shared by all partitions, so
 * cluster numbers keep rising from one partition to the next.
 */
package clustering;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.filter.NodeClassFilter;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.root.file.FileRootNode;
import com.evralia.common.nodebean.persistence.JDOM.JDOMPersistenceMgr;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PartitionedSetClustering {
	/**
	 * Shared by every call of paritionedSetReadset and never reset, so numbering continues across
	 * partitions and across repeated runs in the same JVM.
	 */
	private static Integer cluster_id = 0;
	
	public static void main(String[] args) throws Exception{
		Date date1 = new Date();
		long t1 = date1.getTime();
		PartitionedSetClustering partionSets = new PartitionedSetClustering();
		partionSets = partionSets.PartionSets(partionSets);
		Date date2 = new Date();
		long t2 = date2.getTime();
		// Prints the elapsed wall-clock time of the whole run in milliseconds.
		System.out.print(t2-t1);
		System.out.println("ms");	
	}
	
	public PartitionedSetClustering PartionSets(PartitionedSetClustering partset) throws Exception{
		String inputFilename = InOutFileName.getInputFilename();
		FindCDR findcdr = new FindCDR();
		ArrayList<CDR3> cdr3s = findcdr.getCDR3s(inputFilename);
		ArrayList<ArrayList<CDR3>> partitioned = SelectSimilar(cdr3s);
		
		NewClonalRelate newclonal = new NewClonalRelate();
        StringBuffer sb = new StringBuffer();
		for (int i = 0; i < partitioned.size(); i++){
			// Partition files append the partition index, e.g. input "reads.fa" gives
			// "reads.fa.0.txt", "reads.fa.1.txt"; paritionedSetReadset derives the dendrogram path
			// from this same name, so the two must stay in step.
			String update_input = inputFilename + "." + Integer.toString(i) + ".txt";
			newclonal.genTest(update_input, partitioned.get(i));
			sb = paritionedSetReadset(update_input, partitioned.get(i),sb);
		}
		try{
            // Output goes beside the input with its last extension replaced, e.g. "reads.fa"
            // becomes "reads.output.txt"; an input name without a dot makes lastIndexOf return -1
            // and substring throw.
            PrintWriter writer = new PrintWriter(inputFilename.substring(0, inputFilename.lastIndexOf("."))+".output.txt");
            writer.print(sb.toString());
            writer.flush();
            writer.close();
       } catch (Exception e){
    	   throw e;
       }
		return partset;
	}
	
	/**
	 * Only the first remaining record's length is compared with the others, so a group holds
	 * records close to that seed, not necessarily to each other. The list passed in is cut down to
	 * at most one element, and a final leftover record is never placed in any partition.
	 */
	public ArrayList<ArrayList<CDR3>> SelectSimilar(ArrayList<CDR3> cdr3s){
		ArrayList<ArrayList<CDR3>> partitioned = new ArrayList<ArrayList<CDR3>>();
		
		while (cdr3s.size()>1){
			int li = cdr3s.get(0).getCDR3length();
			ArrayList<CDR3> partitioned_set = new ArrayList<CDR3>();
			
			for (int j = 1; j < cdr3s.size(); j++){
				int lj = cdr3s.get(j).getCDR3length();
				// The length gap is scaled by 3 and allowed up to 32% of the longer length:
				// lengths 10 and 11 give 3 <= 3.52 and join, while 10 and 12 give 6 > 3.84 and do
				// not.
				int dif = 3 * Math.abs(li-lj);
				int alignment_length = Math.max(li, lj);
				if (dif <= 0.32 * alignment_length){
					// The seed is added only on its first match, so a seed with no matches leaves
					// the set empty.
					if(!partitioned_set.contains(cdr3s.get(0))){
						partitioned_set.add(cdr3s.get(0));
					}
					partitioned_set.add(cdr3s.get(j));
				}
			}
			if (partitioned_set.size()>0){
				partitioned.add(partitioned_set);
				cdr3s.removeAll(partitioned_set);//remove similar lengths from cdr3 vector
			}else{
				cdr3s.remove(cdr3s.get(0));//remove the first cdr3 as no similar lengths
			}
		}
	return partitioned;
	}
	
	public StringBuffer  paritionedSetReadset(String inputFilename,ArrayList<CDR3> cdr3s,  StringBuffer sb) throws Exception{
		NewClonalRelate newclonal = new NewClonalRelate();
		// For "reads.fa.0.txt" this becomes "reads.fa.0.dendrogram.xml", and the subtree folder
		// below becomes "reads.fa.0.dendrogram.subtrees".
		String xmlpath = inputFilename.substring(0, inputFilename.lastIndexOf(".")) + ".dendrogram.xml";
		Folder folder = newclonal.loadTree(xmlpath);	
		float dis = 0.32F;
		List<Folder> subtrees = newclonal.cutFolder(folder,dis);	
		
		File path = new File(xmlpath.substring(0, xmlpath.lastIndexOf(".")) + ".subtrees");
		if (!path.exists()) {
			// mkdir creates only the last directory level, and its result is not checked.
			path.mkdir();		
		}
		String pathString = path.getAbsolutePath();
		
		List<SortCluster> clusters = new ArrayList<SortCluster>();
		// Lets leaf ids be turned back into CDR3 records of this partition; a later duplicate id
		// overwrites an earlier one.
		HashMap<String,Integer> seq_ids = new HashMap<String,Integer>();
		for (int i = 0; i < cdr3s.size(); i++){
			seq_ids.put(cdr3s.get(i).getSeqID(), i);//build a id list for hashmap
		}
		
		for (int i = 0; i < subtrees.size(); i++){
			cluster_id++;
			Folder f = subtrees.get(i);
			NodeClassFilter classFilter = new NodeClassFilter("_TP_Leaf");
			List<Node> leafnodes = f.extract(classFilter, true);
			List<String> seqs = new ArrayList<String>();//all the sequence ids in the current subtree (cluster of one common ancestor)
			for (Node leafnode : leafnodes){
				if (leafnode instanceof Leaf){
					Leaf leaf = (Leaf)leafnode;
					String leafId = leaf.get_id();
					if(leafId !=null){
						try{
							seqs.add(leafId);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			
			for (int n = 0; n < seqs.size(); n++){
				// Unboxing the lookup throws if a leaf id is not a sequence id of this partition.
				int seqInt = seq_ids.get(seqs.get(n));
				// Fields: global cluster number; count of all extracted leaf nodes; CDR3 text
				// directly followed by its length with no separator; original sequence.
				String seqString = String.valueOf(cluster_id) +";"+String.valueOf(leafnodes.size())+";"+ cdr3s.get(seqInt).getCDR3() + cdr3s.get(seqInt).getCDR3length()+";"+cdr3s.get(seqInt).getOriginal();
				// SortCluster gets the subtree's index within this partition, not the global
				// cluster_id.
				Integer clusterId = i;
				SortCluster clusterResult = new SortCluster(seqString,clusterId);
				clusters.add(clusterResult);
			}
			
		    FileRootNode rootNode = new FileRootNode("root");
		    rootNode.makeLogicRoot();
		    rootNode.addChildNode(f);
		    JDOMPersistenceMgr mgr = JDOMPersistenceMgr.getInstance();
		    // Subtree files are numbered from 1 in the order cutFolder returned them, and the
		    // Newick conversion then reads the saved file.
		    String filename = pathString + "/" + String.valueOf(i+1)+".xml";
		    mgr.save(rootNode, filename);
		    
		    NewickConverter newick = new NewickConverter();
		    newick.converter(filename);
		}
		// Sorting happens before output, so the lines appended to sb follow the sorted order.
		newclonal.sortCluster(clusters);
		sb = partitionedOutput(clusters,sb);
    	return sb;
	}
	
	public StringBuffer partitionedOutput(List<SortCluster> clusters, StringBuffer sb){
		for (int i = 0; i < clusters.size(); i++){
        	SortCluster clust = clusters.get(i);
        	sb.append(clust.getSequenceId());//information of sequence: cluster_id; leaf number; CDR3 and its length; original sequence
            sb.append("\n");
        }
    	return sb;	
	}
}
