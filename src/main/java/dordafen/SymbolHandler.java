/*
 * Converts specification text between Unicode mathematical symbols, spaced ASCII keywords,
 * backslash-escaped ASCII and LaTeX, and also escapes XML entities and quotes and strips or
 * records text-attribute markers. Most converters scan left to right with isSymbol: at each
 * position they try fixed patterns in a set order, append the replacement of the first match and
 * skip past it, or else copy one character. Because the first match wins and output is never
 * rescanned, the order of the tries decides the result. The symbol characters are per-instance
 * fields, while the type strings put in place of nat, int and real are static and shared by all
 * instances.
 */
package dordafen;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

/**
 * Its only state is the symbol fields and validChars, so one instance can serve repeated
 * conversions; the static type strings are the only state shared between instances.
 */
public class SymbolHandler {

	/**
	 * Each converter compares against these fields as they stand at call time, but filterChar
	 * checks the copy in validChars taken by the constructor, so reassigning a field after
	 * construction changes conversions but not filtering.
	 */
	public char andChar='\u2227';
	public char orChar='\u2228';
	public char unionChar='\u222A';
	public char intersectionChar='\u2229';
	public char existsChar='\u2203';
	public char forallChar='\u2200';
	public char lambdaChar='\u03BB';
	public char iotaChar='\u03B9';
	public char elementofChar='\u2208';
	public char notElementofChar='\u2209';
	public char notEqualsChar='\u2260';
	public char psubsetChar='\u2282';
	public char subsetChar='\u2286';
	public char notChar='\u00AC';
	public char middledotChar='\u00B7';
	public char intChar='\u2124';
	public char natChar='\u2115';
	public char realChar='\u211D';
	public char impliesChar='\u21D2';
	public char tieChar='\u2040';
	public char ltChar='<';
	public char leChar='\u2264';
	public char geChar='\u2265';
	public char gtChar='>';
	public char poundsChar='\u00A3';
	/**
	 * Sized for exactly the 23 assignments in the constructor; ltChar and gtChar are left out,
	 * which does not affect filterChar because both are below 256.
	 */
	char validChars[]=new char[23];
	
	
	/**
	 * Copies the symbol fields into validChars; the field initialisers have already run, so the
	 * copies hold the default symbols.
	 */
	public SymbolHandler()
	{
		validChars[0]=andChar;
		validChars[1]=orChar;
		validChars[2]=unionChar;
		validChars[3]=intersectionChar;
		validChars[4]=existsChar;
		validChars[5]=forallChar;
		validChars[6]=lambdaChar;
		validChars[7]=iotaChar;
		validChars[8]=elementofChar;
		validChars[9]=notElementofChar;
		validChars[10]=notEqualsChar;
		validChars[11]=psubsetChar;
		validChars[12]=subsetChar;
		validChars[13]=notChar;
		validChars[14]=middledotChar;
		validChars[15]=intChar;
		validChars[16]=natChar;
		validChars[17]=realChar;
		validChars[18]=impliesChar;
		validChars[19]=tieChar;
		validChars[20]=leChar;
		validChars[21]=geChar;
		validChars[22]=poundsChar;

		
	}
	
