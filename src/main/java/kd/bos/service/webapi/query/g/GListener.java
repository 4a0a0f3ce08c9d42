/*
 * Declares an enter and an exit callback for each of the twelve grammar rules, from parse down to
 * logic_operator, on top of ParseTreeListener's generic hooks. GBaseListener gives every one of
 * them an empty body.
 */
package kd.bos.service.webapi.query.g;

import org.antlr.v4.runtime.tree.ParseTreeListener;

public abstract interface GListener extends ParseTreeListener
{

	/**
	 * parse is the root rule, the one GParser.parse() builds in FilterVisitor.Parse.
	 */
	public abstract void enterParse(GParser.ParseContext ctx);

	public abstract void exitParse(GParser.ParseContext ctx);

	public abstract void enterFilterExp(GParser.FilterExpContext ctx);

	public abstract void exitFilterExp(GParser.FilterExpContext ctx);

	/**
	 * An exp node is an in test, a comparison, two exps joined by a logic operator, or a
	 * parenthesized exp; FilterVisitor.visitExp tells these apart.
	 */
	public abstract void enterExp(GParser.ExpContext ctx);

	public abstract void exitExp(GParser.ExpContext ctx);

	public abstract void enterIn_exp(GParser.In_expContext ctx);

	public abstract void exitIn_exp(GParser.In_expContext ctx);

	public abstract void enterIn_tuple(GParser.In_tupleContext ctx);

	public abstract void exitIn_tuple(GParser.In_tupleContext ctx);

	public abstract void enterCompare_exp(GParser.Compare_expContext ctx);

	public abstract void exitCompare_exp(GParser.Compare_expContext ctx);

	public abstract void enterValue_exp(GParser.Value_expContext ctx);

	public abstract void exitValue_exp(GParser.Value_expContext ctx);

	public abstract void enterIn_value_exp(GParser.In_value_expContext ctx);

	public abstract void exitIn_value_exp(GParser.In_value_expContext ctx);

	/**
	 * The fieldName text, possibly dotted, is the path FilterVisitor resolves against the entity
	 * type.
	 */
	public abstract void enterFieldName(GParser.FieldNameContext ctx);

	public abstract void exitFieldName(GParser.FieldNameContext ctx);

	public abstract void enterIn_operator(GParser.In_operatorContext ctx);

	public abstract void exitIn_operator(GParser.In_operatorContext ctx);

	public abstract void enterCompare_operator(GParser.Compare_operatorContext ctx);

	public abstract void exitCompare_operator(GParser.Compare_operatorContext ctx);

	public abstract void enterLogic_operator(GParser.Logic_operatorContext ctx);

	public abstract void exitLogic_operator(GParser.Logic_operatorContext ctx);
}
