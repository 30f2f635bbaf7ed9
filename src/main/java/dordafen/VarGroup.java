/*
 * Reads the variable descendants of one element into Variable objects so they share a single value
 * index. chooseRandomVariables draws that index from the first variable's value count, and
 * setChosenPosition applies it to every member. addToMap then records each member's name with the
 * value at that index.
 */
package dordafen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VarGroup extends AssignmentElement
{
	Element element;
	NodeList variablesNodeList;
	Vector<Variable> variables;

	public VarGroup(Element element, VDMJInterface vdmji, SymbolHandler sh)
	{
		super(element, vdmji, sh);
		this.element = element;
		variablesNodeList = this.element.getElementsByTagName("variable");
		variables = new Vector<Variable>();
		if (variablesNodeList.getLength() > 0)
		{
			// Variables are built in document order, using the inherited interface and symbol
			// handler fields.
			for (int vardex = 0; vardex < variablesNodeList.getLength(); vardex++)
			{
				Element variableElement = (Element)(variablesNodeList.item(vardex));
				Variable variable = new Variable(variableElement, vdmjInterface, symbolHandler);
				variables.add(variable);
			}
		}
	}

	public int getAssessedMarks(String metric)
	{
		return 0;
	}

	public String getStringWithAnswers()
	{
		return "";
	}
	
	public String getStringWithoutAnswers()
	{
		return "";
	}

	/**
	 * For example, a group of x with values 1 and 2 prints vargroup, then [variable=x,
	 * values=<1,2>], then end vargroup, each on its own line.
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("vargroup\n");
		
		Iterator<Variable> iter = variables.iterator();
		
		while (iter.hasNext())
		{
			buffer.append(iter.next().toString() + "\n");
		}
		
		buffer.append("end vargroup");
		
		return buffer.toString();
	}
	
	public void setChosenPosition(int chosenPosition)
	{
		for (Variable variable: variables)
		{
			variable.setChosenPosition(chosenPosition);
		}
	}
	
	public void addToMap(HashMap<String,String> map)
	{
		for (Variable variable: variables)
		{
			variable.addToMap(map);
		}
	}
	
	public void chooseRandomVariables(Random random)
	{
		// The index range comes only from the first variable: three values there give an index
		// from 0 to 2 for every member. An empty group throws from get(0).
		setChosenPosition(random.nextInt(variables.get(0).getNumPositions()));
	}
}
