/*
 * Parses filter text into QFilter objects without a main entity type set, so compared values keep
 * text form ('5'), while IN items still come out as longs. Keywords match in either case: EQ, BT,
 * nq and ni map to =, >, != and not in, and parentheses control the grouping of and/or.
 */
package kd.bos.service.webapi.query.g;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;

public class FilterVisitorParseTest
{
	@Test
	public void parsesComparisonInListAndBracketedLogic()
	{
		assertEquals("(number = 'A001') AND (qty > '5')", FilterVisitor.Parse("number EQ A001 AND qty BT 5").toString());

		QFilter in = FilterVisitor.Parse("id IN (1,2)");
		assertEquals("in", in.getCP());
		assertEquals(Arrays.asList(1L, 2L), Arrays.asList((Object[]) in.getValue()));
		assertEquals("not in", FilterVisitor.Parse("name ni a,b").getCP());

		assertEquals("((a = '1') OR (b = '2')) AND (c != '3')",
				FilterVisitor.Parse("(a eq 1 or b eq 2) and c nq 3").toString());
	}
}
