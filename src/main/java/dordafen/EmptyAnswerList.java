package dordafen;

/*
 * You can use an empty answerlist to get nothing
 */
public class EmptyAnswerList extends AnswerList{

	@Override
	public String getNext(){
		// Always returns the empty string, never null.
		return "";
	}
	
}
