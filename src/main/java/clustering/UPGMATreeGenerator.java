/*
 * Builds an average-linkage (UPGMA) tree from a distance matrix stored as a compressed upper
 * triangle, where row i, column j holds the distance between items i and i+j+1. newgenerateTree
 * repeatedly finds the smallest entry, joins its two items under a new Folder at the lower index,
 * and calls updateDM to shrink the triangle by one item, weighting the new distances by leaf
 * counts from countLeaves. generateTree first converts a full square matrix into this triangle
 * form. Leaves carry sequence ids, and each Folder records its merge step and joining distance.
 */
package clustering;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.filter.NodeClassFilter;
import com.evralia.common.nodebean.node.base.storage.node.Node;

import java.util.ArrayList;
import java.util.List;

public class UPGMATreeGenerator {
	
	public static Folder newgenerateTree(Float[][] distanceMatrix, ArrayList<CDR3> cdr3s){
        // One slot per item (rows + 1); slot i holds the subtree built so far for current item i,
        // or null while that item is still a single sequence.
        Folder [] folders = new Folder[distanceMatrix.length+1]; 
        // Maps current item positions back to CDR3 indices and is shifted together with folders
        // after each merge; cdr3s must hold exactly rows + 1 records for that shift to stay in
        // bounds.
        int [] DataIds = new int[cdr3s.size()];
        for (int i = 0; i < cdr3s.size(); i++){
        	DataIds[i] = i;
        }
        int min_i = -1;
        int min_j = -1;
        int k = 0;
        // Each pass merges two items and drops one row, so n items take n-1 passes; a matrix with
        // no rows skips the loop and returns null.
        while (distanceMatrix.length > 0){
        	float min_dist = Float.MAX_VALUE;
        	min_i = -1;
        	min_j = -1;
        	for (int i = 0; i < distanceMatrix.length; i++) {
            	for (int j = 0; j < distanceMatrix.length - i; j++) {
            		// Strict comparison keeps the first minimum in row-major order on ties; at
            		// least one entry must be below Float.MAX_VALUE, or min_i stays -1 and the
            		// slot lookup below throws.
            		if (min_dist > distanceMatrix[i][j]){
            			min_i = i;
            			min_j = j;
            			min_dist = distanceMatrix[i][j];
            		}
            	}
        	}
        	int num_leaf1 = 0;  
        	int num_leaf2 = 0;  
 
        	// Column j of row i stands for item i+j+1, so e.g. min_i=1, min_j=2 joins items 1 and
        	// 4.
        	int max_pos = min_i + min_j + 1;
        	// Four cases by which of the two items are already subtrees; in each of them the new
        	// Folder goes into the lower slot min_i.
        	if (folders[min_i] == null && folders[max_pos] == null){ 
        		num_leaf1 = 1;
        		num_leaf2 = 1;
        		Folder folder = new Folder();
        		folder.makeLogicRoot();
        		folder.set_id("-1");
        		folder.set_step(k);
        		// The stored distance is the raw minimum matrix entry of this step.
        		folder.set_dist(distanceMatrix[min_i][min_j]);
        		Leaf leaf_1 = new Leaf();
        		Leaf leaf_2 = new Leaf();
        		leaf_1.set_id(String.valueOf(cdr3s.get(DataIds[min_i]).getSeqID()));
        		leaf_2.set_id(String.valueOf(cdr3s.get(DataIds[max_pos]).getSeqID()));
        		folder.addChildNode(leaf_1);
        		folder.addChildNode(leaf_2);
        		folders[min_i] = folder;
        	}else if (folders[min_i] != null && folders[max_pos] != null){
        		num_leaf1 = countLeaves(folders[min_i]); 
        		num_leaf2 = countLeaves(folders[max_pos]); 
        		Folder folder = new Folder();
        		folder.makeLogicRoot();
        		folder.set_id("-1");
        		folder.set_step(k);
        		folder.set_dist(distanceMatrix[min_i][min_j]);
        		Folder folder_min_i = folders[min_i];
        		Folder folder_min_j = folders[max_pos];
        		folder.addChildNode(folder_min_i);
        		folder.addChildNode(folder_min_j);
        		folders[min_i] = folder; 
        	}else if (folders[min_i] != null){   
        		num_leaf1 = countLeaves(folders[min_i]);
        		num_leaf2 = 1;
        		Folder folder = new Folder();
        		folder.makeLogicRoot();
        		folder.set_id("-1");
        		folder.set_step(k);
        		folder.set_dist(distanceMatrix[min_i][min_j]);
        		Folder folder_min_i = folders[min_i];
        		// The subtree is detached from any current parent before it is re-added under the
        		// new folder.
        		if (folder_min_i.getParent() != null){
        			folder_min_i.getParent().removeChildNode(folder_min_i, false);
        		}
        		folder.addChildNode(folder_min_i);
        		Leaf leaf_1 = new Leaf();
        		leaf_1.set_id(String.valueOf(cdr3s.get(DataIds[max_pos]).getSeqID()));
        		folder.addChildNode(leaf_1);
        		folders[min_i] = folder;
        	}else {
        		num_leaf1 = 1;
        		num_leaf2 = countLeaves(folders[max_pos]);
        		Folder folder = new Folder();
        		folder.makeLogicRoot();
        		folder.set_id("-1");
        		folder.set_step(k);
        		folder.set_dist(distanceMatrix[min_i][min_j]);
        		Folder folder_min_j = folders[max_pos];
        		if (folder_min_j.getParent() != null){
        			folder_min_j.getParent().removeChildNode(folder_min_j, false);
        		}
        		folder.addChildNode(folder_min_j);
        		Leaf leaf_1 = new Leaf();
        		leaf_1.set_id(String.valueOf(cdr3s.get(DataIds[min_i]).getSeqID()));
        		folder.addChildNode(leaf_1);
        		folders[min_i] = folder;
        	}
        	
        	// Shifting every slot above max_pos down by one removes the absorbed item so positions
        	// match the smaller matrix from updateDM; the last slot keeps a stale copy that is
        	// never used as an item again.
        	for(int i = max_pos + 1; i < folders.length; i++){
        		folders[i-1] = folders[i];
        		DataIds[i-1] = DataIds[i];
        	}
        	// Leaf counts of the two merged items become the weights of the new distances.
        	distanceMatrix = updateDM(distanceMatrix, min_i, min_j, num_leaf1, num_leaf2);
        	k = k + 1; 
        }	
		return folders[0];
	}