	/**
	 * Keeps any character below 256 and any of the 23 recognised symbols, and replaces everything
	 * else with '?'; for example andChar is kept, while a right arrow, which is not in validChars,
	 * becomes '?'.
	 */
	public char filterChar(char c)
	{
		if (c<256)
		{
		  return c;	
		}
		
		// Linear search over the 23 entries, reached only for characters of 256 and above.
		for (int i=0;i<validChars.length;i++)
		{
		   if (c==validChars[i]) return c;	
		}
		
		return '?';
	}
	
		
	/**
	 * Set-comprehension texts that unicodeToASCIIVDMSL and escapedASCIIVDMSLToASCIIVDMSL put in
	 * place of the nat, nat1, int and real symbols, each wrapped in single spaces; being static, a
	 * change made through setTypes applies to every instance.
	 */
	public static String natType= "{0,...,100}";
	public static String nat1Type= "{1,...,100}";
	public static String intType= "{-100,...,100}";
	public static String realType="{n + i1/2 + i2/4 | n in set {-10,...,10}, i1 in set {0,1},i2 in set {0,1}}";
	
	
  /**
   * Replaces the natural, positive-natural and integer ranges only; realType keeps its value.
   */
  public static void setTypes(String natType, String nat1Type, String intType)
  {
	  SymbolHandler.natType=natType;
	  SymbolHandler.nat1Type=nat1Type;
	  SymbolHandler.intType=intType;
  }
  
  
  /**
   * Replaces each of the five XML-special characters with its entity one character at a time, so
   * text that already holds an entity such as &lt; becomes &amp;lt;.
   */
  public String xmlToEscapedXml(String result)
	{
		StringBuilder xmlResult=new StringBuilder();
		for (int i=0;i<result.length();i++)
		{
			char c=result.charAt(i);
			
			if (c=='<') 
			{ xmlResult.append("&lt;");
			}  else
			
				if (c=='>') xmlResult.append("&gt;"); else
				if (c=='&') xmlResult.append("&amp;"); else
				if (c== '\"') xmlResult.append("&quot;"); else 
					if (c== '\'') xmlResult.append("&apos;"); else
					
                 xmlResult.append(c);
				
		}
		
		return xmlResult.toString();
		
		
	}
	

	
	/**
	 * Turns Unicode symbols into ASCII keywords, so "a" andChar "b" gives "a and b"; each keyword
	 * gets a space on both sides so it cannot merge with neighbouring identifiers, while tieChar
	 * alone is written without spaces.
	 */
	public String unicodeToASCIIVDMSL(String result)
	{
		StringBuilder outs= new StringBuilder();
		
		char c;
		
		for (int i=0;i<result.length();i++)
		{
			c=result.charAt(i);
			
			if (c==andChar) outs.append(" and ");
			else if (c==orChar) outs.append(" or ");
			
			else if (c==unionChar) outs.append(" union ");
			else if (c==intersectionChar) outs.append(" inter ");
			else if (c==existsChar) outs.append(" exists "); 
				
			else if (c==iotaChar) outs.append(" iota ");
			else if (c==forallChar) outs.append(" forall ");
			else if (c==lambdaChar) outs.append(" lambda ");
			else if (c==elementofChar) outs.append(" in set ");
			else if (c==notElementofChar) outs.append(" not in set ");
			else if (c==notEqualsChar) outs.append(" <> ");
			else if (c==leChar) outs.append(" <= ");
			else if (c==geChar) outs.append(" >= ");
			
			else if (c==impliesChar) outs.append(" => ");
			else if (c==subsetChar) outs.append(" subset ");
			else if (c==psubsetChar) outs.append(" psubset ");
			else if (c==notChar) outs.append(" not ");
			else if (c==middledotChar) outs.append(" & ");
			else if (c==poundsChar) outs.append(" Â£ ");
			else if (c==tieChar) outs.append("^");
			else if (c==intChar) outs.append(" "+intType+" ");
			else if (c==realChar) outs.append(" "+realType+" ");
			
			else if (c==natChar) 
				{
					// A natChar directly followed by '1' is read as nat1: the extra i++ consumes
					// the '1' so it is not copied again, and the length check keeps charAt(i+1)
					// inside the string when natChar is last.
					if ((i<result.length()-1) && (result.charAt(i+1)=='1'))
					{ i++;
					outs.append(" "+nat1Type+" ");
					} 
					else outs.append(" "+natType+" ");
						
				}
			
			
			else if (c>127) outs.append("?");
			else outs.append(c);
					
			
		}
		
		return outs.toString();
		
	}
	
	
	
	

