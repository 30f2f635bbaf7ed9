/*
 * Wraps the VDMJ toolset to check and run VDM-SL text supplied by a question. Every method first
 * lexes and parses moduleText, maps the syntax tree to the type-checking tree and type-checks the
 * modules. If parsing or type checking fails, it returns an error string, or true in
 * checkUniqueSetEnumeration. Only after that is expressionText read, type-checked or evaluated.
 * Exceptions raised inside the checking steps are caught and returned as an "Error " string, or as
 * true, so callers learn of failure from the returned value.
 */
package dordafen;

import com.fujitsu.vdmj.ast.expressions.ASTExpression;
import com.fujitsu.vdmj.ast.expressions.ASTSetEnumExpression;
import com.fujitsu.vdmj.ast.modules.ASTModuleList;
import com.fujitsu.vdmj.in.modules.INModuleList;
import com.fujitsu.vdmj.lex.Dialect;
import com.fujitsu.vdmj.lex.LexTokenReader;
import com.fujitsu.vdmj.lex.Token;
import com.fujitsu.vdmj.mapper.ClassMapper;
import com.fujitsu.vdmj.runtime.Interpreter;
import com.fujitsu.vdmj.runtime.ModuleInterpreter;
import com.fujitsu.vdmj.syntax.ExpressionReader;
import com.fujitsu.vdmj.syntax.ModuleReader;
import com.fujitsu.vdmj.tc.expressions.TCExpression;
import com.fujitsu.vdmj.tc.modules.TCModuleList;
import com.fujitsu.vdmj.typechecker.ModuleTypeChecker;
import com.fujitsu.vdmj.typechecker.TypeChecker;
import com.fujitsu.vdmj.values.Value;

import java.util.HashSet;
import java.util.Set;

public class VDMJInterface {
/**
 *
 * @param moduleText Problem-supplied module files
 * @param expressionText Problem-supplied expression
 * @return "mr error" or "Type checking error" if error, otherwise textual representation of result
 */

// Perform error checking (including type checking)
// If no errors, then evaluate
	public String evaluate(String moduleText,String expressionText){

		// The module reader counts parse errors rather than throwing them, so the count is checked
		// before the tree is used.
		LexTokenReader ltr = new LexTokenReader(moduleText, Dialect.VDM_SL);
		ModuleReader mr = new ModuleReader(ltr);
		ASTModuleList astList = mr.readModules();
		try{
			if (mr.getErrorCount() == 0)
			{

			// The ast-tc mapping converts the parsed modules into the tree the type checker works
			// on; success is then judged by the static TypeChecker error count.
			TCModuleList tcList = (TCModuleList)ClassMapper.getInstance("ast-tc.mappings").init().convert(astList);
			TypeChecker modTc = new ModuleTypeChecker(tcList);
			modTc.typeCheck();
			if (TypeChecker.getErrorCount() == 0){
				// A second mapping, tc-in, builds the interpreter's tree, and init is called
				// before execute so module state is ready.
				INModuleList moduleList = (INModuleList)(ClassMapper.getInstance("tc-in.mappings").init().convert(tcList));
				Interpreter i = new ModuleInterpreter(moduleList, tcList);
				i.init();
				Value value = i.execute(expressionText);
				ltr = new LexTokenReader(expressionText, Dialect.VDM_SL);
				ExpressionReader er = new ExpressionReader(ltr);
				er.readExpression();
				return value.toString();
			}
			else{
				return "Type checking error";
			}
			}
			else
			{
				return "mr error";

			}
		}
		catch (Exception e) {
			return "Error "+e;

			}
	}

