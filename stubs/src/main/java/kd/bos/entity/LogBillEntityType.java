// Stand-in for the platform's kd.bos.entity.LogBillEntityType: a log bill, queried through LogORM.
package kd.bos.entity;

public class LogBillEntityType extends BillEntityType {
}
