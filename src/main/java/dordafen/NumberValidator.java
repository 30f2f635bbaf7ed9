/*
 * Checks that a string is a number as Double.parseDouble reads it, such as "-2.5" or "1e3",
 * optionally within a maximum length, and supplies the matching error message.
 */
package dordafen;

public class NumberValidator implements StringValidator
{
  public NumberValidator(int length)
  {
    this.length = length;
  
    if(this.length == 0)
      errorMessage = "Please enter a number";
    else
      errorMessage = "Please enter a number using at most " + this.length + " characters"; 
  }
  
  public NumberValidator()
  {
    this(0);
  }
  
  public boolean isValid(String s)
  {
    boolean r = true;
    
    // A length of 0 means no length limit
    if(length != 0 && s.length() > length)
      r = false;
    else
    {
      // Parsing is reached only after the length check passes, so with a limit of 4, "12345" fails
      // even though it is a number.
      try
      {
        Double.parseDouble(s);
        return(true);
      }
      catch (NumberFormatException e)
      {
        r = false;
      }
    }
    
    return(r);
  }
  
  public String getErrorMessage()
  {
    return(errorMessage);
  }

  int length;
  String errorMessage;
}
