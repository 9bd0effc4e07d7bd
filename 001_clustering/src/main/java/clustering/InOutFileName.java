package clustering;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 *  A simple class to read input or output filename from user.
 */
public class InOutFileName {
	private static String rootPath=null;
	/**
	 * Root is the current working directory cut right after the first "ClonalRelate"; it is cached
	 * after the first call. A working directory without that text throws.
	 */
	public static String getRootPath(){
        if(rootPath != null){
            return rootPath;
        }
		String currentPath = System.getProperty("user.dir", ".");
		String root = null;
		if(currentPath.contains("ClonalRelate")){
			root = currentPath.substring(0, currentPath.indexOf("ClonalRelate")+"ClonalRelate".length());
            rootPath = root;
			return root;
		}else{
			throw new RuntimeException();
		}
	}

	public static String getStringFromStdin(String msg){
		String input = null;

		while(true){
			try{
				System.out.print(msg);
				// A new reader on System.in per try; a null line (end of input) loops forever,
				// printing the prompt again.
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				input=reader.readLine();
				if(input == null){
					System.err.println("input should not be null, pls REinput");
					continue;
				}
				return input;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	public static String getInputFilename(){
		String msg = "Please key in input filename:";
		return getStringFromStdin(msg);
	}

	public static String getOutputFilename(){
		String msg = "Please key in output filename:";
		return getStringFromStdin(msg);
	}

	


}
