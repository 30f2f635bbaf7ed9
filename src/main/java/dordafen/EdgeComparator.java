/*
 * Orders edges for sorting: null first, undirected before directed, and within each, unweighted
 * before weighted. Ties are then broken by first node, second node and, for weighted edges, the
 * weight string. Undirected endpoints are first put in comparator order, so A-B and B-A compare
 * equal.
 */
package dordafen;

import java.util.Comparator;

class EdgeComparator implements Comparator<Edge>{
	NodeComparator nodeComparator;
	public EdgeComparator(){
		nodeComparator = new NodeComparator();
	}
	@Override
	public int compare(Edge e1, Edge e2){
		if(e1 == null && e2 == null) return 0;
		if(e1 == null) return -1;
		if(e2 == null) return 1;
		if(e1.isDirected){
			if(!e2.isDirected) return 1;
			if(e1.isWeighted){
				if(!e2.isWeighted) return 1;
				int compResult0 = nodeComparator.compare(e1.node1, e2.node1);
				if(compResult0 != 0){
					return compResult0;
				}
				int compResult1 = nodeComparator.compare(e1.node2, e2.node2);
				if(compResult1 != 0){
					return compResult1;
				}
				// Weights compare as strings, so "10" sorts before "9".
				return e1.weight.compareTo(e2.weight);
			}
			if(e2.isWeighted) return -1;
			int compResult0 = nodeComparator.compare(e1.node1, e2.node1);
			if(compResult0 != 0){
				return compResult0;
			}
			int compResult1 = nodeComparator.compare(e1.node2, e2.node2);
			if(compResult1 != 0){
				return compResult1;
			}
			return 0;
		}else{
			if(e2.isDirected) return -1;
			GraphNode nd1 = e1.node1;
			GraphNode nd2 = e1.node2;
			GraphNode ndd1 = e2.node1;
			GraphNode ndd2 = e2.node2;
			// Swaps only when the comparator returns exactly 1.
			if(nodeComparator.compare(nd1, nd2) == 1){
				GraphNode temp = nd2;
				nd2 = nd1;
				nd1 = temp;
			}
			if(nodeComparator.compare(ndd1, ndd2) == 1){
				GraphNode temp = ndd2;
				ndd2 = ndd1;
				ndd1 = temp;
			}
			
			if(e1.isWeighted){
				if(!e2.isWeighted) return 1;
				int compResult0 = nodeComparator.compare(nd1, ndd1);
				if(compResult0 != 0){
					return compResult0;
				}
				int compResult1 = nodeComparator.compare(nd2, ndd2);
				if(compResult1 != 0){
					return compResult1;
				}
				return e1.weight.compareTo(e2.weight);
			}
			if(e2.isWeighted) return -1;
			int compResult0 = nodeComparator.compare(nd1, ndd1);
			if(compResult0 != 0){
				return compResult0;
			}
			int compResult1 = nodeComparator.compare(nd2, ndd2);
			if(compResult1 != 0){
				return compResult1;
			}
			return 0;
		}
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it applies only when the argument's static
	 * type is EdgeComparator; it is true for the same instance only.
	 */
	public boolean equals(EdgeComparator e2){
		return e2 == this;
	}
	
}
