-- Two stored WSDL APIs: 1701 a query operation, 1702 a custom API. The CREATE statements let the
-- file run before the tables exist (the ORM adds the remaining columns on first use).
CREATE TABLE IF NOT EXISTS t_open_apiservice (fid bigint primary key, fnumber varchar default '', fname varchar default '',
  furlformat varchar default '', fapiservicetype varchar default '', foperation varchar default '', fnamespace varchar default '',
  fapideftype varchar default '', fclassname varchar default '', fmethodname varchar default '',
  fwsinputparam varchar default '', fwsoutputparam varchar default '');
CREATE TABLE IF NOT EXISTS t_open_apiservice_body (fentryid bigint primary key, fid bigint default 0, fseq int default 0,
  fparamname varchar default '', fparamtype varchar default '', fbody_level varchar default '', fpid bigint default 0,
  fmust varchar default '');
CREATE TABLE IF NOT EXISTS t_open_apiservice_resp (fentryid bigint primary key, fid bigint default 0, fseq int default 0,
  frespparamname varchar default '', frespparamtype varchar default '', fresp_level varchar default '', fpid bigint default 0,
  frespparammust varchar default '');
DELETE FROM t_open_apiservice_body WHERE fid IN (1701, 1702);
DELETE FROM t_open_apiservice_resp WHERE fid IN (1701, 1702);
DELETE FROM t_open_apiservice WHERE fid IN (1701, 1702);
INSERT INTO t_open_apiservice (fid, fnumber, fname, furlformat, fapiservicetype, foperation, fnamespace, fapideftype)
VALUES (1701, 'wsdl_bill_query', 'bill query', '/v2/test/bill/query', '0', 'query', 'xmlns:bq="http://bill.query.kd"', '1');
INSERT INTO t_open_apiservice_body (fentryid, fid, fseq, fparamname, fparamtype, fbody_level, fpid, fmust) VALUES
(170101, 1701, 1, 'billno', 'string', '1', 0, '1'),
(170102, 1701, 2, 'ids', 'array_long', '1', 0, '0');
INSERT INTO t_open_apiservice_resp (fentryid, fid, fseq, frespparamname, frespparamtype, fresp_level, fpid) VALUES
(170111, 1701, 1, 'billno', 'string', '1', 0),
(170112, 1701, 2, 'entry', 'struct', '1', 0),
(170113, 1701, 3, 'material', 'string', '2', 170112);
INSERT INTO t_open_apiservice (fid, fnumber, fname, furlformat, fapiservicetype, fclassname, fmethodname, fwsinputparam, fwsoutputparam, fapideftype)
VALUES (1702, 'wsdl_user_find', 'find user', '/v2/test/user/find', '2', 'kd.bos.openapi.service.custom.demo.DemoTestController', 'findUser', 'UserReq', 'UserResp', '1');
-- 'user' has no stored level: it counts as level 1.
INSERT INTO t_open_apiservice_body (fentryid, fid, fseq, fparamname, fparamtype, fbody_level, fpid, fmust) VALUES
(170201, 1702, 1, 'user', 'struct', '', 0, '1'),
(170202, 1702, 2, 'id', 'long', '2', 170201, '1'),
(170203, 1702, 3, 'tags', 'array_string', '2', 170201, '0'),
(170204, 1702, 4, 'attrs', 'Map', '1', 0, '0'),
(170205, 1702, 5, '$key$', 'String', '2', 170204, '0'),
(170206, 1702, 6, '$value$', 'Integer', '2', 170204, '0');
INSERT INTO t_open_apiservice_resp (fentryid, fid, fseq, frespparamname, frespparamtype, fresp_level, fpid, frespparammust) VALUES
(170211, 1702, 1, 'name', 'string', '1', 0, '1'),
(170212, 1702, 2, 'amount', 'bigdecimal', '1', 0, '0');
