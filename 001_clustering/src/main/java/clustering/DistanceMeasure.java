package clustering;

public class DistanceMeasure {





    /* Scores the difference of two V gene ids. Long ids are split on "-", "*" and "_"
     * and compared by family, name and allele; short ids are compared as whole strings. */
    public int VMatrix(String x, String y) {

        int vvalue = 0;
        // Both ids must be longer than 10 characters to be split; shorter ids skip this block and
        // are handled by the whole-string test below.
        if (x.length() > 10 && y.length() > 10) {

            String[] xVinput = x.split("[-\\*_]");

            int xsize = xVinput.length;
            String xVfam = xVinput[0];
            // Name and allele are read from the second- and third-to-last split parts, so an id
            // with fewer than three parts throws ArrayIndexOutOfBoundsException.
            String xVname = xVinput[xsize - 2];
            String xVallele = xVinput[xsize - 3];

            String[] yVinput = y.split("[-\\*_]");

            int ysize = yVinput.length;
            String yVfam = yVinput[0];
            String yVname = yVinput[ysize - 2];
            String yVallele = yVinput[ysize - 3];
            if (xVfam.equals(yVfam)) {
                // Same family but different name leaves the score at 0, the same as an exact
                // match.
                if (xVname.equals(yVname)) {
                    if (xVallele.equals(yVallele)) {
                        vvalue = 0;
                        // Unreachable, since the alleles were just found equal; matching family,
                        // name and allele always score 0.
                        if (!xVallele.equals(yVallele)) {
                            vvalue = 1;
                        }
                    } else {
                        vvalue = 3;
                    }
                }
            } else {
                vvalue = 5;
            }

        }

        // Applies when either id is 10 characters or shorter and overrides any score set above: 0
        // if identical, else 5.
        if (x.length() <= 10 || y.length() <= 10) {
            if (!x.equals(y)) {
                vvalue = 5;
            } else {
                vvalue = 0;
            }
        }

        return vvalue;
    }


    /**
     * Scores two J gene ids: 0 for same name and allele, 1 for same name but other allele, 3 for
     * different names. The last two parts after splitting on "_" and "*" are used, so an id needs
     * at least two parts.
     */
    public int JMatrix(String x, String y) {
        int jvalue = 0;

        //IMGT


            String[] xJgene = x.split("[_*]");

            String xJname = xJgene[xJgene.length - 2];
            String xJallele = xJgene[xJgene.length - 1];


            String[] yJgene = y.split("[_*]");

            String yJname = yJgene[yJgene.length - 2];
            String yJallele = yJgene[yJgene.length - 1];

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

    /**
     * Full-matrix edit distance with insertion and deletion cost 3 and substitution cost 1,
     * ignoring case. Returns the distance and the alignment length found by tracing back pointers
     * (1 diagonal, 2 up, 3 left, 0 origin).
     */
    public int[] SLOW_NED(String s, String t) {
        int _deletion_cost = 3;
        int _insertion_cost = 3;

        int n = s.length(); // length of s
        int m = t.length(); // length of t
        int[] results = new int[2];

        int pointerMatrix[][]; // pointer
        int d[][]; // matrix

        pointerMatrix = new int[m + 1][n + 1];
        d = new int[m + 1][n + 1];
        // Step 2
        int i; // iterates through t
        int j; // iterates through s
        for (i = 0; i <= m; i++) {
            // Border cells grow by 1 per step although inner gaps cost 3, so a leading gap is
            // cheaper than one inside the strings.
            d[i][0] = i;
            pointerMatrix[i][0] = 2;
        }

        for (j = 0; j <= n; j++) {
            d[0][j] = j;
            pointerMatrix[0][j] = 3;
        }
        pointerMatrix[0][0] = 0;

        // Step 3
        for (i = 1; i <= m; i++) {


            // Step 4
            for (j = 1; j <= n; j++) {
                String s_i = Character.toString(s.charAt(j - 1));
                String t_j = Character.toString(t.charAt(i - 1));
                // Step 5: Cost: 0: if equal, 1: if not equal
                int cost;
                if (s_i.equalsIgnoreCase(t_j)) {
                    cost = 0;
                } else {
                    cost = 1;
                }

                int p=d[i-1][j]+_deletion_cost;
                int q=d[i][j-1]+_insertion_cost;
                int r=d[i-1][j-1]+cost;
                // Step 6: Get minimum
                d[i][j] = Math.min(Math.min(p, q), r);
                // Ties prefer the diagonal, then up, then left; this choice fixes the traced path
                // and so the step count.
                if (d[i][j] == r)
                {
                    pointerMatrix[i][j] = 1;
                }
                else if(d[i][j] == p)
                {
                    pointerMatrix[i][j] = 2;
                }else
                {
                    pointerMatrix[i][j] = 3;
                }

            }// End of inner for loop
        } // End of for loop
        j=n;
        i=m;
        int k=pointerMatrix[m][n];
        int steps = n;
        // The trace starts one cell up and left of the corner, so its path differs from the one
        // NED follows.
        j--;
        i--;
        while (k !=0){
            if (k==1){
                j--;
                i--;
            }
            else if (k==2){
                i--;
                // Steps start at the length of s; only up moves add one, giving s length plus the
                // gaps placed in s.
                steps++;
            }else{
                j--;
            }
            k=pointerMatrix[i][j];
        }

        // Step 7: Return the distance (end of the bottom row)
        results[0] = d[m][n];
        results[1] = steps;
        return results;
    }


    /**
     * Two-row version of LD: same costs, distance only. Null input throws; an empty string returns
     * the other's length, not 3 per character.
     */
    public int NEW_LD(String s, String t) {
        int _deletion_cost = 3;
        int _insertion_cost = 3;
        if (s == null || t == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }

        int n = s.length(); // length of s
        int m = t.length(); // length of t

        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        int p[] = new int[n + 1]; // 'previous' cost array, horizontally
        int d[] = new int[n + 1]; // cost array, horizontally
        int _d[]; // placeholder to assist in swapping p and d

        // indexes into strings s and t
        int i; // iterates through s
        int j; // iterates through t

        String t_j; // jth character of t

        int cost; // cost

        for (i = 0; i <= n; i++) {
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            t_j = Character.toString(t.charAt(j - 1));
            d[0] = j;

            for (i = 1; i <= n; i++) {
                String s_i = Character.toString(s.charAt(i - 1));
                cost = t_j.equalsIgnoreCase(s_i) ? 0 : 1;
                // minimum of the left, upper and diagonal cells
                int c=d[i-1]+_deletion_cost;
                int b=p[i]+_insertion_cost;
                int a=p[i-1]+cost;
                d[i]=Math.min(Math.min(c, b), a);
            }
            // copy current distance counts to 'previous row' distance counts
            _d = p;
            // Swap the rows instead of copying; after the last pass the result row is p.
            p = d;
            d = _d;
        }
        return p[n];
    }


    /**
     * Same distance as NEW_LD using a full n+1 by m+1 matrix, so memory grows with the product of
     * the lengths.
     */
    public int LD(String s, String t)
    {
        int _deletion_cost = 3;
        int _insertion_cost = 3;

        int n = s.length(); // length of s
        int m = t.length(); // length of t

        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        int[][] matrix = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            matrix[i][0] = i;

        }
        for (int j = 0; j <= m; j++) {
            matrix[0][j] = j;
        }
        for (int i = 1; i <= n; i++) {

            String s_i = Character.toString(s.charAt(i - 1));

            for (int j = 1; j <= m; j++) {
                String t_j = Character.toString(t.charAt(j - 1));
                int cost;
                if (t_j.equalsIgnoreCase(s_i)) {
                    cost = 0;
                } else {
                    cost = 1;
                }
                matrix[i][j] = Math.min(Math.min(matrix[i - 1][j] + _deletion_cost, matrix[i][j-1] + _insertion_cost), matrix[i - 1][j - 1] + cost);
            }
        }
        return matrix[n][m];
    }// End of LD()


