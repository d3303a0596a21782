-- CA tables for MySQL/MariaDB (read by pki.initdb.MySQLInit through InitServer.initDB).
-- Each table matches its Hibernate mapping (001_pki/src/main/resources/**/*.hbm.xml).

-- certificates (Cert; AdminCert reads the same rows)
DROP TABLE IF EXISTS cert;
CREATE TABLE cert (
  certsn varchar(64) NOT NULL,
  subjectuppercase varchar(512),
  subject varchar(512),
  commonname varchar(255),
  notbefore bigint,
  notafter bigint,
  validity int,
  authcode varchar(64),
  cdpid int,
  ctmlname varchar(255),
  certstatus varchar(32),
  createtime bigint,
  downtime bigint,
  applicant varchar(512),
  applicantuppercase varchar(512),
  authcodeupdatetime bigint,
  signserver varchar(512),
  isretainkey varchar(8),
  iswaiting char(1),
  oldsn varchar(64),
  doublecertsn varchar(64),
  olddoublecertsn varchar(64),
  ca_id int,
  catype varchar(32),
  CONSTRAINT pk_cert PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE INDEX idx_cert_subject ON cert (subjectuppercase);
CREATE INDEX idx_cert_ctmlname ON cert (ctmlname);
CREATE INDEX idx_cert_notafter ON cert (notafter);

-- archived certificates (CertArch)
DROP TABLE IF EXISTS certarc;
CREATE TABLE certarc (
  certsn varchar(64) NOT NULL,
  subjectuppercase varchar(512),
  subject varchar(512),
  commonname varchar(255),
  notbefore bigint,
  notafter bigint,
  validity int,
  authcode varchar(64),
  cdpid int,
  ctmlname varchar(255),
  certstatus varchar(32),
  createtime bigint,
  applicant varchar(512),
  applicantuppercase varchar(512),
  authcodeupdatetime bigint,
  signserver varchar(512),
  isretainkey varchar(8),
  iswaiting char(1),
  oldsn varchar(64),
  doublecertsn varchar(64),
  olddoublecertsn varchar(64),
  archivetime bigint,
  ca_id int,
  catype varchar(32),
  CONSTRAINT pk_certarc PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- certificate DER encodings (CertEntity, CertEntityArch)
DROP TABLE IF EXISTS certentity;
CREATE TABLE certentity (
  certsn varchar(64) NOT NULL,
  entity longblob,
  signserver varchar(512),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS certentityarc;
CREATE TABLE certentityarc (
  certsn varchar(64) NOT NULL,
  entity longblob,
  signserver varchar(512),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- custom extension values of a certificate (CertSelfext, CertSelExtArch)
DROP TABLE IF EXISTS certselfext;
CREATE TABLE certselfext (
  certsn varchar(64) NOT NULL,
  name varchar(128) NOT NULL,
  value varchar(2048),
  signserver varchar(512),
  PRIMARY KEY (certsn, name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS certselfextarc;
CREATE TABLE certselfextarc (
  certsn varchar(64) NOT NULL,
  name varchar(128) NOT NULL,
  selfextname varchar(128),
  value varchar(2048),
  signserver varchar(512),
  signclient varchar(512),
  PRIMARY KEY (certsn, name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- standard extension values of a certificate (CertStandardExt, CertStdExtArch)
DROP TABLE IF EXISTS certstandardext;
CREATE TABLE certstandardext (
  certsn varchar(64) NOT NULL,
  childname varchar(128) NOT NULL,
  extname varchar(128),
  othernameoid varchar(128),
  value varchar(2048),
  signserver varchar(512),
  PRIMARY KEY (certsn, childname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS certstandardextarc;
CREATE TABLE certstandardextarc (
  certsn varchar(64) NOT NULL,
  childname varchar(128) NOT NULL,
  extname varchar(128),
  othernameoid varchar(128),
  value varchar(2048),
  signserver varchar(512),
  PRIMARY KEY (certsn, childname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- revoked certificates (Revokedcert, RevokedcertArch)
DROP TABLE IF EXISTS revokedcert;
CREATE TABLE revokedcert (
  certsn varchar(64) NOT NULL,
  cdpid int,
  reason tinyint,
  reasondesc varchar(512),
  revoketime bigint,
  signserver varchar(512),
  notafter bigint,
  ca_id int,
  catype varchar(32),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE INDEX idx_revokedcert_cdpid ON revokedcert (cdpid);

DROP TABLE IF EXISTS revokedcertarc;
CREATE TABLE revokedcertarc (
  certsn varchar(64) NOT NULL,
  cdpid int,
  reason tinyint,
  reasondesc varchar(512),
  revoketime bigint,
  signserver varchar(512),
  certnotafter bigint,
  ca_id int,
  catype varchar(32),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- CRLs (Crl)
DROP TABLE IF EXISTS crl;
CREATE TABLE crl (
  catype varchar(32) NOT NULL,
  crlname varchar(128) NOT NULL,
  crlentity longblob,
  nexttime bigint,
  signserver varchar(512),
  caid int,
  PRIMARY KEY (catype, crlname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- certificate templates (CtmlInfo) and custom extensions (SelfExtInfo)
DROP TABLE IF EXISTS ctml;
CREATE TABLE ctml (
  name varchar(255) NOT NULL,
  id varchar(64),
  ca_id int,
  type varchar(32),
  status varchar(32),
  description varchar(1024),
  policyinfo longtext,
  kmkeyqty int,
  createtime bigint,
  signserver varchar(512),
  PRIMARY KEY (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS selfext;
CREATE TABLE selfext (
  selfextname varchar(128) NOT NULL,
  selfextoid varchar(128),
  selfextencodetype varchar(64),
  selfextdescription varchar(1024),
  selfextstatus varchar(32),
  createtime bigint,
  PRIMARY KEY (selfextname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- root certificates of the CA and its sub CAs (RootCert)
DROP TABLE IF EXISTS rootcert;
CREATE TABLE rootcert (
  caid int NOT NULL,
  devicetype varchar(64),
  subject varchar(512),
  keyid varchar(64),
  catype varchar(32),
  certstatus varchar(32),
  keystorepath varchar(512),
  keystorepassword varchar(128),
  notafter bigint,
  signserver varchar(512),
  keyalg varchar(32),
  PRIMARY KEY (caid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- system certificates: root, communication, administrators (SystemCert)
DROP TABLE IF EXISTS systemcert;
CREATE TABLE systemcert (
  certsn varchar(64) NOT NULL,
  subject varchar(512),
  notbefore bigint,
  validity int,
  certtype varchar(32),
  certstatus varchar(32),
  deviceid varchar(64),
  certentity longblob,
  remark varchar(1024),
  signserver varchar(512),
  createtime bigint,
  revoketime bigint,
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- privileges: roles, privilege points, administrator roles, template rights, RA base DNs
DROP TABLE IF EXISTS role;
CREATE TABLE role (
  roleid varchar(32) NOT NULL,
  rolename varchar(255),
  roledesc varchar(512),
  PRIMARY KEY (roleid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS privilegepoint;
CREATE TABLE privilegepoint (
  privilegeid varchar(64) NOT NULL,
  privilegename varchar(255),
  PRIMARY KEY (privilegeid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS roleprivilege;
CREATE TABLE roleprivilege (
  roleid varchar(32) NOT NULL,
  privilegeid varchar(64) NOT NULL,
  PRIMARY KEY (roleid, privilegeid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS adminrole;
CREATE TABLE adminrole (
  certsn varchar(64) NOT NULL,
  roleid varchar(32) NOT NULL,
  signserver varchar(512),
  PRIMARY KEY (certsn, roleid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS admin_privilege;
CREATE TABLE admin_privilege (
  sn varchar(64) NOT NULL,
  ctmlname varchar(255) NOT NULL,
  basedn varchar(384) NOT NULL,
  operation varchar(255),
  signserver varchar(512),
  createtime bigint,
  PRIMARY KEY (sn, ctmlname, basedn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS ra_basedn;
CREATE TABLE ra_basedn (
  certsn varchar(64) NOT NULL,
  id varchar(64),
  ra_basedn varchar(512),
  ra_name varchar(255),
  signserver varchar(512),
  endflag varchar(8),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- scheduled tasks (Pendingtask) and key status changes (PendingKey)
DROP TABLE IF EXISTS pendingtask;
CREATE TABLE pendingtask (
  taskid varchar(32) NOT NULL,
  certsn varchar(64),
  subject varchar(512),
  exectime bigint,
  reasonid tinyint,
  reasondesc varchar(512),
  opttype varchar(64),
  cdpid int,
  applicant varchar(512),
  signserver varchar(512),
  PRIMARY KEY (taskid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS pendingkey;
CREATE TABLE pendingkey (
  certsn varchar(64) NOT NULL,
  subject varchar(512),
  opttime bigint,
  reasondesc varchar(512),
  opttype varchar(64),
  PRIMARY KEY (certsn)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- operation logs of the CA service (Operationlog, Operationlogarc) and of the console (ConsoleOptLog)
DROP TABLE IF EXISTS operationlog;
CREATE TABLE operationlog (
  id bigint NOT NULL AUTO_INCREMENT,
  operatorsn varchar(64),
  operatorsubjectuppercase varchar(512),
  operatorsubject varchar(512),
  objectid varchar(512),
  objecttype varchar(64),
  objectctmlname varchar(255),
  opttype varchar(64),
  optremark longtext,
  opttime bigint,
  result int,
  signserver varchar(512),
  optclientip varchar(64),
  auditresult bigint,
  auditremark varchar(1024),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE INDEX idx_operationlog_opttime ON operationlog (opttime);

DROP TABLE IF EXISTS operationlogarc;
CREATE TABLE operationlogarc (
  id bigint NOT NULL,
  operatorsn varchar(64),
  operatorsubjectuppercase varchar(512),
  operatorsubject varchar(512),
  objectid varchar(512),
  objecttype varchar(64),
  objectctmlname varchar(255),
  opttype varchar(64),
  optremark longtext,
  opttime bigint,
  result int,
  signserver varchar(512),
  optclientip varchar(64),
  archivetime bigint,
  auditresult bigint,
  auditremark varchar(1024),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS consoleoptlog;
CREATE TABLE consoleoptlog (
  id bigint NOT NULL AUTO_INCREMENT,
  operator varchar(255),
  opttype varchar(64),
  opttime bigint,
  optresult int,
  optclientip varchar(64),
  optremark longtext,
  sign_server varchar(512),
  auditresult bigint,
  auditremark varchar(1024),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- database probe of the device check (SysInfo)
DROP TABLE IF EXISTS sysinfo;
CREATE TABLE sysinfo (
  sysname varchar(128) NOT NULL,
  version varchar(128),
  signserver varchar(512),
  PRIMARY KEY (sysname)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
