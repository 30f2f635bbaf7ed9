package dordafen;

import java.util.Comparator;

/**
 * Orders graph nodes by name, with null nodes first.
 */
class NodeComparator implements Comparator<GraphNode>
{
  /**
   * Names are compared with String.compareTo, reduced to -1, 0 or 1 by signum.
   */
  public int compare(GraphNode label1, GraphNode label2)
  {
    // Handle null.
    if(label1 == null && label2 == null)
      return(0);
    else if(label1 == null)
      return(-1);
    else if(label2 == null)
      return(1);
    else
      return(Integer.signum(label1.name.compareTo(label2.name)));
  }
  
  /**
   * Overloads rather than overrides Object.equals, and compares identity only.
   */
  public boolean equals(NodeComparator nl)
  {
    return(nl == this);
  }
}
