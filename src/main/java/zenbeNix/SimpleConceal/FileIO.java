/*
 * Persists the hidden player names as a plain text file under the plugins folder, one name per
 * line. The constructor creates the folder and an empty file if they are absent, so later reads
 * find a file. saveFile overwrites the whole file with the given list, and getHiddenPlayer reads
 * the lines back into a new list.
 */
package zenbeNix.SimpleConceal;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;

import org.bukkit.plugin.java.JavaPlugin;

public class FileIO {
	
	private File folder = new File("plugins" + File.separator
			+ "SimpleConceal" + File.separator);
	private File file = new File("plugins" + File.separator + "SimpleConceal"
			+ File.separator + "hidden.txt");
	
	private JavaPlugin jp;
	
	public FileIO(JavaPlugin jp) {
		this.jp = jp;
	    
	    if (!file.exists()) {
	    	folder.mkdirs();
	    	try {
	    		file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	}
	
	public void saveFile(ArrayList<String> info) {
		PrintWriter pw = null;

		try {
			// The append flag is false, which truncates the file, so it mirrors the list exactly
			// instead of accumulating old entries.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(file, false)));
			for (String s: info) {
				pw.println(s);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				pw.close();
			} catch (Exception ex) {}
		}
	}
	
	public ArrayList<String> getHiddenPlayer() {
		Scanner sc = null; 
		ArrayList<String> arrPlayer = new ArrayList<String>();
		try {
			 sc = new Scanner(file);

			 while (sc.hasNext()) {
			      arrPlayer.add(sc.nextLine());
			 }
		    return arrPlayer;
		    
		 } catch (FileNotFoundException e) {
		      e.printStackTrace();
		 } finally {
			 sc.close();
		 }
		return null;
	}
}
