#!/bin/sh
# Starts the CA server (cn.com.talvevo.pki.ca.CAStart) in this home, initialised by bin/init.sh; its
# logs go to ./log, its pid to ./bin/pid.txt. config/tls.security lets the JVM use TLSv1, which the PMI callbacks need.
# Usage: bin/start.sh <classpath>   (the built classes and resources, then the dependencies)
cd "$(dirname "$0")/.." || exit 1
exec java -Djava.security.properties="$PWD/config/tls.security" --add-opens java.base/java.lang=ALL-UNNAMED -cp "${1:-$CLASSPATH}" cn.com.talvevo.pki.ca.CAStart
