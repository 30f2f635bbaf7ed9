/*
 * Builds, when constructed, a doubly linked list of the primes up to maxPrime by sieving. Every
 * integer from 2 upward is appended, then each surviving node unlinks its later multiples.
 * factorize walks that list to give a number's prime factors in ascending order, with repeats.
 * gcdFactors and lcmFactors merge two such sorted arrays, and product multiplies an array back
 * into a number. main prints the factor-merged lowest common multiples of pairs from 10 to 19.
 */
package dordafen;

import java.util.LinkedList;

public class Primes
{
  Node first = null;
  Node last  = null;
  /**
   * Bounds both the sieve and the values factorize accepts.
   */
  int maxPrime;

  public Primes(int maxPrime)
  {
    this.maxPrime = maxPrime;
    for(int i = 2; i <= this.maxPrime; i++)
    {
      append(new Node(i));
    }

    // For maxPrime 10, the list starts as 2..10. p=2 removes 4, 6, 8 and 10; p=3 removes 9; 5 and
    // 7 remove nothing, leaving 2, 3, 5, 7. Only nodes after pNode are removed, so pNode.next is
    // still valid after the inner loop.
    Node pNode = first;
    while(pNode != null)
    {
      int p = pNode.v;
      Node nNode = pNode.next;
      while(nNode != null)
      {
        Node tmp = nNode.next;
        if(nNode.v % p == 0)
        {
          remove(nNode);
        }
        nNode = tmp;
      }
      pNode = pNode.next;
    }
  }

  public void printPrimes()
  {
    Node nNode = first;
    while(nNode != null)
    {
      System.out.println(nNode.v);
      nNode = nNode.next;
    }

  }


  public static int[] linkedListToArray(LinkedList<Integer> primeFactors)
  {
    int result[] = new int[primeFactors.size()];
    int index = 0;
    for(int x : primeFactors)
    {
      result[index++] = x;
    }
    return result;
  }


  int [] factorize(int v)
  {
    // Out-of-range input gives null. Because v is at most maxPrime, every prime factor of v is in
    // the list, so the walk reaches v = 1 before running out of nodes. For example, 12 gives
    // [2,2,3].
    if(v < 2 || v > maxPrime)
    {
      return null;
    }
    LinkedList<Integer> factors = new LinkedList<Integer>();

    Node pNode = first;
    while(v > 1)
    {
      int p = pNode.v;
      Integer pp = p;
      while(v % p == 0)
      {
        v = v/p;
        factors.add(pp);
      }
      pNode = pNode.next;
    }

    return (linkedListToArray(factors));
  }

  /**
   * null gives 0 and empty gives 1. The product is a long, so the lowest common multiple of two
   * ints, such as two primes near 100000, does not overflow.
   */
  public static long product(int v[])
  {
    if(v == null) return 0;
    long product = 1;
    for(int i = 0; i < v.length; i++)
    {
      product *= v[i];
    }
    return product;
  }

  /**
   * Both arrays must be non-null and sorted ascending, as factorize returns them. A factor shared
   * by both is kept as often as the smaller count: [2,2,3] and [2,3,3] give [2,3], product 6.
   */
  public static int[] gcdFactors(int g1[], int g2[])
  {
    int i1 = 0;
    int i2 = 0;
    LinkedList<Integer> f = new LinkedList<Integer>();
    while(i1 < g1.length && i2 < g2.length)
    {
      if(g1[i1] == g2[i2])
      {
        f.add(g1[i1]);
        i1++;
        i2++;
      }
      else if(g1[i1] < g2[i2])
      {
        i1++;
      }
      else
      {
        i2++;
      }
    }
    return (linkedListToArray(f));
  }

  /**
   * A factor is kept as often as the larger count, and the unmatched tails are copied once one
   * array runs out: [2,2,3] and [2,3,3] give [2,2,3,3], product 36.
   */
  public static int[] lcmFactors(int g1[], int g2[])
  {
    int i1 = 0;
    int i2 = 0;
    LinkedList<Integer> f = new LinkedList<Integer>();
    while(i1 < g1.length && i2 < g2.length)
    {
      if(g1[i1] == g2[i2])
      {
        f.add(g1[i1]);
        i1++;
        i2++;
      }
      else if(g1[i1] < g2[i2])
      {
        f.add(g1[i1]);
        i1++;
      }
      else
      {
        f.add(g2[i2]);
        i2++;
      }
    }
    while(i1 < g1.length)
    {
      f.add(g1[i1++]);
    }
    while(i2 < g2.length)
    {
      f.add(g2[i2++]);
    }
    return (linkedListToArray(f));
  }

  /**
   * Gives "[2,3]" for {2,3}, "[]" for an empty array and "null" for null.
   */
  public static String arrayToString(int g[])
  {
    if(g == null)
    {
      return "null";
    }
    StringBuffer sb = new StringBuffer("[");
    for(int i = 0; i < g.length - 1; i++)
    {
      sb.append(g[i] + ",");
    }
    if(g.length >= 1)
    {
      sb.append(g[g.length - 1] + "]");
    }
    else
    {
      sb.append("]");
    }

    return sb.toString();
  }
  
  public static void main(String args[])
  {
    Primes p = new Primes(10000);
    
    for(int i = 10; i < 20; i++)
    {
      for(int j = 10; j < 20; j++)
      {
        System.out.print(i + " " + j + " " );
        int fi[] = p.factorize(i);
        int fj[] = p.factorize(j);
        int lcmij[] = lcmFactors(fi,fj);
        System.out.println(arrayToString(lcmij) + " " + Primes.product(lcmij));
      }
    }
  }
  class Node
  {
    Node next;
    Node previous;
    int v;

    Node(int v)
    {
      this.v = v;
      this.previous = null;
      this.next = null;
    }
  }

  void append(Node pNode)
  {
    if(first == null)
    {
      first = pNode;
      last  = pNode;
    }
    else
    {
      last.next = pNode;
      pNode.previous = last;
      last = pNode;
    }
  }

  /**
   * The node must not be the only one in the list. In the sieve the first node, 2, is never
   * removed, so each branch has a neighbour to relink. The removed node keeps its own links.
   */
  void remove(Node pNode)
  {
    if(pNode == first)
    {
      first = pNode.next;
      first.previous = null;
    }
    else
    {
      pNode.previous.next = pNode.next;
    }
    if(pNode == last)
    {
      last = pNode.previous;
      last.next = null;
    }
    else
    {
      pNode.next.previous = pNode.previous;
    }
  }
}
