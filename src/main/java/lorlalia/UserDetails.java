/*
 * Holds one student's details; every field is fixed at construction except the PIN, which setPIN
 * can replace.
 */
package lorlalia;

public class UserDetails {
    
    /**
     * All six parameters are Strings in the order studentNumber, name, canvasID, section, email,
     * PIN, so the compiler cannot catch a caller that swaps two of them.
     */
    public UserDetails(String studentNumber, String name, String canvasID, String section, String email, String PIN) {
        this.studentNumber = studentNumber;
        this.PIN = PIN;
        this.email = email;
        this.name = name;
	this.canvasID = canvasID;
	this.section = section;
    }
    
    // Getters and setters
    
    public String getStudentNumber() {
        return studentNumber;
    }
    
    public String getCanvasID() {
        return canvasID;
    }
    
    public String getSection() {
        return section;
    }
    
    public String getPIN() {
        return PIN;
    }
    
    public void setPIN(String PIN) {
        this.PIN = PIN;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getName() {
        return name;
    }
    
    String studentNumber;
    String PIN;
    String email;
    String name;
    String canvasID;
    String section;
}
