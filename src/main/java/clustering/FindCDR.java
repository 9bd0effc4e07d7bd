/*
 * Builds the CDR3 sequence for each row of a semicolon-separated alignment file and writes the
 * rows back out comma-separated. getV and getJ load per-gene lengths from two repertoire CSV files
 * under the project root into Vdict and Jdict, and readInput loads the alignment rows into
 * seqList. GetCDR3 cuts the V and J columns by those lengths, joins them with the middle columns,
 * and adds the result to the same row objects it collects in CDR3list. These four calls must run
 * in that order because each reads what the earlier ones fill; outputCDR3 or getCDR3s then consume
 * CDR3list.
 */
package clustering;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FindCDR Class for Finding CDR for ClonalRelate
 *
 */
public class FindCDR {
    /**
     * Maps a V gene name (first field up to the first '_' or '(') to the integer in the third CSV
     * field; GetCDR3 keeps that many characters from the end of the V column.
     */
    private Map<String, Integer> Vdict;
    /**
     * Maps a J gene name (the whole first field) to the integer in the third CSV field; GetCDR3
     * keeps that many plus one characters from the start of the J column.
     */
    private Map<String, Integer> Jdict;
    /**
     * Holds one mutable list per input line, split on ';' with double quotes removed; GetCDR3
     * edits these lists in place.
     */
    private ArrayList<List<String>> seqList;
    /**
     * Holds the rows of seqList whose third field is not NA, in input order and as the same list
     * objects, after GetCDR3 has reshaped them.
     */
    private ArrayList<List<String>> CDR3list;

    public static void main(String[] args) {

        System.out.println("FindCDR.java takes the iHMMuneAlign output file as an input,");
        System.out.println("and outputs file containing CDR3 sequence");
        System.out.println("for performing clustering for extracting clonally-related sets.");

        FindCDR findCDR = new FindCDR();
        findCDR=findCDR.getFindCDRHelper(findCDR);
    }

    /**
     * Runs steps 1 to 5 on the given instance and returns it; the input filename is read before
     * the output filename is prompted for.
     */
    public FindCDR getFindCDRHelper(FindCDR findCDR){
        findCDR.getV();
        findCDR.getJ();
        String inputFilename = InOutFileName.getInputFilename();
        findCDR.readInput(inputFilename);
        findCDR.GetCDR3();
        String outputFilename = InOutFileName.getOutputFilename();
        findCDR.outputCDR3(outputFilename);
        return findCDR;
    }

    public  FindCDR getFindCDRHelper(){
        FindCDR findCDR=new FindCDR();
        findCDR.getV();
        findCDR.getJ();
        String inputFilename = InOutFileName.getInputFilename();
        findCDR.readInput(inputFilename);
        findCDR.GetCDR3();
        String outputFilename = InOutFileName.getOutputFilename();
        findCDR.outputCDR3(outputFilename);
        return findCDR;
    }



