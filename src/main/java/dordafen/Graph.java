package dordafen;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * A graph of nodes and edges, with textual representations for
 * reading, writing and comparing graphs.
 */
public class Graph {

    /**
     * Create a Graph object
     */
    Graph() {
        nodes = new LinkedList<GraphNode>();
        edges = new LinkedList<Edge>();
        nodeComparator = new NodeComparator();
        edgeComparator = new EdgeComparator();
        // A value of -1 marks the width and height as not set.
        width = -1;
        height = -1;

    }

    /***
     * Create a graph from a "readable string" without position info.
     * The nodes are laid out in a square grid.
     * @param s The string
     * @param ignored not used
     */
    public Graph(String s, boolean ignored) {
        this();

        //next remove all blanks from s, which at this level of formality have no meaning
        s = s.replace(" ","");
        HashMap<String,GraphNode> nodes= getNodesFromReadableText(s);
        int i=0;
        // The side length is the ceiling of the square root of the node count, with a minimum of
        // 2. For example, 5 nodes give 3 per side, and 0 or 1 nodes give 2.
        int verticesPerSide=(int)Math.sqrt(nodes.size());
        // This rounds up when the node count is not a perfect square.
        if (verticesPerSide*verticesPerSide<nodes.size()) verticesPerSide++;
        if (verticesPerSide<2) verticesPerSide=2;
        int side=Directory.getDirectory().getConfig().absPanelHeight*4/5;
        // For example, absPanelHeight 500 gives side 400 and, with 3 per side, dist 133. The first
        // node is then placed at x 106, y 50.
        int dist=side/verticesPerSide;
        // Placement follows HashMap iteration order, not the order of the names in the text.
        for (GraphNode node: nodes.values()) {
            node.moveTo(dist*4/5+dist*(i%verticesPerSide), 50+dist*(i/verticesPerSide),side,side);
            i++;
            this.nodes.add(node);
        }
        HashSet<Edge> edges=getEdgesFromReadableText(s,nodes);
        this.edges.addAll(edges);
    }

    /***
     * Get a collection of new nodes from the quoted names in the sent String.
     * @param s The String from which the nodes will be made
     * @return The collection of nodes read from the sent String, keyed by name
     */
    HashMap<String,GraphNode> getNodesFromReadableText(String s) {
        HashMap<String,GraphNode> nodes=new HashMap<String, GraphNode>();
        // Every quoted string in s yields a node name, including the names inside the edges part.
        for (int i=0;i<s.length();) {//assumes s has no blanks
            while (i<s.length()&&s.charAt(i)!='"')i++;
            // If no further quote exists, i ends past the end of s and the loop stops.
            i++;
            //maybe next one is empty >>>//
            if (i<s.length()){
                StringBuffer currSB=new StringBuffer();
                while (i<s.length()&&s.charAt(i)!='"'){
                    char currChar=s.charAt(i);
                    // Letters are upper-cased, digits are kept only after at least one letter, and
                    // everything else is dropped. So "a1" and "A-1" both become "A1", and "1a2"
                    // becomes "A2". Names that normalize alike collapse into one node.
                    if (Character.isLetter(currChar))
                        currSB.append(Character.toUpperCase(currChar));
                    else
                        if (currSB.length()>0&&Character.isDigit(currChar))
                            currSB.append(currChar);
                    i++;
                }
                //now the identifier is known and
                /**if not yet contained, add the node, with a name which is guaranteed to be a new node**/
                i++;
                // An unterminated name leaves i at length+1 and is skipped.
                if (i<=s.length()){
                    String name=currSB.toString();
                    if (!nodes.containsKey(name)) {
                        GraphNode n=new GraphNode();
                        n.setName(name);
                        nodes.put(name, n);

                    }
                }
            }
        }
        return nodes;
    }

