grammar G;
options { caseInsensitive = true; }

parse            : filterExp EOF ;
filterExp        : exp ;
exp              : in_exp
                 | compare_exp
                 | exp logic_operator exp
                 | '(' exp ')'
                 ;
in_exp           : fieldName in_operator in_tuple ;
in_tuple         : '(' in_value_exp (',' in_value_exp)* ')'
                 | in_value_exp (',' in_value_exp)*
                 ;
compare_exp      : fieldName compare_operator value_exp ;
value_exp        : STRING | NUMBER | ID ;
in_value_exp     : STRING | NUMBER | ID ;
fieldName        : ID ('.' ID)* ;
in_operator      : IN | NI ;
compare_operator : EQ | NQ | BT | LT | BQ | LQ | CS | BG ;
logic_operator   : AND | OR ;

AND : 'and' ;  OR : 'or' ;
EQ : 'eq' ; NQ : 'nq' ; BT : 'bt' ; LT : 'lt' ; BQ : 'bq' ; LQ : 'lq' ;
IN : 'in' ; NI : 'ni' ; CS : 'cs' ; BG : 'bg' ;
ID     : [\p{L}_$] [\p{L}\p{N}_$]* ;
NUMBER : '-'? [0-9]+ ('.' [0-9]+)? ;
STRING : '\'' ( ~'\'' | '\'\'' )* '\''
       | '"'  ( ~'"'  | '\\"'  )* '"' ;
WS     : [ \t\r\n]+ -> skip ;
