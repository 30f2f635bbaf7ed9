/*
 * Queue of answer strings; getNext removes the head and throws NoSuchElementException when the
 * list is empty.
 */
package dordafen;

import java.util.LinkedList;

public class AnswerList extends LinkedList<String> 
{
	public AnswerList()
	{
		super();
	}
	
	public String getNext()
	{
		return removeFirst();
	}
}