    //Step1 Read and Save All V_Gene Records
    public boolean getV() {
        try {
            BufferedReader vreader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(InOutFileName.getRootPath()+"/repertoire/IGHV_Repertoire_CDR3.csv"))));

            String vdictinput = null;
            Vdict = new HashMap<String, Integer>();

            // For a repeated gene name the later line replaces the earlier value; a line whose
            // third field is not an integer, such as a header, makes parseInt throw, and the error
            // is rethrown unchecked.
            while ((vdictinput = vreader.readLine()) != null) {
                String[] VdictList = vdictinput.split(",");
                String[] VGeneName = VdictList[0].split("[_(]");
                String VGene = VGeneName[0];
                Integer VSeqLen = Integer.parseInt(VdictList[2]);
                Vdict.put(VGene, VSeqLen);

            }
            vreader.close();


        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Always returns false; a file that cannot be read throws.
        return false;
    }

    //Step2 Read and Save All J_Gene Records
    public boolean getJ() {
        try {
            BufferedReader jreader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(InOutFileName.getRootPath()+"/repertoire/IGHJ_Repertoire_CDR3.csv"))));

            String jdictinput = null;
            Jdict = new HashMap<String, Integer>();


            while ((jdictinput = jreader.readLine()) != null) {
                String[] JdictList = jdictinput.split(",");
                // Unlike getV, the whole first field is the key, so it must match the alignment
                // file's fourth column exactly.
                String JGene = JdictList[0];
                Integer JSeqLen = Integer.parseInt(JdictList[2]);
                Jdict.put(JGene, JSeqLen);

            }
            jreader.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return false;
    }

    //Step3 Read iHMMuneAlign output file line by line into a list.
    public boolean readInput(String inputFilename) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(inputFilename))));

            String input = null;
            seqList = new ArrayList<List<String>>();

            while ((input = reader.readLine()) != null) {

                String[] inputList = input.replace("\"","").split(";");
                // Arrays.asList gives a fixed-size list, so the fields are copied into an
                // ArrayList; GetCDR3 later removes and inserts on these rows, which the fixed-size
                // list would reject.
                List<String> iHMMuneOut = Arrays.asList(inputList);
                List<String> tmp=new ArrayList<String>();
                for(String str:iHMMuneOut){
                    tmp.add(str);
                }

                seqList.add(tmp);

            }
            reader.close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return false;

    }



    //step4 Retrieve CDR3 for All Sequences
    public void GetCDR3() {
        CDR3list = new ArrayList<List<String>>();

        // The column indices below refer to the row as read; the row is reshaped only after all of
        // them have been used.
        for (int i = 0; i < seqList.size(); i++) {
            //skip lines whose third column is NA
            if (!seqList.get(i).get(2).replace("\"","").equals("NA")) {
                //select line i
                List<String> CDR3info = seqList.get(i);
                String[] CDR3line = new String[5];

                //select 0 element in line i
                CDR3line[0] = seqList.get(i).get(0).replace("\"","");
                System.out.println(CDR3line[0]);
                //select 1 element in line i
                CDR3line[1] = seqList.get(i).get(1).replace("\"","");
                //select 3 element in line i
                CDR3line[2] = seqList.get(i).get(3).replace("\"","");

                // vname is the V column up to the first '_', '/' or '(' and must be a Vdict key,
                // since a missing key makes the unboxing below throw; vline, the text before the
                // first '/', replaces the V column in the output.
                String vname = (CDR3line[1].split("[_/(]"))[0].replace("\"","");
                String vline=(CDR3line[1].split("/"))[0];
                String jname = CDR3line[2].replace("\"","");

                String start = null;
                String end = null;

                // start is the last Vdict[vname] characters of column 4 and end the first
                // Jdict[jname]+1 characters of column 8, each with '.' removed; for a 20-character
                // column 4 and a length of 6, substring(14) keeps characters 14 to 19.
                start = seqList.get(i).get(4).replace("\"","").substring(seqList.get(i).get(4).length() - Vdict.get(vname)).replace(".", "");
                end = seqList.get(i).get(8).replace("\"","").substring(0, (Jdict.get(jname)) + 1).replace(".", "");



                // The CDR3 is the V tail, columns 5 to 7 and the J head, joined with every '.'
                // removed.
                String CDR3 = start
                        + seqList.get(i).get(5).replace("\"","").replace(".", "")
                        + seqList.get(i).get(6).replace("\"","").replace(".", "")
                        + seqList.get(i).get(7).replace("\"","").replace(".", "")
                        + end;

                CDR3line[3] = CDR3;
                //calculate sequence length for convenience later
                CDR3line[4] = CDR3line[3].length() + "";




                // CDR3info is the seqList row itself, so these edits also change seqList: the V
                // column becomes vline, the CDR3 goes to index 4 and its length to index 5, and
                // old column 4 onward moves two places right.
                CDR3info.remove(1);
                CDR3info.add(1,vline);
                CDR3info.add(4,CDR3line[3]);
                CDR3info.add(5,CDR3line[4]);

                CDR3list.add(CDR3info);

            }


        }
    }


    //step5 output CDR3 in the file
    public void outputCDR3(String outputFilename) {
        StringBuffer sb = new StringBuffer();
        // Fields are joined with commas and each row ends in a newline; a field that itself
        // contains a comma is written unchanged.
        for (int i = 0; i < CDR3list.size(); i++) {
            for (int j = 0; j < CDR3list.get(i).size(); j++) {
                sb.append(CDR3list.get(i).get(j));
                if (j < CDR3list.get(i).size() - 1)
                    sb.append(",");
                else
                    sb.append("\n");
            }
        }
        try {
            // PrintWriter(String) creates the file or truncates an existing one.
            PrintWriter writer = new PrintWriter(outputFilename);
            writer.print(sb.toString());
            writer.flush();
            writer.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }





    //Steps 1 to 4 for the clustering programs: one CDR3 record for each row that GetCDR3 keeps
    public ArrayList<CDR3> getCDR3s(String inputFilename) throws IOException {
        // Steps 1 to 4 run first, so any earlier state of this instance is replaced.
        getV();
        getJ();
        readInput(inputFilename);
        GetCDR3();
        // The line as given in the file, quotes included, is kept as the record's original.
        List<String> lines = Files.readAllLines(Paths.get(inputFilename), Charset.defaultCharset());
        ArrayList<CDR3> cdr3s = new ArrayList<CDR3>();
        int k = 0;
        // Walks seqList with i and CDR3list with k; a reference match advances k, and NA rows are
        // passed over, so lines.get(i) is the raw line of the same row. Example: rows 0 and 2
        // kept, row 1 NA: i=0 matches k=0, i=1 is skipped, i=2 matches k=1.
        for (int i = 0; i < seqList.size() && k < CDR3list.size(); i++) {
            // CDR3list holds the kept rows of seqList themselves, in the same order.
            if (seqList.get(i) != CDR3list.get(k)) {
                continue;
            }
            List<String> row = CDR3list.get(k++);
            // Indices follow the reshaped row: 4 is the CDR3, 5 its length, and 6 to 13 the old
            // columns 4 to 11, so each kept input line needs at least 12 fields or get throws.
            cdr3s.add(new CDR3(row.get(0), row.get(1), row.get(2), row.get(3), row.get(4),
                    Integer.parseInt(row.get(5)), row.get(6), row.get(7), row.get(8), row.get(9),
                    row.get(10), row.get(11), row.get(12), row.get(13), lines.get(i)));
        }
        return cdr3s;
    }



    public Map<String, Integer> getVdict() {
        return Vdict;
    }

    public void setVdict(Map<String, Integer> vdict) {
        this.Vdict = vdict;
    }

    public Map<String, Integer> getJdict() {
        return Jdict;
    }

    public void setJdict(Map<String, Integer> jdict) {
        this.Jdict = jdict;
    }

    public ArrayList<List<String>> getSeqList() {
        return seqList;
    }

    public void setSeqList(ArrayList<List<String>> seqList) {
        this.seqList = seqList;
    }

    public ArrayList<List<String>> getCDR3list() {
        return CDR3list;
    }

    public void setCDR3list(ArrayList<List<String>> cDR3list) {
        this.CDR3list = cDR3list;
    }


}