    /***
     * Get a collection of new edges from the edges part of the sent String.
     * @param s The String from which the edges will be made
     * @param nodes The nodes already created for this graph
     * @return The collection of edges read from the sent String
     */
    HashSet<Edge> getEdgesFromReadableText(String s, HashMap<String,GraphNode> nodes) {
        HashSet<Edge> edges=new HashSet<Edge>();
        //skip to edges part
        String edgesPart="Edges=";//the string of the name
        int edgesPartStart=s.indexOf(edgesPart);
        int i=0;
        // Without "Edges=", scanning starts at 0, so the first '{' found is the opening brace of
        // the nodes set.
        if (edgesPartStart>=0)
            i=edgesPartStart+edgesPart.length();
        //skip to start of edges
        while (i<s.length()&&s.charAt(i)!='{')i++;
        i++;

        while (i<s.length()) {//nodes have already been processed
            // Each edge starts with '{' for undirected or '[' for directed.
            while (i<s.length()&&s.charAt(i)!='{'&&s.charAt(i)!='[')//go to start of first element
                i++;
            // Both flags are reset for every edge.
            boolean isDirected=false;
            boolean isWeighted=false;
            if (i<s.length()&&s.charAt(i)=='[')//a directed edge is found
                isDirected=true;
            //get names of edge ends
            while (i<s.length()&&s.charAt(i)!='"')
                i++;
            //i is the start position of a quote
            i++;
            //maybe next one is empty >>>//
            if (i<s.length()){
                StringBuffer currSB=new StringBuffer();
                // Names are normalized exactly as in getNodesFromReadableText, so they match its
                // map keys.
                while (i<s.length()&&s.charAt(i)!='"'){
                    char currChar=s.charAt(i);
                    if (Character.isLetter(currChar))
                        currSB.append(Character.toUpperCase(currChar));
                    else
                        if (currSB.length()>0&&Character.isDigit(currChar))
                            currSB.append(currChar);
                    i++;
                }
                i++;
                StringBuffer currSB2=new StringBuffer();
                while (i<s.length()&&s.charAt(i)!='"')//get to start of string 2
                    i++;
                i++;
                while (i<s.length()&&s.charAt(i)!='"'){
                    char currChar=s.charAt(i);
                    if (Character.isLetter(currChar))
                        currSB2.append(Character.toUpperCase(currChar));
                    else
                        if (currSB2.length()>0&&Character.isDigit(currChar))
                            currSB2.append(currChar);
                    i++;
                }
                i++;
                /**forward to directed edge end**/
                if (isDirected)
                    while (i<s.length()&&s.charAt(i)!=','&&s.charAt(i)!=']')
                        i++;
                StringBuffer currSBWeight=new StringBuffer();
                if (s.charAt(i)==','){//a weight follows
                    isWeighted=true;
                    i++;
                    while(i<s.length()&&Character.isSpace(s.charAt(i)))
                        i++;
                    // Only the leading digits are kept as the weight, so "12x" gives "12".
                    while (i<s.length()&&Character.isDigit(s.charAt(i))){
                        currSBWeight.append(s.charAt(i));
                        i++;
                    }
                }
                //now the identifier is known and the edge can be added to the edges
                i++;
                if (i<=s.length()){
                    GraphNode n1=nodes.get(currSB.toString());
                    GraphNode n2=nodes.get(currSB2.toString());
                    Edge e=new Edge();
                    e.setFirstNode(n1);
                    e.setSecondNode(n2);
                    e.setDirected(isDirected);
                    if (isWeighted) {
                        e.setWeighted(true);
                        e.setWeight(currSBWeight.toString());
                    }
                    edges.add(e);
                    n1.link(e,true);
                    n2.link(e,false);
                }

            }
        }
        return edges;
    }

