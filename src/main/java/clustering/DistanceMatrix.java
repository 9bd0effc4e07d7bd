package clustering;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class DistanceMatrix {
	private List<String> names;
	/**
	 * Rows are keyed by the first letter...
	 */
	private List<String> seqs;
	private List<String> vgenes;
	private List<String> jgenes;
	private double[][] distanceMatrix;
	//#### Calculate Edit Distance between two strings ####	
	/*
	 * New Levenshtein Distance
	 * where insertions and deletions cost 3 and a replacement costs 1.
	 */
	public int NEW_LD(String s, String t) {
		// Case-insensitive edit distance kept in two rolling rows. Border cells grow by 1 per
		// character while inner gaps cost 3. NEW_LD("AB","A") is 2, not 3.
		if (s == null || t == null) {
		   throw new IllegalArgumentException("Strings must not be null");
		}

		int n = s.length(); // length of s
		int m = t.length(); // length of t
		
		// An empty side returns the other length at cost 1 per character.
		if (n == 0) {
			return m;
		} else if (m == 0) {
		  return n;
		}

		int p[] = new int[n+1]; // 'previous' cost array, horizontally
		int d[] = new int[n+1]; // cost array, horizontally
		int _d[]; // placeholder to assist in swapping p and d

		// indexes into strings s and t
		int i; // iterates through source
		int j; // iterates through target

		String t_j; // jth character of t

		int cost; // cost

		for (i = 0; i<=n; i++) {
			p[i] = i;
		}
		for (j = 1; j<=m; j++) {
			t_j = Character.toString(t.charAt(j-1));
			d[0] = j;
			for (i=1; i<=n; i++) {
				String s_i = Character.toString(s.charAt(i-1));
				cost = t_j.equalsIgnoreCase(s_i) ? 0: 1;
				// minimum of cell to the left+3, to the top+3, diagonally left and up +cost
				d[i] = Math.min(Math.min(d[i-1]+3, p[i]+3), p[i-1]+cost);
			}
			// copy current distance counts to 'previous row' distance counts
			_d = p;
			p = d;
			d = _d;
		}
		// our last action in the above loop was to switch d and p, so p now
		// actually has the most recent cost counts
		return p[n];
	}
	
	
	/*
	 * Levenshtein Distance
	 */
	public int LD(String s, String t) {
		// Same costs as NEW_LD, but with a full matrix and no null check, so null throws
		// NullPointerException.
		int n = s.length(); // length of s
		int m = t.length(); // length of t
		
		if (n == 0) {
			return m;
		} else if (m == 0) {
			return n;
		}
		
		int d[][]; // matrix
		int cost; // cost

		// indexes into strings s and t
		int i; // iterates through s
		int j; // iterates through t

		String t_j; // jth character of t

		d = new int[n + 1][m + 1];

		for (i = 0; i <= n; i++) {
			d[i][0] = i;
		}

		for (j = 0; j <= m; j++) {
			d[0][j] = j;
		}

		for (i = 1; i <= n; i++) {
			String s_i  = Character.toString(s.charAt(i-1));

			for (j = 1; j <= m; j++) {
				t_j = Character.toString(t.charAt(j-1));
				if(t_j.equalsIgnoreCase(s_i)){
					cost = 0;
				}else{
					cost = 1;
				}
				d[i][j] = Math.min(Math.min(d[i - 1][j] + 3, d[i][j - 1] + 3), d[i - 1][j - 1] + cost);
			}
		}
		return d[n][m];
	}
	
	/**
	 * New Normalized Edit Distance
	 * where insertions and deletions cost 3 and a replacement costs 1.
	 * Returns the distance and the length of the alignment path.
	 */
	public int[] NEW_NED(String s, String t){
		int n = s.length(); // length of s
		int m = t.length(); // length of t
		int[] results = new int[2];
		
		int pointerMatrix[][] = new int[n + 1][m + 1];
		int p[] = new int[n+1]; // 'previous' cost array, horizontally
		int d[] = new int[n+1]; // cost array, horizontally
		int _d[]; // placeholder to assist in swapping p and d
		
		// indexes into strings s and t
		int i; // iterates through source
		int j; // iterates through target
		int pInsert, pReplace, pDelete, indicator;
		for(i = 0; i <= n; i++){
			pointerMatrix[i][0] = 2;
			p[i]=i;
		}			
		for(j = 0; j <= m; j++){
			pointerMatrix[0][j] = 3;
		}
		pointerMatrix[0][0] = 0;
		
		for (i = 0; i<=n; i++) {
			p[i] = i;
		}
		
		String t_j; // jth character of t

		int cost; // cost

		for (j = 1; j<=m; j++) {
			t_j = Character.toString(t.charAt(j-1));
			d[0] = j;
			for (i=1; i<=n; i++) {
				String s_i = Character.toString(s.charAt(i-1));
				cost = t_j.equalsIgnoreCase(s_i) ? 0: 1;
				/*
				 *  It can prefer different edit operation in order
				 * when the values (d[i-1], p[i] and p[i-1]) are equal.
				 * This can be controlled by min() method.
				 */
				pInsert = d[i-1]+3;
				pReplace = p[i]+3;
				pDelete = p[i-1] + cost;				
				
				// On ties the diagonal wins, then p[i], then d[i-1].
				d[i] = Math.min(Math.min(pInsert,pReplace), pDelete);
				// assign pointer direction				
				if(d[i]==pDelete){
					indicator = 1;
				}else if(d[i]==pReplace){
					indicator = 3;
				}else{
					indicator = 2;
				}				
				pointerMatrix[i][j]=indicator;				
			}
			_d = p;
			p = d;
			d = _d;//p[i] has the cost counts
		}		
		
		int k = pointerMatrix[n][m];
		// steps starts at the length of t and grows by one for each traceback step that decrements
		// only i.
		int steps = m;
		i = n;
		j = m;
		while(k!=0){
			if(k==1){
				i = i - 1; j = j - 1;				
			}else if(k==2){
				i = i - 1; steps = steps + 1;				
			}else{
				j = j - 1; 				
			}
			k = pointerMatrix[i][j];
		}
		// p holds the final row after the last swap.
		results[0] = p[n]; // distance
		results[1] = steps; // alignment length
		return results;
	}
	
	/**
	 * Normalized Edit Distance (where insertions and deletions cost 3
	 * and a replacement costs 1).
	 * Returns the distance and the length of the alignment path.
	 */
	public int[] NED(String s, String t) {
		
		
		int n = s.length(); // length of s
		int m = t.length(); // length of t
		
		int[] results = new int[2];
		
		// Rows follow t and columns follow s. Pointer 1 is diagonal, 2 comes from the row above,
		// and 3 comes from the column to the left.
		int pointerMatrix[][] = new int[m + 1][n + 1];
		int d[][] = new int[m + 1][n + 1]; // matrix
		// indexes into strings s and t
		int i; // iterates through s
		int j; // iterates through t
		int pInsert, pReplace, pDelete, indicator;

		for(i = 0; i <= m; i++){
			// Border cells cost 1 per character, while inner gaps cost 3.
			d[i][0] = i;
			pointerMatrix[i][0]=2;
		}	
		for(j = 0; j <= n; j++){
			d[0][j] = j;
			pointerMatrix[0][j]=3;
		}			
		// index 0
		pointerMatrix[0][0] = 0;

		String t_i; // ith character of t
		String s_j; // jth character of s

		int cost; // cost

		
		for (i = 1; i <= m; i++) {
			for (j = 1; j <= n; j++) {
				t_i = Character.toString(t.charAt(i-1));
				s_j = Character.toString(s.charAt(j-1));
				
				
				if(t_i.equalsIgnoreCase(s_j)){
					cost = 0;
				}else{
					cost = 1;
				}
				// Insert
				pInsert = d[i - 1][j] + 3;
				// Deletion
				pDelete = d[i][j - 1] + 3;
				// Replacement or match
				pReplace = d[i - 1][j - 1] + cost;
			
				d[i][j] = Math.min(Math.min(pInsert, pDelete), pReplace);//(match>replace>insert> delete)				
				// assign pointer direction
				
				if(d[i][j]==pReplace){
					indicator = 1;
				}else if(d[i][j]==pInsert){
					indicator = 2;
				}else{
					indicator = 3;
				}				
				pointerMatrix[i][j]=indicator;
				
			}
		}
	
		int k = pointerMatrix[m][n];
		// The alignment length is the length of s plus one for each step that consumes only t.
		// NED("ACG","ACGT") returns {3,4}, and NED("ACGT","ACGT") returns {0,4}.
		int steps = n;
		i = m;
		j = n;
		while(k!=0){
			if(k==1){
				i = i - 1; j = j - 1;				
			}else if(k==2){
				i = i - 1; steps = steps + 1;				
			}else{
				j = j - 1; 				
			}
			k = pointerMatrix[i][j];
		}
		
		results[0] = d[m][n];
		results[1] = steps;
		return results;
	}

	public int VMatrix(String x,String y){
		// V Matrix
		// Scores the V gene difference: lower means more similar
		int vvalue=0;		
		// Needs at least two pieces after splitting on '-', '*' and '_', or indexing throws. A
		// differing allele scores 1, a differing name 3, and a differing family 5.
		String[] xVinput = x.split("[-\\*_]");		
		int xsize = xVinput.length;	
		String xVfam = xVinput[0];
		String xVname = xVinput[xsize-2];
		String xVallele = xVinput[xsize-1];

		String[] yVinput = y.split("[-\\*_]");
		int ysize = yVinput.length;
		String yVfam = yVinput[0];
		String yVname = yVinput[ysize-2];
		String yVallele = yVinput[ysize-1];

		if(xVfam.equals(yVfam)){ //1st family of genes
			if(xVname.equals(yVname)){ // 2st member of genes
				if(xVallele.equals(yVallele)){
					vvalue=0;
				}else{
					vvalue=1;
				}
			}else{vvalue=3;} // 2st member of genes
		}else{vvalue=5;} // 1st family of genes
		
		return vvalue;

	}
	
	public int JMatrix(String x,String y){
		// J Matrix
		// Scores the J gene difference: lower means more similar
		int jvalue=0;
		// Needs at least three pieces after splitting on '_' and '*'. A differing allele scores 1
		// and a differing name 3.
		String[] xJgene = x.split("[_\\*]");		
		String xJname = xJgene[1];
		String xJallele = xJgene[2];

		String[] yJgene = y.split("[_\\*]");
		String yJname = yJgene[1];
		String yJallele = yJgene[2];
		
		if(xJname.equals(yJname)){
			if(xJallele.equals(yJallele)){
				jvalue=0;
			}else{
				jvalue=1;
			}
		}else{jvalue=3;}
		
		return jvalue;

	}
	
	
	public static void main(String[] args) {
	DistanceMatrix distancematrix = new DistanceMatrix();
	//============== input ===================	 	
	String inputFilename = InOutFileName.getInputFilename();		
	distancematrix.readInputCDR(inputFilename);
	//============== distance matrix =========	 
	distancematrix.process();
	String outputFilename = InOutFileName.getOutputFilename();		
	distancematrix.output(outputFilename);
	}
	/*
	 * readInputCDR
	 */
	public boolean readInputCDR(String inputFilename){
		boolean ret = false;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(inputFilename))));
			String input = null;
	
			names = new ArrayList<String>();
			seqs = new ArrayList<String>();
			vgenes = new ArrayList<String>();
			jgenes = new ArrayList<String>();
			while((input = reader.readLine()) != null) {	   
				//================= read CDR =====================
			   String[] sequenceList = input.split(",");
			   String name = sequenceList[0];   
			   String vgene = sequenceList[1];
			   String jgene = sequenceList[3];  
	  	   // Rows need at least five fields. A shorter row stops the program.
	  	   String sequence = sequenceList[4];
	  	   
			   seqs.add(sequence);
			   vgenes.add(vgene);
			   jgenes.add(jgene);
			   names.add(name);
			}
			reader.close();
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
		return ret;
	}
	/*
	 * Generate the distance matrix
	 */
	private void process(){
	  // Fills only the lower triangle and diagonal. The second loop copies it into the upper
	  // triangle.
	  distanceMatrix = new double [seqs.size()][seqs.size()];

	   for(int i=0;i<seqs.size();i++){  
		   
		  System.out.println(names.get(i));
		  String row = seqs.get(i);  	
		  String vrow = vgenes.get(i);
		  String jrow = jgenes.get(i);
		  for(int j=0;j<seqs.size();j++){
			 if(j<i){
				 String col = seqs.get(j);
				
				 String vcol = vgenes.get(j);
				 String jcol = jgenes.get(j);
				 
		        	 int[] disVal = NEW_NED(row, col);
			         // Only the NEW_NED ratio is used here, with no V or J penalties. The float
			         // result is widened to double.
			         distanceMatrix[i][j] = (float)disVal[0]/disVal[1];
			 }else if(j==i){
				 distanceMatrix[i][j] = 0;
			 }
		  }
		}
	  
	  for(int i=0;i<seqs.size();i++){
  	  for(int j=0;j<seqs.size();j++){
		  if(j>i){
			distanceMatrix[i][j] = distanceMatrix[j][i];
		  }
	  	 }
	  }
	 }	
		 
		 
		private void output(String outputFilename){
			//================= output ==========================
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<seqs.size();i++){
				// j = -1 writes the row name before the n distance columns.
				for(int j=(-1);j<seqs.size();j++){
					if(j==(-1)){  
						sb.append(names.get(i));
						sb.append(",");
					}else{ 
						// Widened float values print with extra digits, so 1/3 appears as
						// 0.3333333432674408.
						sb.append(distanceMatrix[i][j]);
						if(j<(seqs.size()-1)){
							sb.append(",");				
						}else{
							sb.append("\n");
						}
					}
				}
			}
			try {
				PrintWriter writer = new PrintWriter(outputFilename);			
				writer.print(sb.toString());
				writer.flush();
				writer.close();
			} catch (Exception e){
				throw new RuntimeException(e);
			}	
	  }
	
}
