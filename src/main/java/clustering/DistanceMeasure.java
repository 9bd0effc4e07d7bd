package clustering;

/**
 * DistanceMeasure Class for Computing Distance metrics in ClonalRelate
 *
 */
public class DistanceMeasure {

    /**
     * VMatrix method compute the Vgene distance between two sequences
     * using distance matrix
     */
    public int VMatrix(String x, String y) {
        int vvalue = 0;


        // Names longer than 10 characters are split on '-', '*' and '_' and compared by family
        // (first token), the token two from the end and the allele (last token); every name
        // needs at least two tokens or the index goes negative.
        if (x.length() > 10 && y.length() > 10) {
            String[] xVinput = x.split("[-\\*_]");
            int xsize = xVinput.length;
            String xVfam = xVinput[0];
            String xVname = xVinput[xsize - 2];
            String xVallele = xVinput[xsize - 1];

            String[] yVinput = y.split("[-\\*_]");
            int ysize = yVinput.length;
            String yVfam = yVinput[0];
            String yVname = yVinput[ysize - 2];
            String yVallele = yVinput[ysize - 1];

            // Scores: 0 when family, second-last token and allele all match, 1 when only the allele
            // differs, 3 when the second-last token differs, 5 for a different family.
            if (xVfam.equals(yVfam)) {
                if (xVname.equals(yVname)) {
                    if (xVallele.equals(yVallele)) {
                        vvalue = 0;
                        // This test sits inside the branch where both alleles are equal, so it is
                        // never true and vvalue stays 0 here.
                        if (!xVallele.equals(yVallele)) {
                            vvalue = 1;
                        }
                    } else {
                        vvalue = 1;
                    }
                } else {
                    vvalue = 3;
                }
            } else {
                vvalue = 5;
            }


        }

        // If either name has 10 characters or fewer, the result above is replaced: 0 only for an
        // exact, case-sensitive string match, otherwise 5.
        if (!(x.length() > 10) || !(y.length() > 10)) {
            if (!x.equals(y)) {
                vvalue = 5;
            } else {
                vvalue = 0;
            }
        }

        return vvalue;
    }

    /**
     * JMatrix method compute the Jgene distance between two sequences
     * using distance matrix
     */

    public int JMatrix(String x, String y) {
        String xJname;
        String xJallele;
        String yJname;
        String yJallele;

        // Splits on '_' and '*' and takes the last two tokens as name and allele, so each input
        // needs at least two tokens.
        String[] xJgene = x.split("[_\\*]");
        xJname = xJgene[xJgene.length - 2];
        xJallele = xJgene[xJgene.length - 1];

        String[] yJgene = y.split("[_\\*]");
        yJname = yJgene[yJgene.length - 2];
        yJallele = yJgene[yJgene.length - 1];

        int jvalue = 0;
        // Scores: 0 when name and allele match, 1 when only the allele differs, 3 when the name
        // differs.
        if (xJname.equals(yJname)) {
            if (xJallele.equals(yJallele)) {
                jvalue = 0;
            } else {
                jvalue = 1;
            }
        } else {
            jvalue = 3;
        }

        return jvalue;
    }

    /*
     *  SLOW_NED()  called to compute the edit distance and the alignment length between sequences s and t,
     *  using a full cost matrix.
     *  s Is the query sequence
     *  t is the target sequence (to which the query sequence is being compared)
     *  Matching characters (case-insensitive) cost 0, mismatches cost 1, and gaps cost 3.
     *  alignLength starts at the length of s and is increased for every gap in s found on the traceback.
     *  Returns {distance, alignLength}.
     */