    /***
     * Construct a graph from abstract text.
     * The text consists of three parts separated by periods: the number of nodes and
     * edges separated by a colon, the node specifications separated by colons, and the
     * edge specifications separated by colons.
     * @param abstractText The text from which to read the graph
     */
    public Graph(String abstractText){
        this();
        try {
        // The three parts are split on literal periods, so node and edge specifications must not
        // contain a period.
        String[] parts=abstractText.split("\\.");
        String[] numNodesAndEdges=parts[0].split(":");
        int numNodes=Integer.parseInt(numNodesAndEdges[0]);
        int numEdges=Integer.parseInt(numNodesAndEdges[1]);
        String[] nodeAndEdgeParts=parts[1].split(":");
        GraphNode[] nodesArray=new GraphNode[numNodes];
        for (int i=0; i<numNodes; i++) {
            String currNodeString=nodeAndEdgeParts[i];
            GraphNode currNode=new GraphNode(currNodeString);
            // The index in the input is stored so that edges can refer to nodes by position in
            // nodesArray.
            currNode.tempId=i;
            nodesArray[i]=currNode;
            nodes.add(currNode);
        }
        String[] nodeAndEdgeParts1=parts[2].split(":");
        for (int i=0; i<numEdges; i++) {
            String currEdgeString=nodeAndEdgeParts1[i];
            // nodesArray passes the nodes to Edge in input order, matching their tempId values.
            Edge currEdge=new Edge(currEdgeString, nodesArray);
            edges.add(currEdge);
        }
        } catch (Exception e) {
            System.out.println("Error creating graph from <"+abstractText+">");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Set as width
     * @param w The width
     */
    public void setWidth(int w) {
        width = w;
    }

    /**
     * Get the width
     * @return The width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Set as height
     * @param h The height
     */
    public void setHeight(int h) {
        height = h;
    }

    /**
     * Get the height
     * @return The height
     */
    public int getHeight() {
        return height;
    }

// Nodes
    /**
     * The list of graph nodes
     */
    public LinkedList<GraphNode> nodes;

    /**
     * The comparator for sorting the graph nodes
     */
    NodeComparator nodeComparator;

    /**
     * Get the number of nodes in this graph.
     * @return The number of nodes
     */
    int getNumNodes() {
        return nodes.size();
    }

    /**
     * Get all node names of this graph.
     * @return The node names
     */
    String[] getNodeNames() {
        String[] answer=new String[nodes.size()];
        int i=0;
        for (GraphNode currNode: nodes) {
            answer[i++]=currNode.getName();
        }
        return answer;
    }

// Edges
    /**
     * The list of graph edges
     */
    public LinkedList<Edge> edges;

// Abstraction functions

    /**
     * Answer the complete textual definition of this graph
     * @return The complete textual definition of this graph with node and edge info
     */
    public String toStringAbstract() {
          StringBuilder output = new StringBuilder();
          output.append(this.nodes.size() + ":" + this.edges.size() + ".");
          GraphNode[] sortedNodes=this.nodes.toArray(new GraphNode[0]);
          // Sorting makes the text independent of list order, so correspondsTo can compare two
          // graphs built in different orders.
          Arrays.sort(sortedNodes,nodeComparator);
          for (int c1 = 0; c1 < sortedNodes.length; c1++) {
              // tempId is overwritten with the sorted position, so calling this method changes the
              // ids of the nodes as a side effect.
              sortedNodes[c1].tempId=c1;
              output.append(sortedNodes[c1].toStringAbstract() + ";");
          }
          output.append(".");
          //normalize orders of nodes and edges somehow
          Edge[] edgesArray=this.edges.toArray(new Edge[0]);
          Arrays.sort(edgesArray,edgeComparator);
          for (int c1 = 0; c1 <edgesArray.length; c1++) {
               output.append(edgesArray[c1].toStringAbstract() + ":");
          }
          return output.toString();
    }

    /**
     * Comparator on edges
     */
    EdgeComparator edgeComparator;

// to text functions

    /**
     * Represent the summarized information of this graph
     * @return The summary info of this graph as a text
     */
    String answerSummary() {
        // Returns the summary of the graph, its nodes and its edges
        return nodes.size()+":"+edges.size();
    }


    /**
     * Answer the coded position info for sent node
     * @param n The node to represent
     * @return The textual representation of the position info for sent node
     */
    String answerOneNode(GraphNode n) {
        return n.name+";"+n.x+";"+n.lx+";"+n.y;
    }

        /**
         * Answer the coded position info for all nodes in this graph, also numbering
         * the nodes in list order
         * @return The textual representation of the position info for all nodes
         */
        String answerNodes() {
        StringBuilder answer=new StringBuilder();       
        int tempId=0;
        // An empty node list is written as "0" instead of an empty part.
        if (nodes.isEmpty()) {
            answer.append("0");
        } else {
            for (GraphNode n: nodes) {
                answer.append(answerOneNode(n)+":");
                // The id is assigned in list order, after the node has been written. This
                // overwrites any tempId left by toStringAbstract or the abstract constructor.
                n.tempId=tempId++;
            }
        }
        return answer.toString();
    }

    /**
     * Get the identifying number of the given node relative to this graph. Unknown -> -1
     * @param n The node to represent
     * @return The id of the node relative to this graph
     */
    int nodeId(GraphNode n) {
        int answer = -1;
        // Both null and unnumbered nodes give -1. Otherwise the value is whatever tempId was last
        // assigned.
        if (n == null) {
            answer = -1;
        } else {
            answer = n.tempId;
        }
        return answer;
    }

    /**
     * Represent the boolean value as 1 or 0 in a String
     * @param b The boolean to represent
     * @return The string for the sent boolean
     */
    String booleanToInt(boolean b) {
        String answer;
        if (b) {
            answer = "1";
        } else {
            answer = "0";
        }
        return answer;
    }

    /**
     * Represent the coded information of this edge relative to its containing graph
     * @param e The edge to represent
     * @return The representation of the edge
     */
    String answerOneEdge(Edge e) {
        // Every field, including the last, is followed by ';'. The end nodes are written by their
        // tempId.
        return e.x1+";"+e.y1+";"+e.x2+";"+e.y2+";"+nodeId(e.node1)+";"+nodeId(e.node2)+";"+booleanToInt(e.isDirected)+";"+booleanToInt(e.isWeighted)+";"+e.weight+";";
    }

    /**
     * Represent all the edge information of this graph in string
     * @return The edge info of this graph
     */
    String answerEdges() {
        StringBuilder answer=new StringBuilder();
        if (edges.isEmpty()) {
            answer.append("0");
        } else {
            Iterator edgeIterator=edges.iterator();
            Edge e;
            while (edgeIterator.hasNext()) {
                e=(Edge) edgeIterator.next();
                answer.append(answerOneEdge(e)+":");
            }
        }
        return answer.toString();
    }

    /**
     * Represent this graph in text with position info etc.:
     * the summary, the nodes and the edges separated by periods.
     * @return The text representation of this graph
     */
    public String getText() {
        StringBuilder answer=new StringBuilder();
        answer.append(answerSummary()+".");
        // answerNodes must run before answerEdges, because it numbers the nodes through tempId and
        // answerOneEdge reads those numbers via nodeId.
        answer.append(answerNodes()+".");
        answer.append(answerEdges());
        return answer.toString();
    }

// readable text
    /**
     * Get a Readable text of this graph
     * @return Readable String-based text representation of this graph
     **/
    public String getReadableText() {
        StringBuilder answer=new StringBuilder();
        answer.append("Nodes={");
        boolean start=true;
        String stringRep;
        for (GraphNode currNode: nodes) {
            if (start) {
                start=false;
            } else {
                answer.append(",");
            }
            stringRep=currNode.getName();
            answer.append("\""+stringRep+"\"");
        }
        answer.append("},\n");
        answer.append("Edges={");
        start=true;
        // each edge's brackets show whether it is directed
        char with;
        char without;
        for (Edge currEdge: edges) {
            if (start) {
                start=false;
            } else {
                answer.append(",");
            }
            with='{';
            without='}';
            if (currEdge.getDirected()) {
                with='[';
                without=']';
            }
            answer.append(with);
            GraphNode startNode=currEdge.getFirstNode();
            GraphNode endNode=currEdge.getSecondNode();
            String startName;
            String endName;
            // A missing end is written as an empty quoted name.
            if (startNode==null) {
                answer.append("\"\"");
                answer.append(',');
            } else {
                startName=startNode.getName();
                answer.append("\""+startName+"\"");
                answer.append(',');
            }
            if (endNode==null) {
                answer.append("\"\"");
            } else {
                endName=endNode.getName();
                answer.append("\""+endName+"\"");
            }
            // A weight is written for every weighted edge, directed or not.
            if (currEdge.getWeighted())
                answer.append(","+currEdge.getWeight());
            answer.append(without);
        }
        answer.append("}");
        return answer.toString();
    }

// correspondence

    /**
     * Determine if this graph corresponds to the parameter graph, comparing
     * their abstract text representations.
     * @param g The "right" graph to compare is similar to this instance
     * @return Whether the other graph corresponds to this one
     */
    public boolean correspondsTo(Graph g) {
        // Differing counts are rejected without building the abstract texts. Note that building
        // them renumbers tempId in both graphs.
        if (g.nodes.size()!=nodes.size()||g.edges.size()!=edges.size())
            return false;
        if (Directory.getDirectory().getConfig().getDebug()) {
            System.out.println(toStringAbstract()+" =?= "+g.toStringAbstract());
        }
        return this.toStringAbstract().equals(g.toStringAbstract());
    }

    GraphNode getOtherNode(Edge e, GraphNode oneNode) {
        GraphNode answer;
        if (oneNode==e.node1){
            answer=e.node2;
        } else {
            answer=e.node1;
        }
        return answer;
    }

    /**
     * Get the string representing the recursively sorted sequence of nodes of this nodes left
     * subtree excluding this node, recursively followed by the name of this node, recursively followed by the
     * nodes of this nodes right subtree excluding this node.
     * Assumes that graph corresponds to a binary tree, otherwise the string "error" is returned.
     * @param n The subtree root
     * @return The sorted nodes string
     */
    public String getSortedNodesString(GraphNode n) {
        if (n==null) {
            return "";
        }

        GraphNode lowerLeftNeighbour=null;
        GraphNode lowerRightNeighbour=null;

        Vector<GraphNode> relevantNeighbours=new Vector<GraphNode>();
        if (Directory.getDirectory().getConfig().getDebug()) System.out.println("Node "+n.name);
        GraphNode currNeighbour;
        for (Edge e: n.edges1) {
            currNeighbour=e.node2;
            // Only neighbours with a strictly larger y count as children, so each recursive call
            // goes strictly downward and the recursion cannot loop, even on a cyclic graph. A node
            // reachable from two parents is listed twice.
            if (currNeighbour!=null&&currNeighbour.y>n.y){
                relevantNeighbours.add(currNeighbour);//else might be n's parent in general graph..
            }
        }
        for (Edge e: n.edges2) {
            currNeighbour=e.node1;
            if (currNeighbour!=null&&currNeighbour.y>n.y) {
                relevantNeighbours.add(currNeighbour);
            }
        }
    if (Directory.getDirectory().getConfig().getDebug()) {
        for (GraphNode child: relevantNeighbours) {
                System.out.println("Child "+child.name);
            }
        }
        // More than two lower neighbours means the graph is not a binary tree at this node.
        if (relevantNeighbours.size()>2) return "error";
        else
            if (relevantNeighbours.size()==1){
                GraphNode shildNode1=relevantNeighbours.elementAt(0);
                // With a single child, an x equal to the parent's makes it the right child.
                if (shildNode1.y>n.y)
                    if (shildNode1.x<n.x)
                        lowerLeftNeighbour=shildNode1;
                    else
                        lowerRightNeighbour=shildNode1;
            } else
                if (relevantNeighbours.size()==2) {
                    GraphNode neighbour1=relevantNeighbours.elementAt(0);
                    GraphNode neighbour2=relevantNeighbours.elementAt(1);
                    if (neighbour1.y>n.y&&neighbour2.y>n.y)
                        if (neighbour1.x<neighbour2.x){
                            lowerLeftNeighbour=neighbour1;
                            lowerRightNeighbour=neighbour2;
                        } else {
                            lowerLeftNeighbour=neighbour2;
                            lowerRightNeighbour=neighbour1;
                        }
                }
        // Builds an in-order string with ":" around each name, and an empty subtree gives "". For
        // root B with left child A and right child C the result is ":A::B::C:". An "error" from
        // any subtree is embedded in the result rather than replacing it. Trees with the same
        // in-order sequence give the same string whatever their shape: B with left child A and A
        // with right child B both give ":A::B:".
        return getSortedNodesString(lowerLeftNeighbour)+":"+n.name+":"+getSortedNodesString(lowerRightNeighbour);
    }

    /**
     * Get the root node, with lowest y, of the sent graph.
     * @param g The graph
     * @return The root node, or null if the graph has no nodes
     */
    GraphNode getRoot(Graph g) {
        GraphNode answer=null;
        int minY=Integer.MAX_VALUE;
        for (GraphNode n: g.nodes) {
            // The strict comparison keeps the first node in list order when several share the
            // smallest y. An empty graph gives null, and the sorted string is then "".
            if (n.y<minY) {
                minY=n.y;
                answer=n;
            }
        }
        return answer;
    }

    /**
     * Get the string representing the recursively sorted sequence of nodes of this graph.
     * Assumes that graph corresponds to a binary tree, otherwise the string "error" is returned.
     * @return The sorted nodes string
     */
    public String getSortedNodesString() {
        return getSortedNodesString(this);
    }

    /**
     * Get the string representing the recursively sorted sequence of nodes of the parameter graph
     * @param g The graph
     * @return The sorted nodes string
     */
    public String getSortedNodesString(Graph g) {
        return getSortedNodesString(getRoot(g));
    }

    /**
     * Determine whether this graph, assumed rooted, and the sent graph
     * describe the same tree in the sense that the recursively sorted orders of all
     * subtrees agree
     * @param g The other graph;
     * @return Whether this tree and the sent one represent the same tree
     */
    public boolean sameSortedTree(Graph g) {
        String str1=getSortedNodesString(this);
        String str2=getSortedNodesString(g);
        if (Directory.getDirectory().getConfig().getDebug()) {
            System.out.println(str1+" = "+str2+"?\n");
        }
        return (str1).equals(str2);
    }

    /**
     * The textual title of this graph
     */
    String title="";

    /**
     * Set the sent text as the title of this graph.
     * @param title The title
     */
    public void setTitle(String title) {
        this.title=title;
    }

    /**
     * Return the text specified as the title.
     * @return The title
     */
    public String getTitle(){
        return title;
    }

    /**
     * The width of this graph (specific to drawings)
     */
    int width;

    /**
     * The height of this graph (specific to drawings)
     */
    int height;

}
