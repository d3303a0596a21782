-- KM stored-key database (MySQL/MariaDB): the pool of pre-generated key pairs.

DROP TABLE IF EXISTS storedkey;

CREATE TABLE storedkey (
  id VARCHAR(64) NOT NULL,
  keyalg VARCHAR(16),
  keysize INT,
  secretkey TEXT,
  pubkey TEXT,
  prikey TEXT,
  gentime BIGINT,
  sign_server VARCHAR(512),
  PRIMARY KEY (id),
  KEY idx_storedkey_alg_size (keyalg, keysize)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