	/**
	 * Produces the backslash-escaped form that escapedASCIIVDMSLToUnicode,
	 * escapedASCIIVDMSLToASCIIVDMSL and the LaTeX converters read back. A literal backslash is
	 * doubled so it cannot be taken for the start of an escape; characters above 255 become '?',
	 * while Latin-1 ones are copied.
	 */
	public String unicodeToEscapedASCIIVDMSL(String result)
	{
		StringBuilder outs =new StringBuilder();
		
		char c;
		 
		for (int i=0;i<result.length();i++)
		{
			c=result.charAt(i);
			
			if (c==andChar) outs.append("\\and");
			else if (c==orChar) outs.append("\\or");
			else if (c==unionChar) outs.append("\\union");
			else if (c==intersectionChar) outs.append("\\inter");
			else if (c==existsChar) outs.append("\\exists"); 
			else if (c==iotaChar) outs.append("\\iota");
			else if (c==forallChar) outs.append("\\forall");
			else if (c==lambdaChar) outs.append("\\lambda");
			else if (c==elementofChar) outs.append("\\inset");
			else if (c==notElementofChar) outs.append("\\ninset");
			else if (c==notEqualsChar) outs.append("\\neq");
			else if (c==impliesChar) outs.append("\\implies");
			else if (c==leChar) outs.append("\\le");
			else if (c==geChar) outs.append("\\ge");
			else if (c==subsetChar) outs.append("\\subset");
			else if (c==psubsetChar) outs.append("\\psubset");
			else if (c==notChar) outs.append("\\not");
			else if (c==tieChar) outs.append("\\concat");
			else if (c==middledotChar) outs.append("\\middledot");
			else if (c==poundsChar) outs.append("\\pounds");
			else if (c==natChar) 
			{
				// Same nat1 look-ahead as in unicodeToASCIIVDMSL: natChar then '1' becomes \nat1
				// and the '1' is skipped.
				if ((i<result.length()-1) && (result.charAt(i+1)=='1'))
				{ i++;
				outs.append("\\nat1");
				} 
				else outs.append("\\nat");
					
			}
			else if (c==intChar) outs.append("\\int");
			else if (c==realChar) outs.append("\\real");
			else if (c=='\\') outs.append("\\\\");
			else if (c>255) outs.append("?");	
			else
				
			{
				outs.append(c);
			}
		}
		
		return outs.toString();
		
	}
	
	
	/**
	 * Puts a backslash before every double quote, so a"b becomes a\"b; backslashes already present
	 * are not doubled.
	 */
	public String stringToEscapedString(String result)
	{
		StringBuilder out=new StringBuilder();
		int i=0;
		
		while (i<result.length())
		{
	      // Java evaluates the left i before the assignment, so the test compares the old position
	      // with the one isSymbol returns; equal means no quote matched, and one character is
	      // copied instead.
	      if (i==(i=isSymbol(result,i,"\"","\\\"",out))) out.append(result.charAt(i++));
			
		  
		}
		
		return out.toString();
		
	}
	
	
	/**
	 * Inverse of stringToEscapedString: each \" pair becomes a bare quote and every other
	 * character is copied.
	 */
	public String escapedStringToString(String result)
	{
		StringBuilder out=new StringBuilder();
		int i=0;
		
		while (i<result.length())
		{
			if (i==(i=isSymbol(result,i,"\\\"","\"",out))) out.append(result.charAt(i++));
			
		}
		
		return out.toString();

		
	}

	
	/**
	 * Decodes a quoted string whose opening quote is at start, appending the unescaped content to
	 * w, and returns the index just past the closing quote. For r = "a\"b"c with start 0: a is
	 * copied, \" becomes a quote and k jumps to 4, b is copied, k = 5 is the closing quote, so w
	 * gains a"b and 6 is returned.
	 */
	public int extractEscapedString(int start, String r,StringBuilder w )
	{ 
		int k=start+1;
		// The escape check runs before the quote test on the next pass, so an escaped quote never
		// ends the loop; with no closing quote k stops at r.length() and the returned value is one
		// past the end.
		while ((k<r.length()) && (r.charAt(k)!='\"') )
		{
			if (k==(k=isSymbol(r,k,"\\\"","\"",w))) w.append(r.charAt(k++)); 
				
		}
		
		return k+1;
	}
	
	// If sym occurs at position i, appends usym and returns the position after sym; otherwise returns i.
	int isSymbol(String line, int i, String sym, String usym,StringBuilder out)
	{
		
		try
		{
		// substring throws when i + sym.length() exceeds the line length, which the catch turns
		// into a non-match; out is changed only on a match.
		if (line.substring(i,i+sym.length()).equals(sym)) 
		
		{
			out.append(usym); i+=sym.length();
		}
		
		} catch( IndexOutOfBoundsException e )
		{
			// sym runs past the end of line: no match
		}
		
		return i;

	}
	
