/*
 * Reads a comma-separated file of records, builds a symmetric distance matrix from sequence edit
 * distance plus V and J gene scores, clusters it into a UPGMA dendrogram and saves that tree as
 * dendrogram.xml. It then reloads the tree, cuts it at a fixed distance into subtrees, and saves
 * each subtree as a numbered XML file under subtrees/. It also writes one line per clustered row,
 * grouped by cluster. genTest must run before readTest, because readTest reads the names and lines
 * lists that readInputCDR fills.
 */
package clustering;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.filter.AndFilter;
import com.evralia.common.nodebean.node.base.filter.DoubleAttributeFilter;
import com.evralia.common.nodebean.node.base.filter.HasAttributeFilter;
import com.evralia.common.nodebean.node.base.filter.HasParentFilter;
import com.evralia.common.nodebean.node.base.filter.NodeBeanFilter;
import com.evralia.common.nodebean.node.base.filter.NodeClassFilter;
import com.evralia.common.nodebean.node.base.filter.OrFilter;
import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.root.file.FileRootNode;
import com.evralia.common.nodebean.persistence.JDOM.JDOMPersistenceMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ClonalRelateClustering {
	/**
	 * These lists run in parallel, with one entry per input row in file order. readInputCDR
	 * replaces all of them, and a leaf id from the tree is used as an index into them.
	 */
	private List<String> jgenes;
	private List<String> names;
	private List<String> vgenes;
	/**
	 * Static, so every instance shares it; each call to readInputCDR replaces it.
	 */
	private static List<String> seqs;
	private List<String> lines;
	
	/**
	 * The printed time covers only genTest (reading, matrix and tree); readTest runs after the
	 * timing.
	 */
	public static void main(String[] args) throws Exception{
		Date date1 = new Date();
		long t1=date1.getTime();
		ClonalRelateClustering clustering1 = new ClonalRelateClustering();
		clustering1.genTest();
		Date date2 = new Date();
		long t2=date2.getTime();
		System.out.print(t2-t1);
		System.out.println("ms");
		clustering1.readTest();
	}
		
	private void readTest() throws Exception{
		// =================read and get clusters ====================
		Folder folder = loadTree("./dendrogram.xml");
		// A cluster is a folder whose _dist is at most 0.32, cut by cutFolder.
		float dis = 0.32F;
		List<Folder> subtrees=cutFolder(folder, dis);			
		
		File path = new File("subtrees/");
		if(!path.exists()){
			path.mkdir();			
		}
		String pathString = path.getAbsolutePath();
		
		StringBuffer sb = new StringBuffer();				
		List<SortCluster> clusters = new ArrayList<SortCluster>();
		
		for(int i=0; i<subtrees.size(); i++){
			Folder f = subtrees.get(i);
			NodeClassFilter classFilter = new NodeClassFilter("_TP_Leaf");
			List<Node> leafnodes = f.extract(classFilter, true);
			// This local list of row indexes hides the static seqs field inside this loop.
			List<Integer> seqs = new ArrayList<Integer>();	
			
			for(Node leafnode:leafnodes){
				if(leafnode instanceof Leaf){
					Leaf leaf = (Leaf) leafnode;					
					String leafId = leaf.get_id();	
					
					if(leafId!=null){
						int seq=-1; 
						try{
						// A leaf id is treated as a row index; a non-numeric id prints a stack
						// trace and that leaf is skipped.
						seq = Integer.parseInt(leafId);
						seqs.add(seq);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			} 
			for(int n=0; n<seqs.size(); n++){
				Integer seqInt = seqs.get(n);
				int seqnum = seqInt;
				// Ids above the last input row are left out of the output.
				if(seqnum<=(lines.size()-1)){
					// For input row "A,IGHV1-2*01,x,IGHJ4*02,CARD" in the first subtree with 3
					// extracted leaves, this gives "A,1,3,IGHV1-2*01,x,IGHJ4*02,CARD". The cluster
					// number here is 1-based, while clusterId below is 0-based.
					String seqString = names.get(seqInt)+","+String.valueOf(i+1)+","+String.valueOf(leafnodes.size())+","+lines.get(seqInt).toString();
					Integer clusterId = i;
					SortCluster clusterResult = new SortCluster(seqString,clusterId);
					clusters.add(clusterResult);	
				}
			}
			
			// The subtree goes under a new logic root, giving the same root-then-folder shape that
			// loadTree expects.
			FileRootNode rootNode = new FileRootNode("root");
			rootNode.makeLogicRoot();			
			rootNode.addChildNode(f);
			
			JDOMPersistenceMgr mgr = JDOMPersistenceMgr.getInstance();
			String filename = pathString+"/"+String.valueOf(i+1)+".xml";			
			mgr.save(rootNode, filename);
		}
		
		// Collections.sort is stable, so rows within one cluster keep their leaf order.
		sortCluster(clusters);
		for(int i=0;i<clusters.size();i++){
			SortCluster clust =clusters.get(i);
			sb.append(clust.getSequenceId());
			// No newline is written after the last row.
			if(i<(clusters.size()-1)){
				sb.append("\n");
			}
		}
		
		try {
			String outputFilename = InOutFileName.getOutputFilename();
			PrintWriter writer;
			writer = new PrintWriter(outputFilename);			
			writer.print(sb.toString());
			writer.flush();
			writer.close();
		} catch (Exception e){
			throw e;
		}	
	}
	
	
	private void genTest(){
		//============== input ===================	 		
		System.out.println("In put a csv file generalted by FindCDR.java");
		String inputFilename = InOutFileName.getInputFilename();		
		// readInputCDR reports any read or parse failure only as false, which becomes an exception
		// here.
		if(!readInputCDR(inputFilename)){
			throw new RuntimeException("Cannot read " + inputFilename);
		}
		//============== distance matrix =========
		float[][] distanceMatrix = new float [seqs.size()][seqs.size()];		
		distanceMatrix = CalculateDM();
		//dendrogram.xml:
		getTree(distanceMatrix,"./dendrogram.xml");
	}
	
	/*
	 * Sorts the clusters by cluster id.
	 */
	public void sortCluster(List<SortCluster> clusters){
		if (clusters == null) {
			throw new IllegalArgumentException();
		}
		Collections.sort(clusters, SortCluster.getClusterIdComparator());
	}
	/*
	 * read input CDR File
	 */
	public boolean readInputCDR(String inputFilename){
	// Each line is split on plain commas and needs at least five fields. A shorter line throws
	// inside the try, so the method returns false and keeps the rows already read.
	try {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(inputFilename))));
		String input = null;

		// All five lists are recreated, so a second call discards earlier input.
		lines = new ArrayList<String>();
		names = new ArrayList<String>();
		seqs = new ArrayList<String>();
		vgenes = new ArrayList<String>();
		jgenes = new ArrayList<String>();
		while((input = reader.readLine()) != null) {	   
			//================= read CDR =====================
		   String[] sequenceList = input.split(",");
		   String name = sequenceList[0];   
		   // line starts at column 1, and the loop below appends columns 2 to the end, so it holds
		   // every column but the name.
		   String line = sequenceList[1];
		   // The V gene comes from column 1, the J gene from column 3 and the sequence from column
		   // 4.
		   String vgene = sequenceList[1];
		   String jgene = sequenceList[3];  
  	   String sequence = sequenceList[4];
  	   
  	   for (int i = 2; i< sequenceList.length;i++){
				line = line+","+sequenceList[i];
			}		
		   seqs.add(sequence);
		   lines.add(line);//read all colomns, and output
		   vgenes.add(vgene);
		   jgenes.add(jgene);
		   names.add(name);
			}
		reader.close();
		return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	 /**
	  * Only the lower triangle is computed, the diagonal is set to 0, and the second loop mirrors
	  * it into the upper triangle.
	  */
	 public float[][] CalculateDM(){
	  float[][] distanceMatrix = new float [names.size()][names.size()];

	  //================= Distance Measures ======================
	   System.out.println("Different distance measures are available in DistanceMeasure.java,");
	   System.out.println("");
	   DistanceMeasure measure = new DistanceMeasure();
	   
	   for(int i=0;i<names.size();i++){
			  System.out.println(names.get(i));
			  String row = seqs.get(i);  	
			  String vrow = vgenes.get(i);
			  String jrow = jgenes.get(i);
			for(int j=0;j<names.size();j++){
				if(j<i){
					String col = seqs.get(j);					
					String vcol = vgenes.get(j);
					String jcol = jgenes.get(j);
					int[] disVal = measure.NED(row, col); // Normalized Edit Distance(NED)
					// The sum is cast to float before division, so no integer truncation occurs.
					// For example, if NED returns {2,10}, with a V score of 1 and a J score of 0,
					// the distance is (2+1+0)/10 = 0.3, which falls within the 0.32 cut.
					distanceMatrix[i][j] = (float)(disVal[0]+measure.VMatrix(vrow, vcol)+measure.JMatrix(jrow, jcol))/disVal[1]; //VJ measure
				}else if(j==i){
					distanceMatrix[i][j] = 0;
				}
			}
	   }
	   
	   for(int i=0;i<seqs.size();i++){  
		   		  
		  for(int j=0;j<seqs.size();j++){
			  if(j>i){
				// Copying the lower triangle makes the matrix symmetric, which the tree builder
				// receives as is.
				distanceMatrix[i][j] = distanceMatrix[j][i];
			  }
		  }
	  }
	  return distanceMatrix;	 
	 }	
	
	/*
	 * This function takes as arguments an XML tree and a distance value
	 * it cuts the tree by specifying the distance such that the smallest subtrees are formed.
	 */
	public List<Folder> cutFolder(Folder folder, float distance){
		if(folder == null){
			throw new IllegalArgumentException();
		}
		DoubleAttributeFilter parentDistFilter = new DoubleAttributeFilter("_dist",distance,"GT");
		DoubleAttributeFilter distFilter = new DoubleAttributeFilter("_dist",distance,"LS_OR_EQ");
		HasParentFilter pFilter = new HasParentFilter(parentDistFilter, false);
		NodeClassFilter classFilter = new NodeClassFilter("_TP_Folder");
		
		AndFilter nodefilter = new AndFilter(classFilter, distFilter);
		AndFilter filter = new AndFilter(nodefilter, pFilter);
		List<Node> nodes = folder.extract(filter, true);
		List<Folder> folders = new ArrayList<Folder>();
		
		for(Node node:nodes){
			if(node instanceof Folder){
				Folder f = (Folder) node;
				folders.add(f);
			}
			else{
				throw new RuntimeException();
			}
		}
		return folders;
	}
	
	/*
	 * This function takes as arguments  an XML Folder and a list of identifiers
	 * It returns the distance of the deepest folder that is a common parent of all given identifiers,
	 * or -1 if there is none
	 */
	public float getMaxDistance(Folder folder, List<String> ids){
		List<NodeBeanFilter> orFilters = new ArrayList<NodeBeanFilter>();
		NodeClassFilter classFilter = new NodeClassFilter("_TP_Leaf");
		for(String id:ids){
			HasAttributeFilter filter = new HasAttributeFilter("_id",id);
			orFilters.add(filter);
		}
		OrFilter idsFilter = new OrFilter(orFilters.toArray(new NodeBeanFilter[0]));
		AndFilter andFilter = new AndFilter(classFilter, idsFilter);
		List<Node> nodes = folder.extract(andFilter, true);
		List<List<Node>> paths = new ArrayList<List<Node>>();
		
		for(Node node:nodes){
			List<Node> parents = node.getParentNodeList(true);
			paths.add(parents);
		}
		if(paths.isEmpty()){
			return -1f;
		}
		// find the deepest parent node shared by all paths
		boolean commonParent = true;
		Node commonPNode = null;
		int i = 0;
		while(true){
			Node compNode = null;
			NodeId compNodeId = null;
			for(int j=0;j<paths.size();j++){
				List<Node> nodelist =  paths.get(j);
				// When a list runs out, it ends the shared prefix; this also ends the loop when
				// all lists are identical.
				if(i>=nodelist.size()){
					commonParent = false;
					break;
				}
				Node tmpNode = nodelist.get(i);
				NodeId nodeId = tmpNode.getId();
				if(compNodeId==null){
					compNode = tmpNode;
					compNodeId = nodeId;
				}
				else if(compNodeId.equals(nodeId)){
					
				}
				else{
					commonParent = false;
					break;
				}
			}
			if(!commonParent){
				if(commonPNode!=null && commonPNode instanceof Folder){
					Folder pFolder = (Folder) commonPNode;
					return pFolder.get_dist();
				}
				return -1f;
				
			}
			else{
				commonPNode = compNode;
			}
			i++;
		}
	}
	
	/*
	 * This function loads a Xml tree and returns one folder,
	 * that of its zero index
	 */
	public Folder loadTree(String filename){
		if(filename==null){
			throw new IllegalArgumentException();
		}
	    File file = new File(filename);
	    if(!file.exists()){
	    	throw new RuntimeException();
	    }
	    JDOMPersistenceMgr mgr = JDOMPersistenceMgr.getInstance();
		Node node = mgr.loadStandalone(filename);
		Folder folder = null;
		if(node!=null){
			Collection<Node> childList  = node.getAllChildNode();
			if(childList.size()>0){
				Node[] nodeArray = childList.toArray(new Node[0]);
				Node folderNode = nodeArray[0];
				if(folderNode instanceof Folder){
					folder = (Folder) folderNode;
				}				
			}			
		}
		return folder;
	}
	
	/*
	 * This function constructs the dendogram tree and prints out
	 * an xml file with the structure that is returned from the
	 * progressive clustering function UPGMA (Unweighted Pair Group Method with Arithmetic Mean Distance).
	 */
	public boolean getTree(float[][] dMatrix, String outXMLTree){
		Folder folder = UPGMATreeGenerator.generateTree(dMatrix);
		FileRootNode rootNode = new FileRootNode("root");
		rootNode.makeLogicRoot();
		rootNode.addChildNode(folder);
		
		JDOMPersistenceMgr mgr = JDOMPersistenceMgr.getInstance();
		return mgr.save(rootNode, outXMLTree);
	}
}
