-- KM archive database (MySQL/MariaDB): archived keys and archived operation logs.

DROP TABLE IF EXISTS operationlogarc;
DROP TABLE IF EXISTS archivedkey;

CREATE TABLE archivedkey (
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
  archtime BIGINT,
  status VARCHAR(16),
  remark VARCHAR(512),
  sign_server VARCHAR(512),
  PRIMARY KEY (caid, certsn),
  KEY idx_archivedkey_keyid (keyid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE operationlogarc (
  id BIGINT NOT NULL,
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
  archivetime BIGINT,
  auditresult BIGINT,
  auditremark VARCHAR(512),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
