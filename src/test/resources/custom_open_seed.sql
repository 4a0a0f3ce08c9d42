-- apps, clouds, third-party apps and APIs for the API list (9120xxx) and statistics (9130xxx) tests
insert into t_meta_bizcloud(fid, fnumber, fname) values (9120201, 'cloudc', 'Cloud C');
insert into t_meta_bizapp(fid, fnumber, fname, fbizcloudid) values (9120101, 'appc', 'App C', 9120201);
insert into t_meta_bizapp(fid, fnumber, fname, fbizcloudid) values (9130101, 'appx', 'App X', 9120201);
insert into t_open_apiservice(fid, fnumber, fname, furlformat, fhttpmethod, fappid, fisvid, fapiservicetype, fstatus) values
 (9120001, 'list_a', 'List A', '/v2/ctest/a', 'POST', 9120101, 'ctest', '2', '1'),
 (9120002, 'list_b', 'List B', '/v2/ctest/b', 'GET', 9120101, 'ctest', '2', '2'),
 (9120003, 'list_c', 'List C', '/v2/ctest/c', 'POST', 9120101, 'ctest', '0', '0'),
 (9120004, 'list_d', 'List D', '/v2/ctest/d', 'POST', 9120101, 'ctest', '3', '1'),
 (9120005, 'list_e', 'List E', '/v2/other/e', 'POST', 9120101, 'other', '2', '1'),
 (9130001, 'api_a', 'API A', '/v2/stat/a', 'POST', 9130101, 'stat', '2', '1'),
 (9130002, 'api_b', 'API B', '/v2/stat/b', 'POST', 9130101, 'stat', '2', '1');
insert into t_open_apiservice_head(fentryid, fid, fseq, fheadername, fheadervalue) values
 (9120021, 9120001, 1, 'Content-Type', 'application/json'), (9120022, 9120001, 2, 'accesstoken', 'token-a');
insert into t_open_apiservice_body(fentryid, fid, fseq, fparamname, fparamtype, fexample, fis_req_mul_value, fpid) values
 (9120011, 9120001, 1, 'number', 'String', 'A001', '0', 0),
 (9120012, 9120001, 2, 'entry', 'Struct', '', '1', 0),
 (9120013, 9120001, 3, 'qty', 'Integer', '5', '0', 9120012);
insert into t_open_3rdapps(fid, fnumber, fname) values (9130201, 't1', 'Third 1'), (9130202, 't2', 'Third 2');
-- type 7: one row per day (2024-01-02, -03, -04); type 2: per API and third-party app
insert into t_open_statdata(fid, ftime, ftype, fapiid, fthirdid, fcnt, fsuccesscnt, fcost) values
 (9130301, '2024-01-02 00:00:00', 7, 0, 0, 4, 3, 250),
 (9130302, '2024-01-03 00:00:00', 7, 0, 0, 5, 5, 100),
 (9130303, '2024-01-04 00:00:00', 7, 0, 0, 9, 9, 900),
 (9130311, '2024-01-02 00:00:00', 2, 9130001, 9130201, 3, 2, 100),
 (9130312, '2024-01-03 00:00:00', 2, 9130001, 9130201, 2, 2, 50),
 (9130313, '2024-01-02 00:00:00', 2, 9130001, 9130202, 1, 0, 7),
 (9130314, '2024-01-02 00:00:00', 2, 9130002, 9130201, 4, 4, 10);