	/**
	 * Returns null when the modules are valid and the expression, read in the DEFAULT module,
	 * parses and type-checks against them. Otherwise it returns error text, including the text of
	 * any exception raised while reading or type-checking the expression.
	 */
	public String checkSyntax(String moduleText,String expressionText){

		LexTokenReader ltr = new LexTokenReader(moduleText, Dialect.VDM_SL);
		ModuleReader mr = new ModuleReader(ltr);
		ASTModuleList astList = mr.readModules();
		try{
			if (mr.getErrorCount() == 0)
			{

			TCModuleList tcList = (TCModuleList)ClassMapper.getInstance("ast-tc.mappings").init().convert(astList);
			TypeChecker modTc = new ModuleTypeChecker(tcList);
			modTc.typeCheck();
			if (TypeChecker.getErrorCount() == 0){
				INModuleList moduleList = (INModuleList)(ClassMapper.getInstance("tc-in.mappings").init().convert(tcList));
				Interpreter i = new ModuleInterpreter(moduleList, tcList);
				i.init();
				ltr = new LexTokenReader(expressionText, Dialect.VDM_SL);
				ExpressionReader er = new ExpressionReader(ltr);
				er.setCurrentModule("DEFAULT");
				ASTExpression astExpression = er.readExpression();
				TCExpression tcExpression = (TCExpression)ClassMapper.getInstance("ast-tc.mappings").convert(astExpression);
				i.typeCheck(tcExpression);
				return null;
			}
			else{
				return "Type checking error";
			}
			}
			else
			{
				return "mr error";

			}
		}
		catch (Exception e) {
			return "Error "+e;

			}
	}


/**
 * Returns the fully qualified AST class of the expression, e.g.
 * com.fujitsu.vdmj.ast.expressions.ASTSetEnumExpression for a set enumeration, or an error when
 * text follows the expression.
 */
public String className(String moduleText,String expressionText){

	LexTokenReader ltr = new LexTokenReader(moduleText, Dialect.VDM_SL);
	ModuleReader mr = new ModuleReader(ltr);
	ASTModuleList astList = mr.readModules();
	try{
		if (mr.getErrorCount() == 0)
		{

		TCModuleList tcList = (TCModuleList)ClassMapper.getInstance("ast-tc.mappings").init().convert(astList);
		TypeChecker modTc = new ModuleTypeChecker(tcList);
		modTc.typeCheck();
		if (TypeChecker.getErrorCount() == 0){
			ltr = new LexTokenReader(expressionText, Dialect.VDM_SL);
			ExpressionReader er = new ExpressionReader(ltr);
			ASTExpression astExpression = er.readExpression();
			// Rejects text left over after the first complete expression, so a second expression
			// following the first is reported instead of ignored.
			if (!ltr.getLast().is(Token.EOF)) return "Error: tokens found after expression";
			return astExpression.getClass().getName();
		}
		else{
			return "TC error";
		}
		}
		else
		{
			return "mr error";

		}
	}
	catch (Exception e) {
		return "Error "+e;

		}
}

// Return null if OK, error String otherwise
public String checkSyntax1(String moduleText,String expressionText){

	LexTokenReader ltr = new LexTokenReader(moduleText, Dialect.VDM_SL);
	ModuleReader mr = new ModuleReader(ltr);
	ASTModuleList astList = mr.readModules();
	try{
		if (mr.getErrorCount() == 0)
		{

		TCModuleList tcList = (TCModuleList)ClassMapper.getInstance("ast-tc.mappings").init().convert(astList);
		TypeChecker modTc = new ModuleTypeChecker(tcList);
		modTc.typeCheck();
		if (TypeChecker.getErrorCount() == 0){
			INModuleList moduleList = (INModuleList)(ClassMapper.getInstance("tc-in.mappings").init().convert(tcList));
			Interpreter i = new ModuleInterpreter(moduleList, tcList);
			i.init();
			ltr = new LexTokenReader(expressionText, Dialect.VDM_SL);
			ExpressionReader er = new ExpressionReader(ltr);
			// Unlike checkSyntax, the expression is only parsed, not type-checked, and trailing
			// tokens are not rejected.
			ASTExpression astExpression = er.readExpression();
			System.out.println(astExpression);
			astExpression.getClass().getName();
			return null;
		}
		else{
			return "TC error";
		}
		}
		else
		{
			return "mr error";

		}
	}
	catch (Exception e) {
		return "Error "+e;

		}
}

	/**
	 * Returns false only when the expression is a set enumeration with two members that print the
	 * same text. Every other case returns true, including parse failures, type errors and
	 * exceptions. For example, {1, 2, 1} has three members but two distinct texts, so the result
	 * is false.
	 */
	public boolean checkUniqueSetEnumeration(String moduleText,String expressionText){
		LexTokenReader ltr = new LexTokenReader(moduleText, Dialect.VDM_SL);
		ModuleReader mr = new ModuleReader(ltr);
		ASTModuleList astList = mr.readModules();
		try{
			if (mr.getErrorCount() == 0)
			{

			TCModuleList tcList = (TCModuleList)ClassMapper.getInstance("ast-tc.mappings").init().convert(astList);
			TypeChecker modTc = new ModuleTypeChecker(tcList);
			modTc.typeCheck();
			if (TypeChecker.getErrorCount() == 0){
				ltr = new LexTokenReader(expressionText, Dialect.VDM_SL);
				ExpressionReader er = new ExpressionReader(ltr);
				ASTExpression astExpression = er.readExpression();
				if (!(astExpression instanceof ASTSetEnumExpression)) return true;
				ASTSetEnumExpression astCast = (ASTSetEnumExpression)astExpression;
				Set<String> checker = new HashSet<String>();
				// Members are compared by their printed form, so equal values written differently
				// count as distinct.
				for (ASTExpression element: astCast.members){
					checker.add(element.toString());
				}
				return checker.size() == astCast.members.size();
			}
			else{
				return true;
			}
			}
			else
			{
				return true;

			}
		}
		catch (Exception e) {
			System.out.println("checkUniqueSetEnumeration "+e.toString());
			return true;

			}
	}
}