	/**
	 * Expands backslash escapes into spaced ASCII keywords, with the static type strings put in
	 * for \nat1, \nat, \int and \real; an unknown escape is not an error, its characters are just
	 * copied one by one.
	 */
	public String escapedASCIIVDMSLToASCIIVDMSL(String line)
	{
	
		StringBuilder out= new StringBuilder();
	    int i=0;
	    
	    while (i<line.length())
	    {
		// Same old-versus-new position test as in stringToEscapedString, but with != so that a
		// match restarts the loop at the new position from the first pattern.
		if (i!=(i=isSymbol(line,i,"\\and"," and ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\or"," or ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\union"," union ",out))) continue;
		// \inter is tried well before \int, so it is not read as \int followed by er; likewise
		// \nat1 comes before \nat further down.
		if (i!=(i=isSymbol(line,i,"\\inter"," inter ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\exists"," exists ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\iota"," iota ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\forall"," forall ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\lambda"," lambda ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\inset"," in set ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\ninset"," not in set ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\neq"," <> ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\implies"," => ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\mapsto"," |-> ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\amp","& ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\lt","< ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\le"," <= ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\ge"," >= ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\gt"," > ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\subset"," subset ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\psubset"," psubset ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\not"," not ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\nat1"," "+nat1Type+" ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\nat"," "+natType+" ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\int"," "+intType+" ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\real"," "+realType+" ",out))) continue;
		// A doubled backslash, as written by unicodeToEscapedASCIIVDMSL, becomes one backslash
		// followed by a space.
		if (i!=(i=isSymbol(line,i,"\\\\","\\ ",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\concat","^",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\middledot","&",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\pounds","Â£",out))) continue;

		out.append(line.charAt(i++));
		
	  }
	    
	   
	    return out.toString();
	    
	
	}
	
	/**
	 * Scanning resumes after each replacement, so nothing is decoded twice: &amp;lt; becomes &lt;,
	 * not <.
	 */
	public String escapedXmlToXml(String line)
	{
	
		StringBuilder out= new StringBuilder();
	    int i=0;
	    
	    while (i<line.length())
	    {
		if (i!=(i=isSymbol(line,i,"&lt;","<",out))) continue;
		if (i!=(i=isSymbol(line,i,"&gt;",">",out))) continue;
		if (i!=(i=isSymbol(line,i,"&amp;","&",out))) continue;
		if (i!=(i=isSymbol(line,i,"&quot;","\"",out))) continue;
		if (i!=(i=isSymbol(line,i,"&apos;","'",out))) continue;

		out.append(line.charAt(i++));
		
	  }
	    
	   
	    return out.toString();
	    
	
	}
	
	/**
	 * Converts escaped ASCII to LaTeX text mode: symbols are wrapped in dollar signs, attribute
	 * markers open and close LaTeX groups, and LaTeX special characters in the plain text are
	 * escaped. Replacement text is appended and never rescanned, so the braces and backslashes it
	 * contains are not escaped a second time.
	 */
	public String escapedASCIIVDMSLToLatex(String line)
	{
		
		StringBuilder out= new StringBuilder();
	    int i=0;
	    
	    
	    
	    while (i<line.length())
	    {
			// \settab has no LaTeX form and is dropped.
			if (i!=(i=isSymbol(line,i,"\\settab","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\and"," $\\wedge$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\or"," $\\vee$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\union"," $\\cup$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\inter"," $\\cap$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\exists"," $\\exists$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\iota"," $\\iota$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\forall"," $\\forall$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\lambda"," $\\lambda$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\inset"," $\\in$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ninset"," $\\not \\in$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\neq"," $\\neq$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\implies"," $\\Rightarrow$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\mapsto"," $\\mapsto$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\subset"," $\\subseteq$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\psubset"," $\\subset$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\not"," $\\neg$ ",out))) continue;
			// \int is tried only after \inter above, and \nat1 before \nat, so the longer escape
			// wins.
			if (i!=(i=isSymbol(line,i,"\\int"," $\\mathbb{Z}$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\nat1"," $\\mathbb{N}1$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\nat"," $\\mathbb{N}$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\real"," $\\mathbb{R}$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\middledot"," $\\cdot$ ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\pounds"," $\\pounds$ ",out))) continue;
							
			if (i!=(i=isSymbol(line,i,"\\sbold","\\textbf{",out))) continue;
			// Subscript and superscript open a math group with upright text, for example
			// \ssubscript0\esubscript gives $_{\mathrm{0}}$; each end marker closes both braces
			// and leaves math mode.
			if (i!=(i=isSymbol(line,i,"\\ssubscript","$_{\\mathrm{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\esubscript","}}$",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ssuperscript","$^{\\mathrm{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\esuperscript","}}$",out))) continue;
			
			
			if (i!=(i=isSymbol(line,i,"\\ebold","}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sunderline","\\underline{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eunderline","}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sitalic","\\textit{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eitalic","}",out))) continue;

			if (i!=(i=isSymbol(line,i,"\\sred","{\\color{red}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ered","}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sblue","{\\color{blue}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eblue","}",out))) continue;
			
			//***** latex special characters **********/
			
			
			if (i!=(i=isSymbol(line,i,"|","$\\mid$",out))) continue;
			if (i!=(i=isSymbol(line,i,"mk_","mk\\_",out))) continue;
			if (i!=(i=isSymbol(line,i,"_","\\_",out))) continue;
			// Plain < and > are set in math mode, giving $<$ and $>$.
			if (i!=(i=isSymbol(line,i,"<","$<$",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\amp","\\&",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\lt","$<$",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\le","$\\le$",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ge","$\\ge$",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\gt","$>$",out))) continue;
			if (i!=(i=isSymbol(line,i,">","$>$",out))) continue;
			if (i!=(i=isSymbol(line,i,"&","\\&",out))) continue;
			if (i!=(i=isSymbol(line,i,"%","\\%",out))) continue;
			if (i!=(i=isSymbol(line,i,"{","\\{",out))) continue;
			if (i!=(i=isSymbol(line,i,"}","\\}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\\\","$\\setminus$",out))) continue;
			// A literal backslash followed by n becomes a LaTeX line break; \nat, \neq, \ninset
			// and \not, which also start that way, are all tried earlier and so are not cut short.
			if (i!=(i=isSymbol(line,i,"\\n","\\newline ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\n","\\newline ",out))) continue;
			// A tab becomes a fixed horizontal space of 3em.
			if (i!=(i=isSymbol(line,i,"\t","\\hspace*{3em} ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\concat","$\\frown$",out))) continue;
			if (i!=(i=isSymbol(line,i,"^","\\textasciicircum ",out))) continue;
			if (i!=(i=isSymbol(line,i,"#","\\#",out))) continue;
			
			

			out.append(line.charAt(i++));
			
			
		}
	    
	   
	    return out.toString();

	}
	

	


	/**
	 * Deletes the fifteen attribute markers listed below and leaves every other character and
	 * escape untouched, giving the text with its formatting removed.
	 */
	public String removeTextAttributes(String line)
	{
		
		StringBuilder out= new StringBuilder();
	    int i=0;
	    
	    
	    
	    while (i<line.length())
	    {
			if (i!=(i=isSymbol(line,i,"\\settab","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sunderline","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eunderline","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sitalic","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eitalic","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sred","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ered","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sblue","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eblue","",out))) continue;
			
			if (i!=(i=isSymbol(line,i,"\\ssubscript","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\esubscript","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ssuperscript","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\esuperscript","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sbold","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ebold","",out))) continue;
			
			out.append(line.charAt(i++));
	    }
	    
	    return out.toString();
	}
	
	
	/**
	 * Same mapping as escapedASCIIVDMSLToLatex but for text already inside math mode, so no dollar
	 * delimiters are added and < and > pass through unchanged; tabs are not converted here.
	 */
	public String escapedASCIIVDMSLToMathModeLatex(String line)
	{
		
		StringBuilder out= new StringBuilder();
	    int i=0;
	    
	    
	    while (i<line.length())
	    {
			if (i!=(i=isSymbol(line,i,"\\settab","",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\and"," \\wedge ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\or"," \\vee ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\union"," \\cup ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\inter"," \\cap ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\exists"," \\exists ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\iota"," \\iota ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\forall"," \\forall ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\lambda"," \\lambda ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\inset"," \\in ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ninset"," \\not \\in ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\neq"," \\neq ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\implies"," \\Rightarrow ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\mapsto"," \\mapsto ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\subset"," \\subseteq ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\psubset"," \\subset ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\not"," \\neg ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\int"," \\mathbb{Z} ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\nat1"," \\mathbb{N}1 ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\nat"," \\mathbb{N} ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\real"," \\mathbb{R} ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\middledot"," \\cdot ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\pounds"," \\pounds ",out))) continue;
			
			
			
			// No math switch is needed here: \ssubscript0\esubscript gives _{\mathrm{0}}.
			if (i!=(i=isSymbol(line,i,"\\ssubscript","_{\\mathrm{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\esubscript","}}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ssuperscript","^{\\mathrm{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\esuperscript","}}",out))) continue;

			if (i!=(i=isSymbol(line,i,"\\sbold","\\textbf{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ebold","}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sunderline","\\underline{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eunderline","}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sitalic","\\textit{",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eitalic","}",out))) continue;

			if (i!=(i=isSymbol(line,i,"\\sred","{\\color{red}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ered","}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\sblue","{\\color{blue}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\eblue","}",out))) continue;
			
			//***** latex special characters **********/
			
			
			if (i!=(i=isSymbol(line,i,"|","\\mid",out))) continue;
			if (i!=(i=isSymbol(line,i,"mk_","mk\\_",out))) continue;
			if (i!=(i=isSymbol(line,i,"_","\\_",out))) continue;
			if (i!=(i=isSymbol(line,i,"<","<",out))) continue;
			if (i!=(i=isSymbol(line,i,">",">",out))) continue;
			if (i!=(i=isSymbol(line,i,"&","\\&",out))) continue;
			if (i!=(i=isSymbol(line,i,"%","\\%",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\amp","\\&",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\lt","<",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\le","\\le",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\ge","\\ge",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\gt",">",out))) continue;
			if (i!=(i=isSymbol(line,i,"{","\\{",out))) continue;
			if (i!=(i=isSymbol(line,i,"}","\\}",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\\\","\\setminus",out))) continue;
			// Also tried after \nat, \neq, \ninset and \not, so those escapes are not split at the
			// n.
			if (i!=(i=isSymbol(line,i,"\\n","\\newline ",out))) continue;
			if (i!=(i=isSymbol(line,i,"\\concat","\\frown ",out))) continue;
			if (i!=(i=isSymbol(line,i,"^","\\hat{}",out))) continue;
			if (i!=(i=isSymbol(line,i,"#","\\#",out))) continue;
			if (i!=(i=isSymbol(line,i,"\n","\\newline ",out))) continue;
			
			

			out.append(line.charAt(i++));
			
			
		}
	    
	   
	    return out.toString();

	}
	
	
	
	
	/**
	 * Applies escapedASCIIVDMSLToASCIIVDMSL to each element in order, collecting into a new
	 * Vector; the input Vector is not modified.
	 */
	Vector<String> escapedASCIIVDMSLToASCIIVDMSLVector(Vector<String> results)
	{
		Vector<String>  xs=new Vector<String>();
		
		for (int i=0;i<results.size();i++)
		{
			xs.add(escapedASCIIVDMSLToASCIIVDMSL(results.get(i)));
		}
		
		return xs;
		
	}
	
	
	
	/**
	 * Same per-element mapping, using xmlToEscapedXml.
	 */
	Vector<String> xmlToEscapedXmlVector(Vector<String> results)
	{
		Vector<String>  xs=new Vector<String>();
		
		for (int i=0;i<results.size();i++)
		{
			xs.add(xmlToEscapedXml(results.get(i)));
		}
		
		return xs;
		
	}
	

	
	/**
	 * Inverse of unicodeToEscapedASCIIVDMSL: each escape becomes its single symbol character,
	 * \nat1 becomes natChar followed by '1' (the form unicodeToASCIIVDMSL reads as nat1), and
	 * \mapsto, \amp and \lt produce plain ASCII text.
	 */
	public String escapedASCIIVDMSLToUnicode(String line)
	{
	
		StringBuilder out= new StringBuilder();
	    int i=0;
	    
	    while (i<line.length())
	    {
		if (i!=(i=isSymbol(line,i,"\\and",andChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\or",orChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\union",unionChar+"",out))) continue;
		// \inter precedes \int and \nat1 precedes \nat, so those longer escapes are matched whole.
		if (i!=(i=isSymbol(line,i,"\\inter",intersectionChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\exists",existsChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\iota",iotaChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\forall",forallChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\lambda",lambdaChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\neq",notEqualsChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\implies",impliesChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\mapsto","|->",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\amp","&",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\lt",ltChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\le",leChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\ge",geChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\gt",gtChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\inset",elementofChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\ninset",notElementofChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\subset",subsetChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\psubset",psubsetChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\not",notChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\int",intChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\nat1",natChar+"1",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\nat",natChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\real",realChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\concat",tieChar+"",out))) continue;
		// A doubled backslash collapses to one, undoing the doubling done when escaping.
		if (i!=(i=isSymbol(line,i,"\\\\","\\",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\pounds",poundsChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\middledot",middledotChar+"",out))) continue;

		out.append(line.charAt(i++));
		
	  }
	    
	   
	    return out.toString();
	    
	
	}
	
	
	
	/**
	 * Turns ASCII keywords back into symbol characters; spaces around them are copied as they
	 * stand, so " and " becomes a space, andChar and a space.
	 */
	public String ASCIIVDMSLToUnicode(String line)
	{
	
		StringBuilder out= new StringBuilder();
	    int i=0;
	    
	    while (i<line.length())
	    {
		// Matches go by text alone, with no check for word boundaries. "not in set" is tried before
		// "not", "<=" before "<", and "inter" before "int", so the longer form wins.
		if (i!=(i=isSymbol(line,i,"and",andChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"or",orChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"union",unionChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"inter",intersectionChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"exists",existsChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"iota",iotaChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"forall",forallChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"lambda",lambdaChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"<>",notEqualsChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"=>",impliesChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"|->","|->",out))) continue;
		if (i!=(i=isSymbol(line,i,"<=",leChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"<",ltChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,">=",geChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,">",gtChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"in set",elementofChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"not in set",notElementofChar+"",out))) continue;
		
		if (i!=(i=isSymbol(line,i,"subset",subsetChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"psubset",psubsetChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"not",notChar+"",out))) continue;

		
		if (i!=(i=isSymbol(line,i,"int",intChar+"",out))) continue;
		// nat1 is tried before nat and yields natChar plus '1', matching the look-ahead in the
		// other converters.
		if (i!=(i=isSymbol(line,i,"nat1",natChar+"1",out))) continue;
		if (i!=(i=isSymbol(line,i,"nat",natChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"real",realChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"^",tieChar+"",out))) continue;
		if (i!=(i=isSymbol(line,i,"\\\\","\\",out))) continue;
		// & becomes the middle dot, reversing unicodeToASCIIVDMSL, which writes the middle dot as
		// &.
		if (i!=(i=isSymbol(line,i,"&",middledotChar+"",out))) continue;
		
	
		out.append(line.charAt(i++));
		
	  }
	    
	   
	    return out.toString();
	    
	
	}
	

	/**
	 * Strips attribute markers from line and records in taSections where each attributed span lies
	 * in the returned text. Openers push a section whose start is the current output length; each
	 * closer pops the most recently opened section, whatever its kind, sets its end and adds it,
	 * so sections appear in closing order. For a\sboldbc\ebold the result is abc with one bold
	 * section from 1 to 3.
	 */
	public String processTextAttributes(String line,ArrayList<TextAttributeSection> taSections)
	{
		StringBuilder out= new StringBuilder();
		 try {
		     
			 
		    int i=0;
		    TextAttributeSection section;
		    
		    Stack<TextAttributeSection> st =new Stack<TextAttributeSection>();

		    // taSections belongs to the caller and is emptied first, so afterwards it holds only
		    // sections from this line.
		    taSections.clear();
		    
		    while (i<line.length())
		    {
			// A tab marker is recorded as a zero-length section at the current output position and
			// is never pushed.
			if (i!=(i=isSymbol(line,i,"\\settab","",out)))
			{ 
			  section=new TextAttributeSection(TextAttributeKind.TabKind,out.length());
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			  
			 }
			
			if (i!=(i=isSymbol(line,i,"\\ssubscript","",out)))
			{ 
			  
			  section=new TextAttributeSection(TextAttributeKind.SubscriptKind,out.length());
			  st.push(section);
			  continue;

			}
			
			if (i!=(i=isSymbol(line,i,"\\esubscript","",out)))
			{ 
			  // Pops without checking the kind: in \sbold a \sitalic b \ebold the bold closer ends
			  // the italic section.
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  
			  continue;
			}
			
			if (i!=(i=isSymbol(line,i,"\\ssuperscript","",out)))
			{ 
				  
			  section=new TextAttributeSection(TextAttributeKind.SuperscriptKind,out.length());
			  st.push(section);
			  continue;

			}
			
			
			if (i!=(i=isSymbol(line,i,"\\esuperscript","",out)))
			{ 
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			}
			
				
			if (i!=(i=isSymbol(line,i,"\\sbold","",out)))
			{ 
				  
			  section=new TextAttributeSection(TextAttributeKind.BoldKind,out.length());
			  st.push(section);
			  continue;

			}
			
			
			if (i!=(i=isSymbol(line,i,"\\ebold","",out)))
			{ 
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			}
			
			
			if (i!=(i=isSymbol(line,i,"\\sitalic","",out)))
			{ 
				  
			  section=new TextAttributeSection(TextAttributeKind.ItalicKind,out.length());
			  st.push(section);
			  continue;

			}
			
			
			if (i!=(i=isSymbol(line,i,"\\eitalic","",out)))
			{ 
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			}
			


			if (i!=(i=isSymbol(line,i,"\\sunderline","",out)))
			{ 
				  
			  section=new TextAttributeSection(TextAttributeKind.UnderlineKind,out.length());
			  st.push(section);
			  continue;

			}
			
			
			if (i!=(i=isSymbol(line,i,"\\eunderline","",out)))
			{ 
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			}
			

			
			if (i!=(i=isSymbol(line,i,"\\sred","",out)))
			{ 
				  
			  section=new TextAttributeSection(TextAttributeKind.RedKind,out.length());
			  st.push(section);
			  continue;

			}
			
			
			if (i!=(i=isSymbol(line,i,"\\ered","",out)))
			{ 
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			}
			
			if (i!=(i=isSymbol(line,i,"\\sblue","",out)))
			{ 
				  
			  section=new TextAttributeSection(TextAttributeKind.BlueKind,out.length());
			  st.push(section);
			  continue;

			}
			
			
			if (i!=(i=isSymbol(line,i,"\\eblue","",out)))
			{ 
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			}
			
			
			if (i!=(i=isSymbol(line,i,"\\salignright","",out)))
			{ 
				  
			  section=new TextAttributeSection(TextAttributeKind.AlignRightKind,out.length());
			  st.push(section);
			  continue;

			}
			
			
			if (i!=(i=isSymbol(line,i,"\\ealignright","",out)))
			{ 
			  section=st.pop();
			  section.setEnd(out.length());
			  taSections.add(section);
			  continue;
			}
			
			

			// Any other character, other escapes such as \and included, is copied unchanged;
			// openers still on the stack at the end are never added to taSections.
			out.append(line.charAt(i++));
			
		  }
		  
		} catch( Exception e )
		{
			// A closer with no open section makes pop throw EmptyStackException; the trace is
			// printed and the text and sections built up to that point are kept.
			e.printStackTrace();
		}
		    
		    return out.toString();
		    
	}
	
	/**
	 * Normalises line ends: each \r\n or \n\r pair and each lone \r or \n becomes one
	 * System.lineSeparator(). For a\r\n\nb the pair gives one separator and the following lone \n
	 * another, so two separators sit between a and b.
	 */
	public String fixLineEnds(String content)
	{
		
		StringBuffer out= new StringBuffer();
		
		int i=0;
		
		while(i<content.length())
		{ 
			if ((content.charAt(i)=='\n') || (content.charAt(i)=='\r')) 
			{
				// \r\n | \n\r | \n
				
				if (i==content.length()-1)
				{ 
					// A line-end character in the final position is handled on its own so that
					// charAt(i+1) below is never read past the end.
					out.append(System.lineSeparator());
					i++;
					continue;
					 
				}
				else
				{
					 out.append(System.lineSeparator());
				// Consuming both characters of a pair keeps \r\n from producing two separators,
				// while \n\n still gives two.
				if (
						( (content.charAt(i)=='\r') &&
						(content.charAt(i+1)=='\n') )
						||
					(
						( (content.charAt(i)=='\n') &&
						  (content.charAt(i+1)=='\r') )
							
						)
					) i+=2;
				else i++;
				
				}
		
			} 
			else
			{
				out.append(content.charAt(i)); 
				i++;
				
			}
		
			
		}
		
		return out.toString();
		
	}
	
	/**
	 * Trims only space characters, not tabs or newlines, from both ends. For an all-space string
	 * start runs to the length while end stops at 0, so end < start and the empty string is
	 * returned; for an empty string end starts at -1 and the same check returns empty.
	 */
	public String stripEnclosingSpaces(String result)
	{
		int start=0;
		int end=result.length()-1;
		
		while ((start<result.length()) && (result.charAt(start)==' ')) start++;
		while ((end>0) && (result.charAt(end)==' ')) end--;
		
		if (end < start) return "";
		 else return result.substring(start, end+1);
		
	}



}