    public int[] SLOW_NED(String s, String t) {

        int n = s.length(); // length of s
        int m = t.length(); // length of t
        int[] results = new int[2]; //result to return
        int p;        //cost coming from the upper row
        int q;           //cost coming from the left column
        int r;           //cost coming from the diagonal
        int cost;        //cost
        int alignLength; //tracks the alignment length
        int[][] pointerMatrix;
        int[][] d;

        // Rows index t (m+1) and columns index s (n+1); both matrices cost O(m*n) memory.
        pointerMatrix = new int[m + 1][n + 1]; //pointer Matrix
        d = new int[m + 1][n + 1]; //cost matrix

        String s_i; //storage for sequence character at j in s
        String t_j; //storage for sequence character at i in t

        // First-column and first-row costs grow by 1 per step while inner gaps cost 3, so a path
        // along an edge is charged less than gaps inside the grid.
        for (int i = 0; i <= m; i++) {
            d[i][0] = i;
            pointerMatrix[i][0] = 2;  //indicates 1 upper row up
        }

        for (int j = 0; j <= n; j++) {
            d[0][j] = j;
            pointerMatrix[0][j] = 3; //indicates 1 column left
        }

        // Pointer 0 marks the origin and is the only value that stops the traceback loop.
        pointerMatrix[0][0] = 0;


        //POPULATE COST MATRIX

        //rows follow the characters of t, columns follow the characters of s
        for (int i = 1; i <= m; i++) {
            for (int j = 1; j <= n; j++) {
                s_i = Character.toString(s.charAt(j - 1)); //  select character at position j, in query
                t_j = Character.toString(t.charAt(i - 1));  //select character at position i, in target
                // set the cost for this element
                if (s_i.equalsIgnoreCase(t_j)) {
                    cost = 0;
                } else {
                    cost = 1;
                }


                p = d[i - 1][j] + 3; //upper row
                q = d[i][j - 1] + 3;//left column
                r = d[i - 1][j - 1] + cost; //Northwest
                // pick the minimum of the three squares and put that value into cost matrix at row i, column j.
                d[i][j] = Math.min(Math.min(p, q), r);


                //POPULATE POINTER MATRIX
                //the diagonal is preferred, then up, then left
                if (d[i][j] == r) {
                    pointerMatrix[i][j] = 1;
                } else if (d[i][j] == p) {
                    pointerMatrix[i][j] = 2; //1 up and 0 left
                } else {
                    pointerMatrix[i][j] = 3;//0 up and 1 left
                }
            }
        }


        //CALCULATE THE ALIGNMENT LENGTH


        alignLength = n;//initialize the alignment length running total to the length of sequence s
        // Each step moves one cell toward (0,0), and row 0 and column 0 only point left and up, so
        // the walk always reaches the origin.
        int k = pointerMatrix[m][n];  //start the traceback at the last cell (=m,n)
        int i = m;
        int j = n;
        while (k!=0) {
            if(k==1){
                i--;
                j--;
            }else if(k==2) {
                // Moving up consumes a character of t with no partner in s, so one column is added
                // to the alignment; left moves consume s, already counted in n.
                i--;
                alignLength++;
            }
            else {//k=3
                j--;
            }
            k = pointerMatrix[i][j];

        }



        // Example: s = "AC", t = "AGC" gives distance 3 (one gap) and alignLength 3.
        results[0] = d[m][n];

        results[1] = alignLength;

        return results;
    }

