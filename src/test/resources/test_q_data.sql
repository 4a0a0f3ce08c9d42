-- Query API test data (ids 9100xx-9109xx): sample bills, orgs, the bill's entity object and the stored query APIs.
CREATE TABLE IF NOT EXISTS t_perm_grant (fuserid bigint, fentity varchar(100), forgid bigint default 0);
CREATE TABLE IF NOT EXISTS t_perm_fieldctrl (fuserid bigint, fentity varchar(100), forgid bigint, ffield varchar(100));
CREATE TABLE IF NOT EXISTS t_privacy_rule (fentity varchar(100), ffield varchar(100));
DELETE FROM t_perm_grant WHERE fentity = 'test_q_bill';
DELETE FROM t_perm_fieldctrl WHERE fentity = 'test_q_bill';
DELETE FROM t_privacy_rule WHERE fentity = 'test_q_bill';
DELETE FROM t_test_q_bill WHERE fid BETWEEN 910000 AND 910999;
DELETE FROM t_test_q_bill_entry WHERE fid BETWEEN 910000 AND 910999;
DELETE FROM t_test_q_bill_tags WHERE fid BETWEEN 910000 AND 910999;
DELETE FROM t_org_org WHERE fid BETWEEN 910000 AND 910999;
DELETE FROM t_meta_entityobject WHERE fid BETWEEN 910000 AND 910999;
DELETE FROM t_open_apiservice WHERE fid BETWEEN 910000 AND 910999;
DELETE FROM t_open_apiservice_body WHERE fid BETWEEN 910000 AND 910999;
DELETE FROM t_open_apiservice_filter WHERE fid BETWEEN 910000 AND 910999;
INSERT INTO t_org_org (fid, fnumber, fname) VALUES (910011, 'QORG1', 'Q org 1'), (910012, 'QORG2', 'Q org 2');
INSERT INTO t_meta_entityobject (fid, fnumber, fname) VALUES (910001, 'test_q_bill', 'Q bill');
INSERT INTO t_test_q_bill (fid, fbillno, fbillstatus, forgid, fqty, fphone) VALUES
 (910201, 'QB-001', 'C', 910011, 10, '13800001111'),
 (910202, 'QB-002', 'C', 910011, 3, '13800002222'),
 (910203, 'QB-003', 'C', 910011, 7, '13800003333'),
 (910204, 'QB-004', 'A', 910011, 20, '13800004444'),
 (910205, 'QB-005', 'C', 910012, 8, '13800005555');
INSERT INTO t_test_q_bill_entry (fentryid, fid, fseq, fmaterial, feqty) VALUES
 (910301, 910201, 1, 'MAT-A', 1), (910302, 910201, 2, 'MAT-B', 2), (910303, 910203, 1, 'MAT-C', 3);
-- QB-001 is tagged with both orgs; QB-005 has flex value 7 and no tags.
INSERT INTO t_test_q_bill_tags (fpkid, fid, fbasedataid) VALUES (910401, 910201, 910011), (910402, 910201, 910012);
UPDATE t_test_q_bill SET fflex = 7 WHERE fid = 910205;
-- /q/bills: (billno like :no OR billstatus = :status) AND qty >= :minqty; "no" defaults to "*" (skipped).
INSERT INTO t_open_apiservice (fid, fnumber, furlformat, fapiservicetype, fbizobjectid, forg_author_filter) VALUES
 (910101, 'q_bills', '/q/bills', '0', 910001, '0'),
 (910102, 'q_badvar', '/q/badvar', '0', 910001, '0'),
 (910103, 'q_auth', '/q/auth', '0', 910001, '1'),
 (910104, 'q_evict', '/q/evict', '0', 910001, '0');
INSERT INTO t_open_apiservice_body (fentryid, fid, fseq, fparamname, fparamtype, fdefaultvalue) VALUES
 (910111, 910101, 1, 'status', 'string', ''),
 (910112, 910101, 2, 'no', 'string', '*'),
 (910113, 910101, 3, 'minqty', 'integer', '');
INSERT INTO t_open_apiservice_filter (fentryid, fid, fseq, fleftbracket, ffieldname, fcomparetype, fconstantvalue, ffiltervalue, frightbracket, flogic) VALUES
 (910121, 910101, 1, '(', 'billno', 'like', '', 'no', '', '1'),
 (910122, 910101, 2, '', 'billstatus', '=', '', 'status', ')', '0'),
 (910123, 910101, 3, '', 'qty', '>=', '', 'minqty', '', '0'),
 (910124, 910102, 1, '', 'billno', '=', '', 'nosuch', '', '0'),
 (910125, 910103, 1, '', 'billstatus', '=', 'C', '', '', '0'),
 (910126, 910104, 1, '', 'qty', '>', '5', '', '', '0');
