-- KM initial data (current database): the five administrator roles and their privileges.
-- A privilege id is the request type (Service-Type) the KM server lets the role's holders send;
-- AdminManager.isPass and the console menus read them. Role 1003 is also the super administrator's.

INSERT INTO role (roleid, rolename) VALUES ('1001', '密钥管理角色');
INSERT INTO role (roleid, rolename) VALUES ('1002', 'CA机构管理角色');
INSERT INTO role (roleid, rolename) VALUES ('1003', '授权管理角色');
INSERT INTO role (roleid, rolename) VALUES ('1004', '司法取证角色');
INSERT INTO role (roleid, rolename) VALUES ('1005', '审计管理角色');

INSERT INTO privilege (privilegeid) VALUES ('QUERYCURRENTKEY');
INSERT INTO privilege (privilegeid) VALUES ('QUERYSINGLECURRENTKEY');
INSERT INTO privilege (privilegeid) VALUES ('QUERYARCHIVEDKEY');
INSERT INTO privilege (privilegeid) VALUES ('QUERYSINGLEARCHIVEDKEY');
INSERT INTO privilege (privilegeid) VALUES ('ARCHIVEDKEY');
INSERT INTO privilege (privilegeid) VALUES ('STATISTICSTOREDKEY');
INSERT INTO privilege (privilegeid) VALUES ('GENENOWKEY');
INSERT INTO privilege (privilegeid) VALUES ('ADDTASKSCHEDULE');
INSERT INTO privilege (privilegeid) VALUES ('DELTASKSCHEDULE');
INSERT INTO privilege (privilegeid) VALUES ('QUERYTASKSCHEDULE');
INSERT INTO privilege (privilegeid) VALUES ('OPTKEYGENESCHEDULER');
INSERT INTO privilege (privilegeid) VALUES ('BATCHRECOVERKEY');
INSERT INTO privilege (privilegeid) VALUES ('ADDCAORG');
INSERT INTO privilege (privilegeid) VALUES ('HOLDCAORG');
INSERT INTO privilege (privilegeid) VALUES ('UNHOLDCAORG');
INSERT INTO privilege (privilegeid) VALUES ('UPDATECAORG');
INSERT INTO privilege (privilegeid) VALUES ('QUERYCAORG');
INSERT INTO privilege (privilegeid) VALUES ('ADMINADD');
INSERT INTO privilege (privilegeid) VALUES ('ADMINDELETE');
INSERT INTO privilege (privilegeid) VALUES ('ADMINUPDATE');
INSERT INTO privilege (privilegeid) VALUES ('ADMINQUERY');
INSERT INTO privilege (privilegeid) VALUES ('ADDKEYESCROWOPER');
INSERT INTO privilege (privilegeid) VALUES ('DELKEYESCROWOPER');
INSERT INTO privilege (privilegeid) VALUES ('QUERYKEYESCROWOPER');
INSERT INTO privilege (privilegeid) VALUES ('GETESCROWOPERMOFN');
INSERT INTO privilege (privilegeid) VALUES ('VERIFYKEY');
INSERT INTO privilege (privilegeid) VALUES ('RECOVERKEY');

-- 1001 key management
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'QUERYCURRENTKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'QUERYSINGLECURRENTKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'QUERYARCHIVEDKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'QUERYSINGLEARCHIVEDKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'ARCHIVEDKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'STATISTICSTOREDKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'GENENOWKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'ADDTASKSCHEDULE');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'DELTASKSCHEDULE');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'QUERYTASKSCHEDULE');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'OPTKEYGENESCHEDULER');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1001', 'BATCHRECOVERKEY');
-- 1002 CA organisation management
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1002', 'ADDCAORG');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1002', 'HOLDCAORG');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1002', 'UNHOLDCAORG');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1002', 'UPDATECAORG');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1002', 'QUERYCAORG');
-- 1003 administrator management (also the super administrator's)
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1003', 'ADMINADD');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1003', 'ADMINDELETE');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1003', 'ADMINUPDATE');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1003', 'ADMINQUERY');
-- 1004 key escrow and recovery
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'ADDKEYESCROWOPER');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'DELKEYESCROWOPER');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'QUERYKEYESCROWOPER');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'GETESCROWOPERMOFN');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'VERIFYKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'RECOVERKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'QUERYCURRENTKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'QUERYSINGLECURRENTKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'QUERYARCHIVEDKEY');
INSERT INTO role_privilege (roleid, privilegeid) VALUES ('1004', 'QUERYSINGLEARCHIVEDKEY');
