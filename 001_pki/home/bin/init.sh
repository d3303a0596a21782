#!/bin/sh
# Initialises the CA in this home (a copy of 001_pki/home) with the console wizard's steps, run by
# cn.com.talvevo.pki.ca.initserver.InitCA: the database named in config/ca/CAConfig.xml (created if
# missing) with its tables and seed data, certificate templates, root certificate and signing
# keystore (keystore/signing.jks), communication certificate (keystore/comm.jks), super and audit
# administrators (keystore/superAdmin.jks, keystore/auditAdmin.jks), caInit true.
# Usage: bin/init.sh <classpath>   (the built classes and resources, then the dependencies)
cd "$(dirname "$0")/.." || exit 1
exec java --add-opens java.base/java.lang=ALL-UNNAMED \
  -Dlogback.configurationFile=config/ca/logback.xml -Dlog4j.configuration=file:config/ca/log4j.properties \
  -cp "${1:-$CLASSPATH}" cn.com.talvevo.pki.ca.initserver.InitCA
