/*
 * Filename filter for File.list and listFiles that ignores the directory and keeps names ending in
 * the suffix.
 */
package lorlalia;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFileFilter implements FilenameFilter {
    
    public SuffixFileFilter(String suffix) {
	this.suffix = suffix;
    }
    
    /**
     * Case-sensitive: ".txt" accepts "a.txt" but not "a.TXT".
     */
    public boolean accept(File dir, String fileName) {
	return fileName.endsWith(suffix);
    }
    
    String suffix = null;
}
