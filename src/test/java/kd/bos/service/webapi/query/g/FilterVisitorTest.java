/*
 * Parses filter text with FilterVisitor.mainEntityType set to the test_core_bill entity, so each
 * value is converted to its field's type. Unknown text in a number field and IN on a date-time
 * field raise a KDException.
 */
package kd.bos.service.webapi.query.g;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

class FilterVisitorTest {

    @AfterEach
    void clearType() {
        // Removes the thread-local entity type so later tests on the same thread parse without it
        // and see text values, as in FilterVisitorParseTest.
        FilterVisitor.mainEntityType.remove();
    }

    @Test
    void valuesTakeTheFieldTypeWhenTheEntityIsSet() {
        FilterVisitor.mainEntityType.set(EntityMetadataCache.getDataEntityType("test_core_bill"));

        // Quotes around A001 are stripped, lq becomes <=, and the two ANDs nest to the left as the
        // expected string shows.
        QFilter f = FilterVisitor.Parse("billno EQ 'A001' AND qty BT 5 and linecount lq 3");
        assertEquals("((billno = 'A001') AND (qty > 5)) AND (linecount <= 3)", f.toString());
        // The top filter's own value is billno's; the ANDed conditions sit in its nests in order,
        // with qty at 0 and linecount at 1.
        assertEquals("A001", f.getValue());
        assertEquals(new BigDecimal("5"), f.getNests().get(0).getFilter().getValue());
        // linecount's 3 comes out as an Integer, while qty's 5 comes out as a BigDecimal.
        assertEquals(3, f.getNests().get(1).getFilter().getValue());

        // IN items follow the field's type: the pk and a reference's id are longs.
        assertArrayEquals(new Object[] {1L, 2L}, (Object[]) FilterVisitor.Parse("id IN (1,2)").getValue());
        assertArrayEquals(new Object[] {7L}, (Object[]) FilterVisitor.Parse("org ni 7").getValue());
        // A dotted path reaches an entry-entity field, whose decimal type gives a BigDecimal.
        assertEquals(new BigDecimal("2.5"), FilterVisitor.Parse("entryentity.eqty lt 2.5").getValue());
        assertTrue(FilterVisitor.Parse("biztime bq '2024-01-05 10:30:00'").getValue() instanceof Date);
        // A null value in either case turns nq and eq into "is not null" and "is null".
        assertEquals("billno is not null", FilterVisitor.Parse("billno nq NULL").toString());
        assertEquals("billno is null", FilterVisitor.Parse("billno eq null").toString());

        // IN on a date-time field is refused, and so is text that does not fit a number field.
        KDException in = assertThrows(KDException.class, () -> FilterVisitor.Parse("biztime in ('2024-01-05')"));
        assertEquals("opnotsupport", in.getErrorCode().getCode());
        KDException bad = assertThrows(KDException.class, () -> FilterVisitor.Parse("qty eq abc"));
        // The error message names the field whose text could not be converted.
        assertTrue(bad.getErrorCode().getMessage().contains("qty"));
    }
}
