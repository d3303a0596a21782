#!/bin/sh
# Initialises the KM in this home (a copy of 002_pki/home) with the console wizard's steps, run by
# cn.com.talvevo.pki.km.initserver.InitKM: databases named in config/km/KMConfig.xml (created if
# missing) and their tables, communication key and certificate (keystore/keystore.jks), super and
# audit administrators (keystore/superAdmin.jks, keystore/auditAdmin.jks), kmInit true.
# Usage: bin/init.sh <classpath>   (the built classes and resources, then the dependencies)
cd "$(dirname "$0")/.." || exit 1
exec java --add-opens java.base/java.lang=ALL-UNNAMED \
  -Dlogback.configurationFile=config/km/logback.xml -Dlog4j.configuration=file:config/km/log4j.properties \
  -cp "${1:-$CLASSPATH}" cn.com.talvevo.pki.km.initserver.InitKM
