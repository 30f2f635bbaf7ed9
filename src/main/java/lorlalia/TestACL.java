/*
 * Standalone program that creates files f1 and f2 in the working directory and gives a looked-up
 * user read access to f1 through its ACL. The new ALLOW entry for reading data and attributes goes
 * at position 0, ahead of existing entries.
 */
package lorlalia;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.List;

public class TestACL {
    
    public static void main(String[] args) {
	try {
	    File f1 = new File("f1");
	    File f2 = new File("f2");
	    
	    Path p = f1.toPath(); 
	    
	    // createNewFile does nothing if the file already exists, so reruns reuse the files.
	    f1.createNewFile();
	    f2.createNewFile();
	    
	    FileSystem fs = p.getFileSystem();
	    
	    UserPrincipalLookupService lookupservice = fs.getUserPrincipalLookupService();
	    UserPrincipal ip = lookupservice.lookupPrincipalByName("exampledomain\\testuser");
	    // Where the file system has no ACL support this view is null, and the resulting exception
	    // is printed by the catch like any other failure.
	    AclFileAttributeView view = Files.getFileAttributeView(p, AclFileAttributeView.class);
	    
	    AclEntry.Builder builder = AclEntry.newBuilder();
	    
	    AclEntry entry = builder.setType(AclEntryType.ALLOW).
		setPrincipal(ip).
		setPermissions(
		    AclEntryPermission.READ_DATA,
		    AclEntryPermission.READ_ATTRIBUTES
		).build();
	
	    List<AclEntry> acl = view.getAcl();

	    acl.add(0, entry);

	    view.setAcl(acl);
	} catch (Exception e) {
	    System.out.println(e);
	}
    }
}