	/**
	 * Builds the UPGMA tree of a full symmetric n x n matrix by running newgenerateTree on its
	 * upper triangle; each Leaf's _id is the row index as text.
	 */
	public static Folder generateTree(float[][] distanceMatrix){
		int n = distanceMatrix.length;
		// Row i keeps only the columns after the diagonal, e.g. n=3 gives rows {d01,d02} and
		// {d12}; n=0 makes the array size negative and throws.
		Float[][] triangle = new Float[n - 1][];
		ArrayList<CDR3> rows = new ArrayList<CDR3>();
		for (int i = 0; i < n; i++){
			// newgenerateTree reads only the sequence id of each record.
			rows.add(new CDR3(String.valueOf(i), null, null, null, null, 0, null, null, null, null, null, null, null, null, null));
			if (i < n - 1){
				triangle[i] = new Float[n - i - 1];
				for (int j = i + 1; j < n; j++){
					triangle[i][j - i - 1] = distanceMatrix[i][j];
				}
			}
		}
		return newgenerateTree(triangle, rows);
	}

	/**
	 * Returns a triangle one item smaller, with the merged item at min_i and item max_pos gone;
	 * old items above max_pos move down one index. Distances to the merged item are leaf-weighted
	 * means, e.g. 0.2 with 2 leaves and 0.5 with 1 leaf give (0.4+0.5)/3 = 0.3.
	 */
	public static Float[][] updateDM(Float[][] currentDM, int min_i, int min_j, int num_leaf1, int num_leaf2){
		Float[][] tempDM = new Float[currentDM.length-1][];
		int max_pos = min_i + min_j + 1;
		
		for (int i = 0; i < tempDM.length; i++){
			Float[] tempDM_row = new Float[tempDM.length - i];
			for (int j = 0; j < tempDM.length - i; j++){
				if (i == min_i){ 
        			// For j >= min_j the partner is new item i+j+1, which was old item i+j+2, so
        			// both source entries skip one column; currentDM[max_pos][j-min_j] is the
        			// absorbed item's distance to that same partner.
        			if (j+1 > min_j){   
        				float left_length = currentDM[i][j+1];
        				float right_length = currentDM[max_pos][j - min_j];
        				tempDM_row[j] = (left_length * num_leaf1 + right_length * num_leaf2)/(num_leaf1 + num_leaf2);          			
        			}
        			if(j < min_j){    
        				float left_length = currentDM[i][j];
        				// Partner i+j+1 lies between the two merged items, so its distance to
        				// max_pos sits in the partner's own row at column min_j-j-1.
        				float right_length = currentDM[j + i + 1][min_j - j -1];
        				tempDM_row[j] = (left_length * num_leaf1 + right_length * num_leaf2)/(num_leaf1 + num_leaf2); 
        			}
        		}else if (i != min_i){
        				// Rows at or past max_pos come from the next old row, since both items of
        				// each pair there moved down by one.
        				if (i > max_pos -1){
        					tempDM_row[j] = currentDM[i+1][j];
        				}else if (i + j + 1 < max_pos && i + j + 1 != min_i){
        					tempDM_row[j] = currentDM[i][j];
        				}else if (i + j + 1 >= max_pos){
        					tempDM_row[j] = currentDM[i][j+1];
        				}else if (i + j + 1 == min_i){
        					float left_length = currentDM[i][j];
        					float right_length = currentDM[i][max_pos - 1 - i];
            				tempDM_row[j] = (left_length * num_leaf1 + right_length * num_leaf2)/(num_leaf1 + num_leaf2); 
        				}
        		}
			}//end for j
			tempDM[i] = tempDM_row; 
		}//end for i
		return tempDM;
	}
	

	/**
	 * Counts the nodes extracted with the leaf class filter; updateDM uses this count as an item's
	 * weight.
	 */
	public static int countLeaves(Folder f){
		NodeClassFilter classFilter = new NodeClassFilter("_TP_Leaf");
		List<Node> leafnodes = f.extract(classFilter, true);
		return leafnodes.size();
	}
}
