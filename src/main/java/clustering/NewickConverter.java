/*
 * Turns a saved XML dendrogram into a Newick file beside it, named the XML name plus .newick. The
 * text is seeded as (first), the root replaces that placeholder with its children's list, and each
 * child folder's ID in the text is then replaced recursively with that folder's own list. Errors
 * are printed, not thrown.
 */
package clustering;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.storage.node.Node;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Collection;

public class NewickConverter {

	public static void main(String[] args) {
		System.out.println("Input an XML tree");
        String inputFilename = InOutFileName.getInputFilename();
		
		NewickConverter conv = new NewickConverter();
		conv.converter(inputFilename);
	}
	
	public void converter(String xmlfilename){
		try{
			NewClonalRelate clustering = new NewClonalRelate();
			Folder folder = clustering.loadTree(xmlfilename);
			
			String parent_id = "first";
			// String.replace substitutes every occurrence, so the result relies on each
			// placeholder ID appearing once; the root's list stays wrapped in the seed's outer
			// parentheses.
			String first_newick_string = "(first)";
			String newick_string = update_newick(folder, parent_id, first_newick_string);
			newick_string += ";";
			PrintWriter writer = new PrintWriter(xmlfilename+".newick");
			writer.print(newick_string);
			writer.flush();
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Prompts for a file name and echoes its lines to standard output.
	 */
	public void readFile(){
		try{
		System.out.println("Input an XML tree");
		String inputFilename = InOutFileName.getInputFilename();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(inputFilename))));
		String input=null;
		while((input=reader.readLine())!= null){
			System.out.println(input);
		}
		reader.close();
		return ;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String update_newick(Folder folder, String parent_id, String newick_string){
		if(folder.isNode()){
			float half_dist = half_dist(folder);
			Collection<Node> nodes = folder.getAllChildNode();
			String updating_newick = "(";
			for(Node node : nodes){
				// Leaves are labelled with get_id of the matching child and folders with their ID,
				// which the recursion later replaces; any non-Leaf child is cast to Folder.
				if(node instanceof Leaf){
					Leaf l = (Leaf) node;
					Leaf leaf_child = (Leaf)folder.getChildNode(l.getIdString());
					String leaf_id = leaf_child.get_id();
					updating_newick += leaf_id + ":"+Float.toString(half_dist)+",";
				}else if(node instanceof Node){
					Folder f = (Folder)node;
					String folder_id = f.getId().toString();
				updating_newick += folder_id + ":"+Float.toString(half_dist)+",";
				}
			}
			// Drops the trailing comma before closing the list; every child in one list gets the
			// same branch length from half_dist.
			updating_newick=updating_newick.substring(0,updating_newick.lastIndexOf(","))+")";
			newick_string = newick_string.replace(parent_id, updating_newick);
		}
		
		Collection<Node> nodes=folder.getAllChildNode();
		for(Node node : nodes){
			if(node instanceof Folder){
				Folder f = (Folder)node;
				parent_id = f.getIdString();
				newick_string = update_newick(f, parent_id, newick_string);
			}
		}
		
		return newick_string;
	}
	
	/**
	 * Starts at half the folder's _dist and, for each child folder, overwrites it with half the
	 * gap to that child, so the last child folder decides; e.g. dist 0.4 with a child at 0.1 gives
	 * 0.15, and with only leaves gives 0.2.
	 */
	private Float half_dist(Folder folder){
		float dist = folder.get_dist();
		float half_dist = (float) (dist * 0.5);
		Collection<Node> nodes=folder.getAllChildNode();
		for(Node node : nodes){
			if(node instanceof Folder){
				Folder f = (Folder)node;
				float child_dist = f.get_dist();
				half_dist = (float) ((dist-child_dist)*0.5);
			}
		}
		return half_dist;
		
		
	}

}