    /**
     * Edit distance with two cost rows plus a full pointer matrix, giving the distance and
     * alignment length used to normalise cluster distances. For "ab" vs "abc": distance 3 (one
     * gap), steps 3.
     */
    public int[] NED(String s, String t) {
        int _deletion_cost = 3;
        int _insertion_cost = 3;
        int n = s.length(); // length of s
        int m = t.length(); // length of t
        int[] results = new int[2];
        int q; // 3 cells
        int w;
        int r;
        int i; // iterates through s
        int j; // iterates through t

        String t_j; // jth character of t

        int cost; // cost
        int p[][]; // pointer
        int d[]; // cost array, horizontally
        int p_i[]; // 'previous' cost array, horizontally
        int _d[]; // placeholder to assist in swapping p_i and d

        p = new int[n + 1][m + 1];
        p_i=new int[n + 1];
        d = new int[n + 1];

        // Step 2
        for (i = 0; i <= n;i++) {
            p_i[i]=i;
            p[i][0] = 2;
        }

        for (j = 0; j <= m; j++) {
            p[0][j] = 3;
        }
        p[0][0] = 0;


        // Repeats the row initialisation done just above; it does not change the result.
        for (i = 0; i <= n; i++) {

            p_i[i] = i;
        }


        for (j = 1; j <= m; j++) {
            t_j = Character.toString(t.charAt(j - 1));
            d[0] = j;

            for (i = 1; i <= n; i++) {
                String s_i = Character.toString(s.charAt(i - 1));
                cost = t_j.equalsIgnoreCase(s_i) ? 0 : 1;
                q=d[i-1]+_deletion_cost;
                w=p_i[i]+_insertion_cost;
                r=p_i[i-1]+cost;
                d[i]=Math.min(Math.min(q, w), r);
                // Ties prefer diagonal, then w (up in s), then left.
                if (d[i] == r) {
                    p[i][j] = 1;
                } else if (d[i] == w) {
                    p[i][j] = 2;
                } else {
                    p[i][j] = 3;
                }
            }
            //Make previous cost array = current cost array
            _d = p_i;
            p_i = d;
            d = _d;

        }
        j=m;
        i=n;
        int k=p[i][j];
        // Steps start at the length of t, and each move back along s alone adds one.
        int steps = m;
        // follow the pointers back to the origin, counting alignment steps
        while (k !=0){
            if (k==1){
                j--;
                i--;
            }
            else if (k==2){
                i--;
                steps++;
            }else{
                j--;
            }
            k=p[i][j];
        }


        // After the final swap the last computed row sits in p_i.
        results[0] = p_i[n];
        results[1] = steps;
        return results;
    }


}
