-- Sample data for the status operations: bills DEMO-001..003 of entity demo_bill, materials
-- MAT-01/02 of demo_material, and two API definitions whose filter is "number in (request numbers)".
-- MERGE, so loading it again resets the rows.
MERGE INTO t_meta_entityobject (fid, fnumber, fname) KEY (fid) VALUES
  (9100, 'demo_bill', '示例单据'), (9101, 'demo_material', '示例物料');
MERGE INTO t_demo_material (fid, fnumber, fname, fstatus, fenable) KEY (fid) VALUES
  (9201, 'MAT-01', 'Bolt', 'C', '1'), (9202, 'MAT-02', 'Nut', 'C', '1');
MERGE INTO t_demo_bill (fid, fbillno, fbillstatus, fmaterialid, fqty) KEY (fid) VALUES
  (9301, 'DEMO-001', 'A', 9201, 10), (9302, 'DEMO-002', 'A', 9202, 20), (9303, 'DEMO-003', 'B', 9201, 30);
MERGE INTO t_demo_bill_entry (fentryid, fid, fseq, fremark, feqty) KEY (fentryid) VALUES
  (9311, 9301, 1, 'first', 4), (9312, 9301, 2, 'second', 6);
MERGE INTO t_open_apiservice (fid, fnumber, fname, furlformat, fbizobjectid, fstatus) KEY (fid) VALUES
  (9401, 'demo_bill_op', 'demo bill operations', '/demo/bill/op', 9100, 'C'),
  (9402, 'demo_material_op', 'demo material operations', '/demo/material/op', 9101, 'C');
MERGE INTO t_open_apiservice_body (fentryid, fid, fseq, fparamname, fpropname, fparamtype) KEY (fentryid) VALUES
  (9411, 9401, 1, 'numbers', 'numbers', 'array_string'), (9412, 9402, 1, 'numbers', 'numbers', 'array_string');
MERGE INTO t_open_apiservice_filter (fentryid, fid, fseq, ffieldname, fcomparetype, ffiltervalue) KEY (fentryid) VALUES
  (9421, 9401, 1, 'billno', 'in', 'numbers'), (9422, 9402, 1, 'number', 'in', 'numbers');
