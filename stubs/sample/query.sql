-- Sample query APIs over the demo_bill rows of statusconvert.sql (load that file first).
-- /demo/bill/query: (billno like :no OR billstatus = :status) AND qty >= :minqty; "no" defaults to "*" (skipped).
-- /demo/bill/query/auth: billstatus in (A, B), only for users granted demo_bill in t_perm_grant (user 1 here).
-- Call it with "serviceApiData":{"url":"/demo/bill/query/auth","bizObject":"demo_bill"}: FilterUtil reads the checked business object from bizObject, as the gateway hands it.
CREATE TABLE IF NOT EXISTS t_perm_grant (fuserid bigint, fentity varchar(100), forgid bigint default 0);
CREATE TABLE IF NOT EXISTS t_privacy_rule (fentity varchar(100), ffield varchar(100));
MERGE INTO t_open_apiservice (fid, fnumber, fname, furlformat, fapiservicetype, fbizobjectid, forg_author_filter, fstatus) KEY (fid) VALUES
  (9403, 'demo_bill_query', 'demo bill query', '/demo/bill/query', '0', 9100, '0', 'C'),
  (9404, 'demo_bill_query_auth', 'demo bill query (permission)', '/demo/bill/query/auth', '0', 9100, '1', 'C');
MERGE INTO t_open_apiservice_body (fentryid, fid, fseq, fparamname, fparamtype, fdefaultvalue) KEY (fentryid) VALUES
  (9431, 9403, 1, 'no', 'string', '*'), (9432, 9403, 2, 'status', 'string', ''), (9433, 9403, 3, 'minqty', 'integer', '0');
MERGE INTO t_open_apiservice_filter (fentryid, fid, fseq, fleftbracket, ffieldname, fcomparetype, fconstantvalue, ffiltervalue, frightbracket, flogic) KEY (fentryid) VALUES
  (9441, 9403, 1, '(', 'billno', 'like', '', 'no', '', '1'),
  (9442, 9403, 2, '', 'billstatus', '=', '', 'status', ')', '0'),
  (9443, 9403, 3, '', 'qty', '>=', '', 'minqty', '', '0'),
  (9444, 9404, 1, '', 'billstatus', 'in', '["A","B"]', '', '', '0');
DELETE FROM t_perm_grant WHERE fentity = 'demo_bill';
INSERT INTO t_perm_grant (fuserid, fentity, forgid) VALUES (1, 'demo_bill', 0);
