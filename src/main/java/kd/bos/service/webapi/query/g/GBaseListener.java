/*
 * Gives an empty body to every GListener callback and to the four generic ParseTreeListener hooks,
 * so a listener can extend it and override only the rule events it needs. A ParseTreeWalker calls
 * enterX when it reaches each rule node and exitX after that node's children, and calls
 * visitTerminal or visitErrorNode for leaves. Here all of them do nothing.
 */
package kd.bos.service.webapi.query.g;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class GBaseListener implements GListener
{

	@Override
	public void enterParse(GParser.ParseContext ctx)
	{
	}

	@Override
	public void exitParse(GParser.ParseContext ctx)
	{
	}

	@Override
	public void enterFilterExp(GParser.FilterExpContext ctx)
	{
	}

	@Override
	public void exitFilterExp(GParser.FilterExpContext ctx)
	{
	}

	@Override
	public void enterExp(GParser.ExpContext ctx)
	{
	}

	@Override
	public void exitExp(GParser.ExpContext ctx)
	{
	}

	@Override
	public void enterIn_exp(GParser.In_expContext ctx)
	{
	}

	@Override
	public void exitIn_exp(GParser.In_expContext ctx)
	{
	}

	@Override
	public void enterIn_tuple(GParser.In_tupleContext ctx)
	{
	}

	@Override
	public void exitIn_tuple(GParser.In_tupleContext ctx)
	{
	}

	@Override
	public void enterCompare_exp(GParser.Compare_expContext ctx)
	{
	}

	@Override
	public void exitCompare_exp(GParser.Compare_expContext ctx)
	{
	}

	@Override
	public void enterValue_exp(GParser.Value_expContext ctx)
	{
	}

	@Override
	public void exitValue_exp(GParser.Value_expContext ctx)
	{
	}

	@Override
	public void enterIn_value_exp(GParser.In_value_expContext ctx)
	{
	}

	@Override
	public void exitIn_value_exp(GParser.In_value_expContext ctx)
	{
	}

	@Override
	public void enterFieldName(GParser.FieldNameContext ctx)
	{
	}

	@Override
	public void exitFieldName(GParser.FieldNameContext ctx)
	{
	}

	@Override
	public void enterIn_operator(GParser.In_operatorContext ctx)
	{
	}

	@Override
	public void exitIn_operator(GParser.In_operatorContext ctx)
	{
	}

	@Override
	public void enterCompare_operator(GParser.Compare_operatorContext ctx)
	{
	}

	@Override
	public void exitCompare_operator(GParser.Compare_operatorContext ctx)
	{
	}

	@Override
	public void enterLogic_operator(GParser.Logic_operatorContext ctx)
	{
	}

	@Override
	public void exitLogic_operator(GParser.Logic_operatorContext ctx)
	{
	}

	/**
	 * Called for each rule node just before its rule-specific enter method.
	 */
	public void enterEveryRule(ParserRuleContext ctx)
	{
	}

	/**
	 * Called for each rule node just after its rule-specific exit method.
	 */
	public void exitEveryRule(ParserRuleContext ctx)
	{
	}

	/**
	 * Called for each token leaf; error nodes go to visitErrorNode instead.
	 */
	public void visitTerminal(TerminalNode node)
	{
	}

	public void visitErrorNode(ErrorNode node)
	{
	}
}