    /**
     * Levenshtein distance with case-insensitive matching and a gap cost of 3,
     * computed with two rows that are swapped after each step.
     *
     * @param s The first string to compare.
     * @param t The second string to compare.
     * @return The Levenshtein distance (0 indicates equality).
     */
    public int NEW_LD(final String s, final String t) {
        if (s == null || t == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }

        final int n = s.length(); // length of s
        final int m = t.length(); // length of t

        // With one empty input the length of the other is returned, at 1 per character, not 3 per
        // gap as inside the grid.
        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        // Only two rows of length n+1 are kept, so memory is O(n) rather than O(n*m).
        int p[] = new int[n + 1]; //'previous' cost array, horizontally
        int d[] = new int[n + 1]; // cost array, horizontally
        int _d[]; //placeholder to assist in swapping p and d

        // indexes into strings s and t
        int i; // iterates through s
        int j; // iterates through t

        String t_j; // jth character of t
        String s_i; // ith character of s

        int cost; // cost

        for (i = 0; i <= n; i++) {
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            t_j = Character.toString(t.charAt(j - 1));
            d[0] = j;

            for (i = 1; i <= n; i++) {
                s_i = Character.toString(s.charAt(i - 1));
                cost = t_j.equalsIgnoreCase(s_i) ? 0 : 1;
                // minimum of cell to the left+3, to the top+3, diagonally left and up +cost
                d[i] = Math.min(Math.min(d[i - 1] + 3, p[i] + 3), p[i - 1] + cost);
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

    /**
     * Levenshtein distance with case-insensitive matching and a gap cost of 3,
     * computed with a full cost matrix.
     *
     * @param s The first string to compare.
     * @param t The second string to compare.
     * @return The Levenshtein distance (0 indicates equality).
     */
    public int LD(final String s, final String t) {
        // Throws NullPointerException on null input, unlike NEW_LD which checks first.
        final int n = s.length(); // length of s
        final int m = t.length(); // length of t

        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        int d[][] = new int[n + 1][m + 1]; // cost matrix

        // indexes into strings s and t
        int i; // iterates through s
        int j; // iterates through t

        String s_i; // ith character of s
        String t_j; // jth character of t

        int cost; // cost

        for (i = 0; i <= n; i++) {
            d[i][0] = i;
        }

        for (j = 0; j <= m; j++) {
            d[0][j] = j;
        }

        for (i = 1; i <= n; i++) {
            s_i = Character.toString(s.charAt(i - 1));

            for (j = 1; j <= m; j++) {
                t_j = Character.toString(t.charAt(j - 1));
                cost = t_j.equalsIgnoreCase(s_i) ? 0 : 1;
                // minimum of cell above+3, to the left+3, diagonally left and up +cost
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 3, d[i][j - 1] + 3), d[i - 1][j - 1] + cost);
            }
        }

        return d[n][m];
    }

    /*
     *  NED()  called to compute the edit distance and the alignment length between sequences s and t,
     *  keeping only two cost rows and a pointer matrix.
     *  s Is the query sequence
     *  t is the target sequence (to which the query sequence is being compared)
     *  Matching characters (case-insensitive) cost 0, mismatches cost 1, and gaps cost 3.
     *  alignLength starts at the length of t and is increased for every step that moves i on the traceback.
     *  Returns {distance, alignLength}.
     */

    public int[] NED(String s, String t) {
        final int n = s.length(); // length of s
        final int m = t.length(); // length of t
        int[] results = new int[2]; //result to return
        String t_j; // jth character of t

        int cost; // cost
        int alignLength; //tracks the alignment length
        int[][] pointerMatrix;

        // The pointer matrix is indexed [i over s][j over t], the reverse of SLOW_NED, while cost
        // rows run over s.
        pointerMatrix = new int[n + 1][m + 1]; //pointer Matrix
        int p[] = new int[n + 1]; //'previous' cost array, horizontally
        int d[] = new int[n + 1]; // cost array, horizontally
        int _d[]; //placeholder to assist in swapping p and d

        int i; // cursor for our iteration
        int j; // cursor for our iteration

        // initialize the pointer matrix back referencer

        for (i = 0; i <= n; i++) {
            pointerMatrix[i][0] = 2;  //indicates one step back in i
            p[i] = i;
        }

        for (j = 0; j <= m; j++) {
            pointerMatrix[0][j] = 3; //indicates one step back in j
        }

        pointerMatrix[0][0] = 0;

        // initialize the cost row
        for (i = 0; i <= n; i++) {
            // Repeats the fill already done in the loop above; the values are the same.
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            //index through the rows
            t_j = Character.toString(t.charAt(j - 1));
            d[0] = j;

            // Pointers are written for i, j >= 1 here; row 0 and column 0 keep their edge values.
            for (i = 1; i <= n; i++) {
                //index across a row for each element

                cost = t_j.equalsIgnoreCase((s.substring(i - 1, i))) ? 0 : 1;


                // minimum of cell to the left+3, to the top+3, diagonally left and up +cost
                int q = d[i - 1] + 3; //left of current
                int w = p[i] + 3; //current above
                int r = p[i - 1] + cost; //upper left

                d[i] = Math.min(Math.min(q, w), r);


                //populate the back referencer
                if (d[i] == r) {
                    pointerMatrix[i][j] = 1;
                } else if (d[i] == w) {
                    pointerMatrix[i][j] = 3;
                } else {
                    // Code 2 steps back in i, a character of s left unmatched, and adds one to
                    // alignLength.
                    pointerMatrix[i][j] = 2;
                }

            }

            // copy current distance counts to 'previous row' distance counts
            _d = p;
            p = d;
            d = _d;
        }


        //calculate the path using the pointer Matrix, starting at the last cell
        alignLength = m;//initialize the alignment length running total to the length of sequence t
        // alignLength here counts t plus gaps from s, whereas SLOW_NED counts s plus gaps from t,
        // so swapping arguments changes the second result.
        int k = pointerMatrix[n][m];
        i = n;
        j = m;


        while (k != 0) {
            switch (k) {
                case 1: //diagonal
                    i--;
                    j--;
                    break;

                case 2:
                    i--;
                    alignLength++;
                    break;

                default:
                    j--;

            }

            k = pointerMatrix[i][j];
        }


        // After the final swap p holds the last row, so p[n] is the full distance.
        results[0] = p[n];

        results[1] = alignLength;
        return results;
    }
}
