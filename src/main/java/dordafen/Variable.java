/*
 * Holds one named variable, the candidate values read from its value descendants, and the index of
 * the chosen value. The index starts at 0 and is set from outside, for example by VarGroup.
 * addToMap stores the value at that index under the variable's name.
 */
package dordafen;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Variable extends AssignmentElement
{
	Element parent;
	Element element;
	Vector<String> values;
	String name;
	NodeList valuesNodeList;
	int chosenPosition;

	public Variable(Element element, VDMJInterface vdmji, SymbolHandler sh)
	{
		super(element, vdmji, sh);
		this.element = element;
		name = getOptionalAttribute(this.element, "name");
		valuesNodeList = this.element.getElementsByTagName("value");
		values = new Vector<String>();
		if (valuesNodeList.getLength() > 0)
		{
			for (int vardex = 0; vardex < valuesNodeList.getLength(); vardex++)
			{
				Element valueElement = (Element)(valuesNodeList.item(vardex));
				// getTextContent joins all text beneath the element and keeps its whitespace.
				String value = valueElement.getTextContent();
				values.add(value);
			}
		}
		chosenPosition = 0;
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
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		// For example, name x with values 1 and 2 gives [variable=x, values=<1,2>].
		buffer.append("[variable=" + name + ", values=<");
		boolean first = true;
		
		for (String value: values)
		{
			if (first)
			{
				first = false;
			}
			else
			{
				buffer.append(",");
			}
			buffer.append(value);
		}
		buffer.append(">]");
		return buffer.toString();
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getChosenValue()
	{
		// There is no range check, so an index at or beyond the number of values, or an empty
		// list, makes Vector.get throw.
		return values.get(chosenPosition);
	}
	
	public void setChosenPosition(int chosenPosition)
	{
		this.chosenPosition = chosenPosition;
	}
	
	public int getNumPositions()
	{
		return values.size();
	}
	
	public void addToMap(HashMap<String,String> map)
	{
		// A later variable with the same name overwrites the earlier entry in the map.
		map.put(getName(), getChosenValue());
	}
}
