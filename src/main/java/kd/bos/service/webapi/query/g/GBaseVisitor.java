/*
 * Default GVisitor in which every visit method just visits the node's children in order.
 * AbstractParseTreeVisitor's visitChildren keeps only the last child's result by default. A
 * subclass overrides the rules it builds results for and inherits this pass-through for the rest.
 */
package kd.bos.service.webapi.query.g;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

public class GBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements GVisitor<T>
{

	@Override
	public T visitParse(GParser.ParseContext ctx)
	{
		// FilterVisitor relies on this default for rules it doesn't override.
		return visitChildren(ctx);
	}

	@Override
	public T visitFilterExp(GParser.FilterExpContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitExp(GParser.ExpContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitIn_exp(GParser.In_expContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitIn_tuple(GParser.In_tupleContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitCompare_exp(GParser.Compare_expContext ctx)
	{
		// FilterVisitor calls this after recording the comparison, so the children are still
		// visited and the last child's result is returned.
		return visitChildren(ctx);
	}

	@Override
	public T visitValue_exp(GParser.Value_expContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitIn_value_exp(GParser.In_value_expContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitFieldName(GParser.FieldNameContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitIn_operator(GParser.In_operatorContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitCompare_operator(GParser.Compare_operatorContext ctx)
	{
		return visitChildren(ctx);
	}

	@Override
	public T visitLogic_operator(GParser.Logic_operatorContext ctx)
	{
		return visitChildren(ctx);
	}
}
