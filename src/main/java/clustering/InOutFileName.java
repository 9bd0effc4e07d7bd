package clustering;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * InOutFileName Class for fetching system input and output File Names in ClonalRelate
 *
 */
public class InOutFileName {

    private static String rootPath;//The root path of this project
    private static BufferedReader reader;//The reader of System.in, made at the first prompt

    /**
     * Returns the RootPath of this project
     * @return A string for the RootPath
     * @throws RuntimeException if the project name ClonalRelate is not contained in the current directory.
     */
    public static String getRootPath() {
        // The root is worked out once and reused for later calls.
        if (rootPath != null) {
            return rootPath;
        }

        //Get the current directory
        String currentPath = System.getProperty("user.dir", ".");
        String root = null;

        //If the project name ClonalRelate is contained
        if (currentPath.contains("ClonalRelate")) {
            //Get the root directory of this project
            root = currentPath.substring(0, currentPath.indexOf("ClonalRelate")
                    + "ClonalRelate".length());
            rootPath = root;
            return root;
        }
        throw new RuntimeException();
    }

    /**
     * Returns a string read from system Stdin.
     * @return A string input read by the system
     * @param msg The message to print when the input is fetched from the system
     */
    public static String getStringFromStdin(String msg) {
        String input = null;
        // Loops until a line is read; at end of input readLine keeps returning null, so this
        // repeats with no end.
        while (true) {
            try {
                System.out.print(msg);
                // One reader serves every prompt, so answers that arrive together, as when they
                // are piped in, wait in its buffer for the prompts that follow.
                if (reader == null) {
                    reader = new BufferedReader(new InputStreamReader(System.in));
                }
                input = reader.readLine();

                if (input != null)
                    break;
                else
                    System.err.println("input should not be null, pls REinput");
            } catch (Exception e) {
                e.printStackTrace();

                continue;
            }
        }

        return input;
    }

    /**
     * Asks the user for the name of an input file.
     * @return A string denotes the user-specified input file name.
     */
    public static String getInputFilename() {
        String msg = "Please key in input filename:";
        return getStringFromStdin(msg);
    }
    
    /**
     * Asks the user for the name of an output file.
     * @return A string denotes the user-specified output file name.
     */

    public static String getOutputFilename() {
        String msg = "Please key in output filename:";
        return getStringFromStdin(msg);
    }
}
