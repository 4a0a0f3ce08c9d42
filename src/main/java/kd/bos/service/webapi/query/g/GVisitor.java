/*
 * Declares one visit method per grammar rule, each returning the visitor's result type T for that
 * node. GBaseVisitor implements them all by visiting children, and FilterVisitor uses QFilter as
 * T.
 */
package kd.bos.service.webapi.query.g;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public abstract interface GVisitor<T> extends ParseTreeVisitor<T>
{

	/**
	 * Entry point for the root node. FilterVisitor.Parse skips it and starts at the filterExp
	 * child.
	 */
	public abstract T visitParse(GParser.ParseContext ctx);

	public abstract T visitFilterExp(GParser.FilterExpContext ctx);

	public abstract T visitExp(GParser.ExpContext ctx);

	public abstract T visitIn_exp(GParser.In_expContext ctx);

	public abstract T visitIn_tuple(GParser.In_tupleContext ctx);

	public abstract T visitCompare_exp(GParser.Compare_expContext ctx);

	public abstract T visitValue_exp(GParser.Value_expContext ctx);

	public abstract T visitIn_value_exp(GParser.In_value_expContext ctx);

	public abstract T visitFieldName(GParser.FieldNameContext ctx);

	public abstract T visitIn_operator(GParser.In_operatorContext ctx);

	public abstract T visitCompare_operator(GParser.Compare_operatorContext ctx);

	public abstract T visitLogic_operator(GParser.Logic_operatorContext ctx);
}
