-- KM current database (MySQL/MariaDB): keys in use, CA organisations, escrow officers, key
-- generation tasks, system certificates, administrators and their roles, operation logs.

DROP TABLE IF EXISTS role_privilege;
DROP TABLE IF EXISTS admin_role;
DROP TABLE IF EXISTS privilege;
DROP TABLE IF EXISTS role;
DROP TABLE IF EXISTS admin;
DROP TABLE IF EXISTS consoleoptlog;
DROP TABLE IF EXISTS operationlog;
DROP TABLE IF EXISTS sysinfo;
DROP TABLE IF EXISTS certentity;
DROP TABLE IF EXISTS systemcert;
DROP TABLE IF EXISTS taskschedule;
DROP TABLE IF EXISTS keyescrowoper;
DROP TABLE IF EXISTS cakeyinfo;
DROP TABLE IF EXISTS caorg;
DROP TABLE IF EXISTS currentkey;

CREATE TABLE currentkey (
  caid VARCHAR(64) NOT NULL,
  certsn VARCHAR(64) NOT NULL,
  applicant VARCHAR(255),
  keyid VARCHAR(64),
  subject VARCHAR(512),
  keyalg VARCHAR(16),
  keysize INT,
  pubkey TEXT,
  prikey TEXT,
  gentime BIGINT,
  usetime BIGINT,
  status VARCHAR(16),
  remark VARCHAR(512),
  sign_server VARCHAR(512),
  PRIMARY KEY (caid, certsn),
  KEY idx_currentkey_keyid (keyid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE caorg (
  caid VARCHAR(64) NOT NULL,
  cacertsn VARCHAR(64),
  certissuer VARCHAR(512),
  certsn VARCHAR(64),
  certdn VARCHAR(512),
  certentity BLOB,
  cacertentity BLOB,
  status VARCHAR(16),
  caalias VARCHAR(128),
  remark VARCHAR(512),
  sign_server VARCHAR(512),
  cakeyrecover VARCHAR(16),
  PRIMARY KEY (caid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE cakeyinfo (
  id VARCHAR(64) NOT NULL,
  caid VARCHAR(64),
  keytype VARCHAR(16),
  keysize INT,
  maxcount BIGINT,
  usedcount BIGINT,
  sign_server VARCHAR(512),
  PRIMARY KEY (id),
  CONSTRAINT fk_cakeyinfo_caorg FOREIGN KEY (caid) REFERENCES caorg (caid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE keyescrowoper (
  certsn VARCHAR(64) NOT NULL,
  certdn VARCHAR(512),
  certentity BLOB,
  remark VARCHAR(512),
  sign_server VARCHAR(512),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE taskschedule (
  id VARCHAR(64) NOT NULL,
  keyalg VARCHAR(16),
  keysize INT,
  starttime VARCHAR(32),
  endtime VARCHAR(32),
  maxcnt BIGINT,
  sign_server VARCHAR(512),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE systemcert (
  certsn VARCHAR(64) NOT NULL,
  subject VARCHAR(512),
  notbefore BIGINT,
  validity INT,
  certtype VARCHAR(32),
  certstatus VARCHAR(16),
  deviceid VARCHAR(64),
  certentity BLOB,
  createtime BIGINT,
  revoketime BIGINT,
  remark VARCHAR(512),
  sign_server VARCHAR(512),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE certentity (
  certsn VARCHAR(64) NOT NULL,
  entity BLOB,
  sign_server VARCHAR(512),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sysinfo (
  sysname VARCHAR(128) NOT NULL,
  version VARCHAR(64),
  sign_server VARCHAR(512),
  PRIMARY KEY (sysname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE operationlog (
  id BIGINT NOT NULL AUTO_INCREMENT,
  operatorsn VARCHAR(64),
  operatorsubjectuppercase VARCHAR(512),
  operatorsubject VARCHAR(512),
  objectid VARCHAR(128),
  objecttype VARCHAR(32),
  keyalg VARCHAR(16),
  keysize INT,
  opttype VARCHAR(32),
  optremark TEXT,
  opttime BIGINT,
  result INT,
  sign_server VARCHAR(512),
  optclientip VARCHAR(64),
  auditresult BIGINT,
  auditremark VARCHAR(512),
  PRIMARY KEY (id),
  KEY idx_operationlog_opttime (opttime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE consoleoptlog (
  id BIGINT NOT NULL AUTO_INCREMENT,
  operator VARCHAR(512),
  opttype VARCHAR(64),
  opttime BIGINT,
  optresult INT,
  optclientip VARCHAR(64),
  optremark TEXT,
  sign_server VARCHAR(512),
  auditresult BIGINT,
  auditremark VARCHAR(512),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE admin (
  certsn VARCHAR(64) NOT NULL,
  certdn VARCHAR(512),
  certentity BLOB,
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE role (
  roleid VARCHAR(32) NOT NULL,
  rolename VARCHAR(128),
  PRIMARY KEY (roleid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE privilege (
  privilegeid VARCHAR(64) NOT NULL,
  PRIMARY KEY (privilegeid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE admin_role (
  certsn VARCHAR(64) NOT NULL,
  roleid VARCHAR(32) NOT NULL,
  PRIMARY KEY (certsn, roleid),
  CONSTRAINT fk_admin_role_admin FOREIGN KEY (certsn) REFERENCES admin (certsn),
  CONSTRAINT fk_admin_role_role FOREIGN KEY (roleid) REFERENCES role (roleid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE role_privilege (
  roleid VARCHAR(32) NOT NULL,
  privilegeid VARCHAR(64) NOT NULL,
  PRIMARY KEY (roleid, privilegeid),
  CONSTRAINT fk_role_privilege_role FOREIGN KEY (roleid) REFERENCES role (roleid),
  CONSTRAINT fk_role_privilege_privilege FOREIGN KEY (privilegeid) REFERENCES privilege (privilegeid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
